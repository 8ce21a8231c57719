package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Starts the payment request.
 */
final class MyCardInGameFirstListener implements View.OnClickListener {
    private TTPActPayMyCardInGame activity;

    MyCardInGameFirstListener(final TTPActPayMyCardInGame myCardInGame) {
        activity = myCardInGame;
    }

    @Override
    public final void onClick(View v) {
        TTPActPayMyCardInGame.showCalculatorDialog(activity);
    }

}
