/*
 * Adapts a view click on the negative button into a DialogInterface click, calling the builder's
 * negativeListener with BUTTON_NEGATIVE; nothing is dismissed here.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;
import android.view.View;

final class SimpleDialogNegativeClick implements View.OnClickListener {

	private final TransparentDialog dialog;
	private DialogBuilder builder;

	SimpleDialogNegativeClick(
			DialogBuilder builder, TransparentDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
