package com.jalbenex.payment.model;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/** Asks the status of the carrier-billing payment that the SMS pays. */
public final class ConfirmationRequest {
	/**
	 * Signing order, passed to Digest.buildPostData as the keys.
	 */
	private static final String[] SIGN_KEYS = { "applicationCode", "referenceId", "transactionId" };
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * applicationCode and referenceId come from the server's SMS answer, not from the config.
	 */
	public ConfirmationRequest(SmsPaymentInfo info, String transactionId) {
		params.put("applicationCode", info.getParams().get("applicationCode"));
		params.put("referenceId", info.getParams().get("referenceId"));
		params.put("transactionId", transactionId);
	}

	public void fillBundle(Bundle bundle) {
		// The listener gets the transaction id as paymentId.
		bundle.putString("paymentId", params.get("transactionId"));
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String[] getSignKeys() {
		return SIGN_KEYS;
	}
}
