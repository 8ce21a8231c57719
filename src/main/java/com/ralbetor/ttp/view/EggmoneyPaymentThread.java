/*
 * Sends the Eggmoney payment on a worker thread. It saves the phone number, encrypts the order
 * fields into P and the account ID, password and gift number into PP, and parses the reply into
 * payResult. It then posts 2 and 51, so the handler passes the outcome to the result screen. An
 * exception is printed and leaves payResult unassigned; code 51 treats a null value as failure.
 */
package com.ralbetor.ttp.view;

import org.w3c.dom.Document;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

final class EggmoneyPaymentThread extends Thread {
	private TTPActPayEggmoney eggmoneyActivity;

	public EggmoneyPaymentThread(TTPActPayEggmoney payEggmoneyActivity)
	{
		eggmoneyActivity = payEggmoneyActivity;
	}

	@Override
	public final void run() {
		eggmoneyActivity.loadingMessage = eggmoneyActivity.cTTPView.getStringResource("ttp_msg_loading_pay");
		eggmoneyActivity.handler.sendEmptyMessage(1);
    
		try {
			eggmoneyActivity.coreLogic.savePref("RecentlyPhoneNumber", eggmoneyActivity.phoneEdit.getText().toString());
			String secretKey = eggmoneyActivity.coreLogic.getCommKey();
			String client_id = eggmoneyActivity.coreLogic.getAppKey();
		    	// PAY_MTHD and PAY_MTHD_GRP come from itemCode and itemValue here, while the book
		    	// and card threads use digitalKey and digitalValue.
		    	String url = "https://api.paysvc.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?A=" + client_id
				+ "&P=" + ParamEncryptor.encrypt(secretKey, "CP_SEQ=" + eggmoneyActivity.cpSeq +
						"&ITEM_SEQ=" + eggmoneyActivity.itemSeq +
						"&PAY_PRC=" + eggmoneyActivity.priceAmount +
						"&PAY_CRCY=" + eggmoneyActivity.payCurrency + 
						"&CTRY_CD=" + eggmoneyActivity.countryCode +
						"&APP_PARAM=" + eggmoneyActivity.appParam + 
						"&PAY_MTHD=" + eggmoneyActivity.itemCode + 
						"&PAY_MTHD_GRP=" + eggmoneyActivity.itemValue + 
						"&USER_PHONNUM=" + eggmoneyActivity.phoneNumber)
				+ "&PP=" + ParamEncryptor.encrypt(secretKey, "UserID=" + eggmoneyActivity.accountId + 
						"&UserPW=" + eggmoneyActivity.accountPassword + 
						"&CardNo=" + eggmoneyActivity.giftNo);
	
			Document doc = XmlApiClient.fetchXml(url);
			// A null document stores null, which the handler's code 51 reports with code "99".
			eggmoneyActivity.payResult = (doc == null) ? null : ApiResponse.parseResponse(doc);
		} catch(Exception e) {
				e.printStackTrace();
		} finally {
			eggmoneyActivity.handler.sendEmptyMessage(2);
		}
		eggmoneyActivity.handler.sendEmptyMessage(51);
	}
}
