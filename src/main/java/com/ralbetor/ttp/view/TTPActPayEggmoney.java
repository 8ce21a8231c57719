/*
 * Drives a pay screen that accepts either an account inquiry by id and password or a gift inquiry
 * by a 20-character gift number. StartTTPActivity loads payment preferences, picks the cart entry
 * with pay method "9", binds the views and attaches listeners that receive this activity. Each
 * inquiry request clears the other path's inputs, records the chosen path in inquiryType and posts
 * a message code to the handler. requestPay needs a chosen path and inquiryDone set to true before
 * it checks the phone and terms.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.data.CartEntry;

public class TTPActPayEggmoney extends TTPActBase {

	ApiResponse payResult;
	boolean inquiryDone;
	String phoneNumber, cpSeq, itemSeq, priceAmount, payCurrency, countryCode, appParam, errorMessage, loadingMessage, itemCode, itemValue;
	/**
	 * Copied from the inputs only after they pass validation, so they hold what was submitted
	 * rather than what is currently typed.
	 */
	String accountId, accountPassword, giftNo, loginId;
	/**
	 * 0 until an inquiry is requested, then 1 for account and 2 for gift; requestPay treats 0 as
	 * no inquiry made.
	 */
	int inquiryType;
	
	EditText idEdit, passwordEdit, phoneEdit, giftNoEdit;
	LinearLayout inquiryLayout, cashLayout;
	private TextView priceText;
	TextView cashText;
	Button reinquiryButton;
	CheckBox saveIdCheck, term1Check, term2Check;

	final Handler handler = new EggmoneyMessageHandler(this);

	@SuppressWarnings("unchecked")
	@Override protected void StartTTPActivity() {
		super.StartTTPActivity();
		
		errorMessage = "";
		loadingMessage = "";
		inquiryDone = false;
		loginId = "";
        inquiryType = 0;
        phoneNumber = "";

		try {
			coreLogic.readPref("PayParam");
			coreLogic.readPref("PayCPName");
			coreLogic.readPref("PayPriceType");
			coreLogic.readPref("PayFrom");
			cpSeq = coreLogic.readPref("PayCPSeq");
			itemSeq = coreLogic.readPref("PayItemSeq");
			priceAmount = coreLogic.readPref("PayPrice");
			payCurrency = coreLogic.readPref("PayCurrency");
			countryCode = coreLogic.readPref("CountryCode");
			appParam = coreLogic.readPref("AppParam");

			// Item Code 담기
			for (CartEntry i : TTPActDigitalMain.itemList) {               
				String title = i.payMethod;

				if (title.equals("9")) {
				itemCode = i.payMethod;
				itemValue = i.payMethodGroup;
				}
			}
	        
			idEdit = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_id"));
			passwordEdit = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_pw"));
			giftNoEdit = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_gift_no"));
			inquiryLayout = (LinearLayout)findViewById(cTTPView.getIdentifier("ttp_ll_inquiry"));
			findViewById(cTTPView.getIdentifier("ttp_ll_term"));
			cashLayout = (LinearLayout)findViewById(cTTPView.getIdentifier("ttp_ll_cash"));
			priceText = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_price"));
			cashText = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_cash"));
	
			saveIdCheck = (CheckBox)findViewById(cTTPView.getIdentifier("ttp_cb_save_id"));
			term1Check = (CheckBox)findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
			term2Check = (CheckBox)findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
			
			reinquiryButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_reinquiry"));
			Button inquiryAccountButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_inquiry_account"));
			Button inquiryGiftButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_inquiry_gift"));
			Button payButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
			Button detail1Button = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
			Button detail2Button = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
			
			// Phone Number : 휴대폰에 저장된 값 꺼내서 뿌림
			phoneEdit = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_phone"));
			phoneEdit.setText(coreLogic.getRecentPhoneNumber());
			
			// Prefills only the id from the IDEggmoney preference; the password field starts
			// empty.
			idEdit.setText(coreLogic.readPref("IDEggmoney"));
			priceText.setText(CoreUtil.formatCurrencyAmount(priceAmount, payCurrency));
			
			giftNoEdit.setFilters(new InputFilter[] { inputFilter });
			reinquiryButton.setOnClickListener(new EggmoneyResetListener(this));
			inquiryAccountButton.setOnClickListener(new EggmoneyAccountInquiryListener(this));
	        inquiryGiftButton.setOnClickListener(new EggmoneyGiftInquiryListener(this));
			payButton.setOnClickListener(new EggmoneyPayListener(this));
			detail1Button.setOnClickListener(new EggmoneyTerms1Listener(this));
			detail2Button.setOnClickListener(new EggmoneyTerms2Listener(this));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}
	
	@Override public void onBackPressed() {
		finish();
		return;
	}

	/**
	 * Checks id and then password. On success it copies both into accountId and accountPassword
	 * and wipes the gift number field and giftNo, so after this call only account data is held.
	 */
	static void requestAccountInquiry(TTPActPayEggmoney eggmoney) {
		int messageId;
		if (eggmoney.idEdit.getText().toString().equals("")) {
			messageId = eggmoney.cTTPView.getStringResId("ttp_msg_valid_empty_id");
		} else if (eggmoney.passwordEdit.getText().toString().equals("")) {
			messageId = eggmoney.cTTPView.getStringResId("ttp_msg_valid_empty_password");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			eggmoney.accountId = eggmoney.idEdit.getText().toString();
			eggmoney.accountPassword = eggmoney.passwordEdit.getText().toString();
			eggmoney.giftNo = "";
			eggmoney.giftNoEdit.setText("");
			// Set before the message is posted, so inquiryType already reads 1 when the handler
			// processes it.
			eggmoney.inquiryType = 1;
			// Both inquiry paths post 59 when an app key is present and 70 otherwise.
			if (eggmoney.coreLogic.hasAppKey()) {
				eggmoney.handler.sendEmptyMessage(59);
			} else {
				eggmoney.handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(eggmoney.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requires exactly 20 characters; for example, 19 or 21 characters show the gift validation
	 * toast.
	 */
	static void requestGiftInquiry(TTPActPayEggmoney eggmoney) {
		int messageId;
		if (eggmoney.giftNoEdit.getText().toString().length() != 20) {
			messageId = eggmoney.cTTPView.getStringResId("ttp_msg_valid_gift");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			// Mirrors the account path: clears the id and password fields and values so that only
			// the gift number is held.
			eggmoney.accountId = "";
			eggmoney.accountPassword = "";
			eggmoney.idEdit.setText("");
			eggmoney.passwordEdit.setText("");
			eggmoney.giftNo = eggmoney.giftNoEdit.getText().toString();
			eggmoney.inquiryType = 2;
			if (eggmoney.coreLogic.hasAppKey()) {
				eggmoney.handler.sendEmptyMessage(59);
			} else {
				eggmoney.handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(eggmoney.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Id and password are not checked here, because a gift inquiry leaves them empty; the inquiry
	 * requirement covers both paths.
	 */
	static void requestPay(TTPActPayEggmoney eggmoney) {
		eggmoney.phoneNumber = eggmoney.phoneEdit.getText().toString();
		int messageId;
		// If inquiryType is 0 or inquiryDone is false, the inquiry toast appears before the phone
		// or terms are checked. Example: inquiryType 2 with inquiryDone false still gives the
		// inquiry toast.
		if (eggmoney.inquiryType > 0 && eggmoney.inquiryDone) {
			if (CoreUtil.isNull(eggmoney.phoneNumber)) {
				messageId = eggmoney.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
			} else if (eggmoney.term1Check.isChecked() && eggmoney.term2Check.isChecked()) {
				messageId = 0;
			} else {
				messageId = eggmoney.cTTPView.getStringResId("ttp_msg_term_not_agree");
			}
		} else {
			messageId = eggmoney.cTTPView.getStringResId("ttp_msg_valid_inquiry");
		}
		if (messageId == 0) {
			// Posts 50, the same code the other pay screens use once payment passes their checks.
			eggmoney.handler.sendEmptyMessage(50);
		} else {
			Toast.makeText(eggmoney.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
