/*
 * Builds an in-game payment screen. On start it reads the saved payment settings and collects the
 * TWD products whose pay method equals the stored PayMthd into an adapter, with a parallel array
 * of their prices, then wires the form buttons. The calculator dialog reuses that same adapter for
 * its currency spinner, so it shows exactly what setup collected. validateAndPay copies the phone
 * field into tel. When the ID, PIN and phone are all filled it posts message 50 to the handler;
 * otherwise it shows the first failing check as a toast.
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
 * Payment screen for one in-game payment method; the currency calculator spinner only lists TWD
 * entries whose pay method matches the chosen method.
 */
public class TTPActPayMyCardInGame extends TTPActBase {
	
	EditText phoneNumber;
	EditText idNumber;
	EditText idPassword;
	
	String payParamCache;
	String cpSeq;
	String appSeq;
	String appCurrencyName;
	String paramValue;
	String countryCode;
	String appParam;
	
	
	String payNameCache;
	
	ArrayAdapter<String> adapter;

	/**
	 * Taken from the static field of TTPActDigitalMain when the object is built, so both share the
	 * same lists; the sort in setup reorders that shared appRewardList in place.
	 */
	DigitalData paymentData = TTPActDigitalMain.paymentData;
	
	String tel;
	String payMethod;
	String payMethodGroup;
	
	int payType;
	String[] ppsPayTypeList;
	int selectedIndex;
	
	ApiResponse payResult;
	
	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();	
		payParamCache = "";
		payNameCache = "";
		tel = "";
		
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
			appCurrencyName = coreLogic.readPref("PayAppInCrcyNm");
			paramValue = coreLogic.readPref("ParamValue");

			Collections.sort(paymentData.appRewardList, ApiResponse.getComparator());
			int count = 0;
			
			// The first pass only counts matches so both arrays can be sized exactly; the second
			// pass must keep the same two conditions, or list would be left with null slots or be
			// written past its end. Example: items (A,TWD), (A,USD), (B,TWD) with payMethod A give
			// count 1 and list {"TWD - Taiwan"}.
			for( ProductDetail item : paymentData.appPayMthdList ) {
				if( item.payMethod.equals(payMethod) && item.currency.equals("TWD") )	
					count++;
			}
			
			// 결제 수단에 해당하는 항목 중 TWD 통화만 목록에 넣는다.
			String[] list = new String[count];
			// ppsPayTypeList runs parallel to list, so index i holds the price of the product
			// labelled at list[i]. With no match both arrays are empty and the spinner shows
			// nothing.
			ppsPayTypeList = new String[count];
			count = 0;	
			for( ProductDetail item : paymentData.appPayMthdList) {
				if( item.payMethod.equals(payMethod) ) {
				// The currency is compared with "TWD"; a product whose pay method matches but currency differs
				// takes no slot.
				if(item.currency.equals("TWD"))  {
					list[count] = item.currency + " - Taiwan";
					ppsPayTypeList[count] = item.price;
		            count++;			
				}					
				}
				if(count > ppsPayTypeList.length) break;
			}
			
			
			
			// The adapter is kept in a field because showCalculatorDialog attaches it to the
			// dialog's spinner.
			adapter = new ArrayAdapter<String>(this, cTTPView.getLayoutResId("ttp_control_spinner_text"), list);
			adapter.setDropDownViewResource(cTTPView.getLayoutResId("ttp_control_spinner_item"));

			idNumber = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_id"));
			idPassword = (EditText)findViewById(cTTPView.getIdentifier("ttp_et_pw"));
			
			Button btn = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_pay"));
			TextView tv = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_info1"));
			TextView tv2 = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_info2"));
			TextView tv3 = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_info3"));
			Button btn_Calculate = (Button)findViewById(cTTPView.getIdentifier("ttp_btn_calculate"));
			phoneNumber = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_phone"));
			phoneNumber.setText(coreLogic.getRecentPhoneNumber());			
			tv2.setText(Html.fromHtml(cTTPView.getStringResource("ttp_msg_app_billing_info2")));			
			tv2.setOnClickListener(new MyCardInGameInfoListener(this));
			
			btn_Calculate.setOnClickListener(new MyCardInGameCalculateListener(this));
            Button returnButton = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_title_left"));
            returnButton.setOnClickListener(new MyCardInGameReturnListener(this));			
            Linkify.addLinks(tv, Linkify.WEB_URLS);
            Linkify.addLinks(tv2, Linkify.WEB_URLS);
            Linkify.addLinks(tv3, Linkify.WEB_URLS);
			btn.setOnClickListener(new MyCardInGamePayListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * validateAndPay posts message 50 here once every field check passes.
	 */
	final Handler handler = new MyCardInGameHandler(this);
	
	// 통화 선택 후 금액을 환산하는 계산기 다이얼로그
	static void showCalculatorDialog(TTPActPayMyCardInGame game) {
		View view = game.cTTPView.getCalculatorDialogView();
		Spinner spinner = (Spinner) view.findViewById(game.cTTPView.getIdentifier("ttp_sp_currency"));
		EditText priceInput = (EditText) view.findViewById(game.cTTPView.getIdentifier("ttp_et_price"));
		Button calculateButton = (Button) view.findViewById(game.cTTPView.getIdentifier("ttp_btn_price_calculate"));
		TextView resultView = (TextView) view.findViewById(game.cTTPView.getIdentifier("ttp_tv_price_calculate"));
		((TextView) view.findViewById(game.cTTPView.getIdentifier("ttp_tv_price_currency"))).setText(game.appCurrencyName);
		spinner.setAdapter(game.adapter);
		spinner.setOnItemSelectedListener(new AmountSelectionListener(game));
		calculateButton.setOnClickListener(new AmountCalculateListener(game, priceInput, resultView));
		DialogBuilder builder = new DialogBuilder(game, game.cTTPView);
		builder.setTitle(game.cTTPView.getStringResId("ttp_title_app_pay_calculators"));
		builder.setContent(view).setNegativeButton(game.cTTPView.getStringResId("ttp_btn_close"), new DismissDialogClickListener());
		Dialog dialog = builder.create();
		// Touches outside the dialog do not cancel it; the negative button is bound to
		// DismissDialogClickListener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnKeyListener(new DialogBackKeyListener(dialog));
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Checks run in the order ID, PIN, phone, and only the first empty one is reported. ID and PIN
	 * are compared with the empty string, while the phone goes through CoreUtil.isNull. A
	 * messageId of 0 stands for every check passing.
	 */
	static void validateAndPay(TTPActPayMyCardInGame game) {
		// tel is stored before validation, so it holds the typed number whatever the outcome.
		game.tel = game.phoneNumber.getText().toString();
		int messageId;
		if (game.idNumber.getText().toString().equals("")) {
			messageId = game.cTTPView.getStringResId("ttp_msg_valid_empty_id");
		} else if (game.idPassword.getText().toString().equals("")) {
			messageId = game.cTTPView.getStringResId("ttp_msg_valid_empty_pin");
		} else if (CoreUtil.isNull(game.tel)) {
			messageId = game.cTTPView.getStringResId("ttp_msg_valid_empty_phone");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			game.handler.sendEmptyMessage(50);
		} else {
			Toast.makeText(game.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
