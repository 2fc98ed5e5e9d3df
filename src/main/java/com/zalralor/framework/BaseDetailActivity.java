/*
 * Detail screens built on this base share a collapsing app-bar header, a tabbed ViewPager and an
 * action panel of share, favorite, like and comment buttons. init() creates the three click
 * listeners before initAppBar builds the panel, because initGeneralButtons hands the buttons
 * whatever listener objects exist at that moment. onStart restores the favorite state from
 * preferences and asks the like listener for counts, and the results come back through the
 * OnUserActionLiked and OnUserActionCommentPost callbacks. An offset listener on the app bar fades
 * the backdrop and recolors the toolbar as it scrolls, while header images load through Glide
 * after the first layout pass.
 */
package com.zalralor.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.StringRes;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.ga.GAAction;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.TwitterHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.useractions.OnFavoriteClickListener;
import com.zalralor.useractions.OnLikeClickListener;
import com.zalralor.useractions.OnShareClickListener;
import com.zalralor.useractions.OnUserActionCommentPost;
import com.zalralor.useractions.OnUserActionFavorite;
import com.zalralor.useractions.OnUserActionLiked;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;

import java.util.ArrayList;

/**
 * Base class for detail screens with a collapsing app bar, tabs and an action panel.
 *
 */
public abstract class BaseDetailActivity extends BaseActivity implements OnUserActionLiked, OnUserActionCommentPost {

	/**
	 * Radius passed to GraphicsHelper.blur for blurred headers; ALPHA is the 0–255 drawable alpha
	 * applied to every loaded header image.
	 */
	public static final int BLUR_RADIUS = 5;
	public static final int ALPHA = 80;

	protected CollapsingToolbarLayout collapsingToolBar;
	protected AppBarLayout appBarLayout;

	protected TextView titleTV;
	protected TextView descriptionTV;
	protected TextView additionalInfoTV;
	protected ActionButton actionLike, actionComment, actionFavorite;
	protected ActionButton actionShare;
	protected ActionPanel actionPanel;
	protected OnShareClickListener shareClickListener;
	protected OnFavoriteClickListener favoriteClickListener;
	protected OnLikeClickListener likeClickListener;
	protected ViewPager viewPager;
	protected TabLayout tabLayout;
	protected View buyButton;
	protected ImageView thumbnailIV;

	protected LinearLayout frameLayout;
	protected RelativeLayout itemDataLayout;
	protected String guid;
	
	/**
	 * Set once the title fade-in has started while collapsed, so repeated offset callbacks at full
	 * collapse do not restart the animation.
	 */
	private boolean isToolbarTextAppearing;

	protected void getDetail() {
		//to be implemented by child classes
	}

	public abstract String getController();

	/**
	 * The listeners must exist before initActionPanel runs, or the action buttons would be created
	 * with null click listeners.
	 */
	@Override
	protected void init() {
		super.init();
		initListeners();
	}

	/**
	 * The counter text is always updated, but it is hidden when likes is zero or negative; with
	 * likes = 0 the counter holds "0" and stays invisible.
	 */
	@Override
	public void onLikedSuccess(int likes, boolean setSelected) {
		if (actionLike != null) {
			actionLike.setCounterValue(likes + "");
			actionLike.setSelected(setSelected);
			actionLike.setCounterVisible(likes > 0);
		}
	}

