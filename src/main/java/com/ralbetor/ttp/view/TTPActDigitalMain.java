/*
 * Runs the digital-goods payment screen: StartTTPActivity copies the launching intent's extras
 * into fields and picks a Korean or English locale from the country code. It then posts a start
 * message to uiHandler. From there the activity can do three things: ask the order server for a
 * payload and start an in-app purchase, offer pay methods built from itemList, or hand off to MOL,
 * NHN, T store or confirm screens. Each sub-screen answers through onActivityResult, which copies
 * its answer into this activity's own result and finishes. The fields hold the state that these
 * steps share with the handler and listener objects, which are all given this activity.
 */
package com.ralbetor.ttp.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabHelper.OnConsumeFinishedListener;
import com.android.vending.billing.IabHelper.OnIabPurchaseFinishedListener;
import com.android.vending.billing.IabHelper.OnIabSetupFinishedListener;
import com.android.vending.billing.IabHelper.QueryInventoryFinishedListener;
import com.android.vending.billing.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.core.ParamEncryptor;
import com.ralbetor.ttp.data.DigitalData;
import com.ralbetor.ttp.data.CartEntry;
import com.ralbetor.ttp.data.CurrencyPrice;
import com.ralbetor.ttp.data.TokenHolder;
import com.jalbenex.payment.MOLPayment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.w3c.dom.Document;

public class TTPActDigitalMain extends TTPActBase {

	/**
	 * Static, so every instance shares them. StartTTPActivity replaces paymentData on each start,
	 * while itemList must already be filled before showPayMethods iterates it.
	 */
	static DigitalData paymentData = null;
	static ArrayList<CartEntry> itemList;

	//결제 진행 설정
	String payCherry;			//체리결제
	String payMycard;			//마이카드
	String payMycardIngame;	//마이카드 인게임
	String payMolCoupon;
	String payGudang;			//구당
	String payGameon;			//게임온
	String payUnipin;

	String payPayletterPhone;
	String savedPhoneFlag;	//전화기 결제 설정 
	String savedGiftFlag;	//상품권 결제 설정
	String savedCardFlag;	//신용카드 결제 설정
	String appParam;
	String pendingRefundCode;
	/**
	 * Parsed reply of the order-history request in queryOrderAndPurchase; reset to null before
	 * each fetch and left null when no document comes back.
	 */
	ApiResponse orderResponse;

	String tstoreAid;				//TStore AID
	String tstorePid;				//TStore PID
	int nhnPrice;				//NHN PRICE
	String nhnAid;				//NHN AID
	String nhnPid;				//NHN PID	
	String nhnKey;				//NHN KEY
	String molstoreAid;				//MOLSTORE AID
	String molstoreKey;				//MOLSTORE KEY
	String molstoreAmount;				//MOLSTORE AMOUNT
	String molstoreCurrencyCode;			//MOLSTORE CURRENCYCODE
	String molstoreDescription;			//MOLSTORE DESCRIPTION
	String molstoreCustomerId;			//MOLSTORE CUSTOMERID
	String referenceId;

	private String regJumin;

	private String couponMode;

	String googleSku;
	String googleBase64Key;
	String googleExtraField;

	protected IabHelper billingHelper;

	boolean playServicesAvailable;
	
	int playServicesStatus;
	
	String countryCode;

	String productCode;
	String productType;
	String productSeq;
	String itemPrice;
	String phoneNo;
	String authNo;
	String authSeq;
	String authResult;
	
	
	Dialog payDialog;
	
	String cpSeq;
	String itemSeq;

	EditText authNoInput;
	TextView loadingText;

	String statusMessage;
	String loadingMessage;
	/**
	 * Set by onBackPressed even when back is refused. queryOrderAndPurchase and showPayMethods
	 * check it, so a back press stops their later steps.
	 */
	boolean exitRequested;
	/**
	 * While true, the back key only shows a toast instead of finishing.
	 */
	boolean billingInProgress;

	String paramValue;
	String paramAppValue;
	String usePayPhone;
	String usePayGift;

	String extraParam;
	String extraValue;
	String extraCode;
	String extraMessage;
	String extraResult;
	String extraOrder;
	String extraInfo;
	
	String usePayCard;
	String usePayCardGlobal;
	String usePayPaypal;
	String usePayMol;
	
