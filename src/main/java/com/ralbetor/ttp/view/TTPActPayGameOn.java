/*
 * Drives a prepaid-card payment screen and its calculator dialog. StartTTPActivity reads payment
 * preferences and sorts the shared catalog's reward list. It then builds a spinner adapter from
 * IDR products matching PayMthd, binds the views and attaches listeners that receive this
 * activity. showCalculatorDialog reuses that adapter, so StartTTPActivity must have run first.
 * requestPay checks the card number and phone and then posts message 50; this screen has no terms
 * or inquiry step.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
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
 * Prepaid-card payment screen, which also offers a currency calculator dialog built from catalog
 * products whose pay method matches PayMthd.
 */
public class TTPActPayGameOn extends TTPActBase {

	ApiResponse payResult;
	String phoneNumber, cpSeq, appSeq, countryCode, appParam, payMethod, payMethodGroup, paramValue, currencyName, errorMessage, loadingMessage;
	/**
	 * Parallel to the spinner labels: entry i holds the price of the product shown as label i, not
	 * a currency code.
	 */
	String currencyCodes[];

	int selectedIndex;
    /**
     * Built once in StartTTPActivity and shared by every calculator dialog opened afterwards.
     */
    ArrayAdapter currencyAdapter;
	/**
	 * Refers to the same object as TTPActDigitalMain.paymentData when this activity is created, so
	 * sorting its lists changes them for every screen that reads that data.
	 */
	DigitalData catalog = TTPActDigitalMain.paymentData;
	final Handler handler = new PayGameHandler(this);
	
	EditText cardNoEdit;	
	EditText phoneEdit;