	/**
	 * The comments tab is found by the upper-cased localized "comments" string, so the adapter
	 * must register that tab under exactly that upper-case title, or nothing is refreshed.
	 */
	@Override
	public void onCommentPostedSuccessfully(String comment) {
		ViewPager viewPager = getViewPager();
		if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
			Fragment fragment = ((TabPagerAdapter) viewPager.getAdapter()).getFragmentByTitle(
					getString(R.string.comments).toUpperCase());
			if (fragment != null && fragment instanceof CommentsListFragment) {
				((CommentsListFragment)fragment).getComments(true, false);
			}
		}
	}

	/**
	 * initToolBar must come first because initCollapsingEffects reads the toolbar, and the layout
	 * must contain the app bar and collapsing toolbar, which are dereferenced without null checks.
	 */
	protected void initAppBar(boolean hasTitle) {
		initToolBar();

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		collapsingToolBar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		itemDataLayout = (RelativeLayout) findViewById(R.id.item_data_layout);
		// TextViews
		thumbnailIV = (ImageView) findViewById(R.id.thumbnail_iv);
		// The thumbnail and the text views are optional in a layout, so each is guarded before
		// use.
		if (thumbnailIV != null) {
			thumbnailIV.setOnClickListener(showPhotoClickListener);
		}
		titleTV = (TextView) findViewById(R.id.news_title);
		descriptionTV = (TextView) findViewById(R.id.news_date);
		additionalInfoTV = (TextView) findViewById(R.id.add_info);
		if (titleTV != null) {
			titleTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_TITLE_COLOR));
			titleTV.setLinkTextColor(ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR));
		}

		if (descriptionTV != null) {
			descriptionTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
		}

		if (additionalInfoTV != null) {
			additionalInfoTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
		}

		frameLayout = (LinearLayout) findViewById(R.id.linear_layout);

		initCollapsingEffects(hasTitle);

		initActionPanel();
	}

	protected void initActionPanel() {
		actionPanel = (ActionPanel) findViewById(R.id.action_panel);
		// initGeneralButtons fills the button fields that setUpActionPanel then reads, so the two
		// must run in this order.
		if (actionPanel != null) {
			initGeneralButtons();
			// beware order is the same one it will be displayed after using setUpActionPanel(...)
			setUpActionPanel();
		}
	}

  /**
   * Lets subclasses add custom font icon views to the toolbar for given type of detail screen
   *
   * @param iconStringResId icon resource id taken from string.xml
   * @param hasTitle true to tint the icon with the action panel icon color
   *
   * @return View of the added toolbar icon that can be used to perform custom actions by its consumer
   */
	protected View addFontIconToToolBar(@StringRes int iconStringResId, boolean hasTitle) {
		View view = ViewBuilder.addFontIconToToolBar(toolbar, iconStringResId);
		if (hasTitle) {
			TextView tv = (TextView) view.findViewById(R.id.icon_toolbar_button);
			tv.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
		}
		// Registering the view in toolbarButtons lets setIconsColor recolor it together with the
		// other icons as the app bar collapses and expands.
		toolbarButtons.add(view);
		return view;
	}

	/**
	 * The display order is share, favorite, like, comment; with sharing off and comments on, the
	 * panel shows favorite, like, comment.
	 */
	protected void setUpActionPanel() {
		ArrayList<ActionButton> buttonLayouts = new ArrayList<ActionButton>();
		if (confMan.isSharingFeatureEnabled()) {
			buttonLayouts.add(actionShare);
		}
		buttonLayouts.add(actionFavorite);
		buttonLayouts.add(actionLike);
		if (confMan.isCommentFeatureEnabled()) {
			buttonLayouts.add(actionComment);
		}
		actionPanel.setUpActionButtons(buttonLayouts.toArray(new ActionButton[] {  }));
	}

	/**
	 * Each button captures the listener field's value at creation time, so replacing a listener
	 * field later does not change an existing button.
	 */
	protected void initGeneralButtons() {
		actionShare = actionPanel.createDefaultActionButton(ActionButton.Type.SHARE, shareClickListener);
		actionFavorite = actionPanel.createDefaultActionButton(ActionButton.Type.FAVORITE, favoriteClickListener);
		actionLike = actionPanel.createDefaultActionButton(ActionButton.Type.LIKE, likeClickListener);
		// A tap on the comment button jumps to the comments tab and opens the keyboard there;
		// nothing happens if no tab has the "comments" title.
		actionComment = actionPanel.createDefaultActionButton(ActionButton.Type.COMMENT, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GATrackingHelper.trackComment(GATrackingHelper.getDetailScreenByController(getController()));
				ViewPager viewPager = getViewPager();
				if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
					int positionByTitle = ((TabPagerAdapter) viewPager.getAdapter()).getPositionByTitle(
							getString(R.string.comments).toUpperCase());
					if (positionByTitle != -1) {
						// Tab custom views are marked selected by hand so that only the comments
						// tab looks selected; every tab is assumed to have a custom view.
						for (int i = 0; i < tabLayout.getTabCount(); i++) {
							tabLayout.getTabAt(i).getCustomView().setSelected(i == positionByTitle);
						}
						tabLayout.getTabAt(positionByTitle).select();
						viewPager.setCurrentItem(positionByTitle);
						Fragment fragment = ((TabPagerAdapter) viewPager.getAdapter()).getFragmentByTitle(
								getString(R.string.comments).toUpperCase());
						if (fragment != null && fragment instanceof CommentsListFragment) {
							((CommentsListFragment)fragment).showKeyboard();
						}
					}
				}
			}
		});
	}

	/**
	 * Both scrims are cleared so the collapsing layout draws no overlay of its own, and the
	 * backdrop opacity is driven only by the offset listener below.
	 */
	private void initCollapsingEffects(final boolean hasTitle) {
		collapsingToolBar.setContentScrim(null);
		collapsingToolBar.setStatusBarScrim(null);

		final View fadingBackdrop = collapsingToolBar.findViewById(R.id.fading_backdrop); //header backdrop
		fadingBackdrop.setBackgroundColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));
		// header text
		final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

		// A title that is shown from the start only changes color on collapse, while a title that
		// starts hidden fades in once the bar is fully collapsed.
		if (hasTitle) {
			toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
		} else {
			// keep it in a hidden state ready for animation
			toolbarTitle.setAlpha(0);
		}

		toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));

		// up button gets recolored together with the other toolbar icons
		final View upBtnsLayout = toolbar.findViewById(R.id.up_button_layout);
		toolbarButtons.add(upBtnsLayout);

		setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));

		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			// isShow records that the collapsed styling is applied, so the revert branch runs once
			// when leaving full collapse instead of on every offset.
			boolean isShow = false;
			int scrollRange = -1;

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

				int toolBarHeight = toolbar.getMeasuredHeight();
				int appBarHeight = appBarLayout.getMeasuredHeight();
				// With an app bar of 600 and a toolbar of 100: offset 0 gives alphaF 255
				// (transparent backdrop), offset -250 gives 127.5, rounded to 128 (backdrop alpha
				// 127), and offset -500 gives 0 (fully opaque backdrop).
				float alphaF = ((float) appBarHeight - toolBarHeight + verticalOffset) / ((float) appBarHeight - toolBarHeight) * 255f;
				fadingBackdrop.getBackground().setAlpha(255 - Math.round(alphaF)); // IMPORTANT: animate header backdrop opacity

				scrollRange = appBarLayout.getTotalScrollRange();
				// verticalOffset runs from 0 when expanded down to minus the total scroll range,
				// so a sum of zero means the bar is fully collapsed.
				if (scrollRange + verticalOffset == 0) { // reached "minHeight"

					if (hasTitle) { // item with title will have a solid bg and black icons when fully scrolled up
						isToolbarTextAppearing = false;
						toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
					} else { // only items w/out title will have a fading text to be shown in the app bar
						if (!isToolbarTextAppearing) {
							toolbarTitle.animate().alpha(1).setDuration(500);
						}
						isToolbarTextAppearing = true;
					}

					setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
					toolbar.setBackground(ThemeManager.FACTORY.newActionBarBackground(false));
					isShow = true;
				} else if (isShow) {
					isToolbarTextAppearing = false;
					if (hasTitle) {
						toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR)); //carefull with this! presupposing bkg color
					} else {
						toolbarTitle.animate().alpha(0).setDuration(250);
					}

					setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
					toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
					isShow = false;
				}

			}
		});

	}

	/**
	 * Only LinearLayout entries whose first child is a TextView are recolored; any other
	 * registered view is skipped silently.
	 */
	private void setIconsColor(int color) {
		for (View v : toolbarButtons) {
			if (v instanceof LinearLayout) {
				View tv = ((LinearLayout) v).getChildAt(0);
				if (tv != null && tv instanceof TextView) {
					((TextView) tv).setTextColor(color);
				}
			}
		}
	}

	/**
	 * The favorite flag is read from preferences under a key built from a fixed prefix, the
	 * controller and the guid; likeClickListener is used unguarded, so init must already have run.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		String favKey = Strings.build("favortie", "_", getController(), "_", getGuid());

		if (actionFavorite != null) {
			actionFavorite.setSelected(prefMan.getBoolean(favKey));
		}

		likeClickListener.getLikesCount();
	}

	/**
	 * Request 140 goes to TwitterHelper, and request 216 repeats the share only when the
	 * "age_gate" preference is "passed" and the result code is 7. Every other result is queued on
	 * ActivityResultBus for fragments to pick up.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 140) {
			TwitterHelper.proceedTwitterOperation(requestCode, resultCode, data);
		} else {
			switch (requestCode) {
			case 216:
				if ("passed".equals(prefMan.getString("age_gate")) && resultCode == 7) {
					shareClickListener.execute();
				}
				break;
			default:
				ActivityResultBus.getInstance().postQueue(new ActivityResultEvent(requestCode, resultCode, data));
				break;
			}
		}
	}
	
	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * The guid is the inherited itemId, which is also what the listeners receive in initListeners.
	 */
	public String getGuid() {
		return itemId;
	}

	public String getCommentType() {
		return commentType;
	}

	protected String getShareType() {
		return "app";
	}

	public int getItemType() {
		return 0;
	}

	/**
	 * Returns null when buyUrl is empty, so callers must check the result before using it.
	 */
	public View setupBuyButton(final String buyUrl, @StringRes int nameResourceId, View.OnClickListener listener) {
		View buyBtn = null;
		if (!Utils.isEmpty(buyUrl)) {
			buyBtn = addTextButtonToToolBar(nameResourceId, true);
			buyBtn.setOnClickListener(listener);
		}
		return buyBtn;
	}

	/**
	 * The click tracks the event, then either shows an offline toast or opens the URL with an
	 * ACTION_VIEW intent flagged NO_HISTORY, which keeps the launched activity out of the back
	 * stack.
	 */
	public View setupBuyButton(final String buyUrl, @StringRes int nameResourceId, final GAAction gaAction) {
		return setupBuyButton(buyUrl, nameResourceId, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GATrackingHelper.trackBuyEvent(gaAction);
				if (!Utils.isNetworkUp()) {
					MoroToast.makeText(R.string.not_available_offline, Toast.LENGTH_SHORT, 215132);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buyUrl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * The subtraction relies on fixed pixel heights in both layout params; with an app bar of 600
	 * and tabs of 100, the new app-bar height is 500.
	 */
	protected void hideTabLayout() {
		int tabsLayoutHeight = tabLayout.getLayoutParams().height;
		int appbarHeight = appBarLayout.getLayoutParams().height;
		appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appbarHeight - tabsLayoutHeight));
		tabLayout.setVisibility(View.GONE);
	}

	protected void showGradient() {
		findViewById(R.id.gradient_layout).setVisibility(View.VISIBLE);
	}

	protected void setHeaderImage(String url) {
		setStyledHeaderImage(url, false);
	}

	protected void setBlurredHeaderImage(String url) {
		setStyledHeaderImage(url, true);
	}

	/**
	 * The load waits for a global layout so that layout heights are final, and the listener
	 * removes itself so the load happens once. If the observer is no longer alive, no image is
	 * loaded.
	 */
	private void setStyledHeaderImage(final String url, final boolean blur) {
		final ViewTreeObserver vto = appBarLayout.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					final int appbarH = appBarLayout.getLayoutParams().height;
					// The tab height only counts when there is more than one tab; with an app bar
					// of 600 and two 100-high tabs, drawableH is 500, and with a single tab it
					// stays 600.
					final int tabsH = tabLayout.getTabCount() > 1 ? tabLayout.getLayoutParams().height : 0;
					final int drawableH = appbarH - tabsH;
					Glide.with(context)
							.load(url)
							.centerCrop()
							.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.RESULT)
							.bitmapTransform(new BitmapTransformation(context) {
								@Override
								protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
									return blur ? GraphicsHelper.blur(context, toTransform, BLUR_RADIUS,
											Utils.getDeviceWidth(), drawableH, 0, tabsH) : toTransform;
								}

								@Override
								public String getId() {
									// The id combines the URL and the blur flag, so blurred and
									// plain versions of the same URL are cached as separate
									// transformed results on disk.
									return url + blur;
								}
							}).into(new SimpleTarget<GlideDrawable>() {
								@Override
								public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
									resource.setAlpha(ALPHA);
									appBarLayout.setBackground(resource);
								}
							});
				}
			});
		}
	}

	public void expandAppbarLayout(boolean expand) {
		appBarLayout.setExpanded(expand, true);
	}

	/**
	 * Each listener is created only if still null, so a subclass can assign its own before init;
	 * the favorite callback assumes the action panel has already created actionFavorite.
	 */
	private void initListeners() {
		if (shareClickListener == null) {
			GAScreen gaScreen = GATrackingHelper.getDetailScreenByController(getController());
			shareClickListener = new OnShareClickListener(this, getGuid(), getShareType(), gaScreen);
		}

		if (favoriteClickListener == null) {
			favoriteClickListener = new OnFavoriteClickListener(this, getGuid(), getController(), new OnUserActionFavorite() {
				@Override
				public void onFavoriteSuccess(boolean isFavorite) {
					actionFavorite.setSelected(isFavorite);
				}
			});
		}

		if (likeClickListener == null) {
			likeClickListener = new OnLikeClickListener(this, getGuid(), getController(), this);
		}
	}

	/**
	 * The counter is hidden when count is zero or below, as in onLikedSuccess.
	 */
	public void updateCommentsCount(int count) {
		if (actionComment != null) {
			actionComment.setCounterValue(count + "");
			actionComment.setCounterVisible(count > 0);
		}
	}

	/**
	 * Opens PhotoViewActivity with the inherited imageUrl and title fields, passing an empty id.
	 */
	private View.OnClickListener showPhotoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, PhotoViewActivity.class);
			intent.putExtra("thumbnail", imageUrl);
			intent.putExtra("id", "");
			intent.putExtra("title", title);
			startActivity(intent);
		}
	};
}
