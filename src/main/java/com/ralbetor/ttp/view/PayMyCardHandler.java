package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handler for processing messages from the background threads in the MyCard payment activity.
 *
 * <p>The handled messages include:
 * <ul>
 *   <li>1 - Shows a progress dialog</li>
 *   <li>2 - Dismisses the progress dialog</li>
 *   <li>50 - Starts the payment thread</li>
 *   <li>70 - Starts the user registration thread</li>
 *   <li>93 - Shows a toast with the error message</li>
 * </ul>
 *
 * @see TTPActPayMyCard
 */
final class PayMyCardHandler extends Handler {

	/**
	 * Reference to the {@link TTPActPayMyCard} activity.
	 * Used to access the progress dialog and message fields.
	 */
	private TTPActPayMyCard activity;

	/**
	 * Constructor.
	 * Stores a reference to the TTPActPayMyCard activity.
	 *
	 * @param activity the TTPActPayMyCard activity
	 */
	PayMyCardHandler(TTPActPayMyCard activity) {
		this.activity = activity;
	}

	/**
	 * Processes messages received from the background threads.
	 *
	 * <ul>
	 *   <li>1: creates and shows an indeterminate progress dialog with {@code loadingMessage} as the message</li>
	 *   <li>2: dismisses the progress dialog</li>
	 *   <li>50: starts the payment thread</li>
	 *   <li>70: starts the user registration thread</li>
	 *   <li>93: shows a toast with {@code errorMessage}</li>
	 * </ul>
	 *
	 * @param msg the message received from the Handler
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Messages 1 and 2 come as a pair from every thread, 1 before the call and 2 from finally.
		// Message 2 may arrive when no dialog was ever created, which is why it checks for null.
		switch (msg.what) {
			case 1: // Start the progress dialog
				// The dialog text comes from loadingMessage, so the caller has to set it before
				// sending message 1.
				activity.progressDialog = ProgressDialog.show(activity, null, activity.loadingMessage, true);
				break;
			case 2: // Dismiss the progress dialog
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				break;
			case 50: // Start the payment thread
				// Each message 50 starts a new thread. Repeated messages run concurrent payments.
				new MyCardPaymentThread(activity).start();
                break;
			case 93: // Show a toast with the error message
				// The application context is used for the toast, not the activity itself.
				Toast.makeText(activity.getApplicationContext(), activity.errorMessage, Toast.LENGTH_SHORT).show();
				break;
			case 70: // Start the user registration thread
				// Each message 70 starts a new registration thread.
				new MyCardUserAddThread(activity).start();
                break;
			default: // Ignore other message types
				break;
		}
	}
}