	@Override protected void StartTTPActivity() {
		super.StartTTPActivity();
		
        errorMessage = "";
        loadingMessage = "";
        phoneNumber = "";
 
		try {
			coreLogic.readPref("PayParam");
			coreLogic.readPref("PayCPName");
			coreLogic.readPref("PayPriceType");
			coreLogic.readPref("PayFrom");
			cpSeq = coreLogic.readPref("PayCPSeq");
			appSeq = coreLogic.readPref("PayAppSeq");
			coreLogic.readPref("PayCurrency");
			countryCode = coreLogic.readPref("CountryCode");
			appParam = coreLogic.readPref("AppParam");
			payMethod = coreLogic.readPref("PayMthd");
			payMethodGroup = coreLogic.readPref("PayMthdGrp");
			coreLogic.readPref("PayAppPrc");
			currencyName = coreLogic.readPref("PayAppInCrcyNm");
			paramValue = coreLogic.readPref("ParamValue");
			// Sorts the shared catalog's list in place using ApiResponse's comparator.
			Collections.sort(catalog.appRewardList, ApiResponse.getComparator());
			int matchCount = 0;
			int j = 0;
            
    		// The first pass counts the matching IDR products to size the arrays.
    		for (ProductDetail product : catalog.appPayMthdList) {
        		if (product.payMethod.equals(payMethod) && product.currency.equals("IDR")) {
        			matchCount++;
    			}
    		}    	
            // Example: if appPayMthdList holds three products with this pay method, two priced in
            // IDR and one in USD, matchCount is 2 and both arrays get length 2.
            String[] currencies = new String[matchCount];
            currencyCodes = new String[matchCount];
            
        	// The second pass uses the same match as the first, so the slots fill in list order.
        	// Every label reads "IDR - Indonesia", so entries differ only by the price stored in
        	// currencyCodes.
        	for (ProductDetail product: catalog.appPayMthdList) {	        		
        		if (product.payMethod.equals(payMethod)) {
        			if (product.currency.equals("IDR")) {
        			currencies[j] = product.currency + " - Indonesia";
        			currencyCodes[j] = product.price;
        			j++;
        			}
        			if (j > currencyCodes.length) break;
        		}
  		     }             
    		// The text layout shows the chosen label and the item layout draws each dropdown row.
    		currencyAdapter = new ArrayAdapter<String>(this, cTTPView.getLayoutResId("ttp_control_spinner_text"), currencies);
    		currencyAdapter.setDropDownViewResource(cTTPView.getLayoutResId("ttp_control_spinner_item"));
            
			cardNoEdit = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_ppcard"));
			Button payButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
			TextView info1 = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_info1"));
			TextView info2 = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_info2"));
			TextView info3 = (TextView)findViewById(cTTPView.getIdentifier("ttp_tv_info3"));
	        Button calculateButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_calculate"));
			// Phone Number : 휴대폰에 저장된 값 꺼내서 뿌림
			phoneEdit = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_phone"));
			phoneEdit.setText(coreLogic.getRecentPhoneNumber());
			
			// Html.fromHtml lets the info string carry markup, and the Linkify calls below then
			// add web links to it.
			info2.setText(Html.fromHtml(cTTPView.getStringResource("ttp_msg_app_billing_info2")));
			info2.setOnClickListener(new PayGameInfoClickListener(this));
			calculateButton.setOnClickListener(new PayGameCalculateClickListener(this));
			Button returnButton = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_title_left"));
			returnButton.setOnClickListener(new PayGameReturnClickListener(this));
			Linkify.addLinks(info1, Linkify.WEB_URLS);
			Linkify.addLinks(info2, Linkify.WEB_URLS);
			Linkify.addLinks(info3, Linkify.WEB_URLS);	
			payButton.setOnClickListener(new PayGamePayClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}

	/**
	 * Reuses the activity's currencyAdapter, so StartTTPActivity must have set it before this is
	 * called. The calculate listener receives this dialog's price input and result views.
	 */
	static void showCalculatorDialog(TTPActPayGameOn on) {
		View view = on.cTTPView.getCalculatorDialogView();
		Spinner currencySpinner = (Spinner) view.findViewById(on.cTTPView.getIdentifier("ttp_sp_currency"));
		EditText priceEdit = (EditText) view.findViewById(on.cTTPView.getIdentifier("ttp_et_price"));
		Button priceCalculateButton = (Button) view.findViewById(on.cTTPView.getIdentifier("ttp_btn_price_calculate"));
		TextView priceResultText = (TextView) view.findViewById(on.cTTPView.getIdentifier("ttp_tv_price_calculate"));
		((TextView) view.findViewById(on.cTTPView.getIdentifier("ttp_tv_price_currency"))).setText(on.currencyName);
		currencySpinner.setAdapter(on.currencyAdapter);
		currencySpinner.setOnItemSelectedListener(new PayGameSpinnerListener(on));
		priceCalculateButton.setOnClickListener(new AmountCalculateClickListener(on, priceEdit, priceResultText));
		DialogBuilder builder = new DialogBuilder(on, on.cTTPView);
		builder.setTitle(on.cTTPView.getStringResId("ttp_title_app_pay_calculators"));
		builder.setContent(view).setNegativeButton(on.cTTPView.getStringResId("ttp_btn_close"), new DismissDialogClickListener());
		Dialog dialog = builder.create();
		// Touches outside the dialog do not close it; it closes through the close button or the
		// key listener attached after show.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnKeyListener(new DialogBackKeyListener(dialog));
	}
	
	 @Override public void onBackPressed() {
		finish();
		return;
	}

	/**
	 * An empty card number is checked before the length so it gets its own message. Example: 24
	 * characters gives the length toast, while 25 moves on to the phone check.
	 */
	static void requestPay(TTPActPayGameOn on) {
		on.phoneNumber = on.phoneEdit.getText().toString();
		int messageId;
		if (on.cardNoEdit.getText().toString().equals("")) {
			messageId = on.cTTPView.getStringResId("ttp_msg_valid_empty_ppcard");
		} else if (on.cardNoEdit.getText().toString().length() != 25) {
			messageId = on.cTTPView.getStringResId("ttp_msg_valid_length_ppcard");
		} else if (CoreUtil.isNull(on.phoneNumber)) {
			messageId = on.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			on.handler.sendEmptyMessage(50);
		} else {
			Toast.makeText(on.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
