/*
 * Shows a user's profile page: the signed-in user's own page, or another user's page when the
 * intent carries a different uid. readIntentArgs makes that choice in isSelf, and createTabs reads
 * isSelf, so it must run first. The header (name, avatar, follow and fan counts, verified icon) is
 * filled from a User. For another user that User comes from UserInfoLoader through onDataLoaded;
 * for the own page it comes from UserManager through onAccountStatusChanged. A row of numbered tab
 * items swaps one cached list fragment into list_container through selectTab. A new avatar comes
 * from a chain of activity results: camera or gallery, an optional system crop, an image editor,
 * then an upload task.
 */
package com.baidu.travel.ui;

import com.baidu.travel.util.WindowControl;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.CategoryListener;
import com.baidu.travel.data.FollowLoader;
import com.baidu.travel.data.LoadResult;
import com.baidu.travel.data.UserInfoLoader;
import com.baidu.travel.fragment.SmallFootPrintFragment;
import com.baidu.travel.fragment.StorePageFragment;
import com.baidu.travel.fragment.TravelAlbumFragment;
import com.baidu.travel.fragment.TravelNoteFragment;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.ContentViewLoader;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.ExternalUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.manager.FavoriteStateListener;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.User;
import com.baidu.travel.model.User.TravelState;
import com.baidu.travel.net.NetworkChecker;
import com.baidu.travel.net.response.PostAvatarResponse;
import com.baidu.travel.receiver.SceneCommentReceiver;
import com.baidu.travel.plugin.plan.fragment.PlanListFragment;
import com.baidu.travel.ui.widget.CircularImageView;
import com.baidu.travel.ui.widget.ScrollRelativeLayout;
import com.baidu.travel.ui.widget.UserTabItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

/**
 * Serves as the click listener for the header buttons, as the CategoryListener that onDataLoaded
 * answers for UserInfoLoader, and as the FavoriteStateListener that onAccountStatusChanged answers
 * for UserManager.
 */
