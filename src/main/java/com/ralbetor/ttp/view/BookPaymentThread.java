/*
 * Runs the book screen's payment request on a worker thread and reports progress to the screen's
 * messageHandler with numbered codes. run stores a loading text in pendingText and posts 1. It
 * then saves the entered phone number and builds a request URL from two parts, each encrypted with
 * the communication key. It fetches and parses the XML reply into payResult, then posts 2 and
 * finally 51. Exceptions are printed and swallowed, so 51 is posted on failure too, and in that
 * case payResult is not assigned.
 */
package com.ralbetor.ttp.view;

import java.net.URLEncoder;

import org.w3c.dom.Document;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

final class BookPaymentThread extends Thread {
	private TTPActPayBook bookActivity;
	
	public BookPaymentThread(TTPActPayBook payBookActivity)
	{
		bookActivity = payBookActivity;
	}
	
	@Override
	public final void run() {
		// pendingText is filled before code 1 is posted. This matches the other screens, where
		// code 1 shows a progress dialog that reads this field.
		bookActivity.pendingText = bookActivity.cTTPView.getStringResource("ttp_msg_loading_pay");
		bookActivity.messageHandler.sendEmptyMessage(1);
    
		try {
			bookActivity.coreLogic.savePref("RecentlyPhoneNumber", bookActivity.phoneInput.getText().toString());
			String secretKey = bookActivity.coreLogic.getCommKey();
			String client_id = bookActivity.coreLogic.getAppKey();
		    	// P holds the order fields as one key=value string joined with &. PP holds the
		    	// typed ID and password, each URL-encoded as UTF-8 so that an & or = inside them
		    	// cannot split the pairs.
		    	String url = "https://api.paysvc.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?A=" + client_id
				+ "&P=" + ParamEncryptor.encrypt(secretKey, "CP_SEQ=" + bookActivity.cpSeq +
						"&ITEM_SEQ=" + bookActivity.itemSeq +
						"&PAY_PRC=" + bookActivity.price +
						"&PAY_CRCY=" + bookActivity.currency + 
						"&CTRY_CD=" + bookActivity.countryCode +
						"&APP_PARAM=" + bookActivity.appParam + 
						"&PAY_MTHD=" + bookActivity.digitalKey + 
						"&PAY_MTHD_GRP=" + bookActivity.digitalValue + 
						"&USER_PHONNUM=" + bookActivity.phoneNumber)
				+ "&PP=" + ParamEncryptor.encrypt(secretKey, "UserID=" + URLEncoder.encode(bookActivity.idInput.getText().toString(), "UTF-8") + 
						"&UserPW=" + URLEncoder.encode(bookActivity.passwordInput.getText().toString(), "UTF-8"));
		    
			Document doc = XmlApiClient.fetchXml(url);
							
			// A null document leaves payResult null instead of throwing.
			bookActivity.payResult = (doc == null) ? null : ApiResponse.parseResponse(doc);
		} catch(Exception e) {
				e.printStackTrace();
		} finally {
			// Posted from finally, so 2 is sent whether the fetch succeeded, failed or threw.
			bookActivity.messageHandler.sendEmptyMessage(2);
		}
		bookActivity.messageHandler.sendEmptyMessage(51);
	}
}
