package com.jalbenex.payment;

import android.os.Bundle;

/** Gets a payment's result Bundle (result, resultInfo, referenceId, paymentId, amount, ...). */
public interface PaymentListener {
	/**
	 * data is the payment's whole result Bundle.
	 */
	void onBack(int code, Bundle data);
}
