/*
 * Registers the user on a background thread; on result code 100 it sends message 59 to the
 * activity's handler, otherwise it toasts the server's message or a generic error.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * 자동가입처리를 한다.
 */
final class OncashUserAddThread extends Thread {
	/**
	 * 온캐시 결제 액티비티 객체
	 */
	private TTPActPayOncash oncash;
	
	/**
	 * 멀티스레드 CallBack 생성자
	 * @param oncash - 현재 액티비티
	 */
	public OncashUserAddThread(TTPActPayOncash oncash) {
		this.oncash = oncash;
	}
	
	/**
	 * 멀티스레드 콜백 함수
	 */
	public final void run() {
		this.oncash.loadingMessage = this.oncash.cTTPView.getStringResource("ttp_msg_loading_user_add");
		this.oncash.handler.sendEmptyMessage(1);
		ApiResponse userCreateResult = null;
		try {
			userCreateResult = this.oncash.coreLogic.register();
			if(userCreateResult != null && userCreateResult.code.equals("100")) {
				this.oncash.handler.sendEmptyMessage(59);
				// The finally block still runs on this return, so the progress dialog is hidden
				// either way.
				return;
			}
		}//end try
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			this.oncash.handler.sendEmptyMessage(2);
		}
		// A null or empty server message, or an exception, falls back to the generic error text.
		if(userCreateResult != null && userCreateResult.message != null && !userCreateResult.message.equals(""))
			this.oncash.errorMessage = userCreateResult.message;
		else
			this.oncash.errorMessage = this.oncash.cTTPView.getStringResource("ttp_msg_error_data");
		this.oncash.handler.sendEmptyMessage(93);
	}
}
