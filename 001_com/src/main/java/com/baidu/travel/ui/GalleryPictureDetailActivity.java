/*
 * Shows one album's photos in a swipeable pager with a position counter, a comment popup and input
 * bar, sharing, and, for the user's own album, an edit menu for the description, the image and
 * deletion. onCreate wires the views and, when a "ptid" extra is present, starts an async album
 * load on pictureManager with this activity's handler. The pager is then set up by delayed
 * runnables, which end in setupInitialPage to jump to the photo given by the "url" or "puid"
 * extras. Edits and deletions report back through onActivityResult and DeletePhotoTask, and
 * finishWithResult returns the isChanged and isDeleted flags to the caller. The inputShown and
 * emotionShown flags together decide what the bottom input area shows.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.share.weibo.SocialShareChecker;
import com.share.weixin.WeixinShareHelper;
import com.baidu.util.LruObjectMap;
import com.baidu.travel.R;
import com.baidu.travel.data.CommentListData;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.Logger;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.ui.widget.EmotionPanel;
import com.baidu.travel.ui.widget.PhotoActionPopup;
import com.baidu.travel.ui.widget.PopupActionCallback;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GalleryPictureDetailActivity extends BaseActivity implements OnPageChangeListener, View.OnClickListener {

    private String ptid = null;
    private String url = null;
    private String puid = null;
    ViewPager viewPager = null;
    private TextView countIndicator = null;
    PhotoPagerAdapter pagerAdapter = null;
    private View loadingView = null;
    private ImageView editButton = null;
    PictureAlbum album = null;
    PictureAlbumHelper pictureManager = null;
    private Runnable pendingRunnable = null;
    private View titleBar = null;
    private DeletePhotoTask deleteTask = null;
    /**
     * Set true after an edit and returned to the caller by finishWithResult.
     */
    boolean isChanged = false;
    boolean isDeleted = false;
    /**
     * Placeholder height until onCreate measures the window's visible display frame.
     */
    int visibleHeight = 800;
    View rootLayout = null;

    boolean inputShown = false;
    Button commentSubmitButton = null;

    boolean emotionShown = false;
    /**
     * "0" means the comment is not a reply to another comment; onPageSelected resets it to "0" on
     * every page change.
     */
    String replyTargetId = "0";

    /**
     * Fragments keyed by pager position, read by getFragmentById to reach a page's
     * PhotoDetailFragment.
     */
    Map<Integer, Fragment> fragments = new LruObjectMap<Integer, Fragment>();

    final AtomicBoolean actionInProgress = new AtomicBoolean(false);

    /**
     * Returns null when no fragment is stored for the position, so callers must check before use.
     */
    private Fragment getFragmentById(int position) {
        Fragment fragment = null;
        if (fragments.containsKey(position)) {
            fragment = fragments.get(position);
            Logger.d("GalleryPictureDetailActivity", "getFragmentById:" + position + ";" + fragment.hashCode());
        }
        return fragment;
    }

    /**
     * Converts the zero-based position to a one-based "current/total" label and clamps it to the
     * total. With count 5 and position 4 the label is "5/5". With count 0 and position 0, 1 is
     * clamped to 0 and the label is "0/0".
     */
    private void updateIndicator(int count, int currentPosition) {
        currentPosition++;
        if (currentPosition > count) {
            currentPosition = count;
        }
        countIndicator.setText(currentPosition + "/" + count);
    }

    /**
     * Opens the comment popup anchored at the given view and requests the current photo's
     * comments. Nothing happens for a photo without a puid, such as one not yet uploaded. The
     * loaded data goes back to this activity through PhotoDetailLoadCallback.
     */
    final void loadComments(View view) {
        int position = viewPager.getCurrentItem();
        PAPhoto photo = pagerAdapter.getPhoto(position);
        if (!TextUtils.isEmpty(photo.puid)) {
            getCommentPopup().show(view);
            getCommentPopup().setVerticalOffset(0);
            CommentListData loader = new CommentListData(this, CommentListData.TYPE_IMAGE, photo.puid);
            loader.registerDataChangedListener(new PhotoDetailLoadCallback(this, loader));
            loader.requestData();
        }
    }

    /**
     * Request code 1 is handled in onActivityResult, which stores the returned "title" as the
     * photo's description.
     */
    private void editPhotoDesc(PAPhoto photo) {
        Intent intent = new Intent();
        intent.setClass(this, GalleryEditTitleActivity.class);
        intent.putExtra("gallery", album);
        intent.putExtra("mode", 1);
        intent.putExtra("photo", photo);
        startActivityForResult(intent, 1);
    }

    /**
     * Any running delete task is cancelled first, so deleteTask holds at most one task at a time.
     */
    final void deletePhoto(PAPhoto photo, boolean lastPhoto) {
        showLoadingWithText(true, R.string.delete_picture);
        cancelDelete();
        deleteTask = new DeletePhotoTask(this, photo, ptid, lastPhoto);
        deleteTask.execute();
    }

    /**
     * A null photo shows no dialog. The special last-photo wording is used when on Wi-Fi, when the
     * photo is not local, or when the album is not online. A last local photo of an online album
     * on a non-Wi-Fi network gets the same generic prompt as any other photo.
     */
    private void confirmDelete(PAPhoto photo, boolean lastPhoto) {
        if (photo != null) {
            String title, message;
            if (lastPhoto) {
                if (NetworkUtils.isWifi(this) || !photo.isLocalPhoto() || !album.isOnline()) {
                    title = getString(R.string.delete_last_picture);
                    message = getString(R.string.delete_last_picture_confirm);
                } else {
                    title = getString(R.string.app_name);
                    message = getString(R.string.delete_picture_confirm);
                }
            } else {
                // not last one
                title = getString(R.string.app_name);
                message = getString(R.string.delete_picture_confirm);
            }
            DialogUtils.getQueryDialog(this, title, message, R.string.ok, new PhotoDeleteConfirmListener(this, photo, lastPhoto),
                    new CancelDeleteListener(this), true).show();
        }
    }

    private Handler handler = new ActivityHandler(this);

    TextWatcher commentTextWatcher = new CommentTextWatcher(this);

    /**
     * Inserts at the cursor position of the comment box; any exception from reading the selection
     * or inserting is caught and ignored.
     */
    final void insertText(String text) {
        try {
            Editable editable = commentEdit.getText();
            int start = commentEdit.getSelectionStart();
            editable.insert(start, text);
        } catch (Exception e) {
        }
    }

    private View bottomAllLayout;

    private View bottomPanel;
    /**
     * The bottom panel stays hidden until setupInitialPage makes it visible once the pager has its
     * initial page.
     */
    private void initBottomViews() {
        bottomAllLayout = findViewById(R.id.bottom_all_layout);
        bottomPanel = findViewById(R.id.bottom_panel);
        bottomPanel.setVisibility(View.GONE);
        View btnComment;
        btnComment = findViewById(R.id.btn_bottom_comment);
        btnComment.setOnClickListener(new CommentClickListener(this));

        bottomRecommentButton = (ImageView) findViewById(R.id.btn_bottom_recomment);
        bottomRecommentButton.setOnClickListener(new RecommentClickListener(this));
    }
    View bottomLayout;
    View friendView;
    EmotionPanel emotionPanel;
    View emotionButton;

    ToggleButton weiboShareToggle;
    ToggleButton weixinShareToggle;
    ImageView bottomRecommentButton;
    /**
     * Must run after rootLayout is found in onCreate. The submit button starts disabled. The weibo
     * and weixin share toggles are hidden when their platform reports it is not available.
     */
    private void initCommentPanel() {
        bottomLayout = rootLayout.findViewById(R.id.bottom_layout);
        friendView = rootLayout.findViewById(R.id.friend_view);
        friendView.setOnClickListener(new FriendClickListener(this));
        bottomLayout.setOnTouchListener(new BottomTouchListener(this));

        commentSubmitButton = (Button) rootLayout.findViewById(R.id.comment_submit);
        commentSubmitButton.setEnabled(false);
        commentSubmitButton.setOnClickListener(new SubmitClickListener(this));

        commentEdit = (EditText) rootLayout.findViewById(R.id.comment_edit);
        commentEdit.addTextChangedListener(commentTextWatcher);

        emotionPanel = (EmotionPanel)rootLayout.findViewById(R.id.replyEmoPnl);
        emotionButton = rootLayout.findViewById(R.id.btnReplyBoxEmotion);
        emotionButton.setOnClickListener(new EmotionClickListener(this));
        emotionPanel.setListener(new EmotionSelectListener(this));

        weiboShareToggle = (ToggleButton) rootLayout.findViewById(R.id.btn_weibo_share);
        if(!SocialShareChecker.isAvailable()){
        	weiboShareToggle.setVisibility(View.GONE);
        }
        weixinShareToggle = (ToggleButton) rootLayout.findViewById(R.id.btn_weixin_share);
        if (!WeixinShareHelper.getApi(getApplicationContext()).isSupported(true)) {
            weixinShareToggle.setVisibility(View.GONE);
        }
    }

    InputMethodManager inputMethodManager;
    EditText commentEdit;

    PhotoActionPopup commentPopup;
    UserManager photoAlbumManager;

    PopupActionCallback popupActionListener = new PopupActionListener(this);

    // use getter to lazy init it only when needed.
    final PhotoActionPopup getCommentPopup() {
        if (commentPopup == null) {
            commentPopup = new PhotoActionPopup(this);
            commentPopup.setCallback(popupActionListener);
        }
        return commentPopup;
    }

    /**
     * Visible input wins over the emotion panel: when both flags are set, the bar shows without
     * the panel. When neither is set, the whole bottom area is hidden.
     */
    final void updateBottomVisibility() {
        if (inputShown) {
            bottomAllLayout.setVisibility(View.VISIBLE);
            emotionPanel.setVisibility(View.GONE);
        } else if (emotionShown) {
            bottomAllLayout.setVisibility(View.VISIBLE);
            emotionPanel.setVisibility(View.VISIBLE);
        } else {
            bottomAllLayout.setVisibility(View.GONE);
            emotionPanel.setVisibility(View.GONE);
        }
    }

    final void setupInitialPage() {
        PageStatistics.onPageEnd("GalleryPictureDetailActivity");
        // A url match at position 0 is treated as "not found", so the puid is tried next.
        int position = pagerAdapter.findPositionByUrl(url);
        if (position == 0) {
            position = pagerAdapter.findPositionByPuid(puid);
        }
        int count = pagerAdapter.getCount();
        viewPager.setCurrentItem(position, false);
        updateIndicator(count, position);
        bottomPanel.setVisibility(View.VISIBLE);
        // ViewPager reports no selection when the item is already current, so page 0 would
        // otherwise never run onPageSelected.
        if (position == 0) {
            onPageSelected(position);
        }
        // Only the user's own albums can be edited.
        if (PictureAlbumHelper.isUserPictureAlbum(album)) {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels with interruption and drops the reference so a later deletePhoto or onDestroy does
     * not cancel it again.
     */
    private void cancelDelete() {
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    /**
     * Returns null when there is no current photo. For local or network URLs, the image loader's
     * disk cache file is preferred, so sharing and editing work on a file path; otherwise the
     * photo's url is returned unchanged.
     */
    final String getCurrentImagePath() {
        int position = viewPager.getCurrentItem();
        PAPhoto photo = pagerAdapter.getPhoto(position);
        String result = null;
        if (photo == null) {
            // do nothing
        } else {
            result = photo.url;
            if (NetworkUtils.isLocalUrl(result) || NetworkUtils.isNetworkUrl(result)) {
                DiscCacheAware cache = ImageLoader.getInstance().getDiscCache();
                if (cache != null) {
                    File file = cache.get(result);
                    if (file != null) {
                        result = file.toString();
                    }
                }
            }
        }
        return result;
    }

    final void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("isChanged", isChanged);
        data.putExtra("isDeleted", isDeleted);
        setResult(RESULT_OK, data);
        finish();
    }

    View shareButton;

    private void showEditMenu() {
        hideKeyboard();
        openContextMenu(editButton);
    }

    /**
     * Opens the full-screen browser at the current index with request code 3. On return,
     * onActivityResult scrolls the pager to the index the user finished on.
     */
    public void openImageBrowser(ImageView imageView) {
        ArrayList<String> images = new ArrayList<String>();
        for (PAPhoto photo : pagerAdapter.photos) {
            images.add(photo.url);
        }
        if (images.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("img_index", viewPager.getCurrentItem());
            bundle.putSerializable("imgurl", images);
            bundle.putBoolean("show_bottom_info", false);
            NoteAlbumActivity.startForResult(this, bundle, imageView, 3);
        }
    }

    /**
     * Sets the reply target and clears the box before inserting the reply prefix with the user's
     * name. It toggles the soft keyboard open when input is not shown, and hides it otherwise.
     */
    public void setReplyTarget(String replyId, String user) {
        commentEdit.setHint("回复  " + user);
        replyTargetId = replyId;
        commentEdit.setText("");
        insertText("回复  " + user + ":");
        if (!inputShown) {
            commentEdit.requestFocus();
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showLoading(boolean show) {
        showLoadingWithText(show, R.string.loading_picture);
    }

    public void showLoadingWithText(boolean show, int resourceId) {
        if (show) {
            ((TextView) loadingView.findViewById(R.id.waiting_txt)).setText(resourceId);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setFavoriteSelected(boolean selected) {
        bottomRecommentButton.setSelected(selected);
    }

    /**
     * When the keyboard is not up, focus moves to the comment box instead. An open emotion panel
     * is always closed here.
     */
    public void hideKeyboard() {
        if (inputShown) {
            inputMethodManager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
        } else if (commentEdit != null) {
            commentEdit.requestFocus();
        }
        if (emotionShown) {
            emotionShown = false;
            updateBottomVisibility();
        }
    }

    public boolean isInputShown() {
        return inputShown;
    }

    public void editDescription() {
        int position = viewPager.getCurrentItem();
        PAPhoto photo = pagerAdapter.getPhoto(position);
        editPhotoDesc(photo);
    }

    /**
     * Fails with a toast when there is no local file, for example an uncached network image.
     * Otherwise it starts the image editor on the file with 960 by 960 limits and request code 2.
     */
    public void editPicture() {
        // edit picture
        String path = getCurrentImagePath();
        File file = (path == null) ? null : new File(path);
        if ((file == null) || (!file.exists())) {
            DialogUtils.showToast(R.string.compose_pic_error);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("Intent_Image_Source", file.toString());
            bundle.putInt("Intent_Image_Width", 960);
            bundle.putInt("Intent_Image_Height", 960);
            bundle.putBoolean("Intent_Is_Album", true);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, ImageEditActivity.class);
            startActivityForResult(intent, 2);
        }

    }

    /**
     * The photo counts as the last one when the pager holds one page or fewer, which changes the
     * confirmation wording.
     */
    public void deleteCurrentPicture() {
        int position = viewPager.getCurrentItem();
        PAPhoto photo = pagerAdapter.getPhoto(position);
        confirmDelete(photo, pagerAdapter.getCount() <= 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three request codes act on the photo at the pager's current position.
        if (resultCode == RESULT_OK) {
            int position = viewPager.getCurrentItem();
            PAPhoto photo = pagerAdapter.getPhoto(position);

            switch (requestCode) {
                case 1: {
                    // edit title
                    photo.desc = data.getStringExtra("title");
                    pagerAdapter.notifyDataSetChanged();
                    Stats.logEvent("V2_album_action", "照片描述-完成数");
                    break;
                }

                case 2: {
                    // edit activity
                    String target = data.getStringExtra("Output_Target");
                    data.getStringExtra("Intent_Image_Source");
                    // Only a modified image is uploaded. The loading view stays shown until the
                    // helper reports back through the handler.
                    if (data.getBooleanExtra("Output_Modified", false)) {
                        showLoading(true);
                        pictureManager.updatePicture(album, photo, target);
                    }
                    break;
                }

                case 3: {
                    if (data != null) {
                        int viewPosition = data.getIntExtra("on_finish_index", -1);
                        // The returned index is bounds-checked against the pager before scrolling,
                        // and the scroll is posted after a short delay rather than done directly.
                        if (viewPosition > -1 && viewPosition < pagerAdapter.getCount()) {
                            handler.postDelayed(new ScrollToPageRunnable(this, viewPosition), 10);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Pending fragment back-stack entries are popped before the activity finishes with its
        // result.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            finishWithResult();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finishWithResult();
                break;
            }

            case R.id.btn_share: {
                String path = getCurrentImagePath();
                // An empty or null path means no photo, or no image to share, and shows a toast
                // instead of the share dialog.
                if (!TextUtils.isEmpty(path)) {
                    SNSShareDialog.share(
                            this, 
                            null, 
                            path, 
                            getString(R.string.photo_share_content, ptid));
                } else {
                    DialogUtils.showToast(R.string.picture_does_not_exist);
                }
                break;
            }

            case R.id.btn_edit: {
                showEditMenu();
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit_desc: {
                editDescription();
                break;
            }

            case R.id.menu_edit_pic: {
                editPicture();
                break;
            }

            case R.id.menu_delete_picture: {
                deleteCurrentPicture();
                break;
            }

            case R.id.menu_cancel_edit: {
                closeContextMenu();
                break;
            }

            default:
                break;
        }
        // Every item also goes to the superclass, whose return value is passed on.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PageStatistics.onPageStart("GalleryPictureDetailActivity");
        super.onCreate(savedInstanceState);
        // If the layout cannot be set, onCreate stops here and none of the views or listeners
        // below exist.
        if (!setContentViewSafely(R.layout.gallery_picture_detail_activity)) {
            return;
        }

        rootLayout = findViewById(R.id.root_layout);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        editButton = (ImageView) findViewById(R.id.btn_edit);
        registerForContextMenu(editButton);
        countIndicator = (TextView) findViewById(R.id.count_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        loadFailedView = findViewById(R.id.load_failed);

        // Needs rootLayout, found above.
        initCommentPanel();
        initBottomViews();

        loadingView = findViewById(R.id.loading);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTouchListener(new TitleBarTouchListener(GalleryPictureDetailActivity.this));
        pagerAdapter = new PhotoPagerAdapter(GalleryPictureDetailActivity.this, getSupportFragmentManager());
        // The helper posts its results to handler, which is how the async album load and updates
        // reach this activity.
        pictureManager = new PictureAlbumHelper(handler);
 
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(20);

        Intent intent = getIntent();
        if (intent != null) {
            ptid = intent.getStringExtra("ptid");
            url = intent.getStringExtra("url");
            puid = intent.getStringExtra("puid");
        }
        // Without a "ptid" extra no album is requested and the loading view is not shown.
        if (ptid != null) {
            showLoading(true);
            pictureManager.asyncGet(ptid);
        }
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        visibleHeight = r.height();

        photoAlbumManager = UserManager.getInstance(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The pager is set up after a short delay; this runnable and the hint below are posted
        // later, not run inline.
        handler.postDelayed(new InitPagerRunnable(this), 100);

        new Handler().postDelayed(new ShowHintRunnable(this), 2000);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        if (view.getId() == R.id.btn_edit) {
            menu.setHeaderTitle(R.string.edit_picture);

            getMenuInflater().inflate(R.menu.menu_picture_detail, menu);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Messages 0 and 1 and any pending runnable are removed so nothing reaches the activity
        // after it is destroyed.
        handler.removeMessages(0);
        handler.removeMessages(1);
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        cancelDelete();
        ActivityStats.onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the comment popup, then the emotion panel, and only then goes to
            // the default handling.
            if (getCommentPopup().isShowing()) {
                getCommentPopup().dismiss();
                return true;
            }
            if (emotionShown) {
                emotionShown = false;
                updateBottomVisibility();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onPageScrolled(int position, float fraction, int pixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Each page change drops any reply target and restores the plain comment hint.
        replyTargetId = "0";
        if (commentEdit != null) {
            commentEdit.setHint(R.string.image_comment_edit_hint);
        }
        int count = pagerAdapter.getCount();
        updateIndicator(count, position);
        Stats.logEvent(getApplicationContext(), "V2_album_view", "详情页PV-照片");
        // reset the offset of the neighbouring pages

        int prev = position - 1;
        int next = position + 1;

        // Only the pages next to the selected one are reset, and only if their fragments are still
        // stored.
        if (prev >= 0 && prev < count) {
            PhotoDetailFragment fragment = (PhotoDetailFragment) getFragmentById(prev);
            if (fragment != null) {
                fragment.setOffset(0);
            }
        }

        if (next >= 0 && next < count) {
            PhotoDetailFragment fragment = (PhotoDetailFragment) getFragmentById(next);
            if (fragment != null) {
                fragment.setOffset(0);
            }
        }
        hideKeyboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboard();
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
    
    View loadFailedView;
}
