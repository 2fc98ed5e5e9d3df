/*
 * Robolectric tests of the shared detail screen, run through MusicDetailActivity: header, action
 * panel, toolbar colours on collapse, buy button, header image and photo view, favourite, like,
 * share and routing of activity results. The static helpers open, color, upButtonColor and await
 * are also used by BaseDetailMvpActivityTest. Each test opens fresh screens with open, and state
 * stored in PreferenceManager carries over between screens opened in the same test.
 */
package com.zalralor.framework;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.squareup.otto.Subscribe;
import com.zalralor.config.ConfigManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;
import com.zalralor.views.ActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseDetailActivityTest {

	static MusicDetailActivity open(String guid, String buyLink, String image) {
		ArrayList<DataRow> playlist = new ArrayList<>();
		// The one-row playlist carries the guid, buy link and full-size image, so each test can
		// vary the buy link and image per screen.
		playlist.add(new DataRow().setValue(R.string.K_GUID, guid).setValue(R.string.K_BUY_LINK, buyLink).setValue(R.string.K_FULLSIZE, image));
		Intent intent = new Intent(App.get(), MusicDetailActivity.class).putExtra("guid", guid)
				.putExtra("song", "Song").putExtra("artist", "Artist").putExtra("playlist", playlist);
		// visible() attaches the window, so the layout sizes and locations used by the panel
		// position check are real.
		return Robolectric.buildActivity(MusicDetailActivity.class, intent).setup().visible().get();
	}

	static void assertPanel(BaseDetailActivity a, ActionButton... expected) {
		// Checks the count first, so a missing or extra button fails before the order is compared;
		// assertSame demands the exact button instances the activity exposes.
		assertEquals(expected.length, a.actionPanel.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			assertSame(expected[i], a.actionPanel.getChildAt(i));
		}
	}

	static int color(int key) {
		// The string resource named by key holds a colour resource name; getIdentifier resolves
		// that name in the color type before the value is read.
		return App.get().getResources().getColor(App.get().getResources().getIdentifier(App.get().getString(key), "color", App.get().getPackageName()));
	}

	static int upButtonColor(android.view.View toolbar) {
		// The up button is the first child of up_button_layout, as setIconsColor expects, so its
		// text colour shows the toolbar's icon colour.
		return ((TextView) ((android.view.ViewGroup) toolbar.findViewById(R.id.up_button_layout)).getChildAt(0)).getCurrentTextColor();
	}

	static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Polls up to 200 times with 20 ms sleeps (about four seconds), draining the main looper
		// each round so animations and image loads can finish. It then asserts once more, so a
		// timeout fails the test.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void headerPanelAndCollapsingEffects() throws Exception {
		MusicDetailActivity a = open("g1", null, null);
		assertEquals("Song", a.titleTV.getText().toString());
		assertEquals("Artist", a.descriptionTV.getText().toString());
		assertEquals(color(R.string.K_HEADER_TITLE_COLOR), a.titleTV.getCurrentTextColor());
		assertEquals(color(R.string.K_HEADER_SUBTITLE_COLOR), a.descriptionTV.getCurrentTextColor());
		assertPanel(a, a.actionShare, a.actionFavorite, a.actionLike, a.actionComment);
		int[] panelAt = new int[2];
		a.actionPanel.getLocationInWindow(panelAt);
		// The panel's bottom edge must lie inside the window, so the panel is not pushed off
		// screen.
		assertTrue(panelAt[1] + a.actionPanel.getHeight() <= a.getWindow().getDecorView().getHeight());

		// A colour of 0 means the toolbar is fully transparent while the header is expanded.
		assertEquals(0, ((ColorDrawable) a.toolbar.getBackground()).getColor());
		// Collapsing animates the toolbar to the navigation bar colours; expanding again moves the
		// icons back to the action panel icon colour.
		a.expandAppbarLayout(false);
		await(() -> a.toolbar.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) a.toolbar.getBackground()).getColor() == color(R.string.K_NAVIGATION_BAR_BG_COLOR));
		assertEquals(color(R.string.K_NAVIGATION_BAR_ICON_COLOR), upButtonColor(a.toolbar));
		a.expandAppbarLayout(true);
		await(() -> upButtonColor(a.toolbar) == color(R.string.K_ACTION_PANEL_ICON_COLOR));
	}

	@Test
	public void panelLeavesOutDisabledFeatures() {
		// With the sharing and comment flags off, only favourite and like remain, in that order.
		PreferenceManager.get().setBoolean(ConfigManager.SHARING_FEATURE, false);
		PreferenceManager.get().setBoolean(ConfigManager.COMMENT_FEATURE, false);
		MusicDetailActivity a = open("g1", null, null);
		assertPanel(a, a.actionFavorite, a.actionLike);
	}

	@Test
	public void buyButtonOpensUrlOnlineOnly() {
		// An empty buy link gives no buy button at all.
		assertNull(open("g1", "", null).buyButton);
		MusicDetailActivity a = open("g1", "http://shop.example/song", null);
		a.buyButton.performClick();
		Intent buy = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://shop.example/song", buy.getDataString());
		// The flags must equal FLAG_ACTIVITY_NO_HISTORY exactly, so adding any other flag breaks
		// this check.
		assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, buy.getFlags());

		// Clearing the active network makes the next click show a toast instead of starting
		// anything.
		shadowOf((ConnectivityManager) App.get().getSystemService(App.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a.buyButton.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("Not available offline", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headerImageAndPhotoView() throws Exception {
		File png = new File(App.get().getCacheDir(), "cover.png");
		// Writes a real 8x8 PNG, so the image loader has a file in the cache directory to decode.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		MusicDetailActivity a = open("g1", null, png.getAbsolutePath());
		await(() -> a.appBarLayout.getBackground() instanceof GlideDrawable);
		android.graphics.Bitmap blurred = ((GlideBitmapDrawable) a.appBarLayout.getBackground()).getBitmap();
		// The header bitmap is sized to the device width by the app bar's layout height, not to
		// the 8x8 source.
		assertEquals(Utils.getDeviceWidth(), blurred.getWidth());
		assertEquals(a.appBarLayout.getLayoutParams().height, blurred.getHeight());

		a.thumbnailIV.performClick();
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), show.getComponent().getClassName());
		PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, show).setup().visible().get();
		assertEquals("Song", ((TextView) photo.findViewById(R.id.photo_title)).getText().toString());
		await(() -> ((ImageView) photo.findViewById(R.id.photo)).getDrawable() instanceof GlideDrawable);
	}

	@Test
	public void favoriteIsKeptPerItem() {
		MusicDetailActivity a = open("g1", null, null);
		a.actionFavorite.performClick();
		assertTrue(a.actionFavorite.isSelected());
		// The favourite is stored under a key built from the section and the guid, so g2 starts
		// unselected and reopening g1 finds it selected.
		assertTrue(PreferenceManager.get().getBoolean("favortie_music_g1"));
		assertFalse(open("g2", null, null).actionFavorite.isSelected());
		assertTrue(open("g1", null, null).actionFavorite.isSelected());
	}

	@Test
	public void likeTogglesAndIsReportedOnStart() {
		MusicDetailActivity a = open("g1", null, null);
		a.actionLike.performClick();
		MusicDetailActivity again = open("g1", null, null);
		// The like is kept per item, so a second screen for g1 starts selected with a count of
		// one. Clicking again unselects it and hides the counter.
		assertTrue(again.actionLike.isSelected());
		assertEquals("1", ((TextView) again.actionLike.findViewById(R.id.action_counter)).getText().toString());
		again.actionLike.performClick();
		assertFalse(again.actionLike.isSelected());
		assertFalse(again.actionLike.findViewById(R.id.action_counter).isShown());
	}

	@Test
	public void shareSendsMoroUrl() {
		MusicDetailActivity a = open("g1", null, null);
		a.actionShare.performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the moro URL of type app, with the guid as its id.
		assertEquals("moro://app?id=g1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void activityResultsAreRouted() {
		MusicDetailActivity a = open("g1", null, null);
		// Request 216 with result 7 starts nothing until the age_gate preference reads passed.
		// After that, result 3 still starts nothing, and result 7 opens the share chooser.
		a.onActivityResult(216, 7, null);
		assertNull(shadowOf(a).getNextStartedActivity());
		PreferenceManager.get().setString("age_gate", "passed");
		a.onActivityResult(216, 3, null);
		assertNull(shadowOf(a).getNextStartedActivity());
		a.onActivityResult(216, 7, null);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

		final List<ActivityResultEvent> received = new ArrayList<>();
		Object subscriber = new Object() {
			@Subscribe
			public void onResult(ActivityResultEvent event) {
				received.add(event);
			}
		};
		ActivityResultBus.getInstance().register(subscriber);
		Intent data = new Intent("picked");
		// Only request 12 reaches ActivityResultBus; request 140 does not. The looper is idled
		// before unregistering, so a posted event is delivered to the subscriber.
		a.onActivityResult(140, 1, data);
		a.onActivityResult(12, 1, data);
		shadowOf(Looper.getMainLooper()).idle();
		ActivityResultBus.getInstance().unregister(subscriber);
		assertEquals(1, received.size());
		assertEquals(12, received.get(0).getRequestCode());
		assertEquals(1, received.get(0).getResultCode());
		assertSame(data, received.get(0).getData());
	}
}
