/*
 * Registers a user on a background thread, with message 1 showing a loading dialog and message 2
 * closing it. On code "100" it sends 57. Otherwise it stores the server's message, or a local
 * error text when the message is missing or empty, and sends 93.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * 고객 추가 스레드
 */
final class PayGameOnUserAddTask extends Thread {	
	// 엑티비티
	private TTPActPayGameOn game;
	
	public PayGameOnUserAddTask(TTPActPayGameOn game) {
		this.game = game;
	}
	
	/**
	 * 실행
	 */
    @Override
	public final void run() {    	
    	ApiResponse result = null;    	
    	
		// 로딩메시지 출력
		game.loadingMessage = game.cTTPView.getStringResource("ttp_msg_loading_user_add");
		// 로딩창 출력
		game.handler.sendEmptyMessage(1);

		try {
			// 고객 추가
			result = game.coreLogic.register();
	        if ((result != null) && result.code.equals("100")) {
				game.handler.sendEmptyMessage(57);
	
	        	// The finally block still sends 2 after this return, queued behind message 57.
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
    	
    	// 에러시 메시지 출력
        if ((result != null) && result.message != null &&
        		!result.message.equals("")) {
        	game.errorMessage = result.message;
        }
        else {
        	game.errorMessage = game.cTTPView.getStringResource("ttp_msg_error_data");
        }
        game.handler.sendEmptyMessage(93);
    }
}
