package com.ralbetor.ttp.view;

import android.content.DialogInterface;

/**
 * Closes the dialog whatever button was pressed.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
