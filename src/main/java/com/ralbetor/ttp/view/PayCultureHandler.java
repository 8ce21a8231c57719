/*
 * Turns the numbered messages sent by the culture screen's worker threads into UI work. 1 and 2
 * show and dismiss a progress dialog; 50, 57 and 70 start the pay, login and user-add threads; 58
 * shows the looked-up balance; 51 packs the payment result and opens the result screen; 93 shows
 * errorMessage as a toast. Any other code is ignored.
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

final class PayCultureHandler extends Handler
{
    private TTPActPayCulture payCulture;

    PayCultureHandler(TTPActPayCulture payCulture)
    {
        this.payCulture = payCulture;
    }

    @Override
    public final void handleMessage(Message message)
    {
    	Bundle bundle; 
        switch(message.what)
        {
        default:
            break;

        case 1:
        	// An indeterminate dialog showing loadingMessage, which the worker sets before sending
        	// 1; the reference is kept so that 2 can dismiss it.
        	payCulture.progressDialog = ProgressDialog.show(payCulture, null,
            		payCulture.loadingMessage, true);
        	break;

        case 2:
            // The null check lets 2 be handled even when no dialog was ever shown.
            if(payCulture.progressDialog != null)
            	payCulture.progressDialog.dismiss();
            break;

        case 50:
            (new CulturePayThread(payCulture)).start();
            break;

        case 51:
            bundle = new Bundle();
            bundle.putString("PayGubun", "Pay");
            bundle.putString("PayType", "3");
            bundle.putString("Y", "Y");
            // A null payResult means no reply was parsed, so code "99" and the failure and
            // data-error strings replace the server fields, and ORDER_NO and APP_PARAM are left
            // out.
            if(payCulture.payResult == null)
            {
                bundle.putString("RESULT_CODE", "99");
                bundle.putString("RESULT_MSG", payCulture.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
                bundle.putString("Reason", payCulture.cTTPView.getStringResource("ttp_msg_error_data"));
            } else
            {
                bundle.putString("RESULT_CODE", payCulture.payResult.code);
                bundle.putString("RESULT_MSG", payCulture.payResult.message);
                bundle.putString("Reason", payCulture.payResult.exceptionMessage);
                bundle.putString("ORDER_NO", payCulture.payResult.returnValue1);
                bundle.putString("APP_PARAM", payCulture.payResult.returnValueParam);
            }
            // Intent 11 carries the bundle; finish() then closes this screen, so back does not
            // return to the payment form.
            Intent finish = payCulture.cTTPView.GetIntent(11);
            finish.putExtras(bundle);
            payCulture.startActivity(finish);
            payCulture.finish();
            break;

        case 57:
            (new CultureLoginThread(payCulture)).start();
            break;

        case 58:
        	// inquiryDone marks the lookup as done and the balance comes from pinCode via
        	// CoreUtil.formatWon; the ID is saved as IDCulture only when the box is checked, and
        	// the reset listener reads it back.
        	payCulture.inquiryDone = true;
        	payCulture.cashText.setText(CoreUtil.formatWon(payCulture.pinCode));
        	payCulture.loginLayout.setVisibility(View.GONE);
        	payCulture.cashLayout.setVisibility(View.VISIBLE);
        	payCulture.reinquiryButton.setVisibility(View.VISIBLE);
            if(payCulture.saveIdCheck.isChecked())
            	payCulture.coreLogic.savePref("IDCulture", payCulture.idEdit.getText().toString());
            break;

        case 70:
            (new CultureUserAddThread(payCulture)).start();
            break;
            
        case 93:
            Toast.makeText(payCulture.getApplicationContext(), payCulture.errorMessage, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
