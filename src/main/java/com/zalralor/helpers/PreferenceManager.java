/*
 * Wraps one private SharedPreferences file named "prefs". Each get() makes a new wrapper over that
 * file, so App must already be created. Missing keys read as false or null. The setters use
 * apply(), which updates memory at once and writes to disk in the background.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and user data.
 */
public class PreferenceManager {

	private final SharedPreferences prefs;

	private PreferenceManager(Context context) {
		prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	public static PreferenceManager get() {
		return new PreferenceManager(App.get());
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void setBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void setString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
