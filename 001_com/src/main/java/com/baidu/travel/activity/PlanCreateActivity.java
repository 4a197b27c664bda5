/*
 * Lets the user assemble a trip from a start city, a start month and a drag-sortable list of
 * destination cities whose day counts MyAdapter holds. The user then submits it as a self-arranged
 * or a generated plan. On load the screen asks the server for recommended day counts. Guests first
 * pass a temporary-plan count check in TempCountListener and may be sent to log in, after which
 * onUserInfoChanged resumes. Generated plans with two or more cities first go through a
 * route-optimization request, possibly followed by a PlanCityOptimizeActivity round trip, then
 * planCreate, whose answer CreatePlanListener handles. A loading overlay covers the screen
 * meanwhile, and hideLoading cancels the optimization and clears mCreatingPlan.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanCityOptimizeData;
import com.baidu.travel.data.PlanCreateSubmitData;
import com.baidu.travel.data.PlanCreateSuggestDayRequest;
import com.baidu.travel.data.PlanTempCountData;
import com.baidu.travel.dialog.SelectMonthAndDayDialog;
import com.baidu.travel.fragment.PlanCreateLoadingFragment;
import com.baidu.travel.fragment.SheduleTripFragment;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.CityListContract.CityItem;
import com.baidu.travel.model.PlanCityOptimizeModel;
import com.baidu.travel.model.PlanCreateSuggestDay;
import com.baidu.travel.model.PlanSelectDestination.DestinationItem;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.LocalSelectCityActivity;
import com.baidu.travel.ui.PlanCityOptimizeActivity;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

/**
 * Also acts as the listener for the day-count suggestion request and for login changes; the other
 * requests use the listener objects held in fields.
 */
public class PlanCreateActivity extends AnimTranslateActivity implements View.OnClickListener, DataChangedListener, IUserInfoChangedListener {

    /**
     * Request codes that tell apart the start-city picker, the destination picker and the
     * optimization screen in onActivityResult.
     */
    private static final int REQUEST_CODE_START_PLACE = 110;
    private static final int REQUEST_CODE_DESTINATION = 111;
    private static final int REQUEST_CODE_OPTIMIZED = 112;

    private static final int MAX_DAY_COUNT = 5;

    public static final String DESTINATION_ITEMS = "destination_items";

    private DragSortListView mListView;
    private MyAdapter mAdapter;
    private View mHeaderView;
    private View mFooterView;
    private PlanCreateSuggestDayRequest mDayCountRequestData;
    private TextView mDayCount;
    private FrameLayout mLoading;

    /**
     * Submit request for the current creation, replaced on each planCreate; CreatePlanListener and
     * OpenPlanRunnable read its plan id and manual flag.
     */
    PlanCreateSubmitData mCreatePlanData;
    /**
     * True from planCreate until hideLoading; CreatePlanListener only toasts success and opens the
     * plan while it is still true.
     */
    boolean mCreatingPlan = false;

    private PlanCityOptimizeData mPlanCityOptimizeData;

    private TextView mStartPlace;
    TextView mStartMonth;
    /**
     * Month in 1..12 sent with the submit; set by initStartMonth and MonthChangeListener.
     */
    int mCurrentStartMonth = 1;
    private SelectMonthAndDayDialog mMonthDialog;

    /**
     * Opens the screen with a prepared destination list, passed as a serializable extra under
     * DESTINATION_ITEMS and read back in initListData.
     */
    public static void start(Context context, ArrayList<DestinationItem> items) {
        Intent it = new Intent(context, PlanCreateActivity.class);
        it.putExtra(DESTINATION_ITEMS, items);
        context.startActivity(it);
    }

