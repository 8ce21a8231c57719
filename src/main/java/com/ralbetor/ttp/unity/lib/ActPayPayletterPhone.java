package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayPayletterPhone;

/**
 * TTPView.GetIntent opens this screen by class name for tag 130, so keep the name.
 */
public class ActPayPayletterPhone extends TTPActPayPayletterPhone
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_pay_payletter_phone");
		StartTTPActivity();
	}
}
