package com.zalralor.useractions;

import android.app.Activity;
import android.view.View;

import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;

/**
 * Flips this device's like of the item and reports the likes it stored: one when liked, else none.
 */
public class OnLikeClickListener implements View.OnClickListener {

	private final String key;
	private final OnUserActionLiked callback;

	public OnLikeClickListener(Activity activity, String guid, String controller, OnUserActionLiked callback) {
		this.key = Strings.build("like", "_", controller, "_", guid);
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		PreferenceManager.get().setBoolean(key, !PreferenceManager.get().getBoolean(key));
		getLikesCount();
	}

	public void getLikesCount() {
		boolean isLiked = PreferenceManager.get().getBoolean(key);
		callback.onLikedSuccess(isLiked ? 1 : 0, isLiked);
	}
}
