/*
 * Inflates the home layout first, then runs the base setup, which looks for the toolbar in that
 * layout.
 */
package com.zalralor.devpackage.home;

import android.os.Bundle;

import com.zalralor.devpackage.R;
import com.zalralor.framework.BaseActivity;

/**
 * The app's start screen.
 */
public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		init();
	}
}
