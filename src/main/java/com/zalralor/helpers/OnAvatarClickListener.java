/*
 * Keeps the activity, device id and nickname it is built with. On each click it logs the device id
 * at debug level and shows the nickname in a short toast.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/**
 * Tells who the tapped avatar belongs to: shows the user's nickname.
 */
public class OnAvatarClickListener implements View.OnClickListener {

	public static final String TAG = OnAvatarClickListener.class.getName();

	private Activity activity;
	private String deviceId;
	private String nickname;

	public OnAvatarClickListener(Activity activity, String deviceId, String nickname) {
		this.activity = activity;
		this.deviceId = deviceId;
		this.nickname = nickname;
	}

	@Override
	public void onClick(View v) {
		L.d(TAG, "avatar of " + deviceId);
		Toast.makeText(activity, nickname, Toast.LENGTH_SHORT).show();
	}
}
