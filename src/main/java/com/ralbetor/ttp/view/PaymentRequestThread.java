/*
 * Sends the payment request on a background thread, stores the server reply in
 * activity.orderResponse, then posts message 51 to the UI handler. The exitRequested flag is
 * checked between steps so that an exit stops the work early. A return inside the try still runs
 * the finally block, which sends message 2.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class PaymentRequestThread extends Thread
{
	private TTPActDigitalMain activity;
	
	public PaymentRequestThread(TTPActDigitalMain a)
	{
		activity = a;
	}
	
	public final void run()
	{
		if(activity.exitRequested)
		{
			return;
		}
		
		// message 1 shows the progress dialog, message 2 hides it
		activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_pay");
		activity.uiHandler.sendEmptyMessage(1);
		
		if(activity.exitRequested)
		{
			return;
		}
		
		try
		{
			if(activity.exitRequested)
			{
				return;
			}
			activity.orderResponse = ApiResponse.step3Payment(activity.coreLogic.getCommKey()																				
														, activity.coreLogic.getAppKey()																				
														, TTPActDigitalMain.paymentData.cpSeq
														, TTPActDigitalMain.paymentData.itemSeq
														, activity.itemPrice
														, activity.productSeq
														, activity.countryCode
														, activity.appParam
														, activity.productCode
														, activity.productType
														, activity.coreLogic.readPref("ServerInfo")
														, activity.authVerifyValue
														, activity.coreLogic.getRecentPhoneNumber()
														);
			
			if(activity.exitRequested)
			{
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
		
		// Message 51 is sent even when step3Payment threw; in that case orderResponse keeps
		// whatever value it held before.
		activity.uiHandler.sendEmptyMessage(51);
	}
}
