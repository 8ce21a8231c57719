package com.ralbetor.ttp.view;

import android.content.DialogInterface;

/**
 * A simple dialog OnClickListener that finishes the owner's activity.
 */
final class DialogFinishListener implements DialogInterface.OnClickListener {

    /**
     * Reference to the DigitalMainHandler that owns this listener.
     */
    private DigitalMainHandler owner;

    /**
     * Creates a new DialogFinishListener.
     *
     * @param activity the DigitalMainHandler that owns this listener
     */
    DialogFinishListener(DigitalMainHandler activity) {
        this.owner = activity;
    }

    /**
     * Called when a button in the dialog is clicked.
     * Finishes the owner's activity.
     *
     * @param dialog the dialog that received the click
     * @param which  the ID of the clicked button
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This closes the activity held by the handler, no matter which button was pressed.
        owner.activity.finish();
    }
}
