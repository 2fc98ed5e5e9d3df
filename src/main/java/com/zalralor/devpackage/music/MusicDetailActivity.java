/*
 * Builds a song's detail screen from its intent extras. It finds the song's row in the passed
 * playlist, or makes a one-song playlist, and wires the toolbar play icon to the shared
 * MediaPlayerHelper. The header, buy button and comments tab are set up after the base init.
 */
package com.zalralor.devpackage.music;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.framework.BaseDetailActivity;
import com.zalralor.ga.GAAction;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.mediaplayer.MediaPlayerHelper;
import com.zalralor.models.DataRow;

import java.util.ArrayList;

/**
 * A song's detail screen: song and artist in the header, its comments, a play icon and a buy
 * button when the song has a buy link. Started with the extras guid, song, artist and, optionally,
 * playlist (an ArrayList of DataRow).
 */
public class MusicDetailActivity extends BaseDetailActivity {

	protected ArrayList<DataRow> playlist;
	protected View playButton;

	@Override
	public String getController() {
		return "music";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		itemId = getIntent().getStringExtra("guid");
		title = getIntent().getStringExtra("song");
		String artist = getIntent().getStringExtra("artist");
		commentType = getController();
		playlist = (ArrayList<DataRow>) getIntent().getSerializableExtra("playlist");
		// The last playlist row whose guid equals the guid extra wins. When a playlist is passed,
		// the guid extra must not be null, or equals throws.
		DataRow row = null;
		if (playlist != null) {
			for (DataRow song : playlist) {
				if (itemId.equals(song.getValue(R.string.K_GUID))) {
					row = song;
				}
			}
		}
		// With no match or no playlist, a row built from the extras becomes a one-item playlist,
		// so the play icon still has something to play.
		if (row == null) {
			row = new DataRow().setValue(R.string.K_GUID, itemId).setValue(R.string.K_TITLE, title).setValue(R.string.K_ARTIST, artist);
			playlist = new ArrayList<>();
			playlist.add(row);
		}
		imageUrl = UrlUtils.getDetailImageUrl(row);

		init();
		playButton = addFontIconToToolBar(R.string.icon_play, false);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaPlayerHelper helper = MediaPlayerHelper.getInstance();
				DataRow current = helper.getCurrentPlayingItem();
				// Tapping while this song is the helper's current item pauses or resumes it.
				// Otherwise the whole playlist plays, starting at this song.
				if (current != null && getGuid().equals(current.getValue(R.string.K_GUID))) {
					helper.togglePlay();
				} else {
					helper.play(playlist, getGuid());
				}
			}
		});
		buyButton = setupBuyButton(row.getValue(R.string.K_BUY_LINK), R.string.buy, GAAction.BUY_MUSIC);
		initAppBar(false);
		titleTV.setText(title);
		descriptionTV.setText(artist);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		CommentsListFragment.setUpTab(this, viewPager, tabLayout, getCommentType(), getGuid());

		// Both images load only when the detail image URL is non-empty. The small thumbnail uses
		// the list image URL instead.
		if (!Utils.isEmpty(imageUrl)) {
			Glide.with(this).load(UrlUtils.getListImageUrl(row)).into(thumbnailIV);
			setBlurredHeaderImage(imageUrl);
		}
	}
}
