package com.zalralor.devpackage.comments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zalralor.devpackage.R;
import com.zalralor.framework.BaseDetailActivity;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.framework.TabPagerAdapter;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.useractions.OnUserActionCommentPost;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The comments tab of a detail screen: the item's comments, newest first, and an input to post one.
 * Comments are kept in PreferenceManager as a JSON array, one per comment type and guid.
 */
public class CommentsListFragment extends Fragment {

	private static final String COMMENT_TYPE = "comment_type";
	private static final String GUID = "guid";

	private EditText commentET;
	private ArrayAdapter<String> adapter;

	public static CommentsListFragment newInstance(String commentType, String guid) {
		CommentsListFragment fragment = new CommentsListFragment();
		Bundle args = new Bundle();
		args.putString(COMMENT_TYPE, commentType);
		args.putString(GUID, guid);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Registers an item's comments as a detail screen's tab, under the upper-cased comments title
	 * that the screen looks the tab up by, and gives every tab its custom view.
	 */
	public static void setUpTab(FragmentActivity activity, ViewPager viewPager, TabLayout tabLayout, String commentType, String guid) {
		TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager());
		adapter.addFragment(newInstance(commentType, guid), activity.getString(R.string.comments).toUpperCase());
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			tabLayout.getTabAt(i).setCustomView(R.layout.tab_item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comments_list, container, false);
		commentET = (EditText) view.findViewById(R.id.comment_et);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) view.findViewById(R.id.comments_list)).setAdapter(adapter);
		view.findViewById(R.id.post_comment_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postComment();
			}
		});
		getComments(false, true);
		return view;
	}

	/**
	 * Loads the stored comments, newest first, and reports their count to the hosting detail screen.
	 *
	 * @param refresh true to clear the shown comments first
	 * @param showLoading unused: the comments are stored on this device, so they load at once
	 */
	public void getComments(boolean refresh, boolean showLoading) {
		if (refresh) {
			adapter.clear();
		}
		JSONArray comments = readComments();
		for (int i = comments.length() - 1; i >= 0; i--) {
			adapter.add(comments.optString(i));
		}
		Activity activity = getActivity();
		if (activity instanceof BaseDetailActivity) {
			((BaseDetailActivity) activity).updateCommentsCount(comments.length());
		} else if (activity instanceof BaseDetailMvpActivity) {
			((BaseDetailMvpActivity) activity).updateCommentsCount(comments.length());
		}
	}

	public void showKeyboard() {
		commentET.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(commentET, InputMethodManager.SHOW_IMPLICIT);
	}

	private void postComment() {
		String comment = commentET.getText().toString().trim();
		if (Utils.isEmpty(comment)) {
			return;
		}
		JSONArray comments = readComments();
		comments.put(comment);
		PreferenceManager.get().setString(getKey(), comments.toString());
		commentET.setText("");
		if (getActivity() instanceof OnUserActionCommentPost) {
			((OnUserActionCommentPost) getActivity()).onCommentPostedSuccessfully(comment);
		}
	}

	private JSONArray readComments() {
		String json = PreferenceManager.get().getString(getKey());
		try {
			return json == null ? new JSONArray() : new JSONArray(json);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private String getKey() {
		return Strings.build("comments", "_", getArguments().getString(COMMENT_TYPE), "_", getArguments().getString(GUID));
	}
}
