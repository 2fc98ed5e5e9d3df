/*
 * Robolectric tests of posting comments from a music detail screen. setUp opens the screen for
 * guid g1, and commentButton takes the panel's last button. post types text, clicks post and
 * drains the main looper before returning the comment list. The tests check the keyboard,
 * newest-first ordering, the counter and blank input.
 */
package com.zalralor.devpackage.comments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.devpackage.R;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.helpers.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsListFragmentTest {

	private MusicDetailActivity activity;

	@Before
	public void setUp() {
		Intent intent = new Intent(App.get(), MusicDetailActivity.class)
				.putExtra("guid", "g1").putExtra("song", "Song").putExtra("artist", "Artist");
		activity = Robolectric.buildActivity(MusicDetailActivity.class, intent).setup().get();
		// Runs the tasks queued during setup, so the screen is fully built before a test touches
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View commentButton() {
		ViewGroup panel = (ViewGroup) activity.findViewById(R.id.action_panel);
		// The comment button is the last child because the default panel order ends with comment.
		return panel.getChildAt(panel.getChildCount() - 1);
	}

	private ListView post(String text) {
		((EditText) activity.findViewById(R.id.comment_et)).setText(text);
		activity.findViewById(R.id.post_comment_button).performClick();
		// Posting may queue work on the main looper; idling it lets the list and the counter
		// update before the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) activity.findViewById(R.id.comments_list);
	}

	@Test
	public void commentButtonOpensKeyboardAndPostsShowNewestFirstWithCount() {
		commentButton().performClick();
		assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());

		post("first");
		ListView list = post("second");
		assertEquals(2, list.getCount());
		assertEquals("second", list.getItemAtPosition(0));
		TextView counter = (TextView) commentButton().findViewById(R.id.action_counter);
		assertEquals("2", counter.getText().toString());
		assertEquals(View.VISIBLE, counter.getVisibility());
	}

	@Test
	public void emptyCommentPostsNothing() {
		// Whitespace-only text adds no row.
		assertEquals(0, post(" ").getCount());
	}
}
