package com.jalbenex.payment.ui;

/** What the payment dialogs report back to the payment that shows them. */
public interface DialogCallback {
	void onNextStep();

	void onCancel();

	void onReset();

	/**
	 * PaymentDialog passes the SIM operator code as key and its name as value.
	 */
	void onPaymentDataUpdated(String key, String value);
}
