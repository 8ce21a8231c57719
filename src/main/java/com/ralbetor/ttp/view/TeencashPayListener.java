package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Click listener for the "Pay" button in the TeenCash payment activity.
 * Delegates to {@link TTPActPayTeencash#requestPayment(TTPActPayTeencash)}.
 *
 * @see TTPActPayTeencash
 */
final class TeencashPayListener implements View.OnClickListener {

	/** Reference to the parent TTPActPayTeencash activity. */
	private TTPActPayTeencash activity;  // Activity reference

	/**
	 * Creates a new TeencashPayListener.
	 *
	 * @param activity the TTPActPayTeencash activity
	 */
	TeencashPayListener(TTPActPayTeencash activity) {
		// The activity reference is passed straight to the static requestPayment method.
		this.activity = activity;
	}

	/**
	 * Called when the "Pay" button is clicked.
	 * Delegates to the static {@link TTPActPayTeencash#requestPayment(TTPActPayTeencash)} method.
	 *
	 * @param v the View that was clicked (the "Pay" button)
	 */
	@Override
	public final void onClick(View v) {
		// Delegate to the static activity method
		TTPActPayTeencash.requestPayment(activity);
	}
}
