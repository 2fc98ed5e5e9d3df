package com.zalralor.framework;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.zalralor.devpackage.R;
import com.zalralor.helpers.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zalralor.framework.BaseDetailActivityTest.await;
import static com.zalralor.framework.BaseDetailActivityTest.color;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BaseDetailMvpActivityTest {

	public static class NewsDetailActivity extends BaseDetailMvpActivity<BaseMvpView, BaseMvpPresenter<BaseMvpView>> {
		@Override
		public String getController() {
			return "news";
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_detail);
			itemId = "n1";
			title = "News";
			commentType = getController();
			init();
			initAppBar(true);
		}
	}

	@Test
	public void bindsToolbarAndRunsDetailJobs() throws Exception {
		PreferenceManager.get().setBoolean("favortie_news_n1", true);
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class).setup().visible().get();
		assertSame(a.findViewById(R.id.toolbar_view), a.toolbar);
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
		a.expandAppbarLayout(true);
		await(() -> ((ColorDrawable) a.toolbar.getBackground()).getColor() == 0);
		assertEquals(color(R.string.K_ACTION_PANEL_ICON_COLOR), BaseDetailActivityTest.upButtonColor(a.toolbar));
	}
}
