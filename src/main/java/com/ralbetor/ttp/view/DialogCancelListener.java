/*
 * Finishes the Activity held by the given DigitalMainHandler when the dialog this listener is set
 * on is cancelled, so cancelling closes that screen.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

/**
 * Handles dialog cancellation by finishing the hosting Activity.
 *
 * @see DigitalMainHandler
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private DigitalMainHandler aDigitalMainHandler;

    DialogCancelListener(DigitalMainHandler targetDigitalMainHandler) {
        this.aDigitalMainHandler = targetDigitalMainHandler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        aDigitalMainHandler.activity.finish();
    }
}
