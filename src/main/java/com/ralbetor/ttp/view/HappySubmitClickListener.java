/*
 * Click listener that passes every click to the static TTPActPayHappy.requestPay with its screen,
 * and ignores the clicked view.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class HappySubmitClickListener implements android.view.View.OnClickListener {
    private TTPActPayHappy happy;

    HappySubmitClickListener(TTPActPayHappy happy) {
        this.happy = happy;
    }

    @Override
    public final void onClick(View view) {
        TTPActPayHappy.requestPay(happy);
    }
}
