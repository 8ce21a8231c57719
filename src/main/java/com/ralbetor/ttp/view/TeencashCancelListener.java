package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Click listener for the "Cancel" button in the TeenCash payment activity.
 * Delegates to {@link TTPActPayTeencash#cancel(TTPActPayTeencash)}.
 *
 * @see TTPActPayTeencash
 */
final class TeencashCancelListener implements View.OnClickListener {

	/** Reference to the parent TTPActPayTeencash activity. */
	private TTPActPayTeencash activity;  // Activity reference

	/**
	 * Creates a new TeencashCancelListener.
	 *
	 * @param activity the TTPActPayTeencash activity
	 */
	TeencashCancelListener(TTPActPayTeencash activity) {
		// The activity reference is passed straight to the static cancel method.
		this.activity = activity;
	}

	/**
	 * Called when the "Cancel" button is clicked.
	 * Delegates to the static {@link TTPActPayTeencash#cancel(TTPActPayTeencash)} method.
	 *
	 * @param v the View that was clicked (the "Cancel" button)
	 */
	@Override
	public final void onClick(View v) {
		// Delegate to the static activity method for cancellation
		TTPActPayTeencash.requestPayment(activity);
	}
}
