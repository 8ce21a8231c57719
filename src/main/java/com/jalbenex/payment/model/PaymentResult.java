package com.jalbenex.payment.model;

import android.os.Bundle;

/** The server's answer to a confirmation: the payment's status ("00" paid, "01" pending, "02" expired). */
public final class PaymentResult extends SignedResponse {
	/**
	 * The order in which the answer's values are read and signed.
	 */
	public static final String[] SIGNED_KEYS = { "applicationCode", "referenceId", "paymentId", "amount", "currencyCode", "paymentStatus", "paymentStatusDate" };

	public PaymentResult(String body) {
		super(body, SIGNED_KEYS);
	}

	public String getStatus() {
		return params.get("paymentStatus");
	}

	public String getCurrencyCode() {
		return params.get("currencyCode");
	}

	/**
	 * Throws NumberFormatException when amount is missing ("") or not a number; fillBundle fails
	 * the same way.
	 */
	public long getAmount() {
		return Long.parseLong(params.get("amount"));
	}

	public void fillBundle(Bundle bundle) {
		bundle.putString("paymentId", params.get("paymentId"));
		bundle.putLong("amount", getAmount());
		bundle.putString("currencyCode", getCurrencyCode());
		bundle.putString("paymentStatusDate", params.get("paymentStatusDate"));
	}
}
