/*
 * Decides at launch whether a stored login can be reused. With no stored access key it opens the
 * login screen; otherwise it checks a Facebook token where needed and runs a background thread
 * that asks the server for the user UID. Results go back as an intent with login type, UID, access
 * key and account type, and an expired login goes through the logout screen and then the login
 * screen. The Handler joins these steps on the main thread, while the worker thread only posts
 * codes to it.
 */
package com.pelnetec.login.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.AccessToken;
import com.pelnetec.login.api.ApiLogin;
import com.pelnetec.login.core.Constants;
import com.pelnetec.login.core.CoreUtil;
import com.pelnetec.login.data.DataCommon;

import org.json.JSONObject;

public class LoginMain extends LoginBase {


    /**
     * Filled from the PARAM_IS_GUEST extra, false when absent, and passed on to every login screen
     * this activity opens.
     */
    boolean isGuest = false;
    /**
     * Text for the progress dialog; the worker thread sets it before posting SHOW_LOADING, which
     * reads it on the main thread.
     */
    String sMsgLoading;

    @Override
    protected void startActivity() {
        super.startActivity();

        sMsgLoading = "";

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isGuest = bundle.getBoolean("PARAM_IS_GUEST");
        }

        String sUserAccessKey = coreLogic.getPref("PrefKeyUserAccessKey");
        // No stored key means no earlier login, so the user goes straight to the login screen.
        if (CoreUtil.isNull(sUserAccessKey)) {
            Intent cIntent = cLoginView.getIntent(Constants.INTENT_ACT_LOGIN);
            cIntent.putExtra("PARAM_IS_GUEST", isGuest);
            startActivityForResult(cIntent, Constants.REQUEST_CODE_LOGIN);
        } else {
            // Facebook accounts: if the token can no longer be refreshed, log out and show the login page
            String sAccountType = coreLogic.getPref("PrefKeyUserAccountType");
            if (sAccountType.equalsIgnoreCase("3")) {
                String sMsg = coreLogic.getPref("PrefKeyStoreLoginFacebookWhether");
                if (!CoreUtil.isNull(sMsg) && sMsg.equalsIgnoreCase("false")) {
                    // The refresh is asynchronous; the 500 ms delay below gives it time before the
                    // current token is read, and it is not awaited in any other way.
                    AccessToken.refreshCurrentAccessTokenAsync();

                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();

                            // A null token means the session cannot be restored, so stored login
                            // data is cleared before the login screen opens.
                            if (accessToken == null) {
                                coreLogic.setPrefLogout();

                                Intent cIntent = cLoginView.getIntent(Constants.INTENT_ACT_LOGIN);
                                cIntent.putExtra("PARAM_IS_GUEST", isGuest);
                                startActivityForResult(cIntent, Constants.REQUEST_CODE_LOGIN);
                            } else {
                                mHandler.sendEmptyMessage(HandleMsg.GET_USER_UID);
                            }
                        }
                    }, 500);
                } else {
                    mHandler.sendEmptyMessage(HandleMsg.GET_USER_UID);
                }

            } else {
                mHandler.sendEmptyMessage(HandleMsg.GET_USER_UID);
            }

        }
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs on the main thread and
     * may touch the dialog and start activities.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandleMsg.SHOW_LOADING:    //로딩 페이지 보여주기
                    pdLoading = ProgressDialog.show(LoginMain.this, null, sMsgLoading, true);
                    break;
                case HandleMsg.HIDE_LOADING:
                    if (pdLoading != null) {
                        pdLoading.dismiss();
                    }
                    break;
                // Network work is kept off the main thread by handing it to a new thread.
                case HandleMsg.GET_USER_UID: {
                    ThreadGetUserUID cThreadGetUserUID = new ThreadGetUserUID();
                    cThreadGetUserUID.start();
                }
                break;

                // Sent by the worker when the server returns a non-zero code for the stored key.
                case HandleMsg.AUTO_LOGIN_EXPIRATION:
                    goLogin();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Fetches the UID for the stored access key and ends the activity with or without a result.
     */
    private class ThreadGetUserUID extends Thread {
        public ThreadGetUserUID() {

        }

        public void run() {
            // A looper is prepared and quit before it starts, so the thread ends once the work is
            // done.
            Looper.prepare();
            super.run();

            sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
            mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);

            try {
                String sUserAccessKey = coreLogic.getPref("PrefKeyUserAccessKey");
                String sUserAccountType = coreLogic.getPref("PrefKeyUserAccountType");

                //-----------------------------------------
                // 유저 UID 추출 API
                //-----------------------------------------
                DataCommon.ReturnResult cResult = ApiLogin.GetUID(coreLogic.getsAppCode(), coreLogic.getsAppKey(), sUserAccessKey
                        ,CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());

                // Outcomes: code 0 with a result returns a MEMBER result; code 0 without one, a
                // null response or an exception finishes with no result, so the caller sees
                // RESULT_CANCELED; any other code starts the logout-then-login path.
                if (cResult != null) {
                    if (cResult.code == 0) {
                        JSONObject jsonUser = cResult.result;
                        if (jsonUser != null) {
                            // getString throws when "uid" is missing; the catch below then closes
                            // the screen with no result.
                            String sUID = jsonUser.getString("uid");
                            // The UID is stored only when present, but it goes into the result
                            // either way.
                            if (!CoreUtil.isNull(sUID)) {
                                coreLogic.setPref("PrefKeyUserUID", sUID);
                            }

                            Intent cIntent = new Intent();
                            cIntent.putExtra("PARAM_LOGIN_TYPE", "MEMBER");
                            cIntent.putExtra("PARAM_USER_UID", sUID);
                            cIntent.putExtra("PARAM_USER_ACCESS_KEY", sUserAccessKey);
                            cIntent.putExtra("PARAM_USER_ACCOUNT_TYPE", sUserAccountType);
                            setResult(Activity.RESULT_OK, cIntent);
                        }
                        finish();
                    } else {
                        mHandler.sendEmptyMessage(HandleMsg.AUTO_LOGIN_EXPIRATION);
                    }
                } else {
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                finish();
            } finally {
                // Runs on every outcome, including an exception, so the hide request is always
                // posted.
                mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }


    @Override
    protected void onDestroy() {
        if(pdLoading != null)
        {
            pdLoading.dismiss();
        }
        // The delayed token check and queued messages use the fields cleared on destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Opens the logout screen first; its RESULT_OK answer in onActivityResult then opens the login
     * screen.
     */
    private void goLogin() {
        Intent cIntent = cLoginView.getIntent(Constants.INTENT_ACT_LOGOUT);
        startActivityForResult(cIntent, Constants.REQUEST_CODE_LOGOUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Login result: on RESULT_OK the four extras are copied into this activity's own result;
        // any other code still finishes, returning no data.
        if (requestCode == Constants.REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                Intent cIntent = new Intent();
                cIntent.putExtra("PARAM_LOGIN_TYPE", data.getStringExtra("PARAM_LOGIN_TYPE"));
                cIntent.putExtra("PARAM_USER_UID", data.getStringExtra("PARAM_USER_UID"));
                cIntent.putExtra("PARAM_USER_ACCESS_KEY", data.getStringExtra("PARAM_USER_ACCESS_KEY"));
                cIntent.putExtra("PARAM_USER_ACCOUNT_TYPE", data.getStringExtra("PARAM_USER_ACCOUNT_TYPE"));
                setResult(Activity.RESULT_OK, cIntent);
            }
            finish();

        } else if (requestCode == Constants.REQUEST_CODE_LOGOUT) {
            // After a logout that does not return RESULT_OK, nothing is started and this screen
            // stays open.
            if (resultCode == Activity.RESULT_OK) {
                Intent cIntent = cLoginView.getIntent(Constants.INTENT_ACT_LOGIN);
                cIntent.putExtra("PARAM_IS_GUEST", isGuest);
                startActivityForResult(cIntent, Constants.REQUEST_CODE_LOGIN);
            }
        }
    }


}
