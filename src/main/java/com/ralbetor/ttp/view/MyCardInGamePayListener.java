/*
 * Click listener with no logic of its own: it passes its stored activity to the static
 * TTPActPayMyCardInGame.validateAndPay.
 */
package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Checks the input and starts the payment.
 */
final class MyCardInGamePayListener implements View.OnClickListener {
    private TTPActPayMyCardInGame activity;

    MyCardInGamePayListener(final TTPActPayMyCardInGame myCardInGame) {
        activity = myCardInGame;
    }

    @Override
    public final void onClick(View v) {
        TTPActPayMyCardInGame.validateAndPay(activity);
    }

}
