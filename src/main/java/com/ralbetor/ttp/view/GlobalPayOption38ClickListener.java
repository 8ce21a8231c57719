/*
 * Handles the pay-method "38" choice on TTPActPayGlobal. It takes the method, group and first-item
 * currency from the matching cart entry. It then sets paymentRef from the itemCrcyPrcList price in
 * that currency. Finally it calls requestCardPayment, launches the screen from GetIntent(127)
 * forwarding the result, and finishes.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

import com.ralbetor.ttp.data.CartEntry;
import com.ralbetor.ttp.data.CurrencyPrice;
import com.ralbetor.ttp.data.TokenHolder;

import java.util.Iterator;

final class GlobalPayOption38ClickListener implements View.OnClickListener {
    private TTPActPayGlobal activity;
    
    GlobalPayOption38ClickListener(TTPActPayGlobal owner) {
        this.activity = owner;
    }

    public final void onClick(View v) {
        Iterator iterator = TTPActDigitalMain.itemList.iterator();
        while (iterator.hasNext()) {
            CartEntry obj = (CartEntry) iterator.next();
            // Matching is by exact string "38". A later duplicate entry overwrites the method,
            // group and currency set by an earlier one.
            if (obj.payMethod.equals("38")) {
                this.activity.paymentKey = obj.payMethod;
                this.activity.paymentSubKey = obj.payMethodGroup;
                this.activity.appParamSuffix = ((TokenHolder) obj.items.get(0)).currency;
                Iterator iterator2 = this.activity.digitalMainData.itemCrcyPrcList.iterator();
                while (iterator2.hasNext()) {
                    CurrencyPrice price = (CurrencyPrice) iterator2.next();
                    if (price.currency.equals(this.activity.appParamSuffix)) {
                        this.activity.paymentRef = price.price;
                    }
                }
            }
        }
        // requestCardPayment runs even when no cart entry matched, using whatever payment fields
        // were already set.
        this.activity.requestCardPayment();
        this.activity.startActivity(this.activity.cTTPView.GetIntent(127).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        this.activity.finish();
    }
}
