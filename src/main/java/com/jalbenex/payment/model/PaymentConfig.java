package com.jalbenex.payment.model;

/** The merchant's application code and secret key; the key signs every carrier-billing message. */
public final class PaymentConfig {
	/**
	 * Static, so the last PaymentConfig created sets the key for every payment.
	 */
	private static String secretKey;
	private final String applicationCode;

	public PaymentConfig(String applicationCode, String secretKey) {
		this.applicationCode = applicationCode;
		PaymentConfig.secretKey = secretKey;
	}

	public String getApplicationCode() {
		return applicationCode;
	}

	public static String getSecretKey() {
		return secretKey;
	}
}
