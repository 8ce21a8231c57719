package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MolHandler extends Handler {
	/**
	 * MOL 결제 액티비티
	 */
	private TTPActPayMol activity;
	
	/**
	 * 생성자
	 * @param activity - Mol 결제 액티비티
	 */
	MolHandler(TTPActPayMol activity) {
		this.activity = activity;
	}
	
	/**
	 * 핸들러 콜백 함수
	 */
	public final void handleMessage(Message msg) {
		// Same codes as the coupon handler, except there is no 51. Senders set loadingMessage or
		// errorMessage before sending 1 or 93.
		switch(msg.what) {
			case 1: {//프로그레스
				this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.activity.loadingMessage, true);
				break;
			}
			case 2: {//프로그레스 숨기기
				// Null when 2 arrives before any dialog was shown.
				if(this.activity.progressDialog != null)
					this.activity.progressDialog.dismiss();
				break;
			}
			case 50: {//결제 요청
				new MolPayThread(this.activity).start();
				break;
			}
			case 70: {//자동가입 요청
				new MolUserAddThread(this.activity).start();
				break;
			}
			case 93: {//토스트(Str)
				Toast.makeText(this.activity.getApplicationContext(), this.activity.errorMessage, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
