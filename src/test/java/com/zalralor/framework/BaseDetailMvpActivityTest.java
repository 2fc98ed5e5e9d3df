/*
 * Drives NewsDetailActivity through the shared detail behaviour in a single test. It covers
 * toolbar binding, title, panel order, the stored favourite and like toggling. It then checks the
 * toolbar and backdrop on collapse and expand, and the comment button's tab selection, keyboard
 * and counter. await, color and upButtonColor come from BaseDetailActivityTest.
 */
package com.zalralor.framework;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalralor.devpackage.R;
import com.zalralor.devpackage.news.NewsDetailActivity;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zalralor.framework.BaseDetailActivityTest.await;
import static com.zalralor.framework.BaseDetailActivityTest.color;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseDetailMvpActivityTest {

	@Test
	public void bindsToolbarAndRunsDetailJobs() throws Exception {
		// Presetting the stored favourite key for n1 makes the screen start with favourite
		// selected, which shows the state is read on start.
		PreferenceManager.get().setBoolean("favortie_news_n1", true);
		Intent intent = new Intent(App.get(), NewsDetailActivity.class).putExtra("guid", "n1").putExtra("title", "News");
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().visible().get();
		assertSame(a.findViewById(R.id.toolbar_view), a.toolbar);
		assertEquals("News", a.titleTV.getText().toString());
		// Four buttons in the default order, with share first and comment last.
		assertEquals(4, a.actionPanel.getChildCount());
		assertSame(a.actionShare, a.actionPanel.getChildAt(0));
		assertSame(a.actionComment, a.actionPanel.getChildAt(3));
		assertTrue(a.actionFavorite.isSelected());
		a.actionLike.performClick();
		assertTrue(a.actionLike.isSelected());

		assertEquals(0, ((ColorDrawable) a.toolbar.getBackground()).getColor());
		a.expandAppbarLayout(false);
		await(() -> a.toolbar.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) a.toolbar.getBackground()).getColor() == color(R.string.K_NAVIGATION_BAR_BG_COLOR));
		assertEquals(color(R.string.K_NAVIGATION_BAR_ICON_COLOR), BaseDetailActivityTest.upButtonColor(a.toolbar));
		// The fading backdrop becomes visible once the header is collapsed.
		assertEquals(View.VISIBLE, a.findViewById(R.id.fading_backdrop).getVisibility());
		a.expandAppbarLayout(true);
		// Expanding returns the toolbar background to transparent and the icons to the action
		// panel colour.
		await(() -> ((ColorDrawable) a.toolbar.getBackground()).getColor() == 0);
		assertEquals(color(R.string.K_ACTION_PANEL_ICON_COLOR), BaseDetailActivityTest.upButtonColor(a.toolbar));

		a.actionComment.performClick();
		// The comment button selects the first tab, whose custom view must be selected, and opens
		// the soft keyboard.
		assertTrue(a.tabLayout.getTabAt(0).getCustomView().isSelected());
		assertTrue(shadowOf(a.getSystemService(InputMethodManager.class)).isSoftInputVisible());
		((EditText) a.findViewById(R.id.comment_et)).setText("first");
		a.findViewById(R.id.post_comment_button).performClick();
		// Idling lets the post finish, so the counter reads one.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", ((TextView) a.actionComment.findViewById(R.id.action_counter)).getText().toString());
	}
}
