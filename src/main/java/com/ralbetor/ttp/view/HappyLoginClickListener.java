/*
 * Click listener that passes every click to the static TTPActPayHappy.requestLogin with the screen
 * it was built for, and ignores the clicked view.
 */
package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Hands login clicks to the screen.
 */
final class HappyLoginClickListener implements View.OnClickListener {
    private TTPActPayHappy happy;

    HappyLoginClickListener(TTPActPayHappy happy) {
        this.happy = happy;
    }

    @Override
    public final void onClick(View view) {
        TTPActPayHappy.requestLogin(happy);
    }
}
