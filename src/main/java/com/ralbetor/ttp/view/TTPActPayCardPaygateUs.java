/*
 * Runs an overseas card payment screen where the user picks a card brand, types the card number,
 * holder name and CVC, chooses an expiry month and year, and accepts two terms. StartTTPActivity
 * clears the card fields, loads payment values from stored preferences and fills the three
 * spinners. It attaches a selection listener to each spinner and a text watcher to the card number
 * field, all constructed with this activity. requestPay reads the text fields, checks every value
 * in a fixed order and either toasts the first failure or posts a code to messageHandler.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class TTPActPayCardPaygateUs extends TTPActBase {
    EditText cardNumberInput;
    EditText nameInput;
    EditText cvcInput;
    Spinner cardTypeSpinner;
    Spinner expiryMonthSpinner;
    Spinner expiryYearSpinner;
    EditText phoneInput;
    CheckBox term1Check, term2Check;
    private TextView priceView;

    private AdapterView.OnItemSelectedListener cardTypeListener = new CardTypeSelectListener(this);
    private AdapterView.OnItemSelectedListener expiryMonthListener = new ExpMonthSelectListener(this);
    private AdapterView.OnItemSelectedListener expiryYearListener = new ExpYearSelectListener(this);
    final Handler messageHandler = new PayCardHandler(this);

    String pendingToken;
    String pendingMemo;
    String pendingRegion;

    /**
     * Maps each card brand label to its code; it has four entries, matching the spinner labels.
     */
    Map cardCodeMap;
    String cardNumber;
    String cardHolderName;
    /**
     * Cleared at start; requestPay never sets these itself and only checks that CoreUtil.isNull
     * reports neither as null.
     */
    String expiryMonth;
    String expiryYear;
    String cvcCode;
    String phoneNumber;

    String cpSeq, itemSeq, price, currency, countryCode, appParam, payMethod, payMethodGroup, paramValue;

    @Override
    protected void StartTTPActivity() {
        super.StartTTPActivity();

        pendingRegion = "";
        pendingMemo = "";
        pendingToken = "";
        // A TreeMap keeps its keys sorted, but spinner positions come from cardCodeList, not from
        // this map.
        cardCodeMap = new TreeMap();
        cardNumber = "";
        cardHolderName = "";
        expiryMonth = "";
        expiryYear = "";
        cvcCode = "";
        phoneNumber = "";

        try {
            coreLogic.readPref("PayParam");
            cpSeq = coreLogic.readPref("PayCPSeq");
            coreLogic.readPref("PayCPName");
            price = coreLogic.readPref("PayPrice");
            coreLogic.readPref("PayFrom");
            appParam = coreLogic.readPref("AppParam");
            coreLogic.readPref("PayPriceType");
            cpSeq = coreLogic.readPref("PayCPSeq");
            itemSeq = coreLogic.readPref("PayItemSeq");
            price = coreLogic.readPref("PayPrice");
            currency = coreLogic.readPref("PayCurrency");
            countryCode = coreLogic.readPref("CountryCode");
            appParam = coreLogic.readPref("AppParam");
            payMethod = coreLogic.readPref("PayMthd");
            payMethodGroup = coreLogic.readPref("PayMthdGrp");
            paramValue = coreLogic.readPref("ParamValue");

//        init ui component
            cardTypeSpinner = (Spinner) findViewById(cTTPView.getIdentifier("ttp_sp_card_type"));
            cardNumberInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_card_number1"));
            nameInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_name"));
            cvcInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_card_cvc"));
            expiryMonthSpinner = (Spinner) findViewById(cTTPView.getIdentifier("ttp_sp_card_expiry_month"));
            expiryYearSpinner = (Spinner) findViewById(cTTPView.getIdentifier("ttp_sp_card_expiry_year"));
            findViewById(cTTPView.getIdentifier("ttp_ll_term"));
            term1Check = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
            term2Check = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
            priceView = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));
            phoneInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_phone"));
            Button term1Button = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
            Button term2Button = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
            Button payButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_pay"));

            Button btn_left = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_title_left"));
            btn_left.setOnClickListener(new PayCardReturnClickListener(this));

            priceView.setText(CoreUtil.formatCurrencyAmount(price, currency));

