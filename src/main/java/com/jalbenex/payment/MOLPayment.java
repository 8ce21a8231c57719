package com.jalbenex.payment;

import android.app.Activity;
import android.os.Bundle;

import com.jalbenex.payment.device.DeviceInfo;
import com.jalbenex.payment.model.PaymentConfig;
import com.jalbenex.payment.paytogo.PayToGoPayment;
import com.jalbenex.payment.points.PointsPayment;

/**
 * MOL's payments for the merchant's secret key and application code: PIN (MOL points card),
 * wallet and carrier billing (SMS). Each ends by giving its result Bundle to the listener.
 */
public class MOLPayment {
	private final PaymentConfig config;

	public MOLPayment(Activity activity, String secretKey, String applicationCode) {
		DeviceInfo.initDeviceInfo(activity);
		this.config = new PaymentConfig(applicationCode, secretKey);
	}

	/**
	 * The config passed on holds only the application code; the secret key is read statically from
	 * PaymentConfig.
	 */
	public void pinPay(Activity activity, Bundle bundle, PaymentListener listener) throws Exception {
		PointsPayment.pinPay(activity, config, bundle, listener);
	}

	public void walletPay(Activity activity, Bundle bundle, PaymentListener listener) throws Exception {
		PointsPayment.walletPay(activity, config, bundle, listener);
	}

	/**
	 * This class does not keep the new PayToGoPayment.
	 */
	public void carrierBilling(Activity activity, Bundle bundle, PaymentListener listener) throws Exception {
		new PayToGoPayment(activity, config, bundle, listener);
	}
}
