/*
 * Drives the Happy payment screen. Setup reads the stored payment context and picks the cash entry
 * with pay method "6" from TTPActDigitalMain.itemList. It then pre-fills the saved ID, the recent
 * phone number and the formatted price, and attaches listeners for login, re-inquiry, pay and the
 * two terms buttons. requestLogin and requestPay check the form in a fixed order. Each either
 * shows the first failing message as a toast or posts a message code to resultHandler, which
 * carries the flow on. requestPay also requires inquiryDone, which setup sets to false, so it must
 * become true after setup before payment can be requested.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.data.CartEntry;

/**
 * TTPActPayHappy: Handles the Happy payment screen including login, balance inquiry and payment request.
 */
public class TTPActPayHappy extends TTPActBase {
    private TextView priceText;
    LinearLayout loginLayout;
    EditText idInput;
    EditText passwordInput;
    LinearLayout cashLayout;
    TextView cashLabel;
    Button reinquiryButton;
    String cashCode;
    String cashValue;
    CheckBox saveIdCheck;
    CheckBox termsOne;
    CheckBox termsTwo;
    EditText phoneInput;
    String phoneNumber;
    String cpSeq;
    String itemSeq;
    String price;
    String currency;
    String countryCode;
    String errorMessage;
    String loadingMessage;
    String appParam;
    /**
     * Gate checked by requestPay; set to false in StartTTPActivity.
     */
    boolean inquiryDone;
    String savedPhone;
    ApiResponse payResult;
    /**
     * Receives message 57 or 70 from requestLogin and message 50 from requestPay.
     */
    final Handler resultHandler = new HappyPayHandler(this);

    /**
     * StartTTPActivity: Activity 초기화를 수행(데이터 구축 및 화면 구성)
     * results : null
     */
    @Override
    protected void StartTTPActivity() {
        super.StartTTPActivity();

        // Set before the try so these hold defined values even if setup fails partway.
        errorMessage = "";
        loadingMessage = "";
        inquiryDone = false;
        savedPhone = "";
        phoneNumber = "";

        try {
            // 저장된 데이터 가져오기
            String payParam = coreLogic.readPref("PayParam");
            String payCPName = coreLogic.readPref("PayCPName");
            String priceType = coreLogic.readPref("PayPriceType");
            String payFrom = coreLogic.readPref("PayFrom");
            cpSeq = coreLogic.readPref("PayCPSeq");
            itemSeq = coreLogic.readPref("PayItemSeq");
            price = coreLogic.readPref("PayPrice");
            currency = coreLogic.readPref("PayCurrency");
            countryCode = coreLogic.readPref("CountryCode");
            appParam = coreLogic.readPref("AppParam");

            // This scans the whole list, so if several entries have the pay method "6", the last one
            // wins. If none match, cashCode and cashValue stay unset.
            for (CartEntry entry : TTPActDigitalMain.itemList) {
                // When a match exists, cashCode therefore always ends as "6", and cashValue takes
                // that entry's pay method group.
                if (entry.payMethod.equals("6")) {
                    cashCode = entry.payMethod;
                    cashValue = entry.payMethodGroup;
                }
            }

            // 화면 구성에 사용되는 객체들 초기화 및 값 세팅
            idInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_id"));
            passwordInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_pw"));
            loginLayout = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_login"));
            findViewById(cTTPView.getIdentifier("ttp_ll_term"));
            cashLayout = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_cash"));
            priceText = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));
            cashLabel = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_cash"));
            saveIdCheck = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_save_id"));
            termsOne = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
            termsTwo = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
            Button buttonLogin = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_login"));
            reinquiryButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_reinquiry"));
            Button payButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
            Button buttonTerms1 = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
            Button buttonTerms2 = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
            TextView textInfo = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_info"));
            phoneInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_phone"));
            // Pre-fills the most recent phone number; requestPay reads the field again at pay
            // time.
            phoneInput.setText(coreLogic.getRecentPhoneNumber());

            // Linkify the message
            Linkify.addLinks(textInfo, Linkify.WEB_URLS);

            // Load and set previously entered ID if exists
            idInput.setText(coreLogic.readPref("IDHappy"));
            priceText.setText(CoreUtil.formatCurrencyAmount(price, currency));

            // 로그인 버튼 클릭
            buttonLogin.setOnClickListener(new HappyLoginClickListener(this));
            reinquiryButton.setOnClickListener(new HappyResetClickListener(this));

            // 구매 버튼 클릭
            payButton.setOnClickListener(new HappySubmitClickListener(this));

            // 이용약관 상세보기
            buttonTerms1.setOnClickListener(new Terms1ClickListener(this));
            buttonTerms2.setOnClickListener(new Terms2ClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
            finish();
        }        
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, without calling the superclass handler.
        finish();
    }

    // 아이디/비밀번호 검증 후 로그인 요청
    static void requestLogin(TTPActPayHappy happy) {
        int messageId;
        // Only an exactly empty string fails, so input made of spaces passes. The ID is checked
        // before the password, so when both are empty the ID message is shown.
        if (happy.idInput.getText().toString().equals("")) {
            messageId = happy.cTTPView.getStringResId("ttp_msg_valid_empty_id");
        } else if (happy.passwordInput.getText().toString().equals("")) {
            messageId = happy.cTTPView.getStringResId("ttp_msg_valid_empty_password");
        } else {
            messageId = 0;
        }
        if (messageId == 0) {
            // With valid input, the message code depends on whether an app key is already present:
            // 57 when it is, 70 when it is not.
            if (happy.coreLogic.hasAppKey()) {
                happy.resultHandler.sendEmptyMessage(57);
            } else {
                happy.resultHandler.sendEmptyMessage(70);
            }
        } else {
            Toast.makeText(happy.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
        }
    }

    // 입력값, 조회 여부, 약관 동의 검증 후 결제 요청
    static void requestPay(TTPActPayHappy happy) {
        // Copied before validation, so the stored number is the one that was checked.
        happy.phoneNumber = happy.phoneInput.getText().toString();
        int messageId;
        // Five checks run in order and the first failure is reported: ID, password, inquiryDone,
        // phone, then both terms. Example: with ID and password entered but inquiryDone false, the
        // inquiry message is shown even if the phone is empty and no term is ticked.
        if (happy.idInput.getText().toString().equals("")) {
            messageId = happy.cTTPView.getStringResId("ttp_msg_valid_empty_id");
        } else if (happy.passwordInput.getText().toString().equals("")) {
            messageId = happy.cTTPView.getStringResId("ttp_msg_valid_empty_password");
        } else if (!happy.inquiryDone) {
            messageId = happy.cTTPView.getStringResId("ttp_msg_valid_inquiry");
        } else if (CoreUtil.isNull(happy.phoneNumber)) {
            messageId = happy.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
        } else if (happy.termsOne.isChecked() && happy.termsTwo.isChecked()) {
            messageId = 0;
        } else {
            messageId = happy.cTTPView.getStringResId("ttp_msg_term_not_agree");
        }
        // Message 50 is posted only when all five checks pass; otherwise nothing is sent.
        if (messageId == 0) {
            happy.resultHandler.sendEmptyMessage(50);
        } else {
            Toast.makeText(happy.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
        }
    }
}
