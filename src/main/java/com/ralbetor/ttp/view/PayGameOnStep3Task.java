package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

/**
 * 결제 연동 스레드
 */
final class PayGameOnStep3Task extends Thread {	
	// 엑티비티
	private TTPActPayGameOn game;
	
	public PayGameOnStep3Task(TTPActPayGameOn game) {
		this.game = game;
	}
	
	/**
	 * 실행
	 */
    @Override
	public final void run() {
		// 로딩메시지 출력
		game.loadingMessage = game.cTTPView.getStringResource("ttp_msg_loading_pay");
		// 로딩창 출력
		game.handler.sendEmptyMessage(1);
		
		// The phone number is saved before the payment request, so it persists even if payment
		// fails.
		try {
			// 휴대폰전호 저장
			game.coreLogic.savePref("RecentlyPhoneNumber", game.phoneEdit.getText().toString());
			
			// 환경정보
			String secretKey = game.coreLogic.getCommKey();
			String appId = game.coreLogic.getAppKey();
			// The card number is encrypted on its own as PP with the key PPCard; the order fields
			// go in P.
			String cardNo = game.cardNoEdit.getText().toString();
			// 결제
			Document document = XmlApiClient.fetchXml("https://api.paygate.example:7443/DigitalItem/AppPayment/Step3Payment.aspx?A="
					+ appId + "&P=" + ParamEncryptor.encrypt(secretKey,
					"CP_SEQ=" + game.cpSeq + "&APP_SEQ=" + game.appSeq + "&CTRY_CD=" + game.countryCode
					+ "&APP_PARAM=" + game.appParam + "&PAY_MTHD=" + game.payMethod
					+ "&PAY_MTHD_GRP=" + game.payMethodGroup + "&USER_PHONNUM=" + game.phoneNumber) + "&PP="
					+ ParamEncryptor.encrypt(secretKey, "PPCard=" + cardNo));
			// Null if there is no document; an exception leaves payResult as it was before.
			game.payResult = document == null ? null : ApiResponse.parseResponse(document);
		}
		catch (Exception e) {
			// No error toast here: message 51 follows regardless, and the handler reports code 99
			// when payResult is null.
			e.printStackTrace();
		}
		finally {
			// 로딩창 종료
			game.handler.sendEmptyMessage(2);
		}
		// 결과페이지 출력
		game.handler.sendEmptyMessage(51);
    }
}
