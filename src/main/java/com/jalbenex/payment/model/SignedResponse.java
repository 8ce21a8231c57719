package com.jalbenex.payment.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON answer of the carrier-billing server: its signed values, in signing order, and the signature. */
abstract class SignedResponse {
	final Map<String, String> params = new LinkedHashMap<String, String>();
	private String signature;

	/**
	 * Missing keys become "" and a missing signature null. A body that is null or not JSON leaves
	 * params empty.
	 */
	SignedResponse(String body, String[] signedKeys) {
		try {
			JSONObject json = new JSONObject(body);
			for (String key : signedKeys) {
				params.put(key, json.optString(key));
			}
			signature = json.optString("signature", null);
		} catch (JSONException | NullPointerException e) {
			params.clear();
		}
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String getSignature() {
		return signature;
	}
}
