/*
 * Adapts a view click on a price dialog's positive button into a DialogInterface click, calling
 * the builder's positiveListener with BUTTON_POSITIVE; nothing is dismissed here.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;
import android.view.View;

final class PriceDialogPositiveClick implements View.OnClickListener {
	private final TransparentDialog dialog;
	private DialogBuilder builder;

	PriceDialogPositiveClick(
			DialogBuilder builder, TransparentDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
