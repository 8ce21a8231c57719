/*
 * Checks whether the stored access key still identifies a user and returns the answer as a boolean
 * activity result. startActivity closes at once when no key is stored. Otherwise it posts
 * GET_USER_UID to mHandler, which starts a worker thread that calls ApiLogin.GetUID and sets
 * PARAM_LOGIN_VALID_CHECK before finishing.
 */
package com.pelnetec.login.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.pelnetec.login.api.ApiLogin;
import com.pelnetec.login.core.CoreUtil;
import com.pelnetec.login.data.DataCommon;

import org.json.JSONObject;

public class LoginValidCheck extends LoginBase {

    /***
     * Handler 모음
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandleMsg.GET_USER_UID:
                    ThreadGetUserUID cThreadGetUserUID = new ThreadGetUserUID();
                    cThreadGetUserUID.start();
                    break;

                default:
                    break;
            }
        }
    };

    /***
     * 로그인 유효성 확인 핸들러
     */
    private class ThreadGetUserUID extends Thread {
        // 기본 생성자
        public ThreadGetUserUID() {
        }

        @Override
        public void run() {
            Looper.prepare();
            super.run();

            try {

                String accessKey = coreLogic.getPref("PrefKeyUserAccessKey");
                DataCommon.ReturnResult cResult = ApiLogin.GetUID(coreLogic.getsAppCode(), coreLogic.getsAppKey(), accessKey, CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
                if (cResult != null) {
                    if (cResult.code == 0) {
                        JSONObject jsonObject = cResult.result;
                        if (jsonObject != null) {
                            // The value is discarded, but getString throws JSONException when uid
                            // is absent; control then goes to the catch and the activity closes
                            // without a result, so true is returned only when the reply holds a
                            // uid.
                            jsonObject.getString("uid");
                            Intent intent = new Intent();
                            intent.putExtra("PARAM_LOGIN_VALID_CHECK", true);
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        // Any non-zero code counts as an invalid key and returns RESULT_OK with
                        // false, unlike a null reply or an exception, which set no result.
                        Intent intent = new Intent();
                        intent.putExtra("PARAM_LOGIN_VALID_CHECK", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }

            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    @Override
    protected void startActivity () {
        super.startActivity();
        try {
            String accessKey = coreLogic.getPref("PrefKeyUserAccessKey");
            // With no stored key no request is made and no result is set, so a caller that asked
            // for a result sees RESULT_CANCELED rather than false.
            if( CoreUtil.isNull( accessKey ) ) {
                finish();
            } else {
                mHandler.sendEmptyMessage( HandleMsg.GET_USER_UID );
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, this.cLoginView.getRString("zepe_msg_error_set_data"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
