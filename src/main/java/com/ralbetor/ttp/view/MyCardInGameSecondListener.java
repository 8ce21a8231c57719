package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Also starts the payment request, like the first listener.
 */
final class MyCardInGameSecondListener implements View.OnClickListener {
    private TTPActPayMyCardInGame activity;

    MyCardInGameSecondListener(final TTPActPayMyCardInGame myCardInGame) {
        activity = myCardInGame;
    }

    @Override
    public final void onClick(View v) {
        TTPActPayMyCardInGame.showCalculatorDialog(activity);
    }

}
