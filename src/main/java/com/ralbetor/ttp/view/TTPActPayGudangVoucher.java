/*
 * Runs the Gudang voucher payment screen. It loads the stored payment context from preferences,
 * shows the formatted price and pre-fills the phone field with the most recent number. It also
 * wires the pay, back and terms buttons to listeners that receive this activity. requestPay
 * validates the phone number and both term checkboxes and, when they pass, posts message 70 to
 * resultHandler, which carries the flow on. Setup failures show an error toast and close the
 * screen.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;

public class TTPActPayGudangVoucher extends TTPActBase {

    private TextView priceText;
    private Button payButton;
    EditText phoneInput;
    CheckBox termsOne;
    CheckBox termsTwo;
    String phoneNumber;
    String cpSeq;
    String itemSeq;
    String price;
    String currency;
    String countryCode;
    String payParamExtra;
    String payParamExtraB;
    String payMethodGroup;
    String payMethod;
    String appParam;
    String priceType;
    String paramValue;

    /**
     * Created with this activity when the object is constructed, so it exists before
     * StartTTPActivity runs; requestPay posts message 70 to it.
     */
    final Handler resultHandler = new PayGudangVoucherHandler (this);
    /**
     * Built once at construction and attached to the pay button during setup.
     */
    private View.OnClickListener payClickListener = new PayGudangVoucherSubmitClickListener(this);

    /**
     * StartTTPActivity: Activity 초기화를 수행(데이터 구축 및 화면 구성)
     * results : null
     */
    @Override
    protected void StartTTPActivity() {
        super.StartTTPActivity();

        // Set to empty before the try so these hold defined values even when setup fails partway.
        payParamExtra = "";
        payParamExtraB = "";
        phoneNumber = "";

        try {
            // 저장된 데이터 가져오기
            String payParam = coreLogic.readPref("PayParam");
            String payParamNew = coreLogic.readPref("PayParamNew");
            String payCPName = coreLogic.readPref("PayCPName");
            String payFrom = coreLogic.readPref("PayFrom");

            priceType = coreLogic.readPref("PayPriceType");
            cpSeq = coreLogic.readPref("PayCPSeq");
            itemSeq = coreLogic.readPref("PayItemSeq");
            price = coreLogic.readPref("PayPrice");
            currency = coreLogic.readPref("PayCurrency");
            countryCode = coreLogic.readPref("CountryCode");
            appParam = coreLogic.readPref("AppParam");
            payMethod = coreLogic.readPref("PayMthd");
            payMethodGroup = coreLogic.readPref("PayMthdGrp");
            paramValue = coreLogic.readPref("ParamValue");

            // 화면 구성에 사용되는 객체들 초기화 및 값 세팅
            priceText = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));
            priceText.setText(CoreUtil.formatCurrencyAmount(price, currency));

            phoneInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_phone"));
            findViewById(cTTPView.getIdentifier("ttp_ll_term"));
            termsOne = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
            termsTwo = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
            Button buttonTerms1 = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
            Button buttonTerms2 = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
            payButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
            Button buttonBack = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_title_left"));

            buttonBack.setOnClickListener(new PayGudangVoucherReturnClickListener(this));
            // Pre-fills the last used phone number; the user can still edit it before requestPay
            // reads the field.
            phoneInput.setText(coreLogic.getRecentPhoneNumber());

            // 지급 버튼
            payButton.setOnClickListener(payClickListener);

            // Terms
            buttonTerms1.setOnClickListener(new PayGudangVoucherTerms1ClickListener(this));
            buttonTerms2.setOnClickListener(new PayGudangVoucherTerms2ClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // 입력값 검증 후 결제 요청, 실패시 안내 메시지 출력
    static void requestPay(TTPActPayGudangVoucher voucher) {
        // The field is copied into phoneNumber before validation, so the stored value is the one
        // that was checked.
        voucher.phoneNumber = voucher.phoneInput.getText().toString();
        int messageId;
        // Checks run in order and the first failure wins. An empty phone reports the phone message
        // even when the terms are unchecked. With a phone entered, both boxes must be ticked, so
        // ticking only the first gives the terms message.
        if (CoreUtil.isNull(voucher.phoneNumber)) {
            messageId = voucher.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
        } else if (voucher.termsOne.isChecked() && voucher.termsTwo.isChecked()) {
            messageId = 0;
        } else {
            messageId = voucher.cTTPView.getStringResId("ttp_msg_term_not_agree");
        }
        // Zero marks that every check passed; any other value is a string resource shown as a
        // short toast, and nothing is sent.
        if (messageId == 0) {
            voucher.resultHandler.sendEmptyMessage(70);
        } else {
            Toast.makeText(voucher.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
        }
    }
}
