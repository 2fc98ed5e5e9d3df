package com.zalralor.ga;

/**
 * Actions that analytics events are reported for.
 */
public enum GAAction {
	BUY_MUSIC
}
