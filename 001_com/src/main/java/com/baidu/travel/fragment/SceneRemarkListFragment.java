/*
 * Shows a paged list of comments for one scene or point of interest, above which a header shows
 * the score, the comment count and the rank. onActivityCreated reads the arguments and builds a
 * SceneCommentListData, and that object reports each finished request to DataStatusChanged.
 * DataStatusChanged either fills the RemarkListAdapter through onRequestSuccess or shows a tip
 * through showEmptyView. A pull from the top asks for offset 0 and replaces the rows, while
 * reaching the last row asks for the next offset and appends. The comment receiver only sets
 * bNeedRefresh, and onResume turns that flag into a pull-from-top refresh.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SceneCommentListData;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.SceneCommentList.SceneCommentData;
import com.baidu.travel.model.SceneNew;
import com.baidu.travel.receiver.SceneCommentReceiver;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.SceneRemarkActivity;
import com.baidu.travel.ui.adapter.RemarkListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.widget.ShowLevelImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.Arrays;

public class SceneRemarkListFragment extends Fragment implements OnClickListener, DataChangedListener, ReLoadListener, OnRefreshListener<ListView> {
    RemarkListAdapter mAdapter;
    private RelativeLayout mHeadView;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    PullToRefreshListView mListView;
    /**
     * Starts at Integer.MAX_VALUE, so the "all rows loaded" test in the last-item listener cannot
     * pass before the first response, and setHeadData hides the count while it still holds this
     * value.
     */
    int mTotal = Integer.MAX_VALUE;
    private float mScore;

    private int mRank;
    private String mParentSname;
    private String mParentSceneTotalCount;
    private ShowLevelImage mTotalScoreView;
    private TextView mTotalScoreLabelView;
    private TextView mTotalCommentView;

    private SceneCommentListData mData;

    private String mSid;
    private String mType;
    private String mSname;
    private String mPoiSource;
    private String mLayer;
    /**
     * Offset of the last successful page; the next load-more offset is this plus mData.getRN(). If
     * RN were 20 and this were 40, the next request would ask for 60.
     */
    private int mLastRequestPN = 0;
    private SceneCommentReceiver mCommentReceiver = null;
    /**
     * Set by the comment receiver and cleared in onResume after refresh() runs, so a new comment
     * reloads the list when the fragment comes back to the front.
     */
    boolean bNeedRefresh;
    /**
     * Decides whether onRequestSuccess clears the adapter. DataStatusChanged sets it to false
     * after every response, and onRefresh sets it again for the next request.
     */
    private boolean mIsPullDownRefresh = true;
    /**
     * Read only from the "scene" arguments and true by default; when false, the first load goes
     * through handleOfflinePackageRequest.
     */
    private boolean mIsOnline = true;
    private View mRequireCelularLayout;
    private boolean mIsAllowUsingCelular;
    private Handler mHandler = new Handler();

    public static SceneRemarkListFragment getInstance(Bundle args) {
        SceneRemarkListFragment f = new SceneRemarkListFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Arguments come either as "xid" keys or as a serialized SceneNew, and the scene form always
     * uses poiSource "0" and type "1". The adapter and data object are created only when null, so
     * a re-created view reuses rows already loaded: it reattaches the adapter instead of
     * requesting again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("xid")) {
                mSid = args.getString("xid");
                mSname = args.getString("name");
                mLayer = args.getString("layer");
                mType = args.getString("type");
                mPoiSource = args.getString("poiSource");
            } else if (args.containsKey("scene")) {
                SceneNew scene = (SceneNew) args.getSerializable("scene");
                mIsOnline = getArguments().getBoolean("online", true);
                if (scene != null && scene.data != null) {
                    mSid = scene.data.sid;
                    mSname = scene.data.sname;
                    mLayer = scene.data.scene_layer;
                    mPoiSource = "0";
                    mType = "1";
                }
            }
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            View view = getView();
            if (null != view) {
                if (mAdapter == null) {
                    mAdapter = new RemarkListAdapter(this, UserCenterManager.getUserId(activity));
                }
                setupView(activity, view);
                setHeadData();
                setReceiver(BaiduTravelApp.getContext());
                if (mData == null) {
                    mData = new SceneCommentListData(activity, mSid);
                    mData.setmType(mType);
                    mData.setmPoiSource(mPoiSource);
                }
                // Registered on every call to this method; onDestroy removes the listener and
                // cancels any running task.
                mData.registerDataChangedListener(this);
                if (mAdapter.getCount() < 1) {
                    if (!mIsOnline && !mIsAllowUsingCelular) {
                        handleOfflinePackageRequest();
                    } else {
                        doFirstRequest();
                    }
                } else {
                    // The header must be added before setAdapter, as ListView requires on older
                    // platform versions. Only type "1" gets the header.
                    if (mListView.getRefreshableView().getAdapter() == null) {
                        if ("1".equals(mType)) {
                            mListView.getRefreshableView().addHeaderView(mHeadView);
                        }
                        mListView.setAdapter(mAdapter);
                    }
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_scene_remark_list_fragment, container, false);
    }

    /**
     * On Wi-Fi, or when the network-tips preference is off, loading starts at once. Otherwise the
     * cellular prompt is shown, and loading waits for allow_use_celular_btn.
     */
    private void handleOfflinePackageRequest() {
        Context context = BaiduTravelApp.getContext();
        boolean shouldShowNetWorkTips = PreferenceHelper.getShouldShowNetWorkTips(context);
        if (DeviceInfo.isWifi() || !shouldShowNetWorkTips) {
            doFirstRequest();
        } else {
            showEmptyView(false, true, null, -1);
        }
    }

    private void doFirstRequest() {
        showLoading(true);
        mData.requestData();
    }

    /**
     * The receiver object is created once and only raises a flag, so the list is not reloaded
     * while the fragment is in the background.
     */
    private void setReceiver(Context context) {
        if (mCommentReceiver == null) {
            mCommentReceiver = new SceneCommentReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    bNeedRefresh = true;
                }
            };
        }
        mCommentReceiver.register(context);
    }

    private void setupView(Context context, View v) {
        ((TextView) v.findViewById(R.id.title)).setText(mSname);
        mFriendlyTipsLayout = (FriendlyTipsLayout) v.findViewById(R.id.tips_reload);
        mFriendlyTipsLayout.setReloadListener(this);
        mRequireCelularLayout = v.findViewById(R.id.require_celular_container);
        v.findViewById(R.id.allow_use_celular_btn).setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.left_button)).setOnClickListener(this);
        v.findViewById(R.id.btn_remark).setOnClickListener(this);
        mListView = (PullToRefreshListView) v.findViewById(R.id.lst_comment);
        mHeadView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.list_item_remark_head, null);
        mTotalScoreView = (ShowLevelImage) mHeadView.findViewById(R.id.level_img);
        mTotalScoreLabelView = (TextView) mHeadView.findViewById(R.id.level_txt);
        mTotalCommentView = (TextView) mHeadView.findViewById(R.id.comment_count);
        mListView.setMode(Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        // Loads the next page only when no refresh is running, the list has rows and there are
        // fewer rows than mTotal. Switching to PULL_FROM_END before setRefreshing makes onRefresh
        // compute the next offset instead of 0. When the test fails, any refresh state is ended
        // and the mode returns to pull-from-start.
        mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            public void onLastItemVisible() {
                if (!(mListView == null || mListView.isRefreshing() || mAdapter == null || (mAdapter.getCount() >= mTotal) || (mAdapter.getCount() <= 0))) {
                    // With no network nothing happens here, and the mode stays as it was.
                    if (HttpUtils.isNetworkConnected()) {
                        mListView.setMode(Mode.PULL_FROM_END);
                        mListView.setRefreshing();
                    }
                } else if (mListView != null) {
                    mListView.setMode(Mode.PULL_FROM_END);
                    mListView.onRefreshComplete();
                    mListView.setMode(Mode.PULL_FROM_START);
                }
            }
        });
    }

    private void showLoading(boolean bShow) {
        mFriendlyTipsLayout.showLoading(bShow);
    }

    @Override
    public void onDestroy() {
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
        if (mCommentReceiver != null) {
            mCommentReceiver.unRegister(BaiduTravelApp.getContext());
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bNeedRefresh) {
            refresh();
            bNeedRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.btn_remark:
                // Two statistics events are logged on every tap, whether or not the user is logged
                // in.
                StatisticsHelper.onEvent("V2_remark_uex", "\u70b9\u8bc4\u5217\u8868\u9875\u5199\u70b9\u8bc4\u5165\u53e3\u70b9\u51fb\u91cf");
                StatisticsHelper.onEvent("Commentlist_7.1", "\u70b9\u8bc4\u5217\u8868\u9875\u5230\u6b64\u4e00\u6e38\u70b9\u51fbpv");
                if (isLogin()) {
                    showSceneReview();
                }
                break;
            case R.id.allow_use_celular_btn:
                // Remembers the user's consent and then starts the same first load as a normal
                // online scene.
                mIsAllowUsingCelular = true;
                doFirstRequest();
                break;
            default:
                break;
        }
    }

    /**
     * Scrolls to the top and starts a pull-from-start refresh in code, which reaches onRefresh
     * with offset 0 and so replaces the rows.
     */
    private void refresh() {
        if (mListView != null && !mListView.isRefreshing()) {
            mListView.scrollTo(0, 0);
            mListView.setMode(Mode.PULL_FROM_START);
            mListView.setRefreshing();
            mListView.setMode(Mode.PULL_FROM_START);
        }
    }

    /**
     * Type "1" (scenes) and other types (points of interest) open the comment writer through
     * different entry points, and the point-of-interest entry also needs mType and mPoiSource.
     */
    protected void showSceneReview() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if ("1".equals(mType)) {
                SceneRemarkActivity.toNewActivity(activity, mSid, mSname, mLayer, false);
            } else {
                SceneRemarkActivity.toActivityfromPoi(activity, mSid, mSname, mType, mPoiSource);
            }
        }
    }

    /**
     * When the user is not logged in, this opens the login page if the activity is still attached,
     * and returns false so the comment writer is not opened.
     */
    private boolean isLogin() {
        Context context = BaiduTravelApp.getContext();
        if (UserCenterManager.getInstance(context).isLogin()) {
            return true;
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                UserCenterManager.getInstance(context).gotoLoginPage(activity);
            }
            return false;
        }
    }

    /**
     * The current mode tells a pull from the top apart from a load-more. With mLastRequestPN 0 and
     * RN 20, a load-more requests pn 20, while a pull from the top always requests 0.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        int pn = 0;
        if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
            mIsPullDownRefresh = true;
            pn = 0;
        } else {
            mIsPullDownRefresh = false;
            pn = mLastRequestPN + mData.getRN();
        }
        // Do work to refresh the list here.
        if (!HttpUtils.isNetworkConnected()) {
            DialogUtils.showToast(getString(R.string.network_not_available), false);
            cancelRefreshState();
        } else {
            mData.setPn(pn);
            mData.requestData();
        }
    }

    /**
     * Delayed by 500 ms and always restores pull-from-start, so every load-more has to be started
     * again by the last-item listener.
     */
    private void cancelRefreshState() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (mListView != null) {
                    mListView.onRefreshComplete();
                    mListView.setMode(Mode.PULL_FROM_START);
                }
            }
        }, 500);
    }

    /**
     * When bClear is true the new page replaces the rows; otherwise it is appended. mTotal is
     * updated from each page and bounds later load-more requests.
     */
    private void onRequestSuccess(SceneCommentData result, boolean bClear) {
        mHeadView.setVisibility(View.VISIBLE);
        mTotalScoreView.setVisibility(View.VISIBLE);
        mTotalCommentView.setVisibility(View.VISIBLE);
        mTotalScoreLabelView.setVisibility(View.VISIBLE);

        if (bClear) {
            mAdapter.clear();
        }
        mTotal = result.total;
        mRank = result.rank;
        mScore = result.score;

        mParentSname = result.parent_sname;
        // scene_total is turned into a string here for the parent-scene text in setHeadData.
        mParentSceneTotalCount = result.scene_total + "";

        setHeadData();
        // The adapter is attached only once, on the first successful response, together with the
        // header for type "1".
        if (mListView.getRefreshableView().getAdapter() == null) {
            if ("1".equals(mType)) {
                mListView.getRefreshableView().addHeaderView(mHeadView);
            }
            mListView.setAdapter(mAdapter);
        }
        mListView.setVisibility(View.VISIBLE);
        mAdapter.addAll(Arrays.asList(result.list));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each part of the header is filled only when its value is set, so defaults from before the
     * first response do not show. The label is twice the score, formatted with "#0.#": a score of
     * 4.3 shows "8.6", 4.0 shows "8", and anything above 5 shows "10".
     */
    private void setHeadData() {
        if (mScore > 0) {
            mTotalScoreView.setImageLevel(mScore);
            DecimalFormat decimalFormat = new DecimalFormat("#0.#");
            mTotalScoreLabelView.setText(mScore > 5 ? "10" :  mScore < 0 ? "0" : decimalFormat.format(mScore * 2));
        }
        if (mTotal > 0 && mTotal != Integer.MAX_VALUE) {
            mTotalCommentView.setText(getString(R.string.total_comment_count, mTotal + ""));
        }
        // A nonzero rank reveals the parent-scene block, with the rank, the parent name and the
        // parent's scene count.
        if (mRank != 0) {
            View parentSceneLayout = mHeadView.findViewById(R.id.parent_scene_layout);
            parentSceneLayout.setVisibility(View.VISIBLE);
            TextView rankTv = (TextView) parentSceneLayout.findViewById(R.id.rank);
            TextView parentNameTV = (TextView) parentSceneLayout.findViewById(R.id.parent_scene_name);
            rankTv.setText(String.format(getResources().getString(R.string.scene_rank), mRank));
            parentNameTV.setText(String.format(getResources().getString(R.string.parent_scene), mParentSname, mParentSceneTotalCount));
        }
    }

    /**
     * The tip or the cellular prompt shows only while the adapter is empty; once rows exist, both
     * are hidden and the header shows. A resource id of -1 keeps the tip's current text.
     */
    public void showEmptyView(boolean isError, boolean isRequireCelular, TIP tipType, int errorMessageResID) {
        if (mAdapter.getCount() < 1) {
            if (isError) {
                mFriendlyTipsLayout.showTip(tipType);
                mRequireCelularLayout.setVisibility(View.GONE);
            } else if (isRequireCelular) {
                mRequireCelularLayout.setVisibility(View.VISIBLE);
                mFriendlyTipsLayout.hideTip();
            }

            if (errorMessageResID != -1) {
                mFriendlyTipsLayout.setText(errorMessageResID);
            }
            mHeadView.setVisibility(View.GONE);
            mTotalScoreView.setVisibility(View.GONE);
            mTotalCommentView.setVisibility(View.GONE);
            mTotalScoreLabelView.setVisibility(View.GONE);
        } else {
            mRequireCelularLayout.setVisibility(View.GONE);
            mFriendlyTipsLayout.hideTip();
            mHeadView.setVisibility(View.VISIBLE);
            mTotalScoreView.setVisibility(View.VISIBLE);
            mTotalCommentView.setVisibility(View.VISIBLE);
            mTotalScoreLabelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loading and refresh state end on every status before the status is handled. mLastRequestPN
     * advances even when the page comes back empty.
     */
    @Override
    public void DataStatusChanged(RequestTask task, int status, int errorNo) {
        showLoading(false);
        cancelRefreshState();
        int errorMessageResID = -1;
        TIP tipType = null;
        switch (status) {
            case LvyouData.DATA_SUCCESS:
                SceneCommentData result = mData.getList().data;
                mLastRequestPN = mData.getPN();
                // An empty page gives the empty tip, which shows only when no rows were loaded
                // before. After a load-more past the end, the existing rows stay and the tip stays
                // hidden.
                if (result == null || result.list == null || result.list.length <= 0) {
                    errorMessageResID = R.string.no_scene_remarks;
                    tipType = TIP.TIP_EMPTY_PAGE;
                } else {
                    onRequestSuccess(result, mIsPullDownRefresh);
                }
                break;
            case LvyouData.DATA_NET_ERROR:
                // An errorNo of 20485 shows the network-unavailable toast and tip; every other
                // network error shows the service-error toast and the load-failed tip.
                if (20485 == errorNo) {
                    DialogUtils.showToast(R.string.network_not_available);
                    errorMessageResID = R.string.network_unavailable_tip;
                    tipType = TIP.TIP_NETWORK_NOT_AVAILABLE;
                } else {
                    DialogUtils.showToast(R.string.service_error);
                    errorMessageResID = R.string.load_data_failed;
                    tipType = TIP.TIP_LOAD_DATA_FAILED;
                }
                break;
            default:
                break;
        }
        mIsPullDownRefresh = false;
        // Always called with isError true. Whether a tip appears depends only on whether the
        // adapter is still empty.
        showEmptyView(true, false, tipType, errorMessageResID);
    }

    /**
     * Called by the retry action of FriendlyTipsLayout, and repeats the first load with the
     * loading indicator.
     */
    @Override
    public void reLoad() {
        doFirstRequest();
    }
}
