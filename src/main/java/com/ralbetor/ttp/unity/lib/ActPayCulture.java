package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayCulture;

/**
 * TTPView.GetIntent opens this screen by class name for tag 103, so keep the name.
 */
public class ActPayCulture extends TTPActPayCulture
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_pay_culture");
		StartTTPActivity();
	}
}
