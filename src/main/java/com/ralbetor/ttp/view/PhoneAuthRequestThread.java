/*
 * Requests an SMS authentication code for the recent phone number on a background looper thread.
 * It fetches the birthday, decrypts the stored Jumin2 preference, joins the two, maps the network
 * operator name to a carrier code and calls requestPhoneAuthSms. Code 100 sends message 62 and
 * saves the returned server info. Any other outcome clears the recent phone number, shows a toast
 * and finishes the activity. The exitRequested flag is checked between steps, and the finally
 * block sends message 2 on every path that enters the try.
 */
package com.ralbetor.ttp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.core.ParamEncryptor;

final class PhoneAuthRequestThread extends Thread
{
	private TTPActDigitalMain activity;
	
	public PhoneAuthRequestThread(TTPActDigitalMain a)
	{
		activity = a;
	}
	
	public final void run()
	{
		ApiResponse authResponse = null;
		Looper.prepare();
		
		if (activity.exitRequested)
		{
			return;
		}
		
		activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_request_auth");
		activity.uiHandler.sendEmptyMessage(1);
		
		if (activity.exitRequested)
		{
			return;
		}
		
		try
		{
			if (activity.exitRequested)
			{
				return;
			}
			
			String phoneNumber = activity.coreLogic.getRecentPhoneNumber();
			
			String itemAgeCode = TTPActDigitalMain.paymentData.cpSeq;
			
			activity.birthDate = null;
			activity.encryptedJumin2 = null;
			
			if (activity.exitRequested) 
			{	
				return;
			}
			
			ApiResponse response = activity.coreLogic.getBirthday();
			if(activity.exitRequested)
			{
				return;
			}
			
			if ( response != null && response.code.equals( "100" ) )
			{
				// birthDate is set only on code 100; on any other reply it stays null from the
				// reset above.
				activity.birthDate = response.returnValue1;
			}
			
			activity.encryptedJumin2 = ParamEncryptor.decrypt(activity.coreLogic.getCommKey(), activity.coreLogic.readPref("Jumin2"));
			
			String jumin = activity.birthDate.trim() + activity.encryptedJumin2.trim();
			String carrierName = null;
			
			// When CoreUtil.isNull flags the operator name, the no-provider text goes out through
			// message 94 and the thread returns; the finally block still sends message 2.
			String carrier = ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
			if (CoreUtil.isNull(carrier))
			{
				activity.statusMessage = activity.cTTPView.getStringResource("ttp_msg_error_no_provider");
				activity.uiHandler.sendEmptyMessage(94);
				return;
			}
			
			// map the network operator name to the carrier code the server expects
			if(carrier.equals("SKTelecom"))
			{
				carrierName = "SKT";
			}
			else if(carrier.equals("olleh"))
			{
				carrierName = "KT";
			}
			else if(carrier.matches(".*LG.*"))
			{
				carrierName = "LG U+";
			}
			else if(carrier.indexOf("KC") >= 0)
			{
				carrierName = "KCT";
			}
			else if(carrier.indexOf("CJ") >= 0)
			{
				carrierName = "CJ HELLO";
			}
			
			if (activity.exitRequested)
			{
				return;
			}
			
			// carrierName is still null here when the operator name matched none of the cases
			// above.
			authResponse = ApiResponse.requestPhoneAuthSms("YOUR_APP_KEY", phoneNumber, jumin, carrierName, itemAgeCode, activity.itemPrice);
			
			if(activity.exitRequested)
			{
				return;
			}
			
			// On success, message 62 is sent before ServerInfo is saved. The saved value is the
			// ServerInfo preference that PaymentRequestThread passes to step3Payment. The return
			// skips the failure handling below but not the finally block.
			if (authResponse != null && authResponse.code.equals("100"))
			{
				activity.uiHandler.sendEmptyMessage(62);
				
				activity.coreLogic.savePref("ServerInfo", authResponse.returnValue1);
				return;
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}finally
		{
			activity.uiHandler.sendEmptyMessage(2);
		}
		
		// Failure path: a non-empty server message is shown as is, and anything else falls back to
		// the generic error text. Both branches clear RecentlyPhoneNumber and finish the activity.
		if(authResponse != null && authResponse.message != null && !authResponse.message.equals(""))
		{
			activity.coreLogic.savePref("RecentlyPhoneNumber", "");
			Toast.makeText(activity.getApplicationContext(), authResponse.message, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		else
		{
			activity.coreLogic.savePref("RecentlyPhoneNumber", "");
			Toast.makeText(activity.getApplicationContext(), activity.cTTPView.getStringResource("ttp_msg_error_data"), Toast.LENGTH_SHORT).show();
			activity.finish();
		}

		// Toasts shown from this thread need its looper until they hide; then the thread ends.
		new Handler().postDelayed(Looper.myLooper()::quitSafely, 8000);
		Looper.loop();
		
	}
}
