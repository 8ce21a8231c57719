/*
 * Drives a pay screen keyed by an 18-character gift number. StartTTPActivity loads payment
 * preferences, picks the cart entry with pay method "4", binds the views and hands this activity
 * to each click listener. requestGiftInquiry stores and checks the gift number before posting an
 * inquiry message. requestPay reads the gift number and phone again and runs the full chain of
 * checks before posting message 50. inquiryDone starts false on each start and gates payment.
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

public class TTPActPayGame extends TTPActBase {

	ApiResponse payResult;
	boolean inquiryDone;
	String phoneNumber, cpSequence, itemSequence, priceAmount, priceCurrency, currencyCode, countryCode, appParam, itemCode, itemValue, giftNo, errorMessage, loadingMessage;
    
    EditText giftNoEdit, phoneEdit;
    LinearLayout inquiryLayout, cashLayout;
    private TextView priceText;
    TextView cashText;
    CheckBox term1Check, term2Check;
	Button reinquiryButton, giftInquiryButton;
	
	final Handler handler = new GameMessageHandler(this);

	@SuppressWarnings("unchecked")
	@Override protected void StartTTPActivity() {
		super.StartTTPActivity();
		
        errorMessage = "";
        loadingMessage = "";
        inquiryDone = false;
        currencyCode = "";
        phoneNumber = "";
			
		try {
			coreLogic.readPref("PayParam");
			coreLogic.readPref("PayCPName");
			coreLogic.readPref("PayPriceType");
			coreLogic.readPref("PayFrom");
			cpSequence = coreLogic.readPref("PayCPSeq");
			itemSequence = coreLogic.readPref("PayItemSeq");
			priceAmount = coreLogic.readPref("PayPrice");
			priceCurrency = coreLogic.readPref("PayCurrency");
			countryCode = coreLogic.readPref("CountryCode");
			appParam = coreLogic.readPref("AppParam");
			
			// Item Code 담기
			for (CartEntry i : TTPActDigitalMain.itemList) {               
				String title = i.payMethod;

				if (title.equals("4")) {
				itemCode = i.payMethod;
				itemValue = i.payMethodGroup;
				}
			}
			
			giftNoEdit = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_gift_no"));
			inquiryLayout = (LinearLayout)findViewById(cTTPView.getIdentifier("ttp_ll_inquiry"));
			findViewById(cTTPView.getIdentifier("ttp_ll_term"));
			cashLayout = (LinearLayout)findViewById(cTTPView.getIdentifier("ttp_ll_cash"));
			priceText = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_price"));
			cashText = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_cash"));
		    term1Check = (CheckBox)findViewById(cTTPView.getIdentifier("ttp_cb_term1"));
		    term2Check = (CheckBox)findViewById(cTTPView.getIdentifier("ttp_cb_term2"));
	        giftInquiryButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_inquiry_gift"));
	        reinquiryButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_reinquiry"));
	        Button payButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
			Button detail1Button = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail1"));
			Button detail2Button = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_detail2"));
			
			// Phone Number : 휴대폰에 저장된 값 꺼내서 뿌림
			phoneEdit = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_phone"));
			// Filled before any listener is attached, so requestPay reads this prefilled number
			// unless the user edits it.
			phoneEdit.setText(coreLogic.getRecentPhoneNumber());
			
			priceText.setText(CoreUtil.formatCurrencyAmount(priceAmount, priceCurrency));
			giftNoEdit.setFilters(new InputFilter[] { inputFilter });
	        giftInquiryButton.setOnClickListener(new GameGiftInquiryListener(this));
			payButton.setOnClickListener(new GamePayListener(this));
			detail1Button.setOnClickListener(new GameTerms1Listener(this));
			detail2Button.setOnClickListener(new GameTerms2Listener(this));
			reinquiryButton.setOnClickListener(new GameResetListener(this));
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
	 * giftNo is stored before validation, so it holds the typed text even when the length check
	 * fails.
	 */
	static void requestGiftInquiry(TTPActPayGame game) {
		game.giftNo = game.giftNoEdit.getText().toString();
		int messageId;
		// Only exactly 18 characters pass; for example, a 20-character number is rejected here
		// even though the Eggmoney screen accepts that length.
		if (game.giftNo.length() != 18) {
			messageId = game.cTTPView.getStringResId("ttp_msg_valid_gift");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			// Posts 59 with an app key and 70 without, the same pair the Eggmoney inquiries use.
			if (game.coreLogic.hasAppKey()) {
				game.handler.sendEmptyMessage(59);
			} else {
				game.handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(game.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reading the field again means a gift number edited to a wrong length after the inquiry is
	 * caught before inquiryDone is checked. The order is gift length, inquiry, phone, then both
	 * terms boxes.
	 */
	static void requestPay(TTPActPayGame game) {
		game.giftNo = game.giftNoEdit.getText().toString();
		game.phoneNumber = game.phoneEdit.getText().toString();
		int messageId;
		if (game.giftNo.length() != 18) {
			messageId = game.cTTPView.getStringResId("ttp_msg_valid_gift");
		} else if (!game.inquiryDone) {
			messageId = game.cTTPView.getStringResId("ttp_msg_valid_inquiry");
		} else if (CoreUtil.isNull(game.phoneNumber)) {
			messageId = game.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
		} else if (game.term1Check.isChecked() && game.term2Check.isChecked()) {
			messageId = 0;
		} else {
			messageId = game.cTTPView.getStringResId("ttp_msg_term_not_agree");
		}
		if (messageId == 0) {
			game.handler.sendEmptyMessage(50);
		} else {
			Toast.makeText(game.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
