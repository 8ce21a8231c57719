/*
 * Runs a payment screen that asks for a login ID and password, a lookup step, a phone number and
 * agreement to two terms before a payment starts. StartTTPActivity resets per-screen state, reads
 * payment values from stored preferences, picks the cart entry with pay method "5", binds the
 * views and gives each button a listener built with this activity. The static requestLogin and
 * requestPay read the shared view fields, check them in a fixed order and either toast the first
 * failing rule or post a message code to messageHandler, which continues the flow. requestPay will
 * not proceed until inquiryDone is true.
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

public class TTPActPayBook extends TTPActBase {

    private TextView priceView;
    CheckBox term1Check, term2Check;
    EditText idInput, passwordInput, phoneInput;
    LinearLayout loginLayout;
    LinearLayout cashLayout;
    TextView cashView;
    CheckBox saveIdCheck;
    Button reinquiryButton;
    ApiResponse payResult;

    String pendingData;
    String pendingText;
    /**
     * Starts false on each StartTTPActivity; while it stays false, requestPay rejects payment with
     * the inquiry message.
     */
    boolean inquiryDone;

    String digitalKey;
    String digitalValue;
    String pendingAccount;
    String phoneNumber;

    String cpSeq, itemSeq, price, currency, countryCode, appParam;
    /**
     * Receives the codes posted by requestLogin and requestPay; it is constructed with this
     * activity.
     */
    final Handler messageHandler = new PayBookHandler(this);

    @Override
    protected void StartTTPActivity() {
        super.StartTTPActivity();
        // These resets run before the try block, so they hold even when setup fails and the screen
        // closes.
        pendingData = "";
        pendingText = "";
        inquiryDone = false;
        pendingAccount = "";
        phoneNumber = "";

        try {
            coreLogic.readPref("PayParam");
            coreLogic.readPref("PayCPName");
            coreLogic.readPref("PayFrom");
            cpSeq = coreLogic.readPref("PayCPSeq");
            itemSeq = coreLogic.readPref("PayItemSeq");
            price = coreLogic.readPref("PayPrice");
            currency = coreLogic.readPref("PayCurrency");
            countryCode = coreLogic.readPref("CountryCode");
            appParam = coreLogic.readPref("AppParam");

            // Every entry is checked, so when several have pay method "5" the last one wins; if
            // none does, digitalKey and digitalValue stay null. A null payMethod throws here and
            // lands in the catch below.
            for (CartEntry item : TTPActDigitalMain.itemList) {
                if (item.payMethod.equals("5")) {
                    digitalKey = item.payMethod;
                    digitalValue = item.payMethodGroup;
                }
            }

            idInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_id"));
            passwordInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_pw"));
            loginLayout = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_login"));
            findViewById(cTTPView.getIdentifier("ttp_ll_term"));
            cashLayout = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_cash"));
            priceView = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));
            cashView = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_cash"));
            saveIdCheck = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_save_id"));
            term1Check = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
            term2Check = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
            Button loginButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_login"));
            reinquiryButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_reinquiry"));
            Button payButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
            Button term1Button = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
            Button term2Button = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
            TextView infoText = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_info"));
            phoneInput = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_phone"));

            // Prefills the most recent phone number from coreLogic and the ID stored under the
            // IDBook preference.
            phoneInput.setText(coreLogic.getRecentPhoneNumber());
            Linkify.addLinks(infoText, Linkify.WEB_URLS);
            idInput.setText(coreLogic.readPref("IDBook"));

            // Shows the PayPrice value in the format CoreUtil chooses for the PayCurrency value.
            priceView.setText(CoreUtil.formatCurrencyAmount(price, currency));
            loginButton.setOnClickListener(new PayBookLoginClickListener(this));
            reinquiryButton.setOnClickListener(new PayBookResetClickListener(this));
            payButton.setOnClickListener(new PayBookPayClickListener(this));
            term1Button.setOnClickListener(new PayBookTerms1ClickListener(this));
            term2Button.setOnClickListener(new PayBookTerms2ClickListener(this));
        } catch (Exception e) {
            // Any failure above, such as a missing view giving a NullPointerException, shows a
            // generic error toast and closes the screen instead of leaving it half wired.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    // Checks the login fields, then lets the handler continue; shows a message otherwise.
    static void requestLogin(TTPActPayBook activity) {
        // Holds a string resource ID; 0 means no error, which works because Android never assigns
        // 0 as a resource ID.
        int errorMessage;
        if (activity.idInput.getText().toString().equals("")) {
            errorMessage = activity.cTTPView.getStringResId("ttp_msg_valid_empty_id");
        } else if (activity.passwordInput.getText().toString().equals("")) {
            errorMessage = activity.cTTPView.getStringResId("ttp_msg_valid_empty_password");
        } else {
            errorMessage = 0;
        }
        if (errorMessage == 0) {
            // Valid input goes to the handler with one of two codes, chosen by whether coreLogic
            // already holds an app key.
            if (activity.coreLogic.hasAppKey()) {
                activity.messageHandler.sendEmptyMessage(57);
            } else {
                activity.messageHandler.sendEmptyMessage(70);
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    // Checks all payment fields, then lets the handler start the payment; shows a message otherwise.
    static void requestPay(TTPActPayBook activity) {
        // Stored before validation, so the field holds the typed number even when a check fails.
        activity.phoneNumber = activity.phoneInput.getText().toString();
        int errorMessage;
        // Checks run in this order and only the first failure is reported: empty ID, empty
        // password, inquiry not done, a phone number that CoreUtil.isNull flags, then terms. For
        // example, an empty password with unticked terms shows only the password message.
        if (activity.idInput.getText().toString().equals("")) {
            errorMessage = activity.cTTPView.getStringResId("ttp_msg_valid_empty_id");
        } else if (activity.passwordInput.getText().toString().equals("")) {
            errorMessage = activity.cTTPView.getStringResId("ttp_msg_valid_empty_password");
        } else if (!activity.inquiryDone) {
            errorMessage = activity.cTTPView.getStringResId("ttp_msg_valid_inquiry");
        } else if (CoreUtil.isNull(activity.phoneNumber)) {
            errorMessage = activity.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
        } else if (activity.term1Check.isChecked() && activity.term2Check.isChecked()) {
            errorMessage = 0;
        } else {
            errorMessage = activity.cTTPView.getStringResId("ttp_msg_term_not_agree");
        }
        if (errorMessage == 0) {
            activity.messageHandler.sendEmptyMessage(50);
        } else {
            Toast.makeText(activity.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

}
