package com.zalralor.constants;

/**
 * The states that MediaPlayerHelper reports to its observers.
 */
public enum MediaPlayerStates {
	IDLE,
	LOADING,
	PLAYING,
	PAUSED,
	COMPLETED,
	REFRESH_TITLE,
	SHOW_NEXT,
	HIDE_NEXT,
	DESTROYED
}
