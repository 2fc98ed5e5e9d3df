package com.zalralor.devpackage.news;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.bumptech.glide.Glide;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.framework.BaseMvpPresenter;
import com.zalralor.framework.BaseMvpView;
import com.zalralor.helpers.Utils;

/**
 * A news item's detail screen on the MVP base: its title in the header and its comments. Started
 * with the extras guid and title and, optionally, thumbnail (an image URL).
 */
public class NewsDetailActivity extends BaseDetailMvpActivity<BaseMvpView, BaseMvpPresenter<BaseMvpView>> {

	@Override
	public String getController() {
		return "news";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		itemId = getIntent().getStringExtra("guid");
		title = getIntent().getStringExtra("title");
		imageUrl = getIntent().getStringExtra("thumbnail");
		commentType = getController();

		init();
		initAppBar(true);
		titleTV.setText(title);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		CommentsListFragment.setUpTab(this, viewPager, tabLayout, getCommentType(), getGuid());

		if (!Utils.isEmpty(imageUrl)) {
			Glide.with(this).load(imageUrl).into(thumbnailIV);
			setBlurredHeaderImage(imageUrl);
		}
	}
}
