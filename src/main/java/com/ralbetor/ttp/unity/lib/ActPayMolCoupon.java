package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayMolCoupon;

/**
 * TTPView.GetIntent opens this screen by class name for tag 125, so keep the name.
 */
public class ActPayMolCoupon extends TTPActPayMolCoupon
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_pay_mol_coupon");
		StartTTPActivity();
	}
}
