package com.jalbenex.payment.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The carrier-billing request: the payment asked for (referenceId, amount, currencyCode,
 * description, customerId), the device and the operator chosen in the payment dialog.
 */
public final class PaymentRequest {
	/**
	 * Signing order. description and deviceInfo are sent but not signed.
	 */
	private static final String[] SIGN_KEYS = { "applicationCode", "referenceId", "amount", "currencyCode", "customerId", "deviceId", "operator" };
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final boolean simulateSending;

	/**
	 * An IMSI made only of zeros, or none at all, counts as a device without a SIM.
	 */
	public PaymentRequest(PaymentConfig config, Bundle bundle, JSONObject device) {
		params.put("applicationCode", config.getApplicationCode());
		params.put("referenceId", bundle.getString("referenceId"));
		// getLong gives 0 when the Bundle has no amount, so amount is never null here.
		params.put("amount", String.valueOf(bundle.getLong("amount")));
		params.put("currencyCode", bundle.getString("currencyCode"));
		params.put("description", bundle.getString("description"));
		params.put("customerId", bundle.getString("customerId"));
		params.put("deviceInfo", device.toString());
		// A device without a SIM card (no IMSI) cannot send the SMS: its sending is simulated.
		simulateSending = device.optString("imsi").matches("0*");
	}

	/**
	 * Until deviceId and operator are set, the body leaves them out and the signature counts them
	 * as empty.
	 */
	public void setDeviceId(String deviceId) {
		params.put("deviceId", deviceId);
	}

	public void setSelection(String operator) {
		params.put("operator", operator);
	}

	public void fillBundle(Bundle bundle) {
		bundle.putString("referenceId", params.get("referenceId"));
		// Cannot fail to parse, since amount was written from a long.
		bundle.putLong("amount", Long.parseLong(params.get("amount")));
		bundle.putString("currencyCode", params.get("currencyCode"));
		bundle.putString("customerId", params.get("customerId"));
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String[] getSignKeys() {
		return SIGN_KEYS;
	}

	public boolean isSimulateSending() {
		return simulateSending;
	}

	/**
	 * True only when an active network is connected. Needs the ACCESS_NETWORK_STATE permission.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
