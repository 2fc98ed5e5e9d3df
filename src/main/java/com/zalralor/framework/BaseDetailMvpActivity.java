/*
 * Base for detail screens: it themes a collapsing app-bar header, fades the toolbar and backdrop
 * as the header scrolls, and builds an action panel of share, favorite, like and comment buttons.
 * Subclasses call init() to create the click listeners and initAppBar() to look up views.
 * initGeneralButtons reads the listener fields at the moment it runs, so init must come first for
 * those buttons to carry listeners. onStart restores the favorite flag from preferences and asks
 * for the like count, with this activity handed to the like listener as its OnUserActionLiked
 * callback, which onLikedSuccess implements. Comment posts and the comment button both reach the
 * comments tab through the ViewPager's TabPagerAdapter by its upper-cased title.
 */
package com.zalralor.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.TwitterHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.useractions.OnFavoriteClickListener;
import com.zalralor.useractions.OnLikeClickListener;
import com.zalralor.useractions.OnShareClickListener;
import com.zalralor.useractions.OnUserActionCommentPost;
import com.zalralor.useractions.OnUserActionFavorite;
import com.zalralor.useractions.OnUserActionLiked;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;
import com.zalralor.views.ToolbarView;

import java.util.ArrayList;

public abstract class BaseDetailMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends BaseMvpActivity<V, P>
		implements OnUserActionLiked, OnUserActionCommentPost {

	public static final int BLUR_RADIUS = 5;

	/**
	 * Alpha for the collapsing toolbar's background tint: 153 of 255 leaves the navigation bar
	 * colour at 60% opacity.
	 */
	public static final int BG_ALPHA = 153;

	/**
	 * Alpha applied to the blurred header drawable once Glide delivers it.
	 */
	public static final int ALPHA = 80;

	/**
	 * Image URL passed, together with title, to PhotoViewActivity when the thumbnail is tapped.
	 */
	protected String imageUrl;

	protected String guid;

	/**
	 * Returned by getGuid, so it feeds the share, favorite and like listeners and the favorite
	 * preference key.
	 */
	protected String itemId;

	protected String title;

	protected String commentType;

	protected TextView titleTV;
	protected TextView descriptionTV;
	protected TextView additionalInfoTV;
	protected ImageView thumbnailIV;

	protected RelativeLayout itemDataLayout;
	protected View buyButton;
	protected LinearLayout frameLayout;

	protected TabLayout tabLayout;
	protected ViewPager viewPager;
	protected AppBarLayout appBarLayout;
	protected CollapsingToolbarLayout collapsingToolBar;

	protected PreferenceManager prefMan;
	protected ConfigManager confMan;

	protected ActionPanel actionPanel;
	protected ActionButton actionShare;
	protected ActionButton actionFavorite;
	protected ActionButton actionLike;
	protected ActionButton actionComment;

	protected OnFavoriteClickListener favoriteClickListener;
	protected OnShareClickListener shareClickListener;
	protected OnLikeClickListener likeClickListener;

	@BindView(R.id.toolbar_view)
	protected ToolbarView toolbar;

	/**
	 * Shared across scroll callbacks so the toolbar title's fade-in starts only once per collapse,
	 * not on every offset event.
	 */
	private boolean isToolbarTextAppearing;

	/**
	 * Opens the full photo view with the current imageUrl and title, and the id extra is always
	 * empty.
	 */
	private View.OnClickListener showPhotoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent previewIntent = new Intent(App.get(), PhotoViewActivity.class);
			previewIntent.putExtra("thumbnail", imageUrl);
			previewIntent.putExtra("id", "");
			previewIntent.putExtra("title", title);
			startActivity(previewIntent);
		}
	};

	protected void getDetail() {
		// Empty by default; subclasses may override
	}

	protected void initConfigManager() {
		prefMan = PreferenceManager.get();
		confMan = ConfigManager.get();
		if (confMan == null) {
			confMan = ConfigManager.get();
		}
	}

	protected void initAppBar(boolean isToolbarTitlePermanent) {
		tabLayout = findViewById(R.id.tabs);
		appBarLayout = findViewById(R.id.appbar);
		collapsingToolBar = findViewById(R.id.collapsing_toolbar);
		// The navigation bar colour keeps its RGB but takes BG_ALPHA, so the header tint is partly
		// see-through.
		int bgColor = ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR);
		collapsingToolBar.setBackgroundColor(Color.argb(BG_ALPHA, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));

		itemDataLayout = findViewById(R.id.item_data_layout);
		thumbnailIV = findViewById(R.id.thumbnail_iv);
		// Each header view is optional in the layout, and the null checks let subclass layouts
		// leave any of them out.
		if (null != thumbnailIV) {
			thumbnailIV.setOnClickListener(showPhotoClickListener);
		}
		titleTV = findViewById(R.id.news_title);
		descriptionTV = findViewById(R.id.news_date);
		additionalInfoTV = findViewById(R.id.add_info);
		if (null != titleTV) {
			titleTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_TITLE_COLOR));
			titleTV.setLinkTextColor(ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR));
		}
		if (null != descriptionTV) {
			descriptionTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
		}
		if (null != additionalInfoTV) {
			additionalInfoTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
		}
		frameLayout = findViewById(R.id.linear_layout);

		// Both calls need collapsingToolBar, appBarLayout and toolbar already set, and toolbar
		// comes from the view binding.
		initCollapsingEffects(isToolbarTitlePermanent);

		initActionPanel();
	}

	@Override
	public void onCommentPostedSuccessfully(String newComment) {
		// Does nothing unless a subclass has set viewPager and its adapter is a TabPagerAdapter.
		// In that case the comments fragment reloads its list.
		ViewPager viewPager = getViewPager();
		if (viewPager == null) {
			return;
		}
		if (viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter){
			TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
			Fragment f = adapter.getFragmentByTitle(
					getString(R.string.comments).toUpperCase());
			if (f != null && f instanceof CommentsListFragment) {
				((CommentsListFragment) f).getComments(true, false);
			}
		}
	}

	protected void initActionPanel() {
		actionPanel = findViewById(R.id.action_panel);
		// Layouts without an action panel skip button creation and leave the action button fields
		// null, which onStart, onLikedSuccess and updateCommentsCount check for.
		if (actionPanel != null) {
			initGeneralButtons();
			setUpActionPanel();
		}
	}

	protected void setUpActionPanel() {
		initConfigManager();

		// Favorite and like are always added, while share and comment depend on config flags, so
		// the panel gets two to four buttons in this order.
		ArrayList<ActionButton> buttonsList = new ArrayList<>();
		if (confMan.isSharingFeatureEnabled()) {
			buttonsList.add(actionShare);
		}
		buttonsList.add(actionFavorite);
		buttonsList.add(actionLike);
		if (confMan.isCommentFeatureEnabled()) {
			buttonsList.add(actionComment);
		}

		actionPanel.setUpActionButtons(buttonsList.toArray(new ActionButton[0]));
	}

	protected void initGeneralButtons() {
		// These listeners are whatever initListeners has built so far; if it has not run yet, the
		// buttons receive null.
		actionShare = actionPanel.createDefaultActionButton(ActionButton.Type.SHARE, shareClickListener);
		actionFavorite = actionPanel.createDefaultActionButton(ActionButton.Type.FAVORITE, favoriteClickListener);
		actionLike = actionPanel.createDefaultActionButton(ActionButton.Type.LIKE, likeClickListener);
		actionComment = actionPanel.createDefaultActionButton(ActionButton.Type.COMMENT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to the comments tab: each tab's custom view is marked selected only at
				// that position, the tab and page move there, and the comments fragment is asked
				// to show the keyboard.
				GATrackingHelper.trackComment(
						GATrackingHelper.getDetailScreenByController(getController()));
				ViewPager viewPager = getViewPager();
				if (viewPager == null) {
					return;
				}

				if (viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter){
					TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
					int position = adapter.getPositionByTitle(
							getString(R.string.comments).toUpperCase());
					// -1 means the adapter has no tab with the comments title, so nothing changes.
					if (position == -1) {
						return;
					}

					for (int i = 0; i < tabLayout.getTabCount(); i++) {
						tabLayout.getTabAt(i).getCustomView().setSelected(i == position);
					}
					tabLayout.getTabAt(position).select();
					viewPager.setCurrentItem(position);

					Fragment f = adapter.getFragmentByTitle(
							getString(R.string.comments).toUpperCase());
					if (f != null && f instanceof CommentsListFragment) {
						((CommentsListFragment) f).showKeyboard();
					}
				}
			}
		});
	}

	private void initCollapsingEffects(final boolean isToolbarTitlePermanent) {
		// The scrims are cleared because the backdrop view does the fading instead.
		collapsingToolBar.setContentScrim(null);
		collapsingToolBar.setStatusBarScrim(null);

		final View backdrop = collapsingToolBar.findViewById(R.id.fading_backdrop);
		backdrop.setBackgroundColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));

		final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
		// A permanent title is always visible and only changes colour; otherwise it starts fully
		// transparent and fades in once the header collapses.
		if (isToolbarTitlePermanent) {
			toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
		} else {
			toolbarTitle.setAlpha(0.0f);
			toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
		}
		// The toolbar stays transparent while the header is expanded.
		toolbar.setBg(new ColorDrawable(0));
		toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));

		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			boolean isShow = false;
			int scrollRange = -1;

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				int toolBarHeight = toolbar.getMeasuredHeight();
				int appBarHeight = appBarLayout.getMeasuredHeight();

				// alphaF is 255 when the header is fully expanded and 0 when only the toolbar
				// height is left. With an app bar of 400 and a toolbar of 100, offset 0 gives 255
				// and a transparent backdrop, offset -150 gives 127.5 and backdrop alpha
				// 255-128=127, and offset -300 gives 0 and an opaque backdrop.
				float alphaF = ((float) appBarHeight - toolBarHeight + verticalOffset)
						/ ((float) appBarHeight - toolBarHeight) * 0xFF;
				backdrop.getBackground().setAlpha(0xFF - Math.round(alphaF));
				backdrop.setVisibility(View.VISIBLE);

				scrollRange = appBarLayout.getTotalScrollRange();
				// Fully collapsed
				if (scrollRange + verticalOffset == 0) {
					// When collapsed, the toolbar takes the themed action-bar background and
					// navigation icon colour, and isShow records this so the else branch runs once
					// on leaving that state.
					if (isToolbarTitlePermanent) {
						isToolbarTextAppearing = false;
						toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
					} else {
						// This callback keeps firing while the header stays collapsed, so the
						// fade-in starts only on the first such event.
						if (!isToolbarTextAppearing) {
							toolbarTitle.animate().alpha(1f).setDuration(500);
						}
						isToolbarTextAppearing = true;
					}
					toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
					toolbar.setBg(ThemeManager.FACTORY.newActionBarBackground(false));
					isShow = true;
				} else if (isShow) {
					// Leaving the collapsed state restores the transparent toolbar and the panel
					// icon colour, and a non-permanent title fades out in 250 ms, faster than its
					// 500 ms fade-in.
					isToolbarTextAppearing = false;
					if (isToolbarTitlePermanent) {
						toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
					} else {
						toolbarTitle.animate().alpha(0f).setDuration(250);
					}
					toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
					toolbar.setBg(new ColorDrawable(0));
					isShow = false;
				}

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Listeners are created here as well, before their use below, so likeClickListener is
		// non-null even if init() was never called.
		initListeners();

		// Built from the controller name and the guid, so favorite state is stored per item and
		// per controller.
		String favKey = Strings.build("favortie", "_", getController(), "_", getGuid());

		if (actionFavorite != null) {
			actionFavorite.setSelected(prefMan.getBoolean(favKey));
		}

		likeClickListener.getLikesCount();
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only two request codes are handled directly; any other result is queued on
		// ActivityResultBus.
		switch (requestCode) {
			case 140: {
				TwitterHelper.proceedTwitterOperation(requestCode, resultCode, data);
				break;
			}
			case 216: {
				// Sharing resumes only when the stored age_gate value equals passed and the result
				// code is 7.
				if ("passed".equals(prefMan.getString("age_gate"))) {
					if (resultCode == 7)
						shareClickListener.execute();
				}
				break;
			}
			default: {
				ActivityResultBus.getInstance().postQueue(
						new ActivityResultEvent(requestCode, resultCode, data));
				break;
			}
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	protected void hideTabLayout() {
		// Shrinks the app bar by the tab height, for example 300 minus 48 gives 252, then hides
		// the tabs. Both heights come from the declared layout params, so they must be fixed sizes
		// rather than match or wrap constants.
		int tabsHeight = tabLayout.getLayoutParams().height;
		int appBarInitialHeight = appBarLayout.getLayoutParams().height;
		CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, appBarInitialHeight - tabsHeight);
		appBarLayout.setLayoutParams(lp);
		tabLayout.setVisibility(View.GONE);
	}

	protected void showGradient() {
		findViewById(R.id.gradient_layout).setVisibility(View.VISIBLE);
	}

	protected void setBlurredHeaderImage(final String url) {
		// Waits for layout so the app bar's layout params are settled, then removes the listener
		// so the image loads only once.
		ViewTreeObserver viewTreeObserver = appBarLayout.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							final int tabsHeight;
							// With at most one tab the tab strip counts as absent, so the blurred
							// image covers the whole app bar height.
							if (tabLayout.getTabCount() <= 1) {
								tabsHeight = 0;
							} else {
								tabsHeight = tabLayout.getLayoutParams().height;
							}
							final int drawableHeight = appBarLayout.getLayoutParams().height - tabsHeight;

							// The memory cache is skipped and only the transformed result goes to
							// disk; getId returns the URL, so that cached result is keyed by it.
							Glide.with(App.get())
									.load(url)
									.centerCrop()
									.skipMemoryCache(true)
									.diskCacheStrategy(DiskCacheStrategy.RESULT)
									.bitmapTransform(
											new BitmapTransformation(App.get()) {
												@Override
												protected Bitmap transform(BitmapPool bitmapPool,
																		   Bitmap bitmap,
																		   int width, int height) {
													// Blurs to device width by drawableHeight, offset by
													// tabsHeight, using values captured at layout time.
													return GraphicsHelper.blur(App.get(), bitmap, BLUR_RADIUS, Utils.getDeviceWidth(), drawableHeight, 0, tabsHeight);
												}

												@Override
												public String getId() {
													return url;
												}
											}
									)
									.into(new SimpleTarget<GlideDrawable>() {

										@Override
										public void onResourceReady(GlideDrawable resource,
																	GlideAnimation<? super GlideDrawable> glideAnimation) {
											// Dims the blurred image before it becomes the app bar
											// background.
											resource.setAlpha(ALPHA);
											appBarLayout.setBackground(resource);
										}
									});
						}
					});
		}
	}

	public void expandAppbarLayout(boolean expanded) {
		appBarLayout.setExpanded(expanded, true);
	}

	protected void init() {
		initListeners();
	}

	@Override
	public void onLikedSuccess(int likes, boolean isLiked) {
		// The counter is hidden at zero likes: 0 shows no badge, while 3 shows 3.
		if (actionLike != null) {
			actionLike.setCounterValue(String.valueOf(likes));
			actionLike.setSelected(isLiked);
			actionLike.setCounterVisible(likes > 0);
		}
	}

	public abstract String getController();

	private void initListeners() {
		// Each listener is built only while its field is null, so later onStart calls keep the
		// first instances with their guid and controller.
		if (shareClickListener == null) {
			GAScreen gaScreen = GATrackingHelper.getDetailScreenByController(getController());
			shareClickListener = new OnShareClickListener(this,
					getGuid(), getShareType(), gaScreen);
		}
		// User interactions click listeners
		if (favoriteClickListener == null) {
			favoriteClickListener = new OnFavoriteClickListener(this,
					getGuid(), getController(), new OnUserActionFavorite() {
				@Override
				public void onFavoriteSuccess(boolean isFav) {
					actionFavorite.setSelected(isFav);
				}
			});
		}

		if (likeClickListener == null) {
			likeClickListener = new OnLikeClickListener(this,
					getGuid(), getController(), this);
		}
	}

	/**
	 * Like the like counter, the comment badge is hidden when the count is 0.
	 */
	public void updateCommentsCount(int commentsCount) {
		if (actionComment != null) {
			actionComment.setCounterValue(String.valueOf(commentsCount));
			actionComment.setCounterVisible(commentsCount > 0);
		}

	}

	/**
	 * Default share type, which subclasses can override.
	 */
	protected String getShareType() {
		return "app";
	}

	public String getCommentType() {
		return commentType;
	}

	/**
	 * Returns itemId, not the guid field.
	 */
	public String getGuid() {
		return itemId;
	}

	/**
	 * Default item type is 0 unless a subclass overrides it.
	 */
	public int getItemType() {
		return 0;
	}
}
