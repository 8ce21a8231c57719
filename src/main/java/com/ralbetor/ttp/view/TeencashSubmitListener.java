package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Click listener for the "Pay" submit button in the TeenCash payment activity.
 * Delegates to {@link TTPActPayTeencash#submit(TTPActPayTeencash)}.
 *
 * @see TTPActPayTeencash
 */
final class TeencashSubmitListener implements View.OnClickListener {

	/** Reference to the parent TTPActPayTeencash activity. */
	private TTPActPayTeencash activity;  // Activity reference

	/**
	 * Creates a new TeencashSubmitListener.
	 *
	 * @param activity the TTPActPayTeencash activity
	 */
	TeencashSubmitListener(TTPActPayTeencash activity) {
		// The activity reference is passed straight to the static submit method.
		this.activity = activity;
	}

	/**
	 * Called when the "Pay" submit button is clicked.
	 * Delegates to the static {@link TTPActPayTeencash#submit(TTPActPayTeencash)} method.
	 *
	 * @param v the View that was clicked (the "Pay" button)
	 */
	@Override
	public final void onClick(View v) {
		// Delegate to the static activity method
		TTPActPayTeencash.inquireAccount(activity);
	}
}
