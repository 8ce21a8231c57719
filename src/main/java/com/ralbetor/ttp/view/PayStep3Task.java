package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

/**
 * 결제 스레드
 */
final class PayStep3Task extends Thread {	
	// 엑티비티
	private TTPActPayGame game;
	
	public PayStep3Task(TTPActPayGame game) {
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
		
		// The phone number is saved before the payment call, so it stays stored even if the call
		// fails.
		try {
			// 휴대폰번호 저장
			game.coreLogic.savePref("RecentlyPhoneNumber", game.phoneEdit.getText().toString());
			
			// 환경정보
			String secretKey = game.coreLogic.getCommKey();
			String appId = game.coreLogic.getAppKey();
			// The card number is encrypted separately and sent as PP, apart from the order fields
			// in P.
			String cardNo = game.giftNoEdit.getText().toString();
			// 결제
			Document document = XmlApiClient.fetchXml("https://api.paygate.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?A="
					+ appId + "&P=" + ParamEncryptor.encrypt(secretKey,
					"CP_SEQ=" + game.cpSequence + "&ITEM_SEQ=" + game.itemSequence + "&PAY_PRC=" + game.priceAmount
					+ "&PAY_CRCY=" + game.priceCurrency + "&CTRY_CD=" + game.countryCode
					+ "&APP_PARAM=" + game.appParam + "&PAY_MTHD=" + game.itemCode + "&PAY_MTHD_GRP=" + game.itemValue
					+ "&USER_PHONNUM=" + game.phoneNumber)
					+ "&PP=" + ParamEncryptor.encrypt(secretKey, "CardNo=" + cardNo));
			// A null document or a parse failure leaves payResult null, or unchanged if the
			// exception comes before this line.
			game.payResult = document == null ? null : ApiResponse.parseResponse(document);
		}
		catch (Exception e) {
			// Errors are not shown here; message 51 is sent anyway, and the result page handles
			// the failure.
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
