package com.jalbenex.payment.ui;

public final class UiConstants {
	/** The theme of the wait dialog. */
	public static final int PROGRESS_STYLE = android.R.style.Theme_DeviceDefault_Dialog;
}
