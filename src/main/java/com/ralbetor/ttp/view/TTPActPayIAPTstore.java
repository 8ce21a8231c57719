/*
 * Starts a T store purchase from the app and product ids passed in the launching Intent, and
 * reports early failures back to the caller. The plugin is created in release mode, and the
 * request parameters are built and sent with IapRequestCallback. A non-empty req.id in the
 * returned bundle counts as the request being accepted, which only shows a waiting toast. Missing
 * ids or a request with no id end the activity at once with RESULT_OK, RESULT_CODE "99" and the
 * same message in IAP_RESULT and RESULT_MSG. The plugin is released in onDestroy.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreLogic;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.helper.ParamsBuilder;

import org.json.JSONObject;

public class TTPActPayIAPTstore extends TTPActBase {
	CoreLogic cTTPLogic;
	private IapPlugin iapPlugin;
	String countryCode;
	String itemSeq;
	String cpSeq;
	String tstoreAppId = "";
	private String tstoreProductId = "";
	String appParam = "";
	JSONObject payJson;
	ApiResponse apiResponse;
	public TTPActPayIAPTstore() {
		new AlphanumericInputFilter2();
	}

	@Override protected void StartTTPActivity()
	{
		super.StartTTPActivity();
		cTTPLogic = new CoreLogic(this);

		iapPlugin = IapPlugin.getPlugin(this, "release");

		Bundle bun = this.getIntent().getExtras();
		if(bun != null){
			tstoreAppId = bun.getString("IAP_TSTORE_AID");
			tstoreProductId = bun.getString("IAP_TSTORE_PID");
			appParam = bun.getString("APP_PARAM");
		}
		
		cpSeq = cTTPLogic.readPref("PayCPSeq");
		itemSeq = cTTPLogic.readPref("PayItemSeq");
		countryCode = cTTPLogic.readPref("CountryCode");
		boolean isPaymentRequested = false;

		// TextUtils.isEmpty treats null as empty, so absent extras fall through to the
		// invalid-parameter reply below.
		if (!TextUtils.isEmpty(tstoreProductId) && !TextUtils.isEmpty(tstoreAppId)){
			ParamsBuilder pBuilder = new ParamsBuilder();
			pBuilder.put("appid", tstoreAppId.toUpperCase());
			pBuilder.put("product_id", tstoreProductId.trim());
			String paymentParams = pBuilder.build();

			Bundle resBundle = iapPlugin.sendPaymentRequest(paymentParams, new IapRequestCallback(TTPActPayIAPTstore.this));

			// A null bundle or a missing or empty req.id leaves isPaymentRequested false, which is
			// reported as a request failure.
			if (resBundle != null) {
				requestId = resBundle.getString("req.id");
				if (requestId != null && requestId.length() != 0) {
					isPaymentRequested = true;
				}
			}

			if(isPaymentRequested){
				Toast.makeText(TTPActPayIAPTstore.this, "TSTORE 결제 요청 중입니다.", Toast.LENGTH_LONG).show();
			}else{
				Intent in = new Intent(getIntent().getAction());
				in.putExtra("RESULT_CODE","99");
				// Failure replies take APP_PARAM from the stored AppParam preference, not from the
				// APP_PARAM extra read above.
				in.putExtra("APP_PARAM", cTTPLogic.readPref("AppParam"));
				in.putExtra("IAP_RESULT","결제 요청 실패");
				in.putExtra("RESULT_MSG","결제 요청 실패");
				setResult(Activity.RESULT_OK, in);
				finish();
			}
		}else{
			Intent in = new Intent(getIntent().getAction());
			in.putExtra("RESULT_CODE","99");
			in.putExtra("APP_PARAM", cTTPLogic.readPref("AppParam"));
			in.putExtra("IAP_RESULT","파라미터가 올바르지 않습니다.");
			in.putExtra("RESULT_MSG","파라미터가 올바르지 않습니다.");
			setResult(Activity.RESULT_OK, in);
			finish();
		}
	}

	private String requestId;
	final Handler handler = new TstoreResultHandler(this);
	double price;
	String payPriceType;
	String productName;
	String txid;
	String receipt;

	@Override protected void onDestroy() {
		super.onDestroy();
		iapPlugin.exit();
	}
	@Override public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
}
