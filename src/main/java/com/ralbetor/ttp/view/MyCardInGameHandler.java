/*
 * Handles message codes from TTPActPayMyCardInGame's worker threads on the handler's looper
 * thread. The workers put a loading text in payNameCache, an error text in payParamCache and the
 * payment outcome in payResult before sending a code. The cases read those fields to drive the
 * progress dialog, toasts and the result screen. Code 51 ends the flow by opening the result
 * screen and finishing the activity.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MyCardInGameHandler extends Handler {

    private TTPActPayMyCardInGame activity;

    MyCardInGameHandler(final TTPActPayMyCardInGame myCardInGame) {
        activity = myCardInGame;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // The spinner text comes from payNameCache, which the worker sets just before
                // sending 1.
                activity.progressDialog = ProgressDialog.show(activity, null, activity.payNameCache, true);
                break;
            case 2:
                // Guards against a code 2 that arrives when no dialog was ever shown.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                break;
            case 50:
                new MyCardInGamePayThread(activity).start();
                break;
            case 51:
                Bundle bundle = new Bundle();
                bundle.putString("PayGubun", "Pay");
                // PayType 3 here, where the DigitalMain and Oncash handlers send 1 and 4.
                bundle.putString("PayType", "3");
                bundle.putString("Y", "Y");
                // A null payResult means the request failed or returned no XML; code 99 and
                // generic texts stand in.
                if (activity.payResult == null) {
                    bundle.putString("RESULT_CODE", "99");
                    bundle.putString("RESULT_MSG", activity.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
                    bundle.putString("Reason", activity.cTTPView.getStringResource("ttp_msg_error_data"));
                    // APP_BILLING is Y in both branches.
                    bundle.putString("APP_BILLING", "Y");
                } else {
                    bundle.putString("RESULT_CODE", activity.payResult.code);
                    bundle.putString("RESULT_MSG", activity.payResult.message);
                    bundle.putString("Reason", activity.payResult.exceptionMessage);
                    bundle.putString("ORDER_NO", activity.payResult.returnValue1);
                    // Of the handlers here, only this one adds APP_IN_CRCY_PRC, taken from
                    // returnValue2.
                    bundle.putString("APP_IN_CRCY_PRC", activity.payResult.returnValue2);
                    bundle.putString("APP_PARAM", activity.payResult.returnValueParam);
                    bundle.putString("APP_BILLING", "Y");
                }
                Intent intent = activity.cTTPView.GetIntent(11);
                intent.putExtras(bundle);
                // Started without a result and this activity is finished, so back does not return
                // to the payment form.
                activity.startActivity(intent);
                activity.finish();
                break;
            case 70:
                new MyCardInGameUserAddThread(activity).start();
                break;
            case 93:
                // payParamCache carries the error text here, set by the user-add thread before it
                // sends 93.
                Toast.makeText(activity.getApplicationContext(), activity.payParamCache, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
