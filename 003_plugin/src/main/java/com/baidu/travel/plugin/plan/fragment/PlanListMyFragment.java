/*
 * Shows a paged list of travel plans for the user id passed in the arguments, either that user's
 * own plans or plans made for others. Pages are fetched through PlanDataHelper and appended to a
 * PlanListAdapter; a refresh clears the list and starts again at offset 0. When the list belongs
 * to the signed-in user's own tab, the fragment also does four things: it follows PlanManager
 * events, shows a header for unsynced temporary plans, and toggles a management mode through a
 * button in the host activity. It also applies start-time edits to the list before the request
 * finishes and rolls them back if the request fails.
 */
package com.baidu.travel.plugin.plan.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;

import com.baidu.travel.activity.PlanCreateActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.TempPlanListActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.manager.PlanManager;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PlanList;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.plugin.adapter.PlanListAdapter;
import com.baidu.travel.plugin.plan.DialogUtils;
import com.baidu.travel.plugin.plan.LoadMoreFooter;
import com.baidu.travel.plugin.plan.PlanDataHelper;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.plugin.plan.common.NetworkUtils;
import com.baidu.travel.plugin.plan.data.PlanDeleteData;
import com.baidu.travel.plugin.plan.data.PlanTempCountData;
import com.baidu.travel.plugin.plan.data.PlanTempSyncData;
import com.baidu.travel.plugin.plan.data.TravelPlanListData;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.PlanEditTitleActivity;
import com.baidu.travel.util.TimeUtils;

import java.util.Calendar;

/**
 * 行程计划列表
 */
