package com.zalralor.helpers;

public class Strings {

	public static String build(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * Replaces every occurrence of key, taken literally, by value.
	 */
	public static String replaceValues(String s, String key, String value) {
		return s.replace(key, value == null ? "" : value);
	}
}
