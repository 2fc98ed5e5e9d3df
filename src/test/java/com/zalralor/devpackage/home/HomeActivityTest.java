/*
 * Checks that the package's launch intent resolves to HomeActivity, and that the home screen built
 * from that intent shows the expected title text.
 */
package com.zalralor.devpackage.home;

import android.content.Intent;
import android.widget.TextView;

import com.zalralor.devpackage.R;
import com.zalralor.helpers.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void launcherOpensHome() {
		Intent launch = App.get().getPackageManager().getLaunchIntentForPackage(App.get().getPackageName());
		// Fails if the launcher entry points anywhere other than HomeActivity.
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		assertEquals("Zalralor", ((TextView) home.findViewById(R.id.home_title)).getText().toString());
	}
}
