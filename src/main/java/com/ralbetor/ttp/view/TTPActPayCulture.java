/*
 * Drives a login-then-pay screen. StartTTPActivity loads payment parameters from stored
 * preferences, picks the cart entry whose pay method is "3", binds the views and hands this
 * activity to each click listener. The static request methods check the form in a fixed order.
 * They either show a toast for the first failed check or post a message code to the shared
 * handler. Fields are package-private so the listeners and the handler can read them; inquiryDone
 * starts false on each start, and requestPay will not proceed until it is true.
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

public class TTPActPayCulture extends TTPActBase {
	EditText idEdit, passwordEdit, phoneEdit;
	LinearLayout loginLayout, cashLayout;
	private TextView priceText;
	TextView cashText;
	CheckBox saveIdCheck, term1Check, term2Check;
	Button reinquiryButton;
	
	/**
	 * Created with this activity; requestLogin and requestPay post their message codes here
	 * instead of doing the work inline.
	 */
	final Handler handler = new PayCultureHandler(this);
	ApiResponse payResult;
	String loginId, loginPassword, phoneNumber, priceAmount, payCurrency, countryCode, appParam, cpSequence, itemSequence, errorMessage, loadingMessage, pinCode, itemCode, itemValue;
	/**
	 * Reset to false on every start; while it is false, requestPay rejects payment with the
	 * inquiry message.
	 */
	boolean inquiryDone;

	@SuppressWarnings("unchecked")
	@Override protected void StartTTPActivity() {
		super.StartTTPActivity();
		
		// Reset before reading preferences so values from an earlier start do not carry over into
		// this session.
		errorMessage = "";
		loadingMessage = "";
		inquiryDone = false;
		pinCode = "";
        loginId = "";
        loginPassword = "";
        phoneNumber = "";
        
		try {
			coreLogic.readPref("PayParam");
			coreLogic.readPref("PayCPName");
			coreLogic.readPref("PayPriceType");
			coreLogic.readPref("PayFrom");
			cpSequence = coreLogic.readPref("PayCPSeq");
			itemSequence = coreLogic.readPref("PayItemSeq");
			priceAmount = coreLogic.readPref("PayPrice");
			payCurrency = coreLogic.readPref("PayCurrency");
			countryCode = coreLogic.readPref("CountryCode");
			appParam = coreLogic.readPref("AppParam");
			
			// Item Code 담기
			for (CartEntry i : TTPActDigitalMain.itemList) {               
				String title = i.payMethod;

				if (title.equals("3")) {
				itemCode = i.payMethod;
				itemValue = i.payMethodGroup;
				}
			}
			
			idEdit = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_id"));
			passwordEdit = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_pw"));
			loginLayout = (LinearLayout)findViewById(cTTPView.getIdentifier("ttp_ll_login"));
			findViewById(cTTPView.getIdentifier("ttp_ll_term"));
			cashLayout = (LinearLayout)findViewById(cTTPView.getIdentifier("ttp_ll_cash"));
			priceText = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_price"));
			cashText = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_cash"));
		    saveIdCheck = (CheckBox)findViewById(cTTPView.getIdentifier("ttp_cb_save_id"));
		    term1Check = (CheckBox)findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
		    term2Check = (CheckBox)findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
	        Button loginButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_login"));
	        reinquiryButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_reinquiry"));
	        Button payButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
			Button detail1Button = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
			Button detail2Button = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
			TextView info = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_info"));
			// Phone Number : 휴대폰에 저장된 값 꺼내서 뿌림
			phoneEdit = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_phone"));
			phoneEdit.setText(coreLogic.getRecentPhoneNumber());
			
			Linkify.addLinks(info, Linkify.WEB_URLS);	            			
			idEdit.setText(coreLogic.readPref("IDCulture"));
			priceText.setText(CoreUtil.formatCurrencyAmount(priceAmount, payCurrency));
			loginButton.setOnClickListener(new PayCultureLoginClickListener(this));
			reinquiryButton.setOnClickListener(new PayCultureResetClickListener(this));
			payButton.setOnClickListener(new PayCulturePayClickListener(this));
			detail1Button.setOnClickListener(new PayCultureTerms1ClickListener(this));
			detail2Button.setOnClickListener(new PayCultureTerms2ClickListener(this));
		} catch (Exception e) {
			// Any failure during setup shows a generic error toast and closes the screen rather
			// than leaving it half-wired. A missing view is one such failure, because the later
			// setText call then throws.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}
	
	@Override public void onBackPressed() {
		// Closes the screen directly instead of using the default back handling.
		finish();
		return;
	}

	/**
	 * Checks run in order and only the first failure is reported, with 0 marking that all checks
	 * passed. Example: an empty id and an empty password show just the empty-id toast.
	 */
	static void requestLogin(TTPActPayCulture culture) {
		int messageId;
		if (culture.idEdit.getText().toString().equals("")) {
			messageId = culture.cTTPView.getStringResId("ttp_msg_valid_empty_id");
		} else if (culture.passwordEdit.getText().toString().equals("")) {
			messageId = culture.cTTPView.getStringResId("ttp_msg_valid_empty_password");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			// The message posted depends only on whether an app key is present: 57 with one, 70
			// without.
			if (culture.coreLogic.hasAppKey()) {
				culture.handler.sendEmptyMessage(57);
			} else {
				culture.handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(culture.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stores the phone text first so the field matches the value being checked. The order is id,
	 * password, completed inquiry, phone, then both terms boxes; for example, a filled form with
	 * only term1 checked gets the not-agreed toast.
	 */
	static void requestPay(TTPActPayCulture culture) {
		culture.phoneNumber = culture.phoneEdit.getText().toString();
		int messageId;
		if (culture.idEdit.getText().toString().equals("")) {
			messageId = culture.cTTPView.getStringResId("ttp_msg_valid_empty_id");
		} else if (culture.passwordEdit.getText().toString().equals("")) {
			messageId = culture.cTTPView.getStringResId("ttp_msg_valid_empty_password");
		} else if (!culture.inquiryDone) {
			messageId = culture.cTTPView.getStringResId("ttp_msg_valid_inquiry");
		} else if (CoreUtil.isNull(culture.phoneNumber)) {
			messageId = culture.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
		} else if (culture.term1Check.isChecked() && culture.term2Check.isChecked()) {
			messageId = 0;
		} else {
			messageId = culture.cTTPView.getStringResId("ttp_msg_term_not_agree");
		}
		if (messageId == 0) {
			// Posts 50 with no app-key check, unlike requestLogin.
			culture.handler.sendEmptyMessage(50);
		} else {
			Toast.makeText(culture.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
