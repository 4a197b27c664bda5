/*
 * Shows a travel note as a list of post cells loaded one chapter at a time, with a chapter
 * catalogue menu, a title bar that fades in on scroll, a bottom bar for replies, recommends and
 * favorites, sharing, and a download button for an offline package. onCreate builds the views and
 * starts two requests: operation info for the bottom bar, and the detail loader, which is created
 * only after the verification callback succeeds. The loader's DataStatusChanged feeds
 * onLoadFinished, which fills the header and catalogue on first load and then hands cells to the
 * adapter. Load-more and catalogue jumps go through loadWithConfirm, which may ask before using
 * cellular data, then checkCachedData. The page counters mPn, tmpNewPn and mStartPn and the
 * clearOnLoaderFinished flag carry state between these requests and onLoadFinished.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ListView.FixedViewInfo;
import android.widget.TextView;

import com.baidu.bdcvf.CertVerifier.ResultListener;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.ReplyListActivity;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.data.CancelFavoriteData;
import com.baidu.travel.data.CheckFavoriteData;
import com.baidu.travel.data.DoFavoriteData;
import com.baidu.travel.data.ImageRecommendSaveOrCancelData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.NoteDetailData;
import com.baidu.travel.data.NoteOperationInfoData;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.dialog.SNSShareDialog.ShareEntity;
import com.baidu.travel.dialog.SNSShareDialog.ShareListener;
import com.baidu.travel.fragment.OpFrameFragment;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.RecommendFavoriteReward;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.Album;
import com.baidu.travel.model.CompanionInfo;
import com.baidu.travel.model.FavoriteStatus;
import com.baidu.travel.model.Note;
import com.baidu.travel.model.Note.Catalogue;
import com.baidu.travel.model.NoteOperationInfo;
import com.baidu.travel.model.NotesPost.PostCell;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackage.OfflinePackageStatusChangedListener;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.adapter.NoteDetailAdapter;
import com.baidu.travel.ui.widget.CircleProgress;
import com.baidu.travel.ui.widget.CircularProgressView;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.PinnedHeaderListView;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.DialogUtils.OnStartActivity;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.SecurityUtils;
import com.baidu.travel.util.StorageCardUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteDetailActivity extends BaseSlidingFragmentActivity implements View.OnClickListener, AbsListView.OnScrollListener, DataChangedListener,
        ShareListener, IUserInfoChangedListener, OfflinePackageStatusChangedListener, ReLoadListener {

    private static final String TAG = "NoteDetailActivity";

    /**
     * Preference key for the one-time reminder; checkReminder shows the reminder view while the
     * stored value is false, and tapping the reminder stores true so it never returns.
     */
    private static final String NOTE_REMINDER = "note_reminder";
    /**
     * Request code for the reply list; onActivityResult reads the returned comment count only when
     * this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE = 1010;

    /**
     * Chapter catalogue taken from the first note that loads; an index into this list is the page
     * number held in mPn and tmpNewPn, and checkCachedData maps it to mPid.
     */
    List<Catalogue> mCatalogues = new ArrayList<Catalogue>();
    /**
     * Same list object handed to the adapter in onCreate; cleared on a catalogue jump and when
     * switching from offline to online data.
     */
    private List<PostCell> mPosts = new ArrayList<PostCell>();
    /**
     * Filled only by the first load that carries albums, then passed whole to NoteAlbumActivity
     * when the note was loaded online.
     */
    private ArrayList<Album> mAlbums = new ArrayList<Album>();
    /**
     * Maps each catalogue pid to its entry; shared with the adapter and filled by
     * initTitleDictionary.
     */
    private Map<String, Catalogue> mTitleDictionary = new HashMap<String, Catalogue>();

    /**
     * Null until the verification callback in onCreate succeeds, so code that reads it mostly
     * checks for null first.
     */
    NoteDetailData mNoteDetailData; //数据
    NoteOperationInfoData mNoteOperationInfoData;
    private NoteDetailAdapter mPostAdapter;

    private ListView mPostListView;
    /**
     * Header row of the list; the negative of its view's top is the scroll offset that drives the
     * title bar fade.
     */
    private FixedViewInfo fviHeader;
    private LinearLayout mAuthor;
    private View mBlueTitleBar;
    /**
     * Title height in pixels; animationTitleBarView fades the blue bar between one and two times
     * this offset.
     */
    private int mBarHeight = 0;
    /**
     * Last visible position recorded while the list sits exactly at its top; the scroll-to-top
     * button appears once the first visible position passes it.
     */
    private int mFirstScreenLastVisiblePosition;

    /**
     * True when the loader reports data target 1; loadAlbum uses it to choose between the album
     * list and the in-note image list.
     */
    private boolean mIsloadedOnline = false;
    /**
     * Row count given to the detail loader, also passed as the second argument to
     * ReplyListActivity.
     */
    private static final int RN = 1;

    /**
     * Pid of the chapter to request; set to empty when the requested page number lies outside the
     * catalogue.
     */
    String mPid = "";
    int mPn = 0; //当前加载的目录,第一次到详情页面展示第一章内容
    int mStartPn = 0; //当前加载目录的起点,第一次的加载点为第一章目录
    /**
     * Package record from NewOfflinePackageManager; a status of 1 makes isOfflineNote true.
     */
    NewOfflinePackage mPackageInfo = null;
    /**
     * Set when a load fails with error 200; while true the operation info listener leaves the
     * bottom bar alone.
     */
    boolean mNoteIsDeleted = false;
    /**
     * Read from the extras and used together with mNid to find or create the offline package
     * record.
     */
    String mParentId = "";
    int mIsConfirmUsingCellular = 0; // 0 default value, 1 confirm user is using cellular net, -1 refuse to using cellular net to load note data 
    /**
     * loadWithConfirm compares the adapter count with this value so that repeated automatic
     * load-more calls at an unchanged count do nothing. It starts at -1 so the first call always
     * proceeds.
     */
    private int mLastLoadMoreItemCount = -1; //最后一次加载更多时的item数量
    String mNid;
    String mNSource;
    /**
     * Checked by onLoadFinished, where it clears the posts (unless the page is 1) and the
     * catalogue (when the page is 0), then reset to false on both success and failure.
     */
    private boolean mGetDataFromOfflineToOnline = false;
    /**
     * Page being requested; copied into mPn only after a successful load, so a failed load-more
     * leaves mPn unchanged and the next attempt asks for the same page.
     */
    int tmpNewPn;
    /**
     * Also used as the adapter's cover image and as the second choice of cover when a download
     * package is built.
     */
    String mCoverUrlinList = null; //用此字段记录其他地方返回的封面
    /**
     * Whether the current user has recommended the note; flipped only after a recommend request
     * succeeds.
     */
    boolean mIsRecommend = false;

    private ImageView mImgAvatar;
    private TextView mTextUserName;
    private Button mScrollToTop;

    //footer view
    private View mLoadMore;
    private View mLoadingTip;
    private View mLoadingOngonig;
    private CircularProgressView mCircularProgress;
    private TextView mFavorite;

    //reminder view
    private View mReminder;

    //menu
    private NoteMenuFragment mMenuFragment;
    //bottom bar
    private View mBottomBar;

    //title
    private TextView mReplyText;
    TextView mRecommendText;
    private ImageView mBtnMenu;
    private ImageView mBtnBack;
    private View mBtnShare;

    private View mDownloadButtonLayout;
    private CircleProgress mDownloadButton;
    private TextView mDownloadText;

    UserCenterManager mUserCenterManager;

    /**
     * Copied from the loader on every successful load and pushed to the adapter before the header
     * is bound.
     */
    private CompanionInfo mCompaInfo; //同行人数据

    private FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * 详情页登陆后，获取用户收藏、赞状态
     */
    private DataChangedListener mOperationInfoChangedListener = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask id, int status, int extra) {
            // Re-enables the two buttons that onUserInfoChanged disables while this request is in
            // flight; nothing changes once the note is known to be deleted.
            if (!mNoteIsDeleted) {
                if (mRecommendLayout != null && mFavoriteLayout != null) {
                    mRecommendLayout.setEnabled(true);
                    mFavoriteLayout.setEnabled(true);
                }
                if (status == LvyouData.DATA_SUCCESS) {
                    //显示效果
                    NoteOperationInfo info = mNoteOperationInfoData.getInfo();
                    // A logged-in user gets counts plus their own recommend and favorite state;
                    // otherwise only the counts are shown, with both buttons unselected.
                    if (info != null) {
                        if (mUserCenterManager.isLogin()) {
                            setNormalBar(info);
                        } else {
                            showUserNotLoginBar(info);
                        }
                    } else {
                        // A null info or a failed request still shows the bottom bar, with both
                        // buttons unselected.
                        showEmptyStatus();
                    }
                } else {
                    //显示效果
                    showEmptyStatus();
                }
            }
        }
    };

    /**
     * 赞
     */
    private DataChangedListener mRecommendListener = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask id, int status, int extra) {
            // clickRecommend disabled the button before posting; it is re-enabled here whatever
            // the outcome.
            mRecommendLayout.setEnabled(true);
            if (status == LvyouData.DATA_SUCCESS) {
                //显示效果
                String str = mRecommendText.getText().toString();
                // The new count comes from the displayed text, not from the server; text that does
                // not parse counts as 0.
                int number = 0;
                try {
                    number = Integer.parseInt(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: text "5" with mIsRecommend false gives 6, and the flag becomes true.
                // Text "0" with mIsRecommend true gives -1, which is clamped to 0.
                if (mIsRecommend)
                    number--;
                else
                    number++;
                if (number < 0)
                    number = 0;
                mRecommendText.setText(String.valueOf(number));

                // The flag flips only after the displayed count has been adjusted, so that
                // adjustment still reads the state from before the request.
                mIsRecommend = !mIsRecommend;
                mRecommendLayout.setSelected(mIsRecommend);
            } else {
                //显示效果
                DialogUtils.showToast(mIsRecommend ? R.string.recommend_error : R.string.disrecommend_error);
            }
        }

    };

    /**
     * Request id given to CheckFavoriteData so its listener knows that cancelFavorite started the
     * check and should retry the cancel.
     */
    private static final int REQ_ID_UNFAVORITE = 1;

    /**
     * Pending recommend request, kept so onDestroy can cancel it and detach its listener.
     */
    private ImageRecommendSaveOrCancelData data;
    /**
     * Favorite state for this note: status 1 when favorited, 0 otherwise. favoriteId is needed to
     * cancel and is empty when not favorited.
     */
    FavoriteStatus mFavoriteStatus;
    private DoFavoriteData mDoFavoriteData = null;
    private CancelFavoriteData mCancelFavoriteData = null;
    CheckFavoriteData mCheckFavoriteData = null;

    /**
     * Returns without starting anything when context is null or nid is empty. Only nid is put in
     * the extras, so the source, parent id and cover keys read as null in onCreate.
     */
    public static void start(Context context, String nid) {
        if (context == null || TextUtils.isEmpty(nid))
            return;
        Bundle data = new Bundle();
        data.putString("nid", nid);

        Intent intent = new Intent();
        intent.putExtras(data);
        intent.setClass(context, NoteDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceTest.start("NoteDetailActivity");
        // If the layout cannot be set, the activity finishes before any field below is touched.
        try {
            setContentView(R.layout.activity_note_detail);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        
        mMenuFragment = new NoteMenuFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.msg_menu_frame, mMenuFragment)
                .commit();
        // Missing keys come back as null from the Bundle; mPid and mPn keep their defaults, so the
        // first request asks for page 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mNid = extras.getString("nid");
            mNSource = extras.getString("nsource");
            mParentId = extras.getString("scene_parent_id");
            mCoverUrlinList = extras.getString("cover_pic");
        }
        mPostListView = (ListView) findViewById(R.id.content_posts_list);
        // The pinned section header is configured only when the layout supplies a
        // PinnedHeaderListView; its top spacing equals the title height, so the pinned header sits
        // below the title bar.
        if (mPostListView instanceof PinnedHeaderListView) {
            PinnedHeaderListView listView = ((PinnedHeaderListView) mPostListView);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.post_list_section, listView, false);

            listView.setTopSpac((int) getResources().getDimension(R.dimen.title_height));
            listView.setPinnedHeaderView(view);
        }

        mBlueTitleBar = findViewById(R.id.note_blue_title_bar);
        mBlueTitleBar.setVisibility(View.GONE);
        mBarHeight = (int) getResources().getDimension(R.dimen.title_height);
        mAuthor = (LinearLayout) findViewById(R.id.note_author);
        mAuthor.setVisibility(View.GONE);

        // The adapter builds the header and footer; the footer view holds the load-more button,
        // loading tip and spinner that are looked up further down.
        fviHeader = NoteDetailAdapter.newHeaderView(this, mPostListView);
        ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
        mHeaderViewInfos.add(fviHeader);
        FixedViewInfo info = NoteDetailAdapter.newFooterView(this, mPostListView);
        ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<FixedViewInfo>();
        mFooterViewInfos.add(info);

        // Registered here and removed in onDestroy; it delivers login and logout events to
        // onUserInfoChanged.
        mUserCenterManager = UserCenterManager.getInstance(this);
        mUserCenterManager.addUserChangedListener(this);
        mReminder = findViewById(R.id.note_reminder);
        mScrollToTop = (Button) findViewById(R.id.scroll_top_btn);
        mBtnMenu = (ImageView) findViewById(R.id.menu_btn);
        mBtnShare = findViewById(R.id.share_btn);
        mDownloadButton = (CircleProgress) findViewById(R.id.note_download);
        mDownloadText = (TextView) findViewById(R.id.note_download_text);
        mDownloadButtonLayout = findViewById(R.id.note_download_layout);
        mBtnBack = (ImageView) findViewById(R.id.back_btn);

        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.data_loading);
        mFriendlyTipsLayout.setReloadListener(this);
        
        showLoading(true);

        // The loading tip starts hidden; onLoadFinished shows it and hides the spinner after each
        // load.
        mLoadingTip = info.view.findViewById(R.id.plan_loading_tip);
        mLoadingTip.setVisibility(View.GONE);
        mLoadingOngonig = info.view.findViewById(R.id.loading_ongonig);
        mCircularProgress = (CircularProgressView) info.view.findViewById(R.id.circularProgress);

        mImgAvatar = (ImageView) findViewById(R.id.author_imgview);
        mTextUserName = (TextView) findViewById(R.id.author_nickname);
        mTextUserName.setText("");
        mImgAvatar.setOnClickListener(this);
        mTextUserName.setOnClickListener(this);
        //bottom bar
        mBottomBar = findViewById(R.id.bottom_btn_group);
        findViewById(R.id.reply_btn).setOnClickListener(this);

        mRecommendLayout = findViewById(R.id.recommend_btn);
        mRecommendLayout.setOnClickListener(this);

        mFavoriteLayout = findViewById(R.id.favorite_btn);
        mFavoriteLayout.setOnClickListener(this);

        mFavorite = (TextView) findViewById(R.id.favorite_description);
        mReplyText = (TextView) findViewById(R.id.img_reply_textview);
        mRecommendText = (TextView) findViewById(R.id.recommend_text);

        // The adapter shares mPosts and mTitleDictionary with this activity rather than getting
        // its own copies.
        mPostAdapter = new NoteDetailAdapter(mPostListView, mHeaderViewInfos, mFooterViewInfos, this, mPosts, mTitleDictionary);
        if (!TextUtils.isEmpty(mCoverUrlinList))
            mPostAdapter.setCoverImage(mCoverUrlinList);
        mPostListView.setAdapter(mPostAdapter);
        mPostListView.setOnScrollListener(this);
        mScrollToTop.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);

        //下载
        mDownloadButtonLayout.setOnClickListener(mBtnDownloadListener);
        mBtnMenu.setOnClickListener(this);
        mReminder.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        // Buttons start selected to match the hidden blue bar; animationTitleBarView toggles them
        // as the bar fades.
        updateTitleState(true);

        mLoadMore = info.view.findViewById(R.id.content_posts_more);
        mLoadMore.setOnClickListener(this);
        // Touch mode 2 is used while a load is pending; onLoadFinished switches to 1 when content
        // is shown.
        getSlidingMenu().setTouchModeAbove(2);

        // The detail loader is created only inside the success callback; on failure nothing is
        // requested and the loading view stays up.
        SecurityUtils.verify(this, new ResultListener() {

            @Override
            public void onVerifyOK() {
                mNoteDetailData = new NoteDetailData(NoteDetailActivity.this, mNid, mPid, mPn, RN, mNSource, mParentId);
                mNoteDetailData.registerDataChangedListener(NoteDetailActivity.this);
                mNoteDetailData.requestData();
            }

            @Override
            public void onVerifyFail(int reason) {

            }
        }, false);

        // The favorite record is keyed by the note id, which doFavorite and checkFavorite require
        // to be non-empty.
        if (mFavoriteStatus == null) {
            mFavoriteStatus = new FavoriteStatus(mNid, 3, "");
        }
        // The bottom bar stays hidden until the operation info listener shows it.
        mBottomBar.setVisibility(View.GONE);
        // Operation info is requested right away, independent of verification and the detail
        // loader.
        mNoteOperationInfoData = new NoteOperationInfoData(NoteDetailActivity.this, mNid);
        mNoteOperationInfoData.registerDataChangedListener(mOperationInfoChangedListener);
        mNoteOperationInfoData.requestData();
        // If the detail loader does not exist yet, a package with status 0 finds no URL and the
        // download button is hidden; onLoadFinished calls this again once data is present.
        setDownloadStatus();
        OpFrameFragment.deployRedPackageActivity(getSupportFragmentManager(), NoteDetailActivity.this, R.id.envelope_layout, "notes", mNid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page views are counted separately for notes whose package is fully downloaded.
        if (isOfflineNote()) {
            StatisticsHelper.onEvent("V2_note_detail", "【详情页】页面浏览量（离线）");
        } else {
            StatisticsHelper.onEvent("V2_note_detail", "【详情页】页面浏览量（在线）");
        }
        StatisticsHelper.onEvent("Note_7.1", "游记展现页pv");
        StatisticsHelper.onEvent("V2_note_detail", "游记详情页总展现量");
        StatisticsHelper.onEvent("V4_wealth_sys","游记页PV");
        LvStatistics.getInstance().logSrc(this, "travels_detail");
    }

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }
    
    @Override
    public void reLoad() {
        showLoading(true);
        mNoteDetailData.requestData();
    }

    private void showLoadError(int error){
        // Error 0 means the request succeeded without data, so the empty page is shown; otherwise
        // network connectivity chooses between the failed page and the no-network page.
        if (error == 0) {
            mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE); // 空态页面
        } else if(HttpUtils.isNetworkConnected()) {
            mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED); // 加载失败
        } else {
            mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE); // 网络不可用
        }
    }
    
    private void onLoadFinished(Note note, int error) {
        showLoading(false);
        // On failure, the list and the download button are hidden and the error page shown only if
        // nothing has been displayed yet; earlier content stays visible.
        if (note == null) {
            if (mCatalogues.size() < 1 && mPosts.size() < 1) {
                mPostListView.setVisibility(View.GONE);
                mDownloadButtonLayout.setVisibility(View.GONE);
                showLoadError(error);
            } else {
                getSlidingMenu().setTouchModeAbove(1);
            }

            if (!NetClient.isNetworkConnected(this)) {
                showToast(getString(R.string.common_networkerror));
            } else if (error == 200) {
                mBottomBar.setVisibility(View.GONE);
                mNoteIsDeleted = true;
                showToast(getString(R.string.note_is_deleted));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            } else {
                showToast(getString(R.string.loading_failure));
            }
            // The footer returns from spinner to tip, and the menu highlights mPn, the last page
            // that loaded, because tmpNewPn is not committed on failure.
            mLoadingTip.setVisibility(View.VISIBLE);
            mLoadingOngonig.setVisibility(View.GONE);
            mMenuFragment.setSelection(mPn);
            if (mGetDataFromOfflineToOnline) {
                mGetDataFromOfflineToOnline = false;
            }
            return;
        }
        mPostListView.setVisibility(View.VISIBLE);
        mDownloadButtonLayout.setVisibility(View.VISIBLE);

        if (mNoteDetailData == null) {
            return;
        }

        // The download label shows the package size as formatted by StringUtils.getPackageSize.
        if (mNoteDetailData.getPackageSize() > 0) {
            mDownloadText.setText("下载(" + StringUtils.getPackageSize(mNoteDetailData.getPackageSize()) + "M)");
        }
        //加载头尾
        if (mCatalogues.size() < 1 && mPosts.size() < 1) {
            mBtnMenu.setVisibility(View.VISIBLE);
            checkReminder();
        }

        if (mGetDataFromOfflineToOnline && tmpNewPn != 1)
            mPosts.clear();
        if (mGetDataFromOfflineToOnline && tmpNewPn == 0)
            mCatalogues.clear();

        mPostAdapter.setCompanionInfo(mCompaInfo);
        // Header, avatar, author and catalogue are bound only while the catalogue is empty, which
        // in practice means the first load.
        if (mCatalogues.size() < 1) {
            DisplayImageOptions vOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                    .showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head).cacheOnDisc(true)
                    .cacheInMemory(true).build();
            ImageUtils.displayImage(note.avatar_pic, mImgAvatar, vOptions, 2);
            mPostAdapter.bindHeaderView(note);

            if (note.people != null && note.people.nickname != null) {
                mTextUserName.setText(note.people.nickname);
            } else {
                mTextUserName.setText("");
            }

            // The author id is later used by the reply screen, the author tap and the choice of
            // share wording.
            if (note != null && note.people != null && !SafeUtils.safeStringEmpty(note.people.id))
                mUserId = note.people.id;

            if (note.titleLists.size() > 0) {
                mCatalogues.addAll(note.titleLists);
                mMenuFragment.setData(mCatalogues);
                initTitleDictionary(mCatalogues);
            }
        }

        //每次加载记录相册数据作为相册跳转的数据源
        if (note.albums != null && note.albums.size() > 0 && mAlbums.size() < 1) {
            mAlbums.addAll(note.albums);
        }

        // Cells from mStartPn onward are taken from the loader and handed to the adapter; a load
        // with no posts leaves the list and the jump flag untouched.
        if (note.posts.size() > 0) {
            //在转菊花时候用户有可能点击去了别的页码,所以需要清空原有的list
            if (clearOnLoaderFinished) {
                mPosts.clear();
            }
            
            List<PostCell> posts = mNoteDetailData.getCells(mStartPn);
            mPostAdapter.setCells(posts);
            mPostAdapter.notifyDataChanged();
            
            // After a catalogue jump, the menu highlights the new chapter and the list scrolls to
            // position 1, the first row after the header.
            if (clearOnLoaderFinished) {
                mMenuFragment.setSelection(tmpNewPn);
                mPostListView.setSelectionFromTop(1, 0);
                clearOnLoaderFinished = false;
            }
        }
        getSlidingMenu().setTouchModeAbove(1);
        
        // The page counter is committed only here, after a successful load.
        mPn = tmpNewPn;
        mLoadingTip.setVisibility(View.VISIBLE);
        mLoadingOngonig.setVisibility(View.GONE);
        // hasMore decides whether the load-more footer shows; onScroll loads automatically only
        // while it is visible.
        if (mNoteDetailData.hasMore(mStartPn)) {
            mLoadMore.setVisibility(View.VISIBLE);
        } else {
            mLoadMore.setVisibility(View.GONE);
        }

        setDownloadStatus();
        if (mGetDataFromOfflineToOnline) {
            mGetDataFromOfflineToOnline = false;
        }
        PerformanceTest.stop("NoteDetailActivity");
    }

    /**
     * Shows the reminder only if it has never been dismissed.
     */
    private void checkReminder(){
        if(!PreferenceHelper.getBoolean(BaiduTravelApp.getContext(), NOTE_REMINDER, false)){
            mReminder.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Set by loadPost and consumed by onLoadFinished when posts arrive; while set, the next
     * successful load replaces the list instead of extending it.
     */
    boolean clearOnLoaderFinished;
    
    /**
     * 滚动监听和多层页面支持着移动的功能
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //scroll to top
        if (firstVisibleItem == 0 && mPostListView != null && mPostListView.getChildAt(0) != null && mPostListView.getChildAt(0).getTop() == 0) {
            // Recorded only when the first child sits exactly at top 0, so the value describes the
            // first screen.
            mFirstScreenLastVisiblePosition = mPostListView.getLastVisiblePosition();
        }

        // The pinned section header follows the first visible row.
        if (view instanceof PinnedHeaderListView) {
            PinnedHeaderListView v = (PinnedHeaderListView) view;
            v.configureHeaderView(firstVisibleItem);
        }
        // Reaching the end of a list with more than two rows triggers load-more only while the
        // footer button is visible. Passing false means no toast when offline and no repeat at an
        // unchanged item count.
        if (totalItemCount > 2 && firstVisibleItem + visibleItemCount == totalItemCount) {
            if (mLoadMore != null) {
                if (mLoadMore.getVisibility() == View.VISIBLE) {
                    loadWithConfirm(false, new DialogUtils.OnStartActivity() {
                        @Override
                        public void onStart() {
                            loadMore();
                        }

                    });
                }
            }
        }
        //title bar fade out
        animationTitleBarView(0 - fviHeader.view.getTop());
    }

    /**
     * Example with mBarHeight 100: an offset of 150 gives alpha (150 - 100) / 100 = 0.5. An offset
     * of 100 or less gives 0, and 200 or more gives 1.
     */
    private void animationTitleBarView(int offset) {
        float alpha = 0;
        if (offset <= mBarHeight) {
            alpha = 0;
        } else if (offset >= mBarHeight * 2) {
            alpha = 1;
        } else {
            alpha = (float) (offset - mBarHeight) / mBarHeight;
        }
        // Visibility and button state change only when the alpha differs from the current one, not
        // on every scroll callback.
        if (mBlueTitleBar != null && mAuthor != null && ViewHelper.getAlpha(mBlueTitleBar) != alpha) {
            ViewHelper.setAlpha(mBlueTitleBar, alpha);
            ViewHelper.setAlpha(mAuthor, alpha);

            if (alpha > 0) {
                mBlueTitleBar.setVisibility(View.VISIBLE);
                updateTitleState(false);
                mAuthor.setVisibility(View.VISIBLE);
            } else {
                mBlueTitleBar.setVisibility(View.GONE);
                mAuthor.setVisibility(View.GONE);
                updateTitleState(true);
            }
        }
    }

    /**
     * Selected is true while the blue bar is hidden and false while it shows.
     */
    private void updateTitleState(boolean selected) {
        mBtnBack.setSelected(selected);
        mBtnShare.setSelected(selected);
        mBtnMenu.setSelected(selected);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The button fades in only when scrolling stops past the first screen; any other state,
        // including active scrolling, hides it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mPostListView.getFirstVisiblePosition() > mFirstScreenLastVisiblePosition) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_from_gone_to_visibleanimation);
            mScrollToTop.startAnimation(anim);
            mScrollToTop.setVisibility(View.VISIBLE);
        } else {
            mScrollToTop.clearAnimation();
            mScrollToTop.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Scrolls to the very top, header included, and hides the button at once.
        if (view.getId() == R.id.scroll_top_btn) {
            mPostListView.setSelectionFromTop(0, 0);
            view.setVisibility(View.GONE);
        } else if (view.getId() == R.id.content_posts_more) {
            loadWithConfirm(true, new DialogUtils.OnStartActivity (){
                @Override
                public void onStart() {
                    loadMore();
                }});
        } else if (view.getId() == R.id.back_btn) {
            finish();
        } else if (view.getId() == R.id.share_btn) {
            // Sharing needs network and a note cover URL; the click is counted either way.
            if(NetworkUtils.isNetworkConnected(this, true)) {
                if (mNoteDetailData != null && mNoteDetailData.getNote() != null && !TextUtils.isEmpty(mNoteDetailData.getNote().picUrl)) {
                    share(mNoteDetailData.getNote().picUrl);
                } 
            }
            StatisticsHelper.onEvent("Note_7.1","游记展现页分享点击pv");
        } else if (view.getId() == R.id.menu_btn) {
            StatisticsHelper.onEvent("V2_note_detail", "【详情页】目录页展现量");
            getSlidingMenu().a();
            StatisticsHelper.onEvent("Note_7.1","游记展现页目录点击pv");
        } else if (view.getId() == R.id.note_reminder) {
            // Dismissal is stored so checkReminder never shows the reminder again.
            mReminder.setVisibility(View.GONE);
            PreferenceHelper.setBoolean(BaiduTravelApp.getContext(), NOTE_REMINDER, true);
        } else if (view.getId() == R.id.reply_btn) {
            // The result comes back to onActivityResult with the new comment count.
            ReplyListActivity.startActivityForResult(this, RN, mNid, mUserId, REQUEST_CODE);
            StatisticsHelper.onEvent("Note_7.1","游记展现页评论点击pv");
            StatisticsHelper.onEvent("V4_wealth_sys","游记页回复点击数");
        } else if (view.getId() == R.id.recommend_btn) {
            clickRecommend(view);
            StatisticsHelper.onEvent("V4_wealth_sys","游记页赞点击数");
            StatisticsHelper.onEvent("Note_7.1","游记展现页赞点击pv");
        } else if (view.getId() == R.id.favorite_btn) {
            clickFavorite(view);
            StatisticsHelper.onEvent("V4_wealth_sys","游记页收藏点击数");
            StatisticsHelper.onEvent("Note_7.1","游记展现页收藏点击pv");
        } else if (view.getId() == R.id.author_imgview || view.getId() == R.id.author_nickname) {
            // Opens the author's page only after a load has supplied the author id.
            if (!TextUtils.isEmpty(mUserId)) {
                TravelMainActivity.startTravelMainActivity(this, mUserId);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // -1 is the default when the reply screen returns no count, and the displayed
                // count is then kept.
                int commentCount = data.getIntExtra("comment_count", -1);
                if (mReplyText != null && commentCount != -1) {
                    mReplyText.setText(String.valueOf(commentCount));
                }
            }
        }
    }

    private void loadWithConfirm(boolean shouldShowToastWhenCancel, final OnStartActivity toStart) {
        int currentItemCount = mPostAdapter.getCount();
        // Automatic calls (false) at an unchanged adapter count return here, so a declined or
        // failed automatic load is not retried until the count changes; explicit taps always pass.
        if (mLastLoadMoreItemCount != currentItemCount || shouldShowToastWhenCancel) {//已加载章节不变的情况下,无需二次弹框
            mLastLoadMoreItemCount = currentItemCount;
        } else {
            return;
        }

        // A fully downloaded note loads without any network checks.
        if (isOfflineNote()) {
            toStart.onStart();
            return;
        }
        // Without network, only an explicit tap shows a toast; automatic calls fail silently.
        if (!HttpUtils.isNetworkConnected()) {
            if (shouldShowToastWhenCancel) {
                showToast(getString(R.string.please_check_network_availabe));
            }
        } else {
            // Loads directly on Wi-Fi, when the user turned off the traffic tips, when the note
            // has no offline portion, or after an earlier yes in this activity.
            boolean confirmUsingCellular = PreferenceHelper.getShouldShowNetWorkTips(NoteDetailActivity.this);
            if (DeviceInfo.isWifi() || !confirmUsingCellular
                    || !mNoteDetailData.isPortionOffline() || mIsConfirmUsingCellular > 0 ) {
                toStart.onStart();
            } else if (mIsConfirmUsingCellular == 0 || shouldShowToastWhenCancel) {
                DialogUtils.getQueryDialogWithCheckItems(
                        NoteDetailActivity.this,
                        getResources().getString(R.string.offline_download_item),
                        getResources().getString(R.string.offline_download_message_wifi),
                        getResources().getString(R.string.offline_download_reminder),
                        false,
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView, boolean isChecked) {
                                StatisticsHelper.onEvent("V2_note_detail", "【详情页】自动加载弹框“不再提示”按钮点击次数");
                                // The check box means "don't remind again", so the stored tips
                                // flag is its inverse.
                                boolean confirmUsingCellular = !isChecked;
                                PreferenceHelper.setShouldShowNetWorkTips(
                                        NoteDetailActivity.this, confirmUsingCellular);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticsHelper.onEvent("V2_note_detail", "【详情页】自动加载弹框“是”按钮点击次数");
                                // A yes is remembered for the rest of this activity, so later
                                // loads skip the dialog.
                                mIsConfirmUsingCellular = 1;
                                toStart.onStart();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticsHelper.onEvent("V2_note_detail", "【详情页】自动加载弹框“否”按钮点击次数");
                                mIsConfirmUsingCellular = -1;
                            }
                        }).show();
            }
        }
    }

    final void loadMore() {
        // Footer switches to the spinner, then the next page after mPn is requested.
        mLoadingTip.setVisibility(View.GONE);
        mLoadingOngonig.setVisibility(View.VISIBLE);
        mCircularProgress.startAnimationThreadStuff(0);

        tmpNewPn = mPn + 1;
        checkCachedData(tmpNewPn);
    }

    final void checkCachedData(int newPn) {
        // The page number is checked against the catalogue range; outside it the pid becomes
        // empty.
        if (newPn >= 0 && newPn < mCatalogues.size()) {
            mPid = mCatalogues.get(newPn).pid;
        } else {
            mPid = "";
        }
        if (mNoteDetailData != null) {
            // The in-flight request is cancelled before the loader's page is changed and a new
            // request is started.
            mNoteDetailData.cancelCurrentTask();
            mNoteDetailData.setPn(newPn);
            mNoteDetailData.requestData();
        }
    }

    public void loadPost(final String pid) {
        // loadWithConfirm is passed true, so the dialog or toast can show even when the item count
        // has not changed.
        getSlidingMenu().c();
        loadWithConfirm(true, new DialogUtils.OnStartActivity (){

            @Override
            public void onStart() {
                mPid = pid;
                // If no catalogue entry has this pid, tmpNewPn keeps its previous value.
                for (int i = 0; i < mCatalogues.size(); i++) {
                    if (pid.equals(mCatalogues.get(i).pid)) {
                        tmpNewPn = i;
                        break;
                    }
                }
                // Marks the load as a jump: onLoadFinished replaces the cells, moves the menu
                // selection and scrolls back to the first post.
                clearOnLoaderFinished = true;
                mStartPn = tmpNewPn;
                showLoading(true);
                getSlidingMenu().setTouchModeAbove(2);
                checkCachedData(tmpNewPn);
            }});
    }

    public void loadAlbum(String albumId, String title, String location, String medium, ArrayList<String> medias, View view) {
        // Online notes open the album browser at the album id with the full album list. Otherwise
        // the note's image URLs are passed along with the index of the tapped one.
        if (mIsloadedOnline) {
            if (!NetClient.isNetworkConnected(this)) {
                showToast(getString(R.string.please_check_network_availabe));
            } else {
                Bundle data = new Bundle();
                data.putString("img_id", albumId);
                data.putString("img_title", title);
                data.putString("img_location", location);
                data.putSerializable("albums", mAlbums);
                NoteAlbumActivity.start(this, data, (ImageView) view);
            }
        } else {
            // Nothing opens when medium is empty or the image list is empty; indexOf gives -1 if
            // medium is not in the list.
            if (!TextUtils.isEmpty(medium) && medias.size() > 0) {
                int index = medias.indexOf(medium);
                Bundle data = new Bundle();
                data.putInt("img_index", index);
                data.putString("img_title", title);
                data.putString("img_location", location);
                data.putSerializable("imgurl", medias);
                NoteAlbumActivity.start(this, data, (ImageView) view);
            }
        }
    }

    private void initTitleDictionary(List<Catalogue> catalogue) {
        // With duplicate pids, the later catalogue entry overwrites the earlier one.
        for (Catalogue cata : catalogue) {
            mTitleDictionary.put(cata.pid, cata);
        }
    }

    final void showLoading(boolean loading) {
        mFriendlyTipsLayout.showLoading(loading, true);
    }

    //-------收藏和评论业务------
    View mRecommendLayout;
    View mFavoriteLayout;
    final void setNormalBar(NoteOperationInfo info){
        // favoriteId is kept only when favorited, so cancelFavorite can send a cancel directly.
        mFavoriteStatus.status = info.is_favorite ? 1 : 0;
        mFavoriteStatus.favoriteId = info.is_favorite ? info.favorite_id : "";

        mBottomBar.setVisibility(View.VISIBLE);
        mRecommendText.setVisibility(View.VISIBLE);
        mReplyText.setText(String.valueOf(info.reply_count));
        // A count of zero or less shows "0".
        if (info.recommend_count > 0)
            mRecommendText.setText(String.valueOf(info.recommend_count));
        else
            mRecommendText.setText("0");
        mIsRecommend = info.is_recommends;
        mRecommendLayout.setSelected(info.is_recommends);
        if (info.is_favorite) {
            showFavorite();
        }
        else {
            showUnFavorite();
        }
    }
    final void showUserNotLoginBar(NoteOperationInfo info){
        // Counts are shown, but both buttons stay unselected because the user's own state is
        // unknown.
        if (info != null) {
            mBottomBar.setVisibility(View.VISIBLE);
            mReplyText.setText(String.valueOf(info.reply_count));
            mRecommendText.setVisibility(View.VISIBLE);
            mRecommendText.setText(String.valueOf(info.recommend_count));
            mRecommendLayout.setSelected(false);
            mFavoriteLayout.setSelected(false);
        }
    }
    final void showEmptyStatus() {
        // Shows the bar with both buttons unselected and leaves the counts as they are.
        mBottomBar.setVisibility(View.VISIBLE);
        mRecommendLayout.setSelected(false);
        mFavoriteLayout.setSelected(false);
    }

    /**
     * 点击赞,判断用户是否登陆，登陆则赞，否则去登陆
     * @param view
     */
    private void clickRecommend(View view){
        // If not logged in, the login page opens; a later login event makes onUserInfoChanged
        // fetch the state again.
        if (DialogUtils.checkNetWorkWithToast()) {
            if (!mUserCenterManager.isLogin()) {//没有登陆
                mUserCenterManager.gotoLoginPage(NoteDetailActivity.this);
            } else {
                // The animation direction follows the current state; the button stays disabled
                // until mRecommendListener runs, and the request asks for the opposite of the
                // current state.
                new RecommendFavoriteReward(this, 1).showAnimation(view, mIsRecommend ? false:true);
                mRecommendLayout.setEnabled(false);
                data = new ImageRecommendSaveOrCancelData(NoteDetailActivity.this, mNid, "1", !mIsRecommend);
                data.registerDataChangedListener(mRecommendListener);
                data.postRequest();
            }
        }
    }

    private void clickFavorite(View view) {
        if (DialogUtils.checkNetWorkWithToast()) {
            if (!mUserCenterManager.isLogin()) {//没有登陆
                mUserCenterManager.gotoLoginPage(NoteDetailActivity.this);
            } else {
                // Status 1 means favorited, so the click cancels; any other status adds a
                // favorite. The button stays disabled until a listener re-enables it.
                new RecommendFavoriteReward(this, 2).showAnimation(view, mFavoriteStatus.status == 1?false:true);
                mFavoriteLayout.setEnabled(false);
                if (mFavoriteStatus.status == 1) {
                    cancelFavorite();
                } else {
                    doFavorite();
                }
            }
        }
    }
    
    final void showUnFavorite() {
        // Both setters check mFavoriteLayout, since the logout event can arrive at any time.
        if (mFavoriteLayout != null) {
            mFavoriteLayout.setSelected(false);
            ((TextView) mFavorite.findViewById(R.id.favorite_description)).setText("收藏");
        }
    }

    final void showFavorite() {
        if (mFavoriteLayout != null) {
            mFavoriteLayout.setSelected(true);
            ((TextView) mFavorite.findViewById(R.id.favorite_description)).setText("取消收藏");
        }
    }

    private void doFavorite() {
        // A request is sent only when the note id is non-empty.
        if (mFavoriteStatus != null && !SafeUtils.safeStringEmpty(mFavoriteStatus.id)) {
            mDoFavoriteData = new DoFavoriteData(this, mFavoriteStatus.id, 1);
            mDoFavoriteData.registerDataChangedListener(mDoFavoriteDataChangelistener);
            mDoFavoriteData.postRequest();
        }
    }

    /**
     * 收藏
     */
    private DataChangedListener mDoFavoriteDataChangelistener = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask id, int status, int extra) {
            // Runs after doFavorite; re-enables the button, and on success records status 1 and
            // reports the change through setUserInfoChange with code 71 and delta 1.
            mFavoriteLayout.setEnabled(true);
            if (status == LvyouData.DATA_SUCCESS) {
                showFavorite();
                mFavoriteStatus.status = 1;

                Bundle data = new Bundle();
                data.putInt("delta", 1);
                data.putString("nid", mNid);
                data.putString("id", mNid);
                mUserCenterManager.setUserInfoChange(71, data);
            } else {
                // The failure toast shows only when checkNetWorkWithToast returns true.
                if (DialogUtils.checkNetWorkWithToast()) {
                    DialogUtils.showToast(R.string.favorite_failure);
                }
            }
        }

    };

    final void cancelFavorite() {
        // Without a known favoriteId, the server is asked first; the check listener fills it in
        // and calls back here.
        if (mFavoriteStatus != null) {
            if (!SafeUtils.safeStringEmpty(mFavoriteStatus.favoriteId)) {
                mCancelFavoriteData = new CancelFavoriteData(this, mFavoriteStatus.favoriteId, null, 1);
                mCancelFavoriteData.registerDataChangedListener(mCancelFavoriteDataChangeListener);
                mCancelFavoriteData.postRequest();
            } else {
                checkFavorite(REQ_ID_UNFAVORITE);
            }
        }
    }

    private DataChangedListener mCancelFavoriteDataChangeListener = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask id, int status, int extra) {
            // On success the favorite id is cleared and setUserInfoChange gets code 71 with delta
            // -1, matching the add path.
            mFavoriteLayout.setEnabled(true);
            if (status == LvyouData.DATA_SUCCESS) {
                showUnFavorite();
                mFavoriteStatus.status = 0;
                mFavoriteStatus.favoriteId = "";

                Bundle data = new Bundle();
                data.putInt("delta", -1);
                data.putString("nid", mNid);
                data.putString("id", mNid);
                mUserCenterManager.setUserInfoChange(71, data);
            } else {
                if (DialogUtils.checkNetWorkWithToast()) {
                    DialogUtils.showToast(R.string.unfavorite_failure);
                }
            }
        }
    };

    private void checkFavorite(int requestId) {
        // Requires the note id; the request id tells the listener which action to resume.
        if (mFavoriteStatus != null && !SafeUtils.safeStringEmpty(mFavoriteStatus.id)) {
            mCheckFavoriteData = new CheckFavoriteData(this, mFavoriteStatus.id, 1, requestId);
            mCheckFavoriteData.registerDataChangedListener(mCheckFavoriteChangedListener);
            mCheckFavoriteData.requestData();
        }
    }

    private DataChangedListener mCheckFavoriteChangedListener = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask id, int status, int extra) {

            // Only checks started by cancelFavorite are handled; the cancel is retried only if the
            // server reports a non-empty favorite id.
            if (mCheckFavoriteData.getReqId() == REQ_ID_UNFAVORITE) {
                if (status == LvyouData.DATA_SUCCESS && mCheckFavoriteData.isFavorite()
                        && !SafeUtils.safeStringEmpty(mCheckFavoriteData.getFavoriteId())) {
                    mFavoriteStatus.favoriteId = mCheckFavoriteData.getFavoriteId();
                    mFavoriteStatus.status = 1;

                    cancelFavorite();
                } else {
                    // If the check fails or reports no favorite, the button is re-enabled and a
                    // failure toast may show.
                    mFavoriteLayout.setEnabled(true);
                    if (DialogUtils.checkNetWorkWithToast()) {
                        DialogUtils.showToast(R.string.unfavorite_failure);
                    }
                }
            }

        }
    };

    /**
     * 登录状态变化时刷新收藏、赞状态
     */
    @Override
    public void onUserInfoChanged(int eventCode, Bundle bundle) {
        // On login, operation info is fetched again and both buttons stay disabled until
        // mOperationInfoChangedListener re-enables them.
        if (eventCode == UserCenterManager.EVENT_LOGIN) {//登陆成功后再次获取服务器OperationInfo信息
            mNoteOperationInfoData = new NoteOperationInfoData(NoteDetailActivity.this, mNid);
            mNoteOperationInfoData.registerDataChangedListener(mOperationInfoChangedListener);
            mNoteOperationInfoData.requestData();
            if (mRecommendLayout != null && mFavoriteLayout != null) {
                mRecommendLayout.setEnabled(false);
                mFavoriteLayout.setEnabled(false);
            }
        } else if (eventCode == UserCenterManager.EVENT_LOGOUT) {
            // On logout, only the visible selection is reset, with no request.
            showUnFavorite();
            if (mRecommendLayout != null) {
                mRecommendLayout.setSelected(false);
            }

        }
    }

    final void showToast(String text) {
        DialogUtils.showToast(text);
    }

    private boolean isOfflineNote() {
        // True only when a package record exists with status 1.
        if (mPackageInfo != null) {
            return mPackageInfo.getStatus() == 1 ? true : false;
        }
        return false;
    }

    final  void setDownloadStatus() {
        // must get new packageInfo object, for containing parentID and nid's
        // correctness
        NewOfflinePackageManager packageManager = NewOfflinePackageManager.getInstance(this);
        // With no manager, status 0 is applied, which shows or hides the button based on the
        // loader's package data.
        if (packageManager == null) {
            setOfflinePackageStatus(0);
            return;
        }
        // The record is looked up fresh by parent id and note id each time, replacing any earlier
        // reference.
        mPackageInfo = packageManager.getOfflineNote(mParentId, mNid);

        if (mPackageInfo != null) {
            int status = mPackageInfo.getStatus();
            mDownloadButtonLayout.setVisibility(View.VISIBLE);
            setOfflinePackageStatus(status);
            // Status changes then come to OfflinePackageStatusChanged; the listener is removed in
            // onDestroy.
            mPackageInfo.registerOfflinePackageStatusListener(this);
        } else {
            setOfflinePackageStatus(0);
        }
    }

    private void setOfflinePackageStatus(int status) {
        // Statuses 2 and 4 show the downloading look, 3 unzipping, 1 ready, 5 and -1 paused, and 0
        // falls back to the package check; other values change nothing.
        switch (status) {
        case 2:
        case 4:
            setOfflinePackageDownloading();
            break;
        case 3:
            setOfflinePackageUnzipping();
            break;
        case 1:
            setOfflinePackageReady();
            break;
        case 0:
            isOfflinePackageNone();
            break;
        case 5:
            setOfflinePackagePaused();
            break;
        case -1:
            setOfflinePackagePaused();
            break;
        }
    }

    private boolean isOfflinePackageNone() {
        boolean isNone = false;
        boolean isExistence = false;
        String url = null;
        if (mNoteDetailData != null) {
            isExistence = mNoteDetailData.isPackageExist();
            url = mNoteDetailData.getPackageUrl();
        }
        // The button is hidden when the loader reports no package or no package URL, including
        // when the loader does not exist yet.
        if (!isExistence || TextUtils.isEmpty(url)) {
            mDownloadButtonLayout.setVisibility(View.GONE);
            isNone = true;
        } else {
            mDownloadButtonLayout.setVisibility(View.VISIBLE);
        }

        return isNone;
    }

    private void setOfflinePackageDownloading() {
        mDownloadText.setText("暂停");
        mDownloadButton.setBackgroundResource(R.drawable.b_img_pause);
        int progress = 0;
        // Progress comes from the package record, or 0 when there is none.
        if (mPackageInfo != null) {
            progress = mPackageInfo.getDownloadingProgress();
        }
        mDownloadButton.setMainProgress(progress);
    }

    private void setOfflinePackagePaused() {
        mDownloadText.setText("继续");
        mDownloadButton.setBackgroundResource(R.drawable.b_img_play);
        int progress = 0;
        if (mPackageInfo != null) {
            progress = mPackageInfo.getDownloadingProgress();
        }
        mDownloadButton.setMainProgress(progress);
    }

    private void setOfflinePackageUnzipping() {
        mDownloadText.setText("正在解压");
        mDownloadButton.setBackgroundResource(R.drawable.b_img_pause);
        // Unzipping always shows a fixed progress of 99.
        mDownloadButton.setMainProgress(99);
    }

    private void setOfflinePackageReady() {
        mDownloadText.setText("已下载");
        mDownloadButton.setBackgroundResource(R.drawable.b_img_done);
        mDownloadButton.setMainProgress(0);
    }

    private View.OnClickListener mBtnDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // -1 stands for "no package yet", which leads to the start branch below; only that
            // case is counted as a download click.
            int status = -1;
            if (mPackageInfo != null) {
                status = mPackageInfo.getStatus();
            } else {
                StatisticsHelper.onEvent("V2_note_detail", "【详情页】游记下载按钮点击次数");
                StatisticsHelper.onEvent("Note_7.1","游记展现页下载点击pv");
            }

            // Statuses 2 and 4 pause, then the button is redrawn from the manager's record.
            if (status == 2
                    || status == 4) {
                pauseDownload();
                setDownloadStatus();
            } else if (status == 1 || status == 3) {
                // already downloaded or unzipping: nothing to do
            } else {
                // Starting needs both network and external storage; each failure has its own
                // toast.
                if (!HttpUtils.isNetworkConnected()) {
                    showToast(getString(R.string.d_starterr_not_connected));
                } else if (!StorageCardUtils.isSDCardAvailable()) {
                    showToast(getString(R.string.d_starterr_permission_denied));
                } else {
                    startDownload(false);
                }
            }
        }

    };

    final  void startDownload(boolean usable) {
        // The first attempt passes true. A result of 20493 leads to a confirmation dialog, and
        // confirming retries with false.
        int result = downloadCurrentScene(true);
        if (result == 20493) {
            String alertMessage = "";
            // usable picks the remaining download size for the message; otherwise the full package
            // length is shown.
            if (usable) {
                long remainderDownloaded = mPackageInfo.getRemainderDownloaded();
                alertMessage = String.format(getString(R.string.d_continue_download_confirmation_msg),
                        StringUtils.getPackageSize(remainderDownloaded));
            } else {
                long fileSize = mPackageInfo.getPackageLength();
                alertMessage = String.format(getString(R.string.d_start_download_confirmation_msg),
                        StringUtils.getPackageSize(fileSize));
            }
            DialogUtils.showNetWorkTrafficTipsForOfflineDownload(this, alertMessage,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadCurrentScene(false);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });
        }
    }

    final  int downloadCurrentScene(boolean isWifi) {
        NewOfflinePackageManager packageManager = NewOfflinePackageManager.getInstance(this);
        int result = 0;
        // With no record yet, one is built from the loader's package URL and size, and the note's
        // cover, title, author and avatar are copied in.
        if (mPackageInfo == null) {
            String url = null;
            int packageSize = 0;
            if (mNoteDetailData != null) {
                url = mNoteDetailData.getPackageUrl();
                packageSize = mNoteDetailData.getPackageSize();
            }
            if (packageManager != null && mNid != null && url != null) {
                mPackageInfo = packageManager.generateNotePackage(mNid, url, mParentId);
                Note note = mNoteDetailData.getNote();
                if (note != null) {
                    String cover_pic = note.picUrl;
                    // Cover fallback order: the note's cover URL, then the cover passed in the
                    // extras, then the note's backup cover.
                    if (SafeUtils.safeStringEmpty(cover_pic))
                        cover_pic = mCoverUrlinList;
                    if (SafeUtils.safeStringEmpty(cover_pic))
                        cover_pic = note.backupCoverUrl;
                    mPackageInfo.setCoverPic(cover_pic);
                    String desc = note.title;
                    mPackageInfo.setDesc(desc);
                    if (note.people != null) {
                        String nickName = note.people.nickname;
                        mPackageInfo.setNickName(nickName);
                    }
                    String avatarPic = note.avatar_pic;
                    mPackageInfo.setAvatarPic(avatarPic);
                }
                if (mPackageInfo != null) {
                    mPackageInfo.updatePackageLength(packageSize);
                }
            }
        }

        if (mPackageInfo != null) {
            // Only a result of 0 counts as started: the package info is fetched if its description
            // is empty, and the button shows status 4.
            result = mPackageInfo.download(isWifi);
            if (result == 0) {
                if (SafeUtils.safeStringEmpty(mPackageInfo.getDesc())) {
                    mPackageInfo.requestOfflinePackageInfo();
                }
                setOfflinePackageStatus(4);

                // The record is added to the manager only if it is not already there; the instance
                // the manager returns replaces ours and gets the status listener.
                if (packageManager.getOfflineNote(mPackageInfo.getParentId(), mPackageInfo.getId()) == null) {
                    mPackageInfo = packageManager.addNotePackage(mPackageInfo);
                    mPackageInfo.registerOfflinePackageStatusListener(this);
                }

            }
        } else {
            // 20492 is returned when no package record could be built.
            return 20492;
        }
        return result;
    }

    final  void pauseDownload() {
        if (mPackageInfo != null)
            mPackageInfo.pause();
    }
    
    /**
     * 离线包删除
     */
    private void removeDownload() {
        // The record is looked up by parent id and note id rather than through mPackageInfo.
        NewOfflinePackageManager packageManager = NewOfflinePackageManager
                .getInstance(this);
        if (packageManager != null) {
            NewOfflinePackage offlinePackage = packageManager.getOfflineNote(
                    mParentId, mNid);
            if (offlinePackage != null) {
                packageManager.removePackage(offlinePackage);
            }
        }
    }

    private void clearPage() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started here, stopped in onStop and destroyed in onDestroy.
        UARecorderUtils.startUARecorder(this);
    }

    @Override
    protected void onDestroy() {
        // Listeners and pending requests are detached before the superclass teardown, since their
        // callbacks touch this activity's views.
        if (mUserCenterManager != null)
            mUserCenterManager.removeUserChangedListener(this);

        if (mPackageInfo != null)
            mPackageInfo.unregisterOfflinePackageStatusListener(this);

        if (mCancelFavoriteData != null) {
            mCancelFavoriteData.cancelCurrentTask();
            mCancelFavoriteData.unregisterDataChangedListener(mCheckFavoriteChangedListener);
            mCancelFavoriteData.unregisterDataChangedListener(mCancelFavoriteDataChangeListener);
        }

        if (data != null) {
            data.cancelCurrentTask();
            data.unregisterDataChangedListener(mRecommendListener);
        }

        if (mDoFavoriteData != null) {
            mDoFavoriteData.cancelCurrentTask();
            mDoFavoriteData.unregisterDataChangedListener(mDoFavoriteDataChangelistener);
        }

        if (mNoteOperationInfoData != null) {
            mNoteOperationInfoData.cancelCurrentTask();
            mNoteOperationInfoData.unregisterDataChangedListener(mOperationInfoChangedListener);
        }

        super.onDestroy();

        UARecorderUtils.destroyUARecorder(this);
    }

    @Override
    public void DataStatusChanged(RequestTask id, int status, int extra) {
        // On success the loader's note and companion info are read, and data target 1 marks the
        // note as loaded online. A success with no loader passes error 0, which shows the empty
        // page.
        if (status == LvyouData.DATA_SUCCESS) {
            if (mNoteDetailData != null) {
                Note note = mNoteDetailData.getNote();
                mCompaInfo = mNoteDetailData.mCompanionInfo;
                if (mNoteDetailData.getDataTarget() == 1) {
                    mIsloadedOnline = true;
                } else {
                    mIsloadedOnline = false;
                }
                this.onLoadFinished(note, 0);
            } else {
                this.onLoadFinished(null, 0);
            }
        } else {
            // Error 20490 is replaced by the request task's own response error; onLoadFinished
            // treats 0 as empty and 200 as deleted.
            int responseNum = extra;
            if (extra == 20490) {
                responseNum = id.getResponseError();
            }
            onLoadFinished(null, responseNum);
        }
    }

    @Override
    public void OfflinePackageStatusChanged(NewOfflinePackage offlinePackage, final int status, final Object extra) {
        // The update is posted through runOnUiThread because it changes views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateOfflineStatus(status, extra);
            }
        });
    }

    final void updateOfflineStatus(int status, Object extra) {
        final int DEFAULT_PROGRESS = 0;
        int progress = DEFAULT_PROGRESS;
        switch (status) {
        // For status 2, the downloading look is set first, then progress comes from extra if it is
        // an Integer, else 0.
        case 2:
            setOfflinePackageStatus(status);

            if (extra instanceof Integer) {
                progress = (Integer) extra;
            }
            mDownloadButton.setMainProgress(progress);
            break;
        // -1 shows an error toast and the paused look; 1 shows a done toast and the ready look.
        case -1:
            showToast("下载错误");
            setOfflinePackagePaused();
            break;
        case 1:
            showToast("下载完成");
            setOfflinePackageStatus(status);
            break;
        case 0:
        case 4:
        case 5:
            setOfflinePackageStatus(status);
            break;
        case 6:
            // Status 6 removes the note's package from the manager.
            removeDownload();
            setOfflinePackageStatus(status);
            break;
        }
    }

    /**********************分享*************************/
    private SNSShareDialog.ShareWriting mShareWriting = new SNSShareDialog.ShareWriting() {
        @Override
        public String getTitle(int scene, Context context, ShareEntity entity) {
            // The share dialog asks for title and abstract per scene; both come from the methods
            // below.
            return getShareTitle();
        }

        @Override
        public String getAbstract(int scene, Context context, ShareEntity entity) {
            return getShareContent(scene);
        }
    };
    final String getShareTitle() {
        // The title is empty when no note is loaded; the wording depends on whether the author is
        // the current user.
        String strTitle = "";
        if (mNoteDetailData != null && mNoteDetailData.getNote() != null) {
            strTitle = mNoteDetailData.getNote().title;
        }
        if (UserCenterManager.isCurrentUser(this, mUserId))
            return "我发布了游记《" + strTitle+ "》，求粉求评论！";
        else
            return "发现游记《" + strTitle + "》，好图好攻略，强烈推荐！";
    }
    /**
     * Author id from the loaded note; empty until a load supplies one.
     */
    private String mUserId = "";
    private void share(String picUrl) {
        // An http or https cover already in the image loader's disc cache is replaced by its local
        // file path; otherwise the URL is passed as is.
        if (HttpUtils.isHttp(picUrl) || HttpUtils.isHttps(picUrl)) {
            DiscCacheAware discCache = ImageLoader.getInstance().getDiscCache();
            if (discCache != null) {
                File file = discCache.get(picUrl);
                if (file != null) {
                    picUrl = file.toString();
                }
            }
        }
        if (picUrl != null) {
            ShareEntity entity = new ShareEntity();
            entity.bigPicUrl = picUrl;
            entity.imageUrl = picUrl;
            entity.title = getShareTitle();
            entity.url = getShareUrl();
            new SNSShareDialog(entity, 0, NoteDetailActivity.this, this).setShareWriting(mShareWriting).show2();
        } else {
            DialogUtils.showToast(R.string.download_snapshot_failed);
        }
    }
    
    private String getShareUrl() {
        // The share link is a fixed prefix followed by the note id.
        return "http://travel.example/notes/" + mNid;
    }

    final String getShareContent(int scene) {
        String strTitle = "";
        if (mNoteDetailData != null && mNoteDetailData.getNote() != null) {
            strTitle = mNoteDetailData.getNote().title;
        }
        String url = getShareUrl();
        // Scene 1 text ends with the share link, scenes 2 and 4 have no link, and any other scene
        // gets an empty string.
        if (UserCenterManager.isCurrentUser(this, mUserId)) {
            switch (scene) {
            case 1:
                return "我发布了一篇游记《" + strTitle + "》，多图多攻略的良心之作，欢迎小伙伴们围观评论！ （分享自 @出行助手）" + url;
            case 2:
            case 4:
                return "我在出行助手发布了游记《" + strTitle + "》，多图多攻略的良心之作，欢迎小伙伴们围观~";
            }
        } else {
            switch (scene) {
            case 1:
                return "小伙伴的游记《" + strTitle + "》太牛了！好图好攻略，强烈推荐！（分享自 @出行助手）" + url;
            case 2:
            case 4:
                return "我在出行助手App发现了游记《" + strTitle + "》，多图多攻略，强烈推荐，错过后悔啊！";
            }
        }
        return "";
    }
    /**********************分享*************************/

    @Override
    public void onShareStart(int scene) {
    }

    @Override
    public void onShareSuccess(int scene) {
    }

    @Override
    public void onShareComplete(int scene) {
        // Only completed shares are counted; the other share callbacks do nothing.
        StatisticsV5Helper.onEvent("V5_1_note_detail", "游记分享量");
    }

    @Override
    public void onShareError(int scene) {
    }
}
