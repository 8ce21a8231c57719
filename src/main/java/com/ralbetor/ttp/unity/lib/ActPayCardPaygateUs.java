package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayCardPaygateUs;

/**
 * TTPView.GetIntent opens this screen by class name for tag 113, so keep the name.
 */
public class ActPayCardPaygateUs extends TTPActPayCardPaygateUs
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_pay_card_paygate_us");
		StartTTPActivity();
	}
}
