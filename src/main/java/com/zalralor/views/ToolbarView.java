package com.zalralor.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.devpackage.R;

/**
 * The screens' toolbar: an up button, a title and the icons added after them.
 */
public class ToolbarView extends LinearLayout {

	public ToolbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_toolbar, this);
	}

	public void setBg(Drawable background) {
		setBackground(background);
	}

	/**
	 * Recolours the up button and the icons: each LinearLayout child whose first child is a TextView.
	 */
	public void setIconsColor(int color) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof LinearLayout) {
				LinearLayout icon = (LinearLayout) getChildAt(i);
				if (icon.getChildAt(0) instanceof TextView) {
					((TextView) icon.getChildAt(0)).setTextColor(color);
				}
			}
		}
	}
}
