/*
 * Base activity holding what its subclasses share: the CoreLogic instance, the PaymentHost view
 * helper, and the loading, empty and content layouts. A subclass must set cTTPView and its content
 * view before calling StartTTPActivity. That method uses both to create CoreLogic and to look up
 * the layouts by resource name. onStop dismisses any open progress dialog, and onDestroy drops the
 * shared references and recycles the view tree.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.core.PaymentHost;

public class TTPActBase extends Activity
{
	protected CoreLogic coreLogic = null;
	protected PaymentHost cTTPView = null;
	protected LinearLayout loadingLayout = null;
	protected LinearLayout emptyLayout = null;
	protected LinearLayout contentsLayout = null;
	protected TextView emptyMessage = null;
	protected ProgressDialog progressDialog = null;
	
	protected InputFilter inputFilter = new AlphanumericInputFilter();
	
	public TTPActBase()
	{
		super();
		new HangulOnlyFilter();
	}

	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		coreLogic = null;
		cTTPView = null;
		
		View view = getWindow().getDecorView();
		ApiResponse.recycleView(view);

		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	protected void onStop()
	{
		// progressDialog stays null until something shows one, hence the check.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		super.onStop();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false means no options menu is ever shown.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	protected void StartTTPActivity()
	{
		coreLogic = new CoreLogic(this);
		coreLogic.SetCp(cTTPView.GetCp());
		coreLogic.SetApp(cTTPView.GetApp());

		loadingLayout = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_loading"));
		emptyLayout = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_empty"));
		emptyMessage = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_empty_msg"));
		contentsLayout = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_contents"));
	}
	
	protected void StartTTPActivity( Bundle savedInstanceState )
	{
		
	}
	
	/**
	 * Each layout is checked for null, so this can be called even when StartTTPActivity did not
	 * find them.
	 */
	protected final void showEmptyState()
	{
		if (loadingLayout != null) loadingLayout.setVisibility(View.INVISIBLE);
		if (contentsLayout != null) contentsLayout.setVisibility(View.INVISIBLE);
		if (emptyLayout != null) emptyLayout.setVisibility(View.VISIBLE);
	}
}
