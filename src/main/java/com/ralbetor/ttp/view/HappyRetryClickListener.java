package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Hands retry clicks to the screen.
 */
final class HappyRetryClickListener implements View.OnClickListener {
    private TTPActPayHappy happy;

    HappyRetryClickListener(TTPActPayHappy happy) {
        this.happy = happy;
    }

    @Override
    public final void onClick(View view) {
        TTPActPayHappy.requestLogin(happy);
    }
}
