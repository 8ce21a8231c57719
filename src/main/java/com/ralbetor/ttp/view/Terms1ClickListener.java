/*
 * Click listener that opens the first terms page. It takes the intent from GetIntent(17), puts the
 * ttp_title_term1 text and a fixed page address in WebTitle and WebUrl, and starts it without
 * finishing the screen.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class Terms1ClickListener implements View.OnClickListener {
    private TTPActPayHappy happy;

    Terms1ClickListener(TTPActPayHappy happy) {
        this.happy = happy;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = happy.cTTPView.GetIntent(17);
        intent.putExtra("WebTitle", happy.getString(happy.cTTPView.getStringResId("ttp_title_term1")));
        intent.putExtra("WebUrl", "http://m.paygate.example/App/Terms1.htm");
        happy.startActivity(intent);
    }
}
