/*
 * Keeps one shared player for the app, created on the first getInstance() call. play() picks a
 * position in the playlist, and playCurrentItem() tears down the previous thread and player and
 * starts a DownloadThread. startPlayer then runs on the main thread to create, prepare and start a
 * MediaPlayer. Observers are called in registration order on each state change. A receiver
 * registered once in the constructor also calls them on each connectivity broadcast.
 */
package com.zalralor.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.R;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a playlist one item at a time: a DownloadThread streams the item into the cache and a
 * MediaPlayer plays that file once enough of it is there. Observers hear every state change and
 * every connectivity change.
 */
public class MediaPlayerHelper {
	public static final String TAG = MediaPlayerHelper.class.getName();

	private static MediaPlayerHelper instance;

	/**
	 * Bound to the main looper, so startPlayer and the observer calls it makes run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<MediaPlayerObserverAdapter> observers = new ArrayList<MediaPlayerObserverAdapter>();
	private List<DataRow> playlist = new ArrayList<DataRow>();
	/**
	 * Index of the current item in playlist. play() and the wrap in playNextItem() keep it in
	 * range.
	 */
	private int position;
	private DownloadThread downloadThread;
	private MediaPlayer mediaPlayer;

	// Posted by the current DownloadThread once the buffer is on disk.
	private final Runnable startPlayer = new Runnable() {
		@Override
		public void run() {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					notifyObservers(MediaPlayerStates.COMPLETED);
				}
			});
			try {
				mediaPlayer.setDataSource(downloadThread.getPath());
				mediaPlayer.prepare();
				mediaPlayer.start();
				notifyObservers(MediaPlayerStates.PLAYING);
			} catch (IOException e) {
				L.e(TAG, "Cannot play " + downloadThread.getPath(), e);
				notifyObservers(MediaPlayerStates.IDLE);
			}
		}
	};

	private MediaPlayerHelper() {
		App.get().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean isNetworkUp = Utils.isNetworkUp();
				for (MediaPlayerObserverAdapter observer : observers) {
					observer.handleNetworkStateChanged(isNetworkUp);
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static MediaPlayerHelper getInstance() {
		if (instance == null) {
			instance = new MediaPlayerHelper();
		}
		return instance;
	}

	public void registerObserver(MediaPlayerObserverAdapter observer) {
		observers.add(observer);
	}

	public void unRegisterObserver(MediaPlayerObserverAdapter observer) {
		observers.remove(observer);
	}

	/**
	 * Plays the playlist from the item whose guid is given, or from the first item if none has it.
	 */
	public void play(List<DataRow> playlist, String guid) {
		this.playlist = playlist;
		position = 0;
		// The loop does not stop at a match, so with duplicate guids the last one wins, and guid
		// must not be null. Example: a guid at index 1 of three rows gives position 1 and
		// SHOW_NEXT.
		for (int i = 0; i < playlist.size(); i++) {
			if (guid.equals(playlist.get(i).getValue(R.string.K_GUID))) {
				position = i;
			}
		}
		App.get().startService(new Intent(App.get(), MediaPlayerNotificationService.class));
		notifyObservers(playlist.size() > 1 ? MediaPlayerStates.SHOW_NEXT : MediaPlayerStates.HIDE_NEXT);
		playCurrentItem();
	}

	public void playNextItem() {
		if (!playlist.isEmpty()) {
			// Wraps to the start: at position 2 of 3, (2 + 1) % 3 gives 0.
			position = (position + 1) % playlist.size();
			playCurrentItem();
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * Pauses or resumes the current song; does nothing while it is still loading.
	 */
	public void togglePlay() {
		if (isPlaying()) {
			pause();
		} else if (mediaPlayer != null) {
			mediaPlayer.start();
			notifyObservers(MediaPlayerStates.PLAYING);
		}
	}

	public void pause() {
		if (isPlaying()) {
			mediaPlayer.pause();
			notifyObservers(MediaPlayerStates.PAUSED);
		}
	}

	public DataRow getCurrentPlayingItem() {
		return playlist.isEmpty() ? null : playlist.get(position);
	}

	public int getPlaylistCount() {
		return playlist.size();
	}

	private void playCurrentItem() {
		// Drops any startPlayer still queued for the previous item. The runnable is shared and
		// reads downloadThread, which is about to point at the new thread.
		handler.removeCallbacks(startPlayer);
		if (downloadThread != null) {
			downloadThread.done();
		}
		// The old player is released and cleared before the new download starts, so isPlaying()
		// and togglePlay() see no player while the song loads.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		notifyObservers(MediaPlayerStates.REFRESH_TITLE);
		notifyObservers(MediaPlayerStates.LOADING);
		downloadThread = new DownloadThread(App.get(), handler, getCurrentPlayingItem(), startPlayer);
		downloadThread.start();
	}

	private void notifyObservers(MediaPlayerStates state) {
		for (MediaPlayerObserverAdapter observer : observers) {
			observer.handleStateChanged(state);
		}
	}
}
