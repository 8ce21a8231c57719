/*
 * Opens the in-app web screen from GetIntent(17), titled ttp_title_term2, on a terms page chosen
 * by priceType. The voucher form stays open below it.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class PayGudangVoucherTerms2ClickListener implements View.OnClickListener {
    private TTPActPayGudangVoucher activity;

    PayGudangVoucherTerms2ClickListener(TTPActPayGudangVoucher owner) {
        this.activity = owner;
    }

    public final void onClick(View view) {
        Intent intent = this.activity.cTTPView.GetIntent(17);
        intent.putExtra("WebTitle", this.activity.getString(this.activity.cTTPView.getStringResId("ttp_title_term2")));
        // Only the exact string "0" selects Terms2.htm; every other non-null priceType shows
        // Terms2_1.htm.
        if (this.activity.priceType.equals("0")) {
            intent.putExtra("WebUrl", "http://m.shop-pay.example/App/Terms2.htm");
        } else {
            intent.putExtra("WebUrl", "http://m.shop-pay.example/App/Terms2_1.htm");
        }
        this.activity.startActivity(intent);
    }
}
