/*
 * Logs the user into the culture account on a background thread and reports to the screen's
 * handler. The sequence, ID and password are encrypted into one query parameter and an XML reply
 * is fetched. On success three returned values are stored on the screen and message 58 is sent;
 * otherwise errorMessage is set and 93 is sent. Messages 1 and 2 open and close a loading dialog
 * around the request.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

final class CultureLoginThread extends Thread
{
    private TTPActPayCulture payCulture;

    public CultureLoginThread(TTPActPayCulture culture)
    {
        super();
        payCulture = culture;
    }

    @Override
    public final void run()
    {
        payCulture.loadingMessage = payCulture.cTTPView.getStringResource("ttp_msg_loading_login");
        payCulture.handler.sendEmptyMessage(1);

        ApiResponse response = null;
        try
        {
            // The communication key encrypts the parameter string, while the app key travels in
            // clear as A.
            String key = payCulture.coreLogic.getCommKey();
            Document xml = XmlApiClient.fetchXml("https://api.paygate.example:7443/Payment/CultureLogin.aspx?A=" +
                    payCulture.coreLogic.getAppKey() + "&P=" +
                    ParamEncryptor.encrypt(key, "CPSeq=" +
                		payCulture.cpSequence + "&UserID=" + payCulture.idEdit.getText().toString() +
                		"&UserPW=" + payCulture.passwordEdit.getText().toString()));

            // A null document leaves response null, which falls through to the generic error
            // string.
            if(xml != null)
                response = ApiResponse.parseResponse(xml);
            if(response != null && response.code.equals("100"))
            {
                // pinCode is what the handler later formats as a won balance; loginId and
                // loginPassword are sent as CustID and CertNo by CulturePayThread.
                payCulture.pinCode = response.returnValue1;
                payCulture.loginId = response.returnValue2;
                payCulture.loginPassword = response.returnValue3;
                payCulture.handler.sendEmptyMessage(58);
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // Runs on the success path too, so 2 arrives after 58.
            payCulture.handler.sendEmptyMessage(2);
        }

        if(response != null && response.message != null && !response.message.equals(""))
            payCulture.errorMessage = response.message;
        else
            payCulture.errorMessage = payCulture.cTTPView.getStringResource("ttp_msg_error_data");

        payCulture.handler.sendEmptyMessage(93);
    }
}
