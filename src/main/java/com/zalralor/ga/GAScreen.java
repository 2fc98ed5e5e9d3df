package com.zalralor.ga;

/**
 * Screens that analytics hits are reported for.
 */
public enum GAScreen {
	MUSIC_DETAIL, DETAIL
}
