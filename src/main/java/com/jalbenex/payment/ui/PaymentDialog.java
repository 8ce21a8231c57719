package com.jalbenex.payment.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.jalbenex.payment.device.PaymentUtils;
import com.jalbenex.payment.model.PaymentRequest;

import java.util.Map;

/**
 * Shows the payment asked for and the operator of the SIM that pays it by SMS; "Pay" hands the
 * operator on, "Cancel" (or back) cancels.
 */
public class PaymentDialog extends AlertDialog {

	public PaymentDialog(Context context, final DialogCallback callback, PaymentRequest request) {
		super(context);
		final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Map<String, String> params = request.getParams();
		setTitle("Mobile Billing");
		setMessage(params.get("description") + "\n" + params.get("currencyCode") + " "
				+ PaymentUtils.formatAmount(Long.parseLong(params.get("amount")))
				+ "\nOperator: " + telephony.getSimOperatorName());
		setButton(BUTTON_POSITIVE, "Pay", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The operator code (MCC+MNC) and its name are read when Pay is pressed, not when
				// the dialog opens.
				callback.onPaymentDataUpdated(telephony.getSimOperator(), telephony.getSimOperatorName());
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.onCancel();
			}
		});
		// Back reaches the same onCancel as the Cancel button.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				callback.onCancel();
			}
		});
	}
}
