/*
 * Handles message codes from TTPActPayOncash and its inquiry, payment and user-add threads on the
 * handler's looper thread. Workers fill loadingMessage, errorMessage, amountText or apiResponse
 * before sending a code, and the cases read them. A successful inquiry (60) swaps the input form
 * for the balance view and sets flagInquiry, which OncashResetListener undoes. Code 51 reports
 * apiResponse to the result screen and finishes the activity.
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

final class OncashHandler extends Handler {
    private TTPActPayOncash activity;

    OncashHandler(final TTPActPayOncash oncash) {
        activity = oncash;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.progressDialog = ProgressDialog.show(activity, null, activity.loadingMessage, true);
                break;
            case 2:
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                break;
            case 60:
                activity.flagInquiry = true;
                // amountText arrives without its decimal part, cut off by the inquiry thread,
                // before it is formatted.
                activity.txCash.setText(CoreUtil.formatWon(activity.amountText));
                activity.lnCash.setVisibility(View.VISIBLE);
                activity.btnRefresh.setVisibility(View.VISIBLE);
                activity.lnInquiry.setVisibility(View.GONE);

                // The ID is remembered only for payType 1 with the save box checked; the reset
                // listener reads it back.
                if ((activity.payType == 1) && activity.cbSaveID.isChecked()) {
                    activity.coreLogic.savePref("IDOncash", activity.id);
                }
                break;
            case 59:
                new OncashInquiryThread(activity).start();
                break;
            case 50:
                new OncashPaymentThread(activity).start();
                break;
            case 51:
                Bundle bundle = new Bundle();
                bundle.putString("PayGubun", "Pay");
                bundle.putString("PayType", "4");
                bundle.putString("Y", "Y");
                // A null apiResponse gives code 99 with generic failure texts.
                if (activity.apiResponse == null) {
                    bundle.putString("RESULT_CODE", "99");
                    bundle.putString("RESULT_MSG", activity.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
                    bundle.putString("Reason", activity.cTTPView.getStringResource("ttp_msg_error_data"));
                } else {
                    bundle.putString("RESULT_CODE", activity.apiResponse.code);
                    bundle.putString("RESULT_MSG", activity.apiResponse.message);
                    bundle.putString("Reason", activity.apiResponse.exceptionMessage);
                    bundle.putString("ORDER_NO", activity.apiResponse.returnValue1);
                    bundle.putString("APP_PARAM", activity.apiResponse.returnValueParam);
                }
                Intent intent = activity.cTTPView.GetIntent(11);
                intent.putExtras(bundle);
                activity.startActivity(intent);

                // Finished after starting the result screen, so back does not return to the
                // payment form.
                activity.finish();
                break;
            case 70:
                new OncashUserAddThread(activity).start();
                break;
            case 93:
                // errorMessage is set by the worker just before it sends 93.
                Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
