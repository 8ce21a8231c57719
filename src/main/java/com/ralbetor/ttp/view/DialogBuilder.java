/*
 * Builds TransparentDialog instances from a custom layout: callers chain setters for title,
 * content view and up to two buttons, set a price if needed, then call create or
 * createPriceDialog. Layouts and view ids are found by name through the PaymentHost. Button clicks
 * go to small View.OnClickListener wrappers that hold this builder and the dialog and forward to
 * the stored DialogInterface listeners. A button whose text was never set is hidden.
 */
package com.ralbetor.ttp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetor.ttp.core.PaymentHost;

public final class DialogBuilder {
	
	private final Context context;
	private PaymentHost resourceLookup = null;
	private String title;
	private String positiveText;
	private String negativeText;
	/**
	 * Package-visible so the click wrappers can read it when clicked; calling setPositiveButton
	 * again on this builder changes what an already created dialog's button calls.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	private View contentView;
	private String price;
	
	public DialogBuilder(Context context, PaymentHost resourceLookup) {
		this.context = context;
		this.resourceLookup = resourceLookup;
	}
	
	public final DialogBuilder setTitle(int id) {
		// getText returns a CharSequence, so the cast needs the resource to be a plain string; a
		// styled string would throw ClassCastException.
		this.title = (String) context.getText(id);
		return this;
	}
	
	/**
	 * Returns nothing, so unlike the other setters it cannot be chained; only createPriceDialog
	 * shows this value.
	 */
	public final void setPrice(String price) {
		this.price = price;
	}
	
	public final DialogBuilder setContent(View v) {
		this.contentView = v;
		return this;
	}
	
	public final DialogBuilder setPositiveButton(
			int textId, final DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context.getText(textId);
		this.positiveListener = listener;
		return this;
	}	
	public final DialogBuilder setNegativeButton(
			int textId, final DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context.getText(textId);
		this.negativeListener = listener;
		return this;
	}
	
	public final TransparentDialog create() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		TransparentDialog dialog = new TransparentDialog(context);
		//find layout file
		View layout = inflater.inflate(resourceLookup.getLayoutResId("ttp_dialog_custom"), null);
		dialog.addContentView( layout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
																   ViewGroup.LayoutParams.WRAP_CONTENT ) );
		// Cancelable, so the back key can close the dialog without either button listener running.
		dialog.setCancelable(true);
		((TextView) layout.findViewById(resourceLookup.getIdentifier("ttp_tv_title"))).setText(title);
		// Null text means setPositiveButton was never called, and the button is set to GONE so it
		// takes no space. Text with a null listener shows a button that has no click handler from
		// this builder.
		if (positiveText != null) {
			((Button) layout.findViewById(resourceLookup.getIdentifier("ttp_btn_positive"))).setText(positiveText);
			if (positiveListener != null) {
				((Button) layout.findViewById(resourceLookup.getIdentifier("ttp_btn_positive"))).setOnClickListener(new SimpleDialogPositiveClick(this, dialog));
			}
		}else{ 
			layout.findViewById(resourceLookup.getIdentifier("ttp_btn_positive")).setVisibility(View.GONE);
		}

		// Same rule as the positive button.
		if (negativeText != null) {
			((Button) layout.findViewById(resourceLookup.getIdentifier("ttp_btn_negative"))).setText(negativeText);
			if (negativeListener != null) {
				((Button) layout.findViewById(resourceLookup.getIdentifier("ttp_btn_negative"))).setOnClickListener(new SimpleDialogNegativeClick(this, dialog));
			}			
		} else{
			layout.findViewById(resourceLookup.getIdentifier("ttp_btn_negative")).setVisibility(View.GONE);
		}
		// With no content view the layout's own children stay; otherwise they are removed first,
		// so only the given view shows, at full width.
		if (contentView != null) {
			((LinearLayout) layout.findViewById(resourceLookup.getIdentifier("ttp_ll_content"))).removeAllViews(); 
			((LinearLayout) layout.findViewById(resourceLookup.getIdentifier("ttp_ll_content"))).addView(contentView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
					   ViewGroup.LayoutParams.WRAP_CONTENT ) ); 
		}
		dialog.setContentView(layout);
		return dialog;
	}
	
	/**
	 * Follows the same steps as create, but inflates ttp_dialog_custom1, fills ttp_tv_price from
	 * setPrice, and uses the price-dialog click wrappers. That layout must contain ttp_tv_price,
	 * or findViewById returns null and setText throws NullPointerException.
	 */
	public final TransparentDialog createPriceDialog() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		TransparentDialog dialog = new TransparentDialog(context);
		//find layout file
		View layout = inflater.inflate(resourceLookup.getLayoutResId("ttp_dialog_custom1"), null);
		dialog.addContentView( layout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
																   ViewGroup.LayoutParams.WRAP_CONTENT ) );
		dialog.setCancelable(true);
		((TextView) layout.findViewById(resourceLookup.getIdentifier("ttp_tv_title"))).setText(title);
		((TextView) layout.findViewById(resourceLookup.getIdentifier("ttp_tv_price"))).setText(price);
		if (positiveText != null) {
			((Button) layout.findViewById(resourceLookup.getIdentifier("ttp_btn_positive"))).setText(positiveText);
			if (positiveListener != null) {
				((Button) layout.findViewById(resourceLookup.getIdentifier("ttp_btn_positive"))).setOnClickListener(new PriceDialogPositiveClick(this, dialog));
			}
		}else{ 
			layout.findViewById(resourceLookup.getIdentifier("ttp_btn_positive")).setVisibility(View.GONE);
		}

		if (negativeText != null) {
			((Button) layout.findViewById(resourceLookup.getIdentifier("ttp_btn_negative"))).setText(negativeText);
			if (negativeListener != null) {
				((Button) layout.findViewById(resourceLookup.getIdentifier("ttp_btn_negative"))).setOnClickListener(new PriceDialogNegativeClick(this, dialog));
			}			
		} else{
			layout.findViewById(resourceLookup.getIdentifier("ttp_btn_negative")).setVisibility(View.GONE);
		}
		if (contentView != null) {
			((LinearLayout) layout.findViewById(resourceLookup.getIdentifier("ttp_ll_content"))).removeAllViews(); 
			((LinearLayout) layout.findViewById(resourceLookup.getIdentifier("ttp_ll_content"))).addView(contentView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
					   ViewGroup.LayoutParams.WRAP_CONTENT ) ); 
		}
		dialog.setContentView(layout);
		return dialog;
	}
}
