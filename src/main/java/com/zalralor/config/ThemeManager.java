package com.zalralor.config;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;

import com.zalralor.devpackage.R;
import com.zalralor.helpers.App;

/**
 * Theme colours: a K_ key string names the colour resource that holds the colour.
 */
public class ThemeManager {

	public static final Factory FACTORY = new Factory();

	public static ThemeManager get() {
		return new ThemeManager();
	}

	public int getColor(@StringRes int key) {
		Resources res = App.get().getResources();
		return res.getColor(res.getIdentifier(res.getString(key), "color", App.get().getPackageName()));
	}

	public static class Factory {

		/**
		 * The navigation bar background, or a clear one when transparent.
		 */
		public Drawable newActionBarBackground(boolean transparent) {
			return new ColorDrawable(transparent ? Color.TRANSPARENT : get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));
		}
	}
}
