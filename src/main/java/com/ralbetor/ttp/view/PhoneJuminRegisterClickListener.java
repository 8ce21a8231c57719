/*
 * Click handler that opens the screen from GetIntent(101), passing regJumin as REG_JUMIN. It then
 * finishes the phone payment activity, which removes that activity from the back stack.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class PhoneJuminRegisterClickListener implements View.OnClickListener {

    private TTPActPayPhone activity;

    PhoneJuminRegisterClickListener(TTPActPayPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        Intent intent = activity.cTTPView.GetIntent(101);
        intent.putExtra("REG_JUMIN", activity.regJumin);
        activity.startActivity(intent);
        activity.finish();
    }
}
