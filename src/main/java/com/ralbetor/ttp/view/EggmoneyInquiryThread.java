/*
 * Queries a balance for the Eggmoney screen on a worker thread. It encrypts cpSeq, the account ID
 * and password, the gift number and the price into one P value and fetches the XML reply. On code
 * "100" it stores returnValue1 in loginId and posts 60, so the handler shows the value formatted
 * in the cash view. Any other outcome fills errorMessage and posts 93. Code 1 opens the progress
 * dialog and code 2, posted in finally, closes it.
 */
package com.ralbetor.ttp.view;

import org.w3c.dom.Document;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

final class EggmoneyInquiryThread extends Thread {
	private TTPActPayEggmoney eggmoneyActivity;
	
	public EggmoneyInquiryThread(TTPActPayEggmoney payEggmoneyActivity)
	{
		eggmoneyActivity = payEggmoneyActivity;
	}
	
	@Override
	public final void run() {
		ApiResponse response = null;
		eggmoneyActivity.loadingMessage = eggmoneyActivity.cTTPView.getStringResource("ttp_msg_loading_inquiry");
		eggmoneyActivity.handler.sendEmptyMessage(1);
    
	        try {
	    	String secretKey = eggmoneyActivity.coreLogic.getCommKey();
			// All five fields go into a single encrypted P value; unlike the payment request,
			// there is no PP part.
			String url = "https://api.paysvc.example:7443/Payment/EggmoneyInquiry.aspx?A=" + eggmoneyActivity.coreLogic.getAppKey() + "&P=" + ParamEncryptor.encrypt(secretKey, "CPSeq=" + eggmoneyActivity.cpSeq + "&UserID=" + eggmoneyActivity.accountId + "&UserPW=" + eggmoneyActivity.accountPassword + "&CouponNo=" + eggmoneyActivity.giftNo + "&Price=" + eggmoneyActivity.priceAmount);
		    Document doc = XmlApiClient.fetchXml(url);
		    if(doc != null)
		    {
				// A null document leaves response null, which leads to the generic error text
				// below.
				response = ApiResponse.parseResponse(doc);
		    }

			if (response != null && response.code.equals("100")) {
				// loginId must be set before 60 is posted, because code 60 formats it as the
				// displayed balance.
				eggmoneyActivity.loginId = response.returnValue1;
				eggmoneyActivity.handler.sendEmptyMessage(60);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			eggmoneyActivity.handler.sendEmptyMessage(2);
		}

		// failure or exception: show the server message or a generic error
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
