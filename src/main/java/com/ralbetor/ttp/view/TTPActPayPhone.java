/*
 * Runs a phone payment screen that takes a 13-digit resident number. Setup reads REG_JUMIN and
 * ItemPay from the intent extras and the saved payment settings. With ItemPay set it posts message
 * 82 and binds no form views; otherwise it binds the form, hides the terms panel when an app key
 * exists and prefills a registered number. validateAndPay checks the length, the digits and
 * CoreUtil.isValidResidentNumber in turn, requires both terms only when there is no app key, and
 * posts message 70 when all checks pass.
 */
package com.ralbetor.ttp.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreUtil;

public class TTPActPayPhone extends TTPActBase {
	
	EditText juminCodeNumbers;
	
	private boolean itemPay;
	private String price;
	private String priceType;
	private TextView priceView;
	
	String payParam;
	String payFrom;
	String appParam;
	String regJumin;
	
	private LinearLayout termsPanel;

	ApiResponse payResult;
	
	CheckBox cbTerm1;
	CheckBox cbTerm2;
	
	String payName;
	String payParamNew;
	String tel;
	String countryCode;
	
	/**
	 * Set true only by onBackPressed, and reset to false on each setup.
	 */
	boolean isClose = false;
	String loadingMessage;
	String resultMessage;
	String birthDate;
	
	final Handler handler = new PhonePayHandler(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		payName = "";
		payParamNew = "";
		isClose = false;
		itemPay = false;
		tel = "";
		
		try {
			// With no extras the bundle is null, so the next line throws and the catch shows the
			// data error toast and closes the screen.
			Bundle bundle = getIntent().getExtras();
			regJumin = bundle.getString("REG_JUMIN");
			
			itemPay = bundle.getBoolean("ItemPay");
			
			payParam = coreLogic.readPref("PayParam");
			coreLogic.readPref("PayCPSeq");
			coreLogic.readPref("PayCPName");
			price = coreLogic.readPref("PayPrice");
			priceType = coreLogic.readPref("PayCurrency");
			payFrom = coreLogic.readPref("PayFrom");
			appParam = coreLogic.readPref("AppParam");
			
			countryCode = coreLogic.readPref("CountryCode");
			
			
			// In the ItemPay branch juminCodeNumbers, the checkboxes and priceView stay unset,
			// because the form is not bound.
			if( itemPay )
				handler.sendEmptyMessage(82);
			else
			{
				juminCodeNumbers = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_jumin"));
				termsPanel = (LinearLayout)findViewById(cTTPView.getIdentifier("ttp_ll_term"));
				cbTerm1 = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
				cbTerm2 = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
				priceView = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));
				TextView tvReghc = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_lg_customer"));
				Button btn = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
				Button btn_term1 = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
				Button btn_term2 = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
				
				priceView.setText(CoreUtil.formatCurrencyAmount(price, priceType));
				
				// The terms panel is hidden when an app key exists, and validateAndPay skips the
				// terms check under the same condition, so the two must change together.
				if (coreLogic.hasAppKey())
					termsPanel.setVisibility(View.GONE);
	
				// A null or empty REG_JUMIN leaves the field as the layout has it.
				if( regJumin !=null && !regJumin.equals("") )
					juminCodeNumbers.setText(regJumin);

				tvReghc.setOnClickListener(new PhoneJuminRegisterClickListener(this)); 
				
				btn.setOnClickListener(new PayPhoneClickListener(this));
				btn_term1.setOnClickListener(new PayPhoneTerm1Listener(this));
				btn_term2.setOnClickListener(new PayPhoneTerm2Listener(this));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}
	
	
	
	/**
	 * Marks the screen as closing before finish(); the superclass back handling is not called.
	 */
	@Override
	public void onBackPressed() {
		isClose = true;
		finish();
	}
	
	static void validateAndPay(TTPActPayPhone phone) {
		int messageId;
		// Example: a 12-character entry fails this length test, and a 13-character entry
		// containing a letter fails isNumeric. Only a 13-digit string reaches
		// isValidResidentNumber. All three failures show the same message.
		if (phone.juminCodeNumbers.getText().toString().length() != 13) {
			messageId = phone.cTTPView.getStringResId("ttp_msg_valid_wrong_jumin");
		} else if (!CoreUtil.isNumeric(phone.juminCodeNumbers.getText().toString())) {
			messageId = phone.cTTPView.getStringResId("ttp_msg_valid_wrong_jumin");
		} else if (!CoreUtil.isValidResidentNumber(phone.juminCodeNumbers.getText().toString())) {
			messageId = phone.cTTPView.getStringResId("ttp_msg_valid_wrong_jumin");
		} else if (!phone.coreLogic.hasAppKey() && (!phone.cbTerm1.isChecked() || !phone.cbTerm2.isChecked())) {
			messageId = phone.cTTPView.getStringResId("ttp_msg_term_not_agree");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			phone.handler.sendEmptyMessage(70);
		} else {
			Toast.makeText(phone.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
