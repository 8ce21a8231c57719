/*
 * Runs one user-profile request, chosen by the launching intent, and closes with the outcome as
 * the activity result. startActivity reads PARAM_LOGIN_UTIL_TYPE and posts the matching message to
 * mHandler. The handler starts the matching worker thread, which reads the stored access key,
 * calls the API off the handler's thread, then calls setResult and finish. Each success result
 * carries the request type back under PARAM_LOGIN_UTIL_TYPE. Failure codes, null replies, unknown
 * types and exceptions close the activity without setting a result.
 */
package com.pelnetec.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.pelnetec.login.api.ApiUtil;
import com.pelnetec.login.core.Constants;
import com.pelnetec.login.core.CoreUtil;
import com.pelnetec.login.data.DataCommon;

import org.json.JSONObject;

public class LoginUtil extends LoginBase {

    /**
     * Stays 0 when the intent has no extras; each worker thread puts it back into its result
     * intent so the caller can tell which request finished.
     */
    int loginUtilType = 0;
    /***
     * Handler 모음
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler's no-argument constructor binds it to the Looper of the thread that
            // creates the activity, so handleMessage runs there; each case only starts a worker
            // thread, keeping the API call off that thread.
            switch (msg.what) {
                case HandleMsg.UTIL_GET_USER_DETAIL_INFO:
                    ThreadGetUserDetailInfo cThreadGetUserDetailInfo = new ThreadGetUserDetailInfo();
                    cThreadGetUserDetailInfo.start();
                    break;

                case HandleMsg.UTIL_SET_USER_DEVICE_INFO:
                    ThreadSetUserDeviceInfo cThreadSetUserDeviceInfo = new ThreadSetUserDeviceInfo();
                    cThreadSetUserDeviceInfo.start();
                    break;

                case HandleMsg.UTIL_SET_USER_BASIC_INFO:
                    ThreadSetUserBasicInfo cThreadSetUserBasicInfo = new ThreadSetUserBasicInfo();
                    cThreadSetUserBasicInfo.start();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void startActivity() {
        super.startActivity();
        try {
            // Bundle.getInt returns 0 for a missing key, so an absent extra gives the same type as
            // the field's default.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                loginUtilType = bundle.getInt("PARAM_LOGIN_UTIL_TYPE");
            }

            if (loginUtilType == Constants.TYPE_LOGIN_UTIL_GET_USER_DETAIL_INFO) {
                mHandler.sendEmptyMessage(HandleMsg.UTIL_GET_USER_DETAIL_INFO);
            } else if (loginUtilType == Constants.TYPE_LOGIN_UTIL_SET_USER_DEVICE_INFO) {
                mHandler.sendEmptyMessage(HandleMsg.UTIL_SET_USER_DEVICE_INFO);
            } else if (loginUtilType == Constants.TYPE_LOGIN_UTIL_SET_USER_BASIC_INFO) {
                mHandler.sendEmptyMessage(HandleMsg.UTIL_SET_USER_BASIC_INFO);
            } else {
                // Unknown type: no request is made and no result is set, so a caller that asked
                // for a result receives the default RESULT_CANCELED.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, this.cLoginView.getRString("zepe_msg_error_set_data"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /***
     * 사용자 상세 정보 가져오기 Handle
     */
    private class ThreadGetUserDetailInfo extends Thread {
        // 기본 생성자
        public ThreadGetUserDetailInfo() {
        }

        @Override
        public void run() {
            // The worker thread gets its own Looper before the request; it is quit before the loop
            // at the end, so the thread ends after finish().
            Looper.prepare();
            super.run();

            try {
                // Each request authenticates with the key stored under PrefKeyUserAccessKey, while
                // the app code, app key and develop-mode flag come from coreLogic.
                String accessKey = coreLogic.getPref("PrefKeyUserAccessKey");
                DataCommon.ReturnResult cResult = ApiUtil.GetUserDetailInfo(coreLogic.getsAppCode(), coreLogic.getsAppKey(), accessKey, coreLogic.isbDevelopMode());

                if (cResult != null) {
                    // Only code 0 with a non-null result returns RESULT_OK (-1); a null cResult or
                    // a null result object closes the activity with no result set.
                    if (cResult.code == 0) {
                        JSONObject jsonObject = cResult.result;
                        if (jsonObject != null) {
                            Intent intent = new Intent();
                            // The JSON body travels as a string, so the caller must parse
                            // PARAM_USER_DETAIL_INFO back into a JSONObject.
                            intent.putExtra("PARAM_USER_DETAIL_INFO", jsonObject.toString());
                            intent.putExtra("PARAM_LOGIN_UTIL_TYPE", loginUtilType);
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        // A non-zero code is only printed to standard output; the caller gets no
                        // result and the user sees no message.
                        System.out.println("Code - " + cResult.code + " Message - " + cResult.message);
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

    /***
     * 디바이스 정보 저장 Handle
     */
    private class ThreadSetUserDeviceInfo extends Thread {
        // 기본 생성자
        public ThreadSetUserDeviceInfo() {
        }

        @Override
        public void run() {
            Looper.prepare();
            super.run();

            try {
                String accessKey = coreLogic.getPref("PrefKeyUserAccessKey");
                // Sends the device model, OS version and app package version together with the
                // fixed arguments "" and 1; only the reply's code is read, not its body.
                DataCommon.ReturnResult cResult = ApiUtil.SetUserDeviceInfo(coreLogic.getsAppCode(), coreLogic.getsAppKey(), accessKey, CoreUtil.getDevice(), "", 1, CoreUtil.getOSVersion(), CoreUtil.getPackageVersion(getApplicationContext()), coreLogic.isbDevelopMode());
                if (cResult != null) {
                    if (cResult.code == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("PARAM_LOGIN_UTIL_TYPE", loginUtilType);
                        // On success only the request type is returned, with no payload as in the
                        // detail request.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        System.out.println("Code - " + cResult.code + " Message - " + cResult.message);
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


    /***
     * 기본 정보 저장 Handle
     */
    private class ThreadSetUserBasicInfo extends Thread {
        // 기본 생성자
        public ThreadSetUserBasicInfo() {
        }

        @Override
        public void run() {
            Looper.prepare();
            super.run();

            try {
                String accessKey = coreLogic.getPref("PrefKeyUserAccessKey");
                // Sends the country and language codes taken from the application context; only
                // the result code decides the outcome.
                DataCommon.ReturnResult cResult = ApiUtil.SetUserBasicProfile(coreLogic.getsAppCode(), coreLogic.getsAppKey(), accessKey, CoreUtil.getCountryCode(getApplicationContext()), CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
                if (cResult != null) {
                    if (cResult.code == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("PARAM_LOGIN_UTIL_TYPE", loginUtilType);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        System.out.println("Code - " + cResult.code + " Message - " + cResult.message);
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
}