public class PlanListMyFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener, DatePickerDialog.OnDateSetListener,
        FriendlyTipsLayout.ReLoadListener, PlanDataHelper.PlanDataChangedListener {

    /**
     * Page size of each load-more request, and the size asked for by refreshData.
     */
    private static final int DEFAULT_RN = 15;

    /**
     * Request code used when the title editor is started for a result.
     */
    private static final int REQUEST_CODE_EDIT_TITLE = 1000;

    private ListView mListView;

    private FriendlyTipsLayout mFriendlyTipsLayout;

    private LoadMoreFooter mFooter;

    private View mExampleHeader;

    private PlanListAdapter mAdapter;

    private PlanDataHelper mPlanDataHelper;

    private String mUid;

    /**
     * Read from the "is_my_plan" argument; it also selects request type 0 when true and 1 when
     * false.
     */
    private boolean bMyPlanTab; // 是否是我的行程 tab

    private boolean bIsCurrentUser; // 是否是当前登录用户的

    /**
     * Total count reported by the last response or the preloaded data; loading more stops once the
     * adapter count reaches it.
     */
    private int mTotal;

    /**
     * Created and given its listener in onCreate, then cancelled and detached in onDestroy.
     */
    private PlanTempSyncData mSyncData;

    private View mBtnCreatePlan;

    private View mPlaceHolder;

    /**
     * Created on the first checkTempPlanCount call and reused on every later resume.
     */
    PlanTempCountData tempData;

    /**
     * Null when the tab is not the signed-in user's own, or after the header has been removed;
     * checkTempPlanCount returns early while it is null.
     */
    private View mTempPlanHeader;

    /**
     * Forced back to false by checkManagement whenever the list is empty or holds example plans.
     */
    private boolean mManagement = false;

    /**
     * Registered only for the signed-in user's own tab, so edits made on other screens update this
     * list.
     */
    private PlanManager.OnPlanDataChangedListener mPlanDataChangedListener = new PlanManager.OnPlanDataChangedListener() {

        @Override
        public void onCreatePlan(String plan_id) {
            // A new plan can change order and total, so the whole list is reloaded rather than
            // patched.
            refreshData();
        }

        @Override
        public void onDeletePlan(String delete_plan_id) {
            if (null != mAdapter) {
                mAdapter.deletePlan(delete_plan_id);
                mAdapter.notifyDataSetChanged();
                // After the last row is removed, the list is reloaded from the server so the empty
                // state is rebuilt.
                if (mAdapter.getCount() <= 0) {
                    refreshData();
                }
            }
            // Deleting the last plan hides the management button again.
            checkManagement();
        }

        @Override
        public void onModifyPlanStartTime(String planId, long timestamp) {
            if (null != mAdapter) {
                mAdapter.updateStartTime(planId, timestamp);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onModifyPlanTitle(String planId, String newPlanTitle) {
            if (null != mAdapter) {
                mAdapter.updatePlanName(planId, newPlanTitle);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAdjustPlan(String newPlanId) {
            refreshData();
        }
    };

    /**
     * Handles the temporary-plan count response started by checkTempPlanCount.
     */
    LvyouData.DataChangedListener planTmpCountDataListner = new LvyouData.DataChangedListener() {
        public void DataStatusChanged(LvyouData.RequestTask task, int stat, int what) {
            if (stat == LvyouData.DATA_SUCCESS) {
                // 显示头部急救箱
                if (mTempPlanHeader != null && tempData.getCount() > 0) {
                    mTempPlanHeader.setVisibility(View.VISIBLE);
                    // The sync prompt appears only once: the preference flag is set right after
                    // the dialog is shown.
                    if (!PreferenceHelper.getBoolean(getActivity(), "hasShowSyncDialog", false)) {
                        showSyncDialog(getActivity());
                        PreferenceHelper.setBoolean(getActivity(), "hasShowSyncDialog", true);
                    }
                } else {
                    // With no temporary plans, the header is removed and nulled, so later resumes
                    // skip the count request.
                    mListView.removeHeaderView(mTempPlanHeader);
                    mTempPlanHeader = null;
                }

            }
        };
    };

    LvyouData.DataChangedListener tempPlanSyncListner = new LvyouData.DataChangedListener() {
        public void DataStatusChanged(LvyouData.RequestTask task, int stat, int what) {
            // Clears the sync loading state started by the dialog's confirm button, whatever the
            // outcome.
            showLoading(false, R.string.temp_plan_sync);
            if (stat == LvyouData.DATA_SUCCESS) {
                // After a successful sync the temporary plans belong to the account, so the header
                // goes away and the list is reloaded.
                mListView.removeHeaderView(mTempPlanHeader);
                mTempPlanHeader = null;
                refreshData();
            } else {
                DialogUtils.showToast(PlanListMyFragment.this.getActivity(), R.string.temp_plan_sync_fail);
            }
        }
    };

    @Override
    public void onPlanDataChanged(LvyouData data, LvyouData.RequestTask request, int errno, int total) {
        // Serves both refreshData and loadMoreData; errno 0 means success, and a null data object
        // is ignored.
        if (null != data) {
            showLoading(false, R.string.dlg_loading);
            if (null != mFooter && mFooter.isLoading()) {
                mFooter.setLoading(false);
            }
            if (0 == errno) {
                TravelPlanListData planListData = (TravelPlanListData) data;
                PlanList plan_list_data = planListData.getData();
                onGetDataSucceed(plan_list_data);
            } else {
                // On failure the error tip replaces the list only when nothing is shown yet; rows
                // already loaded stay visible.
                if (mAdapter.getCount() <= 0) {
                    showFailedView();
                }
            }
            checkManagement();
            // Ends the timing started in onCreate.
            PerformanceTest.stop("my_Plan_list");
        }
    }

    private void onGetDataSucceed(PlanList planList) {
        if (null != planList) {
            // mTotal is updated from every response, including a page with no items.
            mTotal = planList.total;
        }
        if (null != planList && null != planList.plan_list && planList.plan_list.size() > 0) {
            if (null != mAdapter) {
                mAdapter.setNickName(planList.user.nickname);
                // Each page is appended, and its example flag is passed to the adapter along with
                // it.
                mAdapter.addPlanList(planList.plan_list, planList.isExample());
                mAdapter.notifyDataSetChanged();
            }
            if (null != mExampleHeader) {
                mExampleHeader.setVisibility(planList.isExample() ? View.VISIBLE : View.GONE);
            }
        } else {
            // An empty page leads to the empty tip only when the adapter holds nothing either.
            if (null != mAdapter && mAdapter.getCount() <= 0) {
                showDataEmptyView();
                if (null != mExampleHeader) {
                    mExampleHeader.setVisibility(View.GONE);
                }
            }
        }
        // Example: with mTotal 20, pages of 15 and 5 bring the count to 20, so the footer is
        // hidden.
        if (mAdapter.getCount() >= mTotal && null != mFooter) {
            mFooter.showFooter(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlanDataHelper = new PlanDataHelper(getActivity());
        mSyncData = new PlanTempSyncData(getActivity());
        mSyncData.registerDataChangedListener(tempPlanSyncListner);
        PlanList defaultData = null;
        // Arguments are "uid", "is_my_plan", and an optional serialized PlanList under "data" used
        // as the first page.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mUid = bundle.getString("uid");
            bMyPlanTab = bundle.getBoolean("is_my_plan");
            defaultData = (PlanList) bundle.getSerializable("data");
        }
        bIsCurrentUser = UserCenterManager.isCurrentUser(getActivity(), mUid);
        // Only the signed-in user's own tab follows global plan changes.
        if (bIsCurrentUser && bMyPlanTab) {
            PlanManager.getInstance().registPlanDataChangedListener(mPlanDataChangedListener);
        }
        mAdapter = new PlanListAdapter(getActivity(), this, bMyPlanTab, mUid);

        // Preloaded data fills the adapter here, so onViewCreated can skip the first request; it
        // is used only when its user is present.
        if (null != defaultData && null != defaultData.user) {
            mTotal = defaultData.total;
            mAdapter.setNickName(defaultData.user.nickname);
            mAdapter.addPlanList(defaultData.plan_list, defaultData.isExample());
        }
        PerformanceTest.start("my_Plan_list");
    }

    /**
     * 检查临时行程数量
     */
    private void checkTempPlanCount() {
        // 非我的行程 tab 不需要检查临时行程
        if (null == mTempPlanHeader || !bIsCurrentUser || !bMyPlanTab) {
            return;
        }
        if (null == tempData) {
            tempData = new PlanTempCountData(getActivity());
            tempData.registerDataChangedListener(planTmpCountDataListner);
        }
        // Runs on every onResume, so the header reflects plans added in the meantime.
        tempData.requestData();
    }

    private void showSyncDialog(Context context) {
        if (null != context) {
            // On confirm, the sync starts under a loading state, and its result arrives in
            // tempPlanSyncListner; on dismiss, nothing happens.
            DialogUtils.getQueryDialog(context, null, "您有部分行程未同步到当前登录账号，是否立即同步？", "立即同步", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mFriendlyTipsLayout.showLoading(true, true, getString(R.string.temp_plan_sync));
                    mSyncData.requestData();
                }
            }, "下次再说", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, true).show();
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled and listeners detached so no callback reaches a destroyed
        // fragment; unregistering happens even if the listener was never registered.
        mPlanDataHelper.cancelAllData();
        PlanManager.getInstance().unregistPlanDataChangedListener(mPlanDataChangedListener);
        mSyncData.cancelCurrentTask();
        mSyncData.unregisterDataChangedListener(tempPlanSyncListner);
        if (tempData != null) {
            tempData.cancelCurrentTask();
            tempData.unregisterDataChangedListener(planTmpCountDataListner);
        }
        super.onDestroy();
    }

    /**
     * 检查是否显示管理按钮
     */
    public void checkManagement() {
        // 游客界面、非我的行程tab、非当前登录用户不显示管理按钮
        if (!bMyPlanTab || !bIsCurrentUser) {
            return;
        }
        Activity context = getActivity();
        if (null == context) {
            return;
        }
        // The button lives in the host activity's layout, not in this fragment's view; if it or
        // the activity is missing, the method returns silently.
        Button btnManagement = (Button) context.findViewById(R.id.btn_management);
        if (null == btnManagement) {
            return;
        }
        // The button is offered only when real plans are listed, not example ones.
        if (null != mAdapter && mAdapter.getCount() > 0 && !mAdapter.isExample()) {
            btnManagement.setVisibility(View.VISIBLE);
            btnManagement.setOnClickListener(this);
            mAdapter.setManagement(mManagement);
            btnManagement.setText(mManagement ? "完成" : "管理");
        } else {
            mManagement = false;
            btnManagement.setVisibility(View.GONE);
            if (null != mAdapter) {
                mAdapter.setManagement(false);
            }
        }
        // The create button and its placeholder are hidden while management mode is on.
        if (null != mBtnCreatePlan && null != mPlaceHolder) {
            mPlaceHolder.setVisibility(mManagement ? View.GONE : View.VISIBLE);
            mBtnCreatePlan.setVisibility(mManagement ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plan_list_my_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Only view references are dropped; the adapter and its data survive, so a recreated view
        // can show them without a new request.
        super.onDestroyView();
        if (mListView != null) {
            mListView.setAdapter(null);
            mListView = null;
        }
        mFooter = null;
        mExampleHeader = null;
        mFriendlyTipsLayout = null;
        mBtnCreatePlan = null;
        mPlaceHolder = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the temporary-plan count each time the fragment returns to the foreground.
        checkTempPlanCount();
        if (bMyPlanTab && bIsCurrentUser) {
            StatisticsV5Helper.onEvent("V5_1_plan_list", "行程计划列表页展现量");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new hidden footer is made for each view, since onDestroyView nulls it.
        if (mFooter == null) {
            mFooter = new LoadMoreFooter(getActivity());
            mFooter.showFooter(false);
            mFooter.setOnClickListener(this);
        }
        mExampleHeader = view.findViewById(R.id.example_header);
        mExampleHeader.setVisibility(View.GONE);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
        mFriendlyTipsLayout.setReloadListener(this);

        mListView = (ListView) view.findViewById(R.id.plan_list);
        // 非我的行程tab、游客界面不允许有急救箱
        if (bMyPlanTab && bIsCurrentUser) {
            // Headers and the footer are added before setAdapter, the order ListView requires on
            // older platform versions.
            addHeaderView(getActivity());
        }
        mListView.setOnItemClickListener(this);
        mListView.addFooterView(mFooter);
        mListView.setOnScrollListener(this);
        mListView.setAdapter(mAdapter);
        mBtnCreatePlan = view.findViewById(R.id.btn_create_plan);
        mBtnCreatePlan.setOnClickListener(this);
        mPlaceHolder = view.findViewById(R.id.place_holder);
        // Both stay hidden until checkManagement decides at the end of this method.
        mBtnCreatePlan.setVisibility(View.GONE);
        mPlaceHolder.setVisibility(View.GONE);

        // Existing data is reused; for example, with mTotal 40 and 15 rows the footer is shown,
        // and with 15 of 15 it is not. An empty adapter triggers the first request instead.
        if (null != mAdapter && mAdapter.getCount() > 0) {
            mFooter.showFooter(mTotal > mAdapter.getCount());
            mExampleHeader.setVisibility(mAdapter.isExample() ? View.VISIBLE : View.GONE);
        } else {
            mExampleHeader.setVisibility(View.GONE);
            refreshData();
        }

        checkManagement();
    }

    /**
     * 添加急救箱头部
     */
    private void addHeaderView(final Context context) {
        if (null != context) {
            // Inflated without a parent; assigning the field is what lets checkTempPlanCount run.
            mTempPlanHeader = LayoutInflater.from(context).inflate(R.layout.plan_list_header, null);
            mTempPlanHeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TempPlanListActivity.startTempPlanListActivity(context);
                }
            });
            mListView.addHeaderView(mTempPlanHeader);
        }
    }

    private void showLoading(boolean show, int text) {
        if (null != mFriendlyTipsLayout) {
            // The second argument tells the tips layout whether the list already has rows beneath
            // it.
            mFriendlyTipsLayout.showLoading(show, null != mAdapter && mAdapter.getCount() > 0, getString(text));
        }
    }

    private void showDataEmptyView() {
        if (null != mFriendlyTipsLayout) {
            String text = null;
            // The empty text depends on both the tab and whether the list belongs to the signed-in
            // user, giving four cases.
            if (bMyPlanTab) {
                if (bIsCurrentUser) {
                    text = "没有行程怎么上路？戳最下方定制~";
                } else {
                    text = "这家伙暂时没有行程";
                }
            } else {
                if (bIsCurrentUser) {
                    text = "没给别人做过行程，快去电脑上接活儿吧！";
                } else {
                    text = "这位咨询师还没接过活儿";
                }
            }
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
            mFriendlyTipsLayout.setText(text);
        }
    }

    private void showFailedView() {
        if (null != mFriendlyTipsLayout) {
            // Separates the no-network case from a server failure; both tips get the extra true
            // flag.
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED, true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Acts only when real rows exist beyond the header and footer views; for example, with one
        // header, one footer and totalItemCount 2, the list is empty.
        if (null != mListView && null != mFooter && totalItemCount > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
            // True when the last item, which is the footer, is visible.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // While offline, a stuck loading footer is reset and no request is made.
                if (!NetClient.isNetworkConnected()) {
                    if (mFooter.isLoading()) {
                        mFooter.setLoading(false);
                    }
                    return;
                }
                // The loading flag blocks duplicate requests while a page is still pending.
                if (!mFooter.isLoading() && mAdapter.getCount() < mTotal) {
                    mFooter.setLoading(true);
                    loadMoreData();
                }
            }
        }
    }

    private void loadMoreData() {
        int type = bMyPlanTab ? 0 : 1;
        // The offset is the current row count; for example, with 15 rows loaded, the request asks
        // for 15 more starting at offset 15.
        mPlanDataHelper.requestPlanList(mUid, type, DEFAULT_RN, mAdapter.getCount(), this);
        if (null != mFooter) {
            mFooter.setLoading(true);
        }
    }

    private void refreshData() {
        if (mFooter != null) {
            mFooter.showFooter(false);
        }
        if (null != mAdapter) {
            // The adapter is cleared first, so the size expression below sees a count of 0 and
            // asks for DEFAULT_RN rows from offset 0.
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        int type = bMyPlanTab ? 0 : 1;
        mPlanDataHelper.requestPlanList(mUid, type, (null != mAdapter && mAdapter.getCount() > DEFAULT_RN) ? mAdapter.getCount() : DEFAULT_RN, 0, this);
        showLoading(true, R.string.dlg_loading);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken by id rather than position, because position also counts header rows.
        PlanList.PlanListItem item = (PlanList.PlanListItem) mAdapter.getItem((int) id);
        // The statistics label differs between the signed-in user's own tab and any other list.
        StatisticsHelper.onEvent("plan_detail", bMyPlanTab && bIsCurrentUser ? "【NA行程详情】从我的行程打开" : "【NA行程详情】从TA的行程打开");
        if (null != item) {
            PlanDetailActivity.startPlanDetailActivity(getActivity(), item.pl_id, mUid);
        }
    }

    @Override
    public void reLoad() {
        if (null != mFriendlyTipsLayout) {
            // Retry from the tips layout: offline shows the network tip again, and online reloads
            // from offset 0.
            if (!NetworkUtils.isNetworkConnected(getActivity(), true)) {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                refreshData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The footer click loads more like scrolling does, but shows a toast when offline.
        if (v.getId() == R.id.load_more) {
            if (!NetClient.isNetworkConnected()) {
                mFooter.setLoading(false);
                DialogUtils.showToast(getActivity(), R.string.network_fail);
                return;
            }
            mFooter.setLoading(true);
            loadMoreData();
        } else if (v.getId() == R.id.btn_create_plan) {
            StatisticsHelper.onEvent("create_plan", "我的行程定制行程点击量");
            StatisticsV6Helper.onEvent("V6_1_PlanListPage", "行程列表页定制行程点击量");
            PlanCreateActivity.start(getActivity(), null, null);
        } else if (v.getId() == R.id.btn_management) {
            if (bMyPlanTab && bIsCurrentUser) {
                // Toggles the mode, and checkManagement redraws the button text, the adapter and
                // the create button.
                mManagement = mManagement ? false : true;
                checkManagement();
            } else {
                // Outside the signed-in user's own tab, the button is simply hidden.
                v.setVisibility(View.GONE);
            }
        }
    }

    public void editTitle(String planId, String planName) {
        // The editor opens only when the network check passes.
        if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
            PlanEditTitleActivity.startForResult(this, planId, planName, REQUEST_CODE_EDIT_TITLE);
        }
    }

    public void deletePlan(final String planId) {
        if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
            // Connectivity is checked again at confirmation, since it may change while the dialog
            // is open.
            DialogUtils.getQueryDialog(getActivity(), "您确定要删除此行程么？", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
                        // Any delete still pending is cancelled and replaced, so only one runs at
                        // a time and its listener sees only that plan.
                        if (null != mPlanDeleteData) {
                            mPlanDeleteData.unregisterDataChangedListener(mPlanDeleteListener);
                            mPlanDeleteData.cancelCurrentTask();
                            mPlanDeleteData = null;
                        }
                        mPlanDeleteData = new PlanDeleteData(getActivity(), planId);
                        mPlanDeleteData.registerDataChangedListener(mPlanDeleteListener);
                        mPlanDeleteData.postRequest();
                        showLoading(true, R.string.dlg_loading);
                    }

                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    private PlanDeleteData mPlanDeleteData;

    private LvyouData.DataChangedListener mPlanDeleteListener = new LvyouData.DataChangedListener() {

        @Override
        public void DataStatusChanged(LvyouData.RequestTask task, int stat, int what) {
            showLoading(false, R.string.dlg_loading);
            // On success, PlanManager is notified, which reaches
            // mPlanDataChangedListener.onDeletePlan when it is registered and removes the row. A
            // network error shows a toast; any other status only hides the loading state.
            switch (stat) {
            case LvyouData.DATA_SUCCESS:
                DialogUtils.showToast(getActivity(), "删除成功");
                if (null != mPlanDeleteData) {
                    String planId = mPlanDeleteData.getPlanId();
                    PlanManager.getInstance().notifyDeletePlan(planId);
                }
                break;

            case LvyouData.DATA_NET_ERROR:
                DialogUtils.showToast(getActivity(), "删除失败，请稍后重试");
                break;

            default:
                break;
            }
        }

    };

    /**
     * Plan chosen in the date picker; it is read both in onDateSet and in that method's
     * asynchronous callback.
     */
    private String mPlanIdForSetDate = "";

    /**
     * 设置行程出发时间
     */
    public void setPlanStartTime(String planId, long startTime) {
        if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
            // The start time arrives in seconds; for example, 1500000000 becomes 1500000000000 ms,
            // and zero or a negative value falls back to the current time.
            startTime = startTime * 1000;
            startTime = startTime > 0 ? startTime : TimeUtils.getNowTime();
            mPlanIdForSetDate = planId;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            DatePickerDialog dlg = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling simply closes the picker, leaving the start time unchanged.
                    dialog.dismiss();
                }

            });
            dlg.show();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
            Calendar calendar = Calendar.getInstance();
            // calendar.set changes only the date fields, so the current time of day is kept; the
            // value is then converted to seconds.
            calendar.set(year, monthOfYear, dayOfMonth);
            final long time = calendar.getTimeInMillis() / 1000;
            if (null != mAdapter) {
                // The adapter is updated before the request is sent, and the old start time is kept
                // in mLastStartTime. If the request fails, the callback restores that value.
                mLastStartTime = -1;
                // Scans every row; the last matching plan wins, and -1 stays when none matches.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    PlanList.PlanListItem item = (PlanList.PlanListItem) mAdapter.getItem(i);
                    if (item != null && item.pl_id != null && item.pl_id.equals(mPlanIdForSetDate)) {
                        mLastStartTime = item.start_time;
                    }
                }
                mAdapter.updateStartTime(mPlanIdForSetDate, time);
                mAdapter.notifyDataSetChanged();
            }
            mPlanDataHelper.updatePlanStartTime(mPlanIdForSetDate, time, new PlanDataHelper.PlanDataChangedListener() {

                @Override
                public void onPlanDataChanged(LvyouData data, LvyouData.RequestTask action, int stat, int state) {
                    if (null != data && null != mAdapter) {
                        if (stat == 0) {
                            // Success is broadcast so other lists update; this list already shows
                            // the new time.
                            PlanManager.getInstance().notifyModifyPlanStartTime(mPlanIdForSetDate, time);
                        } else {
                            DialogUtils.showToast(getActivity(), "修改出发时间失败，请重试");
                            // Restores the saved time and resets the saved value for the next
                            // edit.
                            mAdapter.updateStartTime(mPlanIdForSetDate, mLastStartTime);
                            mAdapter.notifyDataSetChanged();
                            mLastStartTime = -1;
                        }
                    }
                }
            });
        }
    }

    /**
     * -1 means no previous start time is saved.
     */
    private long mLastStartTime = -1;

}
