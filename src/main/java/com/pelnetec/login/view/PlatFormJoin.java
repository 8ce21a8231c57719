/*
 * Runs a sign-up screen where a user picks an ID and password and registers them through
 * ApiJoin.PlatFormJoin. Three text watchers keep per-field length flags and attach the submit
 * click listener only while all three hold. A click runs validJoin, which checks for empty fields
 * and a password mismatch before posting JOIN. mHandler starts ThreadJoin and, on its messages,
 * shows or hides the loading dialog and re-enables the submit area. The thread closes the screen
 * with a success dialog when the reply carries a uid; otherwise the user stays and can try again.
 */
package com.pelnetec.login.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetec.login.api.ApiJoin;
import com.pelnetec.login.core.CoreUtil;
import com.pelnetec.login.data.DataCommon;

import org.json.JSONObject;

public class PlatFormJoin extends LoginBase {

    EditText etJoinId;

    EditText etJoinPassword;

    EditText etJoinPasswordConfirm;

    /**
     * Clickable wrapper of the submit button: the text watchers attach and remove its click
     * listener, while enabledButton and disabledButton toggle its enabled state.
     */
    LinearLayout llJoinSubmitWrap;

    TextView tvJoinSubmit;

    // 회원가입에 사용하는 로그인 타입 등록
    String sJoinAccountType;

    // 회원가입 버튼 활성화 여부를 결정하기 위한 체크 플래그
    boolean isIdLengthValid, isPwdLengthValid, isPwdConfirmLengthValid;

    // 메시지 파라미터
    String sMsgLoading;

