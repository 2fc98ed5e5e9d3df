package com.zalralor.helpers;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalralor.devpackage.R;
import com.zalralor.views.ToolbarView;

public class ViewBuilder {

	/**
	 * Adds an icon, the text of the given string, at the end of the toolbar.
	 */
	public static View addFontIconToToolBar(ToolbarView toolbar, @StringRes int iconStringResId) {
		View view = LayoutInflater.from(toolbar.getContext()).inflate(R.layout.toolbar_icon, toolbar, false);
		((TextView) view.findViewById(R.id.icon_toolbar_button)).setText(iconStringResId);
		toolbar.addView(view);
		return view;
	}
}
