package com.ralbetor.ttp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Handles UI messages for TTPActWeb.
 *
 * <ul>
 *   <li>Case 1 - show loading indicator</li>
 *   <li>Case 2 - hide loading indicator</li>
 *   <li>Case 7 - show file download notification Toast</li>
 *   <li>Case 51 - handle the payment result</li>
 * </ul>
 *
 * <p>For Case 51, the handler puts the result data into a Bundle and starts
 * the finish screen with FLAG_ACTIVITY_FORWARD_RESULT. Three result paths:
 * <ol>
 *   <li>No result: sets RESULT_CODE=99 (payment failure)</li>
 *   <li>Failed result: includes ORDER_NO, APP_IN_CRCY_PRC, APP_PARAM, APP_BILLING</li>
 *   <li>Success result: same param structure as failure</li>
 * </ol>
 *
 * @see TTPActWeb
 */
final class WebHandler extends Handler {
    private TTPActWeb web;

    WebHandler(TTPActWeb target) {
        this.web = target;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                web.loadingLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                web.loadingLayout.setVisibility(View.INVISIBLE);
                break;
            case 7:
                Toast.makeText(web.getApplicationContext(), web.cTTPView.getStringResource("ttp_msg_file_down"), Toast.LENGTH_SHORT).show();
                break;
            case 51:
                Bundle finishBundle = new Bundle();
                finishBundle.putString("PayGubun", "Pay");
                finishBundle.putString("PayType", "21");

                // A null payResult means no result was delivered.
                if(web.payResult != null) {
                    // 결은 정보가 있나?
                    if (web.payResult.code != "0000" && !web.payResult.code.equals("100")) {
                        // 오류 결과
                        finishBundle.putString("RESULT_CODE", web.payResult.code);
                        finishBundle.putString("RESULT_MSG", web.payResult.message);
                        finishBundle.putString("Reason", web.payResult.exceptionMessage);
                        finishBundle.putString("ORDER_NO", web.payResult.returnValue1);
                        finishBundle.putString("APP_IN_CRCY_PRC", web.payResult.returnValue2);
                        finishBundle.putString("APP_PARAM", web.appParam);
                        finishBundle.putString("APP_BILLING", web.appBilling);
                    } else {
                        // 결제 성공
                        finishBundle.putString("RESULT_CODE", web.payResult.code);
                        finishBundle.putString("RESULT_MSG", web.payResult.message);
                        finishBundle.putString("Reason", web.payResult.exceptionMessage);
                        finishBundle.putString("ORDER_NO", web.payResult.returnValue1);
                        finishBundle.putString("APP_IN_CRCY_PRC", web.payResult.returnValue2);
                        finishBundle.putString("APP_PARAM", web.appParam);
                        finishBundle.putString("APP_BILLING", web.appBilling);
                    }
                }else{
                    //결과 전달되지 않았음
                    finishBundle.putString("RESULT_CODE", "99");
                    finishBundle.putString("RESULT_MSG", web.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
                    finishBundle.putString("Reason", web.cTTPView.getStringResource("ttp_msg_error_data"));
                    finishBundle.putString("APP_BILLING", web.appBilling);
                }

                Intent finishIntent = web.cTTPView.GetIntent(11);
                finishIntent.putExtras(finishBundle);
                // The finish screen's result is passed to whoever started this web activity.
                finishIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                web.startActivity(finishIntent);
                // Finishing after the start keeps the web screen off the back stack.
                web.finish();
                break;
        }
    }
}
