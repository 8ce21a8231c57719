/*
 * Click handler that only dismisses the dialog whose button was pressed, whatever button index it
 * receives.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    DismissDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
