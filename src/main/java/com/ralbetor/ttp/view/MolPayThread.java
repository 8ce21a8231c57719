/*
 * Background thread for MOL payment: it shows a progress dialog through the activity's handler,
 * saves the entered phone number, builds a payment URL whose query parts are encrypted with the
 * communication key, and opens it in the web view screen. Failures toast an error, and the dialog
 * is hidden in every case.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;

import com.ralbetor.ttp.core.ParamEncryptor;

/**
 * 실제 결제 요청을 한다.
 */
final class MolPayThread extends Thread {
	/**
	 * MOL 결제 액티비티
	 */
	private TTPActPayMol activity;
	
	/**
	 * 멀티스레드 CallBack 생성자
	 * @param activity - 현재 액티비티
	 */
	public MolPayThread(TTPActPayMol activity) {
		this.activity = activity;
	}
	
	/**
	 * 멀티스레드 콜백 함수
	 */
	public final void run() {
		// Set before message 1, since the handler reads loadingMessage when it shows the dialog.
		this.activity.loadingMessage = this.activity.cTTPView.getStringResource("ttp_msg_loading_pay");
		this.activity.handler.sendEmptyMessage(1);
		// The P part carries the order fields and PP only the direct-URL flag, each encrypted
		// separately with the same key.
		try {
			//입력된 전화번호를 "RecentlyPhoneNumber"키값으로 하여 Preference에 저장한다.
			this.activity.coreLogic.savePref("RecentlyPhoneNumber", this.activity.phoneInput.getText().toString());
			//암호화 키를 얻어온다.
			String encodeKey = this.activity.coreLogic.getCommKey();
			//URL을 생성한다.
			StringBuilder builder = new StringBuilder("https://api.payment.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx")
			                           .append("?A=")
			                           .append(this.activity.coreLogic.getAppKey())
			                           .append("&P=")
			                           .append(ParamEncryptor.encrypt(encodeKey, 
			                        		   new StringBuilder("CP_SEQ=").append(this.activity.cpSeq)
			                        		              .append("&ITEM_SEQ=").append(this.activity.itemSeq)
			                        		              .append("&PAY_PRC=").append(this.activity.price)
			                        		              .append("&PAY_CRCY=").append(this.activity.currency)
			                        		              .append("&CTRY_CD=").append(this.activity.countryCode)
			                        		              .append("&APP_PARAM=").append(this.activity.appParam)
			                        		              .append("&PAY_MTHD=").append(this.activity.payMethod)
			                        		              .append("&PAY_MTHD_GRP=").append(this.activity.payMethodGroup)
			                        		              .append("&USER_PHONNUM=").append(this.activity.phoneNumber)
			                        		              .toString()))
			                           .append("&PP=")
			                           .append(ParamEncryptor.encrypt(encodeKey, 
					                           new StringBuilder("DIRECT_URL_YN=").append("Y").toString()));
			if(this.activity.coreLogic.isDebuggable())
				System.out.println(" URL - " + builder.toString());
			//MOL 결제 URL을 포함하여 WebView까지 이동한다.
			Intent intent = this.activity.cTTPView.GetIntent(17);
			// Intent code 17 opens the web view screen, which receives a title and the built URL.
			intent.putExtra("WebTitle", this.activity.getString(this.activity.cTTPView.getStringResId("ttp_title_pay_mol")));
			intent.putExtra("WebUrl", builder.toString());
			this.activity.startActivity(intent);
			// Finishing here removes the MOL screen from the back stack.
			this.activity.finish();
		}
		catch(Exception e) {
			e.printStackTrace();
			// Any failure in the try block replaces the message with the generic data error before
			// toast 93.
			this.activity.errorMessage = this.activity.cTTPView.getStringResource("ttp_msg_error_data");
			this.activity.handler.sendEmptyMessage(93);
		}
		finally {
			// Runs on success too, so the dialog is hidden even after the activity finishes.
			this.activity.handler.sendEmptyMessage(2);
		}
	}
}
