/*
 * Runs the phone-authentication payment screen. On start it reads payment settings from stored
 * preferences and picks the cart's pay-method "1" entry. It then binds the views, shows the
 * formatted price, preselects a carrier from the device's network operator name and prefills the
 * phone and jumin fields. Button listeners, each handed this activity, lead to the two static
 * validators. These fill phoneNumber from the form and either post message 55 or 56 to the shared
 * handler or show a toast. Payment also needs an entered auth number and a stored "ServerInfo"
 * preference, so the auth request is expected to run first.
 */
package com.ralbetor.ttp.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.data.CartEntry;

public class TTPActPayPhoneAuth extends TTPActBase {

	String					authToken;
	String					errorMessage;
	String					loadingMessage;
	private String			regJumin;

	String					cpSeq;
	String					itemSeq;
	String					price;
	String					currency;
	String					countryCode;
	String					appParam;
	
	String					selectedCode;
	String					selectedName;

	Spinner					providerSpinner;
	EditText				phoneEdit;
	EditText				juminEdit;
	EditText				juminBackEdit;
	EditText				authNoEdit;
	CheckBox				termCheck1;
	CheckBox				termCheck2;
	LinearLayout			authNoArea;
	private TextView				priceView;

	String					phoneNumber;
	private String				networkOperatorName;

	ApiResponse				payResult;

	/**
	 * Built with this activity, so both static validators reach the screen's state through the one
	 * handler they post to.
	 */
	final Handler			handler		= new PayPhoneAuthHandler(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		// Starting from empty strings keeps regJumin.length() below safe when the extras lack
		// "REG_JUMIN".
		authToken = "";
		errorMessage = "";
		loadingMessage = "";
		regJumin = "";

		try {

			// With no extras at all, regJumin keeps the empty value set above and no jumin field
			// is prefilled.
			Bundle mainBundle = getIntent().getExtras();
			if (mainBundle != null) {
				regJumin = mainBundle.getString("REG_JUMIN");
				if (regJumin == null)
					regJumin = "";
			}

			coreLogic.readPref("PayParam");
			coreLogic.readPref("PayCPName");
			coreLogic.readPref("PayFrom");
			cpSeq = coreLogic.readPref("PayCPSeq");
			itemSeq = coreLogic.readPref("PayItemSeq");
			price = coreLogic.readPref("PayPrice");
			currency = coreLogic.readPref("PayCurrency");
			countryCode = coreLogic.readPref("CountryCode");
			appParam = coreLogic.readPref("AppParam");
			
			// If several entries have pay method "1", the last one wins. If none do, selectedCode and
			// selectedName stay null.
			for (CartEntry ce : TTPActDigitalMain.itemList) {				
				if (ce.payMethod.equals("1")) {
					this.selectedCode = ce.payMethod;
					this.selectedName = ce.payMethodGroup;					
				}
			}			

			providerSpinner = (Spinner) findViewById(cTTPView.getIdentifier("ttp_sp_provider"));
			phoneEdit = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_phone"));
			juminEdit = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_jumin"));
			juminBackEdit = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_jumin2"));
			authNoEdit = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_authno"));

			authNoArea = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_authno_area"));

			findViewById(cTTPView.getIdentifier("ttp_ll_term"));
			termCheck1 = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
			termCheck2 = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term2"));		

			Button requestButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_request_auth"));
			Button paymentButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
			Button btnDetail1 = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
			Button btnDetail2 = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
			priceView = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));

			// The raw price string is shown with its currency code, and the formatting is done by
			// CoreUtil.
			priceView.setText(CoreUtil.formatCurrencyAmount(price, currency));

			networkOperatorName = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();

			// The order of this array matters: the preselection below picks entries by index 0 to
			// 4.
			ArrayAdapter<String> phoneAdapter = new ArrayAdapter<String>(this, cTTPView
					.getLayoutResId("ttp_control_spinner_text"), new String[] { "SKT", "KT", "LG U+", "KCT", "CJ HELLO" });
			phoneAdapter.setDropDownViewResource(cTTPView.getLayoutResId("ttp_control_spinner_item"));
			providerSpinner.setAdapter(phoneAdapter);

			// Preselect the carrier from the network operator name
			if (CoreUtil.isNull(networkOperatorName)) {
				providerSpinner.setSelection(0);
			} else if (networkOperatorName.equals("SKTelecom")) {
				providerSpinner.setSelection(0);
			} else if (networkOperatorName.equals("olleh")) {
				providerSpinner.setSelection(1);
			} else if (networkOperatorName.matches(".*LG.*")) {
				providerSpinner.setSelection(2);
			} else if (networkOperatorName.indexOf("KC") >= 0) {
				providerSpinner.setSelection(3);
			} else if (networkOperatorName.indexOf("CJ") >= 0) {
				providerSpinner.setSelection(4);
			}

