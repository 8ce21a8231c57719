/*
 * Goes back to the screen from GetIntent(120), handing it activity.paramValue, and closes this
 * activity.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class MyCardInGameReturnListener implements View.OnClickListener {
    private TTPActPayMyCardInGame activity;

    MyCardInGameReturnListener(final TTPActPayMyCardInGame myCardInGame) {
        activity = myCardInGame;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = activity.cTTPView.GetIntent(120);
        intent.putExtra("PARAM_VALUE", activity.paramValue);
        // FLAG_ACTIVITY_FORWARD_RESULT makes the new screen answer this activity's caller, so
        // finishing here does not end the caller's wait for a result.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.finish();
    }

}
