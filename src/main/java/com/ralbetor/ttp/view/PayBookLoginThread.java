/*
 * Logs into the book account on a background thread, sending the sequence, ID, password and price
 * encrypted as one parameter and reading an XML reply. On code "100" the first returned value
 * becomes pendingAccount and message 58 is sent; otherwise pendingData receives the error text and
 * 93 is sent. Messages 1 and 2 bracket the request with a loading dialog.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

final class PayBookLoginThread extends Thread
{
    private TTPActPayBook payBook;

    public PayBookLoginThread(TTPActPayBook book)
    {
        super();
        payBook = book;
    }

    @Override
    public final void run()
    {
        // pendingText is filled before message 1 is sent, so it is ready when the handler runs.
        payBook.pendingText = payBook.cTTPView.getStringResource("ttp_msg_loading_login");
        payBook.messageHandler.sendEmptyMessage(1);

        ApiResponse response = null;

        try
        {
            String key = payBook.coreLogic.getCommKey();
            Document xml = XmlApiClient.fetchXml("https://api.paygate.example:7443/Payment/BookLogin.aspx?A=" +
                    payBook.coreLogic.getAppKey() + "&P=" +
                    ParamEncryptor.encrypt(key, "CPSeq=" +
                		payBook.cpSeq +
                		"&UserID=" + payBook.idInput.getText().toString() +
                		"&UserPW=" + payBook.passwordInput.getText().toString() +
                		"&Price=" + payBook.price));

            // A null document leaves response null, which leads to the generic error string.
            if(xml != null)
                response = ApiResponse.parseResponse(xml);
            if(response != null && response.code.equals("100"))
            {
                payBook.pendingAccount = response.returnValue1;
                payBook.messageHandler.sendEmptyMessage(58);
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // Also runs after the successful return, so 2 follows 58.
            payBook.messageHandler.sendEmptyMessage(2);
        }

        if(response != null && response.message != null && !response.message.equals(""))
            payBook.pendingData = response.message;
        else
            payBook.pendingData = payBook.cTTPView.getStringResource("ttp_msg_error_data");

        payBook.messageHandler.sendEmptyMessage(93);
    }

}
