package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Starts user registration.
 */
final class MyCardInGameThirdListener implements View.OnClickListener {
    private TTPActPayMyCardInGame activity;

    MyCardInGameThirdListener(final TTPActPayMyCardInGame myCardInGame) {
        activity = myCardInGame;
    }

    @Override
    public final void onClick(View v) {
        TTPActPayMyCardInGame.validateAndPay(activity);
    }

}
