/*
 * Reads the image URL and title from the intent, then runs the base setup and shows the title and
 * the image, which Glide loads.
 */
package com.zalralor.devpackage;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalralor.framework.BaseActivity;

/**
 * Shows one image, the `thumbnail` it is sent, with its `title`.
 */
public class PhotoViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		imageUrl = getIntent().getStringExtra("thumbnail");
		title = getIntent().getStringExtra("title");
		// Runs after the extras are read, because the base toolbar setup shows the title field.
		init();
		((TextView) findViewById(R.id.photo_title)).setText(title);
		Glide.with(this).load(imageUrl).into((ImageView) findViewById(R.id.photo));
	}
}
