/*
 * Shows one picture album: a cover header with the owner's avatar and info, which slides up to
 * reveal a list of photo rows, plus bottom buttons for reply, recommend and favorite, and an edit
 * bar on the owner's own album. Album data arrives through setPictureAlbumData, which flattens
 * days and photos into ListItemData rows (day headers, scene rows, 1–3 photo cells and footers).
 * These rows go into mList, the same list PictureAlbumAdapter reads. Recommend and favorite
 * requests run through LvyouData subclasses whose listeners update the shared PictureAlbum and
 * FavoriteStatus, redraw the buttons and broadcast the change. Edit actions start other screens
 * for a result, and onActivityResult and AddPicHandler then ask the host activity to reload
 * through reloadData.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cordova.utils.DebugUtils;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.MallWebViewActivity;
import com.baidu.travel.activity.PictureAlbumImageDetailActivity;
import com.baidu.travel.activity.ReplyListActivity;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.activity.TravelNoteOrAlbumActivity;
import com.baidu.travel.data.CancelFavoriteData;
import com.baidu.travel.data.CheckFavoriteData;
import com.baidu.travel.data.DoFavoriteData;
import com.baidu.travel.data.ImageRecommendSaveOrCancelData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.LvyouRemoteConfig;
import com.baidu.travel.dialog.CommonHintDialog;
import com.baidu.travel.dialog.LotteryDialogCancel;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.GalleryManager;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.RecommendFavoriteReward;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.FavoriteStatus;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PADay;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.model.PictureAlbum.PAScene;
import com.baidu.travel.service.PictureAlbumPublishService;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.PinnedHeaderListView;
import com.baidu.travel.util.AnimationUtil;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.ExternalUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.TimeUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click handler for every view wired with setOnClickListener(this), as scroll listener
 * driving the pinned header, as share listener for the SNS dialog and as login/logout listener.
 * View fields are set in onViewCreated and nulled in onDestroyView, so code reached from async
 * callbacks has to expect them to be null.
 */
