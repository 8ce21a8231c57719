package com.jalbenex.payment.device;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signs and checks the carrier-billing messages: the signature is the MD5 (hex) of the signed
 * values, in order, followed by the secret key.
 */
public final class Digest {

	/** The parameters as a form body, with "signature" over the values of the given keys. */
	public static String buildPostData(Map<String, String> params, String[] keys, String secret) {
		// Values are gathered in the order of keys, not of params, because the signature depends
		// on that order.
		Map<String, String> signed = new LinkedHashMap<String, String>();
		for (String key : keys) {
			signed.put(key, params.get(key));
		}
		StringBuilder data = new StringBuilder();
		try {
			// Every parameter goes into the body, signed or not; a null value is sent as empty.
			for (Map.Entry<String, String> param : params.entrySet()) {
				data.append(param.getKey()).append('=').append(URLEncoder.encode(valueOf(param.getValue()), "UTF-8")).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		// The signature comes last and is not URL-encoded, as hex digits need no encoding.
		return data.append("signature=").append(sign(signed, secret)).toString();
	}

	/** Whether the signature is the one of all the given values, in order, with the secret key. */
	public static boolean verify(Map<String, String> params, String secret, String signature) {
		// Case is ignored, so an upper-case hex signature matches too. A null signature never
		// matches.
		return sign(params, secret).equalsIgnoreCase(signature);
	}

	/** The signature of all the given values, in order, with the secret key. */
	public static String sign(Map<String, String> params, String secret) {
		StringBuilder values = new StringBuilder();
		for (String value : params.values()) {
			values.append(valueOf(value));
		}
		// Example: values "A1" and "R9" with secret "k" sign the text "A1R9k".
		return digest(values + valueOf(secret));
	}

	public static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Two lowercase hex digits per byte, so 32 characters for MD5's 16 bytes.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}
}
