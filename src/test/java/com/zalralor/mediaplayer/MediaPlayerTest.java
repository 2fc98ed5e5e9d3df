/*
 * Robolectric tests of music playback. A loopback HTTP server returns 170000 zero bytes for every
 * song URL, and the MediaPlayerHelper singleton is reset before each test. ShadowMediaPlayer is
 * told that each download path holds 60 seconds of audio. Tests start playback from the detail
 * screen's play button or from MediaPlayerHelper.play and wait for playing. They then read the
 * notification posted under the hash of MediaPlayerNotificationService.TAG to check its text,
 * intents and buttons.
 */
package com.zalralor.mediaplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.models.DataRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
	private HttpServer server;
	private MediaPlayerHelper helper;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// The declared length matches the body written, so each download ends cleanly.
			exchange.sendResponseHeaders(200, 170000);
			exchange.getResponseBody().write(new byte[170000]);
			exchange.close();
		});
		server.start();
		// Clears the static instance by reflection, so getInstance builds a new helper and no
		// playlist or player leaks from an earlier test.
		java.lang.reflect.Field instance = MediaPlayerHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		helper = MediaPlayerHelper.getInstance();
		for (String guid : new String[] {"a", "b"}) {
			// The path must match where DownloadThread saves a song (cache dir, then SAVE_DIR,
			// then guid.mp3), or the shadow player has no media for it. MediaInfo gives a 60000 ms
			// duration and no preparation delay.
			String path = App.get().getCacheDir() + DownloadThread.SAVE_DIR + "/" + guid + ".mp3";
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private ArrayList<DataRow> playlist(String... guids) {
		ArrayList<DataRow> list = new ArrayList<>();
		for (String guid : guids) {
			list.add(new DataRow().setValue(R.string.K_GUID, guid).setValue(R.string.K_TITLE, "Song " + guid)
					.setValue(R.string.K_ARTIST, "Artist " + guid)
					.setValue(R.string.K_MUSIC_URL, "http://localhost:" + server.getAddress().getPort() + "/" + guid));
		}
		return list;
	}

	private void awaitPlaying() throws InterruptedException {
		// Runs up to 100 rounds of a 50 ms sleep plus one second of main looper time, letting the
		// download and the player's preparation advance. It then asserts.
		for (int i = 0; i < 100 && !helper.isPlaying(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(helper.isPlaying());
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// The service posts under the hash of its TAG, so the same id finds the notification; null
		// means none is posted.
		return shadowOf(nm).getNotification(MediaPlayerNotificationService.TAG.hashCode());
	}

	private View player() {
		// Inflates the notification's RemoteViews into a frame, so its text views can be read.
		return notification().contentView.apply(App.get(), new FrameLayout(App.get()));
	}

	@Test
	public void playButtonPlaysTheScreensSongAndThenToggles() throws Exception {
		Intent intent = new Intent(App.get(), MusicDetailActivity.class).putExtra("guid", "b")
				.putExtra("song", "Song b").putExtra("artist", "Artist b").putExtra("playlist", playlist("a", "b"));
		MusicDetailActivity activity = Robolectric.buildActivity(MusicDetailActivity.class, intent).setup().get();
		// playButton is private, so reflection is used to reach it.
		java.lang.reflect.Field field = MusicDetailActivity.class.getDeclaredField("playButton");
		field.setAccessible(true);
		View playButton = (View) field.get(activity);

		playButton.performClick();
		assertEquals(MediaPlayerNotificationService.class.getName(),
				shadowOf(App.get()).getNextStartedService().getComponent().getClassName());
		awaitPlaying();
		// Plays the screen's guid b, not the playlist's first row.
		assertEquals("b", helper.getCurrentPlayingItem().getValue(R.string.K_GUID));
		java.lang.reflect.Field thread = MediaPlayerHelper.class.getDeclaredField("downloadThread");
		thread.setAccessible(true);
		// The download thread holds a valid file descriptor for the song being played.
		assertTrue(((DownloadThread) thread.get(helper)).getFd().valid());

		// A second click pauses.
		playButton.performClick();
		assertFalse(helper.isPlaying());
	}

	@Test
	public void notificationShowsTheSongAndItsIntentsActOnThePlayer() throws Exception {
		// With the music section flag set, the content intent opens MusicDetailActivity for the
		// playing guid. Without it, as in the last test, it opens HomeActivity.
		PreferenceManager.get().setBoolean("has_music_section", true);
		MediaPlayerNotificationService service = Robolectric.buildService(MediaPlayerNotificationService.class).create().get();
		helper.play(playlist("a", "b"), "a");
		awaitPlaying();
		assertEquals("Now playing: Song a - Artist a", notification().tickerText.toString());
		assertEquals("Song a", ((TextView) player().findViewById(R.id.track)).getText().toString());
		assertEquals("Artist a", ((TextView) player().findViewById(R.id.artist)).getText().toString());
		Intent content = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(MusicDetailActivity.class.getName(), content.getComponent().getClassName());
		assertEquals("a", content.getStringExtra("guid"));

		// Each action goes through onStartCommand. Pause stops playback, and next plays b and
		// updates the notification. Cancel stops and removes the notification, and play resumes
		// and posts it again.
		service.onStartCommand(new Intent(MediaPlayerNotificationService.ACTION_PAUSE), 0, 1);
		assertFalse(helper.isPlaying());
		service.onStartCommand(new Intent(MediaPlayerNotificationService.ACTION_NEXT), 0, 2);
		awaitPlaying();
		assertEquals("Song b", ((TextView) player().findViewById(R.id.track)).getText().toString());

		service.onStartCommand(new Intent(MediaPlayerNotificationService.ACTION_CANCEL), 0, 3);
		assertFalse(helper.isPlaying());
		assertNull(notification());
		service.onStartCommand(new Intent(MediaPlayerNotificationService.ACTION_PLAY), 0, 4);
		assertTrue(helper.isPlaying());
		assertNotNull(notification());

		// A connectivity change broadcast removes the notification.
		App.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(notification());
	}

	@Test
	public void singleSongHidesNextAndOpensHomeWithoutMusicSection() throws Exception {
		Robolectric.buildService(MediaPlayerNotificationService.class).create();
		helper.play(playlist("a"), "a");
		awaitPlaying();
		// With a one-song playlist, the next button is hidden.
		assertEquals(View.GONE, player().findViewById(R.id.next_button).getVisibility());
		assertEquals("com.zalralor.devpackage.home.HomeActivity",
				shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
