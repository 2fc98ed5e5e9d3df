package com.zalralor.helpers;

import android.content.Intent;

/**
 * Stand-in for the Twitter sign-in flow: it logs the result it would hand on to Twitter.
 */
public class TwitterHelper {

	public static final String TAG = TwitterHelper.class.getName();

	public static void proceedTwitterOperation(int requestCode, int resultCode, Intent data) {
		L.d(TAG, "Twitter sign-in result " + requestCode + "/" + resultCode + ": " + data);
	}
}
