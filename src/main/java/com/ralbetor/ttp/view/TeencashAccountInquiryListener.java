package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Click listener for the account "Inquiry" button in the TeenCash payment activity.
 * Delegates to {@link TTPActPayTeencash#inquireAccount(TTPActPayTeencash)}.
 *
 * @see TTPActPayTeencash
 */
final class TeencashAccountInquiryListener implements View.OnClickListener {

	/** Reference to the parent TTPActPayTeencash activity. */
	private TTPActPayTeencash activity;  // Activity reference

	/**
	 * Creates a new TeencashAccountInquiryListener.
	 *
	 * @param activity the TTPActPayTeencash activity
	 */
	TeencashAccountInquiryListener(TTPActPayTeencash activity) {
		// The activity reference is passed straight to the static inquireAccount method.
		this.activity = activity;
	}

	/**
	 * Called when the account "Inquiry" button is clicked.
	 * Delegates to the static {@link TTPActPayTeencash#inquireAccount(TTPActPayTeencash)} method.
	 *
	 * @param v the View that was clicked (the account "Inquiry" button)
	 */
	@Override
	public final void onClick(View v) {
		// Delegate to the static activity method
		TTPActPayTeencash.inquireAccount(activity);
	}
}
