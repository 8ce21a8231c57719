package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 핸들러 클래스
 */
final class PayGameHandler extends Handler {	
	// 엑티비티
	private TTPActPayGameOn activity;
	
	/**
	 * Runs on the looper of the thread that creates it; the worker tasks post numbered messages
	 * here so all UI work stays on that thread.
	 */
	PayGameHandler(TTPActPayGameOn activity) {
		this.activity = activity;
	}
	
	/**
	 * 핸들 메시지
	 */
    @Override
    public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 로딩창 출력
		case 1:
			// Shows the text a task stored in loadingMessage just before sending message 1.
			activity.progressDialog = ProgressDialog.show(activity, null, activity.loadingMessage, true);
			
			break;
		// 로딩창 종료
		case 2:
			// Guarded because message 2 may arrive when no dialog was shown.
			if (activity.progressDialog != null) activity.progressDialog.dismiss();
			
			break;
		// 결제
		case 50:
			new PayGameOnStep3Task(activity).start();
			
			break;
		// 결과 확인
		case 51:
			// Builds the result bundle for the result screen; PayType "3" and APP_BILLING "Y" are
			// set on both branches.
			Bundle bundle = new Bundle();
			bundle.putString("PayGubun", "Pay");
			bundle.putString("PayType", "3");
			bundle.putString("Y", "Y");
			
			// 결제 결과가 없는 경우
			if (activity.payResult == null) {
				// A null payResult means no parsed response, so code "99" and local failure texts
				// are used.
				bundle.putString("RESULT_CODE", "99");
				bundle.putString("RESULT_MSG", activity.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
				bundle.putString("Reason", activity.cTTPView.getStringResource("ttp_msg_error_data"));
				bundle.putString("APP_BILLING", "Y");
			}
			else {
				// Otherwise all result fields are copied unchanged from the server response,
				// whether it succeeded or failed.
				bundle.putString("RESULT_CODE", activity.payResult.code);
				bundle.putString("RESULT_MSG", activity.payResult.message);
				bundle.putString("Reason", activity.payResult.exceptionMessage);
				bundle.putString("ORDER_NO", activity.payResult.returnValue1);
				bundle.putString("APP_IN_CRCY_PRC", activity.payResult.returnValue2);
				bundle.putString("APP_PARAM", activity.payResult.returnValueParam);
				bundle.putString("APP_BILLING", "Y");
			}
			
			Intent intent = activity.cTTPView.GetIntent(11);
			intent.putExtras(bundle);
			
			// 결제 성공/실패 알림
			activity.startActivity(intent);
			// Finishing here means the result screen replaces this one in the back stack.
			activity.finish();
			
			break;
		// 유저 추가
		case 70:
			new PayGameOnUserAddTask(activity).start();

			break;
		// 메시지 출력
		case 93:
			// Uses the application context so the toast does not hold the activity.
			Toast.makeText(activity.getApplicationContext(),
					activity.errorMessage, Toast.LENGTH_SHORT).show();
			
			break;
        }
    }
}
