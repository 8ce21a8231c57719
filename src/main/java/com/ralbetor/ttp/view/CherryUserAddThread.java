/*
 * Registers the user on a background thread for the cherry payment screen and reports each stage
 * to that screen's handler as numbered messages.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class CherryUserAddThread extends Thread
{
	private TTPActPayCherry payCherry;

    public CherryUserAddThread(TTPActPayCherry cherry)
    {
        super();
        payCherry = cherry;
    }

    @Override
    public final void run()
    {
        // The loading text is set before message 1 is sent, so it is in place when the handler
        // reads it.
        payCherry.loadingMessage = payCherry.cTTPView.getStringResource("ttp_msg_loading_user_add");
        payCherry.messageHandler.sendEmptyMessage(1);

        ApiResponse response = null;

        try
        {
            response = payCherry.coreLogic.register();
            // Only code "100" counts as success: message 50 is sent and the return skips the error
            // path, yet the finally block still sends 2 afterwards.
            if(response != null && response.code.equals("100"))
            {
                payCherry.messageHandler.sendEmptyMessage(50);
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            payCherry.messageHandler.sendEmptyMessage(2);
        }

        // A non-empty server message is preferred over the generic data-error string before 93 is
        // sent.
        if(response != null && response.message != null && !response.message.equals(""))
            payCherry.errorMessage = response.message;
        else
            payCherry.errorMessage = payCherry.cTTPView.getStringResource("ttp_msg_error_data");

        payCherry.messageHandler.sendEmptyMessage(93);
    }
	
	
}
