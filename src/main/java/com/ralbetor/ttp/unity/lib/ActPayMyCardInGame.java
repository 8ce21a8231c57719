package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayMyCardInGame;

/**
 * TTPView.GetIntent opens this screen by class name for tag 124, so keep the name.
 */
public class ActPayMyCardInGame extends TTPActPayMyCardInGame
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_pay_mycard_ingame");
		StartTTPActivity();
	}
}
