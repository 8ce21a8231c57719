/*
 * Takes the Oncash screen from the balance view back to the inquiry form, undoing what handler
 * code 60 set up.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class OncashResetListener implements View.OnClickListener {
    private TTPActPayOncash activity;

    OncashResetListener(final TTPActPayOncash oncash) {
        activity = oncash;
    }

    @Override
    public final void onClick(View v) {
        activity.flagInquiry = false;
        activity.lnCash.setVisibility(View.GONE);
        activity.btnRefresh.setVisibility(View.GONE);
        activity.lnInquiry.setVisibility(View.VISIBLE);

        // Clears the stored credentials and coupon number so the next inquiry has to read them
        // again; the ID field is refilled from the IDOncash preference saved after an inquiry.
        activity.id = "";
        activity.pw = "";
        activity.giftNo = "";

        activity.idPassword.setText("");
        activity.giftNumber.setText("");
        activity.idNumber.setText(activity.coreLogic.readPref("IDOncash"));
    }
}
