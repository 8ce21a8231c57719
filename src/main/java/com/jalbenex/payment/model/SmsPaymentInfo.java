package com.jalbenex.payment.model;

/** The server's answer to a carrier-billing request: the SMS that pays it and its transaction. */
public final class SmsPaymentInfo extends SignedResponse {
	/**
	 * The order in which the answer's values are read and signed; the map keeps it.
	 */
	public static final String[] SIGNED_KEYS = { "applicationCode", "referenceId", "transactionId", "orderId", "smsNumber", "smsContent" };

	public SmsPaymentInfo(String body) {
		super(body, SIGNED_KEYS);
	}

	/**
	 * Each getter gives "" for a missing value and null when the body could not be parsed.
	 */
	public String getSmsNumber() {
		return params.get("smsNumber");
	}

	public String getSmsContent() {
		return params.get("smsContent");
	}

	public String getOrderId() {
		return params.get("orderId");
	}

	public String getTransactionId() {
		return params.get("transactionId");
	}
}
