/*
 * Small static checks and lookups. Those that read the system go through App.get(), so they need
 * the application to be created.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalralor.devpackage.R;

public class Utils {

	public static boolean isEmpty(String s) {
		// Only null and "" count as empty; "  " does not.
		return s == null || s.length() == 0;
	}

	public static boolean isNumeric(String s) {
		// Needs one or more ASCII digits: "42" passes, while "-1" and "4.2" fail.
		return !isEmpty(s) && s.matches("\\d+");
	}

	public static boolean isNetworkUp() {
		ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getDeviceWidth() {
		return App.get().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getPlaceholderId() {
		return R.drawable.placeholder;
	}
}
