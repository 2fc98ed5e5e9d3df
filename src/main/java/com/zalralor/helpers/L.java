/*
 * Thin wrappers that pass tag, message and throwable straight to Android's Log at verbose, debug
 * and error level.
 */
package com.zalralor.helpers;

import android.util.Log;

/**
 * Logging shortcuts.
 */
public class L {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
