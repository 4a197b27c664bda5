/*
 * Shows a paged list of remarks for the user id passed in the launching intent: pulling down
 * reloads from the first page, and reaching the last item loads the next page. RemarkListData
 * fetches each page at offset mPN, and answers through DataStatusChanged. That callback either
 * replaces or appends the adapter contents, clears the refresh indicator and shows an empty or
 * error tip when nothing is listed. mPN is raised by the page size before a load-more request and
 * lowered again on missing network or a network error, so a failed page is requested again next
 * time. A comment broadcast only sets a flag, and the reload happens on the next onResume.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.RemarkListData;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.RemarkList;
import com.baidu.travel.receiver.SceneCommentReceiver;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.adapter.RemarkListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TravelRemarkListActivity extends BaseActivity implements OnClickListener, DataChangedListener,
        OnRefreshListener<ListView> {

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply carrying it reloads the list
     * from the first page.
     */
    private static final int REQUEST_DETAIL = 1;
    
    /**
     * Set by the comment receiver and cleared in onResume right after the reload it triggers.
     */
    boolean bNeedRefresh;

    // ui
    PullToRefreshListView mListView;
    RemarkListAdapter mAdapter;

    // data
    private String mUid;
    private RemarkListData mData;
    /**
     * Offset sent to RemarkListData: 0 for the first page, then raised by getRn() for each
     * load-more, e.g. with rn 20 it goes 0, 20, 40.
     */
    private int mPN;
    /**
     * Total count from the last successful response; it starts at MAX_VALUE so the count check for
     * load-more cannot block before any answer arrives.
     */
    int mTotal = Integer.MAX_VALUE;
    private SceneCommentReceiver mCommentReceiver = null;

    private FriendlyTipsLayout mFriendlyTipsLayout;

    /**
     * True while the pending request is a first-page load; it decides whether a success clears the
     * adapter and which toast an error shows. It starts true because the request made in onCreate
     * is a first-page load.
     */
    private boolean mIsPullDownRefresh = true;
    private Handler mHandler = new Handler();

    /**
     * The uid extra set here is read back in onCreate and decides whether the list is the
     * signed-in user's own.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("uid", uid);
        intent.setClass(context, TravelRemarkListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup, including the first request, runs only when setupContentView returns true.
        if (setupContentView(R.layout.activity_for_remark_list)) {
            Intent intent = getIntent();
            if (null != intent) {
                mUid = intent.getStringExtra("uid");
            }
            mAdapter = new RemarkListAdapter(this, UserCenterManager.getUserId(this));
            setupView();
            setReceiver();
            showLoading(true);
            // The first request goes out with mPN still 0, and its answer arrives in
            // DataStatusChanged.
            mData = new RemarkListData(this, mUid, isMyList());
            mData.setPn(mPN);
            mData.registerDataChangedListener(this);
            mData.requestData();
        }
    }

    private void setReceiver() {
        // The receiver only marks the list as stale, so the reload waits until the activity
        // resumes.
        mCommentReceiver = new SceneCommentReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                bNeedRefresh = true;
            }
        };
        mCommentReceiver.register(this);
    }

    private void setupView() {
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_layout);

        ImageButton backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setOnClickListener(this);
        View addComment = findViewById(R.id.button_add_comment);
        TextView title = (TextView) findViewById(R.id.title);
        // On the user's own list the add-comment button stays active; on anyone else's it is
        // hidden and the title text is replaced.
        if (isMyList()) {
            addComment.setOnClickListener(this);
        } else {
            addComment.setVisibility(View.GONE);
            title.setText(getString(R.string.remark_list_title));
        }

        mListView = (PullToRefreshListView) findViewById(R.id.remarkListView);
        mListView.setAdapter(mAdapter);
        // Pull-from-start is the resting mode; load-more switches to PULL_FROM_END briefly so that
        // onRefresh can tell the two kinds of request apart by mode.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);

        mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Loads more only when no refresh is running, the list is non-empty and holds
                // fewer items than the total, e.g. 20 shown of 45 loads the next page, while 45 of
                // 45 falls to the else branch.
                if (mListView != null && !mListView.isRefreshing() && mAdapter != null && mAdapter.getCount() < mTotal
                        && mAdapter.getCount() > 0) {
                    if (HttpUtils.isNetworkConnected()) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mListView.setRefreshing();
                    }
                } else {
                    // Completes any end-side indicator and puts the list back into pull-down mode,
                    // so no footer spinner is left showing.
                    if (mListView != null) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mListView.onRefreshComplete();
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    private void showLoading(boolean show) {
        mFriendlyTipsLayout.showLoading(show);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the running task cancelled before the reference is dropped,
        // so no result reaches a destroyed activity.
        if (null != mData) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
            mData = null;
        }
        if (null != mCommentReceiver) {
            mCommentReceiver.unRegister(this);
            mCommentReceiver = null;
        }

        super.onDestroy();
        UARecorderUtils.destroyUARecorder(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.onEvent("Commentlist_7.1", "点评列表页pv");
        if (bNeedRefresh) {
            refresh();
            bNeedRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.button_add_comment:
                TravelAddRemarkListActivity.start(TravelRemarkListActivity.this);
                break;
        }
    }

    private boolean isMyList() {
        return SafeUtils.safeEquals(mUid, UserCenterManager.getUserId(this));
    }

    private void refresh() {
        // Ignored while a refresh is running. Otherwise it scrolls to the top and sets start mode
        // before setRefreshing, so onRefresh treats it as a first-page load.
        if (mListView != null && !mListView.isRefreshing()) {
            mListView.scrollTo(0, 0);
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mListView.setRefreshing();
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Start mode resets the offset to 0; end mode advances it by one page size.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            mIsPullDownRefresh = true;
            mPN = 0;
        } else {
            mIsPullDownRefresh = false;
            mPN += mData.getRn();
        }

        if (!HttpUtils.isNetworkConnected()) {
            // With no network the load-more offset is undone, so the same page is asked for on the
            // next attempt.
            if (!mIsPullDownRefresh) {
                mPN -= mData.getRn();
            }
            DialogUtils.showToast(getString(R.string.toast_network_not_available), false);
            cancelRefreshState();
        } else {
            mData.setPn(mPN);
            mData.requestData();
        }
    }

    private void cancelRefreshState() {
        // Ends the refresh indicator after 500 ms and restores pull-down mode, whether the request
        // succeeded, failed or never started.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mListView != null) {
                    mListView.onRefreshComplete();
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, 500);
    }

    final void reloadRemarkList() {
        refresh();
    }

    private void onRequestSuccess(RemarkList remarkList, boolean firstPage) {
        // A first-page result replaces the adapter contents; a later page is appended. mTotal is
        // updated from every response.
        if (firstPage) {
            mAdapter.clear();
        }
        mTotal = remarkList.total;
        mListView.setVisibility(View.VISIBLE);
        mAdapter.addAll(remarkList.list);
        mAdapter.notifyDataSetChanged();
    }

    public void showEmptyView(boolean isError) {
        // Tips appear only while the adapter is empty. An error shows a tip whose reload action
        // calls refresh, chosen by whether the device is connected. A plain empty result shows the
        // empty-page text, with one extra line on the user's own list.
        if (mAdapter.getCount() < 1) {
            if (isError) {
                mFriendlyTipsLayout.setReloadListener(new ReLoadListener() {

                    @Override
                    public void reLoad() {
                        reloadRemarkList();
                    }
                });
                if (NetworkUtils.isNetworkConnected(this)) {
                    mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
                } else {
                    mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
                }
            } else {
                mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE, "暂无点评" + (isMyList() ? "\n写点评分享帮助更多的驴友吧" : ""));
            }
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    @Override
    public void DataStatusChanged(RequestTask requestTask, int status, int id) {
        // Every status hides the loading view and ends the refresh indicator before the result is
        // handled.
        showLoading(false);
        cancelRefreshState();
        boolean isError = false;
        // status 0: request succeeded, 1: request failed
        switch (status) {
            case LvyouData.DATA_SUCCESS:
                RemarkList remarkList = mData.getList();
                // A success with a null list or null entries adds nothing and leaves the empty
                // check below to decide what to show.
                if (remarkList != null && remarkList.list != null) {
                    onRequestSuccess(remarkList, mIsPullDownRefresh);
                }
                break;
            case LvyouData.DATA_NET_ERROR:
                isError = true;
                // A network error during load-more undoes the offset step made in onRefresh.
                if (!mIsPullDownRefresh) {
                    mPN -= mData.getRn();
                }
                break;
            default:
                break;
        }

        if (isError) {
            // A failed first-page load gets the network toast; a failed load-more gets the no-more
            // toast.
            if (mIsPullDownRefresh) {
                DialogUtils.showToast(R.string.toast_network_not_available);
            } else {
                DialogUtils.showToast(R.string.toast_no_more);
            }
        }
        // Reset here; the next onRefresh sets it again from the list mode.
        mIsPullDownRefresh = false;
        showEmptyView(isError);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

}
