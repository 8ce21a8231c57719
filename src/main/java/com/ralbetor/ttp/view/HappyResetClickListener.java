/*
 * Click listener that undoes a completed login on TTPActPayHappy. It clears the login state and
 * inputs, shows the login layout again and hides the balance views. The ID field is then refilled
 * from the IDHappy preference.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class HappyResetClickListener implements android.view.View.OnClickListener {
    private TTPActPayHappy happy;

    HappyResetClickListener(TTPActPayHappy happy) {
        this.happy = happy;
    }

    @Override
    public final void onClick(View view) {
        happy.inquiryDone = false;
        happy.savedPhone = "";
        happy.idInput.setText("");
        happy.passwordInput.setText("");
        happy.loginLayout.setVisibility(View.VISIBLE);
        happy.cashLayout.setVisibility(View.GONE);
        happy.reinquiryButton.setVisibility(View.GONE);
        happy.idInput.setText(happy.coreLogic.readPref("IDHappy"));
    }
}
