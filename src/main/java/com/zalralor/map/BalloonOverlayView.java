/*
 * Shows a marker's title and snippet, plus a profile image from the marker's DataRow, inside an
 * info balloon for a Google Maps marker. The constructor inflates the balloon layout once and
 * keeps references to its child views; setData then fills them for one marker and row. The image
 * is loaded asynchronously through Glide, and when it arrives the marker's info window is shown
 * again so the map redraws the balloon with the image. Tapping the avatar opens an avatar click
 * handler built from the row's device id and nickname.
 */
package com.zalralor.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.maps.model.Marker;
import com.zalralor.devpackage.R;
import com.zalralor.helpers.App;
import com.zalralor.helpers.OnAvatarClickListener;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

/**
 * A view representing a map marker information balloon.
 */
public class BalloonOverlayView extends FrameLayout {
    public static final String TAG = BalloonOverlayView.class.getName();

	private LinearLayout layout;
	private TextView title;
	private TextView snippet;
	private ImageView avatar;
    /**
     * Kept for use as the Glide request context and for building the avatar click listener.
     */
    private Activity activity;

	/**
	 * Create a new BalloonOverlayView.
	 * 
	 * @param context
	 *            The activity context.
	 * @param balloonBottomOffset
	 *            The bottom padding (in pixels) to be applied when rendering
	 *            this view.
	 */
	public BalloonOverlayView(Activity context, int balloonBottomOffset) {
		super(context);
        activity = context;
		// Horizontal padding is a fixed 10 pixels; only the bottom offset comes from the caller.
		setPadding(10, 0, 10, balloonBottomOffset);	
		layout = new LinearLayout(context);
		layout.setVisibility(View.VISIBLE);
		LayoutInflater inflater = (LayoutInflater) App.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into the LinearLayout, which is then added to this frame with
		// wrap-content sizing.
		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
		avatar = (ImageView) v.findViewById(R.id.avatar);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	/**
	 * Sets the view data from a given marker.
	 * 
	 * @param item
	 *            The marker containing the relevant view data (title and
	 *            snippet).
	 */
    public void setData(Marker item, DataRow row) {
        layout.setVisibility(VISIBLE);
        // Title and snippet are each hidden with GONE when empty so they take no space in the
        // balloon.
        if (!Utils.isEmpty(item.getTitle())) {
            title.setVisibility(VISIBLE);
            title.setText(item.getTitle());
        } else {
            title.setVisibility(GONE);
        }

        if (!Utils.isEmpty(item.getSnippet())) {
            snippet.setVisibility(VISIBLE);
            snippet.setText(item.getSnippet());
        } else {
            snippet.setVisibility(GONE);
        }

        final Marker marker = item;
        String image = row.getValue(R.string.K_PROFILE_IMAGE);
        // With no profile image, neither the avatar image nor its click listener is set by this
        // call.
        if (!Utils.isEmpty(image)) {
            Glide.with(activity)
                    .load(image)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new BitmapImageViewTarget(avatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            // Calling showInfoWindow again after the bitmap is set makes the map
                            // draw the balloon with the image; the first drawing happens before
                            // the load completes.
                            marker.showInfoWindow();
                        }
                    });
            avatar.setOnClickListener(new OnAvatarClickListener(activity, row.getValue(R.string.K_DEVICE_ID), row.getValue(R.string.K_NICKNAME)));
        }
    }

}
