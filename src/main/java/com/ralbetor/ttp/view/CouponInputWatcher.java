package com.ralbetor.ttp.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the coupon field; the code is checked only when OK is pressed (CouponConfirmListener),
 * so typing changes nothing.
 */
final class CouponInputWatcher implements TextWatcher {
	/**
	 * All three callbacks are empty, so attaching this watcher changes nothing in the field.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}
