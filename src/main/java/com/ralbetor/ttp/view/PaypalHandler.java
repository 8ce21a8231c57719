/*
 * Main-thread message handler for the PayPal screen that chains its worker threads. Code 70 starts
 * PaypalUserAddThread, which sends 50 on success to start PaypalPaymentThread, which sends 51 on
 * failure. Codes 1 and 2 open and close a progress dialog stored on the activity, and 93 toasts
 * errorMessage. Workers set loadingMessage or errorMessage before sending, so the handler reads
 * the current text. Codes not listed are ignored.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PaypalHandler extends Handler {

    private TTPActPayPaypal activity;

    PaypalHandler(TTPActPayPaypal activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        final Bundle bundle;

        switch (msg.what) {

            // show progress
            case 1:
                // The indeterminate dialog is kept in activity.progressDialog so that case 2 can
                // dismiss it.
                activity.progressDialog = ProgressDialog.show(activity, null, activity.loadingMessage, true);
                break;

            // hide progress
            case 2:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                break;

            // show message
            case 93:
                Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
                break;

            case 70:
                new PaypalUserAddThread(activity).start();
                break;

            case 50:
                new PaypalPaymentThread(activity).start();
                break;

            // payment failed: open result screen
            case 51:
                bundle = new Bundle();
                bundle.putString("PayGubun", "Pay");
                bundle.putString("PayType",  "11");
                // The "Y" extra is set whatever the outcome; PhonePayHandler does not add it.
                bundle.putString("Y", "Y");

                // A null payResult, which the payment thread leaves after an exception or a
                // missing document, becomes code 99 with generic failure texts. Otherwise the
                // server's code, message, exception text, order number and app parameter are
                // forwarded as given.
                if (activity.payResult == null) {
                    bundle.putString("RESULT_CODE", "99");
                    bundle.putString("RESULT_MSG", activity.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
                    bundle.putString("Reason",     activity.cTTPView.getStringResource("ttp_msg_error_data"));
                } else {
                    bundle.putString("RESULT_CODE", activity.payResult.code);
                    bundle.putString("RESULT_MSG",  activity.payResult.message);
                    bundle.putString("Reason",      activity.payResult.exceptionMessage);
                    bundle.putString("ORDER_NO",    activity.payResult.returnValue1);
                    bundle.putString("APP_PARAM",   activity.payResult.returnValueParam);
                }

                Intent or = activity.cTTPView.GetIntent(11);
                or.putExtras(bundle);

                activity.startActivity(or);
                // Finishing right after the launch removes the payment screen from the back stack.
                activity.finish();
                break;

        }
    }
}
