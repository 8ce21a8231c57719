package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActWeb;

/**
 * TTPView.GetIntent opens this screen by class name for tag 17, so keep the name.
 */
public class ActWeb extends TTPActWeb
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_web");
		StartTTPActivity();
	}
}
