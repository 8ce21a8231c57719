package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Also opens the amount calculator, like the info text's listener.
 */
final class MyCardInGameCalculateListener implements View.OnClickListener {
    private TTPActPayMyCardInGame activity;

    MyCardInGameCalculateListener(final TTPActPayMyCardInGame myCardInGame) {
        activity = myCardInGame;
    }

    @Override
    public final void onClick(View v) {
        // Makes the same call as MyCardInGameInfoListener, so either view leads to the same
        // dialog.
        TTPActPayMyCardInGame.showCalculatorDialog(activity);
    }

}
