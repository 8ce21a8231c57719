package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayMyCard;

/**
 * TTPView.GetIntent opens this screen by class name for tag 121, so keep the name.
 */
public class ActPayMyCard extends TTPActPayMyCard
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_pay_mycard");
		StartTTPActivity();
	}
}
