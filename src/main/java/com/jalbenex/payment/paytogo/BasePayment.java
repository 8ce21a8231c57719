package com.jalbenex.payment.paytogo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.network.HttpRequest;
import com.android.network.HttpResponse;
import com.jalbenex.payment.PaymentListener;
import com.jalbenex.payment.device.Logger;
import com.jalbenex.payment.ui.DialogCallback;

/**
 * The steps of a payment: each message dialog moves on (onNextStep) or back (onCancel), and the
 * result Bundle goes to the listener when a final step is reached.
 */
public abstract class BasePayment implements HttpRequest.Callback, DialogCallback {
	/** The system property that points the payment server's base URL elsewhere (e.g. to 127.0.0.1). */
	public static final String BASE_URL_PROPERTY = "jalbenex.payment.url";
	/**
	 * Used unless the system property above is set.
	 */
	private static final String BASE_URL = "https://global.jalbenex.com/paytogo/";
	private static final String UNAVAILABLE = "Payment service is currently unavailable. Please try again later.";
	Context mContext;
	PaymentListener listener;
	final PaymentSession session = new PaymentSession();
	/**
	 * Set before each message dialog shows, so that its buttons act on the new step.
	 */
	int step;
	int backCode;

	BasePayment(Context context, PaymentListener listener) {
		this.mContext = context;
		this.listener = listener;
	}

	public void startPayment() {
		Logger.log("BasePayment", "startPayment step " + step);
	}

	public abstract boolean handleResultCode(String code);

	/** Deals with a failed response (true); a 200 response is left to the payment (false). */
	public boolean handleResponse(HttpResponse response) {
		// Statuses 400, 401 and 404 carry the server's error text in message, which
		// parseErrorResponse turns into the result.
		switch (response.statusCode) {
		case 200:
			return false;
		case 400:
		case 401:
		case 404:
			session.setErrorResponse(response.message);
			session.parseErrorResponse();
			// Step 7 ends on a server refusal, step 9 on a timeout or any other failure.
			finishWithMessage(7, UNAVAILABLE);
			break;
		case 408:
			session.setResult("A10001", "Network timeout.");
			finishWithMessage(9, "Network timeout.");
			break;
		default:
			// Any other status lands here with the failure text, including 0 when no response came
			// at all.
			session.setResult("A10004", response.message);
			finishWithMessage(9, UNAVAILABLE);
		}
		return true;
	}

	public void onNextStep() {
		Logger.log("BasePayment", "next from step " + step);
	}

	public void onCancel() {
		Logger.log("BasePayment", "cancel at step " + step);
	}

	public void onReset() {
	}

	public void onPaymentDataUpdated(String key, String value) {
		Logger.log("BasePayment", "selected " + key + " " + value);
	}

	/** Ends at the given step: the message's OK hands the result on. */
	void finishWithMessage(int step, String message) {
		this.step = step;
		showMessage(message, false);
	}

	/** Goes to the given step: OK moves on from it, Cancel goes back. */
	void goToStepWithMessage(int step, String message) {
		this.step = step;
		showMessage(message, true);
	}

	/**
	 * The confirm-cancel prompt: OK moves on from step, Cancel goes back.
	 */
	void goToStep(int step) {
		goToStepWithMessage(step, "Do you want to cancel this payment?");
	}

	String getBaseUrl() {
		// Read on every call, so set the property before the request is built.
		return System.getProperty(BASE_URL_PROPERTY, BASE_URL);
	}

	/**
	 * The dialog is not cancellable, so the user has to press a button to leave the step.
	 */
	private void showMessage(String message, boolean withCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onNextStep();
					}
				});
		if (withCancel) {
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onCancel();
				}
			});
		}
		builder.show();
	}
}
