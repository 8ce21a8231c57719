/*
 * Back button for TTPActPayGlobal. It opens the screen from GetIntent(126), passing paramValue,
 * the fixed country code "KR" and appParam as extras, then finishes. Unlike the pay-option
 * buttons, it sets no forward-result flag.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class GlobalPayReturnClickListener implements View.OnClickListener {
    private TTPActPayGlobal activity;
    
    GlobalPayReturnClickListener(TTPActPayGlobal owner) {
        this.activity = owner;
    }

    public final void onClick(View view) {
        Intent intent = this.activity.cTTPView.GetIntent(126);
        intent.putExtra("PARAM_VALUE", this.activity.paramValue);
        intent.putExtra("PARAM_COUNTRY", "KR");
        intent.putExtra("APP_PARAM", this.activity.appParam);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
