/*
 * Shows scene comments as swipeable pages, with a title bar, a reply box and an emotion panel. The
 * intent supplies either a serialized comment list plus a start position, or a single remark id
 * that is fetched through LiveDetailData. onCreate finishes at once when it gets neither. It then
 * wires the title bar, comment panel and bottom bar before the ViewPager, because showing the
 * first user fills title-bar views. The keyboardShown and emotionPanelVisible flags together
 * decide bottom-bar visibility through updateBottomVisibility. Deleting goes from the edit
 * button's context menu to DeleteRemarkData, and share callbacks log statistics chosen by platform
 * and pageMode.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.travel.R;
import com.baidu.travel.data.AddCommentData;
import com.baidu.travel.data.DeleteRemarkData;
import com.baidu.travel.data.LiveDetailData;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.SceneCommentList;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.ui.widget.EmotionPanel;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.share.weibo.SocialShareChecker;
import com.share.weixin.WeixinApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SceneCommentDetailActivity extends BaseActivity implements SNSShareDialog.ShareListener {
	/**
	 * One shared option set for every avatar: the same placeholder for loading, empty URI and
	 * failure, exact scaling, corners rounded with radius 6, and caching on disk and in memory.
	 */
	public static final DisplayImageOptions avatarDisplayOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.picture_album_img_user)
	.showImageForEmptyUri(R.drawable.picture_album_img_user)
	.showImageOnFail(R.drawable.picture_album_img_user)
	.imageScaleType(ImageScaleType.EXACTLY)
	.displayer(new RoundedBitmapDisplayer(6))
	.cacheOnDisc()
	.cacheInMemory()
	.build();

	private DeleteRemarkData deleteTask;

	private View bottomAllLayout;
	private View bottomPanel;
	ImageView recommentButton;
	View shareButton;
	View commentBottomLayout;

	ImageView avatarView;
	View userInfoView;
	EmotionPanel emotionPanel;
	View friendView;
	View emotionButton;
	ToggleButton weixinShareToggle,weiboShareToggle;
	EditText commentEdit;
	InputMethodManager inputMethodManager;
	UserManager remarkManager;
	List<SceneCommentList.CommentItem> comments;
	int initialPosition;
	CommentPagerAdapter pagerAdapter;
	AddCommentData resourceHolder;
	String remarkId;
	LiveDetailData detailLoader;
	Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();
	/**
	 * Only a default; onCreate replaces it with the height of the window's visible display frame.
	 */
	int screenHeight = 800;
	ViewPager viewPager = null;
	private TextView countIndicator = null;
	private View loadingView = null;
	private ImageView editButton = null;
	private View titleBar = null;
	private boolean keyboardWasShown = false;
	boolean resultChanged = false;

	View rootLayout = null;
	boolean keyboardShown = false;
	Button submitButton = null;
	boolean emotionPanelVisible = false;
	/**
	 * Holds "0" until setReplyTarget stores the id of the comment being answered.
	 */
	String replyTargetId = "0";
	boolean loadByRemarkId = false;
	final AtomicBoolean requestPending = new AtomicBoolean(false);
	/**
	 * Picks the statistics label in onShareError and onShareSuccess: 1 and 2 log different events,
	 * and any other value logs nothing.
	 */
	int pageMode = 1;

	private View.OnClickListener userClickListener = new UserClickListener(this);

	TextWatcher commentTextWatcher = new CommentTextWatcher2(this);

	/**
	 * Returns silently for a negative or too-large position or a null list, and skips items
	 * without a user, so callers need no bounds check.
	 */
	void showUserAt(int position) {
		if (position < 0 || comments == null || position >= comments.size()) {
			return;
		}
		SceneCommentList.CommentItem item = comments.get(position);
		if (item != null && item.user != null) {
			bindUserInfo(item.user);
		}
	}

	/**
	 * Puts only "remark_id", so onCreate finds no "data" list and switches to the remote-load
	 * path.
	 */
	public static void startByRemarkId(Activity activity, String remark_id) {
		Intent intent = new Intent(activity, SceneCommentDetailActivity.class);
		intent.putExtra("remark_id", remark_id);
		activity.startActivity(intent);
	}

	/**
	 * The list travels as a Serializable ArrayList, and onCreate reads it back with
	 * getSerializableExtra; the position becomes the first page shown.
	 */
	public static void startWithList(Activity activity, ArrayList<SceneCommentList.CommentItem> data,int position) {
		Intent intent = new Intent(activity, SceneCommentDetailActivity.class);
		intent.putExtra("data", data);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	/**
	 * Uses the same extras as startWithList, and the caller receives RESULT_OK only when
	 * resultChanged was set before finishWithResult.
	 */
	public static void startWithListForResult(Activity activity, ArrayList<SceneCommentList.CommentItem> data, int position,
			int requestCode) {
		Intent intent = new Intent(activity, SceneCommentDetailActivity.class);
		intent.putExtra("data", data);
		intent.putExtra("position", position);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The nickname replaces the title text only when it is non-empty; otherwise the previous text
	 * stays. The uid is stored as the view's tag for userClickListener to read.
	 */
	private void bindUserInfo(SceneCommentList.CommentUser user) {
		if (!TextUtils.isEmpty(user.nickname)) {
			countIndicator.setText(user.nickname);
		}
		ImageUtils.displayImage(user.avatar_pic, avatarView, avatarDisplayOptions);
		userInfoView.setTag(user.uid);
		userInfoView.setOnClickListener(userClickListener);
	}

	/**
	 * The listener is registered before requestData so a fast response still reaches it; the
	 * loading view stays up until the callback handles it.
	 */
	private void loadRemoteRemark(String remark_id) {
		detailLoader = new LiveDetailData(this, remark_id, "1");
		detailLoader.registerDataChangedListener(new RemarkLoadCallback(this));
		setLoadingVisible(true);
		detailLoader.requestData();
	}

	/**
	 * In remote mode the adapter is created but not attached, so the pager stays empty here. In
	 * list mode the pager jumps to initialPosition and shows that page's user.
	 */
	private void initViewPager(boolean loadByRemarkId) {
		pagerAdapter = new CommentPagerAdapter(this, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setPageMargin(20);
		viewPager.setOnPageChangeListener(new PagePageChangeListener(this));
		if (!loadByRemarkId) {
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(initialPosition);
			showUserAt(initialPosition);
		}
	}

	/**
	 * Inserts at the cursor, so with "ab" and the cursor after "a", inserting "x" gives "axb". If
	 * there is no selection (start is -1) the insert throws, the exception is swallowed and the
	 * text is dropped.
	 */
	void insertText(String text) {
		try {
			commentEdit.getText().insert(commentEdit.getSelectionStart(), text);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when no fragment is recorded for the position.
	 */
	final Fragment findFragmentAt(int position) {
		Fragment fragment = null;
		if(fragmentMap.containsKey(position)){
			fragment = fragmentMap.get(position);
			Logger.log("BaseActivity", "getFragmentById:"+position+";"+fragment.hashCode());
		}
		return fragment;
	}



	private void initBottomViews() {
		bottomAllLayout = findViewById(R.id.bottom_all_layout);
		bottomPanel = findViewById(R.id.bottom_panel);
		findViewById(R.id.btn_bottom_comment).setOnClickListener(new BottomCommentClickListener(this));
		recommentButton = (ImageView) findViewById(R.id.btn_bottom_recomment);
		recommentButton.setOnClickListener(new RecommentClickListener2(this));
	}



	/**
	 * The share button is visible only when at least one comment exists, so in remote mode, where
	 * comments is still null, it starts hidden.
	 */
	final void updateShareVisibility() {
		shareButton.setVisibility(comments != null && comments.size() >= 1 ? View.VISIBLE : View.GONE);
	}


	final void finishWithResult() {
		setResult(resultChanged ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	/**
	 * Registering the edit button for a context menu is what lets showEditMenu open it with
	 * openContextMenu.
	 */
	private void initTitleBar() {
		findViewById(R.id.back).setOnClickListener(new BackClickListener4(this));
		editButton = (ImageView) findViewById(R.id.btn_edit);
		registerForContextMenu(editButton);
		countIndicator = (TextView) findViewById(R.id.count_indicator);
		loadingView = findViewById(R.id.loading);
		titleBar = findViewById(R.id.title_bar);
		titleBar.setOnTouchListener(new TitleBarTouchListener2(this));
		avatarView = (ImageView) findViewById(R.id.avatar);
		avatarView.setVisibility(View.VISIBLE);
		userInfoView = findViewById(R.id.user_info);
		editButton.setOnClickListener(new EditClickListener(this));
		shareButton = findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new ShareClickListener(this));

	}

	/**
	 * Looks views up under rootLayout, so it must run after onCreate assigns rootLayout. Submit
	 * starts disabled, and each share toggle is hidden when its service reports unavailable.
	 */
	private void initCommentPanel() {
		commentBottomLayout = rootLayout.findViewById(R.id.bottom_layout);
		friendView = rootLayout.findViewById(R.id.friend_view);
		friendView.setOnClickListener(new TitleBarTouchListener2(this));
		commentBottomLayout.setOnTouchListener(new TitleBarTouchListener2(this, true));
		submitButton = (Button) rootLayout.findViewById(R.id.comment_submit);
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new CommentSubmitClickListener(this));
		commentEdit = (EditText) rootLayout.findViewById(R.id.comment_edit);
		commentEdit.addTextChangedListener(commentTextWatcher);
		emotionPanel = (EmotionPanel) rootLayout.findViewById(R.id.replyEmoPnl);
		emotionButton = rootLayout.findViewById(R.id.btnReplyBoxEmotion);
		emotionButton.setOnClickListener(new EmotionPanelListener(this));
		emotionPanel.setListener(new EmotionPanelListener(this));
		weiboShareToggle = (ToggleButton)rootLayout.findViewById(R.id.btn_weibo_share);
		if(!SocialShareChecker.isAvailable()){
			weiboShareToggle.setVisibility(View.GONE);
		}
		weixinShareToggle = (ToggleButton)rootLayout.findViewById(R.id.btn_weixin_share);
		if(!WeixinApi.getInstance(getApplicationContext()).isAvailable(true)){
			weixinShareToggle.setVisibility(View.GONE);
		}
	}

	/**
	 * The keyboard takes precedence: while it is shown, the bottom bar is visible but the emotion
	 * panel is hidden even if emotionPanelVisible is true.
	 */
	final void updateBottomVisibility() {
		if (keyboardShown) {
			bottomAllLayout.setVisibility(View.VISIBLE);
			emotionPanel.setVisibility(View.GONE);
		} else if (emotionPanelVisible) {
			bottomAllLayout.setVisibility(View.VISIBLE);
			emotionPanel.setVisibility(View.VISIBLE);
		} else {
			bottomAllLayout.setVisibility(View.GONE);
			emotionPanel.setVisibility(View.GONE);
		}
	}

	final void showEditMenu() {
		hideKeyboardAndPanel();
		openContextMenu(editButton);
	}

	/**
	 * Takes the first picture of the current page's comment and returns the disc-cache file path
	 * when one exists, else the URL. Any failure, such as a null list or a comment without
	 * pictures, yields null.
	 */
	final String getCurrentPicUrl() {
		int position = viewPager.getCurrentItem();
		String str;
		try {
			str = comments.get(position).pics[0].pic_url;
			if (!TextUtils.isEmpty(str)) {
				File file = ImageLoader.getInstance().getDiscCache().get(str);
				if (file != null) {
					str = file.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			str = null;
		}
		return str;
	}

	/**
	 * Reads the sid of the first comment whatever page is showing, and returns null when the list
	 * is null or empty.
	 */
	final String getCurrentSid() {
		String str;
		try {
			str = comments.get(0).sid;
		} catch (Exception e) {
			e.printStackTrace();
			str = null;
		}
		return str;
	}

	/**
	 * Hides the pager, the loading view and both bottom areas, then reveals the load-failed view.
	 */
	final void showLoadFailed() {
		viewPager.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		bottomPanel.setVisibility(View.GONE);
		findViewById(R.id.bottom_all_layout).setVisibility(View.GONE);
		findViewById(R.id.load_failed).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens the album with at most one image, the first picture of the current comment. Nothing
	 * opens when that comment has no usable URL.
	 */
	public void openImageAlbum(ImageView imageView) {
		if(comments == null){
			return;
		}
		ArrayList<String> pics = new ArrayList<String>();
		int position = viewPager.getCurrentItem();
		if(position < comments.size()){
			SceneCommentList.CommentItem comment = comments.get(position);
			if(comment.pics != null && comment.pics.length > 0){
				String str = comment.pics[0].pic_url;
				if(!TextUtils.isEmpty(str)){
					pics.add(str);
				}
			}
		}
		if (pics.size() > 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("imgurl", pics);
			bundle.putBoolean("show_bottom_info", false);
			NoteAlbumActivity.start(this, bundle, imageView);
		}
	}

	/**
	 * Clears the box, then inserts "回复  " plus the nickname and a colon as the hint and prefilled
	 * text. When the keyboard is hidden it focuses the box and toggles the soft input; when it is
	 * shown, it hides it.
	 */
	public void setReplyTarget(String replyId, String nikename) {
		commentEdit.setHint("回复  " + nikename);
		replyTargetId = replyId;
		commentEdit.setText("");
		insertText("回复  " + nikename + ":");
		if (!keyboardShown) {
			commentEdit.requestFocus();
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void setEditVisible(boolean visible){
		if(editButton != null){
			editButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * textId is a string resource, shown in the loading view's waiting text only when start is
	 * true.
	 */
	public void setLoading(boolean start,int textId){
		if(start){
			((TextView)loadingView.findViewById(R.id.waiting_txt)).setText(textId);
			loadingView.setVisibility(View.VISIBLE);
		}else{
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onShareStart(int platform) {
	}

	public void setLoadingVisible(boolean visible){
		setLoading(visible,R.string.dlg_loading);
	}
	
	@Override
	public void onShareComplete(int platform) {
	}

	public void setRecommentSelected(boolean selected) {
		recommentButton.setSelected(selected);
	}

	// platform 1 is Sina Weibo, 2 and 4 are WeChat
	@Override
	public void onShareError(int platform) {
		if(platform == 1){
			if(pageMode == 1){
				Stats.logEvent("V2_remark_ugc", "点评新浪分享失败量");
			}else if(pageMode == 2){
				Stats.logEvent("V2_remark_ugc", "点评评论新浪分享失败量");
			}
		}else if(platform == 2 || platform == 4){
			if(pageMode == 1){
				Stats.logEvent("V2_remark_ugc", "点评微信分享失败量");
			}else if(pageMode == 2){
				Stats.logEvent("V2_remark_ugc", "点评评论微信分享失败量");
			}
		}
	}

	@Override	
	public void onShareSuccess(int platform) {
		if(platform == 1){
			if(pageMode == 1){
				Stats.logEvent("V2_remark_ugc", "点评新浪分享量");
			}else if(pageMode == 2){
				Stats.logEvent("V2_remark_ugc", "点评评论新浪分享量");
			}
		}else if(platform == 2 || platform == 4){
			if(pageMode == 1){
				Stats.logEvent("V2_remark_ugc", "点评微信分享量");
			}else if(pageMode == 2){
				Stats.logEvent("V2_remark_ugc", "点评评论微信分享量");
			}
		}
	}

	/**
	 * When the keyboard is not up, the box only receives focus. The panel is closed, and the
	 * layout refreshed, only if it was open.
	 */
	public void hideKeyboardAndPanel() {
		if (keyboardShown) {
			inputMethodManager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
		}else{
			if(commentEdit != null){
				commentEdit.requestFocus();
			}
		}
		if (emotionPanelVisible) {
			emotionPanelVisible = false;
			updateBottomVisibility();
		}
	}

	public boolean isKeyboardShown() {
		return keyboardShown;
	}

	/**
	 * Deletes the comment on the current page. A position past the list does nothing; an empty
	 * remark_id shows a failure toast instead of sending a request.
	 */
	public void deleteCurrentRemark() {
		int position = viewPager.getCurrentItem();
		if(comments != null && position < comments.size()){
			String remark_id = comments.get(position).remark_id;
			if(!TextUtils.isEmpty(remark_id)){
				deleteTask = new DeleteRemarkData(this, remark_id);
				deleteTask.registerDataChangedListener(new DeleteRemarkCallback(this));
				setLoading(true,R.string.micro_note_deleting);
				deleteTask.postRequest();
			}else{
				DialogUtils.showToast(R.string.delete_review_failed);
			}
		}
	}
	/**
	 * Pops pushed fragments first, so the activity finishes with its result only when the back
	 * stack is empty.
	 */
	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else {
			finishWithResult();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_cancel_edit:
				closeContextMenu();
				break;
			case R.id.menu_delete_remark:
				deleteCurrentRemark();
				 break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Initialisation order matters: the intent is read first, then the views, then the pager,
	 * because showUserAt in initViewPager writes to title-bar views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageStatistics.onPageStart("BaseActivity");
		super.onCreate(savedInstanceState);
		// Stops here when the layout cannot be set, leaving every view field null.
		if(!setContentViewSafely(R.layout.activity_scene_remark_detail)){
			return;
		}
		rootLayout = findViewById(R.id.root_layout);
		Intent intent = getIntent();
		comments = (List<SceneCommentList.CommentItem>) intent.getSerializableExtra("data");
		initialPosition = intent.getIntExtra("position", 0);

		// An empty list is treated like a missing one: the activity falls back to remark_id and
		// finishes when that is empty too.
		if (comments == null || comments.size() == 0) {
			remarkId = intent.getStringExtra("remark_id");
			if (TextUtils.isEmpty(remarkId)) {
				finish();
				return;
			}
			loadByRemarkId = true;
		}
		remarkManager = UserManager.getInstance(this);
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		inputMethodManager = ((InputMethodManager) getSystemService("input_method"));
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		screenHeight = rect.height();
		initTitleBar();
		initCommentPanel();
		initBottomViews();
		updateShareVisibility();
		initViewPager(loadByRemarkId);
		// Two runnables are posted to the main thread, one after 100 ms and one after 2 s, so they
		// run after the layout has been set up.
		new Handler().postDelayed(new DelayedInitRunnable(this), 100L);
		new Handler().postDelayed(new DelayedHintRunnable(this), 2000L);
		// In list mode the page-end statistic is logged immediately; in remote mode it is not
		// logged here.
		if (loadByRemarkId) {
			loadRemoteRemark(remarkId);
		}else{
			PageStatistics.onPageEnd("BaseActivity");
		}
	}

	/**
	 * Menu items are added only when the edit button is the anchor.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == R.id.btn_edit) {
			menu.setHeaderTitle(R.string.edit_remark);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_remark_detail, menu);
		}
	}

	/**
	 * Cancels whichever network tasks were created, so their callbacks do not reach a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (deleteTask != null) {
			deleteTask.cancelCurrentTask();
		}
		if (resourceHolder != null) {
			resourceHolder.cancelCurrentTask();
		}
		ActivityStats.onActivityDestroy(this);
	}

	/**
	 * Closes the keyboard and emotion panel whenever the page leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboardAndPanel();
	}

	/**
	 * Logs one display event per resume, and resets the keyboard and panel state on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Stats.logEvent("V2_remark_uex", "点评详情页展现量");
		hideKeyboardAndPanel();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onActivityStop(this);
	}

}
