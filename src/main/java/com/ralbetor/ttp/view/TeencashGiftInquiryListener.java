package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Click listener in the TeenCash payment activity.
 * Delegates to {@link TTPActPayTeencash#inquireGift(TTPActPayTeencash)}.
 *
 * @see TTPActPayTeencash
 */
final class TeencashGiftInquiryListener implements View.OnClickListener {

	/** Reference to the parent TTPActPayTeencash activity. */
	private TTPActPayTeencash activity;  // Activity reference

	/**
	 * Creates a new TeencashGiftInquiryListener.
	 *
	 * @param activity the TTPActPayTeencash activity
	 */
	TeencashGiftInquiryListener(TTPActPayTeencash activity) {
		// The activity reference is passed straight to the static inquireGift method.
		this.activity = activity;
	}

	/**
	 * Called when the button is clicked.
	 * Delegates to the static {@link TTPActPayTeencash#inquireGift(TTPActPayTeencash)} method.
	 *
	 * @param v the View that was clicked
	 */
	@Override
	public final void onClick(View v) {
		// Delegate to the static activity method
		TTPActPayTeencash.inquireGift(activity);
	}
}
