/*
 * Sets up a phone payment screen tied to pay method "15". It reads the saved payment settings,
 * shows the formatted price, prefills the recent phone number and wires the pay and terms buttons.
 * validateAndPay stores the typed number in tel. It posts message 70 to the handler only when a
 * phone number is present and both terms boxes are checked; otherwise a toast names the problem.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.data.CartEntry;

public class TTPActPayPayletterPhone extends TTPActBase {
	
	EditText phoneNumber;
	
	String payParam;
	
	String strItemTitle;
	String strItemDescription;
	
	String price;
	String currency;
	String countryCode;
	
	String strCPSeq;
	String strItemSeq;
	String appParam;
	
	String payName;
	String tel;
	
	CheckBox cbTerm1;
	CheckBox cbTerm2;

	private TextView txPrice;
	String loadingMessage;
	String errorMessage;
	
	/**
	 * validateAndPay posts message 70 here once the phone and terms checks pass.
	 */
	final Handler handler = new PayletterPhoneHandler(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();	
		payParam = "";
		payName = "";
		tel="";
		
		try {
			coreLogic.readPref("PayParam");
			coreLogic.readPref("PayCPName");
			coreLogic.readPref("PayFrom");
			appParam = coreLogic.readPref("AppParam");
			
			coreLogic.readPref("PayPriceType");
			strCPSeq = coreLogic.readPref("PayCPSeq");
			strItemSeq = coreLogic.readPref("PayItemSeq");
			price = coreLogic.readPref("PayPrice");
			currency = coreLogic.readPref("PayCurrency");
			countryCode = coreLogic.readPref("CountryCode");
			appParam = coreLogic.readPref("AppParam");
			
			// When several entries have pay method "15", the last one wins.
			for(CartEntry item : TTPActDigitalMain.itemList) {
				if( item.payMethod.equals("15") ) {
					strItemTitle = item.payMethod;
					strItemDescription = item.payMethodGroup;
				}
			}
			
			findViewById(cTTPView.getIdentifier("ttp_ll_term"));
			
			cbTerm1 = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
			cbTerm2 = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
			
			txPrice = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));
			phoneNumber = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_phone"));
			
			Button btn_term1 = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
			Button btn_term2 = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
			Button btn = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
			
			// The price is shown formatted with the saved currency code.
			txPrice.setText(CoreUtil.formatCurrencyAmount(price, currency));
			phoneNumber.setText(coreLogic.getRecentPhoneNumber());
			btn.setOnClickListener(new PayletterPhoneClickListener(this));
			btn_term1.setOnClickListener(new PayletterTerms1ClickListener(this));
			btn_term2.setOnClickListener(new PayletterTerms2ClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	
	
	@Override
	public void onBackPressed() {
		// The superclass back handling runs before finish().
		super.onBackPressed();
		finish();
	}
	
	static void validateAndPay(TTPActPayPayletterPhone phone) {
		phone.tel = phone.phoneNumber.getText().toString();
		int messageId;
		// The phone is checked before the terms, so with both missing only the phone message
		// appears.
		if (CoreUtil.isNull(phone.tel)) {
			messageId = phone.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
		} else if (phone.cbTerm1.isChecked() && phone.cbTerm2.isChecked()) {
			messageId = 0;
		} else {
			messageId = phone.cTTPView.getStringResId("ttp_msg_term_not_agree");
		}
		if (messageId == 0) {
			phone.handler.sendEmptyMessage(70);
		} else {
			Toast.makeText(phone.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
