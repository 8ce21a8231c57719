/*
 * Handles integer message codes from TTPActDigitalMain and its worker threads on the looper of the
 * thread that created the handler. Many codes start a new worker thread for a network step. Codes
 * 1 and 2 open and close the shared progress dialog, and others call methods on the activity.
 * Before sending a code, a worker must set the activity field that case reads, such as
 * loadingMessage, statusMessage, orderResponse or playServicesStatus. Code 51 packs the order
 * outcome into a bundle and opens the result screen.
 */
package com.ralbetor.ttp.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;

final class DigitalMainHandler extends Handler {
    /**
     * Also passed, as this handler, to the dialog listeners in case 122.
     */
    TTPActDigitalMain activity;

    DigitalMainHandler(TTPActDigitalMain digitalMain) {
        activity = digitalMain;
    }

    @Override
    public final void handleMessage(Message msg) {
        // message codes are sent by the activity and its worker threads
        switch (msg.what) {
            // Each message starts a fresh thread, so a code sent twice runs its step twice; codes
            // with no case are ignored.
            case 50: {
                new PaymentRequestThread(activity).start();
                break;
            }
            case 110: {
                new ItemLoadThread(activity).start();
                break;
            }
            case 1: {
                // Code 1 shows the blocking spinner with activity.loadingMessage as its text; code 2
                // is its counterpart and must follow every 1.
                activity.progressDialog = ProgressDialog.show(activity, null, activity.loadingMessage, true);
                break;
            }
            case 2: {
                // The null check lets a code 2 arrive before any code 1 without failing.
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                break;
            }
            case 90: {
                // statusMessage must be set before 90 or 94 is sent, since both show it.
                activity.emptyMessage.setText(activity.statusMessage);
                activity.showEmptyState();
                break;
            }
            case 94: {
                Toast.makeText(activity, activity.statusMessage, Toast.LENGTH_SHORT).show();
                break;
            }
            case 123: {
                new PaymentMethodThread(activity).start();
                break;
            }
            case 70: {
                new UserAddThread(activity).start();
                break;
            }
            case 121: {
                new PayMethodDialogThread(activity).start();
                break;
            }
            case 56: {
                new AuthVerifyThread(activity).start();
                break;
            }
            case 120: {
                new CouponDialogThread(activity).start();
                break;
            }
            case 124: {
                new PayInfoLoadThread(activity).start();
                break;
            }
            case 51: {
                Bundle bundle;
                bundle = new Bundle();
                bundle.putString("PayGubun", "Pay");
                bundle.putString("PayType", "1");
                bundle.putString("Y", "Y");

                // A null orderResponse gives code 99 with generic failure texts in place of the
                // server's values.
                if (activity.orderResponse == null) {
                    bundle.putString("RESULT_CODE", "99");
                    bundle.putString("RESULT_MSG", activity.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
                    bundle.putString("Reason", activity.cTTPView.getStringResource("ttp_msg_error_data"));
                } else {
                    bundle.putString("RESULT_CODE", activity.orderResponse.code);
                    bundle.putString("RESULT_MSG", activity.orderResponse.message);
                    bundle.putString("Reason", activity.orderResponse.exceptionMessage);
                    bundle.putString("ORDER_NO", activity.orderResponse.returnValue1);
                    bundle.putString("APP_PARAM", activity.orderResponse.returnValueParam);
                    // Jumin2 is saved whenever a response came back, whatever its result code.
                    activity.coreLogic.saveSecurePref("Jumin2", activity.encryptedJumin2);
                }
                // Closes the pay dialog before the result screen opens.
                activity.payDialog.dismiss();

                Intent intent = activity.cTTPView.GetIntent(11);
                intent.putExtras(bundle);
                // Started for a result with request code 7 and the activity is kept, unlike the
                // MyCard and Oncash handlers, which start the result screen and finish.
                activity.startActivityForResult(intent, 7);
                break;
            }
            case 55: {
                new PhoneAuthRequestThread(activity).start();
                break;
            }
            case 62: {
                Toast.makeText(activity.getApplicationContext(), activity.cTTPView.getStringResource("ttp_msg_pay_request_auth_sucess"), Toast.LENGTH_SHORT).show();
                // The auth number input is enabled only once the request-auth success message has
                // been shown.
                activity.authNoInput.setEnabled(true);
                break;
            }
            case 122: {
                // Builds Google Play services' error dialog for the stored status; the OK button
                // and cancel both get listeners built with this handler.
                AlertDialog error = (AlertDialog) GooglePlayServicesUtil.getErrorDialog(activity.playServicesStatus, activity, 0);
                error.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogFinishListener(this));
                error.setOnCancelListener(new DialogCancelListener(this));
                error.show();
                break;
            }
            case 125: {
                activity.showPayMethods();
                break;
            }
            case 129: {
                activity.startMolPinPay();
                break;
            }
            case 130: {
                activity.startMolWalletPay();
                break;
            }
            case 131: {
                activity.startMolCarrierBilling();
                break;
            }
            case 132: {
                activity.startPaymentConfirm();
                break;
            }
            case 128: {
                new MolStoreDialogThread(activity).start();
                break;
            }

        }
    }
}
