/*
 * Negative-button handler for the kids-mode birth dialog: it dismisses the dialog and then
 * finishes the phone payment activity, so cancelling ends that screen.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {

    private PhonePayHandler handler;

    CancelDialogClickListener(PhonePayHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        handler.activity.finish();
    }
}
