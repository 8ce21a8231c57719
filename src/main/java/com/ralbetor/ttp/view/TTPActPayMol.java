/*
 * Shows the MOL payment form. StartTTPActivity loads the pending payment's details from stored
 * preferences, shows the price formatted for its currency, prefills the last used phone number and
 * wires the buttons to listener classes that receive this activity. Any exception during that
 * setup shows a data error toast and closes the screen. The pay listener leads to
 * validateInputAndPay, which checks the phone field and both term boxes. When they pass it posts
 * message 70 to handler to carry on the payment; otherwise it shows a toast and nothing else
 * happens.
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

public class TTPActPayMol extends TTPActBase {

	String countryCode;
	String itemSeq;
	String cpSeq;
	String paramValue;
	EditText phoneInput;
	String errorMessage;
	String loadingMessage;
	String phoneNumber;
	String appParam;
	String price;
	String currency;
	String payMethod;
	CheckBox term1CheckBox;
	CheckBox term2CheckBox;
	String payMethodGroup;
	String payPriceType;
	private TextView priceText;
	private Button payButton;
	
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
			
			returnButton.setOnClickListener(new MolReturnClickListener(this));
			// Prefilled with the most recently used phone number kept by coreLogic.
			phoneInput.setText(coreLogic.getRecentPhoneNumber());
			payButton.setOnClickListener(payClickListener); 
			term1Button.setOnClickListener(new MolTerms1ClickListener(this));
			term2Button.setOnClickListener(new MolTerms2ClickListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
    }

	/**
	 * Field initializers run at construction, before StartTTPActivity, so this listener and
	 * handler already exist when setup wires the pay button.
	 */
	private View.OnClickListener payClickListener = new MolPayClickListener(this);

	@Override public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	final Handler handler = new MolHandler(this);

	// Requires a phone number and both terms agreed before starting the payment
	static void validateInputAndPay(TTPActPayMol mol) {
		// The number is stored on the activity before validation, so it is set even when a check
		// fails and is available to whatever handles message 70.
		mol.phoneNumber = mol.phoneInput.getText().toString();
		int messageId;
		// Checks run in order, so an empty phone is reported first: an empty phone with unchecked
		// terms shows only the empty-phone message. A messageId of 0 means every check passed.
		if (CoreUtil.isNull(mol.phoneNumber)) {
			messageId = mol.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
		} else if (mol.term1CheckBox.isChecked() && mol.term2CheckBox.isChecked()) {
			messageId = 0;
		} else {
			messageId = mol.cTTPView.getStringResId("ttp_msg_term_not_agree");
		}
		if (messageId == 0) {
			mol.handler.sendEmptyMessage(70);
		} else {
			Toast.makeText(mol.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
