/*
 * Runs a payment screen funded either by an account (ID and password) or by a 12-character gift
 * number. The two inquiry methods exclude each other: each clears the other path's inputs and sets
 * inquiryType to 1 or 2. Each then posts message 59 to the shared handler if coreLogic.hasAppKey()
 * is true, or 70 if not. Payment is allowed only after an inquiry, shown by inquiryType above 0
 * and the inquired flag. It then needs a phone number and both term boxes, and posts message 50.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.text.InputFilter;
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

public class TTPActPayTeencash extends TTPActBase {

	String					errorMessage;
	String					loadingMessage;
	/**
	 * Payment is refused while this is false. Start resets it to false.
	 */
	boolean					inquired;
	String					resultText;
	/**
	 * 0 means no inquiry yet. The inquire methods set 1 for account and 2 for gift.
	 */
	int						inquiryType;

	String					cpSeq;
	String					itemSeq;
	String					price;
	String					currency;
	String					countryCode;
	String					appParam;
	
	String					selectedCode;
	String					selectedName;

	String					phoneNumber;
	String					loginId;
	String					password;
	String					giftNo;

	Button					reinquiryButton;
	EditText				phoneEdit;
	EditText				idEdit;
	EditText				passwordEdit;
	EditText				giftNoEdit;
	CheckBox				termCheck1;
	CheckBox				termCheck2;
	LinearLayout			inquiryArea;
	LinearLayout			cashArea;
	CheckBox				saveIdCheck;
	private TextView		priceView;
	TextView				cashView;

	ApiResponse				payResult;

	final Handler			handler			= new TeencashHandler(TTPActPayTeencash.this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		// Each start resets the inquiry state, so a new screen needs a new inquiry before payment.
		errorMessage = "";
		loadingMessage = "";
		inquired = false;
		resultText = "";
		inquiryType = 0;
		phoneNumber = "";

		try {
			coreLogic.readPref("PayParam");
			coreLogic.readPref("PayCPName");
			coreLogic.readPref("PayPriceType");
			coreLogic.readPref("PayFrom");
			cpSeq = coreLogic.readPref("PayCPSeq");
			itemSeq = coreLogic.readPref("PayItemSeq");
			price = coreLogic.readPref("PayPrice");
			currency = coreLogic.readPref("PayCurrency");
			countryCode = coreLogic.readPref("CountryCode");
			appParam = coreLogic.readPref("AppParam");
			
			// The last entry with pay method "7" wins. If there is none, the selected fields stay null.
			for (CartEntry ce : TTPActDigitalMain.itemList) {				
				if (ce.payMethod.equals("7")) {
					this.selectedCode = ce.payMethod;
					this.selectedName = ce.payMethodGroup;					
				}
			}			

			idEdit = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_id"));
			passwordEdit = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_pw"));
			giftNoEdit = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_gift_no"));
			inquiryArea = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_inquiry"));
			findViewById(cTTPView.getIdentifier("ttp_ll_term"));
			cashArea = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_cash"));

			priceView = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));
			cashView = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_cash"));

			saveIdCheck = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_save_id"));
			termCheck1 = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
			termCheck2 = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term2"));

			reinquiryButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_reinquiry"));
			Button accountInquiryButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_inquiry_account"));
			Button giftInquiryButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_inquiry_gift"));
			Button paymentButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
			Button detail1Button = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
			Button detail2Button = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));

			TextView info = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_info"));

			// 폰 번호
			phoneEdit = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_phone"));
			phoneEdit.setText(coreLogic.getRecentPhoneNumber());			

			// Makes web addresses in the info text tappable.
			Linkify.addLinks(info, Linkify.WEB_URLS);

			// Prefills the login ID saved in the "IDTeencash" preference. The password is never
			// prefilled.
			idEdit.setText(coreLogic.readPref("IDTeencash"));
			priceView.setText(CoreUtil.formatCurrencyAmount(price, currency));

			giftNoEdit.setFilters(new InputFilter[] { inputFilter });

			reinquiryButton.setOnClickListener(new TeencashResetListener(TTPActPayTeencash.this));
			accountInquiryButton.setOnClickListener(new TeencashAccountInquiryListener(TTPActPayTeencash.this));
			giftInquiryButton.setOnClickListener(new TeencashGiftInquiryListener(TTPActPayTeencash.this));
			paymentButton.setOnClickListener(new TeencashPayListener(TTPActPayTeencash.this));
			detail1Button.setOnClickListener(new TeencashTerms1Listener(TTPActPayTeencash.this));
			detail2Button.setOnClickListener(new TeencashTerms2Listener(TTPActPayTeencash.this));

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
	 * Checks the ID before the password, so with both empty only the empty-ID message is shown.
	 */
	static void inquireAccount(TTPActPayTeencash teencash) {
		int messageId;
		if (teencash.idEdit.getText().toString().equals("")) {
			messageId = teencash.cTTPView.getStringResId("ttp_msg_valid_empty_id");
		} else if (teencash.passwordEdit.getText().toString().equals("")) {
			messageId = teencash.cTTPView.getStringResId("ttp_msg_valid_empty_password");
		} else {
			messageId = 0;
		}

		if (messageId == 0) {
			teencash.loginId = teencash.idEdit.getText().toString();
			teencash.password = teencash.passwordEdit.getText().toString();
			// Clearing the gift number, both the field and its value, means the handler sees only
			// account credentials for this inquiry.
			teencash.giftNo = "";
			teencash.giftNoEdit.setText("");
			teencash.inquiryType = 1;
			if (teencash.coreLogic.hasAppKey()) {
				teencash.handler.sendEmptyMessage(59);
			} else {
				teencash.handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(teencash.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The length must be exactly 12. For example, 11 or 13 characters give the gift-number
	 * message.
	 */
	static void inquireGift(TTPActPayTeencash teencash) {
		int messageId;
		if (teencash.giftNoEdit.getText().toString().length() != 12) {
			messageId = teencash.cTTPView.getStringResId("ttp_msg_valid_gift");
		} else {
			messageId = 0;
		}

		if (messageId == 0) {
			// Mirror of the account path: the account fields are wiped so only the gift number is
			// used.
			teencash.loginId = "";
			teencash.password = "";
			teencash.idEdit.setText("");
			teencash.passwordEdit.setText("");
			teencash.giftNo = teencash.giftNoEdit.getText().toString();
			teencash.inquiryType = 2;
			if (teencash.coreLogic.hasAppKey()) {
				teencash.handler.sendEmptyMessage(59);
			} else {
				teencash.handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(teencash.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	static void requestPayment(TTPActPayTeencash teencash) {
		teencash.phoneNumber = teencash.phoneEdit.getText().toString();

		int messageId;
		// The inquiry check comes first. Without one, the user is told to inquire whatever the
		// phone and term boxes hold. For example, inquiryType 2 with inquired false still fails
		// here.
		if (teencash.inquiryType > 0 && teencash.inquired) {
			if (CoreUtil.isNull(teencash.phoneNumber)) {
				messageId = teencash.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
			} else if (teencash.termCheck1.isChecked() && teencash.termCheck2.isChecked()) {
				messageId = 0;
			} else {
				messageId = teencash.cTTPView.getStringResId("ttp_msg_term_not_agree");
			}
		} else {
			messageId = teencash.cTTPView.getStringResId("ttp_msg_valid_inquiry");
		}

		if (messageId == 0) {
			teencash.handler.sendEmptyMessage(50);
		} else {
			Toast.makeText(teencash.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
