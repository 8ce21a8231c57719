/*
 * Input filter that accepts an insertion only when every character is a Hangul consonant (ㄱ–ㅎ) or
 * a precomposed syllable (가–힣).
 */
package com.ralbetor.ttp.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

final class HangulOnlyFilter implements InputFilter {
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!Pattern.compile("^[\u3131-\u314e\uac00-\ud7a3]+$").matcher(source).matches()) {
            // An empty result discards the whole inserted chunk, so pasting "가a" inserts nothing.
            // Returning null keeps the text as typed.
            return "";
        }
        return null;
    }
}