	/**
	 * Compared with exactly 5 in showPayMethods to choose handler message 132 over opening pay
	 * screen 120.
	 */
	int retryCount = 0;

	/**
	 * The handler and each listener are built with this activity, so their callbacks read and
	 * change the fields declared here.
	 */
	final Handler uiHandler = new DigitalMainHandler(this);

	OnIabSetupFinishedListener setupFinishedListener = new IabSetupListener(this);
	QueryInventoryFinishedListener inventoryListener = new IabInventoryListener(this);
	private OnIabPurchaseFinishedListener purchaseFinishedListener = new IabPurchaseListener(this);
	OnConsumeFinishedListener consumeFinishedListener = new ConsumeResultListener(this);

	// 인증 요청 횟수
	int authRequestCount = 0;

	// 상품권 결제 설정 (saveAppSettings 순서: 문화, 게임, 도서, 해피, 틴캐시, 온캐시, 에그머니)
	String payCulture, payGame, payBook, payHappy, payTeencash, payOncash, payEggmoney;
	// 휴대폰 간편결제: 생년월일, 주민번호 뒷자리, 인증 토큰
	String birthDate, encryptedJumin2, authVerifyValue;

	@Override
	protected void StartTTPActivity() {
		
		
		
		super.StartTTPActivity();
		try{
		// Per-run flags are cleared first, so a new start never inherits an exit request or a
		// billing-in-progress state.
		statusMessage = "";
		loadingMessage = "";
		exitRequested = false;
		billingInProgress = false;

		paymentData = new DigitalData();
		
		// The ServerInfo pref is emptied on every start; requestAuth checks this pref before it
		// lets an authentication request go out.
		coreLogic.savePref("ServerInfo", "");
		getApplicationContext();
	
		loadingText = (TextView) findViewById(cTTPView
				.getIdentifier("ttp_tv_loading_text"));

		Bundle bundle = getIntent().getExtras();
		// With no extras, couponMode and paramValue stay null, so the check after this block
		// finishes the activity.
		if(bundle!=null){
		
			paramValue = bundle.getString("PARAM_VALUE");
			paramAppValue = bundle.getString("PARAM_APP_VALUE");
			bundle.getString("ITEM_PRICE");
			regJumin = bundle.getString("REG_JUMIN");
			usePayPhone = bundle.getString("USE_PAY_PHONE");
			usePayGift = bundle.getString("USE_PAY_GIFT");
			usePayCard = bundle.getString("USE_PAY_CARD");
			usePayCardGlobal = bundle.getString("USE_PAY_CARD_GLOBAL");
			usePayPaypal = bundle.getString("USE_PAY_PAYPAL");
			usePayMol = bundle.getString("USE_PAY_MOL");
			payMolCoupon = bundle.getString("USE_PAY_MOL_COUPON");
			payCherry = bundle.getString("USE_PAY_CHERRY");
			payMycard = bundle.getString("USE_PAY_MYCARD");
			payMycardIngame = bundle.getString("USE_PAY_MYCARD_INGAME");
			payGudang = bundle.getString("USE_PAY_GUDANG");
			payGameon = bundle.getString("USE_PAY_GAMEON");
			payUnipin = bundle.getString("USE_PAY_UNIPIN");
			appParam = bundle.getString("APP_PARAM");
			couponMode = bundle.getString("USE_COUPONMODE");
			googleSku = bundle.getString("GOOGLE_PSKU");
			googleBase64Key = bundle.getString("GOOGLE_BASE64KEY");
			
			tstoreAid = bundle.getString("IAP_TSTORE_AID");
			tstorePid = bundle.getString("IAP_TSTORE_PID");
			
			// A numeric string such as "1100" becomes 1100; anything CoreUtil.isNumeric rejects
			// becomes 0.
			nhnPrice = CoreUtil.isNumeric(bundle.getString("IAP_NHN_PRICE")) ? Integer.parseInt(bundle.getString("IAP_NHN_PRICE")) : 0;
			nhnAid = bundle.getString("IAP_NHN_AID");
			nhnPid = bundle.getString("IAP_NHN_PID");
			nhnKey = bundle.getString("IAP_NHN_KEY");		
			
			molstoreAid = bundle.getString("IAP_MOLSTORE_AID");
			molstoreKey = bundle.getString("IAP_MOLSTORE_KEY");
			// A fresh random id per start, shared by all three MOL calls and by the MOL store
			// screen, so the result screen gets the same id the payment used.
			referenceId = UUID.randomUUID().toString();
			
			// Bundle.getInt yields 0 for a missing key, so the amount is always a digit string,
			// e.g. 500 becomes "500"; the wallet and carrier calls parse it back to a long.
			molstoreAmount = "" + bundle.getInt("IAP_MOLSTORE_AMOUNT");
			molstoreCurrencyCode = bundle.getString("IAP_MOLSTORE_CURRENCYCODE");
			molstoreDescription = bundle.getString("IAP_MOLSTORE_DESCRIPTION");
			molstoreCustomerId = bundle.getString("IAP_MOLSTORE_CUSTOMERID");
			countryCode = bundle.getString("PARAM_COUNTRY");

			// 결제 수단 설정을 보관하고 초기화한다.
			savedPhoneFlag = usePayPhone;
			savedGiftFlag = usePayGift;
			savedCardFlag = usePayCard;

			// The live flags are blanked after their originals are kept in the saved fields, so
			// later code sees them empty until something sets them again.
			usePayPhone = "";
			usePayGift = "";
			usePayCard = "";

			// Captured before setAppLocale overrides the default, so onActivityResult can reapply
			// the device's own language tag.
			String deviceLocale = Locale.getDefault().toLanguageTag();
			coreLogic.savePref("CurrentLocale", deviceLocale);
			
			// Fallback order: extra PARAM_COUNTRY, then the locale from CoreUtil.getLocale, then
			// "ZZ".
			if (CoreUtil.isNull(countryCode)) {
				countryCode = CoreUtil.getLocale(getApplicationContext());

				if (CoreUtil.isNull(countryCode)) {
					countryCode = "ZZ";
				}
			}

			// All four codes are compared without regard to case: "KR" or "z1" select Korean,
			// while the "ZZ" fallback selects English.
			if ("kr".equalsIgnoreCase(countryCode)
					|| countryCode.equalsIgnoreCase("Z1")
					|| countryCode.equalsIgnoreCase("Z2")
					|| countryCode.equalsIgnoreCase("Z3")) {

				setAppLocale("ko");
			} else {
				setAppLocale("en");
			}

		}
		// Coupon mode takes precedence when both are present; otherwise a non-empty paramValue is
		// required, and with neither the activity finishes.
		if ("Y".equals(couponMode) || (paramValue != null && !paramValue.equals(""))) {

			playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
				
			// Only ever set to true here; onDestroy releases the billing helper only when this
			// flag is set.
			if (playServicesStatus == ConnectionResult.SUCCESS){
				playServicesAvailable = true;
			}

			if ("Y".equals(couponMode)) {
				uiHandler.sendEmptyMessage(120);
			} else {
				uiHandler.sendEmptyMessage(110);
			}

		} else {
			finish();
		}			
		}catch(Exception e){
			// Exceptions are only printed, so the activity stays open in whatever state it had
			// reached.
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		exitRequested = true;

		if (billingInProgress) {
			Toast.makeText(getApplicationContext(),
					cTTPView.getStringResId("ttp_msg_google_billing_processing_exit"),
					Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}	

	final void startJuminCheck() {
		
		// Request code 7 routes the answer to the first branch of onActivityResult, which forwards
		// stored pay results.
		Intent oIntent = cTTPView.GetIntent(99);
		
		oIntent.putExtra("REG_JUMIN", regJumin);
		oIntent.putExtra("ItemPay", false);
		oIntent.putExtra("ParamPayMethod", "1");

		startActivityForResult(oIntent, 7);
	}

	// storeType 3: NHN, 4: T store
	final void startStorePurchase(int storeType) {
		// Both stores answer with request code 9; any other storeType launches nothing.
		if (storeType == 3) {
			Intent oIntent = cTTPView.GetIntent(116);
			oIntent.putExtra("IAP_NHN_AID", nhnAid);
			oIntent.putExtra("IAP_NHN_PID", nhnPid);
			oIntent.putExtra("IAP_NHN_KEY", nhnKey);
			oIntent.putExtra("IAP_NHN_PRICE", nhnPrice);
			oIntent.putExtra("APP_PARAM", appParam);
			startActivityForResult(oIntent, 9);
		} else if (storeType == 4) {
			Intent oIntent = cTTPView.GetIntent(115);
			oIntent.putExtra("IAP_TSTORE_AID", tstoreAid);
			oIntent.putExtra("IAP_TSTORE_PID", tstorePid);
			oIntent.putExtra("APP_PARAM", appParam);
			startActivityForResult(oIntent, 9);
		}
	}

	final void onMolPaymentResult(Bundle result, String payMethod) {
		// Success launches MOL store screen 131 under request code 10 with the raw result bundle
		// and the same referenceId. Any other code returns RESULT_CODE "99" with an empty order
		// number and the raw result, then finishes.
		if (result.getString("result").equals("A10000")) {
			Intent oIntent = cTTPView.GetIntent(131);
			oIntent.putExtra("IAP_MOLSTORE_AID", molstoreAid);
			oIntent.putExtra("IAP_MOLSTORE_KEY", molstoreKey);
			oIntent.putExtra("IAP_MOLSTORE_REFERENCEID", referenceId);
			oIntent.putExtra("IAP_MOLSTORE_AMOUNT", molstoreAmount);
			oIntent.putExtra("IAP_MOLSTORE_CURRENCYCODE", molstoreCurrencyCode);
			oIntent.putExtra("IAP_MOLSTORE_DESCRIPTION", molstoreDescription);
			oIntent.putExtra("IAP_MOLSTORE_CUSTOMERID", molstoreCustomerId);
			oIntent.putExtra("IAP_MOLSTORE_PAYMETHOD", payMethod);
			oIntent.putExtra("IAP_MOLSTORE_OUTPUT", result);
			oIntent.putExtra("APP_PARAM", appParam);
			startActivityForResult(oIntent, 10);
		} else {
			Intent intentResult = new Intent(getIntent().getAction());
			intentResult.putExtra("RESULT_CODE", "99");
			intentResult.putExtra("ORDER_NO", "");
			intentResult.putExtra("IAP_RESULT", result);
			intentResult.putExtra("APP_PARAM", appParam);
			setResult(RESULT_OK, intentResult);
			coreLogic.clearPaymentResult();
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When a billing helper exists, it receives every result before the request codes below
		// are handled.
		if (billingHelper != null) {
			billingHelper.b();
			billingHelper.a(requestCode, resultCode, data);
		}
		
		// Reapplies the language tag saved at start, undoing the ko/en override made by
		// StartTTPActivity.
		String deviceLocale = coreLogic.readPref("CurrentLocale");
		setAppLocale(deviceLocale);

		if (requestCode == 7) {
			// A result is forwarded only when the Action pref reads "Payment". Otherwise setResult
			// is never called, and the caller gets the default cancelled result.
			boolean paySuccess = coreLogic.readPref("Action").equals("Payment");

			if (paySuccess) {
				Intent intentResult = new Intent(getIntent().getAction());
				intentResult.putExtra("RESULT_CODE",
						coreLogic.readPref("PayResult"));
				intentResult.putExtra("ORDER_NO",
						coreLogic.readPref("PayOrderNo"));
				intentResult.putExtra("APP_PARAM", coreLogic.readPref("AppParam"));

				intentResult.putExtra("APP_IN_CRCY_PRC", coreLogic.readPref("PayAppInCrcyPrc"));
				
				setResult(RESULT_OK, intentResult);

				coreLogic.clearPaymentResult();
			}

			finish();
		} else if (requestCode == 9) {
			// Branches 9 and 10 copy the sub-screen's extras one by one. Branch 10 also carries
			// ITEM_QTY and reads IAP_RESULT as a Bundle rather than a string.
			if (resultCode == RESULT_OK) {
				String returnCode = data.getStringExtra("RESULT_CODE");
				String orderNo = data.getStringExtra("ORDER_NO");
				String iapResult = data.getStringExtra("IAP_RESULT");
				String appParam = data.getStringExtra("APP_PARAM");
				
				Intent intentResult = new Intent(getIntent().getAction());
				intentResult.putExtra("RESULT_CODE", returnCode);
				intentResult.putExtra("ORDER_NO", orderNo);
				intentResult.putExtra("IAP_RESULT", iapResult);
				intentResult.putExtra("APP_PARAM", appParam);

				setResult(RESULT_OK, intentResult);

				coreLogic.clearPaymentResult();
			}

			finish();
		} else if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				String returnCode = data.getStringExtra("RESULT_CODE");
				String orderNo = data.getStringExtra("ORDER_NO");
				String itemQty = data.getStringExtra("ITEM_QTY");
				Bundle iapResult = data.getBundleExtra("IAP_RESULT");
				String appParam = data.getStringExtra("APP_PARAM");
				
				Intent intentResult = new Intent(getIntent().getAction());
				intentResult.putExtra("RESULT_CODE", returnCode);
				intentResult.putExtra("ORDER_NO", orderNo);
				intentResult.putExtra("ITEM_QTY", itemQty);
				intentResult.putExtra("IAP_RESULT", iapResult);
				intentResult.putExtra("APP_PARAM", appParam);

				setResult(RESULT_OK, intentResult);

				coreLogic.clearPaymentResult();
			}

			finish();
		} else if (requestCode == 11) {
			// Answer of the confirm screen opened by startPaymentConfirm: OK continues through
			// handler message 129; anything else finishes.
			if (resultCode == RESULT_OK){
				uiHandler.sendEmptyMessage(129);
			}else
				finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setAppLocale(String localeCode) {

		// Sets both the JVM default and the resources configuration, so resource lookups and
		// default-locale formatting use the same language.
		Locale mLocale = Locale.forLanguageTag(localeCode);
		Locale.setDefault(mLocale);
		Configuration config = new Configuration();
		config.locale = mLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		
	}

	public final void startPaymentConfirm() {

		// 상품 구분 85로 주문 정보를 설정한다.
		productCode = "85";
		productType = "85";
		// Needs paymentData, created in StartTTPActivity, and the itemPrice and productSeq values
		// set by showPayMethods. The order is saved before confirm screen 125 opens under request
		// code 11.
		coreLogic.savePayApp(paymentData.appSeq, paymentData.appInCrcyName,
				paymentData.cpSeq, paymentData.cpName, itemPrice, productSeq, productCode, productType);
		
		Intent oIntent = cTTPView.GetIntent(125);
		startActivityForResult(oIntent, 11);
	}

	final void startMolPinPay() {
		// Each MOL call builds its own MOLPayment from the store key and AID. Pin pay sends no
		// amount or currency, and a thrown exception's message is shown in a result dialog.
		MOLPayment payment = new MOLPayment(this, molstoreKey, molstoreAid);
		Bundle bundle = new Bundle();
		bundle.putString("referenceId", referenceId);
		bundle.putString("description", molstoreDescription);
		bundle.putString("customerId", molstoreCustomerId);
		try {
			payment.pinPay(this, bundle, new PaymentBackListener85(this));
		} catch (Exception e) {
			showPaymentResult(e.getMessage());
		}
	}

	final void startMolWalletPay() {
		MOLPayment payment = new MOLPayment(this, molstoreKey, molstoreAid);
		Bundle bundle = new Bundle();
		bundle.putString("referenceId", referenceId);
		// Reparses the digit string built at start, e.g. "500" to 500L.
		bundle.putLong("amount", Long.parseLong(molstoreAmount));
		bundle.putString("currencyCode", molstoreCurrencyCode);
		bundle.putString("description", molstoreDescription);
		bundle.putString("customerId", molstoreCustomerId);
		try {
			payment.walletPay(this, bundle, new PaymentBackListener86(this));
		} catch (Exception e) {
			showPaymentResult(e.getMessage());
		}
	}

	final void startMolCarrierBilling() {
		// Same bundle as the wallet payment; only the MOL method and listener class differ.
		MOLPayment payment = new MOLPayment(this, molstoreKey, molstoreAid);
		Bundle bundle = new Bundle();
		bundle.putString("referenceId", referenceId);
		bundle.putLong("amount", Long.parseLong(molstoreAmount));
		bundle.putString("currencyCode", molstoreCurrencyCode);
		bundle.putString("description", molstoreDescription);
		bundle.putString("customerId", molstoreCustomerId);
		try {
			payment.carrierBilling(this, bundle, new PaymentBackListener87(this));
		} catch (Exception e) {
			showPaymentResult(e.getMessage());
		}
	}

	/**
	 * Shows whatever text it is given; callers here pass exception messages as well as order
	 * numbers.
	 */
	final void showPaymentResult(String orderNo) {
		new AlertDialog.Builder(this)
				.setTitle("Payment Result")
				.setMessage(orderNo)
				.setPositiveButton("OK", null).show();
	}

	protected final void showCouponResult(final boolean resultOK) {
		try {
			View couponView = cTTPView.getCouponCompleteDialogView();

			TextView couponResult = (TextView) couponView
					.findViewById(cTTPView.getIdentifier("ttp_tv_coupon_complete"));
			// The text row reflects resultOK, and the same flag goes to the OK button's listener.
			if (resultOK)
				couponResult.setText(cTTPView.getStringResId("ttp_msg_coupon_complete_ok"));
			else
				couponResult.setText(cTTPView.getStringResId("ttp_msg_coupon_complete_fail"));

			DialogBuilder oBuilder = new DialogBuilder(this, cTTPView);

			oBuilder.setTitle(cTTPView.getStringResId("ttp_msg_coupon_title"));
			oBuilder.setContent(couponView).setPositiveButton(
					cTTPView.getStringResId("ttp_btn_ok"),
					new DialogResultClickListener(this, resultOK));
			Dialog mDialog = oBuilder.create();
			// Outside touches are ignored; only OK or the back-key listener closes the dialog.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			// Shown on the coupon dialog's thread, whose looper ends with this dialog.
			mDialog.setOnDismissListener(d -> Looper.myLooper().quitSafely());

			mDialog.setOnKeyListener(new BackKeyFinishListener(this, mDialog));
		} catch (Exception e) {
			e.printStackTrace();
			Looper.myLooper().quitSafely();
		}
	}

	/***********************************************
	 * 	Google IAP Process Type 2
	 ***********************************************/
	protected final void queryOrderAndPurchase() {
		if (billingHelper != null) {
			billingHelper.b();
		}

		// Posted with runOnUiThread so the label changes on the UI thread whichever thread calls
		// this method.
		runOnUiThread(new LoadingTextUpdater(this));

		// Checked before any network work, so a back press that has already happened stops the
		// purchase.
		if (!exitRequested) {
			AccountManager accMgr = AccountManager.get(this);
			Account[] googleAccounts = accMgr.getAccounts();

			ArrayList<String> emailAddresses = new ArrayList<String>();

			for (int i = 0; i < googleAccounts.length; i++) {
				String name = googleAccounts[i].name;
				
				// Only account names that pass ApiResponse.isValidEmail are kept; they go through
				// ApiResponse.removeDuplicates and are then joined with commas.
				if (ApiResponse.isValidEmail(name)) {
					emailAddresses.add(name);
				}
			}

			String emailParam = TextUtils.join(",",
					ApiResponse.removeDuplicates(emailAddresses));
			
			String key = coreLogic.getCommKey();
			String authParam = coreLogic.getAppKey();
			
			// The app key rides in plain text as A; both parameter strings are appended as P and
			// PP after encryption with the comm key.
			String url = "https://api.payment.example:7443/OuterBill/DigitalOrderHistory.aspx?A="+authParam;
			
			String P, PP;
			
			int argsCount = 2;
			String[] args = new String[argsCount];
			
			args[0] = cpSeq;
			args[1] = itemSeq;
			
			String paramString="";
			// With cpSeq "12", itemSeq "34", country "KR" and appParam "x", the string becomes
			// "CP_SEQ=12&ITEM_SEQ=34&CTRY_CD=KR&APP_PARAM=x".
			for(int i=0; i< argsCount;i++){
				if(i==0)
					paramString+= "CP_SEQ="+args[i];
				else if(i==1)
					paramString+= "&ITEM_SEQ="+args[i];
			}
			paramString += "&CTRY_CD="+countryCode;
			paramString += "&APP_PARAM="+appParam;
			P = ParamEncryptor.encrypt(key, paramString);
			
			// 주문 조회에 필요한 정보 입력
			int pCount = 11;
			String[] pKeys = new String[pCount];
			String[] pValues = new String[pCount];
			
			pKeys[0] = "TotalPrice";
			pValues[0] = "";
			pKeys[1] = "Status";
			pValues[1] = "1";
			pKeys[2] = "PGID";
			pValues[2] = "";
			pKeys[3] = "OuterBillCode";
			pValues[3] = "2";
			pKeys[4] = "Expr1";
			pValues[4] = "";
			pKeys[5] = "Expr2";
			pValues[5] = "";
			pKeys[6] = "Expr3";
			pValues[6] = "";
			pKeys[7] = "Expr4";
			pValues[7] = "";
			pKeys[8] = "Expr5";
			pValues[8] = "";
			pKeys[9] = "OuterBillOrderNo";
			pValues[9] = "";
			pKeys[10] = "Email";
			pValues[10] = emailParam;
			
			paramString="";
			// Empty values are still sent, giving "TotalPrice=&Status=1&PGID=&OuterBillCode=2&..."
			// ending with "&Email=" plus the list.
			for(int i=0; i< pKeys.length;i++){
				if(i>0)
					paramString+= "&";
				paramString+= pKeys[i]+"="+pValues[i];
			}
			
			PP = ParamEncryptor.encrypt(key, paramString);
			
			Document doc = XmlApiClient.fetchXml(url+"&P="+P+"&PP="+PP);
			orderResponse = null;
			
			if (doc != null) {
				orderResponse = ApiResponse.parseResponse(doc);
			}
			
			
			String googlePayload;
			
			
			// Checked again after the fetch, so a back press during the request cancels the
			// purchase instead of opening it.
			if (!exitRequested) {
				// Only reply code "100" continues; a missing document or any other code finishes
				// the activity.
				if(orderResponse != null && orderResponse.code.equals("100"))
				{
					googlePayload = "";
					
					// The payload stays empty when the reply has no returnValue1.
					if (!CoreUtil.isNull(orderResponse.returnValue1)) {
						googlePayload = ParamEncryptor.decrypt("PAYLOAD_KEY_HERE", orderResponse.returnValue1);
					}
					
					// payload 값을 변조하여 결제 진행시 해당 값이 다를경우 인증 거부 처리를 함(Hacking 방어)
					coreLogic.savePref("InAppGooglePayload", googlePayload);
					// 결제화면을 띄운다.
					billingHelper.a(this, googleSku, purchaseFinishedListener,
							googlePayload);
				} else {					
					finish();
				}
			}
		}
	}

	final boolean matchesInAppPayload(Purchase result) {
		// Returns false when the purchase carries no payload or none was saved; otherwise compares
		// the two without regard to case.
		String responsePayload = result.f();

		if (CoreUtil.isNull(responsePayload)) {
			return false;
		}

		String requestPayload = coreLogic.readPref("InAppGooglePayload");
		
		return !CoreUtil.isNull(requestPayload) && requestPayload.equalsIgnoreCase(responsePayload);
	}

	final void showPayMethods() {
		if (!exitRequested) {
			// Only groups 1, 2, 3, 5 and 21 are used. Group 1 sets productCode and productType,
			// while productSeq and itemPrice are taken from every accepted entry, so the last
			// accepted entry wins.
			for (CartEntry method : itemList) {
				if (!method.payMethodGroup.equals("1") && !method.payMethodGroup.equals("2") && !method.payMethodGroup.equals("3")
						&& !method.payMethodGroup.equals("5") && !method.payMethodGroup.equals("21")) {
					continue;
				}
				if (method.payMethodGroup.equals("1")) {
					productCode = method.payMethod;
					productType = method.payMethodGroup;
				}
				productSeq = ((TokenHolder) method.items.get(0)).currency;
				for (CurrencyPrice price : paymentData.itemCrcyPrcList) {
					if (price.currency.equals(productSeq)) {
						// The matching price is rounded to a whole number, e.g. 3300.0 becomes
						// "3300".
						itemPrice = String.format("%.0f", Double.valueOf(price.price));
					}
				}
			}

			// Checks again whether any entry was in an allowed group, which decides between the
			// pay flows and the fallback screen below.
			boolean found = false;
			Iterator iterator = itemList.iterator();
			while (iterator.hasNext()) {
				CartEntry method = (CartEntry) iterator.next();
				if (method.payMethodGroup.equals("1") || method.payMethodGroup.equals("2") || method.payMethodGroup.equals("3")
						|| method.payMethodGroup.equals("5") || method.payMethodGroup.equals("21")) {
					found = true;
					break;
				}
			}

			if (found) {
				coreLogic.savePayItem(paymentData.itemSeq, paymentData.itemName, paymentData.cpSeq,
						paymentData.cpName, itemPrice, productSeq);
				// The phone-pay dialog needs all of these: a stored Jumin, a recent phone number,
				// a country other than Z2 or Z3, and a usePayPhone that is set and not "N".
				// Failing any one, the Jumin check screen opens instead.
				if (coreLogic.hasJumin() && !CoreUtil.isNull(coreLogic.getRecentPhoneNumber())
						&& !countryCode.equalsIgnoreCase("Z2") && !countryCode.equalsIgnoreCase("Z3")
						&& !"N".equalsIgnoreCase(usePayPhone) && !CoreUtil.isNull(usePayPhone)) {
					View payView = cTTPView.getPayConfirmDialogView();
					TextView giftText = (TextView) payView.findViewById(cTTPView.getIdentifier("ttp_tv_pay_gift"));
					TextView cardText = (TextView) payView.findViewById(cTTPView.getIdentifier("ttp_tv_pay_card"));
					Button requestButton = (Button) payView.findViewById(cTTPView.getIdentifier("ttp_btn_request"));
					authNoInput = (EditText) payView.findViewById(cTTPView.getIdentifier("ttp_et_authno"));

					DialogBuilder oBuilder = new DialogBuilder(this, cTTPView);
					oBuilder.setTitle(cTTPView.getStringResId("ttp_title_pay_phone"));
					oBuilder.setPrice(CoreUtil.formatCurrencyAmount(itemPrice, "KRW"));
					oBuilder.setContent(payView).setPositiveButton(
							cTTPView.getStringResId("ttp_btn_pay_agree"), new ReadInputClickListener(this))
							.setNegativeButton(cTTPView.getStringResId("ttp_btn_cancel"), new DismissFinishClickListener(this));
					payDialog = oBuilder.createPriceDialog();
					payDialog.setCanceledOnTouchOutside(false);
					payDialog.show();
					payDialog.setOnKeyListener(new BackKeyDialogListener(this));

					// Empty flags default to "N". For example, gift "Y" with card empty hides only
					// the card row; gift and card both "N" also hide the whole "other" section.
					if (CoreUtil.isNull(usePayGift)) {
						usePayGift = "N";
					}
					if (CoreUtil.isNull(usePayCard)) {
						usePayCard = "N";
					}
					if (!CoreUtil.isNull(usePayGift) && "N".equalsIgnoreCase(usePayGift)) {
						payView.findViewById(cTTPView.getIdentifier("ttp_ll_pay_gift")).setVisibility(View.GONE);
					}
					if (!CoreUtil.isNull(usePayCard) && "N".equalsIgnoreCase(usePayCard)) {
						payView.findViewById(cTTPView.getIdentifier("ttp_ll_pay_card")).setVisibility(View.GONE);
					}
					if (!CoreUtil.isNull(usePayGift) && "N".equalsIgnoreCase(usePayGift)
							&& !CoreUtil.isNull(usePayCard) && "N".equalsIgnoreCase(usePayCard)) {
						payView.findViewById(cTTPView.getIdentifier("ttp_ll_pay_other")).setVisibility(View.GONE);
					}

					giftText.setOnClickListener(new GiftOnlyClickListener(this));
					cardText.setOnClickListener(new CardOnlyClickListener(this));
					requestButton.setOnClickListener(new AuthRequestClickListener(this));
					// Returns with the dialog showing; its listeners carry the flow on from here.
					return;
				}
				startJuminCheck();
				return;
			}

			if (retryCount == 5) {
				uiHandler.sendEmptyMessage(132);
				return;
			}

			// With no allowed method, pay screen 120 opens with ParamPayMethod "3" under request
			// code 7, sharing the result branch used by the Jumin check.
			Intent oIntent = cTTPView.GetIntent(120);
			oIntent.putExtra("ItemPay", false);
			oIntent.putExtra("ParamPayMethod", "3");
			startActivityForResult(oIntent, 7);
		}
	}

	final void requestAuth() {
		int messageId;
		// An empty phone number and an empty ServerInfo pref give the same toast; only when both
		// checks pass does handler message 56 go out.
		if (phoneNo.equals("")) {
			messageId = cTTPView.getStringResId("ttp_msg_valid_request_auth");
		} else if (CoreUtil.isNull(coreLogic.readPref("ServerInfo"))) {
			messageId = cTTPView.getStringResId("ttp_msg_valid_request_auth");
		} else {
			messageId = 0;
		}

		if (messageId == 0) {
			authRequestCount++;
			uiHandler.sendEmptyMessage(56);
		} else {
			Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is released and cleared only when Play services reported success at start.
		if (playServicesAvailable) {
			if (billingHelper != null) {
				billingHelper.a();
			}
			billingHelper = null;
		}
	}
}
