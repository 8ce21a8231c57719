package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Handles UI messages for the phone authentication process.
 *
 * <p>Message map:</p>
 * <ul>
 *   <li>MSG 1 - show progress dialog, 2 - dismiss progress dialog</li>
 *   <li>MSG 50 - launch PhoneAuthPayThread</li>
 *   <li>MSG 51 - payment done: start the finish screen with the result</li>
 *   <li>MSG 55 - launch PhoneAuthSmsRequestThread</li>
 *   <li>MSG 56 - launch PhoneAuthVerifyThread</li>
 *   <li>MSG 62 - auth code request success: toast + show authNoArea</li>
 *   <li>MSG 70 - launch PhoneAuthUserAddThread</li>
 *   <li>MSG 93 - error Toast</li>
 * </ul>
 *
 * @see TTPActPayPhoneAuth
 */
final class PayPhoneAuthHandler extends Handler {
    private TTPActPayPhoneAuth aTTPActPayPhoneAuth;

    PayPhoneAuthHandler(TTPActPayPhoneAuth target) {
        aTTPActPayPhoneAuth = target;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Shows loadingMessage as the dialog text.
                aTTPActPayPhoneAuth.progressDialog = ProgressDialog.show(aTTPActPayPhoneAuth, null,
                        aTTPActPayPhoneAuth.loadingMessage, true);
                break;
            case 2:
                // Guards against message 2 arriving without an earlier message 1.
                if (aTTPActPayPhoneAuth.progressDialog != null) {
                    aTTPActPayPhoneAuth.progressDialog.dismiss();
                }
                break;
            case 55:
                new PhoneAuthSmsRequestThread(aTTPActPayPhoneAuth).start();
                break;
            case 56:
                new PhoneAuthVerifyThread(aTTPActPayPhoneAuth).start();
                break;
            case 70:
                new PhoneAuthUserAddThread(aTTPActPayPhoneAuth).start();
                break;
            case 50:
                new PhoneAuthPayThread(aTTPActPayPhoneAuth).start();
                break;
            case 51:
                Bundle resultBundle = new Bundle();
                resultBundle.putString("PayGubun", "Pay");
                resultBundle.putString("PayType", "1");
                resultBundle.putString("Y", "Y");

                // A null payResult means no result arrived. The finish screen then gets code 99
                // and no ORDER_NO or APP_PARAM.
                if(aTTPActPayPhoneAuth.payResult == null) {
                    // 결과가 없을 때
                    resultBundle.putString("RESULT_CODE", "99");
                    resultBundle.putString("RESULT_MSG", aTTPActPayPhoneAuth.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
                    resultBundle.putString("Reason", aTTPActPayPhoneAuth.cTTPView.getStringResource("ttp_msg_error_data"));
                }else{
                    // 결과가 있을 때
                    resultBundle.putString("RESULT_CODE", aTTPActPayPhoneAuth.payResult.code);
                    resultBundle.putString("RESULT_MSG", aTTPActPayPhoneAuth.payResult.message);
                    resultBundle.putString("Reason", aTTPActPayPhoneAuth.payResult.exceptionMessage);
                    resultBundle.putString("ORDER_NO", aTTPActPayPhoneAuth.payResult.returnValue1);
                    resultBundle.putString("APP_PARAM", aTTPActPayPhoneAuth.payResult.returnValueParam);
                    // Six zeros are padded on so substring(6, 13) needs only 7 input characters in
                    // total. For example, "123456" + "7" + "000000" gives "7000000".
                    String tmpJumin2 = aTTPActPayPhoneAuth.juminEdit.getText().toString() + aTTPActPayPhoneAuth.juminBackEdit.getText().toString() + "000000";
                    // Saved only on the result path, after the server has answered.
                    aTTPActPayPhoneAuth.coreLogic.saveSecurePref("Jumin2", tmpJumin2.substring(6, 13));
                }

                // The finish screen is started before finish(), so Back does not return to the
                // auth form.
                Intent finishIntent = aTTPActPayPhoneAuth.cTTPView.GetIntent(11);
                finishIntent.putExtras(resultBundle);
                aTTPActPayPhoneAuth.startActivity(finishIntent);
                aTTPActPayPhoneAuth.finish();
                break;
            case 62:
                Toast.makeText(aTTPActPayPhoneAuth.getApplicationContext(), aTTPActPayPhoneAuth.cTTPView.getStringResource("ttp_msg_pay_request_auth_sucess"), Toast.LENGTH_SHORT).show();
                aTTPActPayPhoneAuth.authNoArea.setVisibility(View.VISIBLE);
                break;
            case 93:
                Toast.makeText(aTTPActPayPhoneAuth.getApplicationContext(), aTTPActPayPhoneAuth.errorMessage, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
