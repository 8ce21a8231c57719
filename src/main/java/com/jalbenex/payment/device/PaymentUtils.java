package com.jalbenex.payment.device;

import android.content.Context;
import android.provider.Settings;

import java.text.NumberFormat;
import java.util.Locale;

public final class PaymentUtils {
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String formatAmount(long amount) {
		// Uses US grouping whatever the device locale: 1234567 becomes "1,234,567".
		return NumberFormat.getIntegerInstance(Locale.US).format(amount);
	}
}
