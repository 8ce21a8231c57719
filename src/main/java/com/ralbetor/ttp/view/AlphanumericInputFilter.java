/*
 * Lets only ASCII letters and digits into a text field by checking each inserted piece of text
 * against a pattern.
 */
package com.ralbetor.ttp.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

final class AlphanumericInputFilter implements InputFilter
{
    @Override
    public final CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend)
    {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
        // Returning null keeps the insertion as typed; returning an empty string drops all of it,
        // so a paste with one bad character is discarded whole.
        if(pattern.matcher(src).matches())
            return null;
        else
            return "";
    }

}
