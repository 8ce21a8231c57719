package com.skplanet.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameter string of an IAP request: key=value pairs joined by '&'.
 */
public class ParamsBuilder {
	/**
	 * Insertion order is kept. Putting a key again replaces its value but keeps its first
	 * position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public ParamsBuilder put(String key, String value) {
		params.put(key, value);
		return this;
	}

	public String build() {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (builder.length() > 0) {
				builder.append('&');
			}
			// Keys and values go in as given, unescaped. put("a","1").put("b","2") builds
			// "a=1&b=2", and no entries give "".
			builder.append(param.getKey()).append('=').append(param.getValue());
		}
		return builder.toString();
	}
}
