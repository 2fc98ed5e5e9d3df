package com.zalralor.mediaplayer;

import com.zalralor.constants.MediaPlayerStates;

/**
 * Hears MediaPlayerHelper's state changes and the connectivity changes it reports. Both do
 * nothing here: override what you need.
 */
public abstract class MediaPlayerObserverAdapter {

	public void handleStateChanged(MediaPlayerStates state) {
	}

	public void handleNetworkStateChanged(boolean isNetworkUp) {
	}
}
