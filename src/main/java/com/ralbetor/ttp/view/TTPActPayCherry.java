/*
 * Runs a payment screen that needs only a phone number and agreement to two terms.
 * StartTTPActivity clears state, reads payment values including PayPriceType from stored
 * preferences, shows the formatted price and wires the pay, terms and title-left buttons to
 * listener classes built with this activity. requestPay then checks the phone number and terms and
 * either toasts the first failure or posts a code to messageHandler.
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

public class TTPActPayCherry extends TTPActBase {

    private TextView priceView;
    CheckBox term1Check, term2Check;
    EditText phoneInput;
    private Button payButton;

    String errorMessage;
    String loadingMessage;
    String phoneNumber;
    String payPriceType;

    String cpSeq, itemSeq, price, currency, countryCode, appParam, payMethod, payMethodGroup, paramValue;
    /**
     * Receives the code posted by requestPay; it is constructed with this activity.
     */
    final Handler messageHandler = new PayCherryHandler(this);

    /**
     * Created once per activity instance and attached to the pay button in StartTTPActivity.
     */
    private View.OnClickListener payClickListener = new PayCherrySubmitClickListener(this);

    @Override
    protected void StartTTPActivity() {
        super.StartTTPActivity();
        // These resets sit outside the try, so they happen even when setup later fails.
        errorMessage = "";
        loadingMessage = "";
        phoneNumber = "";

        try {
            coreLogic.readPref("PayParam");
            coreLogic.readPref("PayParamNew");
            coreLogic.readPref("PayCPName");
            coreLogic.readPref("PayFrom");
            payPriceType = coreLogic.readPref("PayPriceType");
            cpSeq = coreLogic.readPref("PayCPSeq");
            itemSeq = coreLogic.readPref("PayItemSeq");
            price = coreLogic.readPref("PayPrice");
            currency = coreLogic.readPref("PayCurrency");
            countryCode = coreLogic.readPref("CountryCode");
            appParam = coreLogic.readPref("AppParam");
            payMethod = coreLogic.readPref("PayMthd");
            payMethodGroup = coreLogic.readPref("PayMthdGrp");
            paramValue = coreLogic.readPref("ParamValue");

            priceView = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));
            // The price text is set right after its view is found; a missing view throws here and
            // ends setup through the catch.
            priceView.setText(CoreUtil.formatCurrencyAmount(price, currency));
            phoneInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_phone"));
            findViewById(cTTPView.getIdentifier("ttp_ll_term"));
            term1Check = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
            term2Check = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
            Button term1Button = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
            Button term2Button = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
            payButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_pay"));

            Button btn_left = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_title_left"));
            btn_left.setOnClickListener(new PayCherryReturnClickListener(this));

            // Prefills the most recently used phone number from coreLogic.
            phoneInput.setText(coreLogic.getRecentPhoneNumber());
            payButton.setOnClickListener(payClickListener);
            term1Button.setOnClickListener(new PayCherryTerms1ClickListener(this));
            term2Button.setOnClickListener(new PayCherryTerms2ClickListener(this));
        } catch (Exception e) {
            // Any setup failure shows a generic error toast and closes the screen.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // Checks the phone number and terms, then lets the handler start the payment; shows a message otherwise.
    static void requestPay(TTPActPayCherry activity) {
        // Stored before the checks, so the field keeps the typed number even when a check fails.
        activity.phoneNumber = activity.phoneInput.getText().toString();
        // The phone number is checked before the terms, so when both are wrong only the phone
        // message shows; 0 means pass, since Android never assigns resource ID 0.
        int errorMessage;
        if (CoreUtil.isNull(activity.phoneNumber)) {
            errorMessage = activity.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
        } else if (activity.term1Check.isChecked() && activity.term2Check.isChecked()) {
            errorMessage = 0;
        } else {
            errorMessage = activity.cTTPView.getStringResId("ttp_msg_term_not_agree");
        }
        if (errorMessage == 0) {
            activity.messageHandler.sendEmptyMessage(70);
        } else {
            Toast.makeText(activity.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

}
