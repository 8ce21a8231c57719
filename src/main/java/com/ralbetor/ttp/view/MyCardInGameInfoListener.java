/*
 * Click listener that hands off to the static showCalculatorDialog, the same entry point
 * MyCardInGameCalculateListener uses.
 */
package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Opens the amount calculator.
 */
final class MyCardInGameInfoListener implements View.OnClickListener {
    private TTPActPayMyCardInGame activity;

    MyCardInGameInfoListener(final TTPActPayMyCardInGame myCardInGame) {
        activity = myCardInGame;
    }

    @Override
    public final void onClick(View v) {
        TTPActPayMyCardInGame.showCalculatorDialog(activity);
    }

}