    /***
     * form control
     */
    TextWatcher idTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The ID must be 4 to 12 characters. For example, typing a fourth character sets the
            // flag, but the button turns on only if both password fields already hold 6 to 25
            // characters; deleting back to 3 removes the listener and greys the text whatever the
            // other fields hold.
            if (s.toString().length() >= 4 && s.toString().length() <= 12) {
                isIdLengthValid = true;

                if (isIdLengthValid && isPwdLengthValid && isPwdConfirmLengthValid) {
                    llJoinSubmitWrap.setOnClickListener(joinSubmitOnClickListener);
                    tvJoinSubmit.setTextColor(getResources().getColor(cLoginView.getRColor("zepe_white")));
                }
            } else {
                isIdLengthValid = false;
                llJoinSubmitWrap.setOnClickListener(null);
                tvJoinSubmit.setTextColor(getResources().getColor(cLoginView.getRColor("zepe_btn_disabled")));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher pwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The password must be 6 to 25 characters; a 26th character disables the button even
            // when the other two flags are true.
            if (s.toString().length() >= 6 && s.toString().length() <= 25) {
                isPwdLengthValid = true;

                if (isIdLengthValid && isPwdLengthValid && isPwdConfirmLengthValid) {
                    llJoinSubmitWrap.setOnClickListener(joinSubmitOnClickListener);
                    tvJoinSubmit.setTextColor(getResources().getColor(cLoginView.getRColor("zepe_white")));
                }
            } else {
                isPwdLengthValid = false;
                llJoinSubmitWrap.setOnClickListener(null);
                tvJoinSubmit.setTextColor(getResources().getColor(cLoginView.getRColor("zepe_btn_disabled")));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher pwdConfirmTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The confirm field uses the same 6 to 25 range, but only its length is checked here;
            // whether it matches the password is checked later in validJoin.
            if (s.toString().length() >= 6 && s.toString().length() <= 25) {
                isPwdConfirmLengthValid = true;

                if (isIdLengthValid && isPwdLengthValid && isPwdConfirmLengthValid) {
                    llJoinSubmitWrap.setOnClickListener(joinSubmitOnClickListener);
                    tvJoinSubmit.setTextColor(getResources().getColor(cLoginView.getRColor("zepe_white")));
                }
            } else {
                isPwdConfirmLengthValid = false;
                llJoinSubmitWrap.setOnClickListener(null);
                tvJoinSubmit.setTextColor(getResources().getColor(cLoginView.getRColor("zepe_btn_disabled")));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void startActivity() {
        super.startActivity();
        try {
            sJoinAccountType = "1";

            // Views are found by resource name; if a lookup or cast throws, the catch below shows
            // the error toast and closes the screen.
            etJoinId = (EditText) findViewById(cLoginView.getRID("zepe_et_join_id"));
            etJoinPassword = (EditText) findViewById(cLoginView.getRID("zepe_et_join_password"));
            etJoinPasswordConfirm = (EditText) findViewById(cLoginView.getRID("zepe_et_join_password_confirm"));
            llJoinSubmitWrap = (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_join_submit_wrap"));
            tvJoinSubmit = (TextView) findViewById(cLoginView.getRID("zepe_tv_join_submit"));

            etJoinId.addTextChangedListener(idTextWatcher);
            etJoinPassword.addTextChangedListener(pwdTextWatcher);
            etJoinPasswordConfirm.addTextChangedListener(pwdConfirmTextWatcher);

            // setFilters replaces any filters already on a field, so each field keeps only
            // CoreUtil.filterAlphaNum.
            etJoinId.setFilters(new InputFilter[]{CoreUtil.filterAlphaNum});
            etJoinPassword.setFilters(new InputFilter[]{CoreUtil.filterAlphaNum});
            etJoinPasswordConfirm.setFilters(new InputFilter[]{CoreUtil.filterAlphaNum});
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, cLoginView.getRString("zepe_msg_error_set_data"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /***
     * 회원가입 버튼 활성화 / 비활성화
     */
    private void enabledButton() {
        llJoinSubmitWrap.setEnabled(true);
        tvJoinSubmit.setEnabled(true);
    }

    private void disabledButton() {
        // A disabled wrapper does not fire its click listener, so no second join can start while a
        // request is in flight.
        llJoinSubmitWrap.setEnabled(false);
        tvJoinSubmit.setEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /***
     * 회원가입 버튼 클릭 리스너
     */
    private View.OnClickListener joinSubmitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            validJoin();
        }
    };

    /***
     * 회원가입 유효성 처리 함수
     */
    private void validJoin() {
        // Zero means no error, since it is never a valid resource id; a failed check stores the
        // string id of its message.
        int errorMsg = 0;

        // 0. 아이디, 비밀번호 Empty 체크
        if (CoreUtil.isNull(etJoinId.getText().toString())) {
            errorMsg = cLoginView.getRString("zepe_msg_valid_empty_join_id");
        } else if (CoreUtil.isNull(etJoinPassword.getText().toString())) {
            errorMsg = cLoginView.getRString("zepe_msg_valid_empty_join_password");
        } else if (CoreUtil.isNull(etJoinPasswordConfirm.getText().toString())) {
            // An empty confirm field reuses the empty-password message.
            errorMsg = cLoginView.getRString("zepe_msg_valid_empty_join_password");
        } else if (!etJoinPassword.getText().toString().equals(etJoinPasswordConfirm.getText().toString())) {
            // For example, password abc123 with confirm abc124 stops here with the confirm
            // message; lengths are not rechecked because the listener is attached only while the
            // watchers' ranges hold.
            errorMsg = cLoginView.getRString("zepe_msg_valid_check_join_password_confirm");
        }


        // 3. 입력 정보 유효성 처리
        if (errorMsg == 0) {
            // The button stays disabled during the request and comes back only when the thread
            // posts SET_ENABLED_JOIN_WRAP; on success it stays disabled.
            disabledButton();
            mHandler.sendEmptyMessage(HandleMsg.JOIN);
        } else {
            enabledButton();
            CoreUtil.showMessageDialog(this, getResources().getString(errorMsg));
        }
    }

    /***
     * Handler 모음
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog and the button state change here, on the handler's thread;
            // ThreadJoin reaches them only by posting these messages.
            switch (msg.what) {
                case HandleMsg.JOIN:
                    ThreadJoin cThreadJoin = new ThreadJoin();
                    cThreadJoin.start();
                    break;

                case HandleMsg.SET_ENABLED_JOIN_WRAP:
                    enabledButton();
                    break;

                case HandleMsg.SHOW_LOADING:
                    // sMsgLoading must be set before SHOW_LOADING is posted; ThreadJoin does this
                    // so the dialog shows the join message.
                    pdLoading = ProgressDialog.show(PlatFormJoin.this, null, sMsgLoading, true);
                    break;

                case HandleMsg.HIDE_LOADING:
                    if (pdLoading != null) {
                        pdLoading.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /***
     * Activity Destroy
     */
    @Override
    protected void onDestroy() {
        // Dismisses a loading dialog that is still showing when the screen is destroyed, before
        // the superclass tears down.
        if (pdLoading != null) {
            pdLoading.dismiss();
        }
        super.onDestroy();
    }

    /***
     * 회원가입 요청 핸들러
     */
    private class ThreadJoin extends Thread {
        // 기본 생성자
        public ThreadJoin() {
        }

        @Override
        public void run() {
            Looper.prepare();
            super.run();

            sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_join");
            mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);

            try {
                // The typed ID and password are sent along with the device language code.
                String id = etJoinId.getText().toString();
                String password = etJoinPassword.getText().toString();

                DataCommon.ReturnResult cResult = ApiJoin.PlatFormJoin(coreLogic.getsAppCode(), coreLogic.getsAppKey(), id, password, CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
                if (cResult != null) {
                    if (cResult.code == 0) {
                        JSONObject jsonObject = cResult.result;
                        if (jsonObject != null) {
                            // getString throws JSONException when uid is missing; the catch then
                            // re-enables the button without showing any message.
                            String uid = jsonObject.getString("uid");

                            if (!CoreUtil.isNull(uid)) {
                                CoreUtil.showMessageDialogAndFinish(PlatFormJoin.this, getResources().getString(cLoginView.getRString("zepe_msg_user_register_success")));
                                // Returning here skips the error dialog below, but the finally
                                // block still posts HIDE_LOADING.
                                return;
                            }
                        }
                    } else {
                        // A non-zero code shows the server's own message, and the check below is
                        // skipped because the code is not 0.
                        CoreUtil.showMessageDialog(PlatFormJoin.this, cResult.message);
                        mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
                    }
                }
                // No reply, or a success code without a uid: nothing was joined, so the user is told
                // and the button is turned back on.
                if (cResult == null || cResult.code == 0) {
                    CoreUtil.showMessageDialog(PlatFormJoin.this, getResources().getString(cLoginView.getRString("zepe_signin_other_error")));
                    mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
            } finally {
                // Runs on every path, including the success return and exceptions, so the loading
                // dialog is always asked to close.
                mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
            }

            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }
}
