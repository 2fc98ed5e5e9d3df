/*
 * Runs a foreground service whose custom notification mirrors the MediaPlayerHelper singleton and
 * controls it. The buttons send PendingIntents back to onStartCommand, which calls the helper; the
 * helper's state changes come back through the observer, which rebuilds or redraws the
 * notification. A null notification means nothing is shown: createNotification sets up the
 * builder, promotes the service and takes a Wi-Fi lock, and removeNotification undoes all three.
 * One RemoteViews is reused across rebuilds, and the thumbnail URL is tracked so that late image
 * loads land only on the current song.
 */
package com.zalralor.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.framework.AbstractService;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

/**
 * A service that extends the app's life so that the MediaPlayer can keep running
 * behind the scenes. While a song is playing it shows a Notification in the top bar
 * of the phone with a view of the song, and it follows the MediaPlayer's state
 * changes through an observer.
 *
 * Clicking on the notification opens the app. There are options to play/pause,
 * skip to the next song and close the player.
 */
public class MediaPlayerNotificationService extends AbstractService {
    public static final String TAG = MediaPlayerNotificationService.class.getName();

    public final static String ACTION_PLAY = "com.zalralor.devpackage.ACTION_PLAY";
    public final static String ACTION_PAUSE = "com.zalralor.devpackage.ACTION_PAUSE";
    public final static String ACTION_NEXT = "com.zalralor.devpackage.ACTION_NEXT";
    public final static String ACTION_CANCEL = "com.zalralor.devpackage.ACTION_CANCEL";

    private NotificationManager notificationMan;

    private Notification notification;

    private RemoteViews notificationPlayer;

    private String currentThumbUrl;

    private NotificationCompat.Builder mBuilder;

    private MediaPlayerHelper mediaPlayerHelper;

    /**
     * Held in a field so that the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    private MediaPlayerObserverImpl observer = new MediaPlayerObserverImpl();

    private WifiManager.WifiLock wifiLock;


    private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {
        @Override
        public void handleStateChanged(final MediaPlayerStates state) {
            L.d(TAG, "********* New Play State " + state.toString());
            // PAUSED, COMPLETED and IDLE show the play button; LOADING, DESTROYED and any unlisted
            // state replace the content with a loading placeholder; REFRESH_TITLE rebuilds the
            // content from the current item.
            switch (state) {
                case PLAYING:
                    makeControlsForPlayingState();
                    break;
                case PAUSED:
                case COMPLETED:
                case IDLE:
                    makeControlsForPausedState();
                    break;
                case LOADING:
                    makeControlsForLoadingState();
                    break;
                case REFRESH_TITLE:
                    updatePlayerContent(false);
                    break;
                case DESTROYED:
                    updatePlayerContent(true);
                    break;
                case SHOW_NEXT:
                    showNextControls();
                    break;
                case HIDE_NEXT:
                    hideNextControls();
                    break;
                default:
                    makeControlsForLoadingState();
                    break;
            }
        }

        private void hideNextControls() {
            // Does nothing until the RemoteViews has been built; updateNotification is likewise a
            // no-op while no notification exists.
            if (notificationPlayer != null) {
                notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
                updateNotification();
            }
        }

        private void showNextControls() {
            if (notificationPlayer != null) {
                notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
                updateNotification();
            }
        }

        /**
         * Both branches use mBuilder, which is always set whenever notification is non-null,
         * because notification is only assigned after createNotification has created the builder.
         */
        private void updatePlayerContent(boolean clear) {
            if (notification != null) {
                if (clear) {
                    clearNotification();
                } else {
                    buildNotification();
                    updateNotification();
                }
            }
        }

        private void makeControlsForLoadingState() {
            updatePlayerContent(true);
        }

        private void makeControlsForPausedState() {
            if (notification != null) {
                showPlay();
                updateNotification();
            }
        }

