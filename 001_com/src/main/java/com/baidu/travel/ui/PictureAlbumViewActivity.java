/*
 * Shows one picture album's detail screen and drives its favorite button, its owner header, and
 * its share and add-picture buttons. The album content lives in a fragment tagged "picture_album",
 * and the activity forwards share taps and the add-picture context-menu choices to it. Favorite
 * state is held in favoriteStatus, which stays null until onFavoriteStatusLoaded supplies one. A
 * tap disables the button, shows the loading overlay and may post one of three request types; the
 * matching callback re-enables the button, hides the overlay and redraws it. Account changes
 * reported by UserManager reach onAccountStatusChanged, and that listener is removed in onDestroy.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.R;
import com.baidu.travel.data.CancelFavoriteData;
import com.baidu.travel.data.CheckFavoriteData;
import com.baidu.travel.data.DoFavoriteData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.ContentViewLoader;
import com.baidu.travel.util.ContentViewLoader.ViewShowingListener;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.manager.FavoriteStateListener;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.FavoriteStatus;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 画册详情页
 */
public class PictureAlbumViewActivity extends BaseActivity implements
		OnClickListener, FavoriteStateListener {
	/**
	 * Shared by every instance for the owner avatar: a stub drawable while loading, exact scaling,
	 * corners rounded with radius 6, and caching both in memory and on disc.
	 */
	public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.picture_album_img_user)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(6)).cacheOnDisc()
			.cacheInMemory().build();
	/**
	 * Overlay whose visibility is the loading state: isLoading() reads it, and the add-picture
	 * click is ignored while it is shown.
	 */
	private View loadingView;

	private View shareView;
	View addPictureView;

	private UserManager accountManager;
	private TextView usernameView;
	private ImageView avatarView;

	PictureAlbumDetailFragment albumFragment;

	private View userInfoView;
	/**
	 * True when the album's uid is the signed-in user on a fresh start, or when the restored
	 * bundle says so; showAddPicture does nothing while it is false.
	 */
	private boolean editable = false;

	private DoFavoriteData praiseRequest = null;

	private CancelFavoriteData favoriteRequest = null;
	CheckFavoriteData favoriteStatusRequest = null;

	Button favoriteButton;
	/**
	 * Favorite state of the album, null until onFavoriteStatusLoaded first receives a non-null
	 * value; clicks and two of the callbacks return early while it is null.
	 */
	FavoriteStatus favoriteStatus;

	/**
	 * True from startFavoriteLoading until stopFavoriteLoading; onKeyDown reads it so Back first
	 * dismisses the overlay.
	 */
	private boolean favoriteLoading = false;
	/**
	 * Set by disableFavorite; afterwards showFavoriteButton keeps the button gone instead of
	 * showing it.
	 */
	private boolean favoriteHidden = false;

	private View favoriteGapView;

	public static void start(Context context, PictureAlbumAbstract photoAlbum) {
		start(context, photoAlbum, false);
	}

	/**
	 * Copies the album summary into intent extras. "praised" is "1" when is_praise is "1", else
	 * "2" when is_good is "1", else "-1"; is_praise is checked first, so an album with both set to
	 * "1" gets "1".
	 */
	public static void start(Context context, PictureAlbumAbstract photoAlbum,
			boolean newCreated) {

		String praiseAndFavorite = "-1";
		if (photoAlbum.is_praise != null && "1".equals(photoAlbum.is_praise)) {
			praiseAndFavorite = String.valueOf(1);
		} else if (photoAlbum.is_good != null
				&& "1".equals(photoAlbum.is_good)) {
			praiseAndFavorite = String.valueOf(2);
		}

		context.startActivity(new Intent(context, PictureAlbumViewActivity.class)
				.putExtra("ptid", photoAlbum.ptid)
				.putExtra("title", photoAlbum.title)
				.putExtra("avatar_pic", photoAlbum.avatar_pic)
				.putExtra("cover_pic", photoAlbum.cover_url)
				.putExtra("day", photoAlbum.pic_day_count)
				.putExtra("start", photoAlbum.min_date)
				.putExtra("username", photoAlbum.user_nickname)
				.putExtra("praised", praiseAndFavorite)
				.putExtra("uid", photoAlbum.uid)
				.putExtra("newCreated", newCreated));
	}

	/**
	 * Opens the album from its id alone, so onCreate finds no username, avatar or uid extras; does
	 * nothing for a null context or an empty ptid.
	 */
	public static void startWithPtid(Context context, String ptid) {
		if (context != null && !StringUtils.isEmpty(ptid)) {
			context.startActivity(new Intent(context,
					PictureAlbumViewActivity.class).putExtra("ptid", ptid));
		}
	}

	/**
	 * Asks for the current favorite state of favoriteStatus.id, mapping the boolean to the last
	 * argument as true to 0 and false to 1; the answer arrives in favoriteStatusCallback. Nothing
	 * is sent without a held status and id.
	 */
	private void requestFavorite(boolean favorite) {
		if (favoriteStatus != null && !StringUtils.isEmpty(favoriteStatus.id)) {
			favoriteStatusRequest = new CheckFavoriteData(this, favoriteStatus.id,
					9, favorite ? 0 : 1);
			favoriteStatusRequest.registerDataChangedListener(favoriteStatusCallback);
			favoriteStatusRequest.requestData();
		}
	}

	/**
	 * Answer to praise(): success marks status 1 and shows the favorited look, failure restores
	 * the plain button; either way the button is re-enabled and the overlay hidden.
	 */
	private DataChangedListener praiseCallback = new DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask request, int event_code, int error_code) {
			if (favoriteStatus == null) {
				return;
			}

			favoriteButton.setEnabled(true);
			stopFavoriteLoading();
			if (event_code == LvyouData.DATA_SUCCESS) {
				favoriteStatus.status = 1;
				showFavoritedButton();
			} else {
				showFavoriteButton();
			}
		}
	};

	/**
	 * After re-enabling the button, a successful answer sets the held status and favoriteId, and
	 * the button is re-rendered from the held status.
	 */
	private DataChangedListener favoriteStatusCallback = new DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask request, int event_code, int error_code) {
			favoriteButton.setEnabled(true);
			stopFavoriteLoading();
			if (event_code == LvyouData.DATA_SUCCESS) {
				favoriteStatus.status = favoriteStatusRequest.isFavorite() ? 1 : 0;
				favoriteStatus.favoriteId = favoriteStatusRequest.getFavoriteId();
			}
			// Runs on failure too, so the button is redrawn from whatever status was held before
			// the request.
			onFavoriteStatusLoaded(favoriteStatus);
		}
	};

	/**
	 * Answer to the CancelFavoriteData post: success sets status 0 and shows the plain button,
	 * failure keeps the favorited look.
	 */
	private DataChangedListener favoriteCallback = new DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask request, int event_code, int error_code) {
			if (favoriteStatus == null) {
				return;
			}

			favoriteButton.setEnabled(true);
			stopFavoriteLoading();
			if (event_code == LvyouData.DATA_SUCCESS) {
				favoriteStatus.status = 0;
				showFavoriteButton();
			} else {
				showFavoritedButton();
			}
		}
	};

	/**
	 * The gap between the two buttons shows only when both add-picture and share are visible; for
	 * example, share hidden with add-picture visible gives GONE. It must run after either view
	 * changes, as setEditable and the share show and hide methods do.
	 */
	private void updateGapVisibility() {
		View gap = findViewById(R.id.btn_gap);
		if (addPictureView.getVisibility() == View.VISIBLE
				&& shareView.getVisibility() == View.VISIBLE) {
			gap.setVisibility(View.VISIBLE);
		} else {
			gap.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws the not-yet-favorited look; it returns early while the views are not bound, and while
	 * favoriteHidden is set the button stays gone.
	 */
	final void showFavoriteButton() {
		if (favoriteHidden) {
			favoriteButton.setVisibility(View.GONE);
		}

		if (favoriteButton == null || favoriteGapView == null) {
			return;
		}

		if (!favoriteHidden) {
			favoriteButton.setBackgroundResource(R.drawable.button_favorite);
			favoriteButton.setVisibility(View.VISIBLE);
			favoriteGapView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Draws the favorited look with both the button and its gap visible.
	 */
	final void showFavoritedButton() {
		if (favoriteButton == null || favoriteGapView == null) {
			return;
		}

		favoriteButton.setBackgroundResource(R.drawable.button_favorite_success);
		favoriteButton.setVisibility(View.VISIBLE);
		favoriteGapView.setVisibility(View.VISIBLE);
	}

	/**
	 * Order matters: network check, then login (which ends the click), then disabling the button
	 * and showing loading so a second tap cannot send another request. While no status is held
	 * the click ends before that. Status 1 leads to favorite(), status 0 to praise(), and any
	 * other status sends no request.
	 */
	private void onFavoriteClicked() {

		if (!DialogUtils.checkNetWorkWithToast()) {
			return;
		}

		if (!accountManager.isLoggedIn()) {
			accountManager.login(this);
			return;
		}

		if (favoriteStatus == null) {
			return;
		}

		favoriteButton.setEnabled(false);

		startFavoriteLoading();

		if (favoriteStatus.status == 1) {
			favorite();
		} else if (favoriteStatus.status == 0) {
			praise();
		}
	}

	/**
	 * Posts a DoFavoriteData for the album id, with the result going to praiseCallback; nothing is
	 * sent without a held id.
	 */
	private void praise() {
		if (favoriteStatus != null && !StringUtils.isEmpty(favoriteStatus.id)) {
			praiseRequest = new DoFavoriteData(this, favoriteStatus.id, 9);
			praiseRequest.registerDataChangedListener(praiseCallback);
			praiseRequest.postRequest();
		}
	}

	/**
	 * With a favoriteId in hand the favorite is cancelled through CancelFavoriteData. Without one
	 * the status is re-checked instead, and favoriteStatusCallback redraws the button from the
	 * answer.
	 */
	final void favorite() {
		if (favoriteStatus == null) {
			return;
		}

		if (!StringUtils.isEmpty(favoriteStatus.favoriteId)) {
			favoriteRequest = new CancelFavoriteData(this,
					favoriteStatus.favoriteId, null, 9);
			favoriteRequest.registerDataChangedListener(favoriteCallback);
			favoriteRequest.postRequest();
		} else {
			requestFavorite(false);
		}
	}

	private void startFavoriteLoading() {
		favoriteLoading = true;
		showLoading();
	}

	final void stopFavoriteLoading() {
		favoriteLoading = false;
		hideLoading();
	}

	/**
	 * Reacts to UserManager state codes: 1 disables the button and shows loading, 2 re-checks
	 * favorite status through requestFavorite(true), and 0 clears loading and shows the plain
	 * button. Other codes are ignored.
	 */
	@Override
	public void onAccountStatusChanged(int state) {
		if (state == 1) {
			favoriteButton.setEnabled(false);
			startFavoriteLoading();
		} else if (state == 2) {
			requestFavorite(true);
		} else if (state == 0) {
			stopFavoriteLoading();

			favoriteButton.setEnabled(true);
			showFavoriteButton();
		}
	}

	/**
	 * Adopts the given status only if none is held, yet always draws from the argument. Status 1
	 * with a favoriteId shows the favorited look, 0 or 3 shows the plain button, and anything
	 * else, such as 1 without a favoriteId, leaves the button as it is.
	 */
	public void onFavoriteStatusLoaded(FavoriteStatus status) {
		if (status != null) {

			if (favoriteStatus == null) {
				favoriteStatus = status;
			}

			if (status.status == 1
					&& !StringUtils.isEmpty(status.favoriteId)) {
				showFavoritedButton();
			} else if (status.status == 0
					|| status.status == 3) {
				showFavoriteButton();
			}

		}
	}

	/**
	 * An empty name or avatar URL leaves the layout's defaults. The uid is always stored as the
	 * header's tag, even when null, so onClick can route a tap to the right profile.
	 */
	public void setUserInfo(String username, String avatarUrl, String uid) {
		if (!TextUtils.isEmpty(username)) {
			usernameView.setText(username);
		}
		if (!TextUtils.isEmpty(avatarUrl)) {
			ImageUtils.displayImage(avatarUrl, avatarView,
					displayOptions);
		}
		userInfoView.setTag(uid);
	}

	/**
	 * Stores the flag before showAddPicture, which checks it, then refreshes the gap.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		if (this.editable) {
			showAddPicture();
		} else {
			hideAddPicture();
		}
		updateGapVisibility();
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public boolean isLoading() {
		return loadingView.getVisibility() == View.VISIBLE;
	}

	public void hideShareButton() {
		shareView.setVisibility(View.GONE);
		updateGapVisibility();
	}

	public void showShareButton() {
		shareView.setVisibility(View.VISIBLE);
		updateGapVisibility();
	}

	public void hideAddPicture() {
		addPictureView.setVisibility(View.GONE);
	}

	public void showAddPicture() {
		if (editable) {
			addPictureView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the button now and, through favoriteHidden, on later showFavoriteButton calls.
	 */
	public void disableFavorite() {
		favoriteHidden = true;
		favoriteButton.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK answer to request code 15 closes this screen.
		if (requestCode == 15
				&& resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_favorite:
			onFavoriteClicked();
			break;
		case R.id.user_info:
			// The tag is the uid stored by setUserInfo. The signed-in user's own page opens in its
			// tab; anyone else's opens in TravelMainActivity.
			String uid = (String) v.getTag();
			if (UserCenterManager.isCurrentUser(this, uid)) {
				TabRouter.showMyPage();
			}else{
				TravelMainActivity.startTravelMainActivity(this, uid);
			}
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Menu items are routed to the album fragment found by tag, and a choice is ignored when
		// that fragment is not attached. The super result is always returned.
		PictureAlbumDetailFragment fragment = (PictureAlbumDetailFragment) getSupportFragmentManager()
				.findFragmentByTag("picture_album");

		switch (item.getItemId()) {
		case R.id.menu_add_from_camera:
			if (fragment != null) {
				fragment.addFromCamera();
			}
			break;
		case R.id.menu_add_from_album:
			if (fragment != null) {
				fragment.addFromAlbum();
			}
			break;
		case R.id.menu_cancel_add:
			closeContextMenu();
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		// Nothing below runs if the layout could not be set, which leaves every view field and
		// accountManager null.
		if (setContentViewSafely(R.layout.activity_picture_album_view)) {
			loadingView = findViewById(R.id.layout_loading);
			// A clickable overlay consumes taps, so the content under it cannot be touched while
			// loading.
			loadingView.setClickable(true);
			loadingView.setOnClickListener(null);

			usernameView = (TextView) findViewById(R.id.username);
			avatarView = (ImageView) findViewById(R.id.avatar);
			shareView = findViewById(R.id.btn_share);
			addPictureView = findViewById(R.id.btn_add_picture);
			// Registered so that performLongClick in the add-picture listener opens the menu built
			// in onCreateContextMenu.
			registerForContextMenu(addPictureView);
			userInfoView = findViewById(R.id.user_info);
			userInfoView.setOnClickListener(this);

			favoriteButton = (Button) findViewById(R.id.btn_favorite);
			favoriteButton.setOnClickListener(this);
			favoriteGapView = findViewById(R.id.favorite_gap);

			accountManager = UserManager.getInstance(this);
			// Subscribes to the account changes delivered to onAccountStatusChanged; paired with
			// removeListener in onDestroy.
			accountManager.addListener(this);

			String username = null;
			String avatarPic = null;
			String uid = null;

			// A fresh start reads the owner from the intent and grants editing when that uid is
			// the signed-in user. A restore takes the same values, plus the saved flag, from the
			// bundle written by onSaveInstanceState.
			if (savedInstanceState == null) {
				if(getIntent().getExtras() != null ) {
					username = getIntent().getStringExtra("username");
					avatarPic = getIntent().getStringExtra("avatar_pic");
					uid = getIntent().getStringExtra("uid");
				}

				if (UserCenterManager.isCurrentUser(this, uid)) {
					editable = true;
				}

			} else {
				username = savedInstanceState.getString("username");
				avatarPic = savedInstanceState.getString("avatar_pic");
				editable = savedInstanceState.getBoolean("Editable",false);
				uid = savedInstanceState.getString("uid");
			}

			setUserInfo(username, avatarPic, uid);

			// Only an editable album gets a click listener on add-picture. It checks network, then
			// login, then that no load is running, before opening the choices.
			if (editable) {
				OnClickListener addPictureViewClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (DialogUtils.checkNetWorkWithToast()) {
							if (accountManager == null) {
								accountManager = UserManager.getInstance(PictureAlbumViewActivity.this);
							}
							if (!accountManager.isLoggedIn()) {
								accountManager.login(PictureAlbumViewActivity.this);
								return;
							}

							if (isLoading()) {
								return;
							}

							// the add-picture choices are offered as a context menu
							v.performLongClick();
						}
					}
				};
				addPictureView.setOnClickListener(addPictureViewClickListener);
			}

			findViewById(R.id.btn_back).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});

			shareView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The fragment is looked up on first tap because the reference is only filled
					// in onCreate after a restore.
					if (albumFragment == null) {
						albumFragment = (PictureAlbumDetailFragment) getSupportFragmentManager()
								.findFragmentByTag("picture_album");
					}

					if (albumFragment != null) {
						albumFragment.share();
					}
				}
			});

			// Only a fresh start loads the content view, hiding the overlay once it shows. After a
			// restore the fragment manager already holds the fragment, so it is only looked up.
			if (savedInstanceState == null) {
				ContentViewLoader.showContentView(this, new ViewShowingListener() {
					@Override
					public void contentViewDidShow() {
						findViewById(R.id.layout_loading).setVisibility(View.GONE);
					}
				}, /* animate */false);

			} else {
				albumFragment = (PictureAlbumDetailFragment) getSupportFragmentManager()
						.findFragmentByTag("picture_album");
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the add-picture button gets this menu.
		if (v.getId() == R.id.btn_add_picture) {
			menu.setHeaderTitle(R.string.add_picture);
			getMenuInflater().inflate(R.menu.menu_album_view_add_picture, menu);
		}
	}

	@Override
	protected void onDestroy() {
		// accountManager is still null if the layout failed in onCreate.
		if (accountManager != null) {
			accountManager.removeListener(this);
		}

		super.onDestroy();
		ActivityStats.onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a favorite request is running, Back only hides the overlay and is consumed. The
		// request is not cancelled, and the button stays disabled until its callback runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && favoriteLoading) {
			stopFavoriteLoading();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Stats.onEvent(getApplicationContext(), "V2_album_view", "详情页PV-画册");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the owner fields from the intent rather than from the views, plus the editable
		// flag that onCreate reads back on restore.
		if (getIntent().getExtras() != null) {
			outState.putString("username", getIntent().getStringExtra("username"));
			outState.putString("avatar_pic", getIntent().getStringExtra("avatar_pic"));
			outState.putString("uid", getIntent().getStringExtra("uid"));
		}
		outState.putBoolean("Editable", editable);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onStop(this);
	}
}
