package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActDigitalMain;

/**
 * TTPView.GetIntent opens this screen by class name for tag 126, so keep the name.
 */
public class ActDigitalMain extends TTPActDigitalMain
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_digital_main");
		StartTTPActivity();
	}
}
