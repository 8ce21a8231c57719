/*
 * Closes a result dialog and ends the activity, handing the caller an Intent that carries the
 * launching Intent's action and six values read back from saved preferences. The success flag
 * given at construction only picks RESULT_OK or RESULT_CANCELED; the extras are the same either
 * way.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class DialogResultClickListener implements DialogInterface.OnClickListener {

    private TTPActDigitalMain activity;
    private final boolean success;

    DialogResultClickListener(TTPActDigitalMain activity, boolean success) {
        this.activity = activity;
        this.success = success;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Each extra is read from preferences at click time, so it holds whatever was saved last.
        Intent resultData = new Intent(activity.getIntent().getAction());
        resultData.putExtra("RESULT_CODE", activity.coreLogic.readPref("PayResult"));
        resultData.putExtra("ORDER_NO", activity.coreLogic.readPref("PayOrderNo"));
        resultData.putExtra("APP_PARAM", activity.coreLogic.readPref("AppParam"));
        resultData.putExtra("COUPON_SEQ", activity.coreLogic.readPref("CouponSeq"));
        resultData.putExtra("ITEM_SEQ_ENC", activity.coreLogic.readPref("ItemSeqEnc"));
        resultData.putExtra("ITEM_NAME", activity.coreLogic.readPref("ItemName"));

        if (success) {
            activity.setResult(Activity.RESULT_OK, resultData);
        } else {
            activity.setResult(Activity.RESULT_CANCELED, resultData);
        }
        
        activity.finish();
    }
}
