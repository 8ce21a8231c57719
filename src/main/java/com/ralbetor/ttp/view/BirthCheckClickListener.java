/*
 * Positive-button handler for the kids-mode birth-date dialog that PhonePayHandler builds. It
 * checks the typed text and, on a match, starts PayPhonePaymentThread and dismisses the dialog;
 * otherwise it shows a toast.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;

final class BirthCheckClickListener implements DialogInterface.OnClickListener {

    private PhonePayHandler handler;
    private final EditText juminField;

    BirthCheckClickListener(PhonePayHandler handler, EditText editText) {
        this.handler = handler;
        this.juminField = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {

        // Zero means every check passed. All three checks set the same message, so only the first
        // failure matters. Example: "1234567" fails on length, "12a456" fails the numeric test,
        // and "991231" passes only if it equals activity.birthDate exactly.
        int code = 0;
        if (juminField.getText().toString().length() != 6) {
            code = handler.activity.cTTPView.getStringResId("ttp_msg_valid_wrong_birth");
        } else {
            if (!CoreUtil.isNumeric(juminField.getText().toString())) {
                code = handler.activity.cTTPView.getStringResId("ttp_msg_valid_wrong_birth");
            } else {
                if (!juminField.getText().toString().equals(handler.activity.birthDate)) {
                    code = handler.activity.cTTPView.getStringResId("ttp_msg_valid_wrong_birth");
                }
            }
        }

        if (code == 0) {
            new PayPhonePaymentThread(handler.activity).start();
            dialog.dismiss();
        } else {
            // A wrong entry does not dismiss the dialog from here; only the matching branch above
            // calls dismiss.
            Toast.makeText(handler.activity.getApplicationContext(), code, Toast.LENGTH_SHORT).show();
        }
    }
}
