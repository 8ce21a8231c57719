package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayIAPNhn;

public class ActPayIAPNhn extends TTPActPayIAPNhn
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Unlike its siblings, this passes the view straight to StartActivity. It is opened by tag
		// 116.
		StartActivity(TTPView.open(this, "ttp_activity_pay_iap_nhn"));
	}
}
