/*
 * Runs on the looper of the thread that creates it and turns message codes into UI work for the
 * coupon activity: 1 and 2 show and hide the progress dialog using loadingMessage, 70 starts user
 * registration, 50 starts payment, 51 forwards the payment result, and 93 toasts errorMessage.
 * Worker threads set those activity fields before sending the codes; other codes are ignored.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MolCouponHandler extends Handler {
	private TTPActPayMolCoupon activity;
	
	MolCouponHandler(TTPActPayMolCoupon activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		switch(msg.what) {
			case 1: {//프로그레스 보여주기
				this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.activity.loadingMessage, true);
				break;
			}
			case 2: {//프로그레스 닫기
				// Guards against a hide request when no dialog was ever shown.
				if(this.activity.progressDialog != null)
					this.activity.progressDialog.dismiss();
				break;
			}
			case 50: {//쿠폰결제 요청
				new CouponPaymentThread(this.activity).start();
				break;
			}
			case 51: {//결제 결과 전달
				Bundle bundle = new Bundle();
				bundle.putString("PayGubun", "Pay");
				bundle.putString("PayType", "3");
				bundle.putString("Y", "Y");
				// A null payResult becomes failure code 99 with resource messages instead of
				// server values.
				if(this.activity.payResult == null) {
					bundle.putString("RESULT_CODE", "99");
					bundle.putString("RESULT_MSG", this.activity.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
					bundle.putString("Reason", this.activity.cTTPView.getStringResource("ttp_msg_error_data"));
					bundle.putString("APP_BILLING",     "Y");
				}
				else {
					bundle.putString("RESULT_CODE",     this.activity.payResult.code);
					bundle.putString("RESULT_MSG",      this.activity.payResult.message);
					bundle.putString("Reason",          this.activity.payResult.exceptionMessage);
					bundle.putString("ORDER_NO",        this.activity.payResult.returnValue1);
					bundle.putString("APP_IN_CRCY_PRC", this.activity.payResult.returnValue2);
					bundle.putString("APP_PARAM",       this.activity.payResult.returnValueParam);
					bundle.putString("APP_BILLING",     "Y");
				}
				Intent intent = this.activity.cTTPView.GetIntent(11);
				intent.putExtras(bundle);
				this.activity.startActivity(intent);
				// Finishing after starting the result screen removes the coupon screen from the
				// back stack.
				this.activity.finish();
				break;
			}
			case 70: {//유저 자동추가 요청
				new CouponUserAddThread(this.activity).start();
				break;
			}
			case 93: {//토스트 보여주기 Str
				Toast.makeText(this.activity.getApplicationContext(), this.activity.errorMessage, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
