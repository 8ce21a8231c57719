/*
 * Dialog with no title bar and a fully transparent window background, so only its content layout
 * shows.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class TransparentDialog extends Dialog {

	public TransparentDialog(Context context) {
		super(context);
		
		// requestWindowFeature must run before content is set, which the constructor guarantees.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));  
	}
}