			phoneEdit.setText(coreLogic.getRecentPhoneNumber());

			// For a 13-character value "1234561234567" the front field gets "123456" and the back
			// field only "1", the seventh character. A value of 1 to 5 characters fills nothing.
			if (regJumin.length() == 6) {
				juminEdit.setText(regJumin);
			} else if (regJumin.length() >= 7) {
				juminEdit.setText(regJumin.substring(0, 6));
				juminBackEdit.setText(regJumin.substring(6, 7));
			}		

			requestButton.setOnClickListener(new PayPhoneAuthButtonListener(TTPActPayPhoneAuth.this));
			paymentButton.setOnClickListener(new PayPhoneAuthPayListener(TTPActPayPhoneAuth.this));
			btnDetail1.setOnClickListener(new PayPhoneAuthTerm1Listener(TTPActPayPhoneAuth.this));
			btnDetail2.setOnClickListener(new PayPhoneAuthTerm2Listener(TTPActPayPhoneAuth.this));
			
			juminEdit.addTextChangedListener(new PhoneAuthTextWatcher(TTPActPayPhoneAuth.this));

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Checks run in a fixed order: an empty phone first, then both term boxes, and only then the
	 * jumin. A messageId of 0 means every check passed. For example, front "123456" and back "1"
	 * pad to 13 characters. An empty back field gives 12 characters and the wrong-jumin message.
	 */
	static void requestAuthNumber(TTPActPayPhoneAuth auth) {
		// Only the first digit of the back part is entered, so pad to the full 13 digits for validation
		String jumin = auth.juminEdit.getText().toString() + auth.juminBackEdit.getText().toString() + "000000";
		auth.phoneNumber = auth.phoneEdit.getText().toString();

		int messageId;
		if (CoreUtil.isNull(auth.phoneNumber)) {
			messageId = auth.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
		} else if (auth.termCheck1.isChecked() && auth.termCheck2.isChecked()) {
			if (jumin.length() != 13) {
				messageId = auth.cTTPView.getStringResId("ttp_msg_valid_wrong_jumin");
			} else if (!CoreUtil.isValidJumin(jumin)) {
				messageId = auth.cTTPView.getStringResId("ttp_msg_valid_wrong_jumin");
			} else {
				messageId = 0;
			}
		} else {
			messageId = auth.cTTPView.getStringResId("ttp_msg_term_not_agree");
		}

		if (messageId == 0) {
			// Only a fully valid form reaches the handler. Every failure is reported as a toast
			// instead.
			auth.handler.sendEmptyMessage(55);
		} else {
			Toast.makeText(auth.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unlike the auth request, this validates the jumin before the terms. So a bad jumin is
	 * reported even when the terms are unchecked.
	 */
	static void requestPayment(TTPActPayPhoneAuth auth) {
		// Only the first digit of the back part is entered, so pad to the full 13 digits for validation
		String jumin = auth.juminEdit.getText().toString() + auth.juminBackEdit.getText().toString() + "000000";
		auth.phoneNumber = auth.phoneEdit.getText().toString();

		int messageId;
		if (CoreUtil.isNull(auth.phoneNumber)) {
			messageId = auth.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
		} else if (jumin.length() != 13) {
			messageId = auth.cTTPView.getStringResId("ttp_msg_valid_wrong_jumin");
		} else if (!CoreUtil.isValidJumin(jumin)) {
			messageId = auth.cTTPView.getStringResId("ttp_msg_valid_wrong_jumin");
		} else if (auth.termCheck1.isChecked() && auth.termCheck2.isChecked()) {
			if (auth.authNoEdit.getText().toString().equals("")) {
				messageId = auth.cTTPView.getStringResId("ttp_msg_valid_request_auth");
			} else if (CoreUtil.isNull(auth.coreLogic.readPref("ServerInfo"))) {
				messageId = auth.cTTPView.getStringResId("ttp_msg_valid_request_auth");
			} else {
				messageId = 0;
			}
		} else {
			messageId = auth.cTTPView.getStringResId("ttp_msg_term_not_agree");
		}

		if (messageId == 0) {
			auth.handler.sendEmptyMessage(56);
		} else {
			Toast.makeText(auth.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

}
