/*
 * Main-thread handler that drives the TTPActPayHappy payment flow by message code, sharing state
 * with the worker threads through the screen's fields. A worker sets loadingMessage, errorMessage,
 * savedPhone or payResult and then sends a code. This handler shows or dismisses the progress
 * dialog, starts the next worker (50 pay, 57 login, 70 user add), toasts errors, shows the login
 * result or forwards the payment result. The handler only reads those fields, so each must be set
 * before its message is sent.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;

final class HappyPayHandler extends Handler {
    private TTPActPayHappy happy;

    HappyPayHandler(TTPActPayHappy happy) {
        this.happy = happy;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                // The null check covers a 2 that arrives before any 1. The reference is left in
                // place after dismiss.
                if (happy.progressDialog != null) happy.progressDialog.dismiss();
                break;

            case 1:
                // Each 1 opens a new indeterminate dialog and overwrites progressDialog, so case 2
                // dismisses only the most recent dialog.
                happy.progressDialog = ProgressDialog.show(happy, null, happy.loadingMessage, true);
                break;

            case 50:
                new HappyPayThread(happy).start();
                break;
            case 57:
                new HappyLoginThread(happy).start();
                break;
            case 70:
                new HappyUserAddThread(happy).start();
                break;
            case 93:
                Toast.makeText(happy.getApplicationContext(), happy.errorMessage, Toast.LENGTH_SHORT).show();
                break;
            case 51:
                Bundle extras = new Bundle();
                extras.putString("PayGubun", "Pay");
                extras.putString("PayType", "6");
                extras.putString("Y", "Y");
                // A null payResult, as left by a null XML reply, becomes RESULT_CODE 99 with the
                // localized failure and error texts. Otherwise the server's code, message,
                // exception text, order number and app param are passed on unchanged.
                if (happy.payResult == null) {
                    extras.putString("RESULT_CODE", "99");
                    extras.putString("RESULT_MSG", happy.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
                    extras.putString("Reason", happy.cTTPView.getStringResource("ttp_msg_error_data"));
                } else {
                    extras.putString("RESULT_CODE", happy.payResult.code);
                    extras.putString("RESULT_MSG", happy.payResult.message);
                    extras.putString("Reason", happy.payResult.exceptionMessage);
                    extras.putString("ORDER_NO", happy.payResult.returnValue1);
                    extras.putString("APP_PARAM", happy.payResult.returnValueParam);
                }
                // The extras go on the intent from GetIntent(11), and this screen finishes after
                // starting it.
                Intent intent = happy.cTTPView.GetIntent(11);
                intent.putExtras(extras);
                happy.startActivity(intent);
                happy.finish();
                break;
            case 58:
                // inquiryDone marks a completed login. HappyResetClickListener clears it and
                // restores the login layout.
                happy.inquiryDone = true;
                (happy.cashLabel).setText(CoreUtil.formatWon(happy.savedPhone));
                happy.loginLayout.setVisibility(View.GONE);
                happy.cashLayout.setVisibility(View.VISIBLE);
                happy.reinquiryButton.setVisibility(View.VISIBLE);
                // The ID is stored under IDHappy only if the save box is checked when this result
                // arrives, not when the login was sent.
                if (happy.saveIdCheck.isChecked()) happy.coreLogic.savePref("IDHappy", happy.idInput.getText().toString());
                break;
            default:
                break;
        }
    }
}
