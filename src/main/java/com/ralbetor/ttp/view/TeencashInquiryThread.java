package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

import java.net.URLEncoder;

/**
 * Calls the account inquiry API on a background thread.
 * Notifies the handler on success (message 60) or failure (message 93).
 * The progress dialog is shown during the API call and is dismissed in the finally block.
 *
 * @see TeencashHandler
 */
final class TeencashInquiryThread extends Thread {

	/** Reference to the parent TTPActPayTeencash activity. */
	private TTPActPayTeencash activity;  // Activity reference

	/**
	 * Creates a new TeencashInquiryThread.
	 *
	 * @param activity the TTPActPayTeencash activity
	 */
	public TeencashInquiryThread(TTPActPayTeencash activity) {
		this.activity = activity;
	}

	/**
	 * Flow: dialog on, inquiry call, then message 60 with resultText on code "100", or message 93
	 * with errorMessage on any other outcome. Message 2 is always sent.
	 */
	@Override
	public final void run() {
		Document doc;
		// Null until parsed. A null document leaves it null, which leads to the failure branch.
		ApiResponse response = null;

		// Set a loading message for account inquiry
		activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_inquiry");

		// Show the progress dialog
		activity.handler.sendEmptyMessage(1);

		// Credentials and the gift number are sent inside the encrypted P block.
		try {
			// Get the encryption key
			String encKey = activity.coreLogic.getCommKey();
			// Get the API key
			String apiKey = activity.coreLogic.getAppKey();

			// Build the API URL for the account inquiry
			String apiUrl = "https://api.payment.example:7443/Payment/TeencashInquiry.aspx?A=" + apiKey + "&P=" + ParamEncryptor.encrypt(encKey, "CPSeq=" + activity.cpSeq + "&UserID=" + URLEncoder.encode(activity.loginId, "UTF-8") + "&UserPW=" + URLEncoder.encode(activity.password, "UTF-8") + "&CouponNo=" + URLEncoder.encode(activity.giftNo, "UTF-8") + "&Price=" + activity.price);

			// Fetch the XML response from the API
			doc = XmlApiClient.fetchXml(apiUrl);

			// Parse the XML response into an ApiResponse object
			if (doc != null) {
				// A null document is skipped here, so response stays null.
				response = ApiResponse.parseResponse(doc);
			}

			// Check if the inquiry was successful (code "100")
			if (response != null && response.code.equals("100")) {
				// Inquiry succeeded - store the balance text
				activity.resultText = response.returnValue1;

				// Update the UI to show the balance
				activity.handler.sendEmptyMessage(60);
				// resultText is set before message 60 because the handler formats it.
				return;
			}
		} catch (Exception e) {
			// An exception falls through to the failure branch with the response parsed so far, if
			// any.
			e.printStackTrace();
		} finally {
			// Always dismiss the progress dialog
			activity.handler.sendEmptyMessage(2);
		}

		// Inquiry failed - store the error message
		if (response != null && response.message != null && !response.message.equals("")) {
			// A non-empty server message is preferred, and otherwise the generic error text is
			// used.
			activity.errorMessage = response.message;
		} else {
			// Fall back to a generic error message
			activity.errorMessage = activity.cTTPView.getStringResource("ttp_msg_error_data");
		}

		// Show the error toast
		activity.handler.sendEmptyMessage(93);
	}
}