        private void makeControlsForPlayingState() {
            // The first PLAYING state creates the notification and promotes the service; later
            // ones switch to the pause button and rebuild the content for the current item.
            if (notification == null) {
                createNotification();
            } else {
                showPause();
                updatePlayerContent(false);
            }
        }

        @Override
        public void handleNetworkStateChanged(boolean isNetworkUp) {
            makeControlsForPausedState();
            removeNotification();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayerHelper = MediaPlayerHelper.getInstance();
        mediaPlayerHelper.registerObserver(observer);
        notificationMan = (NotificationManager) App.get().getSystemService(NOTIFICATION_SERVICE);
        L.d(TAG, "onCreate()");
    }


    @Override
    public void onDestroy() {
        removeNotification();
        mediaPlayerHelper.unRegisterObserver(observer);
        stopSelf();
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PLAY.equals(action)) {
                // Play and pause check isPlaying first, because togglePlay flips the state and a
                // stale button tap would otherwise do the opposite of its label.
                if (!mediaPlayerHelper.isPlaying()) {
                    mediaPlayerHelper.togglePlay();
                    GATrackingHelper.trackPlayTrack();
                }
            } else if (ACTION_PAUSE.equals(action)) {
                if (mediaPlayerHelper.isPlaying()) {
                    mediaPlayerHelper.togglePlay();
                }
            } else if (ACTION_NEXT.equals(action)) {
                mediaPlayerHelper.playNextItem();
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancel pauses and removes the notification, but the service itself keeps
                // running.
                mediaPlayerHelper.pause();
                removeNotification();
            }
        }
        return START_STICKY;
    }

    private void showPlay() {
        if (notificationPlayer != null) {
            notificationPlayer.setViewVisibility(R.id.pause_button, View.GONE);
            notificationPlayer.setViewVisibility(R.id.play_button, View.VISIBLE);
        }
    }

    private void showPause() {
        if (notificationPlayer != null) {
            notificationPlayer.setViewVisibility(R.id.play_button, View.GONE);
            notificationPlayer.setViewVisibility(R.id.pause_button, View.VISIBLE);
        }
    }

    /**
     * Needs mBuilder to exist, so it is only reached from createNotification or while a
     * notification is already built. It reads the song from the helper's current item.
     */
    private void buildNotification() {
        final DataRow currentItem = mediaPlayerHelper.getCurrentPlayingItem();

        final String guid = currentItem.getValue(R.string.K_GUID);
        final String songTitle = currentItem.getValue(R.string.K_TITLE);
        final String artist = currentItem.getValue(R.string.K_ARTIST);
        final String thumbUrl = UrlUtils.getListImageUrl(currentItem);

        final CharSequence tickerText = buildTickerText(artist, songTitle);

        mBuilder.setTicker(tickerText);
        mBuilder.setContent(buildNotificationPlayer(artist, songTitle, thumbUrl));

        final Class targetClass;
        // The tap target depends on a stored preference flag: the music detail screen when it is
        // set, the home screen otherwise.
        if(prefMan.getBoolean("has_music_section")) {
            targetClass = MusicDetailActivity.class;
        } else {
            targetClass = HomeActivity.class;
        }
        final Intent notificationIntent = new Intent(this, targetClass);
        notificationIntent.putExtra("guid", guid);
        notificationIntent.putExtra("artist", artist);
        notificationIntent.putExtra("song", songTitle);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras on every rebuild, so a tap always opens the song shown at that moment.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        notification = mBuilder.build();
    }

    /**
     * Passing a null thumbnail skips the image load and sets currentThumbUrl to null, so any
     * thumbnail still loading is discarded when it arrives.
     */
    private void clearNotification() {
        mBuilder.setContent(buildNotificationPlayer("", getString(R.string.loading), null));
        notification = mBuilder.build();
        updateNotification();
    }


    /**
     * For example, a song "Song" by "Artist" gives the now_playing text, then " Song - Artist".
     */
    private String buildTickerText(String artist, String songTitle) {
        return Strings.build(
                getResources().getString(R.string.now_playing),
                " ",
                songTitle,
                " ",
                "-",
                " ",
                artist
        );

    }

    private RemoteViews buildNotificationPlayer(String artist, String songTitle, String thumbUrl) {
        // Created once and then reused, so the visibility changes made by showPlay, showPause and
        // the next-button handlers carry over between rebuilds.
        if (notificationPlayer == null) {
            notificationPlayer = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_player);
        }

        notificationPlayer.setTextViewText(R.id.track, songTitle);
        notificationPlayer.setTextViewText(R.id.artist, artist);

        // Resets to the default icon first, so the previous song's bitmap doesn't stay visible
        // while the new one loads.
        notificationPlayer.setImageViewResource(R.id.thumbnail, R.drawable.notification_icon);
        // Recorded before the request starts, so the asynchronous callback can compare its own URL
        // against the latest one.
        currentThumbUrl = thumbUrl;

        if (!Utils.isEmpty(thumbUrl)) {
            Glide.with(this.getApplicationContext())
                    .load(thumbUrl)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .error(Utils.getPlaceholderId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The bitmap arrives asynchronously, so it is written into the shared
                            // RemoteViews only while its song is still the one shown.
                            if (thumbUrl.equals(currentThumbUrl)) {
                                notificationPlayer.setImageViewBitmap(R.id.thumbnail, resource);
                                updateNotification();
                            }
                        }
                    });
        }

        if (mediaPlayerHelper.isPlaying()) {
            showPause();
        } else {
            showPlay();
        }

        // The next button shows only with two or more playlist items; with a count of 1 or 0 it is
        // hidden.
        if (mediaPlayerHelper.getPlaylistCount() > 1) {
            notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
        } else {
            notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
        }

        // play listeners
        final Intent playIntent = new Intent(this, MediaPlayerNotificationService.class);
        playIntent.setAction(ACTION_PLAY);
        // All four pending intents use request code 0, but they differ by action, so the system
        // keeps them as separate intents rather than merging them.
        final PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.play_button, playPendingIntent);

        // pause listeners
        final Intent pauseIntent = new Intent(this, MediaPlayerNotificationService.class);
        pauseIntent.setAction(ACTION_PAUSE);
        final PendingIntent pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.pause_button, pausePendingIntent);

        // next
        final Intent nextIntent = new Intent(this, MediaPlayerNotificationService.class);
        nextIntent.setAction(ACTION_NEXT);
        final PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.next_button, nextPendingIntent);

        // cancel
        final Intent closeIntent = new Intent(this, MediaPlayerNotificationService.class);
        closeIntent.setAction(ACTION_CANCEL);
        final PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.cancel_button, closePendingIntent);

        return notificationPlayer;
    }

    private void createNotification() {
        try {
            // The ongoing flag keeps the notification from being swiped away. Any exception is
            // only logged, which can leave notification null with no foreground state.
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.drawable.notification_icon);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setOngoing(true);

            buildNotification();

            // Uses TAG.hashCode() as the ID, the same one passed to notify and cancel, so every
            // update replaces this one notification.
            startForeground(TAG.hashCode(), notification);

            WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
            // A full Wi-Fi lock keeps the radio on while streaming; the isHeld check avoids a
            // second acquire when the notification is recreated.
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mediaPlayerServiceLock");
            if(!wifiLock.isHeld()) wifiLock.acquire();
        } catch (Exception e) {
            L.e(TAG, "Error in createNotification", e);
        }
    }

    private void removeNotification() {
        // Removes the foreground state and the notification itself; setting notification to null
        // then makes updateNotification a no-op until a PLAYING state creates it again.
        stopForeground(true);
        notificationMan.cancel(TAG.hashCode());
        notification = null;
        if(wifiLock != null && wifiLock.isHeld()) wifiLock.release();
    }

    private void updateNotification() {
        if (notification != null) {
            // Reposts the current Notification object under the shared ID, so RemoteViews changes
            // show only after this call.
            notificationMan.notify(TAG.hashCode(), notification);
        }
    }
}
