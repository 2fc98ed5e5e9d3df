/*
 * Shows a marker's title and snippet, plus an icon read from the marker's DataRow, inside an info
 * balloon for a Google Maps marker. The constructor inflates the shared balloon layout and holds
 * its title, snippet and image views; setData fills them for one marker. The icon is loaded
 * asynchronously with Glide, and once the bitmap is set the marker's info window is shown again so
 * the map redraws the balloon with it.
 */
package com.zalralor.map;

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
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

/**
 * A view representing a map marker information balloon.
 */
public class LocationsBalloonOverlayView extends FrameLayout {
    public static final String TAG = LocationsBalloonOverlayView.class.getName();

	private LinearLayout layout;
	private TextView title;
	private TextView snippet;
	private ImageView icon;

	/**
	 * Create a new LocationsBalloonOverlayView.
	 * 
	 * @param context
	 *            The context.
	 * @param balloonBottomOffset
	 *            The bottom padding (in pixels) to be applied when rendering
	 *            this view.
	 */
	public LocationsBalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		// Horizontal padding is a fixed 10 pixels; only the bottom offset comes from the caller.
		setPadding(10, 0, 10, balloonBottomOffset);
		layout = new LinearLayout(context);
		layout.setVisibility(View.VISIBLE);
		// The inflater comes from the given context, and the inflated views are attached to the
		// LinearLayout that is then added to this frame.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
		icon = (ImageView) v.findViewById(R.id.avatar);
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
	public void setData(Marker item, DataRow data) {
		layout.setVisibility(VISIBLE);

        String image = data.getValue(R.string.K_ICON_IMGURL);
        // An empty icon URL or the value "0" both count as no icon, and the icon view is hidden
        // with GONE.
        if (!Utils.isEmpty(image) && !image.equals("0")) {
            final Marker marker = item;
            Glide.with(layout.getContext())
                    .load(image)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new BitmapImageViewTarget(icon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            // Re-showing the info window after the bitmap arrives lets the map
                            // draw the balloon again with the loaded icon.
                            marker.showInfoWindow();
                        }
                    });
        } else {
            icon.setVisibility(GONE);
        }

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
	}

}
