package com.zalralor.helpers;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class HttpClient {

	public static final String TAG = HttpClient.class.getName();

	private static final HttpClient instance = new HttpClient();

	public static HttpClient get() {
		return instance;
	}

	/**
	 * Sets up a connection without connecting: that happens when its stream is read. Null for a
	 * malformed URL.
	 */
	public URLConnection makeUrlConnection(String url) {
		try {
			return new URL(url).openConnection();
		} catch (IOException e) {
			L.e(TAG, "Bad URL: " + url, e);
			return null;
		}
	}
}
