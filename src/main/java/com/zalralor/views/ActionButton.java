package com.zalralor.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.devpackage.R;

/**
 * A button of the action panel: its label, which takes the selected colour when selected, and a counter.
 */
public class ActionButton extends LinearLayout {

	public enum Type {
		SHARE(R.string.share), FAVORITE(R.string.favorite), LIKE(R.string.like), COMMENT(R.string.comment);

		private final int label;

		Type(int label) {
			this.label = label;
		}
	}

	private final TextView counter;

	public ActionButton(Context context, Type type) {
		super(context);
		inflate(context, R.layout.action_button, this);
		((TextView) findViewById(R.id.action_label)).setText(type.label);
		counter = (TextView) findViewById(R.id.action_counter);
	}

	public void setCounterValue(String value) {
		counter.setText(value);
	}

	public void setCounterVisible(boolean visible) {
		counter.setVisibility(visible ? VISIBLE : GONE);
	}
}
