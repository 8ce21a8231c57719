/*
 * Builds one Converter per key when the class loads and keeps them in a read-only map, so every
 * caller shares those instances. The no-argument getter uses the Gson entry, and an unknown key
 * returns null.
 */
package com.skplanet.helper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory for Converter
 */
public final class ConverterFactory {
	public static final String GSON = "gson";
	public static final String JSON_SIMPLE = "json";

	private static final Map converterMap;
	static {
		Map map = new HashMap();
		map.put(GSON, new GsonConverter());
		map.put(JSON_SIMPLE, new JsonConverter());
		converterMap = Collections.unmodifiableMap(map);
	}

	public static Converter getConverter() { 
		return getConverter(GSON);
	}

	public static Converter getConverter(String key) {
		return (Converter) converterMap.get(key);
	}
}
