/*
 * After a receipt is verified, registers the order with the payment server and hands the outcome
 * back as the activity's result. It reads keys and order fields from the owning handler's
 * activity, sends one request whose P part holds the order identity and PP part the price and
 * receipt details, parses the XML reply into the activity's apiResponse, fills the passed intent,
 * and finishes the activity.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;
import com.skplanet.pdu.VerifyReceipt;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 주문추가 및 결제 진행을 한다.
 */
final class OrderAddRunnable implements Runnable {
	/**
	 * 역인증 파라미터
	 */
	private final JSONObject json;
	
	/**
	 * 결과 데이터
	 */
	private final VerifyReceipt receipt;
	
	/**
	 * 이전 액티비티에서 넘어온 인텐트
	 */
	private final Intent intent;
	
	/**
	 * OrderAddRunnable를 포함하는 핸들러
	 */
	private TstoreResultHandler owner;

	/**
	 * 생성자
	 * @param owner OrderAddRunnable를 포함하는 핸들러
	 * @param json - 역인증 파라미터
	 * @param receipt - 결과 데이터
	 * @param intent - 이전 액티비티에서 넘어온 인텐트
	 */
	OrderAddRunnable(TstoreResultHandler owner, JSONObject json, VerifyReceipt receipt, Intent intent) {
		// The owner gives access to the activity; json is returned unchanged as IAP_RESULT and
		// receipt supplies the Expr fields.
		this.owner   = owner;
		this.json    = json;
		this.receipt = receipt;
		this.intent  = intent;
	}
	
	/**
	 * 멀티스레드 콜백함수
	 */
	public final void run() {
		try {
			String orderNo     = null;
			TTPActPayIAPTstore tstore = this.owner.tstore;
			//인코딩 키를 얻어온다.
			String encodeKey = tstore.cTTPLogic.getCommKey();
			// The int cast drops any fraction of the price; OuterBillCode 4 is the same code
			// ReceiptVerifyTask sends, and Expr4, Expr5 and PGID go out empty.
			String authKey   = tstore.cTTPLogic.getAppKey();
			//URL을 생성하여 서버로 요청을 보낸다.
			StringBuilder builder = new StringBuilder("https://api.payment.example:7443/OuterBill/DigitalOrderAdd.aspx")
			         .append("?A=").append(authKey)
			         .append("&P=").append(ParamEncryptor.encrypt(encodeKey, 
			        		                                       new StringBuilder("CP_SEQ=").append(tstore.cpSeq)
			    				                                                    .append("&ITEM_SEQ=").append(tstore.itemSeq)
			    				                                                    .append("&CTRY_CD=").append(tstore.countryCode)
			    				                                                    .append("&APP_PARAM=").append(tstore.appParam).toString()))
			         .append("&PP=").append(ParamEncryptor.encrypt(encodeKey, 
			        		                                       new StringBuilder("TotalPrice=").append((int)tstore.price)
			        		                                                    .append("&Status=1")
					                                                            .append("&PGID=")
					                                                            .append("&OuterBillCode=4")
					                                                            .append("&Expr1=").append(receipt.detail)
					                                                            .append("&Expr2=").append(receipt.message)
					                                                            .append("&Expr3=").append(receipt.product.toString())
					                                                            .append("&Expr4=")
					                                                            .append("&Expr5=").toString()));
			Document orderXml = XmlApiClient.fetchXml(builder.toString());
			// A null XML reply leaves apiResponse null.
			tstore.apiResponse = orderXml == null ? null : ApiResponse.parseResponse(orderXml);
			// With no response orderNo is an empty string rather than null, and RESULT_CODE below
			// is 100 only when the reply code is exactly 100, otherwise 99.
			if(tstore.apiResponse != null)
				orderNo = tstore.apiResponse.returnValue1;
			else
				orderNo = "";
			//이전 인텐트에 결과를 넣는다.
			intent.putExtra("RESULT_CODE", (tstore.apiResponse != null && "100".equals(tstore.apiResponse.code)) ? "100" : "99");
			intent.putExtra("ORDER_NO", orderNo);
			intent.putExtra("IAP_RESULT", json.toString());
			intent.putExtra("APP_PARAM", tstore.appParam);
			//IAP이후 활동을 종료한다.
			tstore.setResult(Activity.RESULT_OK, intent);
			// The result is set before finishing so the caller receives it.
			tstore.finish();
		}//end try
		catch(Exception e) {
			// The toast is posted to the UI thread because run may execute elsewhere; on failure
			// no result is set and the activity stays open.
			this.owner.tstore.runOnUiThread(() -> Toast.makeText(this.owner.tstore, e.getMessage(), Toast.LENGTH_SHORT).show());
			e.printStackTrace();
		}
	}
}
