/*
 * Shows the MyCard payment form. StartTTPActivity loads the stored payment details, shows the
 * price formatted with its currency, prefills the last used phone number and attaches listener
 * classes that receive this activity. A setup exception shows a data error toast and finishes.
 * Pressing pay leads to validateInputAndPay, which requires a phone number and both term boxes
 * checked before posting message 70 to handler; otherwise a toast explains what is missing.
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

public class TTPActPayMyCard extends TTPActBase {
	private Button payButton;

	String countryCode;
	String itemSeq;
	String cpSeq;
	String paramValue;
	EditText phoneInput;
	String errorMessage;
	String loadingMessage;
	String phoneNumber;
	String appParam;
	String payMethod;
	String payMethodGroup;
	String payPriceType;
	CheckBox term1CheckBox;
	CheckBox term2CheckBox;
	private TextView priceText;
	String price ;
	String currency;
	@Override protected void StartTTPActivity()
	{
		super.StartTTPActivity();
		try {
			errorMessage = "";
			loadingMessage = "";
			phoneNumber = "";
			String payParam = coreLogic.readPref("PayParam");
			String payParamNew = coreLogic.readPref("PayParamNew");
			String payCPName = coreLogic.readPref("PayCPName");
			price = coreLogic.readPref("PayPrice");
			String payFrom = coreLogic.readPref("PayFrom");
			payPriceType = coreLogic.readPref("PayPriceType");
			cpSeq  = coreLogic.readPref("PayCPSeq");
			itemSeq = coreLogic.readPref("PayItemSeq");
			price = coreLogic.readPref("PayPrice");
			currency = coreLogic.readPref("PayCurrency");
			countryCode = coreLogic.readPref("CountryCode");
			appParam = coreLogic.readPref("AppParam");
			payMethod = coreLogic.readPref("PayMthd");
			payMethodGroup = coreLogic.readPref("PayMthdGrp");
			paramValue = coreLogic.readPref("ParamValue");
			
			// A view missing from the layout makes a later call on it throw, which lands in the
			// catch below and closes the screen.
			priceText = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_price"));
			String payAmount = CoreUtil.formatCurrencyAmount(price, currency);
			priceText.setText(payAmount);
			phoneInput = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_phone"));
			View termContainer = (View)findViewById(cTTPView.getIdentifier("ttp_ll_term"));
			term1CheckBox = (CheckBox)findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
			term2CheckBox = (CheckBox)findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
			Button term1Button = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
			Button term2Button = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
			payButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
			Button returnButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_title_left"));
			
			returnButton.setOnClickListener(new PayMyCardBackClickListener(this));
			// Prefilled with the most recently used phone number kept by coreLogic.
			phoneInput.setText(coreLogic.getRecentPhoneNumber());
			payButton.setOnClickListener(payClickListener);
			term1Button.setOnClickListener(new PayMyCardDetail1Listener(this));
			term2Button.setOnClickListener(new MyCardTermsListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			this.finish();
		}
    }

	/**
	 * Initialized at construction, before StartTTPActivity attaches it to the pay button.
	 */
	private View.OnClickListener payClickListener = new PayMyCardPayClickListener(this);
	@Override public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	/**
	 * Receives message 70 once validation passes; created at construction, so it exists before any
	 * click.
	 */
	final Handler handler = new PayMyCardHandler(this);

	// Requires a phone number and both terms agreed before starting the payment
	static void validateInputAndPay(TTPActPayMyCard card) {
		// The entered number is kept on the activity before the checks, so the value is set even
		// when validation fails.
		card.phoneNumber = card.phoneInput.getText().toString();
		int messageId;
		// The empty phone is reported before the terms: a filled phone with only term 1 checked
		// shows the not-agreed message. A messageId of 0 marks that all checks passed.
		if (CoreUtil.isNull(card.phoneNumber)) {
			messageId = card.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
		} else if (card.term1CheckBox.isChecked() && card.term2CheckBox.isChecked()) {
			messageId = 0;
		} else {
			messageId = card.cTTPView.getStringResId("ttp_msg_term_not_agree");
		}
		if (messageId == 0) {
			card.handler.sendEmptyMessage(70);
		} else {
			Toast.makeText(card.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
