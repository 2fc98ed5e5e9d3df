package com.zalralor.ga;

import com.zalralor.helpers.L;

/**
 * Stand-in for the analytics service: it logs each hit it would send instead of sending it.
 */
public class GATrackingHelper {

	public static final String TAG = GATrackingHelper.class.getName();

	public static GAScreen getDetailScreenByController(String controller) {
		return "music".equals(controller) ? GAScreen.MUSIC_DETAIL : GAScreen.DETAIL;
	}

	public static void trackComment(GAScreen screen) {
		L.d(TAG, "comment on " + screen);
	}

	public static void trackShare(GAScreen screen) {
		L.d(TAG, "share on " + screen);
	}

	public static void trackBuyEvent(GAAction action) {
		L.d(TAG, "buy " + action);
	}

	public static void trackPlayTrack() {
		L.d(TAG, "play track");
	}
}
