package com.jalbenex.payment.device;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log at info and debug level.
 */
public final class Logger {
	public static void log(String tag, String message) {
		Log.i(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
