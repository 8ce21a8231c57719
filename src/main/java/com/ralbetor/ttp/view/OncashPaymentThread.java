package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

/**
 * 실제 결제 요청을 한다.
 */
final class OncashPaymentThread extends Thread {
	/**
	 * 온캐시 결제 액티비티 객체
	 */
	private TTPActPayOncash oncash;
	
	/**
	 * 멀티스레드 CallBack 생성자
	 * @param oncash - 현재 액티비티
	 */
	public OncashPaymentThread(TTPActPayOncash oncash) {
		this.oncash = oncash;
	}
	
	/**
	 * 멀티스레드 콜백 함수
	 */
	public final void run() {
		this.oncash.loadingMessage = this.oncash.cTTPView.getStringResource("ttp_msg_loading_pay");
		// loadingMessage is set before 1 so the progress dialog shows it.
		this.oncash.handler.sendEmptyMessage(1);
		try {
			//입력된 전화번호를 "RecentlyPhoneNumber"키값으로 하여 Preference에 저장한다.
			this.oncash.coreLogic.savePref("RecentlyPhoneNumber", this.oncash.phoneNumber.getText().toString());
			//가. 암호화를 위한 인코딩키를 얻어온다.
			String encKey  = this.oncash.coreLogic.getCommKey();
			//나. 인증ID를 얻어온다.
			String authKey = this.oncash.coreLogic.getAppKey();
			//I. 헤더 암호화 대상 정보을 구성한다.
			String header = new StringBuilder("CP_SEQ=").append(this.oncash.strCPSeq)
					.append("&ITEM_SEQ=").append(this.oncash.strItemSeq)
					.append("&PAY_PRC=").append(this.oncash.price)
					.append("&PAY_CRCY=").append(this.oncash.currency)
					.append("&CTRY_CD=").append(this.oncash.countryCode)
					.append("&APP_PARAM=").append(this.oncash.appParam)
					.append("&PAY_MTHD=").append(this.oncash.strItemTitle)
					.append("&PAY_MTHD_GRP=").append(this.oncash.strItemDescription)
					.append("&USER_PHONNUM=").append(this.oncash.tel)
					.toString();
			//II. 본문 암호화 대상 정보를 구성한다.
			String body = "UserID=" + this.oncash.id + "&UserPW=" + this.oncash.pw + "&CardNo=" + this.oncash.giftNo;
			//III. URL을 생성하여 서버로 전송한다.
			Document payXml = 
				XmlApiClient.fetchXml("https://api.payment.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?A=" + authKey
									 + "&P=" + ParamEncryptor.encrypt(encKey, header)
									 + "&PP=" + ParamEncryptor.encrypt(encKey, body));
			// A null document leaves apiResponse null. If an exception occurs, apiResponse keeps
			// its previous value.
			this.oncash.apiResponse = payXml == null ? null : ApiResponse.parseResponse(payXml);
		}//end try
		catch(Exception e) {
			// Swallowed so the result step below still runs.
			e.printStackTrace();
		}
		finally {
			// 2 hides progress first. 51 then follows whether the request succeeded, failed or
			// threw.
			this.oncash.handler.sendEmptyMessage(2);
		}
		//ONCASH ACTIVITY에 결제 결과를 전달한다.
		this.oncash.handler.sendEmptyMessage(51);
	}
}
