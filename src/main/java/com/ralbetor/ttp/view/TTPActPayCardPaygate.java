/*
 * Runs a card payment screen where the user picks a card issuer from a spinner, enters a phone
 * number and accepts two terms. StartTTPActivity resets state, loads payment values from stored
 * preferences, takes the cart entry with pay method "21", fills the issuer spinner and restores
 * the last chosen position. requestPay checks only the phone number and the terms, then posts a
 * code to messageHandler. The issuer label-to-code table stays in the package-visible cardCodeMap
 * field.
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
import com.ralbetor.ttp.data.CartEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class TTPActPayCardPaygate extends TTPActBase {
    String errorMessage;
    String loadingMessage;
    Spinner cardTypeSpinner;
    EditText phoneInput;
    String phoneNumber;
    String pendingExtra;

    String cpSeq, itemSeq, price, currency, countryCode, appParam;
    String digitalKey;
    String digitalValue;
    CheckBox term1Check, term2Check;
    private TextView priceView;

    /**
     * Reacts to issuer spinner changes; it is attached only after the saved position has been
     * restored.
     */
    private AdapterView.OnItemSelectedListener cardTypeListener = new CardPaygateItemSelectedListener(this);
    /**
     * Maps each spinner label to its issuer code; two labels share the code "610".
     */
    Map cardCodeMap;
    final Handler messageHandler = new CardPaygateMessageHandler(this);

    @Override
    protected void StartTTPActivity() {
        super.StartTTPActivity();
        errorMessage = "";
        loadingMessage = "";
        pendingExtra = "";
        phoneNumber = "";
        cardCodeMap = new TreeMap();

        try {
            coreLogic.readPref("PayParam");
            coreLogic.readPref("PayCPName");
            coreLogic.readPref("PayFrom");
            appParam = coreLogic.readPref("AppParam");
            coreLogic.readPref("PayPriceType");
            cpSeq = coreLogic.readPref("PayCPSeq");
            itemSeq = coreLogic.readPref("PayItemSeq");
            price = coreLogic.readPref("PayPrice");
            currency = coreLogic.readPref("PayCurrency");
            countryCode = coreLogic.readPref("CountryCode");
            appParam = coreLogic.readPref("AppParam");
            // Scans every cart entry; the last one with pay method "21" sets both fields, and if
            // there is none they stay null.
            for (CartEntry item : TTPActDigitalMain.itemList) {
                if (item.payMethod.equals("21")) {
                    digitalKey = item.payMethod;
                    digitalValue = item.payMethodGroup;
                }
            }

            cardTypeSpinner = (Spinner) findViewById(cTTPView.getIdentifier("ttp_sp_card_type"));
            findViewById(cTTPView.getIdentifier("ttp_ll_term"));
            term1Check = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
            term2Check = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
            priceView = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));
            phoneInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_phone"));
            Button term1Button = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
            Button term2Button = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
            Button payButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
            priceView.setText(CoreUtil.formatCurrencyAmount(price, currency));

            cardCodeMap = new HashMap();
            // The keys are the same strings as the spinner labels in cardCodeList below.
            cardCodeMap.put("비씨(BC)카드", "310");
            cardCodeMap.put("국민(KB)카드", "110");
            cardCodeMap.put("우리카드", "913");
            cardCodeMap.put("삼성카드", "510");
            cardCodeMap.put("현대카드", "610");
            cardCodeMap.put("하나SK카드", "916");
            cardCodeMap.put("씨티카드", "923");
            cardCodeMap.put("외환카드", "210");
            cardCodeMap.put("신한(LG)카드", "410");
            cardCodeMap.put("롯데카드", "710");
            cardCodeMap.put("농협(NH)카드", "912");
            cardCodeMap.put("광주카드", "918");
            cardCodeMap.put("전북카드", "920");
            cardCodeMap.put("수협카드", "925");
            cardCodeMap.put("신협(현대)카드", "610");
            cardCodeMap.put("제주카드", "921");
            cardCodeMap.put("삼성올앳카드", "511");

            // This order fixes the spinner positions, and the LatelyUsePayCard preference is read
            // back as a position, so reordering the array changes which issuer a saved value
            // selects. Example: a saved "3" selects the fourth label, 삼성카드.
            String cardCodeList[] = {"비씨(BC)카드", "국민(KB)카드", "우리카드", "삼성카드", "현대카드", "하나SK카드", "씨티카드", "외환카드",
                    "신한(LG)카드", "롯데카드", "농협(NH)카드", "광주카드", "전북카드", "수협카드", "신협(현대)카드", "제주카드", "삼성올앳카드"};

            // The closed spinner and its dropdown rows use two different layouts, looked up by
            // name.
            ArrayAdapter adapter = new ArrayAdapter(this, cTTPView.getLayoutResId("ttp_control_spinner_text"), cardCodeList);
            adapter.setDropDownViewResource(cTTPView.getLayoutResId("ttp_control_spinner_item"));
            cardTypeSpinner.setAdapter(adapter);
            // A non-numeric saved value makes parseInt throw, which the catch below turns into the
            // error toast and closes the screen.
            if (!CoreUtil.isNull(coreLogic.readPref("LatelyUsePayCard")))
                cardTypeSpinner.setSelection(Integer.parseInt(coreLogic.readPref("LatelyUsePayCard")));
            cardTypeSpinner.setOnItemSelectedListener(cardTypeListener);
            phoneInput.setText(coreLogic.getRecentPhoneNumber());

            payButton.setOnClickListener(new CardPaygatePayListener(this));
            term1Button.setOnClickListener(new CardPaygateTerms1Listener(this));
            term2Button.setOnClickListener(new CardPaygateTerms2Listener(this));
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
    static void requestPay(TTPActPayCardPaygate activity) {
        // Stored on the activity before checking, so the field holds the typed number whatever the
        // outcome.
        activity.phoneNumber = activity.phoneInput.getText().toString();
        // 0 means no error, since Android resource IDs are never 0. The issuer choice is not
        // checked here; only the phone number and then the terms are, in that order.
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

    private static final Pattern sCreditCardNumberPattern = Pattern.compile("([0-9]{0,4})|([0-9]{4}-)+|([0-9]{4}-[0-9]{0,4})+");
}
