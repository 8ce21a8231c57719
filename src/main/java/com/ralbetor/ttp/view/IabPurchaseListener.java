/*
 * Handles a finished purchase: it finishes the activity when the helper is gone, the result fails
 * or the payload does not match, and otherwise consumes the purchase.
 */
package com.ralbetor.ttp.view;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;

final class IabPurchaseListener
        implements IabHelper.OnIabPurchaseFinishedListener {
	
	private TTPActDigitalMain activity = null;
	
	IabPurchaseListener(TTPActDigitalMain activity) {
		this.activity = activity;
	}
	
	@Override
    public final void a(IabResult result, Purchase purchase) {
        try {
			// Set before any check, so it stays true even on the paths that finish the activity.
			this.activity.billingInProgress = true;
			if(this.activity.billingHelper == null) {
				this.activity.finish();
				return;
			}
			if(result.c()) {
				this.activity.finish();
				return;
			}
			if(!this.activity.matchesInAppPayload(purchase)) {
				this.activity.finish();
				return;
			}

			this.activity.billingHelper.a(purchase, this.activity.consumeFinishedListener);
        } catch(Exception e) {
        }
    }
};
