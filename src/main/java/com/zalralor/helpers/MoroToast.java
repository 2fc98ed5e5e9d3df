package com.zalralor.helpers;

import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toasts that replace the one shown under the same id instead of queueing behind it.
 */
public class MoroToast {

	private static Toast current;
	private static int currentId;

	public static void makeText(@StringRes int resId, int duration, int id) {
		if (current != null && currentId == id) {
			current.cancel();
		}
		current = Toast.makeText(App.get(), resId, duration);
		currentId = id;
		current.show();
	}
}
