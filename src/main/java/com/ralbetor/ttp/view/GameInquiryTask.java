/*
 * Runs a gift-card amount inquiry on a background thread and reports back to the activity through
 * handler messages. It stores a loading text and sends 1 to show the loading dialog, then posts an
 * encrypted request carrying the sequence, card number and price. Message 2 closes the dialog
 * whether the request succeeds or fails. On code "100" it stores the returned currency and sends
 * 60; otherwise it stores the server message or a local error text and sends 93.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

/**
 * 금액 문의 스레드
 */
final class GameInquiryTask extends Thread {
	// 엑티비티
	private TTPActPayGame game;
	
	public GameInquiryTask(TTPActPayGame game) {
		this.game = game;
	}
	
	/**
	 * 실행
	 */
    @Override
	public final void run() {
    	Document result = null;
		ApiResponse response = null;
		
		// 로딩메시지 출력
		game.loadingMessage = game.cTTPView.getStringResource("ttp_msg_loading_inquiry");
		// 로딩창 출력
		game.handler.sendEmptyMessage(1);
		
		try {
    		// 금액 문의
			String secretKey = game.coreLogic.getCommKey();
			result = XmlApiClient.fetchXml("https://api.paygate.example:7443/Payment/GameInquiry.aspx?A=" + game.coreLogic.getAppKey() +
    				"&P=" + ParamEncryptor.encrypt(secretKey, "CPSeq=" + game.cpSequence +
    				"&CardNo=" + game.giftNoEdit.getText().toString() +
    				"&Price=" + game.priceAmount));
            if (result != null) {
                response = ApiResponse.parseResponse(result);
            }
    		
    		// 문의 성공 시
    		if (response != null && response.code.equals("100")) {
    			game.currencyCode = response.returnValue1;
    			
    			game.handler.sendEmptyMessage(60);
    			
    			// The finally block still sends 2 after this return, but message 60 is already
    			// queued ahead of it.
    			return;
    		}
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
			// 로딩창 종료
        	game.handler.sendEmptyMessage(2);
        }
        
    	// 에러 시 메시지 출력
        if ((response != null) && response.message != null &&
        		!response.message.equals("")) {
        	game.errorMessage = response.message;
        }
        else {
        	game.errorMessage = game.cTTPView.getStringResource("ttp_msg_error_data");
        }
        game.handler.sendEmptyMessage(93);
    }
}
