/*
 * Keeps the card number field in dashed groups of four digits. After each edit, it checks the text
 * against the owning activity's sCreditCardNumberPattern. Text that does not match is stripped to
 * its digits, regrouped and written back.
 */
package com.ralbetor.ttp.view;

import android.text.Editable;
import android.text.TextWatcher;

final class CardNumberFormatWatcher implements TextWatcher {
    private TTPActPayCardPaygateUs activity;
    
    CardNumberFormatWatcher(TTPActPayCardPaygateUs owner) {
        this.activity = owner;
    }

    public final void afterTextChanged(Editable s) {
        // An empty field is left alone, so clearing the input never triggers a rewrite.
        if (s.length() > 0) {
            if (!TTPActPayCardPaygateUs.sCreditCardNumberPattern.matcher(s).matches()) {
                // Keep only digits and regroup them in blocks of four separated by dashes
                String sInputData = s.toString().replaceAll("[^0-9]", "");
                // Digits are appended one at a time, and a dash follows every fourth one. For
                // example, "12345" gives "1234-5".
                String sTempData = "";
                int i = 0;
                for (int index = 0; index < sInputData.length(); index++) {
                    sTempData = sTempData + sInputData.charAt(index);
                    i++;
                    if (i == 4) {
                        sTempData = sTempData + "-";
                        i = 0;
                    }
                }
                // The listener is detached while setText runs, because setText would otherwise
                // call afterTextChanged again from inside itself.
                this.activity.cardNumberInput.removeTextChangedListener(this);
                this.activity.cardNumberInput.setText(sTempData);
                // The caret is moved to the end, since replacing the whole text would otherwise
                // reset the cursor position.
                this.activity.cardNumberInput.setSelection(sTempData.length());
                this.activity.cardNumberInput.addTextChangedListener(this);
            }
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
