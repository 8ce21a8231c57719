/*
 * Checks a purchase receipt with the payment server off the UI thread, then reports to the
 * activity's handler: message 100 with an error text when checking fails, or message 102 with the
 * receipt parsed from the server's returnValue1.
 */
package com.ralbetor.ttp.view;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralbetor.ttp.core.ApiResponse;
import com.skplanet.helper.ConverterFactory;
import com.skplanet.pdu.VerifyReceipt;

/**
 * 영수증 인증 검증 Task
 */
final class ReceiptVerifyTask extends AsyncTask<Object, Void, Object> {
	/**
	 * IAP 액티비티 객체
	 */
	private TTPActPayIAPTstore tstore;

	/**
	 * 생성자
	 */
	ReceiptVerifyTask(TTPActPayIAPTstore tstore) {
		this.tstore = tstore;
	}
	
	/**
	 *  영수증을 검증 확인을 진행한다.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		String resultMessage = null;
		
		// Stores the full reply on the activity as well; the fixed "4" is the outer bill code also
		// sent when adding the order.
		tstore.apiResponse = ApiResponse.checkOuterBillPaymentSigned(tstore.cTTPLogic.getCommKey(),
				                            tstore.cTTPLogic.getAppKey(),
		                                    tstore.cpSeq,
		                                    tstore.itemSeq,
		                                    "4",
		                                    tstore.txid,
		                                    tstore.tstoreAppId,
		                                    tstore.receipt,
		                                    "https://iap.tstore.co.kr/digitalsignconfirm.iap");
		// Only reply code 100 yields a message; a null reply or any other code returns null.
		if(tstore.apiResponse != null && tstore.apiResponse.code.equals("100"))
			resultMessage = tstore.apiResponse.returnValue1;
		return resultMessage;
	}
	
	/**
	 * 영수증 검증 이후 Message를 호출한다.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		String resultMessage = (String)result;
		// onPostExecute runs on the UI thread, and null or empty text both count as failure.
		if(TextUtils.isEmpty(resultMessage)) { // 영수증 검증을 실패한 경우,
			tstore.handler.obtainMessage(100, "Failed to request to verify receipt.").sendToTarget();
		}
		else {
			// JSON 영수증 객체로 변환한다.
			VerifyReceipt receipt = ConverterFactory.getConverter().fromJson2VerifyReceipt(resultMessage);
			// Handle message
			tstore.handler.obtainMessage(102, receipt).sendToTarget();
		}
	}
}
