/*
 * Prepares a card payment for the card screen. It saves the phone number and the chosen card-type
 * position as preferences, then builds an encrypted payment URL. Instead of fetching the URL here,
 * it opens it in a web screen and closes the card screen. loadingMessage is set before code 1, and
 * code 2 in finally removes the dialog even if a step throws. No reply is parsed and no result
 * code is posted here.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;

import com.ralbetor.ttp.core.ParamEncryptor;

final class CardPaygatePaymentThread extends Thread {
	private TTPActPayCardPaygate cardPaygateActivity;

	public CardPaygatePaymentThread(TTPActPayCardPaygate payCardPaygateActivity)
	{
		cardPaygateActivity = payCardPaygateActivity;
	}

	@Override
	public final void run() {
		cardPaygateActivity.loadingMessage = cardPaygateActivity.cTTPView.getStringResource("ttp_msg_loading_pay");
		cardPaygateActivity.messageHandler.sendEmptyMessage(1);

		try {
			cardPaygateActivity.coreLogic.savePref("RecentlyPhoneNumber", cardPaygateActivity.phoneInput.getText().toString());
			// The zero-based spinner position is saved as text; for example, the third entry is
			// stored as "2".
			cardPaygateActivity.coreLogic.savePref("LatelyUsePayCard", String.valueOf(cardPaygateActivity.cardTypeSpinner.getSelectedItemPosition()));
			String secretKey = cardPaygateActivity.coreLogic.getCommKey();
		    	// P carries the same order fields as the other payment threads. PP carries
		    	// CardType from pendingExtra, followed by CardNo, ExYear, ExMonth, CVC and Name,
		    	// all with empty values.
		    	String url = "https://api.paysvc.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?A=" + cardPaygateActivity.coreLogic.getAppKey()
				+ "&P=" + ParamEncryptor.encrypt(secretKey, "CP_SEQ=" + cardPaygateActivity.cpSeq +
						"&ITEM_SEQ=" + cardPaygateActivity.itemSeq +
						"&PAY_PRC=" + cardPaygateActivity.price +
						"&PAY_CRCY=" + cardPaygateActivity.currency +
						"&CTRY_CD=" + cardPaygateActivity.countryCode +
						"&APP_PARAM=" + cardPaygateActivity.appParam +
						"&PAY_MTHD=" + cardPaygateActivity.digitalKey +
						"&PAY_MTHD_GRP=" + cardPaygateActivity.digitalValue +
						"&USER_PHONNUM=" + cardPaygateActivity.phoneNumber)
				+ "&PP=" + ParamEncryptor.encrypt(secretKey, "CardType=" + cardPaygateActivity.pendingExtra + 
					 	  		  					   "&CardNo=" + "&ExYear=" + "&ExMonth=" + "&CVC=" + "&Name=");

		    	// The full URL is printed only when isDebuggable returns true.
		    	if(cardPaygateActivity.coreLogic.isDebuggable())
		    	{
		    		System.out.println(" URL - " + url);
		    	}

		    	Intent iIntent = cardPaygateActivity.cTTPView.GetIntent(17);
		    	// The title is looked up by resource id and read through getString.
		    	iIntent.putExtra("WebTitle", cardPaygateActivity.getString(cardPaygateActivity.cTTPView.getStringResId("ttp_title_pay_card")));
 		    	iIntent.putExtra("WebUrl", url);
		    	cardPaygateActivity.startActivity(iIntent);
			// Finishing right after starting the web screen means going back does not return to
			// this form.
			cardPaygateActivity.finish();
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    cardPaygateActivity.messageHandler.sendEmptyMessage(2);
		}
	}
}
