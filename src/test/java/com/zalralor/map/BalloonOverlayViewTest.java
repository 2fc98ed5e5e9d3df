/*
 * Robolectric tests of the map info balloons. A loopback HTTP server serves an 8x8 PNG for every
 * path. BalloonOverlayView is checked for its title, avatar, avatar click and hidden empty fields,
 * and LocationsBalloonOverlayView for its icon and snippet. Image loads are asynchronous, so the
 * tests wait for the marker's info window to show before checking drawables.
 */
package com.zalralor.map;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;
import com.zalralor.devpackage.R;
import com.zalralor.models.DataRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BalloonOverlayViewTest {

	private HttpServer server;
	private String url;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] bytes = png.toByteArray();
		// Port 0 takes a free port, which url then reads back from the server.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Sends a fixed length equal to the PNG's size, so the client reads exactly the image.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/a.png";
		// A plain Activity is enough as the views' context.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void awaitShown(Marker marker) throws InterruptedException {
		// Polls up to 200 rounds, idling the main looper and sleeping 50 ms each time (about ten
		// seconds). It then asserts, so a timeout fails the test.
		for (int i = 0; i < 200 && !marker.isInfoWindowShown(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(marker.isInfoWindowShown());
	}

	@Test
	public void balloonShowsTextAvatarAndRunsAvatarClick() throws Exception {
		BalloonOverlayView view = new BalloonOverlayView(activity, 0);
		Marker marker = new Marker("Title", "Snippet");
		view.setData(marker, new DataRow().setValue(R.string.K_PROFILE_IMAGE, url)
				.setValue(R.string.K_DEVICE_ID, "d1").setValue(R.string.K_NICKNAME, "Nick"));
		TextView title = (TextView) view.findViewById(R.id.balloon_item_title);
		assertEquals("Title", title.getText().toString());
		awaitShown(marker);
		ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		assertNotNull(avatar.getDrawable());
		avatar.performClick();
		// Clicking the avatar toasts the row's nickname.
		assertEquals("Nick", ShadowToast.getTextOfLatestToast());

		// An empty title and snippet hide both text views.
		view.setData(new Marker("", ""), new DataRow());
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.balloon_item_snippet).getVisibility());
	}

	@Test
	public void locationsBalloonLoadsIconOrHidesItForZero() throws Exception {
		LocationsBalloonOverlayView view = new LocationsBalloonOverlayView(activity, 0);
		Marker marker = new Marker("Place", "");
		view.setData(marker, new DataRow().setValue(R.string.K_ICON_IMGURL, url));
		// An empty snippet is hidden as soon as the data is set.
		assertEquals(View.GONE, view.findViewById(R.id.balloon_item_snippet).getVisibility());
		awaitShown(marker);
		ImageView icon = (ImageView) view.findViewById(R.id.avatar);
		assertNotNull(icon.getDrawable());

		// The icon URL value "0" hides the icon view.
		view.setData(new Marker("Place", "Here"), new DataRow().setValue(R.string.K_ICON_IMGURL, "0"));
		assertEquals(View.GONE, icon.getVisibility());
	}
}
