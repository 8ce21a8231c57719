/*
 * Registers the user on a background thread; on result code 100 it asks the handler to start
 * payment with message 50, otherwise it toasts the server's message or a generic error.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * 자동가입처리를 한다.
 */
final class MolUserAddThread extends Thread {
	/**
	 * MOL 결제 액티비티
	 */
	private TTPActPayMol activity;
	
	/**
	 * 멀티스레드 CallBack 생성자
	 * @param activity - 현재 액티비티
	 */
	public MolUserAddThread(TTPActPayMol activity) {
		this.activity = activity;
	}
	
	/**
	 * 멀티스레드 콜백 함수
	 */
	public final void run() {
		this.activity.loadingMessage = this.activity.cTTPView.getStringResource("ttp_msg_loading_user_add");
		this.activity.handler.sendEmptyMessage(1);
		ApiResponse userCreateResult = null;
		try {
			userCreateResult = this.activity.coreLogic.register();
			if(userCreateResult != null && userCreateResult.code.equals("100")) {
				this.activity.handler.sendEmptyMessage(50);
				// The finally block still runs on this return, so the progress dialog is hidden
				// before payment shows its own.
				return;
			}
		}//end try
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			this.activity.handler.sendEmptyMessage(2);
		}
		// An exception leaves userCreateResult null, which selects the generic error text.
		if(userCreateResult != null && userCreateResult.message != null && !userCreateResult.message.equals(""))
			this.activity.errorMessage = userCreateResult.message;
		else
			this.activity.errorMessage = this.activity.cTTPView.getStringResource("ttp_msg_error_data");
		this.activity.handler.sendEmptyMessage(93);
	}
}
