/*
 * Main-thread message handler for the phone payment screen. Worker threads post codes, and this
 * switch shows progress, toasts, starts the next thread or opens the result screen. Code 70 starts
 * PayPhoneUserAddThread and 82 starts PayPhoneResultThread. Code 50 starts PayPhonePaymentThread
 * either directly or, in kids mode, only after the birth-date dialog accepts the entry.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class PhonePayHandler extends Handler {

    /**
     * Package-visible so that the dialog listeners created in case 50 can reach the activity, its
     * birthDate and cTTPView through this handler.
     */
    TTPActPayPhone activity;

    PhonePayHandler(TTPActPayPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

            // show progress
            case 1:
                activity.progressDialog = ProgressDialog.show(activity, null, activity.loadingMessage, true);
                break;

            // hide progress
            case 2:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                break;

            case 82:
                new PayPhoneResultThread(activity).start();
                break;

            case 70:
                new PayPhoneUserAddThread(activity).start();
                break;

            // show message
            case 93:
                // Unlike the PayPal and UniPin handlers, this one toasts resultMessage, so workers
                // for this screen fill that field before sending 93.
                Toast.makeText(activity.getApplicationContext(), activity.resultMessage, Toast.LENGTH_SHORT).show();
                break;

            case 50:
                // When isClose is true, code 50 does nothing: no dialog is shown and no payment
                // thread starts.
                if (!activity.isClose) {
                    // kids mode asks for the birth date before paying
                    if (activity.coreLogic.readPref("Kids").equals("Y")) {
                        View juminLayout = activity.cTTPView.getKidsDialogView();
                        // The field is looked up by id in the inflated kids view and given to the
                        // OK listener, which reads its text only when OK is pressed.
                        EditText juminField = (EditText) juminLayout.findViewById(activity.cTTPView.getIdentifier("ttp_et_jumin"));

                        DialogBuilder dialogBuilder = new DialogBuilder(activity, activity.cTTPView);
                        dialogBuilder.setTitle(activity.cTTPView.getStringResId("ttp_title_setting_kids"))
                                .setContent(juminLayout)
                                .setPositiveButton(
                                        activity.cTTPView.getStringResId("ttp_btn_ok"),
                                        new BirthCheckClickListener(this, juminField))
                                .setNegativeButton(
                                        activity.cTTPView.getStringResId("ttp_btn_cancel"),
                                        new CancelDialogClickListener(this));

                        dialogBuilder.create().show();
                    } else {
                        new PayPhonePaymentThread(activity).start();
                    }
                }
                break;

            // payment failed: open result screen
            case 51:
                Bundle bundle = new Bundle();
                bundle.putString("PayGubun", "Pay");
                // PayType is "1" here, "11" in PaypalHandler and "3" in UniPinHandler. No "Y"
                // extra is added.
                bundle.putString("PayType",  "1");

                // A null payResult becomes code 99 with generic failure texts. Otherwise the
                // server's code, messages, order number and app parameter are forwarded unchanged.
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

                Intent intent = activity.cTTPView.GetIntent(11);
                intent.putExtras(bundle);

                activity.startActivity(intent);
                // Finishing after the launch removes the payment screen from the back stack.
                activity.finish();
                break;

        }
    }
}
