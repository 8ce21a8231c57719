package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayIAPMolstore;

/**
 * TTPView.GetIntent opens this screen by class name for tag 131, so keep the name.
 */
public class ActPayIAPMolstore extends TTPActPayIAPMolstore
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_pay_iap_molstore");
		StartTTPActivity();
	}
}
