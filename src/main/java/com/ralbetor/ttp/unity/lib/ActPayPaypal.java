package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayPaypal;

/**
 * TTPView.GetIntent opens this screen by class name for tag 111, so keep the name.
 */
public class ActPayPaypal extends TTPActPayPaypal
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_pay_paypal");
		StartTTPActivity();
	}
}
