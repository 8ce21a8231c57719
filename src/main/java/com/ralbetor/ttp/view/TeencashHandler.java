package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;

/**
 * Handler for processing messages from the background threads in the TeenCash payment activity.
 * Manages the progress dialog display and navigation to the payment result page.
 *
 * <p>The handled messages include:
 * <ul>
 *   <li>1 - Shows a progress dialog</li>
 *   <li>2 - Dismisses the progress dialog</li>
 *   <li>50 - Starts the payment thread</li>
 *   <li>51 - Navigates to the payment result page</li>
 *   <li>59 - Starts the inquiry thread</li>
 *   <li>60 - Shows the inquired balance</li>
 *   <li>70 - Starts the user registration thread</li>
 *   <li>93 - Shows a toast with the error message</li>
 * </ul>
 *
 * @see TTPActPayTeencash
 */
final class TeencashHandler extends Handler {

	/**
	 * Reference to the {@link TTPActPayTeencash} activity.
	 * Used to access UI components and navigate after handling messages.
	 */
	private TTPActPayTeencash activity;

	/**
	 * Constructor.
	 * Stores a reference to the TTPActPayTeencash activity.
	 *
	 * @param activity the TTPActPayTeencash activity (used to access UI components and navigate)
	 */
	TeencashHandler(TTPActPayTeencash activity) {
		this.activity = activity;
	}

	/**
	 * Processes messages received from the background threads.
	 *
	 * <ul>
	 *   <li>1: creates and shows an indeterminate progress dialog with {@code loadingMessage} as the message</li>
	 *   <li>2: dismisses the progress dialog</li>
	 *   <li>59: starts {@link TeencashInquiryThread}</li>
	 *   <li>60: marks inquiry as completed and shows the balance section</li>
	 *   <li>93: shows a toast with the error message</li>
	 *   <li>70: starts {@link TeencashUserAddThread}</li>
	 *   <li>50: starts {@link TeencashPayThread}</li>
	 *   <li>51: opens screen 11 with the result code, result message, reason, order number and app parameter</li>
	 * </ul>
	 *
	 * @param msg the message received from the Handler
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: // Start the progress dialog
				// The dialog text comes from loadingMessage, which each thread sets to its loading
				// string before sending message 1.
				activity.progressDialog = ProgressDialog.show(activity, null, activity.loadingMessage, true);
				break;

			case 59: // Start the account inquiry
				// Each message 59 starts a new inquiry thread.
				TeencashInquiryThread inquiryThread = new TeencashInquiryThread(activity);
				inquiryThread.start();
				break;

			case 60: // Inquiry completed - show the balance section
				// The inquired flag is set before any UI change.
				activity.inquired = true;

				// Display the inquired balance
				activity.cashView.setText(CoreUtil.formatWon(activity.resultText));

				// Show the inquired balance area
				activity.cashArea.setVisibility(View.VISIBLE);
				// Show the "Inquiry Again" button
				activity.reinquiryButton.setVisibility(View.VISIBLE);
				// Hide the account input area
				activity.inquiryArea.setVisibility(View.GONE);

				// If "Save My Information" is checked for account login
				if (activity.inquiryType == 1 && activity.saveIdCheck.isChecked()) {
					// Save the login account ID
					activity.coreLogic.savePref("IDTeencash", activity.loginId);
				}
				break;

			case 93: // Show a toast with the error message
				// errorMessage holds the error text, set by the thread just before message 93.
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
				break;

			case 70: // Start the user registration thread
				// The registration thread sends 59 on success, which chains into the inquiry.
				TeencashUserAddThread userAddThread = new TeencashUserAddThread(activity);
				userAddThread.start();
				break;

			case 50: // Start the payment thread
				// The payment thread always ends with message 51.
				TeencashPayThread payThread = new TeencashPayThread(activity);
				payThread.start();
				break;

			case 51: { // Navigate to the payment result page
				// Build the Bundle with payment result data
				Bundle bundle = new Bundle();
				// These fixed keys identify the result to screen 11 as a payment with type 4.
				bundle.putString("PayGubun", "Pay");
				bundle.putString("PayType", "4");
				bundle.putString("Y", "Y");

				// Handle the result code based on the response
				if (activity.payResult == null) {
					// No response - treat as failure
					bundle.putString("RESULT_CODE", "99");
					// A null payResult means no parsed response came back. It is reported as code
					// "99", with no ORDER_NO and no APP_PARAM.
					bundle.putString("RESULT_MSG", activity.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
					bundle.putString("Reason", activity.cTTPView.getStringResource("ttp_msg_error_data"));
				} else {
					// Use the API response values
					bundle.putString("RESULT_CODE", activity.payResult.code);         // Result code
					// Server values are passed as they are, and any of them may be null.
					bundle.putString("RESULT_MSG", activity.payResult.message);       // Result message
					bundle.putString("Reason", activity.payResult.exceptionMessage);  // Failure reason
					bundle.putString("ORDER_NO", activity.payResult.returnValue1);    // Order number
					bundle.putString("APP_PARAM", activity.payResult.returnValueParam); // App parameter
				}

				// Navigate to the payment result page
				Intent new_activity = activity.cTTPView.GetIntent(11);
				// The bundle has to be attached before startActivity, or screen 11 receives no
				// result.
				new_activity.putExtras(bundle);
				// The result screen opens first, and then this activity is finished, so back does
				// not return to the payment form.
				activity.startActivity(new_activity);

				// Close the payment activity after navigating to the result
				activity.finish();
			}
			// This break sits outside the braces of case 51 but still ends that case.
			break;
			case 2: // Dismiss the progress dialog
				// Message 2 can arrive without any dialog having been created.
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				break;

			default: // Ignore other message types
				break;
		}
	}
}
