package com.zalralor.models;

import android.support.annotation.StringRes;

import com.zalralor.helpers.App;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One row of data: string values under field names. A K_ key string names the field.
 */
public class DataRow implements Serializable {

	private final HashMap<String, String> values = new HashMap<>();

	public String getValue(@StringRes int key) {
		return values.get(App.get().getString(key));
	}

	public DataRow setValue(@StringRes int key, String value) {
		values.put(App.get().getString(key), value);
		return this;
	}
}
