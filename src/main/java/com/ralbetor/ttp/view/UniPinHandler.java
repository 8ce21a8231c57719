/*
 * Main-thread message handler for the UniPin screen. Code 70 starts UniPinUserAddThread and 50
 * starts UniPinPaymentThread. Codes 1, 2 and 93 drive the progress dialog and the error toast from
 * fields the workers fill. Case 51 reads no payResult, so every result screen it opens carries
 * code 99 and the generic texts.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UniPinHandler extends Handler {

    private TTPActPayUniPin activity;

    UniPinHandler(TTPActPayUniPin activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        final Bundle bundle;

        switch (msg.what) {

            // show progress
            case 1:
                // Shows loadingMessage, which the worker sets just before sending 1, so the text must
                // be assigned first.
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
                // Shows errorMessage as the toast text for message 93.
                Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
                break;

            case 70:
                new UniPinUserAddThread(activity).start();
                break;

            case 50:
                new UniPinPaymentThread(activity).start();
                break;

            // payment failed: open result screen
            case 51:
                bundle = new Bundle();
                bundle.putString("PayGubun", "Pay");
                // PayType is "3" here, against "11" in PaypalHandler and "1" in PhonePayHandler.
                bundle.putString("PayType",  "3");
                bundle.putString("Y", "Y");


                bundle.putString("RESULT_CODE", "99");
                bundle.putString("RESULT_MSG", activity.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
                bundle.putString("Reason",     activity.cTTPView.getStringResource("ttp_msg_error_data"));

                // Set to the same APP_BILLING "Y" value that UniPinPaymentThread puts on its web
                // intent.
                bundle.putString("APP_BILLING", "Y");

                Intent or = activity.cTTPView.GetIntent(11);
                or.putExtras(bundle);

                activity.startActivity(or);
                // Finishing after the launch removes the payment screen from the back stack.
                activity.finish();
                break;

        }
    }
}
