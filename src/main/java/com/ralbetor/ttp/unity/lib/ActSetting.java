package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActSetting;

/**
 * TTPView.GetIntent opens this screen by class name for tag 15, so keep the name.
 */
public class ActSetting extends TTPActSetting
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_setting");
		StartTTPActivity();
	}
}
