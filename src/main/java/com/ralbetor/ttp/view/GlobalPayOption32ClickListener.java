/*
 * Handles the pay-method "32" choice on TTPActPayGlobal. It scans the shared
 * TTPActDigitalMain.itemList for entries with that method, copies the method and group into the
 * activity, and takes the price from the matching appPayMthdList entry. It then calls
 * requestAltPayment, opens the next screen and finishes.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

import com.ralbetor.ttp.data.CartEntry;
import com.ralbetor.ttp.data.ProductDetail;

import java.util.Iterator;

final class GlobalPayOption32ClickListener implements View.OnClickListener {
    private TTPActPayGlobal activity;
    
    GlobalPayOption32ClickListener(TTPActPayGlobal owner) {
        this.activity = owner;
    }

    public final void onClick(View v) {
        Iterator iterator = TTPActDigitalMain.itemList.iterator();
        while (iterator.hasNext()) {
            CartEntry obj = (CartEntry) iterator.next();
            // Every matching entry is processed, so the last one wins. If none match, the earlier
            // field values stay and the alternate payment is still requested.
            if (obj.payMethod.equals("32")) {
                this.activity.paymentKey = obj.payMethod;
                this.activity.paymentSubKey = obj.payMethodGroup;
                Iterator iterator2 = this.activity.digitalMainData.appPayMthdList.iterator();
                while (iterator2.hasNext()) {
                    ProductDetail product = (ProductDetail) iterator2.next();
                    if (product.payMethod.equals(this.activity.paymentKey)) {
                        this.activity.paymentRefAlt = product.price;
                    }
                }
            }
        }
        this.activity.requestAltPayment();
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the new screen, so
        // finishing right after does not lose the caller's result.
        this.activity.startActivity(this.activity.cTTPView.GetIntent(125).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        this.activity.finish();
    }
}
