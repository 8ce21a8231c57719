package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Returns to the input form and clears credentials from fields and memory.
 */
final class OncashResetListener implements View.OnClickListener {
    private TTPActPayOncash activity;

    OncashResetListener(final TTPActPayOncash oncash) {
        activity = oncash;
    }

    @Override
    public final void onClick(View v) {
        activity.inquiryDone = false;
        activity.resultLayout.setVisibility(View.GONE);
        activity.actionLayout.setVisibility(View.GONE);
        activity.inputLayout.setVisibility(View.VISIBLE);

        activity.userId = "";
        activity.userPw = "";
        activity.couponNo = "";

        activity.userPwInput.setText("");
        activity.couponNoInput.setText("");
        // The ID field refills from the saved Oncash ID, not with the last typed one.
        activity.userIdInput.setText(activity.coreLogic.readPref("IDOncash"));
    }
}
