package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Click listener for the "Inquiry Again" button in the TeenCash payment activity.
 * Resets the activity state back to the account inquiry input phase so the user
 * can start a new inquiry.
 * <p>
 * This listener performs the following reset operations:
 * <ul>
 *   <li>Sets {@code inquired} back to false</li>
 *   <li>Hides the balance section and "Inquiry Again" button</li>
 *   <li>Shows the account inquiry input section</li>
 *   <li>Clears all credential strings</li>
 *   <li>Clears the input fields and restores the last saved account ID</li>
 * </ul>
 *
 * @see TTPActPayTeencash
 */
final class TeencashResetListener implements View.OnClickListener {

	/** Reference to the parent TTPActPayTeencash activity. */
	private TTPActPayTeencash activity;  // Activity reference

	/**
	 * Creates a new TeencashResetListener.
	 *
	 * @param activity the TTPActPayTeencash activity
	 */
	TeencashResetListener(TTPActPayTeencash activity) {
		// The listener keeps the activity for as long as it is attached.
		this.activity = activity;
	}

	/**
	 * Resets the activity state to the account inquiry input phase.
	 * <ul>
	 *   <li>Sets {@code inquired} to false</li>
	 *   <li>Hides the balance section (cashArea)</li>
	 *   <li>Hides the "Inquiry Again" button</li>
	 *   <li>Shows the account inquiry input section (inquiryArea)</li>
	 *   <li>Clears {@code loginId}, {@code password}, and {@code giftNo}</li>
	 *   <li>Resets the Edit fields (passwordEdit, giftNoEdit) to empty</li>
	 *   <li>Restores the saved account ID</li>
	 * </ul>
	 *
	 * @param v the View that was clicked (the "Inquiry Again" button)
	 */
	@Override
	public final void onClick(View v) {
		// Reset the inquiry state to false
		activity.inquired = false;

		// Hide the balance section
		activity.cashArea.setVisibility(View.GONE);
		// Hide the "Inquiry Again" button
		activity.reinquiryButton.setVisibility(View.GONE);
		// Show the account inquiry input section
		activity.inquiryArea.setVisibility(View.VISIBLE);

		// Clear the credential strings
		activity.loginId = "";
		// The credential fields are cleared so that a later inquiry or payment cannot reuse the
		// old values.
		activity.password = "";
		// The gift number is part of both the inquiry and payment requests, so it is cleared too.
		activity.giftNo = "";

		// Clear the Edit fields
		activity.passwordEdit.setText("");
		// The password and gift fields are emptied, while the ID field is refilled next.
		activity.giftNoEdit.setText("");

		// Restore the saved account ID
		activity.idEdit.setText(activity.coreLogic.readPref("IDTeencash"));
	}
}