    /**
     * 传递城市名称，城市id
     */
    public static void start(Context context, String sname, String sid) {
        // Does nothing for a null context. With both values present it builds a one-item list
        // without setting day counts, so the header shows 1 day until the suggestion request fills
        // counts in.
        if (context != null) {
            if (SafeUtils.safeStringEmpty(sname) || SafeUtils.safeStringEmpty(sid)) {
                // 若是有一个为空，那么直接跳转到默认的
                SheduleTripFragment.start(context);
                return;
            }

            ArrayList<DestinationItem> data = new ArrayList<DestinationItem>();
            DestinationItem item = new DestinationItem();
            item.sid = sid;
            item.sname = sname;
            data.add(item);

            Intent intent = new Intent();
            intent.setClass(context, PlanCreateActivity.class);
            // This literal key equals DESTINATION_ITEMS, which initListData reads.
            intent.putExtra("destination_items", data);
            context.startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When setupContentView reports failure, setup stops here and nothing below runs,
        // including listener registration.
        if (!setupContentView(R.layout.activity_plan_create)) {
            return;
        }

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.machine_create).setOnClickListener(this);
        findViewById(R.id.self_create).setOnClickListener(this);

        mLoading = (FrameLayout) findViewById(R.id.plan_create_loading);
        mLoading.setVisibility(View.GONE);

        mListView = (DragSortListView) findViewById(R.id.drag_list);

        mAdapter = new MyAdapter(this);

        mHeaderView = LayoutInflater.from(this).inflate(R.layout.plan_sheduler_select_header, null);
        mFooterView = LayoutInflater.from(this).inflate(R.layout.plan_sheduler_select_footer, null);

        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mFooterView);

        mListView.setAdapter(mAdapter);

        mListView.setDragEnabled(true);
        // Drag-and-drop reorders reach the adapter through its drop method.
        mListView.setDropListener(mAdapter);

        mStartPlace = (TextView) mHeaderView.findViewById(R.id.start_place);
        mStartMonth = (TextView) mHeaderView.findViewById(R.id.start_month);
        mDayCount = (TextView) mHeaderView.findViewById(R.id.day_count);

        mHeaderView.findViewById(R.id.select_city).setOnClickListener(this);
        mHeaderView.findViewById(R.id.change_month).setOnClickListener(this);
        mFooterView.findViewById(R.id.btn_add_city).setOnClickListener(this);

        // Removed again in onDestroy; login events arrive in onUserInfoChanged.
        UserCenterManager.getInstance(this).addUserChangedListener(this);

        // Order matters here. The header views are bound first, because setData triggers the
        // adapter's notifyDataSetChanged, which writes mDayCount and toggles machine_create.
        // requestDayCount follows initListData because it sends the loaded sids and skips an empty
        // list.
        initStartPlace();
        initStartMonth();
        initListData();

