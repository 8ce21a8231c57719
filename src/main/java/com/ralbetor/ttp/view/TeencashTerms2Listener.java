package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

/**
 * Click listener for the "Term 2" button in the TeenCash payment activity.
 * Opens the Terms2.htm page in the web screen.
 *
 * @see TTPActPayTeencash
 */
final class TeencashTerms2Listener implements View.OnClickListener {

	/** Reference to the parent TTPActPayTeencash activity. */
	private TTPActPayTeencash activity;  // Activity reference

	/**
	 * Creates a new TeencashTerms2Listener.
	 *
	 * @param activity the TTPActPayTeencash activity
	 */
	TeencashTerms2Listener(TTPActPayTeencash activity) {
		// The activity is needed to start the web screen and to resolve the title string.
		this.activity = activity;
	}

	/**
	 * Called when the "Term 2" button is clicked.
	 * Opens screen 17 with the page title and the URL.
	 *
	 * @param v the View that was clicked (the "Term 2" button)
	 */
	@Override
	public final void onClick(View v) {
		// Create an Intent for the web screen
		Intent intent = activity.cTTPView.GetIntent(17);

		// Set the terms web page title
		intent.putExtra("WebTitle", activity.getString(activity.cTTPView.getStringResId("ttp_title_term2")));

		// Set the terms URL
		intent.putExtra("WebUrl", "http://m.payment.example/App/Terms2.htm");

		// Open the terms web page
		activity.startActivity(intent);
	}
}
