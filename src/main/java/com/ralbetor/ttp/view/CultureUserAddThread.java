/*
 * Registers the user on a background thread for the culture screen; on success it sends 57, which
 * makes PayCultureHandler start CultureLoginThread, so registration leads straight into login.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class CultureUserAddThread extends Thread
{
    private TTPActPayCulture payCulture;

    public CultureUserAddThread(TTPActPayCulture culture)
    {
        super();
        payCulture = culture;
    }

    @Override
    public final void run()
    {
        // Set before message 1 so the progress dialog can show it.
        payCulture.loadingMessage = payCulture.cTTPView.getStringResource("ttp_msg_loading_user_add");
        payCulture.handler.sendEmptyMessage(1);

        ApiResponse response = null;
        try
        {
            response = payCulture.coreLogic.register();
            // Only code "100" is success; the finally block still sends 2 after 57.
            if(response != null && response.code.equals("100"))
            {
                payCulture.handler.sendEmptyMessage(57);
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            payCulture.handler.sendEmptyMessage(2);
        }

        // Falls back to the generic data-error string when the reply or its message is missing or
        // empty, then 93 shows it.
        if(response != null && response.message != null && !response.message.equals(""))
            payCulture.errorMessage = response.message;
        else
            payCulture.errorMessage = payCulture.cTTPView.getStringResource("ttp_msg_error_data");

        payCulture.handler.sendEmptyMessage(93);
    }
}
