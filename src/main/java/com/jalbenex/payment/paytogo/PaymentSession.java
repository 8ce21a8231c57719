package com.jalbenex.payment.paytogo;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/** The result Bundle of one payment: result, resultInfo and the payment's data. */
final class PaymentSession {
	private final Bundle bundle = new Bundle();
	private String errorResponse;

	Bundle getBundle() {
		return bundle;
	}

	/**
	 * Overwrites any earlier result, so the last call wins.
	 */
	void setResult(String code, String message) {
		bundle.putString("result", code);
		bundle.putString("resultInfo", message);
	}

	void setErrorResponse(String errorResponse) {
		this.errorResponse = errorResponse;
	}

	/** The server's error body {"code", "message"} becomes the result; other text is an HTTP error. */
	void parseErrorResponse() {
		try {
			// A body without a "code" field fails getString, and then the whole text becomes
			// resultInfo under A10004.
			JSONObject error = new JSONObject(errorResponse);
			setResult(error.getString("code"), error.optString("message"));
		} catch (JSONException | NullPointerException e) {
			setResult("A10004", errorResponse);
		}
	}
}
