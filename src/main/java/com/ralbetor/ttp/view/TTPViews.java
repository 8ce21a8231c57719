/*
 * A PaymentHost that turns resource names into ids through name-to-id maps and inflates the dialog
 * layouts the payment screens use. The constructor only creates empty maps, so entries must be
 * added by a subclass or by same-package code before any lookup. Lookups cast the map value to
 * Integer and unbox it, so an unknown name throws NullPointerException. Every view getter inflates
 * a new view each time it is called.
 */
package com.ralbetor.ttp.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.ralbetor.ttp.core.PaymentHost;

import java.util.HashMap;

public class TTPViews implements PaymentHost
{
	protected Context cContext;
	private LayoutInflater inflater;
	private String cp;
	private String app;
	
	protected HashMap hmRString;
	protected HashMap hmRID;
	protected HashMap hmRMenu;
	protected HashMap hmRLayout;
	protected HashMap hmRDrawable;
	
	public TTPViews(Context context)
	{
		cContext = context;
		// The inflater is taken once from the given context and reused for every dialog view.
		inflater = (LayoutInflater) cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		hmRID = new HashMap();
		hmRLayout = new HashMap();
		hmRDrawable = new HashMap();
		hmRMenu = new HashMap();
		hmRString = new HashMap();
		
	}
	
	public void SetCp(String _cp)
	{
		cp = _cp;
	}
	
	@Override
	public void PayProcess(String msg, String r, String t, String err)
	{
		
	}

	@Override
	public String GetCp()
	{
		return cp;
	}

	@Override
	public Intent GetIntent(int i)
	{
		return null;
	}

	public void SetApp(String _app)
	{
		app = _app;
	}

	@Override
	public String GetApp()
	{
		return app;
	}

	@Override
	public final int getStringResId(String string)
	{
		// A name with no entry returns null from the map and fails on the intValue call.
		return ((Integer) hmRString.get(string)).intValue();
	}

	@Override
	public final int getIdentifier(String string)
	{
		return ((Integer) hmRID.get(string)).intValue();
	}

	@Override
	public final int getLayoutResId(String string)
	{
		return ((Integer) hmRLayout.get(string)).intValue();
	}

	@Override
	public final String getStringResource(String string)
	{
		// Combines the name lookup with Context.getString, so it fails the same way on an unknown
		// name.
		return cContext.getString(getStringResId(string));
	}
	
	@Override
	public final View getKidsDialogView()
	{
		// Inflated with a null parent, so the root's layout parameters are not applied until the
		// caller attaches the view.
		return inflater.inflate(getLayoutResId("ttp_dialog_kids"), null);
	}

	@Override
	public final View getPayConfirmDialogView()
	{
		return inflater.inflate(getLayoutResId("ttp_dialog_digital_pay_confirm"), null);
	}

	@Override
	public final View getPayDualDialogView()
	{
		return inflater.inflate(getLayoutResId("ttp_dialog_pay_dual"), null);
	}

	@Override
	public final View getMolstoreDialogView()
	{
		return inflater.inflate(getLayoutResId("ttp_dialog_pay_molstore"), null);
	}

	@Override
	public final View getCouponDialogView()
	{
		return inflater.inflate(getLayoutResId("ttp_dialog_coupon"), null);
	}
	
	@Override
	public final View getCouponCompleteDialogView()
	{
		return inflater.inflate(getLayoutResId("ttp_dialog_coupon_complete"), null);
	}
	
	@Override
	public final View getCalculatorDialogView()
	{
		return inflater.inflate(getLayoutResId("ttp_dialog_app_pay_calculate"), null);
	}

}
