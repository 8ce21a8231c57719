package com.ralbetor.ttp.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher in the phone authentication activity that moves focus to the
 * juminBackEdit field once six characters have been entered.
 *
 * @see TTPActPayPhoneAuth
 */
final class PhoneAuthTextWatcher implements TextWatcher {

    /** Reference to the TTPActPayPhoneAuth activity. */
    private TTPActPayPhoneAuth activity;

    /**
     * Constructs a PhoneAuthTextWatcher.
     * Stores a reference to the TTPActPayPhoneAuth activity.
     *
     * @param activity the TTPActPayPhoneAuth instance
     */
    PhoneAuthTextWatcher(TTPActPayPhoneAuth activity) {
        this.activity = activity;
    }

    /**
     * No action is performed for this event.
     *
     * @param s      the text being changed
     * @param start  the position where the change occurs
     * @param before the length of the replaced text
     * @param count  the number of characters changed
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * No action is performed for this event.
     *
     * @param s     the text before the change is applied
     * @param start the start position of the range that will be changed
     * @param count the number of characters in the range that may be changed
     * @param after the number of characters that will replace the old range
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Called after the text has been changed.
     * If the text length is 6 or more, moves focus to juminBackEdit.
     *
     * @param s the editable text instance
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // The focus jump uses >= and not ==, so pasting longer text still moves focus on. It also
        // fires on every later edit while the length stays at 6 or more.
        if (s.length() >= 6) {
            // Move focus to the back part of the resident number
            activity.juminBackEdit.requestFocus();
        }
    }
}
