package com.ralbetor.ttp.view;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;

import java.util.Arrays;

/**
 * Once setup completes, queries the inventory for googleSku alone.
 */
final class IabSetupListener implements IabHelper.OnIabSetupFinishedListener {
	
	private TTPActDigitalMain activity = null;
	
	IabSetupListener(TTPActDigitalMain activity) {
		this.activity = activity;
	}
	
	@Override
    public final void a(IabResult result) {
    	if (!result.b()) {
            return;
        }
        // Have we been disposed of in the meantime? If so, quit.
        if (this.activity.billingHelper == null) return;
        
        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        String[] idList = {this.activity.googleSku};
        // Results arrive in inventoryListener, not here.
        this.activity.billingHelper.a(Arrays.asList(idList), this.activity.inventoryListener);
    }
}
