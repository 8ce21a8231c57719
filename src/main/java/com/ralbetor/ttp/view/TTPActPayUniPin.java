/*
 * Runs a payment screen whose product data come from TTPActDigitalMain.paymentData, captured when
 * the activity is constructed. Start reads the payment preferences and sorts the reward list. It
 * then builds two parallel arrays from the pay-method entries that match the stored "PayMthd" and
 * have currency "IDR": display names for a spinner adapter and their prices. showCalculator later
 * shows that adapter in a dialog. requestPayment only checks that a phone number was entered
 * before posting message 50 to the shared handler.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.data.DigitalData;
import com.ralbetor.ttp.data.ProductDetail;

import java.util.Collections;
import java.util.Iterator;

public class TTPActPayUniPin extends TTPActBase {
    String errorMessage;
    String loadingMessage;
    EditText phoneEdit;
    String cpSeq;
    String appSeq;
    String countryCode;
    String appParam;
    String payMethod;
    String payMethodGroup;
    ArrayAdapter currencyAdapter;
    /**
     * Parallel to the adapter's names: entry i holds the price of the i-th matching pay-method
     * entry.
     */
    String[] _currencyCodes;
    String inCurrencyName;
    String phoneNumber;
    final Handler handler = new UniPinHandler(this);
    DigitalData appInfo;
    String paramValue;
    int matchCount;

    /**
     * The shared payment data are read here, so they must be set before this activity is created.
     */
    public TTPActPayUniPin() {
        this.appInfo = TTPActDigitalMain.paymentData;
    }

    @Override
    protected void StartTTPActivity() {
        super.StartTTPActivity();
        this.errorMessage = "";
        this.loadingMessage = "";
        this.phoneNumber = "";
        try {
            this.coreLogic.readPref("PayParam");
            this.coreLogic.readPref("PayCPName");
            this.coreLogic.readPref("PayPriceType");
            this.coreLogic.readPref("PayFrom");
            this.cpSeq = this.coreLogic.readPref("PayCPSeq");
            this.appSeq = this.coreLogic.readPref("PayAppSeq");
            this.coreLogic.readPref("PayCurrency");
            this.countryCode = this.coreLogic.readPref("CountryCode");
            this.appParam = this.coreLogic.readPref("AppParam");
            this.payMethod = this.coreLogic.readPref("PayMthd");
            this.payMethodGroup = this.coreLogic.readPref("PayMthdGrp");
            this.coreLogic.readPref("PayAppPrc");
            this.inCurrencyName = this.coreLogic.readPref("PayAppInCrcyNm");
            this.paramValue = this.coreLogic.readPref("ParamValue");
            // Sorts the shared reward list in place, which changes its order for every holder of
            // the same data.
            Collections.sort(this.appInfo.appRewardList, ApiResponse.getComparator());
            Iterator iterator = this.appInfo.appPayMthdList.iterator();
            // The first pass only counts, to size both arrays. For example, entries (m, IDR), (m,
            // USD), (x, IDR), (m, IDR) with payMethod m give a count of 2.
            int count = 0;
            while (iterator.hasNext()) {
                ProductDetail product = (ProductDetail) iterator.next();
                if (product.payMethod.equals(this.payMethod) && product.currency.equals("IDR")) {
                    ++count;
                }
            }
            String[] currencyNames = new String[count];
            this._currencyCodes = new String[count];
            // The second pass applies the same two conditions, so index ends equal to the count
            // and no slot stays empty. For the example above, the names are two "IDR - Indonesia"
            // entries and the prices are those of the first and fourth entries, in list order.
            iterator = this.appInfo.appPayMthdList.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                ProductDetail product = (ProductDetail) iterator.next();
                if (!product.payMethod.equals(this.payMethod)) {
                    continue;
                }
                if (product.currency.equals("IDR")) {
                    currencyNames[index] = product.currency + " - " + "Indonesia";
                    this._currencyCodes[index] = product.price;
                    ++index;
                }
                if (index > this._currencyCodes.length) {
                    break;
                }
            }
            // The adapter is built here but attached to a spinner only when the calculator dialog
            // is shown.
            this.currencyAdapter = new ArrayAdapter(this, cTTPView.getLayoutResId("ttp_control_spinner_text"), currencyNames);
            this.currencyAdapter.setDropDownViewResource(cTTPView.getLayoutResId("ttp_control_spinner_item"));
            Button paymentButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
            TextView text1 = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_info1"));
            TextView text2 = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_info2"));
            TextView text3 = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_info3"));
            Button calcButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_calculate"));
            text2.setText(Html.fromHtml(cTTPView.getStringResource("ttp_msg_app_billing_info2")));
            text2.setOnClickListener(new UniPinBackClickListener(this));
            calcButton.setOnClickListener(new UniPinCloseClickListener(this));
            Linkify.addLinks(text1, Linkify.WEB_URLS);
            Linkify.addLinks(text2, Linkify.WEB_URLS);
            Linkify.addLinks(text3, Linkify.WEB_URLS);
            this.phoneEdit = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_phone"));
            this.phoneEdit.setText(this.coreLogic.getRecentPhoneNumber());
            paymentButton.setOnClickListener(new UniPinConfirmClickListener(this));
            Button homeButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_title_left"));
            homeButton.setOnClickListener(new UniPinHomeClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
            this.finish();
        }

    }

    /**
     * Builds the calculator dialog from a view supplied by cTTPView. It binds the currency spinner
     * to the adapter built at start, so its choices are the matching entries found there. The
     * calculate listener gets the price input and result views so it can write its result into the
     * dialog.
     */
    static void showCalculator(TTPActPayUniPin pin) {
        View calculatorView = pin.cTTPView.getCalculatorDialogView();
        Spinner currencySpinner = (Spinner) calculatorView.findViewById(pin.cTTPView.getIdentifier("ttp_sp_currency"));
        EditText priceEdit = (EditText) calculatorView.findViewById(pin.cTTPView.getIdentifier("ttp_et_price"));
        Button calculateButton = (Button) calculatorView.findViewById(pin.cTTPView.getIdentifier("ttp_btn_price_calculate"));
        TextView resultText = (TextView) calculatorView.findViewById(pin.cTTPView.getIdentifier("ttp_tv_price_calculate"));
        TextView currencyText = (TextView) calculatorView.findViewById(pin.cTTPView.getIdentifier("ttp_tv_price_currency"));
        currencyText.setText(pin.inCurrencyName);
        currencySpinner.setAdapter(pin.currencyAdapter);
        currencySpinner.setOnItemSelectedListener(new UniPinItemSelectedListener(pin));
        calculateButton.setOnClickListener(new UniPinAmountClickListener(pin, priceEdit, resultText));
        DialogBuilder builder = new DialogBuilder(pin, pin.cTTPView);
        builder.setTitle(pin.cTTPView.getStringResId("ttp_title_app_pay_calculators"));
        builder.setContent(calculatorView).setNegativeButton(pin.cTTPView.getStringResId("ttp_btn_close"), new DismissDialogClickListener());
        Dialog dialog = builder.create();
        // Touches outside the dialog don't close it. It closes through the close button or the key
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The key listener is attached after show, to the dialog instance that was just created.
        dialog.setOnKeyListener(new DialogBackKeyListener(dialog));
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Unlike the other payment screens, this checks only that the phone number is non-empty: there
     * are no term boxes or inquiry step.
     */
    static void requestPayment(TTPActPayUniPin pin) {
        pin.phoneNumber = pin.phoneEdit.getText().toString();
        int messageId;
        if (CoreUtil.isNull(pin.phoneNumber)) {
            messageId = pin.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
        } else {
            messageId = 0;
        }
        if (messageId == 0) {
            pin.handler.sendEmptyMessage(50);
        } else {
            Toast.makeText(pin.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
        }
    }
}
