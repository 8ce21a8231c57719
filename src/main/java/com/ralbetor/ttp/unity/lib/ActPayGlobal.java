package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayGlobal;

/**
 * TTPView.GetIntent opens this screen by class name for tag 120, so keep the name.
 */
public class ActPayGlobal extends TTPActPayGlobal
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_pay_global");
		StartTTPActivity();
	}
}
