/*
 * Verifies the phone auth SMS with the server on its own thread and reports to the activity
 * through its UI handler. Only a response with code "100" stores returnValue2 in authVerifyValue
 * and posts message 70. Any other outcome shows a Toast with the server message or a generic
 * error, and once authRequestCount reaches 3 the saved phone number is cleared and the activity
 * finishes. exitRequested is checked between steps so a requested exit stops the thread early.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;

final class AuthVerifyThread extends Thread {

    private TTPActDigitalMain activity;

    public AuthVerifyThread(TTPActDigitalMain activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The looper lets this thread create the Toasts and the Handler below; an early return
        // ends the thread without ever looping.
        Looper.prepare();

        if (activity.exitRequested) {
            return;
        }

        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_auth_verify");
        activity.uiHandler.sendEmptyMessage(1);

        if (activity.exitRequested) {
            return;
        }

        ApiResponse phoneAuthResponse = null;
        try {
            if (activity.exitRequested) {
                return;
            }

            phoneAuthResponse = ApiResponse.verifyPhoneAuthSms("PAYMENT_AUTH_KEY_PLACEHOLDER",
                    activity.coreLogic.readPref("ServerInfo"), activity.phoneNo);

            if (activity.exitRequested) {
                return;
            }
            if ((phoneAuthResponse != null) && phoneAuthResponse.code.equals("100")) {
                activity.authVerifyValue = phoneAuthResponse.returnValue2;
                activity.uiHandler.sendEmptyMessage(70);
                return;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // This also runs for the returns inside the try, so message 2 follows message 1 there
            // too; the returns before the try skip it.
            activity.uiHandler.sendEmptyMessage(2);
        }

        if ((phoneAuthResponse != null) && (phoneAuthResponse.message != null) && (!phoneAuthResponse.message.equals(""))) {
            Toast.makeText(activity.getApplicationContext(), phoneAuthResponse.message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.cTTPView.getStringResource("ttp_msg_error_data"), Toast.LENGTH_SHORT).show();
        }

        // For example, a count of 3 or 4 clears the number and finishes, while 2 leaves the
        // activity open for another try.
        if (activity.authRequestCount >= 3) {
            activity.coreLogic.savePref("RecentlyPhoneNumber", "");
            Toast.makeText(activity.getApplicationContext(), activity.cTTPView.getStringResource("ttp_msg_pay_re_try"), Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        // Toasts shown from this thread need its looper until they hide; then the thread ends.
        new Handler().postDelayed(Looper.myLooper()::quitSafely, 8000);
        Looper.loop();
    }
}
