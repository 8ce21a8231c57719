/*
 * Registers the user in the background for the card screen. A "100" reply posts 50, which makes
 * the handler start CardPaygatePaymentThread, and then returns. Any other reply, a null one or an
 * exception sets errorMessage to the server text or the generic error and posts 93 for a toast.
 * Code 2 in finally closes the dialog on both paths.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class CardPaygateUserAddThread extends Thread {
	private TTPActPayCardPaygate cardPaygateActivity;

	public CardPaygateUserAddThread(TTPActPayCardPaygate cardPaygate)
	{
		cardPaygateActivity = cardPaygate;
	}

	@Override
	public final void run() {
		cardPaygateActivity.loadingMessage = cardPaygateActivity.cTTPView.getStringResource("ttp_msg_loading_user_add");
		cardPaygateActivity.messageHandler.sendEmptyMessage(1);
		ApiResponse response = null;

		try {
			response = cardPaygateActivity.coreLogic.register();
			if (response != null && response.code.equals("100")) {
				cardPaygateActivity.messageHandler.sendEmptyMessage(50);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cardPaygateActivity.messageHandler.sendEmptyMessage(2);
		}

	    // A blank or missing server message falls back to the localized generic error text.
	    if(response != null && response.message != null && !response.message.equals(""))
	    {
	    	cardPaygateActivity.errorMessage = response.message;
	    }
	    else
	    {
	    	cardPaygateActivity.errorMessage = cardPaygateActivity.cTTPView.getStringResource("ttp_msg_error_data");
	    }
	    cardPaygateActivity.messageHandler.sendEmptyMessage(93);
	}
}