public class PictureAlbumDetailFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener,
        SNSShareDialog.ShareListener, UserCenterManager.IUserInfoChangedListener {
    private static final String TAG = "PictureAlbumViewFragment";

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each screen
     * started for a result needs its own value. The camera code (4) is declared further down, next
     * to the extra keys.
     */
    public static final int REQUEST_GALLERY_DETAIL = 1;
    public static final int REQUEST_GALLERY_EDIT = 2;
    public static final int REQUEST_ADD_PICTURE = 3;
    public static final int REQUEST_EDIT_COVER = 5;
    public static final int REQUEST_EDIT_PICTURE = 6;
    public static final int REQUEST_REPLY_LIST = 7;

    /**
     * Extra keys read from the picture detail screen's result: KEY_RESULT asks for a reload, and
     * KEY_DELETED closes this screen.
     */
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_DELETED = "isDeleted";
    public static final String KEY_RESULT = "isChanged";
    public static final int REQUEST_ADD_PICTURE_CAMERA = 4;

    /**
     * Edit bar item types. configEditBar hands them out by counting up from TYPE_PUBLISH or
     * TYPE_ADD, so the numeric order 0..4 is the order of the items in the bar and has to stay
     * contiguous.
     */
    private static final int TYPE_PUBLISH = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_COVER = 2;
    private static final int TYPE_TITLE = 3;
    private static final int TYPE_DELETE = 4;

    public static final int ARG_MY_PICTURE_ALBUM = 1;
    public static final int ARG_TA_PICTURE_ALBUM = 2;

    // 请求ID
    private static final int REQ_ID_AFTER_LOGIN = 0;
    private static final int REQ_ID_UNFAVORITE = 1;

    /**
     * Cast to PinnedHeaderListView when the layout supplies one. It is set to null in
     * onDestroyView, and setPictureAlbumData and onMenuItemClicked test it to see whether the view
     * still exists.
     */
    ListView mListView;

    private PictureAlbumAdapter mAdapter;

    private View mCoverLayout; // 覆盖除底部列表外的内容
    private ImageView mCover;
    private View mInfoView;
    private View mAvatarView;
    private ImageView mBtnBack;
    private ImageView mBtnMenu;
    private ImageView mShare;
    private View mListContainer; // 底部列表容器
    private View mAvatarFake; // 背景上的占位头像
    /**
     * Set once in onCreate from the argument user id through PictureAlbumHelper. It decides the
     * share flags and whether day headers show their icon; configBottomBar instead checks the
     * loaded album itself.
     */
    private boolean mEditable = false;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * Built in onCreate for mPtid; saves an edited camera photo into the album and receives the
     * outcome in handleMessage.
     */
    private AddPicHandler mAddPicHandler;
    /**
     * The running delete task. It is reset to null when the task finishes successfully or was
     * cancelled, and the wait dialog's cancel listener cancels it.
     */
    GalleryManager.DeleteGalleryTask mDeleteGalleryTask = null;

    // 左下 编辑栏相关
    private View mEditBar;
    /**
     * Dimming mask shown together with the edit bar; tapping it reaches onClick, which closes the
     * bar.
     */
    private View mShadow;

    /**
     * Header values taken from the fragment arguments so the cover, avatar, name, title and date
     * can show before the album loads. mUserId is filled in later from the album when the argument
     * was empty.
     */
    private String mCoverUrl;
    String mAvatarUrl;
    String mUserName;
    String mUserId;
    private String mDayCount;
    private String mDate;
    private String mTitle;
    String mPtid;
    /**
     * One-shot flags read in onResume. newCreated triggers the add-photos prompt for a fresh
     * album, and mQueryUpload triggers the upload prompt; each is cleared after it fires.
     */
    private boolean newCreated;
    private boolean mQueryUpload;

    /**
     * The last album passed to setPictureAlbumData that produced rows. It stays null until then,
     * and many click paths read it directly.
     */
    PictureAlbum mPictureAlbum;

    /**
     * Makes startCoverAnimate run only once, even though every reload calls it again.
     */
    private boolean mAnimationDone = false;
    /**
     * Rows shown by the list. The adapter keeps this same ArrayList instance, so updates must
     * change its contents in place and then call notifyDataSetChanged.
     */
    private ArrayList<ListItemData> mList;

    /**
     * Options for the cover, scene and photo images: exact scaling, cached in memory and on disc.
     * share() looks the cover up in that disc cache to hand over a local file instead of a URL.
     */
    static DisplayImageOptions mBigImageOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .cacheInMemory(true).build();

    // 头像options
    static final DisplayImageOptions sAvatarImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(2130838905).showImageOnFail(2130838905).imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new RoundedBitmapDisplayer(3)).cacheOnDisc(true).cacheInMemory(true).build();

    /**
     * Used only for the cover. It hides the target view when loading starts and shows it again on
     * completion or failure, so together with the GONE set in onViewCreated the cover appears only
     * once the load has settled.
     */
    ImageLoadingListener mImgLoadLinstener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            view.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * mEditBarVisible holds the state last accepted by showEditBar. mEditBarAnimating is true
     * between the bar animation's start and end callbacks, and while it is true, new toggles and
     * edit item clicks are dropped.
     */
    private boolean mEditBarVisible = false;
    boolean mEditBarAnimating = false;

    /**
     * Supplies share texts to the SNS dialog. Both callbacks go through getWritingByType, with
     * writingType 1 for the title and 0 for the abstract.
     */
    private SNSShareDialog.ShareWriting mShareWriting = new SNSShareDialog.ShareWriting() {

        @Override
        public String getTitle(int type, Context context, SNSShareDialog.ShareEntity entity) {
            return getWritingByType(entity, type, 1);
        }

        @Override
        public String getAbstract(int type, Context context, SNSShareDialog.ShareEntity entity) {
            return getWritingByType(entity, type, 0);
        }

        // Returns "" until the album has loaded. For share type 1, only the abstract is filled,
        // with a different string when the logged-in user id equals mUserId; for share type 4,
        // only the title is filled. Any other pair gives "", so share type 4 with writingType 0
        // returns an empty abstract.
        String getWritingByType(SNSShareDialog.ShareEntity entity, int shareType, int writingType) {
            String result = "";
            if (mPictureAlbum != null) {
                if (shareType == 1) {
                    String userId = UserCenterManager.getUserId(BaiduTravelApp.getContext());
                    if (writingType == 0) {
                        // A logged-out user has an empty id and takes the non-owner branch; the
                        // ternary avoids comparing an empty id.
                        if (!TextUtils.isEmpty(userId) ? userId.equals(mUserId) : false) {
                            result = getString(R.string.sns_share_plan_default_new_sina,
                                    mUserName, mPictureAlbum.title, entity.bigPicUrl, entity.imageUrl);
                        } else {
                            result = getString(R.string.sns_share_plan_default_sina, mUserName,
                                    mPictureAlbum.title, entity.bigPicUrl);
                        }
                    }
                } else if (shareType == 4) {
                    if (writingType == 1) {
                        result = getString(R.string.sns_share_pictravel_default_friend, mUserName,
                                mPictureAlbum.title, entity.bigPicUrl);
                    }
                }
            }
            return result;
        }
    };

    /**
     * Request objects for the favorite flow. Each is replaced on every new request, and onDestroy
     * cancels and unregisters whichever ones exist.
     */
    private DoFavoriteData mDoFavoriteData = null;
    private CancelFavoriteData mCancelFavoriteData = null;
    CheckFavoriteData mCheckFavoriteData = null;

    // 画册收藏的标识信息
    FavoriteStatus mFavoriteStatus;
    // 画册收藏视图
    View mFavorite;
    /**
     * Reward animation for the favorite button. clickFavorite hides the old one before creating a
     * new one, and the request listeners finish or hide it.
     */
    private RecommendFavoriteReward mFavoriteReward = null;

    // 收藏
    private DataChangedListener mDoFavoriteDataChangelistener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int errCode) {
            // On success, the button is re-enabled and drawn as favorited, and the reward
            // animation completes if it is showing (otherwise it is hidden). A broadcast then
            // carries the new favorite id, and a check request refreshes mFavoriteStatus. The
            // status value is not changed here; the check listener sets it. On failure, the
            // animation is only hidden and the button re-enabled.
            if (status == LvyouData.DATA_SUCCESS) {
                DoFavoriteData data=mDoFavoriteData;
                mFavorite.setEnabled(true);
                showFavorite();
                if (mFavoriteReward != null && mFavoriteReward.isVisible()) {
                    mFavoriteReward.done(mFavorite);
                } else if (mFavoriteReward != null) {
                    mFavoriteReward.hideAnimation();
                }
                // favoriteId comes from the request that just finished, captured in the local
                // above.
                PictureAlbumMyListFragment.sendAlbumFavoritedBroadcast(getActivity(), mPictureAlbum.ptid, data.favoriteId);
                checkFavorite(true);
            } else {
                if (mFavoriteReward != null) {
                    mFavoriteReward.hideAnimation();
                }
                mFavorite.setEnabled(true);
            }
        }
    };

    private DataChangedListener mCheckFavoriteChangedListener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int errCode) {
            // Only a successful check changes anything. The status becomes 1 or 0 from the server
            // answer and the button is redrawn, which is what lets the next clickFavorite choose
            // correctly between cancel and add. Failures keep the last known state.
            if (status == LvyouData.DATA_SUCCESS) {
                CheckFavoriteData data=mCheckFavoriteData;
                if (data.isFavorite()) {
                    mFavoriteStatus.status=1;
                    showFavorite();
                } else {
                    mFavoriteStatus.status=0;
                    showUnFavorite();
                }
            }
        }
    };

    // 取消收藏
    private DataChangedListener mCancelFavoriteDataChangeListener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int errCode) {
            // Mirrors the favorite listener. Success redraws the button as not favorited,
            // re-queries the state and broadcasts the removal. Failure hides the reward and
            // re-enables the button.
            if (status == LvyouData.DATA_SUCCESS) {
                mFavorite.setEnabled(true);
                showUnFavorite();
                checkFavorite(false);

                PictureAlbumMyListFragment.sendAlbumUnFavoritedBroadcast(getActivity(), mPictureAlbum.ptid);
            } else {
                if (mFavoriteReward != null) {
                    mFavoriteReward.hideAnimation();
                }
                mFavorite.setEnabled(true);
            }
        }
    };

    // 推荐
    View mRecommend;
    /**
     * Reward animation for the recommend button, replaced on each click.
     */
    RecommendFavoriteReward mReward = null;
    /**
     * The last recommend or cancel request; the listener below reads it and onDestroy cancels it.
     */
    private ImageRecommendSaveOrCancelData data;
    private DataChangedListener mRecommendListener = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask task, int status, int errCode) {
            // On success, the count moves by one in the direction of the request and is clamped at
            // 0, and the status flag follows. The button is then redrawn and re-enabled and the
            // new count broadcast. Example: count 0 with a cancel gives -1, clamped to 0, with
            // status 0. Only an add is logged to statistics.
            if (status == LvyouData.DATA_SUCCESS) {
                // Reads the field; the local declared just below shadows it inside the if.
                Object object = data;
                if(object instanceof ImageRecommendSaveOrCancelData){
                    ImageRecommendSaveOrCancelData data=(ImageRecommendSaveOrCancelData) object;
                    if (data.isAdd()) {
                        mPictureAlbum.recommend_count += 1;
                        mPictureAlbum.setRecommend_status(1);
                        if (mPictureAlbum.recommend_count < 0) {
                            mPictureAlbum.recommend_count = 0;
                        }
                        // The reward finishes only for a visible add; a cancel always hides it.
                        if (mReward != null && mReward.isVisible()) {
                            mReward.done(mRecommend);
                        }
                    } else {
                        mPictureAlbum.recommend_count -= 1;
                        mPictureAlbum.setRecommend_status(0);
                        if (mPictureAlbum.recommend_count < 0) {
                            mPictureAlbum.recommend_count = 0;
                        }
                        if (mReward != null) {
                            mReward.hideAnimation();
                        }
                    }
                    updateRecommendLayout();
                    mRecommend.setEnabled(true);
                    PictureAlbumMyListFragment.sendAlbumRecommendedBroadcast(getActivity(), mPictureAlbum.ptid,
                            data.isAdd(), mPictureAlbum.recommend_count);

                    if (data.isAdd()) {
                        StatisticsV4Helper.onEvent("V4_wealth_sys", "albumRecommend");
                    }
                }
            } else {
                // On failure, the reward is reset to zero before it is hidden and the button is
                // re-enabled; count and status stay unchanged.
                if (mReward != null) {
                    mReward.setReward(0, null, null);
                    mReward.hideAnimation();
                }
                mRecommend.setEnabled(true);
            }
        }
    };

    UserCenterManager mUserCenterManager;

    /**
     * Packs the header values into the arguments Bundle so they survive re-creation. onCreate
     * reads them back under the same keys, so the two sets of keys must match.
     */
    public static PictureAlbumDetailFragment newInstance(String ptid, String cover_url, String avatar_url,
            String user_name, String user_id, String title, String date, String day_count, boolean newCreated,
            boolean queryUpload) {
        PictureAlbumDetailFragment f = new PictureAlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ptid", ptid);
        bundle.putString("cover_url", cover_url);
        bundle.putString("avatar_url", avatar_url);
        bundle.putString("user_name", user_name);
        bundle.putString("user_id", user_id);
        bundle.putString("title", title);
        bundle.putString("date", date);
        bundle.putString("day_count", day_count);
        bundle.putBoolean("new_created", newCreated);
        bundle.putBoolean("query_upload", queryUpload);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Takes freshly loaded album data. Returns false at once when the view is gone. Otherwise it
     * returns true only if the album yields at least one row; in that case it stores the album,
     * refills mList in place, shows the menu, shows share only for a published album, optionally
     * redraws the cover, rebuilds mFavoriteStatus and configures both bars. With no rows, a
     * failure tip replaces the content and share and menu are hidden.
     */
    public boolean setPictureAlbumData(PictureAlbum pictureAlbum, boolean updateCover) {
        PerformanceTest.stop("picture labum view");
        if (mListView != null) {
            // Hides the loading tips that reloadData showed.
            showLoading(false);
            boolean needUploadDialog = false;
            if (pictureAlbum != null) {
                ArrayList<ListItemData> list = new ArrayList<ListItemData>();
                // 转换数据至ListItemData
                list = transformToListItemDataList(pictureAlbum);
                if (list != null && list.size() > 0) {
                    mPictureAlbum = pictureAlbum;
                    // Fills mUserId from the album when the arguments had none, so the avatar
                    // click and the share writing use the album's owner.
                    if (SafeUtils.safeStringEmpty(mUserId) && mPictureAlbum != null) {
                        mUserId = mPictureAlbum.user_id;
                    }
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();

                    mBtnMenu.setVisibility(View.VISIBLE);
                    mShare.setVisibility(pictureAlbum.isAlreadyPublished() ? View.VISIBLE : View.GONE);
                    if (updateCover) {
                        ImageUtils.displayImage(pictureAlbum.cover_url, mCover, mBigImageOptions, 0);
                    }

                    // 处理对画册的收藏状态
                    mFavoriteStatus = new FavoriteStatus();
                    mFavoriteStatus.favoriteId = pictureAlbum.favorite_id;
                    mFavoriteStatus.id = pictureAlbum.ptid;
                    // 1 means favorited and 0 means not; clickFavorite acts only on these two
                    // values.
                    mFavoriteStatus.status= pictureAlbum.isFavorited()?1:0;

                    // 配置底部按钮的显示状态及数据
                    configBottomBar();
                    // 配置编辑栏
                    configEditBar();

                    needUploadDialog = true;
                }
            }
            // The tip depends on connectivity: the load-failed tip when online, the no-network tip
            // when offline.
            if (!needUploadDialog) { // 画册加载失败或者无行程数据
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
                } else {
                    mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE);
                }
                mShare.setVisibility(View.GONE);
                mBtnMenu.setVisibility(View.GONE);
            }

            // 加载不成功时，也需要执行动画
            startCoverAnimate();
            // Cover animation has already been started above, also on failure, so the list area
            // still slides into place.
            return needUploadDialog;
        }
        return false;
    }

    /**
     * Scrolls to a scene picked from the side menu. Rows are matched by identity (==), so the
     * PAScene must be the same instance the rows were built from; the first match, the scene's
     * info row, wins. The selection lands two rows above, clamped at 0: a match at row 5 selects
     * row 3, a match at row 1 selects row 0. An unknown scene changes nothing.
     */
    public void onMenuItemClicked(PAScene scene) {
        // 由scene得到当前位置
        if (mListView != null && mAdapter != null) {
            int index = -1;
            // 得到scene位于ListView的位置
            for (int i = 0; i < mList.size(); i++) {
                ListItemData item = mList.get(i);
                if (item != null && item.scene == scene) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                index = index - 2;
                if (index < 0) {
                    index = 0;
                }
                mListView.setSelection(index);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCoverUrl = bundle.getString("cover_url");
            mAvatarUrl = bundle.getString("avatar_url");
            mUserName = bundle.getString("user_name");
            mUserId = bundle.getString("user_id");
            mDayCount = bundle.getString("day_count");
            mDate = bundle.getString("date");
            mTitle = bundle.getString("title");
            mPtid = bundle.getString("ptid");
            newCreated = bundle.getBoolean("new_created", false);
            mQueryUpload = bundle.getBoolean("query_upload", false);

            if (PictureAlbumHelper.isUserPictureAlbum(mUserId)) {
                mEditable = true;
            }
        }
        mAddPicHandler = new AddPicHandler(mPtid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.fragment_pictravel_detail, container, false);
        } catch (Exception e) {
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCoverLayout = view.findViewById(R.id.cover_layout);
        mCover = (ImageView) view.findViewById(R.id.cover);
        mInfoView = view.findViewById(R.id.info);
        mAvatarView = view.findViewById(R.id.avatar);
        mAvatarView.setOnClickListener(this);
        mAvatarFake = view.findViewById(R.id.avatar_fake);
        mListContainer = view.findViewById(R.id.list_container);
        mEditBar = view.findViewById(R.id.edit_bar);
        mShadow = view.findViewById(R.id.shadow_mask);
        mShadow.setOnClickListener(this);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
        mFriendlyTipsLayout.setReloadListener(new FriendlyTipsLayout.ReLoadListener() {

            @Override
            public void reLoad() {
                reloadData();
            }

        });

        // The cover stays hidden until mImgLoadLinstener reports completion or failure.
        mCover.setVisibility(View.GONE);
        ImageUtils.displayImage(mCoverUrl, mCover, mBigImageOptions, 0, 0, mImgLoadLinstener);
        ImageUtils.displayImage(mAvatarUrl, (ImageView) mAvatarView.findViewById(R.id.ava), sAvatarImageOptions, 5);
        ((TextView) mInfoView.findViewById(R.id.txt_name)).setText(mUserName);
        ((TextView) mInfoView.findViewById(R.id.txt_title)).setText(mTitle);
        // The date is hidden by default and shown only when the code below produces a non-empty
        // text.
        mInfoView.findViewById(R.id.txt_date).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mDate)) {
            // mDate may be a number or a preformatted text; a text that does not parse gives 0 and
            // goes to the else branch.
            long date = StringUtils.toLong(mDate, 0);
            String dateStr = "";
            if (date > 0) {
                // The number is first read as seconds. If that lands in the future, the value is
                // taken to be milliseconds already and the multiplication is undone. Example:
                // "1400000000" becomes 1400000000000 ms, in the past, and is kept; "1400000000000"
                // times 1000 lies in the future, so it falls back to 1400000000000.
                long curTime = date * 1000;
                if (curTime > TimeUtils.getNowTime()) {
                    curTime = curTime / 1000;
                }
                dateStr = TimeUtils.format(curTime, "yyyy.MM.dd");
            }
            else {
                // A non-numeric date is shown as it is, but only when it matches the three-part
                // pattern; otherwise dateStr stays empty.
                if (mDate.matches("[^.]+.[^.]+.[^.]+")) {
                    dateStr = mDate;
                }
            }
            // Appends the day count as "<n>D", e.g. mDayCount "3" adds " 3D". This is skipped when
            // the text already has a d or D. An empty dateStr still becomes " 3D" and is shown.
            if (!TextUtils.isEmpty(mDayCount)) {
                // 如果dateStr已经包含"D"时不需要再在后面加一个。
                if (!dateStr.contains("d") && !dateStr.contains("D")) {
                    dateStr = dateStr + " " + mDayCount + "D";
                }
            }
            if (!TextUtils.isEmpty(dateStr)) {
                mInfoView.findViewById(R.id.txt_date).setVisibility(View.VISIBLE);
                ((TextView) mInfoView.findViewById(R.id.txt_date)).setText(dateStr);
            }
        }

        // mList is created here and handed to the adapter; setPictureAlbumData later refills this
        // same instance.
        mListView = (ListView) view.findViewById(R.id.list_view);
        mList = new ArrayList<ListItemData>();
        mAdapter = new PictureAlbumAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        // The pinned header exists only when the layout supplies a PinnedHeaderListView; onScroll
        // keeps it updated.
        if (mListView instanceof PinnedHeaderListView) {
            PinnedHeaderListView pinnedListView = (PinnedHeaderListView) mListView;
            View pinnedHeaderView = getActivity().getLayoutInflater().inflate(R.layout.list_item_behavior_header,
                    pinnedListView, false);
            pinnedListView.setPinnedHeaderView(pinnedHeaderView);
        }

        // Registers for login and logout events; onDestroy removes the listener.
        mUserCenterManager = UserCenterManager.getInstance(getActivity());
        mUserCenterManager.addUserChangedListener(this);

        mShare = (ImageView) view.findViewById(R.id.btn_detail_share);
        mBtnMenu = (ImageView) view.findViewById(R.id.btn_directory);
        mBtnBack = (ImageView) view.findViewById(R.id.btn_back);

        mFavorite = view.findViewById(R.id.favorite);
        mRecommend = view.findViewById(R.id.recommend);

        mBtnBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        view.findViewById(R.id.reply).setOnClickListener(this);
        view.findViewById(R.id.recommend).setOnClickListener(this);
        view.findViewById(R.id.favorite).setOnClickListener(this);
        view.findViewById(R.id.more_edit).setOnClickListener(this);

        // 初始状态隐藏“分享”和“目录”
        ViewHelper.setAlpha(mShare, 0);
        // Share and menu start invisible; startCoverAnimate fades both to full alpha.
        ViewHelper.setAlpha(mBtnMenu, 0);

        // 将底部列表移到屏幕底部区域
        mListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    // This listener removes itself after its first run, so later draws keep the
                    // list where the animation left it. Returning true lets the draw go ahead.
                    @Override
                    public boolean onPreDraw() {
                        if (mListView != null) {
                            mListView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        // Pre draw callback because view width/height are 0 in
                        // onViewCreated
                        prepareForAnimate();
                        return true;
                    }
                });
    }

    @Override
    public void onResume() {
        // One-shot prompts run before super.onResume; each flag is cleared after use, so they fire
        // on the first resume only.
        if (newCreated) {
            askCreateUpload();
            newCreated = false;
        } else if (mQueryUpload) {
            onAddPictureSucceed();
            mQueryUpload = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Nulls view references so later callbacks see the view as gone, and detaches the adapter
        // from the list.
        mEditBar = null;
        mShadow = null;
        mCoverLayout = null;
        mAvatarFake = null;
        mAvatarView = null;
        mBtnBack = null;
        mListContainer = null;
        mBtnMenu = null;
        mCover = null;
        mInfoView = null;
        mFavorite = null;
        mRecommend = null;

        if (mListView != null) {
            mListView.setAdapter(null);
            mListView = null;
        }
        mShare = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mUserCenterManager != null) {
            mUserCenterManager.removeUserChangedListener(this);
        }
        if (mCancelFavoriteData != null) {
            mCancelFavoriteData.cancelCurrentTask();
            mCancelFavoriteData.unregisterDataChangedListener(mCancelFavoriteDataChangeListener);
        }
        if(mCheckFavoriteData!=null){
            mCheckFavoriteData.cancelCurrentTask();
            mCheckFavoriteData.unregisterDataChangedListener(mCheckFavoriteChangedListener);
        }
        if(data!=null){
            data.cancelCurrentTask();
            data.unregisterDataChangedListener(mRecommendListener);
        }
        if(mDoFavoriteData!=null){
            mDoFavoriteData.cancelCurrentTask();
            mDoFavoriteData.unregisterDataChangedListener(mDoFavoriteDataChangelistener);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "The result requestCode: " + requestCode + " resultCode:" + resultCode);
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_ADD_PICTURE_CAMERA) {
            String strPath = ExternalUtils.getCameraImagePath(getActivity(), data);
            if (strPath != null) {
                gotoEditPicture(strPath);
            }
        } else if (Activity.RESULT_OK == resultCode && data != null) {
            boolean changed = false;
            boolean deleted = false;
            switch (requestCode) {
                case REQUEST_GALLERY_DETAIL:
                    // A deletion takes priority over a change: the whole screen closes instead of
                    // reloading.
                    changed = data.getBooleanExtra(KEY_RESULT, false);
                    deleted = data.getBooleanExtra(KEY_DELETED, false);
                    if (deleted) {
                        // 删除了当前张照片
                        getActivity().finish();
                    } else if (changed) {
                        reloadData();
                    }
                    break;
                case REQUEST_GALLERY_EDIT:
                    StatisticsHelper.onEvent(getActivity().getApplicationContext(),
                            "V2_album_action", "画册详情编辑-标题-完成点击");
                    // 重新加载
                    reloadData();
                    break;
                case REQUEST_ADD_PICTURE:
                    // After photos are added from the gallery, the album is broadcast as edited,
                    // reloaded, and the upload prompt is shown.
                    PictureAlbumMyListFragment.sendAlbumEditedBroadcast(getActivity(), mPtid, null,
                            null, true);
                    // 重新加载，此时需要检查是否需要显示提示流量问题
                    reloadData();
                    onAddPictureSucceed();
                    break;
                case REQUEST_EDIT_COVER:
                    StatisticsHelper.onEvent(getActivity().getApplicationContext(),
                            "V2_album_action", "画册详情编辑-封面图-完成");
                    // 重新加载
                    reloadData();
                    break;
                case REQUEST_EDIT_PICTURE:
                    // The edited image path comes back under "Output_Target"; AddPicHandler saves
                    // it into the album and reports the outcome in handleMessage.
                    String filePath = data.getStringExtra("Output_Target");
                    if (filePath != null) {
                        LogUtil.d(TAG, "Captured " + filePath);
                        mAddPicHandler.addPicture(filePath);
                    }
                    break;
                case REQUEST_REPLY_LIST:
                    // 评论数量发生了变化
                    int count = data.getIntExtra("comment_count", 0);
                    if (mPictureAlbum != null) {
                        mPictureAlbum.reply_count = count;
                        updateReplyLayout();
                    }
                    break;
            }
        }
    }

    /**
     * Lets the host ask whether back was consumed: true when the edit bar was open and is now
     * being closed.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (mEditBarVisible) {
            showEditBar(false);
            result = true;
        }
        return result;
    }

    /**
     * For a published album, the reply count is clamped at 0 and counts of 1000 and up show as
     * "999+"; an unpublished album always shows "0". Examples: 1234 gives "999+", and -2 is stored
     * as 0 and shows "0". mPictureAlbum must be set, which holds where it is called.
     */
    private void updateReplyLayout() {
        if (getView() != null) {
            if (mPictureAlbum.isAlreadyPublished()) {
                if (mPictureAlbum.reply_count < 0) {
                    mPictureAlbum.reply_count = 0;
                }
                // 小于1000直接显示，大于1000时显示"999+"
                ((TextView) getView().findViewById(R.id.txt_reply)).setText(mPictureAlbum.reply_count < 1000 ? ""
                        + mPictureAlbum.reply_count : "999+");
            } else {
                ((TextView) getView().findViewById(R.id.txt_reply)).setText("0");
            }
        }
    }

    /**
     * An own album hides favorite and shows the edit entry. Others' albums show favorite, drawn
     * from mFavoriteStatus, where any value other than 1 is drawn as not favorited.
     */
    private void configBottomBar() {
        if (getView() != null) {
            updateReplyLayout();
            updateRecommendLayout();

            View tv_favorite = getView().findViewById(R.id.favorite);
            View tv_more_edit = getView().findViewById(R.id.more_edit);
            if (PictureAlbumHelper.isUserPictureAlbum(mPictureAlbum)) {
                // 用户自己的画册
                tv_favorite.setVisibility(View.GONE);
                tv_more_edit.setVisibility(View.VISIBLE);
            } else {
                // 他人画册信息
                tv_favorite.setVisibility(View.VISIBLE);
                tv_more_edit.setVisibility(View.GONE);
                if (mFavoriteStatus != null && mFavoriteStatus.status==1) {
                    showFavorite();
                } else {
                    showUnFavorite();
                }
            }

        }
    }
    /**
     * Builds one edit item view with icon and label for types 0..4; any other type returns null.
     */
    private View getEditItemView(int type, ViewGroup parent) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_edit_item, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView text = (TextView) view.findViewById(R.id.text);
        switch (type) {
            case TYPE_PUBLISH:
                icon.setImageResource(R.drawable.icon_pictravel_publish);
                text.setText("发布画册");
                break;
            case TYPE_ADD:
                icon.setImageResource(R.drawable.icon_pictravel_add);
                text.setText("添加照片");
                break;
            case TYPE_COVER:
                icon.setImageResource(R.drawable.icon_pictravel_cover);
                text.setText("修改封面");
                break;
            case TYPE_TITLE:
                icon.setImageResource(R.drawable.icon_pictravel_title);
                text.setText("修改标题");
                break;
            case TYPE_DELETE:
                icon.setImageResource(R.drawable.icon_pictravel_delete);
                text.setText("删除画册");
                break;
            default:
                view = null;
                break;
        }
        return view;
    }
    /**
     * Rebuilds the edit bar on every data load, and removeAllViews keeps reloads from stacking
     * copies. If the album can be uploaded, counting starts at TYPE_PUBLISH and items 1–5 become
     * publish, add, cover, title and delete, with divider 4 shown. Otherwise it starts at TYPE_ADD
     * and items 1–4 become add, cover, title and delete, leaving item 5 empty. Each item's tag
     * holds its type for onClick.
     */
    private void configEditBar() {
        if (getView() != null && mPictureAlbum != null) {
            int index = 0;
            if (!mPictureAlbum.canBeUploaded()) {
                index = TYPE_ADD;
            }
            // 删除以前创建的内容
            ((ViewGroup) mEditBar).removeAllViews();
            // 加载布局
            View editBar = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_edit_bar,
                    (ViewGroup) mEditBar, false);
            // 添加至目标中
            ((ViewGroup) mEditBar).addView(editBar);
            // 开始填充item
            ViewGroup item1 = (ViewGroup) editBar.findViewById(R.id.item_1);
            item1.setTag(index);
            item1.setOnClickListener(this);
            item1.addView(getEditItemView(index++, item1));
            ViewGroup item2 = (ViewGroup) editBar.findViewById(R.id.item_2);
            item2.setTag(index);
            item2.setOnClickListener(this);
            item2.addView(getEditItemView(index++, item2));
            ViewGroup item3 = (ViewGroup) editBar.findViewById(R.id.item_3);
            item3.setTag(index);
            item3.setOnClickListener(this);
            item3.addView(getEditItemView(index++, item3));
            ViewGroup item4 = (ViewGroup) editBar.findViewById(R.id.item_4);
            item4.setTag(index);
            item4.setOnClickListener(this);
            item4.addView(getEditItemView(index++, item4));
            // 显示发布按钮时，删除按钮放在第五项
            if (index == 4) {
                ViewGroup item5 = (ViewGroup) editBar.findViewById(R.id.item_5);
                item5.setTag(index);
                item5.setOnClickListener(this);
                item5.addView(getEditItemView(index++, item5));
                editBar.findViewById(R.id.divider_line_4).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens or closes the bar with a 500 ms animation and shows or hides the shadow with it. A
     * call made while an animation is running is dropped entirely, mEditBarVisible included.
     * Visibility is set right after the animation starts.
     */
    private void showEditBar(boolean show) {
        if (mEditBar != null && !mEditBarAnimating) {
            mEditBarVisible = show;
            if (show) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_from_bottom_fade_in);
                animation.setDuration(500);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        mEditBarAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mEditBarAnimating = false;
                    }

                });
                mEditBar.startAnimation(animation);
                mEditBar.setVisibility(View.VISIBLE);
            } else {
                Animation animation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.grow_from_bottom_fade_out);
                animation.setDuration(500);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        mEditBarAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mEditBarAnimating = false;
                    }

                });
                mEditBar.startAnimation(animation);
                mEditBar.setVisibility(View.GONE);
            }
            if (show) {
                AnimationUtil.show(mShadow, null);
            } else {
                AnimationUtil.hide(mShadow, null);
            }
        }
    }

    /**
     * The tips layout doubles as the loading indicator; setting it GONE also hides any failure
     * tip.
     */
    final void showLoading(boolean loading) {
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pushes the list container down by its own height so it starts off the bottom. It is called
     * from the one-time pre-draw listener because heights are still 0 in onViewCreated.
     * startCoverAnimate later moves the container back by the same height, ending at 0.
     */
    final void prepareForAnimate() {
        ViewHelper.setTranslationY(mListContainer, mListContainer.getHeight());
    }

    /**
     * Runs once. After a 500 ms delay, over 800 ms, the cover and list move up by the list height,
     * the avatar shrinks to 35% and moves onto the placeholder avatar, the info fades out over 300
     * ms, and share and menu fade in. The list height is read at call time, so prepareForAnimate
     * must already have used the same laid-out height.
     */
    private void startCoverAnimate() {
        if (!mAnimationDone) { // 只执行一次
            mAnimationDone = true;
            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            ViewPropertyAnimator.animate(mCoverLayout).translationYBy(-mListContainer.getHeight())
                    .setInterpolator(interpolator).setDuration(800).setStartDelay(500).start();
            ViewPropertyAnimator.animate(mListContainer).translationYBy(-mListContainer.getHeight())
                    .setInterpolator(interpolator).setDuration(800).setStartDelay(500).start();

            // 头像移动到占位头像处的偏移
            float offset = mAvatarFake.getTop() - mAvatarView.getTop() - getResources().getDimension(2131231057);
            ViewPropertyAnimator.animate(mAvatarView).scaleX(0.35f).setDuration(800).setStartDelay(500).start();
            ViewPropertyAnimator.animate(mAvatarView).scaleY(0.35f).setDuration(800).setStartDelay(500).start();
            ViewPropertyAnimator.animate(mAvatarView).translationY(offset).setDuration(800).setStartDelay(500)
                    .start();
            ViewPropertyAnimator.animate(mInfoView).alpha(0).setDuration(300).setStartDelay(500).start();
            ViewPropertyAnimator.animate(mShare).alpha(1).setDuration(800).setStartDelay(500).start();
            ViewPropertyAnimator.animate(mBtnMenu).alpha(1).setDuration(800).setStartDelay(500).start();
        }
    }

    /** Takes a photo to add to the album; onActivityResult hears it under REQUEST_ADD_PICTURE_CAMERA. */
    public void addFromCamera() {
        ExternalUtils.callCamera(this, REQUEST_ADD_PICTURE_CAMERA);
    }

    /**
     * Public entry to the same gallery picker as the edit bar's add item; it reads mPictureAlbum.
     */
    public void addFromAlbum() {
        addPictureFromAlbum();
    }

    /** Shares the album's cover, as the share button does. */
    public void share() {
        share(mPictureAlbum.cover_url);
    }

    /**
     * Logs the click. If the URL is http or https and the image loader's disc cache holds the
     * file, its local path is used instead. The entity gets that path as bigPicUrl, the remote
     * cover as imageUrl, the title, and a text formatted with mPtid. A null URL only shows a
     * failure toast.
     */
    private void share(String url) {
        StatisticsV4Helper.onEvent("V4_wealth_sys", "画册页分享点击数");
        StatisticsHelper.onEvent("Pictravel_7.1", "画册展现页分享点击pv");

        Activity activity = getActivity();
        if (activity != null) {
            if (HttpUtils.isHttp(url) || HttpUtils.isHttps(url)) {
                DiscCacheAware cache = ImageLoader.getInstance().getDiscCache();
                if (cache != null) {
                    File file = cache.get(url);
                    if (file != null) {
                        url = file.toString();
                    }
                }
            }
            if (url != null) {
                SNSShareDialog.ShareEntity entity = new SNSShareDialog.ShareEntity();
                entity.bigPicUrl = url;
                entity.imageUrl = mPictureAlbum.cover_url;
                entity.title = mPictureAlbum.title;
                entity.content = activity.getString(R.string.sns_share_picture_album_sinaweibo, mPtid);
                // flags 1 marks the user's own album, and 2 someone else's.
                entity.flags = mEditable ? 1 : 2;
                SNSShareDialog dialog = new SNSShareDialog(entity, 0, activity, this);
                dialog.setShareWriting(mShareWriting).show2();
            } else {
                DialogUtils.showToast(R.string.sns_share_failure);
            }
        }
    }

    /**
     * Logs a success event per share type. isMe is true only when both user ids are non-empty and
     * equal. Types 1 and 2/4 each have an own-album and an other-album label, and type 2 then
     * swaps in a more specific label. Other types log nothing.
     */
    @Override
    public void onShareComplete(int type) {
        PerformanceTest.stop("sina_weibo");

        String userId = UserCenterManager.getUserId(BaiduTravelApp.getContext());
        // The whole && chain is the ternary's condition, so equals runs only when both ids are
        // non-empty.
        boolean isMe = !TextUtils.isEmpty(userId) && mPictureAlbum != null
                && !TextUtils.isEmpty(mPictureAlbum.user_id) ? userId.equals(mPictureAlbum.user_id) : false;
        String statTips = null;
        if (type == 1) {
            if (isMe) {
                statTips = "画册分享-自己画册-新浪微博成功";
            } else {
                statTips = "画册分享-新浪微博成功";
            }
        } else if (type == 2 || type == 4) {
            if (isMe) {
                statTips = "画册分享-自己画册-微信成功";
                if (type == 2) {
                    statTips = "【详情页】自己画册分享到微信好友分享成功数";
                }
            } else {
                statTips = "画册分享-微信成功";
                if (type == 2) {
                    statTips = "【详情页】分享到微信好友分享成功数";
                }
            }
        }
        if (statTips != null) {
            StatisticsHelper.onEvent("V2_album_action", statTips);
        }
    }

    @Override
    public void onShareStart(int type) {
        PerformanceTest.start("sina_weibo");
        if (type == 1) {
            StatisticsHelper.onEvent("V2_album_action", "画册分享-新浪微博点击量");
        } else if (type == 2 || type == 4) {
            StatisticsHelper.onEvent("V2_album_action", "画册分享-微信点击量");

            if (type == 2) {
                StatisticsHelper.onEvent("V2_album_action", "【详情页】分享到微信好友点击次数");
            }
        }
    }

    @Override
    public void onShareSuccess(int type) {

    }

    @Override
    public void onShareError(int type) {

    }

    @Override
    public void onUserInfoChanged(int event, Bundle extras) {
        switch (event) {
            case UserCenterManager.EVENT_LOGOUT:
            case UserCenterManager.EVENT_LOGIN:
                reloadData();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading tips and asks the host to reload. The host must be a
     * PictureAlbumDetailActivity or the cast throws. setPictureAlbumData is what hides the tips
     * again.
     */
    final void reloadData() {
        showLoading(true);
        ((PictureAlbumDetailActivity) getActivity()).reloadData();
    }

    /**
     * Prompt after creating an album. The preference "picture_upload_condition" defaults to 1;
     * when it is 1 and the device is not on Wi-Fi, the "_flow" message variant is used. newCreated
     * is cleared here as well, so a second call does nothing.
     */
    private void askCreateUpload() {
        if (newCreated) {
            newCreated = false;
            int uploadCondition = PreferenceHelper.getInt(getActivity(), "picture_upload_condition", 1);
            String msg = getString(R.string.dlg_need_add_photo);
            if (uploadCondition == 1) {
                if (!HttpUtils.isWIFI(getActivity())) {
                    msg = getString(R.string.dlg_need_add_photo_flow);
                }
            }
            askUpload(msg);
        }
    }

    /**
     * Positive button opens the gallery picker; neutral button broadcasts the album as edited.
     * Nothing is shown once the fragment is detached.
     */
    private void askUpload(String msg) {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity())
                    .setPositiveButton(R.string.dlg_add_photo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            addPictureFromAlbum();
                        }
                    })
                    .setNeutralButton(R.string.dlg_later_add, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            PictureAlbumMyListFragment.sendAlbumEditedBroadcast(getActivity(),
                                    mPtid, null, null, true);
                        }
                    })
                    .setTitle(R.string.prompt)
                    .setMessage(msg)
                    .create().show();
        }
    }

    /**
     * 跳转到画册列表界面
     */
    final void gotoTravelAlbumActivity() {
        // Opens the album list for the currently logged-in user id.
        String currentUserId = UserCenterManager.getUserId(getActivity());
        TravelNoteOrAlbumActivity.startPA(getActivity(), currentUserId);
    }

    /**
     * 判断是否登陆，在登陆的情况下做发布相册的操作
     */
    final void CheckAndPublishTheAlbum() {
        // Needs network. A logged-in user publishes at once; otherwise the login page opens, and
        // onUserInfoChanged then handles the login by reloading the album.
        if (!HttpUtils.isNetworkConnected()) {
            DialogUtils.showToast(R.string.network_not_available);
            return;
        }
        UserCenterManager userCenterManager = UserCenterManager.getInstance(BaiduTravelApp.getContext());
        if (userCenterManager.isLogin()) {
            PublishTheAlbum();
        } else {
            userCenterManager.addUserChangedListener(this);
            userCenterManager.gotoLoginPage(getActivity());
        }
    }

    /**
     * Starts the publish service first, then picks a follow-up by
     * PictureAlbumHelper.isNeedShowUploadWealthDialog. Without that dialog, loading tips show for
     * 1000 ms before leaving for the album list. With it and the lottery flag on, albums under 10
     * photos get the lottery dialog, whose cancel and OK both lead to showTips, while albums with
     * 10 or more leave directly. Otherwise the wealth dialog shows the reward from remote config.
     */
    private void PublishTheAlbum() {
        // 首先执行发布service
        PictureAlbumPublishService.publish(mPtid);
        PerformanceTest.start("pic_album_publish");

        // 需要时显示相应的获取财富值界面
        if (!PictureAlbumHelper.isNeedShowUploadWealthDialog(mPictureAlbum)) {
            // 执行画册上传任务后，进入TA的画册列表页
            showLoading(true);
            // A Handler created on the main thread posts back after one second, so the tips show
            // briefly before the screen closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoading(false);
                    toTravelAlbumAct();
                }
            }, 1000);
         } else {
            if(DebugUtils.lotteryEnabled){
                if (mPictureAlbum.getPhotoCount() < 10) {
                    // The lottery dialog instance is reused across publishes, and its listeners
                    // are set again each time.
                    if (lotteryDialogCancel == null) {
                        lotteryDialogCancel = new LotteryDialogCancel(getActivity());
                    }
                    lotteryDialogCancel.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            showTips();
                        }
                    });
                    lotteryDialogCancel.setOkListener(new LotteryDialogCancel.ChangeTipsInfoListener() {

                        @Override
                        public void onClick(View v) {
                            showTips();
                        }
                    });
                    lotteryDialogCancel.show();
                } else {
                    toTravelAlbumAct();
                }
            } else {
                int wealth = LvyouRemoteConfig.getWealth(LvyouRemoteConfig.WealthType.WEALTH_PICTRAVEL_ADD).wealth_change;
                // The fourth argument is true when the album has fewer than 10 photos. The three
                // listener sets: the first opens the mall page on left; the second opens the mall
                // page on left and leaves on right; the third leaves on left and adds photos on
                // right.
                DialogUtils.showPicAlbumUploadDialog(getActivity(), mPictureAlbum.title, wealth,
                        !(mPictureAlbum.getPhotoCount() >= 10), new DialogUtils.ChoiceClickListner() {

                            @Override
                            public void onLeftClick(View v) {
                                // 跳转到任务列表页
                                MallWebViewActivity.startActivity(getActivity());
                            }

                        }, new DialogUtils.ChoiceClickListner() {

                            @Override
                            public void onLeftClick(View v) {
                                // 更多任务
                                MallWebViewActivity.startActivity(getActivity());
                            }

                            @Override
                            public void onRightClick(View v) {
                                toTravelAlbumAct();
                            }

                        }, new DialogUtils.ChoiceClickListner() {

                            @Override
                            public void onLeftClick(View v) {
                                toTravelAlbumAct();
                            }

                            @Override
                            public void onRightClick(View v) {
                                // 去添加
                                addPictureFromAlbum();
                            }

                        });
            }
         }
    }

    private LotteryDialogCancel lotteryDialogCancel;

    /**
     * 去画册列表页
     */
    final void toTravelAlbumAct(){
        // Sets RESULT_OK and finishes before starting the list. finish() only schedules the close,
        // so getActivity() is still usable for the start that follows.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            gotoTravelAlbumActivity();
        }
    }

    /**
     * Offers to add more photos: the positive button opens the picker, the neutral button leaves
     * for the album list.
     */
    final void showTips() {
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.lottery_update_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addPictureFromAlbum();
                    }
                })
                .setNeutralButton(R.string.lottery_update_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        toTravelAlbumAct();
                    }
                })
                .setMessage(R.string.lottery_update_content)
                .create().show();
    }

    /**
     * Same choice of message as askCreateUpload, but with upload texts. It runs after photos were
     * added and on a resume with query_upload.
     */
    final void onAddPictureSucceed() {
        int uploadCondition = PreferenceHelper.getInt(getActivity(), "picture_upload_condition", 1);

        String msg = getString(R.string.dlg_upload_picture);
        if (uploadCondition == 1) {
            if (!HttpUtils.isWIFI(getActivity())) {
                msg = getString(R.string.dlg_upload_picture_flow);
            }
        }
        askUpload(msg);
    }

    /**
     * Opens GalleryCreatorActivity in mode 1 with the album id and album object; the result
     * arrives as REQUEST_ADD_PICTURE. It reads mPictureAlbum.
     */
    private void addPictureFromAlbum() {
        StatisticsHelper.onEvent(getActivity().getApplicationContext(), "V2_album_action", "画册详情编辑-从相册添加点击");
        Intent i = new Intent();
        i.setClass(getActivity(), GalleryCreatorActivity.class);
        i.putExtra("mode", 1);
        i.putExtra("ptid", mPictureAlbum.ptid);
        i.putExtra("gallery", mPictureAlbum);
        startActivityForResult(i, REQUEST_ADD_PICTURE);
    }

    /**
     * Sends the camera photo to ImageEditActivity with a 960×960 target size and the album flag;
     * the edited path returns as REQUEST_EDIT_PICTURE.
     */
    private void gotoEditPicture(String strPath) {
        Bundle data = new Bundle();
        data.putString("Intent_Image_Source", strPath);
        int size = 960;
        data.putInt("Intent_Image_Width", size);
        data.putInt("Intent_Image_Height", size);
        data.putBoolean("Intent_Is_Album", true);
        Intent i = new Intent();
        i.putExtras(data);
        i.setClass(getActivity(), ImageEditActivity.class);
        startActivityForResult(i, REQUEST_EDIT_PICTURE);
    }

    /**
     * The title editor gets the album object; its result arrives as REQUEST_GALLERY_EDIT, which
     * reloads.
     */
    private void gotoEditTitle() {
        Intent i = new Intent();
        i.setClass(getActivity(), GalleryEditTitleActivity.class);
        i.putExtra("gallery", mPictureAlbum);
        startActivityForResult(i, REQUEST_GALLERY_EDIT);
    }

    /**
     * The cover editor gets the album object; its result arrives as REQUEST_EDIT_COVER, which
     * reloads.
     */
    private void gotoEditCover() {
        Intent i = new Intent();
        i.setClass(getActivity(), GalleryEditCoverActivity.class);
        i.putExtra("gallery", mPictureAlbum);
        startActivityForResult(i, REQUEST_EDIT_COVER);
    }

    /**
     * The confirm dialog's text has a wealth variant chosen by PictureAlbumHelper. Confirming
     * shows a non-cancelable wait dialog and runs the delete task. On success, the deletion is
     * broadcast, RESULT_OK is set, the screen closes and the confirm dialog is dismissed. On
     * failure, only the wait dialog closes and the confirm dialog stays open.
     */
    private void deleteTheAlbum() {
        final CommonHintDialog dialog = new CommonHintDialog(getActivity());
        dialog.setTitleText(getString(R.string.delete));
        dialog.setConfirmText(getString(R.string.delete));
        String message;
        if (PictureAlbumHelper.isNeedShowDeleteWealthDialog(mPictureAlbum)) {
            message = getString(R.string.delete_album_confirm_with_wealth, mPictureAlbum.title);
        } else {
            message = getString(R.string.delete_something_confirm, mPictureAlbum.title);
        }
        dialog.setMessageText(message);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
                dlg.setMessage(R.string.delete_please_wait);
                dlg.setCancelable(false);
                final AlertDialog progressDialog = dlg.create();

                // 执行删除操作操作
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                mDeleteGalleryTask.cancel(true);
                            }
                        });
                mDeleteGalleryTask = new GalleryManager.DeleteGalleryTask(mPictureAlbum, null) {

                    @Override
                    protected void onPostExecute(Integer result) {
                        // A cancelled task only drops its reference; the wait dialog is not
                        // touched.
                        if (isCancelled()) {
                            // request cancelled
                            mDeleteGalleryTask = null;
                            return;
                        }
                        progressDialog.dismiss();
                        // On the app's success code, the list is told about the deletion before
                        // the activity closes.
                        if (result == BaiduTravelApp.SUCCEED) {
                            // 画册删除后发出栏目变更广播
                            PictureAlbumMyListFragment.sendDeleteAlbumBroadcast(getActivity(), mPtid);
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                            dialog.dismiss();
                            mDeleteGalleryTask = null;
                        }
                    }
                };
                mDeleteGalleryTask.execute();

                progressDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Logs the click. checkNetWorkWithToast shows its own toast when offline. A published album
     * opens the reply list for REQUEST_REPLY_LIST; an unpublished one gets a toast.
     */
    private void clickReply() {
        StatisticsV4Helper.onEvent("V4_wealth_sys", "画册页回复点击数");
        StatisticsHelper.onEvent("Pictravel_7.1", "画册展现页评论点击pv");

        if (DialogUtils.checkNetWorkWithToast()) {
            if (mPictureAlbum != null && mPictureAlbum.isAlreadyPublished()) {
                ReplyListActivity.startActivityForResult(this, 2,
                        mPictureAlbum.ptid, mPictureAlbum.user_id, REQUEST_REPLY_LIST);
            } else {
                DialogUtils.showToast("发布后才可以评论哦！~");
            }
        }
    }

    /**
     * Logs the click, then needs network and login; without login, the login page opens and
     * nothing else happens. With the view and status present, the old reward animation is replaced
     * and the button disabled until a listener re-enables it. Status 1 cancels, status 0 adds, and
     * the animation's flag is true when adding.
     */
    private void clickFavorite(final View v) {
        StatisticsV4Helper.onEvent("V4_wealth_sys", "画册页收藏点击数");
        StatisticsHelper.onEvent("Pictravel_7.1", "画册展现页收藏点击pv");

        if (DialogUtils.checkNetWorkWithToast()) {
            // 先判断是否已经登陆
            if (!mUserCenterManager.isLogin()) {
                // 未登录用户，直接去登录界面登录
                mUserCenterManager.gotoLoginPage(getActivity());
                return;
            }

            if (mFavorite != null && mFavoriteStatus != null) {
                if (mFavoriteReward != null) {
                    mFavoriteReward.hideAnimation();
                }
                // 显示获取的财富值情况
                mFavoriteReward = new RecommendFavoriteReward(getActivity(), 2);
                mFavoriteReward.showAnimation(v, mFavoriteStatus.status != 1);
                mFavorite.setEnabled(false);

                if (mFavoriteStatus.status == 1) {
                    // 执行取消收藏操作
                    cancelFavorite();
                } else if (mFavoriteStatus.status==0) {
                    // 执行收藏操作
                    doFavorite();
                }
            }
        }
    }

    // 执行收藏操作
    private void doFavorite() {
        // Sends the add request only when the album id is known.
        if (mFavoriteStatus!= null && !SafeUtils.safeStringEmpty(mFavoriteStatus.id)) {
            mDoFavoriteData = new DoFavoriteData(getActivity(), mFavoriteStatus.id, 9);
            mDoFavoriteData.registerDataChangedListener(mDoFavoriteDataChangelistener);
            mDoFavoriteData.postRequest();
        }
    }

    // 执行取消收藏操作
    final void cancelFavorite() {
        // Cancelling needs the server's favoriteId; without it, only a check request is sent.
        if (mFavoriteStatus != null) {
            if (!SafeUtils.safeStringEmpty(mFavoriteStatus.favoriteId)) {
                mCancelFavoriteData = new CancelFavoriteData(getActivity(), mFavoriteStatus.favoriteId, null, 9);
                mCancelFavoriteData.registerDataChangedListener(mCancelFavoriteDataChangeListener);
                mCancelFavoriteData.postRequest();
            } else {
                // 取消收藏时需要favoriteid，此处没有favoriteid，所以需要检测一下
                checkFavorite(false);
            }
        }
    }

    // 显示未收藏状态
    final void showUnFavorite() {
        // Not-favorited look: unselected button with the add label.
        if (mFavorite != null) {
            mFavorite.setSelected(false);
            ((TextView) mFavorite.findViewById(R.id.text_collect)).setText("收藏");
        }
    }

    // 显示已收藏状态
    final void showFavorite() {
        // Favorited look: selected button with the cancel label.
        if (mFavorite != null) {
            mFavorite.setSelected(true);
            ((TextView) mFavorite.findViewById(R.id.text_collect)).setText("取消收藏");
        }
    }

    /**
     * Sends a state check for this album: the last argument is 0 after an add and 1 after a
     * cancel. The answer arrives in mCheckFavoriteChangedListener.
     */
    private void checkFavorite(boolean isAdd) {
        if (mFavoriteStatus != null) {
            if (!SafeUtils.safeStringEmpty(mFavoriteStatus.id)) {
                mCheckFavoriteData = new CheckFavoriteData(getActivity(), mFavoriteStatus.id, 9, isAdd ? 0 : 1);
                mCheckFavoriteData.registerDataChangedListener(mCheckFavoriteChangedListener);
                mCheckFavoriteData.requestData();
            }
        }
    }

    /**
     * Logs the click, then needs the view, network and login. A published album gets a reward
     * animation and a disabled button, and the request asks for the opposite of the current
     * recommend state. An unpublished album gets a toast.
     */
    private void clickRecommend(final View v) {
        StatisticsHelper.onEvent("Pictravel_7.1", "画册展现页赞点击pv");
        StatisticsV4Helper.onEvent("V4_wealth_sys", "画册页赞点击数");

        if (mRecommend != null && DialogUtils.checkNetWorkWithToast()) {
            // 先判断是否已经登陆
            if (!mUserCenterManager.isLogin()) {
                // 未登录用户，直接去登录界面登录
                mUserCenterManager.gotoLoginPage(getActivity());
                return;
            }

            if (mPictureAlbum != null && mPictureAlbum.isAlreadyPublished()) {
                // 针对已经登陆的情况
                if (mReward != null) {
                    mReward.hideAnimation();
                }
                // 显示获取的财富值情况
                mReward = new RecommendFavoriteReward(getActivity(), 1);
                mReward.showAnimation(v, !mPictureAlbum.isRecommended());
                // 设置推荐按钮不可用
                mRecommend.setEnabled(false);
                // 发送推荐或者取消推荐的行为
            data = new ImageRecommendSaveOrCancelData(getActivity(),
                        mPictureAlbum.ptid, "10",
                        !mPictureAlbum.isRecommended());
                data.registerDataChangedListener(mRecommendListener);
                data.postRequest();
            } else {
                DialogUtils.showToast("发布后才可以点赞哦~");
            }
        }
    }

    /**
     * For a published album, the count is clamped at 0, the button's selected state follows
     * isRecommended, and counts above 999 show as "999+" (999 shows "999", 1000 shows "999+").
     * Unpublished albums show "0". It reads mPictureAlbum without a null check.
     */
    final void updateRecommendLayout() {
        if (mRecommend != null) {
            if (mPictureAlbum.isAlreadyPublished()) {
                if (mPictureAlbum.recommend_count < 0) {
                    mPictureAlbum.recommend_count = 0;
                }
                // 设置当前状态
                mRecommend.setSelected(mPictureAlbum.isRecommended());
                ((TextView) mRecommend.findViewById(R.id.text_detail_recommend))
                        .setText(mPictureAlbum.recommend_count > 999 ? "999+" : "" + mPictureAlbum.recommend_count);
            } else {
                ((TextView) mRecommend.findViewById(R.id.text_detail_recommend)).setText("0");
            }
        }
    }

    @Override
    public void onScroll(AbsListView aLv, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (aLv instanceof PinnedHeaderListView) {
            // 根据firstVisibleItem来更新视图
            ((PinnedHeaderListView) aLv).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.btn_detail_share:
                share(mPictureAlbum.cover_url);
                break;
            case R.id.btn_directory:
                ((SlidingFragmentActivity) getActivity()).getSlidingMenu().a();
                // 左侧目录点击事件
                StatisticsHelper.onEvent("Pictravel_7.1", "画册展现页目录点击pv");
                break;
            case R.id.reply:
                clickReply();
                break;
            case R.id.recommend:
                clickRecommend(v);
                break;
            case R.id.favorite:
                clickFavorite(v);
                break;
            case R.id.more_edit: {
                // 显示可以编辑的画册菜单栏
                showEditBar(true);
                break;
            }
            case R.id.shadow_mask: {
                // 隐藏,页面点击事件
                showEditBar(false);
                break;
            }
            // Photo cells carry their PAPhoto as tag, set by the adapter. A photo with a URL opens
            // the image detail screen, whose result may reload the album or close this screen.
            case R.id.photo_1: // 点击画册cell类别中的photo item
            case R.id.photo_2:
            case R.id.photo_3: {
                // 开始photo的详情界面的跳转
                PAPhoto photo = (PAPhoto) v.getTag();
                if (photo != null && !TextUtils.isEmpty(photo.url)) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.putExtra("ptid", mPictureAlbum.ptid);
                    intent.putExtra("url", photo.url);
                    intent.setClass(getActivity(), PictureAlbumImageDetailActivity.class);
                    startActivityForResult(intent, REQUEST_GALLERY_DETAIL);
                }
                break;
            }
            // The scene is read from the clicked view's own tag; a null tag does nothing.
            case R.id.text: { // item 点击，开始景点的详情
                PAScene scene = (PAScene) v.getTag();
                if (scene != null) {
                    scene.viewScene(getActivity());
                }
                break;
            }
            // The header avatar opens the owner's main page with mUserId.
            case R.id.avatar:
                TravelMainActivity.startTravelMainActivity(getActivity(), mUserId);
                break;
            // For these two raw view ids, the tag holds a user id string; the click is logged and
            // that user's page opens when the id is non-empty.
            case 2131624257:
            case 2131624610: {
                StatisticsV4Helper.onEvent("V4_wealth_sys", "画册页用户头像点击");
                String userId = (String) v.getTag();
                if (!TextUtils.isEmpty(userId)) {
                    TravelMainActivity.startTravelMainActivity(getActivity(), userId);
                }
                break;
            }
            case R.id.item_1:
            case R.id.item_2:
            case R.id.item_3:
            case R.id.item_4:
            // Edit items carry their type in the tag, set by configEditBar. The bar is closed
            // before the action runs, and clicks during a bar animation are ignored.
            case R.id.item_5: {
                if (!mEditBarAnimating) {
                    int type = (Integer) v.getTag();
                    showEditBar(false);
                    if (type == TYPE_ADD) {
                        addPictureFromAlbum();
                    } else if (type == TYPE_COVER) {
                        gotoEditCover();
                    } else if (type == TYPE_DELETE) {
                        deleteTheAlbum();
                    } else if (type == TYPE_PUBLISH) {
                        CheckAndPublishTheAlbum();
                    } else if (type == TYPE_TITLE) {
                        gotoEditTitle();
                    }
                }
                break;
            }
        }
    }

    /**
     * @param pictureAlbum 画册数据
     * @Description: 根据接口数据封装为列表所需数据格式
     * @return ArrayList<ListItemData> 列表所需数据
     */
    private ArrayList<ListItemData> transformToListItemDataList(PictureAlbum pictureAlbum) {
        // First pass: each day with photos gets a day header, then its photos are split into runs.
        // Consecutive photos of one scene form a run led by a TYPE_PIC_INFO row. Photos without a
        // scene form runs too, but only the day's first such run gets a TYPE_PIC_INFO_HEADER.
        // addPhotoToList turns each run into 1–3 photo cells. The second pass inserts footers.
        ArrayList<ListItemData> itemList = new ArrayList<ListItemData>();
        // 若pictureAlbum中Days对象为null，直接返回空itemList
        if (pictureAlbum == null || pictureAlbum.days == null || pictureAlbum.days.size() <= 0) {
            return itemList;
        }
        // 将pictureAlbum中原始数据进行筛选至ListItemData中
        for (int dayIndex = 0; dayIndex < pictureAlbum.days.size(); dayIndex++) {
            PADay day = pictureAlbum.days.get(dayIndex);
            // 若当前Day对象含有照片photos则将此Item对象添加至列表中
            if (day != null && day.photos != null && day.photos.size() > 0) {
                ListItemData dayItemData = new ListItemData();
                dayItemData.type = ListItemData.TYPE_PIC_DAY_HEADER; // Day对象的布局
                dayItemData.date = day.date; // Day对象数据填充
                itemList.add(dayItemData);

                boolean isAddUnSceneHeaderOnce = false; // 判断是否已经有无景点的header被添加
                ArrayList<PAPhoto> infoPhotoItemDataList = null; // info-type中有多个photo的List
                PAScene tempScene = null; // 用于Scene鉴别的临时变量

                for (int photoIndex = 0; photoIndex < day.photos.size(); photoIndex++) {
                    PAPhoto photo = day.photos.get(photoIndex);
                    if (photo == null) {
                        continue;
                    }
                    // Scenes are compared with equals. A change flushes the previous run and opens
                    // a new one with its own info row, so a scene that returns after other photos
                    // gets a second info row.
                    if (photo.isSceneConnected()) {
                        // 景点变化时，先添加上一个景点的Photos，再添加新的景点cell
                        if (!photo.scene.equals(tempScene)) {
                            if (infoPhotoItemDataList != null) {
                                addPhotoToList(itemList, infoPhotoItemDataList, day, tempScene);
                            }
                            tempScene = photo.scene;
                            // InfoType中cell的添加
                            infoPhotoItemDataList = new ArrayList<PAPhoto>();
                            ListItemData infoItem = new ListItemData();
                            infoItem.date = dayItemData.date;
                            infoItem.scene = tempScene; // 此处将infoScene作为tag
                            infoItem.type = ListItemData.TYPE_PIC_INFO;
                            itemList.add(infoItem);
                        }
                    } else {
                        // Leaving a scene run flushes it and starts an empty run for the photos
                        // without a scene.
                        if (tempScene != null) {
                            // UnScene后，添加上一次Scene中的Photos
                            if (infoPhotoItemDataList != null) {
                                addPhotoToList(itemList, infoPhotoItemDataList, day, tempScene);
                            }
                            infoPhotoItemDataList = new ArrayList<PAPhoto>();
                            tempScene = null;
                        }
                        // 向列表中添加Info-Header的类型且只能添加一次
                        if (tempScene == null && !isAddUnSceneHeaderOnce) {
                            isAddUnSceneHeaderOnce = true;

                            infoPhotoItemDataList = new ArrayList<PAPhoto>();
                            ListItemData infoHeader = new ListItemData();
                            infoHeader.date = dayItemData.date;
                            infoHeader.type = ListItemData.TYPE_PIC_INFO_HEADER;
                            itemList.add(infoHeader);
                        }
                    }
                    // 列表数据类型填充
                    infoPhotoItemDataList.add(photo);
                }
                // 添加最后一组照片
                if (infoPhotoItemDataList != null) {
                    addPhotoToList(itemList, infoPhotoItemDataList, day, tempScene);
                }
            }
        }

        // Footer pass. A footer is inserted right after the current row, and ++itemIndex skips
        // over it. Before a scene row, day header or info header, the current row gets a full
        // footer. Between two photo cells, it gets a short footer. Example: DAY_HEADER, INFO,
        // PIC_4, INFO_HEADER, PIC_4 becomes DAY_HEADER, FOOTER, INFO, PIC_4, FOOTER, INFO_HEADER,
        // PIC_4, FOOTER.
        for (int itemIndex = 0; itemIndex < itemList.size(); itemIndex++) {
            ListItemData item = itemList.get(itemIndex);
            if (item == null) {
                continue;
            }
            // 如果是最后一个item，则直接添加页尾
            if (itemIndex + 1 == itemList.size()) {
                ListItemData footerItem = new ListItemData();
                footerItem.type = ListItemData.TYPE_PIC_FOOTER;
                footerItem.date = item.date;
                footerItem.scene = item.scene;
                itemList.add(footerItem);
                break;
            }
            if (itemIndex + 1 < itemList.size()) {
                ListItemData nextItem = itemList.get(itemIndex + 1);
                // A footer copies the date and scene of the row it follows.
                ListItemData footerItem = new ListItemData();
                footerItem.date = item.date;
                footerItem.scene = item.scene;
                if (nextItem == null) {
                    continue;
                }
                switch (nextItem.type) {
                    case ListItemData.TYPE_PIC_INFO:
                    case ListItemData.TYPE_PIC_DAY_HEADER:
                    case ListItemData.TYPE_PIC_INFO_HEADER:
                        footerItem.type = ListItemData.TYPE_PIC_FOOTER;
                        itemList.add(++itemIndex, footerItem);
                        break;
                    case ListItemData.TYPE_PIC_4: // 2张图
                    case ListItemData.TYPE_PIC_8: // 1张图
                    case ListItemData.TYPE_PIC_5: // 2 + 1
                    case ListItemData.TYPE_PIC_6: // 1 + 2
                        if (item.type == ListItemData.TYPE_PIC_6 || item.type == ListItemData.TYPE_PIC_5
                                || item.type == ListItemData.TYPE_PIC_4 || item.type == ListItemData.TYPE_PIC_8) {
                            footerItem.type = ListItemData.TYPE_PIC_FOOTER_SHORT;
                            itemList.add(++itemIndex, footerItem);
                        } else if (item.type == ListItemData.TYPE_PIC_DAY_HEADER) {
                            footerItem.type = ListItemData.TYPE_PIC_FOOTER;
                            itemList.add(++itemIndex, footerItem);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return itemList;
    }

    /**
     * @param itemList 已存储的列表数据
     * @param infoPhotoItemDataList 需添加的照片
     * @param day 照片所属Day对象
     * @param tempScene 照片所属Scene对象
     * @Description: 对photos列表数据进行数量的筛选进行ListItemData的封装
     */
    private void addPhotoToList(ArrayList<ListItemData> itemList, ArrayList<PAPhoto> infoPhotoItemDataList, PADay day,
            PAScene tempScene) {
        if (itemList == null || infoPhotoItemDataList == null || infoPhotoItemDataList.size() == 0) {
            return;
        }
        // 将infoPhotoItemDataList数据封装进列表中
        int infoPhotoDataCurrentCount = 0;
        // Cell sizes come from PhotoGridSequenceHelper, e.g. 7 photos give [3, 3, 1]. The subList
        // views stay valid because each run list is replaced, never changed, after it is flushed.
        List<Integer> sequence = PhotoGridSequenceHelper.generate(infoPhotoItemDataList.size());// 根据传入的size返回每个cell的photo个数
        for (int infoPhotoDataSequenceIndex = 0; infoPhotoDataSequenceIndex < sequence.size(); infoPhotoDataSequenceIndex++) {
            // 获取每个cell需要的photo个数
            int count = sequence.get(infoPhotoDataSequenceIndex);
            // 获取每个cell中photo的子集
            List<PAPhoto> subList = infoPhotoItemDataList.subList(infoPhotoDataCurrentCount, infoPhotoDataCurrentCount
                    + count);
            // 更新当前底层集合中的数组下标
            infoPhotoDataCurrentCount = infoPhotoDataCurrentCount + count;
            if (subList != null && subList.size() > 0) {
                // 1张照片的cell
                if (subList.size() == 1) {
                    ListItemData infoImage = new ListItemData();
                    infoImage.date = day.date;
                    infoImage.pics = subList; // 添加photos的List，此处仅含有1个photo
                    infoImage.scene = tempScene;
                    infoImage.type = ListItemData.TYPE_PIC_8;// 1图
                    itemList.add(infoImage);
                    // 2张照片的cell
                } else if (subList.size() == 2) {
                    ListItemData infoImages = new ListItemData();
                    infoImages.date = day.date;
                    infoImages.pics = subList; // 添加photos的List，此处仅含有2个photo
                    infoImages.scene = tempScene;
                    infoImages.type = ListItemData.TYPE_PIC_4;// 2图
                    itemList.add(infoImages);
                    // 3个照片的cell
                } else if (subList.size() == 3) {
                    // A three-photo cell whose first photo is null is left out.
                    PAPhoto photo = subList.get(0);
                    if (photo == null) {
                        continue;
                    }
                    // A portrait first photo (height greater than width) gives TYPE_PIC_5, a
                    // square or landscape one gives TYPE_PIC_6. Example: 600 wide by 800 high
                    // gives TYPE_PIC_5.
                    if (photo.picHeight > photo.picWidth) { // 第一张照片高度大于宽度
                        ListItemData infoImage = new ListItemData();
                        infoImage.date = day.date;
                        infoImage.pics = subList; // 添加photos的List，此处仅含有3个photo
                        infoImage.scene = tempScene;
                        infoImage.type = ListItemData.TYPE_PIC_5; // 2+1
                        itemList.add(infoImage);
                    } else { // 第一张照片高度不大于宽度
                        ListItemData infoImage = new ListItemData();
                        infoImage.date = day.date;
                        infoImage.pics = subList; // 添加photos的List，此处仅含有3个photo
                        infoImage.scene = tempScene;
                        infoImage.type = ListItemData.TYPE_PIC_6;// 1+2
                        itemList.add(infoImage);
                    }
                }
            }
        }
    }

    /**
     * 场景图展示模式组合排列顺序生成类，将照片数量拆分为每个cell 1至3张的组合
     */
    private static class PhotoGridSequenceHelper {

        /**
         * Splits greedily into threes with the remainder last: 5 gives [3, 2], 3 gives [3], 4
         * gives [3, 1], and 0 or less gives an empty list.
         */
        public static List<Integer> generate(int nums) {
            List<Integer> list = new ArrayList<Integer>();
            while (nums > 3) {
                list.add(3);
                nums -= 3;
            }
            if (nums > 0) {
                list.add(nums);
            }
            return list;

        }
    }

    /**
     * 当层数据封装
     */
    class ListItemData {

        /**
         * Row kinds. These values are not the adapter's view type numbers; getItemViewType maps
         * them separately.
         */
        public static final int TYPE_PIC_DAY_HEADER = 0;
        public static final int TYPE_PIC_INFO = 1;
        public static final int TYPE_PIC_5 = 2; // 三张图，第一张为纵版
        public static final int TYPE_PIC_6 = 3; // 三张图，第一张为横版
        public static final int TYPE_PIC_4 = 4; // 两张图
        public static final int TYPE_PIC_8 = 5; // 一张图
        public static final int TYPE_PIC_INFO_HEADER = 6;
        public static final int TYPE_PIC_FOOTER = 7;
        public static final int TYPE_PIC_FOOTER_SHORT = 8;
        int type; // cell的类型
        PAScene scene; // 当前scene实体
        String date; // 此对象属于哪天
        List<PAPhoto> pics; // 相册数据cell中所拥有的pictures： 0-3 内

    }

    /**
     * Reads the same mList instance as the fragment. getView inflates a fresh row on every call
     * without reusing convertView, then binds images and click tags.
     */
    private class PictureAlbumAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

        private ArrayList<ListItemData> trips;

        public PictureAlbumAdapter(Context context, ArrayList<ListItemData> pictureAlbums) {
            super();
            this.trips = pictureAlbums;
        }

        @Override
        public int getViewTypeCount() {
            // Nine view types, matching the values 0..8 returned by getItemViewType.
            return 9;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps each row kind to its view type; an unknown kind gives IGNORE_ITEM_VIEW_TYPE.
            switch (getItem(position).type) {
                case ListItemData.TYPE_PIC_DAY_HEADER:
                    return 0;
                case ListItemData.TYPE_PIC_8:
                    return 3;
                case ListItemData.TYPE_PIC_4:
                    return 4;
                case ListItemData.TYPE_PIC_5:
                    return 5;
                case ListItemData.TYPE_PIC_6:
                    return 6;
                case ListItemData.TYPE_PIC_INFO:
                    return 2;
                case ListItemData.TYPE_PIC_INFO_HEADER:
                    return 7;
                case ListItemData.TYPE_PIC_FOOTER:
                    return 8;
                case ListItemData.TYPE_PIC_FOOTER_SHORT:
                    return 1;
            }
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public int getPinnedHeaderState(int position) {
            // GONE at the last position or when the next row has the same view type as this one;
            // VISIBLE otherwise.
            int realPosition = position;
            if (realPosition < 0 || (position >= getCount() - 1)
                    || getItemViewType(position + 1) == getItemViewType(realPosition)) {
                return PINNED_HEADER_GONE;
            }
            return PINNED_HEADER_VISIBLE;
        }

        /**
         * Header text is the date from index 5 onward, a space, then its first four characters;
         * "abcd-ef-gh" becomes "ef-gh abcd".
         */
        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            // 设置日期
            ((TextView) header.findViewById(R.id.tip_title_view)).setText("" + trips.get(position).date.substring(5)
                    + " " + trips.get(position).date.substring(0, 4));
        }

        @Override
        public int getCount() {
            return trips.size();
        }

        @Override
        public ListItemData getItem(int position) {
            return trips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates and binds a row by type. Photo wrappers get their PAPhoto as tag and the
         * fragment as click listener, and the images load into the matching *_pic children. An
         * unknown type returns null.
         */
        private View getItemViewData(ListItemData item, LayoutInflater inflater, ViewGroup parent) {
            View view = null;
            switch (item.type) {
                case ListItemData.TYPE_PIC_DAY_HEADER:
                    view = inflater.inflate(R.layout.list_tip_with_icon, parent, false);
                    view.setTag(null); // 此处不需要tag
                    ((TextView) view.findViewById(R.id.tip_title_view)).setText(item.date.substring(5) + " "
                            + item.date.substring(0, 4));
                    view.findViewById(R.id.publish_img).setVisibility(View.GONE);
                    // Only editable albums show the icon on day headers.
                    if (mEditable) {
                        // 可编辑时显示icon
                        view.findViewById(R.id.publish_img).setVisibility(View.VISIBLE);
                    }
                    break;
                case ListItemData.TYPE_PIC_INFO_HEADER:
                    view = inflater.inflate(R.layout.list_tip_with_icon, parent, false);
                    view.setTag(null); // 此处不需要tag
                    ((TextView) view.findViewById(R.id.tip_title_view)).setText(item.date.substring(5) + " "
                            + item.date.substring(0, 4));
                    view.findViewById(R.id.publish_img).setVisibility(View.GONE);
                    break;
                case ListItemData.TYPE_PIC_INFO:
                    view = inflater.inflate(R.layout.list_item_behavior_scene_info, parent, false);
                    // The row's tag is the scene, and the fragment listens on its text child.
                    view.setTag(item.scene); // 此处将scene设置为tag
                    view.findViewById(R.id.text).setOnClickListener(PictureAlbumDetailFragment.this);
                    ImageUtils.displayImage(item.scene.arrImage, (ImageView) view.findViewById(R.id.scene_image),
                            mBigImageOptions, 0);
                    ((TextView) view.findViewById(R.id.scene_name)).setText(item.scene.sname);
                    break;
                case ListItemData.TYPE_PIC_8:
                    view = inflater.inflate(R.layout.list_item_behavior_photo_8, parent, false);
                    view.setTag(null); // 此处不需要tag
                    View photo = view.findViewById(R.id.photo_1);
                    photo.setTag(item.pics.get(0));
                    photo.setOnClickListener(PictureAlbumDetailFragment.this);
                    photo = view.findViewById(R.id.photo_1_pic);
                    ImageUtils.displayImage(item.pics.get(0).url, (ImageView) photo, mBigImageOptions, 0);
                    break;
                case ListItemData.TYPE_PIC_4:
                    view = inflater.inflate(R.layout.list_item_behavior_photo_4, parent, false);
                    view.setTag(null); // 此处不需要tag
                    View photo_1 = view.findViewById(R.id.photo_1);
                    photo_1.setTag(item.pics.get(0));
                    photo_1.setOnClickListener(PictureAlbumDetailFragment.this);
                    photo_1 = view.findViewById(R.id.photo_1_pic);
                    ImageUtils.displayImage(item.pics.get(0).url, (ImageView) photo_1, mBigImageOptions, 0);

                    View photo_2 = view.findViewById(R.id.photo_2);
                    photo_2.setTag(item.pics.get(1));
                    photo_2.setOnClickListener(PictureAlbumDetailFragment.this);
                    photo_2 = view.findViewById(R.id.photo_2_pic);
                    ImageUtils.displayImage(item.pics.get(1).url, (ImageView) photo_2, mBigImageOptions, 0);
                    break;
                case ListItemData.TYPE_PIC_5:
                    view = inflater.inflate(R.layout.list_item_behavior_photo_5, parent, false);
                    view.setTag(null); // 此处不需要tag
                    View photo_5_1 = view.findViewById(R.id.photo_1);
                    photo_5_1.setTag(item.pics.get(0));
                    photo_5_1.setOnClickListener(PictureAlbumDetailFragment.this);
                    photo_5_1 = view.findViewById(R.id.photo_1_pic);
                    ImageUtils.displayImage(item.pics.get(0).url, (ImageView) photo_5_1, mBigImageOptions, 0);

                    View photo_5_2 = view.findViewById(R.id.photo_2);
                    photo_5_2.setTag(item.pics.get(1));
                    photo_5_2.setOnClickListener(PictureAlbumDetailFragment.this);
                    photo_5_2 = view.findViewById(R.id.photo_2_pic);
                    ImageUtils.displayImage(item.pics.get(1).url, (ImageView) photo_5_2, mBigImageOptions, 0);

                    View photo_5_3 = view.findViewById(R.id.photo_3);
                    photo_5_3.setTag(item.pics.get(2));
                    photo_5_3.setOnClickListener(PictureAlbumDetailFragment.this);
                    photo_5_3 = view.findViewById(R.id.photo_3_pic);
                    ImageUtils.displayImage(item.pics.get(2).url, (ImageView) photo_5_3, mBigImageOptions, 0);
                    break;
                case ListItemData.TYPE_PIC_6:
                    view = inflater.inflate(R.layout.list_item_behavior_photo_6, parent, false);
                    view.setTag(null); // 此处不需要tag
                    View photo_6_1 = view.findViewById(R.id.photo_1);
                    photo_6_1.setTag(item.pics.get(0));
                    photo_6_1.setOnClickListener(PictureAlbumDetailFragment.this);
                    photo_6_1 = view.findViewById(R.id.photo_1_pic);
                    ImageUtils.displayImage(item.pics.get(0).url, (ImageView) photo_6_1, mBigImageOptions, 0);

                    View photo_6_2 = view.findViewById(R.id.photo_2);
                    photo_6_2.setTag(item.pics.get(1));
                    photo_6_2.setOnClickListener(PictureAlbumDetailFragment.this);
                    photo_6_2 = view.findViewById(R.id.photo_2_pic);
                    ImageUtils.displayImage(item.pics.get(1).url, (ImageView) photo_6_2, mBigImageOptions, 0);

                    View photo_6_3 = view.findViewById(R.id.photo_3);
                    photo_6_3.setTag(item.pics.get(2));
                    photo_6_3.setOnClickListener(PictureAlbumDetailFragment.this);
                    photo_6_3 = view.findViewById(R.id.photo_3_pic);
                    ImageUtils.displayImage(item.pics.get(2).url, (ImageView) photo_6_3, mBigImageOptions, 0);
                    break;
                case ListItemData.TYPE_PIC_FOOTER_SHORT:
                    view = inflater.inflate(R.layout.list_tip_footer_short, parent, false);
                    view.setTag(null); // 此处不需要tag
                    break;
                case ListItemData.TYPE_PIC_FOOTER:
                    view = inflater.inflate(R.layout.list_tip_footer_small, parent, false);
                    view.setTag(null); // 此处不需要tag
                    break;
            }
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return getItemViewData(getItem(position), inflater, parent);
        }
    }

    /**
     * 把编辑好的照片加进画册（本地草稿）：复制、压缩后存入画册，完成后与从相册添加照片一样
     * 通知画册列表、重新加载并询问是否上传。
     */
    private class AddPicHandler extends Handler {
        /**
         * Album id fixed when the handler is created; every saved photo goes into this album.
         */
        private final String mAlbumId;

        AddPicHandler(String ptid) {
            mAlbumId = ptid;
        }

        /**
         * PictureAlbumHelper receives this handler and reports the outcome through handleMessage.
         */
        void addPicture(String filePath) {
            new PictureAlbumHelper().addPhotoToAlbum(mAlbumId, filePath, this);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Once the fragment is detached, the result is dropped.
            if (getActivity() == null) {
                return;
            }
            // Success has the same effect as a gallery add: broadcast the edit, reload, then show
            // the upload prompt. Any other outcome shows a save-failed toast.
            if (msg.arg1 == PictureAlbumHelper.MESSAGE_SUCCESS) {
                PictureAlbumMyListFragment.sendAlbumEditedBroadcast(getActivity(), mAlbumId, null,
                        null, true);
                reloadData();
                onAddPictureSucceed();
            } else {
                DialogUtils.showToast(R.string.error_save_file_failed);
            }
        }
    }
}
