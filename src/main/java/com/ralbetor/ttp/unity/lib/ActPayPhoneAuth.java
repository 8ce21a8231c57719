package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayPhoneAuth;

/**
 * TTPView.GetIntent opens this screen by class name for tag 101, so keep the name.
 */
public class ActPayPhoneAuth extends TTPActPayPhoneAuth
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_pay_phone_auth");
		StartTTPActivity();
	}
}
