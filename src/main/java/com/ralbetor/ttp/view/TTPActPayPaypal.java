/*
 * Prepares a PayPal payment screen. Setup reads the saved payment settings, including the pay
 * method and group, shows the formatted price, prefills the recent phone number and attaches
 * listeners to the pay, terms and title-left buttons. validateAndPay copies the phone field into
 * tel. It posts message 70 when a number is present and both terms are checked, and otherwise
 * shows the matching toast.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreUtil;

public class TTPActPayPaypal extends TTPActBase {
	
	EditText phoneNumber;
	
	String errorMessage;
	
	String price;
	String priceType;
	String currency;
	String countryCode;
	
	String strCPSeq;
	String strItemSeq;
	String appParam;
	String payMethod;
	String payMethodGroup;
	
	String loadingMessage;
	String tel;
	
	ApiResponse payResult;
	String paramValue;
	
	CheckBox cbTerm1;
	CheckBox cbTerm2;

	private TextView priceView;
	private Button payButton;
	
	/**
	 * validateAndPay posts message 70 here once the phone and terms checks pass.
	 */
	final Handler handler = new PaypalHandler(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();	
		// Both message strings are reset to empty on each setup.
		errorMessage = "";
		loadingMessage = "";
		tel="";
		
		try {
			coreLogic.readPref("PayParam");
			coreLogic.readPref("PayParamNew");
			coreLogic.readPref("PayCPName");
			coreLogic.readPref("PayFrom");
			
			priceType = coreLogic.readPref("PayPriceType");
			strCPSeq = coreLogic.readPref("PayCPSeq");
			strItemSeq = coreLogic.readPref("PayItemSeq");
			price = coreLogic.readPref("PayPrice");
			currency = coreLogic.readPref("PayCurrency");
			countryCode = coreLogic.readPref("CountryCode");
			appParam = coreLogic.readPref("AppParam");
			payMethod = coreLogic.readPref("PayMthd");
			payMethodGroup = coreLogic.readPref("PayMthdGrp");
			
			paramValue = coreLogic.readPref("ParamValue");
			
			priceView = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));
			// The price is shown formatted with the saved currency code.
			priceView.setText(CoreUtil.formatCurrencyAmount(price, currency));
			phoneNumber = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_phone"));
			
			findViewById(cTTPView.getIdentifier("ttp_ll_term"));
			
			cbTerm1 = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
			cbTerm2 = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
			
			Button btn_term1 = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
			Button btn_term2 = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
			payButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
			
			Button homeButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_title_left"));
			homeButton.setOnClickListener(new PaypalHomeClickListener(this));
			
			phoneNumber.setText(coreLogic.getRecentPhoneNumber());
			
			// The pay listener is held in a field that receives this activity, rather than being
			// created inline like the terms listeners.
			payButton.setOnClickListener(payClickListener);
			btn_term1.setOnClickListener(new PaypalTerms1ClickListener(this));
			btn_term2.setOnClickListener(new PaypalTerms2ClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	private View.OnClickListener payClickListener = new PaypalPayClickListener(this);
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	static void validateAndPay(TTPActPayPaypal paypal) {
		paypal.tel = paypal.phoneNumber.getText().toString();
		int messageId;
		// The phone is checked before the terms, so with both missing only the phone message
		// appears.
		if (CoreUtil.isNull(paypal.tel)) {
			messageId = paypal.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
		} else if (paypal.cbTerm1.isChecked() && paypal.cbTerm2.isChecked()) {
			messageId = 0;
		} else {
			messageId = paypal.cTTPView.getStringResId("ttp_msg_term_not_agree");
		}
		if (messageId == 0) {
			paypal.handler.sendEmptyMessage(70);
		} else {
			Toast.makeText(paypal.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