//        // init spinner card type
            cardCodeMap.put("VISA", "2Z0");
            cardCodeMap.put("MASTER", "2YO");
            cardCodeMap.put("JCB", "2JO");
            cardCodeMap.put("AMEX", "2AO");

            // Spinner positions follow this order. The saved LatelyUsePayCardUS value is a
            // position into it, kept under a key separate from the LatelyUsePayCard key used by
            // TTPActPayCardPaygate.
            String cardCodeList[] = {"VISA", "MASTER", "JCB", "AMEX"};

            ArrayAdapter adapter = new ArrayAdapter(this, cTTPView.getLayoutResId("ttp_control_spinner_text"), cardCodeList);
            adapter.setDropDownViewResource(cTTPView.getLayoutResId("ttp_control_spinner_item"));
            cardTypeSpinner.setAdapter(adapter);
            // A non-numeric saved value makes parseInt throw, and the catch below closes the
            // screen.
            if (!CoreUtil.isNull(coreLogic.readPref("LatelyUsePayCardUS")))
                cardTypeSpinner.setSelection(Integer.parseInt(coreLogic.readPref("LatelyUsePayCardUS")));
            cardTypeSpinner.setOnItemSelectedListener(cardTypeListener);

//        // init spinner expiry month
            String cardMonthList[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
            ArrayAdapter monthAdapter = new ArrayAdapter(this, cTTPView.getLayoutResId("ttp_control_spinner_text"), cardMonthList);
            monthAdapter.setDropDownViewResource(cTTPView.getLayoutResId("ttp_control_spinner_item"));
            expiryMonthSpinner.setAdapter(monthAdapter);
            expiryMonthSpinner.setOnItemSelectedListener(expiryMonthListener);

//        // init spinner year
            int year = Calendar.getInstance().get(Calendar.YEAR);
            String cardYearList[] = new String[12];
            int idx = 0;
            for (int i = year; i < year + 12; i++) {
                cardYearList[idx] = "" + i;
                idx++;
            }
            ArrayAdapter yearAdapter = new ArrayAdapter(this, cTTPView.getLayoutResId("ttp_control_spinner_text"), cardYearList);
            yearAdapter.setDropDownViewResource(cTTPView.getLayoutResId("ttp_control_spinner_item"));
            expiryYearSpinner.setAdapter(yearAdapter);
            expiryYearSpinner.setOnItemSelectedListener(expiryYearListener);

            phoneInput.setText(coreLogic.getRecentPhoneNumber());
            payButton.setOnClickListener(new PayCardSubmitClickListener(this));
            term1Button.setOnClickListener(new PayCardTerms1ClickListener(this));
            term2Button.setOnClickListener(new PayCardTerms2ClickListener(this));
            // Watches edits to the card number; requestPay removes any dashes from the text before
            // it checks the length.
            cardNumberInput.addTextChangedListener(new CardNumberFormatWatcher(this));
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

    // Checks the card data, phone number and terms, then lets the handler start the payment; shows a message otherwise.
    static void requestPay(TTPActPayCardPaygateUs activity) {
        // All four values are stored on the activity before any check runs, so they are set even
        // when validation fails.
        activity.cardNumber = activity.cardNumberInput.getText().toString();
        // Dashes are removed first, so "1234-5678-9012" counts as 12 characters and passes the
        // length check, while "1234-5678-901" counts 11 and fails.
        activity.cardNumber = activity.cardNumber.replaceAll("-", "");
        activity.cardHolderName = activity.nameInput.getText().toString();
        activity.cvcCode = activity.cvcInput.getText().toString();
        activity.phoneNumber = activity.phoneInput.getText().toString();
        int errorMessage;
        // Only the length is checked here, not whether the characters are digits.
        if (activity.cardNumber.length() < 12) {
            errorMessage = activity.cTTPView.getStringResId("ttp_msg_valid_wrong_card_number");
        } else if (!CoreUtil.isNull(activity.expiryMonth) && !CoreUtil.isNull(activity.expiryYear)) {
            // The CVC needs at least three characters; longer values pass.
            if (activity.cvcCode.length() < 3) {
                errorMessage = activity.cTTPView.getStringResId("ttp_msg_valid_wrong_card_cvs");
            } else if (CoreUtil.isNull(activity.cardHolderName)) {
                errorMessage = activity.cTTPView.getStringResId("ttp_msg_valid_empty_name");
            } else if (CoreUtil.isNull(activity.phoneNumber)) {
                errorMessage = activity.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
            } else if (activity.term1Check.isChecked() && activity.term2Check.isChecked()) {
                errorMessage = 0;
            } else {
                errorMessage = activity.cTTPView.getStringResId("ttp_msg_term_not_agree");
            }
        } else {
            errorMessage = activity.cTTPView.getStringResId("ttp_msg_valid_wrong_card_expiry");
        }
        // 0 means no error, since Android never assigns resource ID 0.
        if (errorMessage == 0) {
            activity.messageHandler.sendEmptyMessage(70);
        } else {
            Toast.makeText(activity.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accepts partial card-number text in one of three forms: up to four digits; one or more
     * four-digit groups each ending in a dash; or repeats of four digits, a dash and up to four
     * digits, such as "1234-5678".
     */
    static final Pattern sCreditCardNumberPattern = Pattern.compile("([0-9]{0,4})|([0-9]{4}-)+|([0-9]{4}-[0-9]{0,4})+");
}
