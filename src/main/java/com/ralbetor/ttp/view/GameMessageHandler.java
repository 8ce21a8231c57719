/*
 * Turns numbered codes from the game screen's workers into UI actions. Codes 1 and 2 show and
 * dismiss the progress dialog. Codes 59, 70 and 50 start GameInquiryTask, UserAddTask and
 * PayStep3Task. Code 60 switches to the balance view, 51 packs payResult into a bundle for the
 * result screen and closes this one, and 93 toasts errorMessage. Codes not listed are ignored.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;

final class GameMessageHandler extends Handler {
	private TTPActPayGame gameActivity;

	GameMessageHandler(TTPActPayGame payGameActivity)
	{
		gameActivity = payGameActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// loadingMessage holds the dialog text for this screen.
			gameActivity.progressDialog = ProgressDialog.show(gameActivity, null, gameActivity.loadingMessage, true);
			break;
		case 2:
			if (gameActivity.progressDialog != null) {
				gameActivity.progressDialog.dismiss();
			}
			break;
		case 59:
			// balance inquiry
			new GameInquiryTask(gameActivity).start();
			break;
		case 70:
			// user registration
			new UserAddTask(gameActivity).start();
			break;
		case 50:
			// payment
			new PayStep3Task(gameActivity).start();
			break;
		case 60:
		{
			gameActivity.inquiryDone = true;
			// The displayed balance is currencyCode formatted by formatWon.
			gameActivity.cashText.setText(CoreUtil.formatWon(gameActivity.currencyCode));
			gameActivity.cashLayout.setVisibility(View.VISIBLE);
			// Unlike the Eggmoney screen, code 60 also hides the gift inquiry button;
			// GameResetListener shows it again.
			gameActivity.giftInquiryButton.setVisibility(View.GONE);
			gameActivity.reinquiryButton.setVisibility(View.VISIBLE);
			gameActivity.inquiryLayout.setVisibility(View.GONE);
			break;
		}
		case 51:
		{
			Bundle b = new Bundle();
			b.putString("PayGubun",	"Pay");
			b.putString("PayType",	"4");
			b.putString("Y", "Y");
			// A null payResult sends code "99" with the localized failure and generic error texts
			// in place of server fields.
			if (gameActivity.payResult == null) {
				b.putString("RESULT_CODE", "99");
				b.putString("RESULT_MSG", gameActivity.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
				b.putString("Reason", gameActivity.cTTPView.getStringResource("ttp_msg_error_data"));
			} else {
				// For a parsed reply the server fields pass through, with ORDER_NO taken from
				// returnValue1 and APP_PARAM from returnValueParam.
				b.putString("RESULT_CODE", gameActivity.payResult.code);
				b.putString("RESULT_MSG", gameActivity.payResult.message);
				b.putString("Reason", gameActivity.payResult.exceptionMessage);
				b.putString("ORDER_NO", gameActivity.payResult.returnValue1);
				b.putString("APP_PARAM", gameActivity.payResult.returnValueParam);
			}
			Intent iIntent = gameActivity.cTTPView.GetIntent(11);
			iIntent.putExtras(b);

			gameActivity.startActivity(iIntent);
			// Finishing after starting the result screen removes the game screen from the back
			// stack.
			gameActivity.finish();
			break;
		}
		case 93:
			// errorMessage carries the error text for code 93.
			Toast.makeText(gameActivity.getApplicationContext(), gameActivity.errorMessage, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
