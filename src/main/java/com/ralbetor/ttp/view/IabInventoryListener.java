/*
 * Handles the inventory query for the activity's single googleSku: it stores that SKU's detail
 * string with won signs and commas stripped, consumes an owned purchase through
 * consumeFinishedListener, and otherwise sends message 121 when retryCount is 2.
 */
package com.ralbetor.ttp.view;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;

final class IabInventoryListener implements IabHelper.QueryInventoryFinishedListener {
	
	private TTPActDigitalMain activity = null;
	
	IabInventoryListener(TTPActDigitalMain activity) {
		this.activity = activity;
	}

	@Override
	public final void a(IabResult result, Inventory inventory) {
		// Have we been disposed of in the meantime? If so, quit.
		if (this.activity.billingHelper == null) return;
		// Is it a failure?
		if (result.c()) {

			// A failed query ends here, leaving googleExtraField and the purchase untouched.
			return;
		}

		SkuDetails skuDetails = inventory.a(this.activity.googleSku);
		if(skuDetails != null ) {
			this.activity.googleExtraField = skuDetails.b();
			// Worked example: ₩1,200 loses the won sign here and the comma on the next line,
			// giving 1200.
			this.activity.googleExtraField = this.activity.googleExtraField.replaceAll("[₩]", "");
			this.activity.googleExtraField = this.activity.googleExtraField.replaceAll(",", "");
		}

		Purchase purchase = inventory.b(this.activity.googleSku);

		if (purchase != null) {
			this.activity.billingHelper.a(purchase, this.activity.consumeFinishedListener);
		} else {
			// Only a count of exactly 2 sends 121; any other count does nothing.
			if(this.activity.retryCount == 2) {
				this.activity.uiHandler.sendEmptyMessage(121);
			}
		}
	}
}
