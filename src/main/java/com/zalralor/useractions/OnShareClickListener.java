/*
 * Shares an item as plain text. execute records a share for the given screen with
 * GATrackingHelper, then builds an ACTION_SEND intent whose text is the moro URL made from the
 * share type and guid. It starts that intent inside a chooser titled with the share string. Clicks
 * and direct execute calls take the same path.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalralor.devpackage.R;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.UrlUtils;

/**
 * Shares the item's link through the apps that can send text.
 */
public class OnShareClickListener implements View.OnClickListener {

	private final Activity activity;
	private final String guid;
	private final String shareType;
	private final GAScreen gaScreen;

	public OnShareClickListener(Activity activity, String guid, String shareType, GAScreen gaScreen) {
		this.activity = activity;
		this.guid = guid;
		this.shareType = shareType;
		this.gaScreen = gaScreen;
	}

	@Override
	public void onClick(View v) {
		execute();
	}

	public void execute() {
		GATrackingHelper.trackShare(gaScreen);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, UrlUtils.buildMoroUrl(shareType, null, guid, null));
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
	}
}
