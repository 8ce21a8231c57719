/*
 * Runs the MOL coupon payment screen. StartTTPActivity reads the payment settings from preferences
 * and sorts the shared reward list. It then fills two parallel 13-slot arrays, currency labels and
 * prices, from the product details whose payMethod matches the stored one; the labels back
 * currencyAdapter, which the calculator dialog reuses. showCalculatorDialog builds that dialog and
 * preselects the slot for the user's country. The pay button leads to checkPhoneAndPay, which
 * requires a phone number and then either hands control back to the caller for method "85" or
 * posts message 50 to handler. Setup failures show a data error toast and close the screen.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.data.DigitalData;
import com.ralbetor.ttp.data.ProductDetail;

import java.util.Collections;

/**
 * Coupon payment screen, showing a currency calculator built from payData product details whose
 * pay method equals payMethod.
 */
public class TTPActPayMolCoupon extends TTPActBase {

	String countryCode;
	String appSeq;
	String cpSeq;
	EditText phoneInput;
	String errorMessage;
	String loadingMessage;
	String phoneNumber;
	String appParam;
	String payMethod;
	String payMethodGroup;
	/**
	 * Read from the static field when this activity is constructed; a later reassignment of
	 * TTPActDigitalMain.paymentData is not seen here, though changes inside the same object are.
	 */
	DigitalData payData = TTPActDigitalMain.paymentData;
	ApiResponse payResult;
	int selectedIndex;
	String paramValue;
	/**
	 * Built in StartTTPActivity and reused by showCalculatorDialog, so the dialog depends on setup
	 * having completed.
	 */
	ArrayAdapter currencyAdapter;
	/**
	 * Parallel to the adapter's labels: currencyValues[i] holds the price string for spinner
	 * position i, with "0" for the placeholder.
	 */
	String[] currencyValues;
	String currencyName;
	@Override protected void StartTTPActivity()
	{
		super.StartTTPActivity();
		try {
			errorMessage = "";
			loadingMessage = "";
			phoneNumber = "";
			String payParam = coreLogic.readPref("PayParam");
			String payCPName = coreLogic.readPref("PayCPName");
			String payPriceType = coreLogic.readPref("PayPriceType");
			String payFrom = coreLogic.readPref("PayFrom");
			cpSeq  = coreLogic.readPref("PayCPSeq");
			appSeq = coreLogic.readPref("PayAppSeq");
			String price = coreLogic.readPref("PayCurrency");
			countryCode = coreLogic.readPref("CountryCode");
			appParam = coreLogic.readPref("AppParam"); 
			payMethod = coreLogic.readPref("PayMthd");
			payMethodGroup = coreLogic.readPref("PayMthdGrp");
			price = coreLogic.readPref("PayAppPrc");
			currencyName = coreLogic.readPref("PayAppInCrcyNm");
			paramValue = coreLogic.readPref("ParamValue");
			// Collections.sort reorders the list in place, so the new order is also seen by any
			// other code holding the same payData.
			Collections.sort(payData.appRewardList, ApiResponse.getComparator());
			int spinnerCount = 0;
			for(ProductDetail curItem : payData.appPayMthdList) {
				if(curItem.payMethod.equals(payMethod)) { spinnerCount += 1; }
			}
			// Slot 0 is a placeholder and slots 1-12 are the fixed currency slots.
			String[] spinnerTemp = new String[13];
			currencyValues = new String[13];
			spinnerTemp[0] = "Select Currency";
			currencyValues[0] = "0";
			// Starts at 1 and grows only when a recognised currency fills a slot; unrecognised
			// currencies are skipped without counting.
			int idx = 1;
			// Each currency has a fixed position in the spinner
			for(ProductDetail curItem : payData.appPayMthdList){
				if(!curItem.payMethod.equals(payMethod)) { continue; }
				// A currency listed twice overwrites its own slot, so the later entry's price
				// wins.
				if( curItem.currency.equals("MYR")) { 
					spinnerTemp[1] = curItem.currency + " - Malaysia";  
					currencyValues[1] = curItem.price; 
					idx += 1; 
				} else if(curItem.currency.equals("SGD")) { 
					spinnerTemp[2] = curItem.currency + " - Singapore"; 
					currencyValues[2] = curItem.price; 
					idx += 1; 
				} else if(curItem.currency.equals("PHP")) { 
					spinnerTemp[3] = curItem.currency + " - Philippines"; 
					currencyValues[3] = curItem.price; 
					idx += 1; 
				} else if(curItem.currency.equals("TWD")) { 
					spinnerTemp[4] = curItem.currency + " - Taiwan"; 
					currencyValues[4] = curItem.price; 
					idx += 1; 
				} else if(curItem.currency.equals("THB")) { 
					spinnerTemp[5] = curItem.currency + " - Thailand"; 
					currencyValues[5] = curItem.price; 
					idx += 1; 
				} else if(curItem.currency.equals("VND")) { 
					spinnerTemp[6] = curItem.currency + " - Vietnam" ; 
					currencyValues[6] = curItem.price; 
					idx += 1; 
				} else if(curItem.currency.equals("IDR")) { 
					spinnerTemp[7] = curItem.currency + " - Indonesia"; 
					currencyValues[7] = curItem.price; 
					idx += 1; 
				} else if(curItem.currency.equals("INR")) { 
					spinnerTemp[8] = curItem.currency + " - India"	   ; 
					currencyValues[8] = curItem.price; 
					idx += 1; 
				} else if(curItem.currency.equals("USD")) { 
					spinnerTemp[9] = curItem.currency + " - U.S.A"	  ; 
					currencyValues[9] = curItem.price; 
					idx += 1; 
				} else if(curItem.currency.equals("AUD")) { 
					spinnerTemp[10] = curItem.currency + " - Australia"  ; 
					currencyValues[10] = curItem.price; 
					idx += 1; 
				} else if(curItem.currency.equals("NZD")) { 
					spinnerTemp[11] = curItem.currency + " - New Zealand"; 
					currencyValues[11] = curItem.price; 
					idx += 1; 
				} else if(curItem.currency.equals("BRL")) { 
					spinnerTemp[12] = curItem.currency + " - Brazil"	  ; 
					currencyValues[12] = curItem.price; 
					idx += 1; 
				}
				// Stops after 13 recognised matches, which can only happen when some currency
				// repeats, since there are 12 fixed slots.
				if( idx > currencyValues.length) { break; }
			}
			// Unfilled slots repeat the placeholder, which the calculator takes as no currency chosen.
			for (int i = 1; i < 13; i++) if (spinnerTemp[i] == null) { spinnerTemp[i] = spinnerTemp[0]; currencyValues[i] = currencyValues[0]; }
			// The adapter always gets 13 entries, so positions 1 to 12 exist for the setSelection
			// calls in showCalculatorDialog even when few currencies matched.
			currencyAdapter = new ArrayAdapter<String>(this, cTTPView.getLayoutResId("ttp_control_spinner_text"), spinnerTemp);
			currencyAdapter.setDropDownViewResource(cTTPView.getLayoutResId("ttp_control_spinner_item"));
			Button payButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
			TextView mobileApp = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_info1"));
			TextView coupon = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_info2"));
			TextView link = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_info3"));
			Button calculate = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_calculate"));
			// The billing info text is a string resource rendered as HTML.
			coupon.setText(Html.fromHtml(cTTPView.getStringResource("ttp_msg_app_billing_info2")));
			// The info text and the calculate button each get their own click listener; the pay
			// button gets MolCouponPayClickListener.
			coupon.setOnClickListener(new MolCouponInfoClickListener(this));
			calculate.setOnClickListener(new MolCouponCalculateClickListener(this));
			// Web addresses in the three info texts become tappable links.
			Linkify.addLinks(mobileApp, Linkify.WEB_URLS);
			Linkify.addLinks(coupon, Linkify.WEB_URLS);
			Linkify.addLinks(link, Linkify.WEB_URLS);
			phoneInput = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_phone"));
			// Prefilled with the most recently used phone number kept by coreLogic.
			phoneInput.setText(coreLogic.getRecentPhoneNumber());
			payButton.setOnClickListener(new MolCouponPayClickListener(this));
			Button returnButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_title_left"));
			returnButton.setOnClickListener(new MolCouponReturnClickListener(this));
		} catch (Exception ex) {
			// Any failure in setup, such as a null payData or a view missing from the layout,
			// shows the data error toast and closes the screen.
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
    }

	// Shows the currency calculator dialog with the user's country currency preselected
	static void showCalculatorDialog(TTPActPayMolCoupon coupon) {
		// The dialog body comes from cTTPView; the controls below are looked up inside that view,
		// not in the activity layout.
		View view = coupon.cTTPView.getCalculatorDialogView();
		Spinner currencySpinner = (Spinner)view.findViewById(coupon.cTTPView.getIdentifier("ttp_sp_currency"));
		EditText priceInput = (EditText)view.findViewById(coupon.cTTPView.getIdentifier("ttp_et_price"));
		Button calculateButton = (Button)view.findViewById(coupon.cTTPView.getIdentifier("ttp_btn_price_calculate"));
		TextView resultText = (TextView)view.findViewById(coupon.cTTPView.getIdentifier("ttp_tv_price_calculate"));
		((TextView)view.findViewById(coupon.cTTPView.getIdentifier("ttp_tv_price_currency"))).setText(coupon.currencyName);
		// Shares the adapter built in StartTTPActivity, so the positions chosen below must match
		// the slot order used to fill spinnerTemp.
		currencySpinner.setAdapter(coupon.currencyAdapter);
		// Country codes are compared ignoring case and map to the same fixed slots: "sg" selects
		// position 2, the SGD slot. A country whose currency had no match lands on a placeholder
		// copy, and an unlisted country selects position 0. countryCode must be non-null here.
		if (coupon.countryCode.equalsIgnoreCase("MY")) {
			currencySpinner.setSelection(1);
		} else if (coupon.countryCode.equalsIgnoreCase("SG")) {
			currencySpinner.setSelection(2);
		} else if (coupon.countryCode.equalsIgnoreCase("PH")) {
			currencySpinner.setSelection(3);
		} else if (coupon.countryCode.equalsIgnoreCase("TW")) {
			currencySpinner.setSelection(4);
		} else if (coupon.countryCode.equalsIgnoreCase("TH")) {
			currencySpinner.setSelection(5);
		} else if (coupon.countryCode.equalsIgnoreCase("VN")) {
			currencySpinner.setSelection(6);
		} else if (coupon.countryCode.equalsIgnoreCase("ID")) {
			currencySpinner.setSelection(7);
		} else if (coupon.countryCode.equalsIgnoreCase("IN")) {
			currencySpinner.setSelection(8);
		} else if (coupon.countryCode.equalsIgnoreCase("US")) {
			currencySpinner.setSelection(9);
		} else if (coupon.countryCode.equalsIgnoreCase("AU")) {
			currencySpinner.setSelection(10);
		} else if (coupon.countryCode.equalsIgnoreCase("NZ")) {
			currencySpinner.setSelection(11);
		} else if (coupon.countryCode.equalsIgnoreCase("BR")) {
			currencySpinner.setSelection(12);
		} else {
			currencySpinner.setSelection(0);
		}
		currencySpinner.setOnItemSelectedListener(new CouponCurrencySelectListener(coupon));
		// The listener receives this dialog's price field and result text, not views from the
		// activity layout.
		calculateButton.setOnClickListener(new CouponAmountCalcClickListener(coupon, priceInput, resultText));
		DialogBuilder builder = new DialogBuilder(coupon, coupon.cTTPView);
		builder.setTitle(coupon.cTTPView.getStringResId("ttp_title_app_pay_calculators"));
		builder.setContent(view).setNegativeButton(coupon.cTTPView.getStringResId("ttp_btn_close"), new DismissDialogClickListener());
		Dialog dialog = builder.create();
		// Touching outside does not close the dialog; it closes through the Close button or the
		// key listener attached after show.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnKeyListener(new DialogBackKeyListener(dialog));
	}
	
	@Override public void onBackPressed() {
		// Closes the screen directly, without calling super.onBackPressed().
		finish();
	}

	// Requires a phone number; payment method "85" returns to the caller instead of paying here
	static void checkPhoneAndPay(TTPActPayMolCoupon coupon) {
		// Kept on the activity so it is available both to the handler path and to the saved
		// preference below.
		coupon.phoneNumber = coupon.phoneInput.getText().toString();
		int messageId;
		if (CoreUtil.isNull(coupon.phoneNumber)) {
			messageId = coupon.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			if (coupon.payMethod.equals("85")) {
				// Saves the number under Expr1, then replies with RESULT_OK and RESULT_CODE "100"
				// and closes this screen.
				coupon.coreLogic.savePref("Expr1", coupon.phoneNumber);
				Intent in = new Intent(coupon.getIntent().getAction());
				in.putExtra("RESULT_CODE", "100");
				coupon.setResult(RESULT_OK, in);
				coupon.finish();
			} else {
				// Every other payment method continues through handler with message 50.
				coupon.handler.sendEmptyMessage(50);
			}
		} else {
			Toast.makeText(coupon.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Created at construction, so it exists before any click can reach checkPhoneAndPay.
	 */
	final Handler handler = new MolCouponHandler(this);
}
