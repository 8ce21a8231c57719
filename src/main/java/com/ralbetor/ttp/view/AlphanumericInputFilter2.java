/*
 * Input filter that keeps an edit only when the whole inserted text is ASCII letters or digits;
 * otherwise it substitutes an empty string, dropping the insertion.
 */
package com.ralbetor.ttp.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 영문과 숫자만 입력되도록 제한하기 위한 Filter
 */
final class AlphanumericInputFilter2 implements InputFilter {
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$");
		if(!ps.matcher(source).matches()) return "";
		return null;
	}
}
