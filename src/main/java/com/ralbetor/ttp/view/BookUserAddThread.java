/*
 * Registers the user for the book screen on a worker thread. A reply with code "100" posts 57 and
 * returns. Any other reply, a null one or an exception stores the server message or a generic
 * error text in pendingData and posts 93. Code 2 is posted on every path, because the early return
 * also runs through finally.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class BookUserAddThread extends Thread {
	private TTPActPayBook bookActivity;
	
	public BookUserAddThread(TTPActPayBook payBookActivity)
	{
		bookActivity = payBookActivity;
	}
	
	@Override
	public final void run() 
	{
		bookActivity.pendingText = bookActivity.cTTPView.getStringResource("ttp_msg_loading_user_add");
		bookActivity.messageHandler.sendEmptyMessage(1);
		ApiResponse response = null;
		
		try 
		{
			response = bookActivity.coreLogic.register();
	
			if (response != null && response.code.equals("100")) 
			{
				bookActivity.messageHandler.sendEmptyMessage(57);
				return;
			} 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			bookActivity.messageHandler.sendEmptyMessage(2);
		}

	    // A null or empty server message is replaced by the localized generic error text.
	    if(response != null && response.message != null && !response.message.equals(""))
	    {
	    	bookActivity.pendingData = response.message;
	    }
	    else
	    {
	    	bookActivity.pendingData = bookActivity.cTTPView.getStringResource("ttp_msg_error_data");
	    }
		bookActivity.messageHandler.sendEmptyMessage(93);
	}
}
