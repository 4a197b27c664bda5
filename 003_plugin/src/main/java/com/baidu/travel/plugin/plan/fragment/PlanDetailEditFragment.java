/*
 * Lets the user view and rearrange one travel plan's days and their scenes, then save the edited
 * plan. One of the static start methods launches a plugin host activity with a plan id, and
 * onCreate reads that id. onActivityCreated then requests the plan through PlanDataHelper, and
 * onPlanDataChanged stores the result in model and builds the two DragListView adapters in
 * createView. A click on a day row sets the adapter's current trip index, which drives what the
 * scene list shows. The static flags sEditMode and sDataChanged are shared state: when a model is
 * loaded and sDataChanged is true, every exit path shows the save dialog, and PlanDetailEditData
 * posts the save, with its result arriving in DataStatusChanged.
 */
package com.baidu.travel.plugin.plan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanDetailData;
import com.baidu.travel.manager.PlanManager;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetail.DayItem;
import com.baidu.travel.plugin.adapter.PlanDayAdapter;
import com.baidu.travel.plugin.adapter.PlanScenceAdapter;
import com.baidu.travel.plugin.plan.DialogUtils;
import com.baidu.travel.plugin.plan.DragListView;
import com.baidu.travel.plugin.plan.PlanDataHelper;
import com.baidu.travel.plugin.plan.PlanDataHelper.PlanDataChangedListener;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.plugin.plan.common.FragmentDelegate;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout.TIP;
import com.baidu.travel.plugin.plan.common.NetworkUtils;
import com.baidu.travel.plugin.plan.data.PlanDetailEditData;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.PlanOptimizeActivity;
import com.baidu.travel.ui.map.PlanMapActivity;
import com.baidu.travel.util.EventFactory;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import de.greenrobot.event.EventBus;

/**
 * 调整行程主界面,主要绘制ListView,包括2个DragListView
 */