public class UserNewActivity extends BaseActivity implements
		View.OnClickListener, CategoryListener, FavoriteStateListener {

	private ScrollRelativeLayout scrollLayout;
	private TextView nameView;
	private ImageView settingButton;
	private FrameLayout loginContainer;
	private ImageView refreshButton;
	private TextView followCountView;
	private TextView fansCountView;
	private ImageView backgroundView;
	CircularImageView avatarImage;
	private ImageView verifiedIcon;
	private ImageView messageButton;
	private View messageReminder;
	private LinearLayout tabContainer;
	TextView followButton;
	private View avatarView; // 点击更换avatar
	View loadingView;

	/**
	 * Kept in a field so that onKeyDown can cancel an upload that is still running while the
	 * loading view is shown.
	 */
	private AsyncTask<Void, Void, PostAvatarResponse> avatarUploadTask;
	private UserInfoLoader userInfoLoader;
	private FollowLoader followLoader;
	/**
	 * Each tab fragment field stays null until its tab is first selected. A refresh, a failed load
	 * or an account reset releases it and sets it to null, so the next selectTab builds a new one.
	 */
	private SmallFootPrintFragment achievementFragment; // 成就
	private TravelAlbumFragment albumFragment; // 画册
	private RecommendListFragment recommendFragment; // 推荐
	private PlanListFragment planFragment; // 计划
	private TravelNoteFragment notesFragment; // 游记
	private StorePageFragment favoriteFragment; // 收藏

	private SceneCommentReceiver sceneCommentReceiver;
	private PicItemChangeReceiver picItemChangeReceiver;
	private ListChangeReceiver listChangeReceiver;

	/** 被查看的用户ID */
	private String userId = "";

	/** 用户名 */
	private String userName = "";

	/** 是否是本人 */
	boolean isSelf;
	/**
	 * Set false in onPause and set true only at the end of onResume, after any pending tab reloads
	 * have run.
	 */
	boolean isResumed;
	/**
	 * Another user's record, assigned in onDataLoaded (even when the loader returns null).
	 * toggleFollow, onKeyDown and travelState read it.
	 */
	User user;

	/**
	 * Each flag is checked in onResume, which rebuilds the matching tab and clears the flag;
	 * forwardListStat skips a list whose flag is still set.
	 */
	boolean pendingFavoriteReload;
	boolean pendingAlbumReload;
	boolean pendingTab1Reload;
	boolean pendingRecommendReload;

	/**
	 * Stays -1 until the first selectTab. refreshCurrentTab and the refresh*Tab methods compare it
	 * with the tab numbers 1 to 6.
	 */
	private int currentTab = -1;

	/**
	 * Shows the default avatar as a stub while a URL loads, scales to the view exactly and caches
	 * the image on disc.
	 */
	DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_default_avatar)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc().build();
	/**
	 * The URL that bindOtherUser last displayed. bindUser skips redisplaying when the refreshed
	 * URL equals it.
	 */
	String currentAvatarUrl;
	UserManager userManager;

	/** 是否已经触发了刷新请求 */
	private boolean refreshRequested = false;

	View.OnClickListener tabClickListener = new TabClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Does all setup only if setContentViewSafely succeeds; otherwise the activity is left
		// without views or listeners.
		super.onCreate(savedInstanceState);
		if (setContentViewSafely(R.layout.user_new)) {

			// Must come before bindListeners, because createTabs reads isSelf to decide on the
			// favorite tab and the wide layout.
			readIntentArgs();

			findViews();
			bindListeners();

			pendingFavoriteReload = false;
			pendingAlbumReload = false;
			pendingTab1Reload = false;
			pendingRecommendReload = false;
			// Starting from an empty string means the first non-empty avatar URL always counts as
			// changed in bindUser.
			currentAvatarUrl = "";

			// The rest of the startup is handed to ContentViewLoader with a callback that holds
			// this activity.
			ContentViewLoader.load(this, new CreateCallback(this), false);
		}
	}

	/**
	 * 刷新收藏Fragment，当前Tab不是收藏时只清空
	 */
	final void refreshFavoriteTab() {

		// Does nothing if the favorite list was never created. If tab 6 is showing, it swaps in a
		// fresh instance; otherwise it only releases the list, and selectTab recreates it later.
		if (favoriteFragment != null) {
			if (currentTab == 6) {
				favoriteFragment.release();
				favoriteFragment = StorePageFragment.newInstance(userId);
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.replace(R.id.list_container, favoriteFragment);
				ft.commitAllowingStateLoss();
			} else {
				favoriteFragment.release();
				favoriteFragment = null;
			}
		}
	}

	/**
	 * 刷新成就Fragment，当前Tab不是成就时只清空
	 */
	final void refreshAchievementTab() {

		// Same pattern as refreshFavoriteTab for tab 1. The new instance takes the current
		// travelState, so a state that has since loaded reaches the list.
		if (achievementFragment != null) {
			if (currentTab == 1) {
				achievementFragment.release();
				achievementFragment = SmallFootPrintFragment.newInstance(userId, travelState());
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.replace(R.id.list_container, achievementFragment);
				ft.commitAllowingStateLoss();
			} else {
				achievementFragment.release();
				achievementFragment = null;
			}
		}
	}

	/**
	 * Registers three receivers. The picture and list receivers use LocalBroadcastManager with
	 * in-app action strings; sendListChangeBroadcast posts the list action.
	 */
	final void registerReceivers() {

		// 注册评论通知receiver
		sceneCommentReceiver = new SceneCommentListener(this);
		sceneCommentReceiver.register(this);

		// 注册图片条目变化receiver
		IntentFilter picFilter = new IntentFilter(
				"com.baidu.travel.action.user.pic.item.change");

		picItemChangeReceiver = new PicItemChangeReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				picItemChangeReceiver, picFilter);
		
		// 注册列表变化receiver
		IntentFilter listFilter = new IntentFilter(
				"com.baidu.travel.action.user.list.change");
		listChangeReceiver = new ListChangeReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				listChangeReceiver, listFilter);
	}

	/**
	 * The null checks let this run even if registration never happened. onDestroy calls it only
	 * for the own page.
	 */
	private void unregisterReceivers() {
		if (picItemChangeReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					picItemChangeReceiver);
		}
		if (listChangeReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					listChangeReceiver);
		}

		if (sceneCommentReceiver != null) {
			sceneCommentReceiver.unRegister(this);
			sceneCommentReceiver = null;
		}
	}

	/**
	 * 启动Activity
	 * 
	 * @param c
	 *            --Activity
	 * @param uid
	 *            --用户ID
	 * @param name
	 *            --用户名
	 */
	public static void start(Activity c, String uid, String name) {
		// Puts the uid and name under the extras intent_uid and intent_name, which readIntentArgs
		// reads back.
		Intent in = new Intent();
		in.setClass(c, UserNewActivity.class);
		in.putExtra("intent_uid", uid);
		in.putExtra("intent_name", name);
		c.startActivity(in);
	}

	/** 需要返回结果 */
	public static void startForResult(Activity c, String uid, String name,
			int requestCode) {
		// The result arrives when another user's page is closed with Back: onKeyDown returns
		// intent_fans_id and intent_fans_follow with RESULT_CANCELED.
		Intent in = new Intent();
		in.setClass(c, UserNewActivity.class);
		in.putExtra("intent_uid", uid);
		in.putExtra("intent_name", name);
		c.startActivityForResult(in, requestCode);
	}

	void uploadAvatar(Bitmap bitmap) { 

		// The task keeps a reference to this activity and the cropped bitmap; onKeyDown can cancel
		// it through the field.
		avatarUploadTask = new AvatarUploadTask(this, bitmap);
		avatarUploadTask.execute(new Void[0]);
	}

	/**
	 * Used when refreshing the own page. Unlike bindOtherUser, it leaves tab counts alone and does
	 * not update currentAvatarUrl. For example, if currentAvatarUrl is "a", a URL of "a" is
	 * skipped and "b" is displayed, while the field keeps "a". A null user changes nothing.
	 */
	private void bindUser(User user) { 

		if (user != null) {
			setName(user.nickname);
			setFansCount(user.fansCount);
			setFollowCount(user.followCount);

			verifiedIcon.setVisibility(user.isDaren ? View.VISIBLE : View.GONE);

			String url = user.avatarUrl;
			if (!StringUtils.isEmpty(url)) {
				if (!url.equals(currentAvatarUrl)) {
					ImageUtils.displayImage(url, avatarImage, avatarOptions);
				}
			} else {
				avatarImage.setImageDrawable(getResources().getDrawable(
						R.drawable.user_default_avatar));
			}
		}
	}

	/**
	 * 屏宽足够时，每个Tab占屏宽的五分之一
	 * 
	 * @param item
	 */
	private void styleTabItem(UserTabItem item) {
		// Width is a fifth of the screen: a 1080 px screen gives 216 px per tab, so five styled
		// tabs fill the row.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = WindowControl.getScreenWidth(this) / 5;

		item.setLayoutParams(params);
	}

	/** The shown user's travel state, for the achievement tab; null before it is loaded. */
	private TravelState travelState() {
		// The own page reads the account's user from UserManager, another page reads the loaded
		// field; either may still be null.
		User shown = isSelf ? userManager.getUser() : user;
		return shown != null ? shown.travelState : null;
	}

	private void logStat(String cat, String act) {
		// Statistics are sent only from the own page; visits to other users' pages are not counted
		// here.
		if (isSelf) {
			Stats.onEvent(cat, act);
		}
	}

	/**
	 * Fills the header and remembers the avatar URL, then writes each count onto its tab. A null
	 * user leaves the screen unchanged.
	 */
	private void bindOtherUser(User user) { 

		if (user != null) {
			setName(user.nickname);
			verifiedIcon.setVisibility(user.isDaren ? View.VISIBLE : View.GONE);
			setFansCount(user.fansCount);
			setFollowCount(user.followCount);

			String url = user.avatarUrl;
			if (!StringUtils.isEmpty(url)) {
				ImageUtils.displayImage(url, avatarImage, avatarOptions);
				currentAvatarUrl = url;
			} else {
				avatarImage.setImageDrawable(getResources().getDrawable(
						R.drawable.user_default_avatar));
			}

			// Tab 6 exists only on the own page, so for other users findTabItem(6) returns null
			// and the favorite count is skipped.
			UserTabItem userTabItem;

			userTabItem = findTabItem(1);
			if (userTabItem != null) {
				userTabItem.setCount(user.sceneCount);
			}

			userTabItem = findTabItem(2);
			if (userTabItem != null) {
				userTabItem.setCount(user.planCount);
			}

			userTabItem = findTabItem(3);
			if (userTabItem != null) {
				userTabItem.setCount(user.pictureAlbumCount);
			}

			userTabItem = findTabItem(4);
			if (userTabItem != null) {
				userTabItem.setCount(user.notesCount);
			}

			userTabItem = findTabItem(5);
			if (userTabItem != null) {
				userTabItem.setCount(user.recommendCount);
			}

			userTabItem = findTabItem(6);
			if (userTabItem != null) {
				userTabItem.setCount(user.favoriteCount);
			} 
		}
	}

	/**
	 * 延迟1秒后在主线程执行
	 * 
	 * @param sceneId
	 * @param type
	 * @param placeId
	 */
	public static void postDelayedStat(String sceneId, String type,
			String placeId) {
		// Posts to the main looper, so it can be called from any thread; the runnable runs after
		// 1000 ms.
		new Handler(Looper.getMainLooper()).postDelayed(
				new DelayedStatRunnable(sceneId, type, placeId), 1000);
	}

	private void showLogin(boolean visible) {
		// Showing always commits a new login fragment into the container; hiding removes the
		// container's child views as well.
		loginContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) { 
			UserLoginFragment loginFragment = UserLoginFragment.newInstance(false);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.login, loginFragment);
			fragmentTransaction.commitAllowingStateLoss(); 
		} else {
			loginContainer.removeAllViews(); 
		}
	}

	/**
	 * 显示或隐藏加载框
	 * 
	 * @param visible
	 *            --加载框
	 */
	void setLoadingVisible(boolean visible) {
		loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setName(String name) {
		// Clearing first means an empty or null name leaves the view blank instead of keeping the
		// previous name.
		nameView.setText("");
		if (!StringUtils.isEmpty(name)) {
			nameView.setText(name);
		} else {
			if (!isSelf) { 
			}
		}
	}

	/**
	 * Shows the button in either state: followed shows only text, not followed adds the plus
	 * drawable with its padding. The padding is set after the drawables, and the click listener is
	 * attached on every call.
	 */
	void bindFollowButton(boolean relation) { 

		followButton.setVisibility(View.VISIBLE);

		int paddingLeft = (int) getResources().getDimension(
				R.dimen.user_follow_padding_left);
		int paddingRight = (int) getResources().getDimension(
				R.dimen.user_follow_padding_right);

		if (relation) {
			followButton.setText(R.string.userinfo_button_followed);
			followButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);

		} else {
			followButton.setText(R.string.userinfo_button_follow);
			followButton.setCompoundDrawablePadding((int) getResources()
					.getDimension(R.dimen.user_follow_draw_padding));
			followButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.user_follow_add), null, null, null);
		}

		followButton.setPadding(paddingLeft, 0, paddingRight, 0);
		followButton.setOnClickListener(followClickListener);
	}

	// 裁剪照片
	private boolean cropImage(String path) {
		boolean ret = false;
		try {
			// 弹出图片裁剪框
			Intent originalIntent = new Intent("com.android.camera.action.CROP");
			originalIntent.setType("image/*");

			// get intent filters
			List<ResolveInfo> list = this.getPackageManager()
					.queryIntentActivities(originalIntent, 0);

			// No activity handles the crop action, so it returns false without a toast and the
			// caller falls back to compressing.
			if (list == null || list.size() == 0) { 
				return ret;

			}

			// Pins the intent to the first matching activity, so no chooser is shown.
			originalIntent.setComponent(new ComponentName(
					list.get(0).activityInfo.packageName, list.get(0).activityInfo.name));

			originalIntent.setData(Uri.fromFile(new File(path))); 

			// Asks for a square 200 by 200 crop returned as data. The result comes back under
			// request 103.
			originalIntent.putExtra("crop", "true");
			originalIntent.putExtra("outputX", 200);
			originalIntent.putExtra("outputY", 200);
			originalIntent.putExtra("aspectX", 1);
			originalIntent.putExtra("aspectY", 1);
			originalIntent.putExtra("return-data", true);

			startActivityForResult(originalIntent, 103);

			ret = true;

		} catch (ActivityNotFoundException ex) { 
			DialogUtils.showToast(getString(R.string.image_crop_error));
		}

		return ret;
	}

	/**
	 * Opens the editor on the cropped image at the same 200 by 200 size. Its output path comes
	 * back under request 102 as Output_Target.
	 */
	final void openImageEditor(String sourcePath) { 
		Bundle data = new Bundle();
		data.putString("Intent_Image_Source", sourcePath);
		data.putInt("Intent_Image_Width", 200);
		data.putInt("Intent_Image_Height", 200);

		Intent intent = new Intent();
		intent.putExtras(data);
		intent.setClass(this, ImageEditActivity.class);
		startActivityForResult(intent, 102);
	}

	/**
	 * Negatives are shown as 0 and anything from 1000 up as "999+": -3 gives "0", 999 gives "999",
	 * 1000 gives "999+".
	 */
	private void setFansCount(int no) {
		if (fansCountView != null) {
			if (no < 0) {
				no = 0;
			}
			if (no < 1000) {
				fansCountView.setText(String.valueOf(no));

			} else {
				fansCountView.setText("999+");
			}
		}
	}

	/**
	 * Updates only the album, notes and achievement lists; the other fragments keep the uid they
	 * were built with.
	 */
	private void updateListsUserId(String newUserId) {

		// 修改uid
		if (albumFragment != null) {
			albumFragment.setUserId(newUserId);
		}

		if (notesFragment != null) {
			notesFragment.setUserId(newUserId);
		}

		if (achievementFragment != null) {
			achievementFragment.setUserId(newUserId);
		}
	}

	/**
	 * Like postDelayedStat, a static helper that runs the runnable on the main looper after 1000
	 * ms.
	 */
	public static void postDelayedRefresh() {
		new Handler(Looper.getMainLooper()).postDelayed(
				new DelayedRefreshRunnable(), 1000);
	}

	private void setFollowCount(int no) {
		if (followCountView != null) {
			if (no < 0) {
				no = 0;
			}
			if (no < 1000) {
				followCountView.setText(String.valueOf(no));

			} else {
				followCountView.setText("999+");
			}
		}
	}

	/**
	 * Looks tabs up by tag. The int is boxed, so it matches only a tag equal to that Integer; a
	 * missing container or tag gives null.
	 */
	private UserTabItem findTabItem(int type) {
		return tabContainer == null ? null : (UserTabItem) tabContainer
				.findViewWithTag(type);
	}

	public static void postDelayedReload() {
		new Handler(Looper.getMainLooper()).postDelayed(
				new DelayedReloadRunnable(), 1000);
	}

	/**
	 * Returns a value from 0 to max - 1; for max 2 that is 0 or 1, and any max below 1 gives 0.
	 */
	private int randomIndex(int max) {
		if (max < 1) {
			return 0;
		}
		return (int) (max * Math.random());
	}

	/**
	 * Same 1000 ms main-looper delay as the other static post helpers.
	 */
	public static void postDelayedSync() {
		new Handler(Looper.getMainLooper()).postDelayed(
				new DelayedSyncRunnable(), 1000);
	}

	private void findViews() {
		scrollLayout = (ScrollRelativeLayout) findViewById(R.id.content);
		nameView = (TextView) findViewById(R.id.name);
		followButton = (TextView) findViewById(R.id.title_btn);
		settingButton = (ImageView) findViewById(R.id.setting);
		loginContainer = (FrameLayout) findViewById(R.id.login);
		refreshButton = (ImageView) findViewById(R.id.refresh);
		followCountView = (TextView) findViewById(R.id.follow);
		fansCountView = (TextView) findViewById(R.id.fans);
		backgroundView = (ImageView) findViewById(R.id.background);
		avatarView = findViewById(R.id.avatar);
		avatarImage = (CircularImageView) findViewById(R.id.imgUserInfoAvatar);
		verifiedIcon = (ImageView) findViewById(R.id.imgUserInfoVerified);
		messageButton = (ImageView) findViewById(R.id.message);
		messageReminder = findViewById(R.id.message_reminder);
		loadingView = findViewById(R.id.loading);
		tabContainer = (LinearLayout) findViewById(R.id.tab_container);
	}

	/**
	 * Updates the tab highlight and resets the scroll layout before choosing a fragment. An
	 * unknown index still moves the highlight and currentTab, but the transaction is never
	 * committed.
	 */
	final void selectTab(int index) {

		updateTabSelection(index);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		scrollLayout.resetViewState();

		switch (index) {
		case 4:

			// A cached list is reused unless its last load failed while the network is now up;
			// then it is released and rebuilt, so a failed list retries on reselection.
			if (notesFragment != null) {
				if (notesFragment.isGetDataFail() && NetworkChecker.isNetworkAvailable(this)) {
					// 重新加载
					notesFragment.release();
					notesFragment = null;
				}
			}

			if (notesFragment == null) {
				notesFragment = TravelNoteFragment.getInstance(this, userId, isSelf);
			}
			ft.replace(R.id.list_container, notesFragment);
			ft.commitAllowingStateLoss();
			logStat("V2_user", "个人中心游记TAB点击量");

			break;
		case 2:

			if (planFragment != null) {
				if (planFragment.isLoadFailed() && NetworkChecker.isNetworkAvailable(this)) {
					// 重新加载
					planFragment.release();
					planFragment = null;
				}
			}

			if (planFragment == null) {
				// Own plans and another user's plans use different list types for the same uid.
				planFragment = PlanListFragment.newInstance(this,
						isSelf ? PlanListFragment.TYPE_MY_PLAN : PlanListFragment.TYPE_OTHER_PLAN, userId);
			}
			ft.replace(R.id.list_container, planFragment);
			ft.commitAllowingStateLoss();
			logStat("V2_user", "个人中心计划TAB点击量");

			break;
		case 1: 

			if (achievementFragment != null) {
				if (achievementFragment.isLoadFailed() && NetworkChecker.isNetworkAvailable(this)) {

					achievementFragment.release();
					achievementFragment = null;
				}
			}

			// travelState may still be null if the user has not loaded yet; the fragment receives
			// it as is.
			if (achievementFragment == null) {
				achievementFragment = SmallFootPrintFragment.newInstance(userId, travelState());
			}

			ft.replace(R.id.list_container, achievementFragment);
			ft.commitAllowingStateLoss();

			logStat("V2_user", "个人中心成就TAB点击量");

			break;

		case 3:
			if (albumFragment != null) {
				if (albumFragment.isLoadFailed() && NetworkChecker.isNetworkAvailable(this)) {
					// 重新加载
					albumFragment.release();
					albumFragment = null;
				}
			}

			if (albumFragment == null) {
				albumFragment = TravelAlbumFragment.newInstance(this, userId, isSelf);
			}
			ft.replace(R.id.list_container, albumFragment);
			ft.commitAllowingStateLoss();
			logStat("V2_user", "个人中心画册TAB点击量");
			break;
		case 6:

			if (favoriteFragment != null) {
				if (favoriteFragment.isLoadFailed() && NetworkChecker.isNetworkAvailable(this)) {
					// 重新加载
					favoriteFragment.release();
					favoriteFragment = null;
				}
			}

			if (favoriteFragment == null) {
				favoriteFragment = StorePageFragment.newInstance(userId);
			}
			ft.replace(R.id.list_container, favoriteFragment);
			ft.commitAllowingStateLoss();
			logStat("V2_user", "个人中心收藏TAB点击量");
			break;
		case 5:

			if (recommendFragment != null) {
				if (recommendFragment.isLoadFailed() && NetworkChecker.isNetworkAvailable(this)) {
					// 重新加载
					recommendFragment.release();
					recommendFragment = null;
				}
			}

			if (recommendFragment == null) {
				recommendFragment = RecommendListFragment
						.newInstance(this, userId, isSelf);
			}
			ft.replace(R.id.list_container, recommendFragment);
			ft.commitAllowingStateLoss();

			logStat("V2_user", "个人中心推荐TAB点击量");

			break;
		default:
			break;
		}
	}

	/**
	 * 请求刷新
	 */
	private void requestRefresh() { 
		// The flag blocks repeated refreshUserInfo calls until onAccountStatusChanged answers and
		// clears it. It also routes that answer to a rebind instead of a full reset.
		if (!refreshRequested) {
			refreshRequested = true;
			userManager.refreshUserInfo();
		}
	}

	/**
	 * Removes the highlight from the previous tab before moving currentTab, so at most one tab
	 * built here stays selected.
	 */
	private void updateTabSelection(int index) {
		UserTabItem item = findTabItem(currentTab);
		if (item != null) {
			item.setSelected(false);
		}

		currentTab = index;

		item = findTabItem(index);
		if (item != null) {
			item.setSelected(true);
		}
	}

	/**
	 * Path for another user's page. The follow button stays hidden until onDataLoaded calls
	 * bindFollowButton, and the intent's name is shown until the real nickname arrives.
	 */
	final void loadUserInfo() {
		followButton.setVisibility(View.GONE);

		nameView.setText(userName);
		userInfoLoader = new UserInfoLoader(this, userId);

		// The loading view stays visible until onDataLoaded hides it, on success or failure.
		setLoadingVisible(true);
		userInfoLoader.load();
		userInfoLoader.addListener(this);

		// Clicks tab 1 through its listener, so the achievement list opens by default while the
		// user info loads.
		UserTabItem item = findTabItem(1);
		if (item != null) {
			item.performClick();
		}
	}

	final void handleAvatarChoice(int which) {
		// The index follows the item order of the avatar dialog built in onClick: 0 for the camera
		// item and 1 for the gallery item.
		switch (which) {
		case 0:
			// 拍照
			ExternalUtils.callCamera(this, 100);
			break;
		case 1:
			// 从相册选取
			pickImageFromGallery();
			break;
		default:
			break;
		}
	}

	/**
	 * Path for the own page, run again after every account change that reaches the reset branch of
	 * onAccountStatusChanged.
	 */
	final void refreshForLogin() {

		followButton.setVisibility(View.GONE);
		settingButton.setVisibility(View.VISIBLE);
		settingButton.setOnClickListener(this);
		refreshButton.setVisibility(View.GONE);

		if (userManager.isLoggedIn()) {
			setLoadingVisible(false);
			messageButton.setOnClickListener(this);
			messageButton.setVisibility(View.VISIBLE);
			avatarView.setOnClickListener(this);

			scrollLayout.setVisibility(View.VISIBLE);
			loginContainer.setVisibility(View.GONE);

			User user = userManager.getUser();
			// The own page now uses the real account id, so the follow and fan lists and new tab
			// fragments query that id instead of "".
			userId = user != null ? user.id : "";
			bindOtherUser(user);

			UserTabItem item = findTabItem(1);
			if (item != null) {
				item.performClick();
			}

			// The refresh button appears only after the header and first tab are set up; it stays
			// hidden when logged out.
			refreshButton.setVisibility(View.VISIBLE); 
		} else {
			int state = userManager.getLoginState();

			nameView.setText(R.string.app_title_me);
			messageButton.setVisibility(View.INVISIBLE); // 隐藏message

			// 未登录状态或者登录中
			if (state == 0) {
				setLoadingVisible(false);
				scrollLayout.setVisibility(View.GONE);
				showLogin(true);
			}
		}
	}

	/**
	 * 修改消息提醒
	 * 
	 * @param count
	 *            --大于0时显示
	 */
	private void setMessageReminder(int count) {
		// Shows the dot for any positive count and hides it for zero or negative counts.
		if (messageReminder != null) {
			if (count <= 0) {
				messageReminder.setVisibility(View.GONE);
			} else {
				messageReminder.setVisibility(View.VISIBLE);
			}
		}
	}

	private void bindListeners() {
		// Tabs are built here, so readIntentArgs must already have set isSelf.
		createTabs();
		refreshButton.setOnClickListener(this);

		fansCountView.setOnClickListener(this);
		followCountView.setOnClickListener(this);
	}

	/**
	 * Uses the application instance, not an activity, so it can be called from anywhere. Only the
	 * own page registers a receiver for this action.
	 */
	static void sendListChangeBroadcast(int changeType) {
		final Intent intent = new Intent();
		intent.setAction("com.baidu.travel.action.user.list.change");
		intent.putExtra("key_type", changeType);
		LocalBroadcastManager.getInstance(BaiduTravelApp.getInstance()).sendBroadcast(
				intent);
	}

	private void createTabs() {
		// Only another user's page on a wide screen gets fixed fifth-width tabs; the own page
		// keeps the tab items' default sizing.
		boolean isScreenWide = !isSelf ? isWideScreen() : false;

		// 成就
		final UserTabItem tab1 = new UserTabItem(this, 1);
		tab1.setOnClickListener(tabClickListener);
		if (isScreenWide) {
			styleTabItem(tab1);
		}
		tabContainer.addView(tab1);

		// 计划
		final UserTabItem tab2 = new UserTabItem(this, 2);
		tab2.setOnClickListener(tabClickListener);
		if (isScreenWide) {
			styleTabItem(tab2);
		}
		tabContainer.addView(tab2);

		// 画册
		final UserTabItem tab3 = new UserTabItem(this, 3);
		tab3.setOnClickListener(tabClickListener);
		if (isScreenWide) {
			styleTabItem(tab3);
		}
		tabContainer.addView(tab3);

		// 游记
		final UserTabItem tab4 = new UserTabItem(this, 4);
		tab4.setOnClickListener(tabClickListener);
		if (isScreenWide) {
			styleTabItem(tab4);
		}
		tabContainer.addView(tab4);

		// 推荐
		final UserTabItem tab5 = new UserTabItem(this, 5);
		tab5.setOnClickListener(tabClickListener);
		if (isScreenWide) {
			styleTabItem(tab5);
		}
		tabContainer.addView(tab5);

		// 收藏，仅本人可见
		if (isSelf) {
			// Added only for the own page and never width-styled.
			final UserTabItem tab6 = new UserTabItem(this, 6);
			tab6.setOnClickListener(tabClickListener);
			tabContainer.addView(tab6);
		}
	}

	private boolean isWideScreen() {
		// Wide means wider than five default tab widths: with user_tab_w at 200 px, the screen
		// must exceed 1000 px.
		return WindowControl.getScreenWidth(this) > (int) getResources().getDimension(
				R.dimen.user_tab_w) * 5;
	}

	/**
	 * Runs on every onResume, so the header background can change between visits.
	 */
	private void loadBackground() {
		int[] bmpIds = new int[] { R.drawable.user_top_bg_1,
				R.drawable.user_top_bg_2 };

		int index = randomIndex(bmpIds.length);
		if (backgroundView != null) {
			// A failed or out-of-memory decode is only logged, and the view keeps its previous
			// image.
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inDither = false; // Disable Dithering mode
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888; // Set default
																	// decode
																	// color
																	// format
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						bmpIds[index], opts);
				backgroundView.setImageBitmap(bmp);
			} catch (OutOfMemoryError error) { 
				error.printStackTrace();
			} catch (Exception error) { 
				error.printStackTrace();
			}
		}
	}

	private void readIntentArgs() {
		// 读取用户id
		Intent it = this.getIntent();
		if (it != null) {
			userId = it.getStringExtra("intent_uid");
			userName = it.getStringExtra("intent_name");
		}

		// A missing uid or the signed-in uid both mean the own page; userId is then reset to ""
		// until refreshForLogin puts in the account id.
		if (StringUtils.isEmpty(userId)
				|| userId.equals(UserManager.getUid((Context) this))) {
			userId = ""; // 重要
			isSelf = true;
		} else {
			isSelf = false;
		}

		// userManager is first assigned here, so code that calls it must run after readIntentArgs.
		userManager = UserManager.getInstance(getApplicationContext());
	}

	/**
	 * For the current tab, a list that is still loading gets a toast and the method stops.
	 * Otherwise the list is released and the tab is clicked again, so selectTab builds a fresh
	 * one. With currentTab at -1, no tab is found and nothing happens.
	 */
	private void refreshCurrentTab() {
		switch (currentTab) {
		case 4:
			if (notesFragment != null) {
				if (notesFragment.isLoading()) {
					// 显示载入
					showToast(getString(R.string.user_list_loading));
					return;
				} else {
					notesFragment.release();
					notesFragment = null;
				}
			}
			break;
		case 2:
			if (planFragment != null) {
				if (planFragment.isLoading()) {
					showToast(getString(R.string.user_list_loading));
					return;
				} else {
					planFragment.release();
					planFragment = null;
				}
			}
			break;
		case 1:
			if (achievementFragment != null) {
				if (achievementFragment.isLoading()) {
					showToast(getString(R.string.user_list_loading));
					return;
				} else {
					achievementFragment.release();
					achievementFragment = null;
				}
			}
			break;
		case 3:
			if (albumFragment != null) {
				if (albumFragment.isLoading()) {
					showToast(getString(R.string.user_list_loading));
					return;
				} else {
					albumFragment.release();
					albumFragment = null;
				}
			}

			break;
		case 6:
			if (favoriteFragment != null) {
				if (favoriteFragment.isLoading()) {
					showToast(getString(R.string.user_list_loading));
					return;
				} else {
					favoriteFragment.release();
					favoriteFragment = null;
				}
			}
			break;
		case 5:
			if (recommendFragment != null) {
				if (recommendFragment.isLoading()) {
					// 显示载入
					showToast(getString(R.string.user_list_loading));
					return;
				} else {
					recommendFragment.release();
					recommendFragment = null;
				}
			}
			break;
		default:
			break;
		}

		final UserTabItem tabItem = findTabItem(currentTab);
		if (tabItem != null) {
			tabItem.performClick();
		}
	} 

	/**
	 * 从相册选取图片
	 */
	private void pickImageFromGallery() {
		// Uses request 101. If no picker app exists, the exception is only logged and nothing else
		// happens.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(intent, 101);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空所有Fragments
	 */
	private void clearFragments() {
		// Releases all six tab lists, zeroes their badges and empties list_container. currentTab
		// is left unchanged.
		if (albumFragment != null) {
			albumFragment.release();
			albumFragment = null;
		}
		if (planFragment != null) {
			planFragment.release();
			planFragment = null;
		}
		if (notesFragment != null) {
			notesFragment.release();
			notesFragment = null;
		}
		if (recommendFragment != null) {
			recommendFragment.release();
			recommendFragment = null;
		}
		if (favoriteFragment != null) {
			favoriteFragment.release();
			favoriteFragment = null;
		}
		if (achievementFragment != null) {
			achievementFragment.release();
			achievementFragment = null;
		}

		// 重置所有角标
		setTabBadge(6, 0);
		setTabBadge(4, 0);
		setTabBadge(3, 0);
		setTabBadge(2, 0);
		setTabBadge(5, 0);
		setTabBadge(1, 0);

		// 清空列表
		FrameLayout table = (FrameLayout) findViewById(R.id.list_container);
		if (table != null) {
			table.removeAllViews();
		}
	}

	final void toggleFollow() {

		// The loader is built once, with the loaded user's id, and reused. The listener is added
		// again on every call.
		if (followLoader == null) {
			// 创建FollowLoader
			followLoader = new FollowLoader(this, user.id, true);
		}

		followLoader.addListener(userDataListener);

		// The loading view stays up until a callback hides it; a key press also hides it through
		// onKeyDown.
		setLoadingVisible(true);
		followLoader.load();
	}

	CategoryListener userDataListener = new UserDataCallback(this);

	// 确认取消关注
	final void showUnfollowConfirm() {
		DialogUtils
				.getQueryDialog(this,
						getString(R.string.fans_verify_cancel_follow),
						new UnfollowConfirmListener(this),
						new UnfollowCancelListener(this)).show();
	}

	/**
	 * 刷新推荐Fragment，当前Tab不是推荐时只清空
	 */
	final void refreshRecommendTab() {

		// Same pattern as refreshFavoriteTab, for tab 5.
		if (recommendFragment != null) {
			if (currentTab == 5) {
				recommendFragment.release();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				recommendFragment = RecommendListFragment.newInstance(this, userId,
						isSelf);
				ft.replace(R.id.list_container, recommendFragment);
				ft.commitAllowingStateLoss();
			} else {
				recommendFragment.release();
				recommendFragment = null;
			}
		}
	}

	/**
	 * 刷新画册Fragment，当前Tab不是画册时只清空
	 */
	final void refreshAlbumTab() {

		// Same pattern as refreshFavoriteTab, for tab 3.
		if (albumFragment != null) {
			if (currentTab == 3) {
				albumFragment.release();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				albumFragment = TravelAlbumFragment.newInstance(this, userId, isSelf);
				ft.replace(R.id.list_container, albumFragment);
				ft.commitAllowingStateLoss();
			} else {
				albumFragment.release();
				albumFragment = null;
			}
		}
	}

	/**
	 * 监听用户消息处理
	 */
	@Override
	public void onAccountStatusChanged(int msgId) {

		// Message ids 3 and 4 only update the reminder dot or the follow count. Any other id
		// rebinds the header if requestRefresh is waiting and the account is logged in. Otherwise
		// it clears every list and rebuilds the page through refreshForLogin.
		if (msgId == 3) {
			setMessageReminder(userManager != null ? userManager.getMessageCount() : 0);
			
		} else if(msgId == 4){
			setFollowCount(userManager.getFollowCount());
			
		} else if (refreshRequested && userManager.isLoggedIn()) {
			bindUser(userManager.getUser());
			refreshRequested = false;

		} else { 
			clearFragments();
			refreshForLogin();
			if(userManager.isLoggedIn()){
				logStat("V2_user", "个人中心登录后PV");
			} else {
				logStat("V2_user", "个人中心未登录PV");
			}
			
		}
	}

	/**
	 * 设置每一TAB标识
	 * 
	 * @param tabId
	 *            --Tab类型
	 * @param value
	 *            --显示的值,小于0按0处理
	 */
	public void setTabBadge(int tabId, int value) {
		// Values at or below zero show "0", values below 9999 show the number, and 9999 or more
		// show user_num_max: -1 gives "0", 9998 gives "9998". A tab that does not exist is
		// skipped.
		UserTabItem tabItem = (UserTabItem) tabContainer.findViewWithTag(tabId);

		if (tabItem != null) {
			if (value <= 0) {
				value = 0;
			}
			if (value < 9999) {
				tabItem.setBadge(String.valueOf(value));
			} else { 
				tabItem.setBadge(getString(R.string.user_num_max));
			}
		}
	}

	/**
	 * 监听请求服务器回来消息处理 根据返回的消息处理状态和TAB显示
	 * 
	 * @param category
	 *            --LoadResult
	 * @param event
	 *            --状态
	 * @param type
	 */
	@Override
	public void onDataLoaded(LoadResult category, int event, int type) {
		// The loading view is hidden for every event. Only event 0 with a non-null result binds
		// the page; any other outcome shows one toast chosen by the current network state.
		setLoadingVisible(false);

		if (event == 0) {
			if ((user = userInfoLoader.getResult()) != null) {
				bindOtherUser(user);
				bindFollowButton(user.relation);
				return;
			}
		}

		if (NetworkChecker.isNetworkAvailable(this)) {
			showToast(getString(R.string.data_error));
		} else {
			showToast(getString(R.string.network_fail));
		}
	}

	/**
	 * 评论消息转发给画册、推荐、收藏列表（该列表等待刷新时跳过）
	 * 
	 * @param poiId
	 * @param poiName
	 * @param cid
	 */
	public void forwardListStat(String poiId, String poiName, String cid) {
		// A list that is waiting for a reload skips the comment, because onResume rebuilds it
		// anyway.
		if (albumFragment != null && !pendingAlbumReload) {
			albumFragment.onSceneComment(poiId, poiName, cid);
		}
		if (recommendFragment != null && !pendingRecommendReload) {
			recommendFragment.onSceneComment(poiId, poiName, cid);
		}
		if (favoriteFragment != null && !pendingFavoriteReload) {
			favoriteFragment.onSceneComment(poiId, poiName, cid);
		}
	}

	protected void setScrollEnabled(boolean enable) {
		scrollLayout.setScrollDown(enable);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) { 
		// Results other than RESULT_OK are ignored. Requests 100 and 101 get a path and try to
		// crop it, 103 opens the editor on the cropped file, and 102 uploads the edited image.
		super.onActivityResult(requestCode, resultCode, result);

		if (resultCode == RESULT_OK) {
			String path;
			switch (requestCode) {
			case 100: 
				path = ExternalUtils.getCameraImagePath(this, result); 
				// If cropping cannot start, the original image goes through AvatarCompressTask
				// instead, so the avatar still changes.
				if (path != null && !cropImage(path)) {
					new AvatarCompressTask(this).execute(path);
				}
				break;
			case 101: 
				path = ExternalUtils.getExternalImagePath(this, result); 
				if (path != null && !cropImage(path)) {
					new AvatarCompressTask(this).execute(path);
				}
				break;
			case 103:
				path = ExternalUtils.getCorppedImagePath(result); 
				if (path != null) {
					openImageEditor(path);
				}
				break;
			case 102:
				Bitmap bitmap = null;
				if (result != null) {
					String targetPath = result
							.getStringExtra("Output_Target");
					if (resultCode == RESULT_OK) {
						bitmap = ImageUtils.createBitmap(targetPath);
					}
					// The editor's temporary output is deleted once decoded; a SecurityException
					// is logged and the upload still proceeds.
					try {
						(new File(targetPath)).delete();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
				// A missing result or a bitmap that fails to decode ends the chain with an error
				// toast.
				if (bitmap != null) {
					uploadAvatar(bitmap);
				} else {
					showToast(getString(R.string.compose_pic_error));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.message:{
			Intent intent = new Intent(this, MessageActivity.class);
			startActivity(intent);
			logStat("V2_user", "消息按钮点击量");
			break;
		}
		case R.id.setting: {
			openActivity(SettingsActivity.class, null);
			logStat("V2_user", "设置按钮点击量");
			break;
		}
		case R.id.avatar: {
			// 上传头像
			String[] items = new String[] {
					getString(R.string.compose_pic_camera),
					getString(R.string.compose_pic_gallery) };

			// The dialog listener receives the index of the chosen item, which handleAvatarChoice
			// maps to the camera or the gallery.
			DialogUtils.getMenuDialog(this,
					getString(R.string.userinfo_pic_dialog_title), items,
					new AvatarPickDialogListener(this)).show();
			break;
		}
		case R.id.refresh: {
			// Refreshes the header through UserManager and, separately, rebuilds the current tab's
			// list.
			requestRefresh();
			refreshCurrentTab();
			break;
		}
		case R.id.follow: {
			// userId is "" on the own page until refreshForLogin replaces it with the account id.
			FansActivity.startFollowList(UserNewActivity.this, userId);
			Stats.onEvent("V2_stat_others", "【个人页】我关注按钮点击次数");
			break;
		}
		case R.id.fans: {
			FansActivity.startFansList(UserNewActivity.this, userId);
			Stats.onEvent("V2_stat_others", "【个人页】我的粉丝按钮点击次数");
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Attached to the follow button by bindFollowButton each time the relation is bound.
	 */
	View.OnClickListener followClickListener = new FollowClickListener(this);

	FollowLoader unfollowLoader = null;
	/**
	 * A separate callback from userDataListener, used for follow results.
	 */
	CategoryListener followResultListener = new FollowResultCallback(this);
	
	@Override
	protected void onDestroy() {
		
		// The listener and receiver cleanup applies only to the own page.
		if(isSelf && userManager != null){
			userManager.removeListener((FavoriteStateListener)this);
		}

		if (userInfoLoader != null) {
			userInfoLoader.removeListener(this);
		}

		// Only the recommend and favorite lists are released here.
		if (recommendFragment != null) {
			recommendFragment.release();
		}

		if (favoriteFragment != null) {
			favoriteFragment.release();
		}

		if (isSelf) {
			unregisterReceivers();
		}

		super.onDestroy();

		ActivityStats.onActivityDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// 加载中时按键先关闭加载框并取消头像上传
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
			
			if(avatarUploadTask != null){
				avatarUploadTask.cancel(true);
				avatarUploadTask = null;
			} 
			return true;
		} else if (!isSelf && keyCode == KeyEvent.KEYCODE_BACK && user != null) {
			Intent intent = new Intent();
			intent.putExtra("intent_fans_id", userId);
			intent.putExtra("intent_fans_follow", user.relation);
			setResult(RESULT_CANCELED, intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The background is decoded again on every resume before any pending reloads run.
		loadBackground();

		if (userManager != null && isSelf) {
			setMessageReminder(userManager.getMessageCount());
		}

		// Each pending flag is handled once and then cleared, and isResumed turns true only after
		// all of them.
		if (pendingTab1Reload) {
			refreshAchievementTab();
			pendingTab1Reload = false;
		}

		if (pendingAlbumReload) {
			refreshAlbumTab();
			pendingAlbumReload = false;
		}

		if (pendingFavoriteReload) {
			refreshFavoriteTab();
			pendingFavoriteReload = false;
		}

		if (pendingRecommendReload) {
			refreshRecommendTab();
			pendingRecommendReload = false;
		}

		isResumed = true;
		
		// Page views are counted on every resume, split by login state, and only for the own page.
		if(isSelf){
			if(userManager.isLoggedIn()){
				logStat("V2_user", "个人中心登录后PV");
			} else {
				logStat("V2_user", "个人中心未登录PV");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Start and stop are reported in pairs through ActivityStats, and onDestroy reports the
		// destroy.
		ActivityStats.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		ActivityStats.onActivityStop(this);
	}
}
