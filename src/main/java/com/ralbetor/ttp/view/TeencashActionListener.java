package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Click listener in the TeenCash payment activity.
 * Delegates to {@link TTPActPayTeencash#performAction(TTPActPayTeencash)}.
 *
 * @see TTPActPayTeencash
 */
final class TeencashActionListener implements View.OnClickListener {

	/** Reference to the parent TTPActPayTeencash activity. */
	private TTPActPayTeencash activity;  // Activity reference

	/**
	 * Creates a new TeencashActionListener.
	 *
	 * @param activity the TTPActPayTeencash activity
	 */
	TeencashActionListener(TTPActPayTeencash activity) {
		// The activity reference is passed straight to the static performAction method.
		this.activity = activity;
	}

	/**
	 * Called when the button is clicked.
	 * Delegates to the static {@link TTPActPayTeencash#performAction(TTPActPayTeencash)} method.
	 *
	 * @param v the View that was clicked
	 */
	@Override
	public final void onClick(View v) {
		// Delegate to the static activity method
		TTPActPayTeencash.inquireGift(activity);
	}
}