public class PlanDetailEditFragment extends Fragment implements FragmentDelegate, OnClickListener, DataChangedListener,
        PlanDayAdapter.DayItemChangeListener, ReLoadListener, PlanDataChangedListener {

    /**
     * Request code passed to PlanOptimizeActivity when optimizing the whole plan; onActivityResult
     * matches on it to replace every day.
     */
    public static final int REQUEST_OPTIMIZE = 3;

    /**
     * Request code for optimizing only the current day; onActivityResult then replaces just that
     * day.
     */
    public static final int REQUEST_OPTIMIZE_ONEDAY = 4;

    /**
     * Static, so its value outlives this instance and is shared with any code that reads it;
     * changedEditMode sets it, and onActivityCreated resets it for each new screen.
     */
    public static boolean sEditMode = false;

    /**
     * When true and a model is loaded, back, gotodetail and the done button save or ask to save
     * instead of leaving. This class only reads it and clears it, in onActivityCreated and after a
     * successful save in edit mode.
     */
    public static boolean sDataChanged = false;

    /**
     * Day column; drag stays disabled until changedEditMode(true).
     */
    private DragListView mDayListView;

    /**
     * Scene column for the current day; it is configured with setDragOuter(true) in onCreateView.
     */
    private DragListView mSceneListView;

    private Button doneButton;

    private PlanDayAdapter mDayAdapter;

    private PlanScenceAdapter mSceneAdapter;

    /**
     * Taken from the "plan_id" argument; if it is empty, onActivityCreated finishes the activity
     * without loading.
     */
    private String mPlanid;

    private View mNavView;

    private FriendlyTipsLayout mFriendlyTipsLayout;

    /**
     * Posts the edited plan to the server; its progress comes back through DataStatusChanged
     * because this fragment registers as its listener.
     */
    private PlanDetailEditData mData;

    private LinearLayout bottom_layout;

    private View addPlanContainer;

    /**
     * Set only when the user picks save in the save dialog, so that a successful save also closes
     * the screen; cancelling the dialog clears it.
     */
    private boolean iSExit = false;

    /**
     * Loads the plan detail, and the result is delivered to onPlanDataChanged.
     */
    private PlanDataHelper mPlanDataHelper;

    private View view;

    /**
     * Stays null until a load succeeds; the save, optimize and leave paths check it before using
     * it.
     */
    private PlanDetail model = null;

    /**
     * Built lazily on the first optimize click and reused afterwards; its two buttons route back
     * into onClick.
     */
    private Dialog mOpPoiDialog;

    /**
     * Read from the "is_manual" argument, default false. When true, onCreateView shows the nav and
     * detail views, and leaving opens PlanDetailActivity instead of setting a result.
     */
    private boolean isManualPlan;

    /**
     * Opens CommonFragmentActivity inside the plan plugin, naming this class and passing the plan
     * id in "_bundle"; without "is_manual" the screen runs as a non-manual plan.
     */
    public static void start(Context context, String planId) {
        DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan",
                "com.baidu.travel.plugin.plan.common.CommonFragmentActivity");
        intent.putExtra("fragment_name", PlanDetailEditFragment.class.getName());
        Bundle args = new Bundle();
        args.putString("plan_id", planId);
        intent.putExtra("_bundle", args);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】编辑行程页面PV");
    }

    /**
     * Same launch as the two-argument version, but it also stores the manual flag that onCreate
     * reads into isManualPlan.
     */
    public static void start(Context context, String planId, boolean manually) {
        Bundle args = new Bundle();
        args.putString("plan_id", planId);
        args.putBoolean("is_manual", manually);
        DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan",
                "com.baidu.travel.plugin.plan.common.CommonFragmentActivity");
        intent.putExtra("fragment_name", PlanDetailEditFragment.class.getName());
        intent.putExtra("_bundle", args);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】编辑行程页面PV");
    }

    public PlanDetailEditFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_plan_edit, container, false);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
        mFriendlyTipsLayout.setReloadListener(this);

        addPlanContainer = view.findViewById(R.id.add_plan_container);
        mSceneListView = (DragListView) view.findViewById(R.id.scene_listview);
        mDayListView = (DragListView) view.findViewById(R.id.day_listview);
        mDayListView.setDragEnable(false);
        mSceneListView.setDragEnable(false);
        mSceneListView.setDragOuter(true);
        bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        doneButton = (Button) view.findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        addPlanContainer.setOnClickListener(this);

        view.findViewById(R.id.optimization).setOnClickListener(this);
        view.findViewById(R.id.add).setOnClickListener(this);
        view.findViewById(R.id.ajust).setOnClickListener(this);
        view.findViewById(R.id.add_img).setOnClickListener(this);

        view.findViewById(R.id.transparentbar_btn_map).setOnClickListener(this);

        mNavView = view.findViewById(R.id.nav_container);

        // onCreate runs before onCreateView, so isManualPlan already holds the argument value
        // here.
        if (isManualPlan) {
            mNavView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.gotodetail).setVisibility(View.VISIBLE);
            view.findViewById(R.id.gotodetail).setOnClickListener(this);
        }
        // Registration enables the onEventMainThread handlers; it is paired with the unregister
        // call in onDestroyView.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public boolean onBackPressed() {
        if (model != null && sDataChanged) {
            showSaveDialog();
        } else {
            if (isManualPlan) {
                PlanDetailActivity.startPlanDetailActivity(getActivity(), mPlanid);
                if (isEmptyModel()) {
                    StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】返回时无行程");
                }
            } else {
                getActivity().setResult(Activity.RESULT_OK);
            }
            getActivity().finish();
        }
        return true;
    }

    /**
     * Switches the screen between browsing and editing. It assumes createView has already created
     * both adapters, and it refreshes them so their rows can redraw for the new mode.
     */
    public void changedEditMode(boolean editMode) {
        sEditMode = editMode;
        mDayListView.setDragEnable(editMode);
        mSceneListView.setDragEnable(editMode);

        mDayAdapter.notifyDataSetChanged();
        mSceneAdapter.notifyDataSetChanged();
        // INVISIBLE rather than GONE keeps the bottom bar's space, so the lists do not resize on
        // entering edit mode.
        bottom_layout.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        addPlanContainer.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        doneButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The done click disables this button while a save is in flight, so each mode change
        // re-enables it.
        doneButton.setEnabled(true);
    }

    /**
     * Builds a footer row with an "add day" image under the day list; a click on it asks
     * mDayAdapter to add a day. It returns early if the fragment is detached.
     */
    private void addFootView() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        if (getActivity() == null)
            return;
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ScaleType.CENTER_INSIDE);
        imageView.setPadding(10, 10, 10, 10);
        imageView.setImageResource(R.drawable.add_day_normal);

        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDayAdapter != null) {
                    mDayAdapter.addDay();
                }
            }
        });
        // These are raw pixel sizes: a 76 by 76 image with 10 pixels of padding on each side.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(76, 76);
        linearLayout.addView(imageView, layoutParams);
        // createView calls this before setAdapter, because older Android list views require
        // footers to be added before the adapter is set.
        mDayListView.addFooterView(linearLayout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sEditMode = false;
        sDataChanged = false;
        if (!SafeUtils.safeStringEmpty(mPlanid)) {
            mPlanDataHelper = new PlanDataHelper(getActivity());

            mFriendlyTipsLayout.showLoading(true);

            // Passing this as the listener sends the result to onPlanDataChanged; the loading view
            // stays up until then.
            mPlanDataHelper.requestPlanDetail(mPlanid, true, this);

            // The save helper exists from this point on. In onPlanDataChanged, whether mData is
            // null decides which failure tip is shown.
            mData = new PlanDetailEditData(getActivity());
            mData.registerDataChangedListener(this);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Runs once per successful load. Both adapters wrap the same model object, so edits made
     * through either one change what gets saved. The map button only becomes visible here.
     */
    private void createView() {
        addFootView();
        view.findViewById(R.id.transparentbar_btn_map).setVisibility(View.VISIBLE);

        mDayAdapter = new PlanDayAdapter(getActivity(), model);
        mDayAdapter.setDayItemChangeListener(this);
        // The scene adapter receives the day list view so that it can work against the day list.
        mSceneAdapter = new PlanScenceAdapter(getActivity(), 1, model);
        mDayListView.setAdapter(mDayAdapter);
        mDayListView.setDropViewListener(mDayAdapter);
        mDayListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDayItemclick(position);
            }
        });
        mSceneAdapter.setDayListView(mDayListView);
        mSceneListView.setAdapter(mSceneAdapter);
        mSceneListView.setDropViewListener(mSceneAdapter);
    }

    /**
     * getTripIndexByPos returns -1 for positions that have no day, and the click is then ignored.
     * Otherwise the current day changes and the scene list reloads for it.
     */
    private void onDayItemclick(int position) {
        int currentDay = mDayAdapter.getTripIndexByPos(position);
        if (currentDay != -1) {
            mDayAdapter.mCurrentTripIndex = currentDay;
            mDayAdapter.notifyDataSetChanged();
            mSceneAdapter.updateAdpter(currentDay);
        }
    }

    public void onEventMainThread(EventFactory.DetinationEvent event) {
    }

    /**
     * A refresh event only dismisses the loading view.
     */
    public void onEventMainThread(EventFactory.RefreshedEvent event) {
        mFriendlyTipsLayout.showLoading(false);
    }

    /**
     * The null check covers events that arrive before createView has built the scene adapter;
     * otherwise the new items are added to the scene list.
     */
    public void onEventMainThread(EventFactory.AddPlanInfo event) {
        if (mSceneAdapter != null) {
            mSceneAdapter.addTripItems(event.list, event.checkinDay, event.checkoutDay);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mPlanDataHelper != null) {
            mPlanDataHelper.cancelAllData();
        }
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if ((bundle != null) && bundle.containsKey("plan_id")) {
            mPlanid = bundle.getString("plan_id");
            isManualPlan = getArguments().getBoolean("is_manual", false);
        }
    }

    /**
     * 显示行程地图
     */
    private void showPlanMap() {

        StatisticsV4Helper.onEvent("V4_5_plan", "计划详情页地图按钮点击量");
        // A network connection is required before the map opens; without one, only a toast is
        // shown.
        if (HttpUtils.isNetworkConnected()) {
            PlanMapActivity.start(getActivity(), model);
        } else {
            DialogUtils.showToast(getActivity(), R.string.scene_network_failure);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.transparentbar_btn_map:
            StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】地图模式点击");
            showPlanMap();
            break;
        case R.id.btn_back:
        case R.id.gotodetail:
            if (model != null && sDataChanged) {
                showSaveDialog();
            } else {
                if (isManualPlan) {
                    PlanDetailActivity.startPlanDetailActivity(getActivity(), mPlanid, true);
                    if (isEmptyModel()) {
                        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】返回时无行程");
                    }
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                }
                getActivity().finish();
            }
            break;
        case R.id.add_plan_container:
        case R.id.add_img:
            // The first add click hides the nav view that manual plans show.
            if (mNavView != null && mNavView.getVisibility() == View.VISIBLE) {
                mNavView.setVisibility(View.GONE);
            }
            if (mDayAdapter == null) {
                break;
            }
            PlanInfoAddFragment.start(getActivity(), model, mDayAdapter.getCurrentDayCity());
            // Disabling the clicked view blocks a second launch of PlanInfoAddFragment; onResume
            // enables it again on return.
            view.setEnabled(false);
            break;
        case R.id.optimization:
            showOptimizationDialog(getActivity());
            break;
        case R.id.ajust:
            // 删除或者添加景点
            StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】调整日程点击");
            changedEditMode(true);
            break;
        case R.id.optimize_oneday:
            StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】优化当天点击");
            // The dialog is dismissed first, so it closes even when the network check below stops
            // the action.
            mOpPoiDialog.dismiss();
            if (!HttpUtils.isNetworkConnected()) {
                DialogUtils.showToast(getActivity(), R.string.scene_network_failure);
                return;
            }
            if (model != null) {
                // Converts the current trip index into the list position that PlanOptimizeActivity
                // expects; -1 means it could not be found, and nothing is launched.
                int pos = mDayAdapter.getPositionByTripIndex(mDayAdapter.mCurrentTripIndex);
                if (pos != -1) {
                    PlanOptimizeActivity.startForResult(getActivity(), REQUEST_OPTIMIZE_ONEDAY, model, pos);
                }
            }
            break;
        case R.id.optimize_allday:
            StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】优化全程点击");
            mOpPoiDialog.dismiss();
            StatisticsV5Helper.onEvent("V5_1_plan_edit", "智能排序点击量");
            if (!HttpUtils.isNetworkConnected()) {
                DialogUtils.showToast(getActivity(), R.string.scene_network_failure);
                return;
            }

            if (model != null) {
                // Optimizing the whole plan sends the full model; the result is handled under
                // REQUEST_OPTIMIZE.
                PlanOptimizeActivity.startForResult(getActivity(), REQUEST_OPTIMIZE, model);
            }
            break;
        case R.id.done:
            // 完成修改保存到服务器
            if (model != null && sDataChanged) {
                StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】调整日程完成点击");
                if (!HttpUtils.isNetworkConnected()) {
                    DialogUtils.showToast(getActivity(), R.string.scene_network_failure);
                    return;
                }
                mFriendlyTipsLayout.showLoading(true, true, getString(R.string.plan_detail_edit_menu_save));
                // Sends the whole model together with the days the adapter recorded as deleted.
                mData.setParams(model, mDayAdapter.getDeleteDayList());
                mData.postRequest();
                // Disabling done prevents a second post. A network error re-enables it in
                // DataStatusChanged, and success re-enables it through changedEditMode.
                view.setEnabled(false);
            } else {
                changedEditMode(false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_OPTIMIZE) {
                PlanDetail result = (PlanDetail) data.getSerializableExtra("result");
                if (mDayAdapter != null) {
                    mDayAdapter.setOptimizedPlanDetailData(result);
                    mSceneAdapter.refrenshData();
                }
            }

            else if (requestCode == REQUEST_OPTIMIZE_ONEDAY) {
                PlanDetail result = (PlanDetail) data.getSerializableExtra("result");

                if (mDayAdapter != null) {
                    int pos = mDayAdapter.getPositionByTripIndex(mDayAdapter.mCurrentTripIndex);
                    if (pos != -1) {
                        mDayAdapter.setOptimizedPlanDetailData((PlanDetail.DayItem) result.day_list.get(0),
                                mDayAdapter.mCurrentTripIndex);
                        mSceneAdapter.refrenshData();
                    }
                }
            }
        }
    }

    @Override
    public void DataStatusChanged(RequestTask requestTask, int status, int result) {
        switch (status) {
        case LvyouData.DATA_SUCCESS:
            // 保存成功
            PlanManager.getInstance().notifyAdjustPlan(mDayAdapter.getPlanDetailData().pl_id);
            DialogUtils.showToast(getActivity(), R.string.plan_detail_edit_menu_save_suc);
            // The callback can arrive after the fragment has been detached, so view and activity
            // work is guarded by isAdded.
            if (isAdded()) {
                mFriendlyTipsLayout.showLoading(false, true);

                if (iSExit) {
                    if (isManualPlan) {
                        PlanDetailActivity.startPlanDetailActivity(getActivity(), mPlanid, true);
                        if (isEmptyModel()) {
                            StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】返回时无行程");
                        } else {
                            StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】确认保存点击");
                        }
                    } else {
                        // RESULT_FIRST_USER tells the caller the plan was saved, unlike the
                        // RESULT_OK set by exits that did not save.
                        getActivity().setResult(Activity.RESULT_FIRST_USER);
                    }
                    getActivity().finish();
                } else if (sEditMode) {
                    // Clearing the flag before leaving edit mode means a later back press exits
                    // without asking to save again.
                    sDataChanged = false;
                    changedEditMode(false);
                }
            }
            break;
        case LvyouData.DATA_NET_ERROR:
            if (isAdded()) {
                mFriendlyTipsLayout.showLoading(false, true);
            }
            DialogUtils.showToast(getActivity(), R.string.plan_detail_edit_menu_save_fail);
            doneButton.setEnabled(true);
            break;

        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().findViewById(R.id.add_plan_container).setEnabled(true);
        getView().findViewById(R.id.add_img).setEnabled(true);
        StatisticsV5Helper.onEvent("V5_1_plan_edit", "调整行程页展现量");
    }

    /**
     * The dialog is anchored to the bottom of the window and given the display's full width. A
     * null context skips it entirely.
     */
    private void showOptimizationDialog(final Context context) {
        if (context != null) {
            if (mOpPoiDialog == null) {
                final View optimizeView = View.inflate(context, R.layout.dlg_plan_optimize, null);
                optimizeView.findViewById(R.id.optimize_oneday).setOnClickListener(this);
                optimizeView.findViewById(R.id.optimize_allday).setOnClickListener(this);
                mOpPoiDialog = new Dialog(context, R.style.WheelDialog);
                mOpPoiDialog.setContentView(optimizeView);
                WindowManager windowManager = getActivity().getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = mOpPoiDialog.getWindow().getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = display.getWidth();
                mOpPoiDialog.getWindow().setAttributes(lp);
            }
            mOpPoiDialog.show();
        }
    }

    @Override
    public void notifyChange(boolean fullySort, int currentDay) {
        mSceneAdapter.updateAdpter(currentDay);
    }

    /**
     * Save asks for a network connection, shows the saving view, posts the model and sets iSExit,
     * so that a successful result in DataStatusChanged closes the screen. Don't save leaves
     * exactly as an unchanged exit would. Cancelling or touching outside clears iSExit.
     */
    private void showSaveDialog() {
        String message = getResources().getString(R.string.plan_change_alert_content);
        AlertDialog dialog = DialogUtils.getQueryDialog(getActivity(), "提示", message, "保存", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!HttpUtils.isNetworkConnected()) {
                    DialogUtils.showToast(getActivity(), R.string.scene_network_failure);
                    return;
                }
                mFriendlyTipsLayout.showLoading(true, true, getString(R.string.plan_detail_edit_menu_save));
                mData.setParams(model, mDayAdapter.getDeleteDayList());
                mData.postRequest();
                iSExit = true;
            }
        }, "不保存", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isManualPlan) {
                    PlanDetailActivity.startPlanDetailActivity(getActivity(), mPlanid, true);
                    if (isEmptyModel()) {
                        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】返回时无行程");
                    }
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                }
                getActivity().finish();
            }
        }, true);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                iSExit = false;
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onPlanDataChanged(LvyouData data, RequestTask requestTask, int status, int result) {
        // Returns immediately if the fragment has no activity by the time the load finishes.
        if (getActivity() == null) {
            return;
        }
        mFriendlyTipsLayout.hideTip();
        if (status == 0 && data != null) {
            model = ((PlanDetailData) data).getData();
            if (model == null || model.isEmptyPlan()) {
                mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE, true);
            } else {
                createView();
            }
        } else {
            if (mData == null) {
                mFriendlyTipsLayout.showTipByResult(result);
                mFriendlyTipsLayout.setReloadButtonVisible(true);
            } else {
                mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
            }
        }
    }

    @Override
    public void reLoad() {
        if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
            mFriendlyTipsLayout.showLoading(true);
            mPlanDataHelper.requestPlanDetail(mPlanid, true, this);
        }
    }

    /**
     * Returns true when there is no model, no days, or no day with a non-empty path_list. For
     * example, days with path_list sizes 0 and 2 return false at the second day.
     */
    private boolean isEmptyModel() {
        if (model != null && model.day_list != null && model.day_list.size() > 0) {
            for (DayItem day : model.day_list) {
                if (day.path_list != null && day.path_list.size() > 0)
                    return false;
            }
        }

        return true;
    }
}
