/*
 * Registers the user for the Eggmoney screen on a worker thread. A "100" reply posts 59, which
 * starts the balance inquiry, and returns. Any other reply, a null one or an exception sets
 * errorMessage to the server text or the generic error and posts 93. Code 2 in finally dismisses
 * the dialog on every path.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class EggmoneyUserAddThread extends Thread {
	private TTPActPayEggmoney eggmoneyActivity;
	
	public EggmoneyUserAddThread(TTPActPayEggmoney payEggmoneyActivity)
	{
		eggmoneyActivity = payEggmoneyActivity;
	}
	
	@Override
	public final void run() {
		eggmoneyActivity.loadingMessage = eggmoneyActivity.cTTPView.getStringResource("ttp_msg_loading_user_add");
		eggmoneyActivity.handler.sendEmptyMessage(1);
		ApiResponse response = null;
		
		try {
			response = eggmoneyActivity.coreLogic.register();
	
			if (response != null && response.code.equals("100")) {
				eggmoneyActivity.handler.sendEmptyMessage(59);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			eggmoneyActivity.handler.sendEmptyMessage(2);
		}

	    // A null or empty server message is replaced by the localized generic error.
	    if(response != null && response.message != null && !response.message.equals(""))
	    {
	    	eggmoneyActivity.errorMessage = response.message;
	    }
	    else
	    {
	    	eggmoneyActivity.errorMessage = eggmoneyActivity.cTTPView.getStringResource("ttp_msg_error_data");
	    }
		eggmoneyActivity.handler.sendEmptyMessage(93);
	}
}
