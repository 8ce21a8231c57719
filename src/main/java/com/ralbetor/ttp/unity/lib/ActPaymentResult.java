package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPaymentResult;

/**
 * TTPView.GetIntent opens this screen by class name for tag 11, so keep the name.
 */
public class ActPaymentResult extends TTPActPaymentResult
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_payment_result");
		StartTTPActivity();
	}
}
