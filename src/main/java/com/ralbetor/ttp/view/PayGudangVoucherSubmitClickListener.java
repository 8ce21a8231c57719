/*
 * Forwards the voucher form's submit button to TTPActPayGudangVoucher's static requestPay, passing
 * the owning activity.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class PayGudangVoucherSubmitClickListener implements View.OnClickListener {
    private TTPActPayGudangVoucher activity;

    PayGudangVoucherSubmitClickListener(TTPActPayGudangVoucher owner) {
        this.activity = owner;
    }

    public final void onClick(View view) {
        TTPActPayGudangVoucher.requestPay(this.activity);
    }
}
