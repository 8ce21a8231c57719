/*
 * Submits the culture payment on a background thread and passes the reply back to the screen.
 * Unlike the login and user-add threads it has no separate error branch: message 51 is sent on
 * every path, and PayCultureHandler turns a null payResult into a failure result.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

final class CulturePayThread extends Thread
{
    private TTPActPayCulture payCulture;


    public CulturePayThread(TTPActPayCulture culture)
    {
        super();
        payCulture = culture;
    }

    @Override
    public final void run()
    {
    	payCulture.loadingMessage = payCulture.cTTPView.getStringResource("ttp_msg_loading_pay");
        payCulture.handler.sendEmptyMessage(1);
        try
        {
        	// The phone number is saved before the request, so it is kept even if the payment
        	// fails.
        	payCulture.coreLogic.savePref("RecentlyPhoneNumber", payCulture.phoneEdit.getText().toString());
            String key = payCulture.coreLogic.getCommKey();
            String appKey = payCulture.coreLogic.getAppKey();
            String userId = payCulture.idEdit.getText().toString();
            // Item, price and phone fields go in P, and the account values from login go in PP,
            // each encrypted with the same communication key; CouponNo is sent empty.
            Document xml = XmlApiClient.fetchXml("https://api.paygate.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?A=" +
                    appKey + "&P=" +
                    ParamEncryptor.encrypt(key, "CP_SEQ=" + payCulture.cpSequence +
                		"&ITEM_SEQ=" + payCulture.itemSequence +
                		"&PAY_PRC=" + payCulture.priceAmount +
                		"&PAY_CRCY=" + payCulture.payCurrency +
                		"&CTRY_CD=" + payCulture.countryCode +
                		"&APP_PARAM=" + payCulture.appParam +
                		"&PAY_MTHD=" + payCulture.itemCode +
                		"&PAY_MTHD_GRP=" + payCulture.itemValue +
                		"&USER_PHONNUM=" + payCulture.phoneNumber) +
                    "&PP=" +
                    ParamEncryptor.encrypt(key, "UserID=" + userId +
                		"&CustID=" + payCulture.loginId +
                		"&CertNo=" + payCulture.loginPassword +
                		"&CouponNo="));
            // A null document sets payResult to null; if anything throws before this line,
            // payResult keeps whatever value it already had.
            payCulture.payResult = xml == null ? null : ApiResponse.parseResponse(xml);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            payCulture.handler.sendEmptyMessage(2);
        }
        // Queued after 2, so the dialog is dismissed before the result screen is opened.
        payCulture.handler.sendEmptyMessage(51);
    }

}
