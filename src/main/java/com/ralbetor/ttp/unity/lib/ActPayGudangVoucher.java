package com.ralbetor.ttp.unity.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayGudangVoucher;

/**
 * TTPView.GetIntent opens this screen by class name for tag 127, so keep the name.
 */
public class ActPayGudangVoucher extends TTPActPayGudangVoucher
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cTTPView = TTPView.open(this, "ttp_activity_pay_gudang_voucher");
		StartTTPActivity();
	}
}
