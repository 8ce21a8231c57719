/*
 * Drives an Oncash payment screen where the user first looks up a balance, either by account ID
 * and password or by a 20-character gift number, and then pays. Setup reads the saved payment
 * settings, fills in the saved ID, the formatted price and the recent phone number, and wires the
 * buttons. Each inquiry method clears the other mode's inputs, sets payType to 1 or 2, and posts
 * message 59 or 70 depending on coreLogic.hasAppKey(). validateAndPay then requires a completed
 * inquiry, a phone number and both terms ticked before posting message 50.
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

public class TTPActPayOncash extends TTPActBase {
	
	
	EditText idNumber;
	EditText idPassword;
	EditText phoneNumber;
	EditText giftNumber;
	LinearLayout lnInquiry;
	LinearLayout lnCash;
	private TextView txPrice;
	TextView txCash;
	CheckBox cbSaveID;
	CheckBox cbTerm1;
	CheckBox cbTerm2;
	
	Button btnRefresh;
	
	String payParam;
	String price;
	String currency;
	String countryCode;
	String strItemSeq;
	String strCPSeq;
	String appParam;
	
	String strItemTitle;
	String strItemDescription;
	
	String payName;
	
	ApiResponse apiResponse;
	
	/**
	 * Reset to false on every setup; payment is refused until it is true.
	 */
	boolean flagInquiry;
	String tmpID;
	int payType;
	String id;
	String pw;
	String extraParam;
	String tel;
	String giftNo;
	String loadingMessage;
	String errorMessage;
	String amountText;
	String balanceText;
	
	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();	
		payParam = "";
		payName = "";
		flagInquiry = false;
		tmpID = "";
		payType = 0;	// 페이 타입 0 : 미조회 / 1 : 계좌정보 / 2 : 기프티콘 번호
		tel="";
		
		try {
			coreLogic.readPref("PayParam");
			coreLogic.readPref("PayCPName");
			coreLogic.readPref("PayPriceType");
			coreLogic.readPref("PayFrom");
			strCPSeq = coreLogic.readPref("PayCPSeq");
			strItemSeq = coreLogic.readPref("PayItemSeq");
			price = coreLogic.readPref("PayPrice");
			currency = coreLogic.readPref("PayCurrency");
			countryCode = coreLogic.readPref("CountryCode");
			appParam = coreLogic.readPref("AppParam");
			
			// When several entries have pay method "8", the last one wins.
			for(CartEntry item : TTPActDigitalMain.itemList) {
				if( item.payMethod.equals("8") ) {
					// strItemTitle receives the pay method code itself and strItemDescription its
					// group.
					strItemTitle = item.payMethod;
					strItemDescription = item.payMethodGroup;
				}
			}
			
			idNumber = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_id"));
			idPassword = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_pw"));
			giftNumber = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_gift_no"));
			
			lnInquiry = (LinearLayout)findViewById(cTTPView.getIdentifier("ttp_ll_inquiry"));
			findViewById(cTTPView.getIdentifier("ttp_ll_term"));
			lnCash = (LinearLayout)findViewById(cTTPView.getIdentifier("ttp_ll_cash"));
			
			txPrice = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));
			txCash = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_cash"));
			
			cbSaveID = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_save_id"));
			cbTerm1 = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
			cbTerm2 = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
			
			btnRefresh = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_reinquiry"));
			Button btn_account = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_inquiry_account"));
			Button btn_gift = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_inquiry_gift"));
			Button btn = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
			Button btn_term1 = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
			Button btn_term2 = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
			TextView txGuide =(TextView)findViewById(cTTPView.getIdentifier("ttp_tv_info"));
			phoneNumber =(EditText)findViewById(cTTPView.getIdentifier("ttp_et_phone"));
			phoneNumber.setText(coreLogic.getRecentPhoneNumber());			
			Linkify.addLinks(txGuide,  Linkify.WEB_URLS);
			
			// Prefills the ID field from the IDOncash preference.
			idNumber.setText(coreLogic.readPref("IDOncash"));
			txPrice.setText(CoreUtil.formatCurrencyAmount(price, currency));
			// setFilters replaces any filters set in the layout, so inputFilter becomes the gift
			// field's only filter.
			giftNumber.setFilters(new InputFilter[] {inputFilter});
			btnRefresh.setOnClickListener(new OncashResetListener(this));
			btn_account.setOnClickListener(new OncashAccountInquiryListener(this));
			btn_gift.setOnClickListener(new OncashGiftInquiryListener(this));			
			btn.setOnClickListener(new OncashPayListener(this));
			btn_term1.setOnClickListener(new OncashTerms1Listener(this));
			btn_term2.setOnClickListener(new OncashTerms2Listener(this));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	final Handler handler = new OncashHandler(this);
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	// 계좌 정보(아이디/비밀번호)로 조회
	static void inquireAccount(TTPActPayOncash oncash) {
		int messageId;
		if (oncash.idNumber.getText().toString().equals("")) {
			messageId = oncash.cTTPView.getStringResId("ttp_msg_valid_empty_id");
		} else if (oncash.idPassword.getText().toString().equals("")) {
			messageId = oncash.cTTPView.getStringResId("ttp_msg_valid_empty_password");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			// In account mode the gift number is blanked in both the field and the state, so
			// payType 1 goes with id and pw only.
			oncash.id = oncash.idNumber.getText().toString();
			oncash.pw = oncash.idPassword.getText().toString();
			oncash.giftNo = "";
			oncash.giftNumber.setText("");
			oncash.payType = 1;
			// The message chosen depends only on whether an app key exists: 59 with one, 70
			// without.
			if (oncash.coreLogic.hasAppKey()) {
				oncash.handler.sendEmptyMessage(59);
			} else {
				oncash.handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(oncash.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
	
	// 기프티콘 번호로 조회
	static void inquireGift(TTPActPayOncash oncash) {
		int messageId;
		// Exactly 20 characters are needed, so 19 and 21 both fail. Only the length is checked
		// here, not which characters were typed.
		if (oncash.giftNumber.getText().toString().length() != 20) {
			messageId = oncash.cTTPView.getStringResId("ttp_msg_valid_gift");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			// Gift mode mirrors the account branch: the ID and password are cleared so that
			// payType 2 goes with giftNo alone.
			oncash.id = "";
			oncash.pw = "";
			oncash.idNumber.setText("");
			oncash.idPassword.setText("");
			oncash.giftNo = oncash.giftNumber.getText().toString();
			oncash.payType = 2;
			if (oncash.coreLogic.hasAppKey()) {
				oncash.handler.sendEmptyMessage(59);
			} else {
				oncash.handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(oncash.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
	
	static void validateAndPay(TTPActPayOncash oncash) {
		oncash.tel = oncash.phoneNumber.getText().toString();
		int messageId;
		// The inquiry check comes first. payType stays 0 until an inquiry method accepts input,
		// and flagInquiry must also be true. A fresh screen therefore reports
		// ttp_msg_valid_inquiry even with every field filled. Example: payType 2 with flagInquiry
		// false still gives that message.
		if (oncash.payType > 0 && oncash.flagInquiry) {
			if (CoreUtil.isNull(oncash.tel)) {
				messageId = oncash.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
			} else if (oncash.cbTerm1.isChecked() && oncash.cbTerm2.isChecked()) {
				messageId = 0;
			} else {
				messageId = oncash.cTTPView.getStringResId("ttp_msg_term_not_agree");
			}
		} else {
			messageId = oncash.cTTPView.getStringResId("ttp_msg_valid_inquiry");
		}
		if (messageId == 0) {
			oncash.handler.sendEmptyMessage(50);
		} else {
			Toast.makeText(oncash.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
