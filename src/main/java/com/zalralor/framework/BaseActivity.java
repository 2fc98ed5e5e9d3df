package com.zalralor.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.R;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.views.ToolbarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: settings, the toolbar and the item the screen shows.
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected Context context;
	protected PreferenceManager prefMan;
	protected ConfigManager confMan;

	protected ToolbarView toolbar;
	protected List<View> toolbarButtons = new ArrayList<>();

	protected String itemId;
	protected String title;
	protected String imageUrl;
	protected String commentType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		prefMan = PreferenceManager.get();
		confMan = ConfigManager.get();
	}

	/**
	 * Sets up the screen once its content view and item fields are set.
	 */
	protected void init() {
		initToolBar();
	}

	protected void initToolBar() {
		toolbar = (ToolbarView) findViewById(R.id.toolbar_view);
		if (toolbar != null) {
			((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
			toolbar.findViewById(R.id.up_button_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	/**
	 * Adds a text button at the end of the toolbar, tinted with the action panel icon colour when asked.
	 */
	protected View addTextButtonToToolBar(@StringRes int nameResourceId, boolean tinted) {
		View view = ViewBuilder.addFontIconToToolBar(toolbar, nameResourceId);
		if (tinted) {
			((TextView) view.findViewById(R.id.icon_toolbar_button)).setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
		}
		toolbarButtons.add(view);
		return view;
	}
}
