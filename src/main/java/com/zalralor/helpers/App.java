package com.zalralor.helpers;

import android.app.Application;

/**
 * The application: keeps itself reachable for helpers that have no context of their own.
 */
public class App extends Application {

	private static App instance;

	public static App get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
