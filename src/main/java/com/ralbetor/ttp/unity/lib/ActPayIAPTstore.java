package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayIAPTstore;

/**
 * TTPView.GetIntent opens this screen by class name for tag 115, so keep the name.
 */
public class ActPayIAPTstore extends TTPActPayIAPTstore
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_pay_iap_tstore");
		StartTTPActivity();
	}
}