        requestDayCount();

    }

    private void initListData() {
        // When the extra is missing, the adapter stays empty.
        ArrayList<DestinationItem> data = (ArrayList<DestinationItem>) getIntent().getSerializableExtra(DESTINATION_ITEMS);
        if (data != null) {
            mAdapter.setData(data);
        }
    }

    /**
     * The start city id is kept as the TextView tag, which handleCreatePlan reads. With no located
     * city the tag stays unset, and creation is refused until a city is picked.
     */
    private void initStartPlace() {
        LocalSceneInfo item = LocationUtil.getInstance().getLocaSceneInfo();
        if (item == null || SafeUtils.safeStringEmpty(item.Name)) {
            mStartPlace.setText(R.string.global_city);
        } else {
            mStartPlace.setText(item.Name);
            mStartPlace.setTag(item.Id);
        }
    }

    private void initStartMonth() {
        // 从现在开始的月，若超过12月份，则构建1月份
        int month = TimeUtils.getMonth(TimeUtils.getNowTicks()) + 1;
        // Keeps the value in 1..12: a computed 13 becomes 1.
        if (month > 12) {
            month = 1;
        }

        mCurrentStartMonth = month;
        mStartMonth.setText(getString(R.string.plan_sheduler_select_start_month, mCurrentStartMonth));
    }

    /**
     * Called from MyAdapter.notifyDataSetChanged, so the header total follows every list change;
     * day counts 0, 3 and 2 show 6.
     */
    final void updateDayCountView() {
        int dayCount = mAdapter.getDaysCount();
        mDayCount.setText("" + dayCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LvStatistics.getInstance().logSrc(this, "do_plan");
        StatisticsHelper.onEvent("V5_1_plan_create", "定制行程页面展现量");
        StatisticsHelper.onEvent("create_journey_page", "计划定制的展现量");
    }

    /**
     * Sends the current sids to get recommended days, and the answer arrives in DataStatusChanged.
     * An empty list sends nothing.
     */
    private void requestDayCount() {
        if (mAdapter.getCount() > 0) {
            mDayCountRequestData = new PlanCreateSuggestDayRequest(this, mAdapter.getSids());
            mDayCountRequestData.registerDataChangedListener(this);
            mDayCountRequestData.requestData();
        }
    }

    private void changeStartPlace(String id, String name) {
        if (mStartPlace != null) {
            mStartPlace.setText(name);
            mStartPlace.setTag(id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back first closes the loading overlay and only finishes the activity when no
                // overlay is shown; onKeyDown does the same for the hardware key.
                if (mLoading.getVisibility() == View.VISIBLE) {
                    hideLoading();
                } else {
                    finish();
                }
                break;
            case R.id.select_city:
                StatisticsHelper.onEvent("create_journey_page", "【NA行程创建】继续添加城市点击");
                LocalSelectCityActivity.gotoSelectCityActivity(this, REQUEST_CODE_START_PLACE);
                break;
            case R.id.btn_add_city:
                StatisticsHelper.onEvent("create_journey_page", "继续添加城市的点击量");
                PlanSelectDestinationActivity.startForResult(this, REQUEST_CODE_DESTINATION, mAdapter.getList());
                break;
            case R.id.change_month:
                handleChangeStartMonth();
                break;
            // Guests go through the temporary-plan count check first, and logged-in users create
            // directly. true marks a self-arranged plan; machine_create passes false for a
            // generated one.
            case R.id.self_create:
                if (DialogUtils.checkNetWorkWithToast()) {
                    if (!UserCenterManager.getInstance(this).isLogin()) {
                        checkTempPlanCount(true);
                    } else {
                        handleCreatePlan(true);
                    }
                }
                break;
            case R.id.machine_create:
                if (DialogUtils.checkNetWorkWithToast()) {
                    if (!UserCenterManager.getInstance(this).isLogin()) {
                        checkTempPlanCount(false);
                    } else {
                        handleCreatePlan(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    // 这里的false代表智能生成
    PlanTempCountData mTempData;

    /**
     * Reuses one count request. Its listeners are cleared before a new TempCountListener is
     * registered, so only the latest tap's manual flag handles the answer.
     */
    private void checkTempPlanCount(boolean manually) {
        if (mTempData == null) {
            mTempData = new PlanTempCountData(this);
        }

        DataChangedListener listener = new TempCountListener(this, manually);

        mTempData.clearDataChangedListener();
        mTempData.registerDataChangedListener(listener);
        mTempData.requestData();
    }

    // 未登录状态下仅仅能添加3个临时行程。重复检查后提示用户是否登录
    final void showCreateTempPlanDialog(Context context, boolean manually) {
        // Shows nothing when offline.
        if (!NetworkUtils.isNetworkConnected(context, true)) {
            return;
        }

        // The positive button logs in and resumes creation through onUserInfoChanged. The negative
        // button opens the temporary plan list and closes this screen.
        DialogUtils.getQueryDialog(context, null,
                "未登录状态下仅能创建3个临时行程，请登录后继续创建？", "快速登录", new LoginDialogListener(this, context, manually), "挥泪放弃", new TempListDialogListener(this, context), true).show();
    }

    /**
     * Entry point for both buttons, reached directly, after the guest check, or after login. It
     * checks the start city, then a non-empty list, then the month range, and the first failing
     * check shows its toast with nothing sent.
     */
    final void handleCreatePlan(boolean manually) {
        StatisticsHelper.onEvent("create_journey_page",
                manually ? "【NA行程创建】自己排行程点击" : "计划定制页面智能生成行程的点击量");

        if (DialogUtils.checkNetWorkWithToast()) {
            if (mAdapter != null) {
                // The tag holds the id set by initStartPlace or changeStartPlace, not the
                // displayed name.
                String startCity = (String) mStartPlace.getTag();
                if (SafeUtils.safeStringEmpty(startCity)) {
                    DialogUtils.showToast(getString(R.string.plan_sheduler_select_no_start_place));
                } else if (mAdapter.getCount() == 0) {
                    DialogUtils.showToast(getString(R.string.plan_sheduler_select_no_destination));
                } else if (mCurrentStartMonth <= 0 || mCurrentStartMonth > 12) {
                    DialogUtils.showToast(getString(R.string.plan_sheduler_select_month_error));
                } else {
                    // The overlay stays up until hideLoading runs, on back or on a failed submit,
                    // or until the activity finishes after success.
                    showCreateLoading(manually);

                    // 如果是自定义或只有一个城市的话，直接生成
                    if (manually || mAdapter.getCount() <= 1) {
                        // Self-arranged plans and single-city lists skip optimization. Two cities
                        // with manually false go to the optimization request instead.
                        planCreate(startCity, manually);
                    } else {
                        // 做线路优化
                        mPlanCityOptimizeData = new PlanCityOptimizeData(this, startCity, mAdapter.getSids());
                        // The answer arrives in OptimizeListener, which calls optimizedSucceed or
                        // optimizedFailed.
                        mPlanCityOptimizeData.registerDataChangedListener(mPlanCityOptimizeDataListener);
                        mPlanCityOptimizeData.postRequest();
                    }
                }
            }

        }
    }

    /**
     * Sets mCreatingPlan before sending and cancels a submit still in progress before replacing
     * it.
     */
    private void planCreate(String startCity, boolean manually) {
        mCreatingPlan = true;
        if (mCreatePlanData != null && mCreatePlanData.isDataRequesting()) {
            mCreatePlanData.cancelCurrentTask();
        }

        // 未登录时，行程保存到临时的行程列表中
        boolean isLogin = UserCenterManager.getInstance(this).isLogin();
        // Sids and day counts come from the adapter in list order as parallel arrays. The last
        // argument marks a guest's plan to be stored as temporary.
        mCreatePlanData = new PlanCreateSubmitData(this, startCity, mAdapter.getSids(), mCurrentStartMonth, mAdapter.getDaysCountArray(), manually, !isLogin);
        mCreatePlanData.registerDataChangedListener(mPlanCreateDataListener);
        mCreatePlanData.postRequest();
    }

    private DataChangedListener mPlanCreateDataListener = new CreatePlanListener(this);

    // 关联优化成功了，那么跳转优化的结果
    final void optimizedSucceed() {
        // Only a model whose optimize.optimized equals 1 opens the comparison screen. A null model
        // or any other value submits the cities in the user's order.
        if (mPlanCityOptimizeData != null) {
            PlanCityOptimizeModel model = mPlanCityOptimizeData.getModel();
            if (model != null && model.optimize != null && model.optimize.optimized == 1) {
                PlanCityOptimizeActivity.startForResult(this, REQUEST_CODE_OPTIMIZED, mPlanCityOptimizeData.getStartCity(),
                        mPlanCityOptimizeData.getDestinationWithoutOptimized(), model);
                return;
            }
        }
        planCreateWithoutOptimized();
    }

    // 优化失败了就直接生成
    final void optimizedFailed() {
        // Submits anyway, as a generated plan in the current order.
        planCreateWithoutOptimized();
    }

    private void planCreateWithoutOptimized() {
        if (mPlanCityOptimizeData != null) {
            // Uses the start city recorded in the optimize request and the adapter's current
            // order; only generated plans reach this path, hence false.
            planCreate(mPlanCityOptimizeData.getStartCity(), false);
        }
    }

    private void planCreateWithOptimized() {
        if (mPlanCityOptimizeData != null) {
            String startCity = mPlanCityOptimizeData.getStartCity();
            String[] dest = mPlanCityOptimizeData.getDestinationWithOptimized();
            if (mAdapter != null) {
                // Reorders the list to the optimized sids before planCreate reads getSids and
                // getDaysCountArray, so day counts travel with their cities. adjustList ignores an
                // array whose length differs from the list.
                mAdapter.adjustList(dest);
            }
            planCreate(startCity, false);
        }
    }

    private void showCreateLoading(boolean manually) {
        PlanCreateLoadingFragment fragment = new PlanCreateLoadingFragment();
        // 自定义正在生成行程，则修改显示的文案
        if (manually) {
            fragment.notShowText();
        }

        // Tagged with the class's simple name so hideLoading can find and remove it.
        // commitAllowingStateLoss lets the commit proceed even after the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.plan_create_loading, fragment, PlanCreateLoadingFragment.class.getSimpleName()).commitAllowingStateLoss();

        mLoading.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        mLoading.setVisibility(View.GONE);

        // Unregisters and cancels the optimization request. A submit already sent is not cancelled
        // here, but clearing mCreatingPlan keeps CreatePlanListener from opening the plan.
        if (mPlanCityOptimizeData != null) {
            mPlanCityOptimizeData.unregisterDataChangedListener(mPlanCityOptimizeDataListener);
            mPlanCityOptimizeData.cancelCurrentTask();
        }

        mCreatingPlan = false;

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PlanCreateLoadingFragment.class.getSimpleName());
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private void handleChangeStartMonth() {
        // Created on first use and reused afterwards.
        if (mMonthDialog == null) {
            mMonthDialog = new SelectMonthAndDayDialog(this, mMonthChangeListener, 12, true);
        }

        if (mCurrentStartMonth > 0) {
            // Converts the month to a dialog index by subtracting one: month 3 selects index 2.
            mMonthDialog.setSelection(mCurrentStartMonth - 1);
        }

        if (!mMonthDialog.isShowing()) {
            mMonthDialog.show();
        }
    }

    private SelectMonthAndDayDialog.OnSelectListener mMonthChangeListener = new MonthChangeListener(this);

    @Override
    protected void onDestroy() {
        // Unregisters listeners and cancels each request this screen may have started, and removes
        // the login listener added in onCreate.
        super.onDestroy();
        if (mDayCountRequestData != null) {
            mDayCountRequestData.unregisterDataChangedListener(this);
            mDayCountRequestData.cancelCurrentTask();
        }

        if (mCreatePlanData != null) {
            mCreatePlanData.unregisterDataChangedListener(mPlanCreateDataListener);
            mCreatePlanData.cancelCurrentTask();
        }

        if (mPlanCityOptimizeData != null) {
            mPlanCityOptimizeData.unregisterDataChangedListener(mPlanCityOptimizeDataListener);
            mPlanCityOptimizeData.cancelCurrentTask();
        }

        UserCenterManager.getInstance(this).removeUserChangedListener(this);

        // 退出时取消临时行程数量的请求
        if (mTempData != null) {
            mTempData.cancelCurrentTask();
            mTempData.clearDataChangedListener();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_START_PLACE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    CityItem item = (CityItem) data.getSerializableExtra("city");
                    if (item != null) {
                        changeStartPlace(item.sid, item.sname);
                    }
                }
                break;
            case REQUEST_CODE_DESTINATION:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A new destination list replaces the adapter data and requests suggestions
                    // again; setRecommendDayCount only fills counts that are still 0.
                    ArrayList<DestinationItem> items = (ArrayList<DestinationItem>) data.getSerializableExtra("data");
                    if (items != null) {
                        mAdapter.setData(items);
                        requestDayCount();
                    }
                }
                break;
            // Any result other than RESULT_OK, including backing out, still submits the plan in
            // the user's order.
            case REQUEST_CODE_OPTIMIZED:
                if (resultCode == Activity.RESULT_OK) {
                    planCreateWithOptimized();
                } else {
                    planCreateWithoutOptimized();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void DataStatusChanged(RequestTask requestId, int status, int requestKey) {
        // Handles only the day-count suggestion request; mDayCount is null when onCreate stopped
        // early.
        if (status == LvyouData.DATA_SUCCESS && mDayCount != null) {
            PlanCreateSuggestDay data = mDayCountRequestData.getData();
            if (data != null && data.list != null && data.list.size() > 0) {
                mAdapter.setRecommendDayCount(data.list);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mLoading != null && mLoading.getVisibility() == View.VISIBLE) {
            hideLoading();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private DataChangedListener mPlanCityOptimizeDataListener = new OptimizeListener(this);

    /**
     * Set by LoginDialogListener before the login page opens and consumed on the next login event.
     */
    boolean isTempManual;
    boolean isTempCreating;

    // 登录成功，直接执行创建
    @Override
    public void onUserInfoChanged(int state, Bundle userDataBundle) {
        // 登录状态发生变化，登录成功后，创建未登陆之前的行程
        if (state == UserCenterManager.EVENT_LOGIN && isTempCreating) {
            // Reruns the checks and creation with the choice made before login, then clears both
            // flags so a later login does not create again.
            handleCreatePlan(this.isTempManual);
            isTempCreating = false;
            isTempManual = false;
        }
    }
}
