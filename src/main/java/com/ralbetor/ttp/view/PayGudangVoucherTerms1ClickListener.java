/*
 * Opens the in-app web screen from GetIntent(17), titled ttp_title_term1, on a terms page chosen
 * by priceType. The voucher form is not finished.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class PayGudangVoucherTerms1ClickListener implements View.OnClickListener {
    private TTPActPayGudangVoucher activity;
    
    PayGudangVoucherTerms1ClickListener(TTPActPayGudangVoucher owner) {
        this.activity = owner;
    }

    public final void onClick(View view) {
        Intent intent = this.activity.cTTPView.GetIntent(17);
        intent.putExtra("WebTitle", this.activity.getString(this.activity.cTTPView.getStringResId("ttp_title_term1")));
        // priceType "0" gives Terms1.htm, and any other value, such as "1", gives Terms1_1.htm.
        // priceType must not be null.
        if (this.activity.priceType.equals("0")) {
            intent.putExtra("WebUrl", "http://m.shop-pay.example/App/Terms1.htm");
        } else {
            intent.putExtra("WebUrl", "http://m.shop-pay.example/App/Terms1_1.htm");
        }
        this.activity.startActivity(intent);
    }
}
