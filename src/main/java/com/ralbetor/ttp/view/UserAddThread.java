/*
 * Registers the app and then the user on a background thread, building the jumin value from the
 * activity's birthDate and encryptedJumin2 fields. When both calls succeed, it sends message 50.
 * Any other outcome stores the server message, or the generic error text, in statusMessage for
 * message 94. Message 2, sent from the finally block, hides the progress dialog on every path
 * through the try.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class UserAddThread extends Thread
{
	private TTPActDigitalMain activity;
	
	public UserAddThread(TTPActDigitalMain a)
	{
		activity = a;
	}
	
	public final void run()
	{		
		activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_user_add");
		activity.uiHandler.sendEmptyMessage(1);
		ApiResponse response = null;
		try
		{
			response = activity.coreLogic.register();
			
			if(response != null)
			{
				// Only code 100 from register() leads on to registerUser. The response variable is
				// then overwritten, so any failure message comes from whichever call ran last.
				boolean registerSuccess = response.code.equals("100");
				
				if(registerSuccess)
				{
					String jumin = activity.birthDate.trim() + activity.encryptedJumin2.trim();
					
					response = activity.coreLogic.registerUser("", jumin, "", "");
					
					if(response != null && response.code.equals("100"))
					{
						activity.uiHandler.sendEmptyMessage(50);
						return;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}finally
		{
			activity.uiHandler.sendEmptyMessage(2);
		}
		
		if(response != null && response.message != null && !response.message.equals(""))
		{
			activity.statusMessage = response.message;
		}
		else
		{
			activity.statusMessage = activity.cTTPView.getStringResource("ttp_msg_error_data");
		}
		// This thread has no looper, so the UI handler shows the toast (message 94).
		activity.uiHandler.sendEmptyMessage(94);
	}
}
