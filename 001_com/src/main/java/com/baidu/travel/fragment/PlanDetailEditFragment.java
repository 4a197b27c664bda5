/*
 * Shows a loaded plan as a list of days next to a list of scenes for the selected day, lets the
 * user rearrange it, and saves the result. onCreate reads the plan id and manual flag from the
 * arguments. onActivityCreated resets the static flags, requests the plan through PlanDataHelper
 * and creates the PlanDetailEditData used for saving. onPlanDataChanged receives the PlanDetail
 * and, when it has content, builds both adapters in createView. The static sDataChanged decides
 * whether leaving shows a save dialog. A save posts the model and deleted days, and
 * DataStatusChanged then either leaves the screen or ends edit mode, depending on iSExit.
 */
package com.baidu.travel.fragment;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.CommonFragmentActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanDetailData;
import com.baidu.travel.data.PlanDetailEditData;
import com.baidu.travel.manager.PlanDataHelper;
import com.baidu.travel.manager.PlanManager;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetail.DayItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.PlanOptimizeActivity;
import com.baidu.travel.ui.adapter.PlanDayAdapter;
import com.baidu.travel.ui.adapter.PlanDayAdapter.DayItemChangeListener;
import com.baidu.travel.ui.adapter.PlanScenceAdapter;
import com.baidu.travel.ui.map.PlanMapActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.EventFactory.AddPlanInfo;
import com.baidu.travel.util.EventFactory.DetinationEvent;
import com.baidu.travel.util.EventFactory.RefreshedEvent;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.widget.DragListView;

import de.greenrobot.event.EventBus;

/**
 * One object serves as click handler, save-result listener, plan-load listener, day-adapter
 * listener and reload target for the tips layout, so every callback below shares the same model
 * and adapters.
 */
public class PlanDetailEditFragment extends Fragment implements
        OnClickListener, LvyouData.DataChangedListener,
        PlanDataHelper.PlanDataChangedListener,
        DayItemChangeListener, ReLoadListener {
    public static final String TAG = PlanDetailEditFragment.class.getSimpleName();
    /**
     * Request codes passed to PlanOptimizeActivity.startForResult and matched in onActivityResult:
     * 3 optimizes the whole plan, 4 only the currently selected day.
     */
    public static final int REQUEST_OPTIMIZE = 3;
    public static final int REQUEST_OPTIMIZE_ONEDAY = 4;
    private PlanDataHelper mPlanDataHelper;

    /**
     * Static, so it outlives any one instance; onActivityCreated sets it back to false each time
     * the screen is built.
     */
    public static boolean sEditMode = false;
    boolean isManualPlan;
    private DragListView mDayListView;
    private DragListView mSceneListView;
    private LinearLayout bottom_layout;
    PlanDayAdapter mDayAdapter;
    private PlanScenceAdapter mSceneAdapter;

    /**
     * No is_manual flag is stored here, so onCreate reads the default false and leaving returns
     * RESULT_OK to the caller instead of opening PlanDetailActivity.
     */
    public static void start(Context context, String planid) {
        Bundle args = new Bundle();
        args.putString("plan_id", planid);
        CommonFragmentActivity.startFragment(context,
                PlanDetailEditFragment.class.getName(), args,
                2131361834);
        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】编辑行程页面PV");
    }

    /** The edit screen for the given plan, loaded by its pl_id. */
    public static PlanDetailEditFragment newInstance(PlanDetail planDetail) {
        Bundle args = new Bundle();
        args.putString("plan_id", planDetail == null ? null : planDetail.pl_id);
        PlanDetailEditFragment f = new PlanDetailEditFragment();
        f.setArguments(args);
        return f;
    }

    /** Loads the plan again when a change asks for it. */
    public void onPlanChanged(int travelId, boolean needRefresh) {
        if (needRefresh && mPlanDataHelper != null) {
            reLoad();
        }
    }

    /**
     * The manual flag controls how this screen is left: true opens PlanDetailActivity and shows
     * the bottom menu and extra back button set up in onCreateView.
     */
    public static void start(Context context, String planid, boolean isManual) {
        Bundle args = new Bundle();
        args.putString("plan_id", planid);
        args.putBoolean("is_manual", isManual);
        CommonFragmentActivity.startFragment(context,
                PlanDetailEditFragment.class.getName(), args,
                2131361834);
        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】编辑行程页面PV");

    }

    private View view;
    private Button doneButton;
    private View addPlanContainer;
    /**
     * Static flag that this class only resets and reads; when true and a model is loaded, both
     * back paths show the save dialog instead of leaving.
     */
    public static boolean sDataChanged = false;
    String mPlanid;
    FriendlyTipsLayout mFriendlyTipsLayout;
    PlanDetailEditData mData;
    /**
     * Stays null until a load succeeds, which is why click handlers check it before optimizing,
     * saving or leaving.
     */
    PlanDetail model = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_plan_information, container,false);
        view.findViewById(R.id.title_back).setOnClickListener(this);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips_layout);
        mFriendlyTipsLayout.setReloadListener(this);
        addPlanContainer = view.findViewById(R.id.layout_add_plan_details);
        mSceneListView = (DragListView) view.findViewById(R.id.listview_scence);
        mDayListView = (DragListView) view.findViewById(R.id.listview_day);
        // Dragging stays off in both lists until changedEditMode(true) turns it on.
        mDayListView.setDragEnable(false);
        mSceneListView.setDragEnable(false);
        mSceneListView.setDragOuter(true);
        bottom_layout = (LinearLayout)view.findViewById(R.id.layout_bottom);
        doneButton = (Button) view.findViewById(R.id.button_ok);
        doneButton.setOnClickListener(this);
        addPlanContainer.setOnClickListener(this);
        view.findViewById(R.id.tv_plan_intelligence).setOnClickListener(this);
        view.findViewById(R.id.title_multi_plan_map).setOnClickListener(this);
        view.findViewById(R.id.text_edit_mode).setOnClickListener(this);
        view.findViewById(R.id.tv_multi_traffic).setOnClickListener(this);
        view.findViewById(R.id.layout_map).setOnClickListener(this);
        mNavView = view.findViewById(R.id.add_plan_bottom_menu);
        // isManualPlan is already set here because the fragment lifecycle runs onCreate before
        // onCreateView.
        if(isManualPlan){
            mNavView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.title_plan_back).setVisibility(View.VISIBLE);
            view.findViewById(R.id.title_plan_back).setOnClickListener(this);
        }

        // Needed for the onEventMainThread handlers below; onDestroyView unregisters so the bus
        // drops its reference to this fragment.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Always returns true, so the caller treats back as handled.
     */
    public boolean onBackPressed() {
        // Leaves at once when nothing is loaded or nothing changed; otherwise the save dialog
        // decides whether to post before leaving.
        if (model == null || !sDataChanged) {
            if (isManualPlan) {
                PlanDetailActivity.startPlanDetailActivity(getActivity(), mPlanid);
                if (isEmptyModel()){
                    StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】返回时无行程");
                }
            } else {
                getActivity().setResult(Activity.RESULT_OK);
            }
            getActivity().finish();
        } else {
            showSaveDialog();
        }
        return true;
    }
    
    /* 设置行程编辑状态 */
    public void changedEditMode(boolean isEditMode) {
        sEditMode = isEditMode;
        // Drag is toggled with the flag, so rows can only be moved while in edit mode.
        mDayListView.setDragEnable(sEditMode);
        mSceneListView.setDragEnable(sEditMode);
        // Both adapters redraw so their rows reflect the new value of the static flag.
        mDayAdapter.notifyDataSetChanged();
        mSceneAdapter.notifyDataSetChanged();
        // INVISIBLE rather than GONE keeps the bottom bar's space, so the lists do not resize when
        // edit mode changes.
        bottom_layout.setVisibility(sEditMode ? View.INVISIBLE : View.VISIBLE);
        addPlanContainer.setVisibility(sEditMode ? View.INVISIBLE : View.VISIBLE);
        doneButton.setVisibility(sEditMode ? View.VISIBLE : View.GONE);
        // Re-enabled because a click on button_ok disables it while a save is pending.
        doneButton.setEnabled(true);
    }

    /**
     * Appends a footer row with an add icon to the day list; tapping it calls addDay on the day
     * adapter. It runs before setAdapter in createView and does nothing when the fragment has no
     * activity.
     */
    private void addFootView(){
        AbsListView.LayoutParams params;
        params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if(getActivity() != null){
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setImageResource(R.drawable.ic_add_plan_detail);
            
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mDayAdapter != null){
                        mDayAdapter.addDay();
                    }
                }
            });
            
            // 76 by 76 is in raw pixels, not density-scaled units.
            layout.addView(imageView,new ViewGroup.LayoutParams(76,76));
            mDayListView.addFooterView(layout);
        }
        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both flags are static and may hold values from an earlier instance, so they are cleared
        // before any data arrives.
        sEditMode = false;
        sDataChanged = false;
        // Without a plan id there is nothing to load, so the host activity closes.
        if (SafeUtils.safeStringEmpty(mPlanid)) {
            getActivity().finish();
        } else {
            mPlanDataHelper = new PlanDataHelper(getActivity());
            mFriendlyTipsLayout.showLoading(true);
            // The result arrives in onPlanDataChanged.
            mPlanDataHelper.requestPlanDetail(mPlanid, true, this);
            mData = new PlanDetailEditData(getActivity());
            // Save results come back through DataStatusChanged.
            mData.registerDataChangedListener(this);

        }
    }

    /**
     * Needs a non-null model; onPlanDataChanged calls it only after a successful load with a
     * non-empty plan.
     */
    private void createView() {
        addFootView();
        view.findViewById(R.id.layout_map).setVisibility(View.VISIBLE);
        mDayAdapter = new PlanDayAdapter(getActivity(),model);
        mDayAdapter.setDayItemChangeListener(this);
        
        mSceneAdapter = new PlanScenceAdapter(getActivity(), 1,model);
        mDayListView.setAdapter(mDayAdapter);
        mDayListView.setDropViewListener(mDayAdapter);
        //监听新加的day点击
        mDayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDayItemclick(position);
            }
        });
        // The scene adapter is handed the day list, and the scene list was set in onCreateView to
        // allow drags outside itself.
        mSceneAdapter.setDayListView(mDayListView);
        mSceneListView.setAdapter(mSceneAdapter);
        mSceneListView.setDropViewListener(mSceneAdapter);
    }



    /**
     * A position that maps to no trip gives -1 and changes nothing. Otherwise the current trip
     * index is stored on the day adapter, the day list redraws and the scene list loads that trip.
     */
    final void onDayItemclick(int position) {
        int tripIndex = mDayAdapter.getTripIndexByPos(position);
        if (tripIndex != -1) {
            mDayAdapter.mCurrentTripIndex = tripIndex;
            mDayAdapter.notifyDataSetChanged();
            mSceneAdapter.updateAdpter(tripIndex);
        }
    }

    public void onEventMainThread(DetinationEvent event) {
    }

    /**
     * Ends the loading state when a refresh event arrives.
     */
    public void onEventMainThread(RefreshedEvent event) {
        mFriendlyTipsLayout.showLoading(false);
    }

    /**
     * Adds the event's items to the scene adapter with its check-in and check-out days; ignored
     * before createView has built the adapter.
     */
    public void onEventMainThread(AddPlanInfo plan)
    {
        if(mSceneAdapter != null)
        {
            mSceneAdapter.addTripItems(plan.list, plan.checkinDay, plan.checkoutDay);
        }
        
        
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        if (mPlanDataHelper != null) {
            // Cancels the plan load and, below, any pending save, and detaches this listener so no
            // callback reaches a destroyed view.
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
        // isManualPlan is only read when a plan id is present; otherwise it stays false and
        // onActivityCreated finishes the activity.
        if (bundle != null && bundle.containsKey("plan_id")) {
            mPlanid = bundle.getString("plan_id");
            isManualPlan = getArguments().getBoolean("is_manual",false);
        }
        
    }

    /**
     * The map screen needs network; without it only a toast is shown.
     */
    private void showPlanMap() {
        StatisticsV4Helper.onEvent("V4_5_plan", "计划详情页地图按钮点击量");
        if (HttpUtils.isNetworkConnected()) {
            PlanMapActivity.start(getActivity(),model);
        } else {
            DialogUtils.showToast(R.string.no_network);
        }
    }

    /**
     * Built on the first showOptimizationDialog call and reused later; its two buttons send their
     * clicks back to onClick.
     */
    private Dialog mOpPoiDialog;
    private View mNavView;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // This id and optimize_plan live only in the optimization dialog's layout, so the dialog
        // exists when either case runs and is closed first.
        case R.id.plan_intelligence:
            StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】优化当天点击");
            mOpPoiDialog.dismiss();
            if (!HttpUtils.isNetworkConnected()) {
                DialogUtils.showToast(R.string.no_network);
                return;
            }
            if (model != null && mDayAdapter != null) {
                // The stored trip index is turned back into a day position for the optimizer; -1
                // means no day matches and nothing starts.
                int dayIndex = mDayAdapter.getPositionByTripIndex(mDayAdapter.mCurrentTripIndex);
                if (dayIndex != -1) {
                    PlanOptimizeActivity.startForResult(getActivity(), REQUEST_OPTIMIZE_ONEDAY, model, dayIndex);
                }
            }
            break;
        case R.id.optimize_plan:
            StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】优化全程点击");
            mOpPoiDialog.dismiss();
            StatisticsV5Helper.onEvent("V5_1_plan_edit", "智能排序点击量");
            if (!HttpUtils.isNetworkConnected()) {
                DialogUtils.showToast(R.string.no_network);
                return;
            }

            if (model != null) {
                PlanOptimizeActivity.startForResult(getActivity(), REQUEST_OPTIMIZE, model);
            }
            break;
        case R.id.tv_plan_intelligence:
            showOptimizationDialog(getActivity());
            break;
        case R.id.text_edit_mode:
            StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】调整日程点击");
            changedEditMode(true);
            break;
        case R.id.button_ok:
            // With unsaved changes the model and deleted days are posted; without them the button
            // only ends edit mode.
            if (model != null && sDataChanged) {
                StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】调整日程完成点击");
                if (HttpUtils.isNetworkConnected()) {
                    mFriendlyTipsLayout.showLoading(true, true, getString(R.string.progress_tip_save));
                    mData.setParams(model, mDayAdapter.getDeleteDayList());
                    mData.postRequest();
                    // Disables the done button until DataStatusChanged re-enables it on a network
                    // error or ends edit mode on success.
                    view.setEnabled(false);
                } else {
                    DialogUtils.showToast(R.string.no_network);
                }
            } else {
                changedEditMode(false);
            }
            break;
        case R.id.layout_add_plan_details:
        case R.id.tv_multi_traffic:
            // The bottom menu shown for manual plans is hidden once the user starts adding
            // details.
            if(mNavView != null && mNavView.getVisibility() == View.VISIBLE){
                mNavView.setVisibility(View.GONE);
            }
            if (mDayAdapter != null) {
                PlanInfoAddFragment.start(getActivity(),model,mDayAdapter.getCurrentDayCity());
                // Blocks double taps while PlanInfoAddFragment opens; onResume enables both
                // triggering views again.
                view.setEnabled(false);
            }
            break;
        //判断计划是否进行了修改
        case R.id.title_plan_back:
        case R.id.title_back:
            // Same exit rules as onBackPressed, except that a manual plan opens PlanDetailActivity
            // with the extra true argument.
            if (model != null && sDataChanged) {
                showSaveDialog();
            } else {
                if (isManualPlan) {
                    PlanDetailActivity.startPlanDetailActivity(getActivity(), mPlanid, true);
                    if (isEmptyModel()){
                        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】返回时无行程");
                    }
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                }
                getActivity().finish();
            }
            break;
        // 地图模式
        case R.id.layout_map:
            StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】地图模式点击");
            showPlanMap();
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying data are used; the optimized plan comes back as the serializable
        // extra "result".
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_OPTIMIZE) {
                PlanDetail dataDetail = (PlanDetail) data.getSerializableExtra("result");
                if (mDayAdapter != null) {
                    mDayAdapter.setOptimizedPlanDetailData(dataDetail);
                    mSceneAdapter.refrenshData();
                }
            } else if (requestCode == REQUEST_OPTIMIZE_ONEDAY) {
                PlanDetail dataDetail = (PlanDetail) data.getSerializableExtra("result");
                if (mDayAdapter != null && mDayAdapter.getPositionByTripIndex(mDayAdapter.mCurrentTripIndex) != -1) {
                    // The one-day optimizer returns a plan whose first day replaces the currently
                    // selected trip; the position is checked again so a stale selection is
                    // skipped.
                    mDayAdapter.setOptimizedPlanDetailData(dataDetail.day_list.get(0),mDayAdapter.mCurrentTripIndex);
                    mSceneAdapter.refrenshData();
                }
            }
        }
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int status, int requestId) {
        switch (status) {
        case LvyouData.DATA_NET_ERROR:
            // The tips layout is only touched while attached, but the toast uses the application
            // context so it still shows after detach.
            if (isAdded()) {
                mFriendlyTipsLayout.showLoading(false, true);
            }
            DialogUtils.showToast(BaiduTravelApp.getContext(), R.string.plan_edit_save_failed);
            doneButton.setEnabled(true);
            break;
        case LvyouData.DATA_SUCCESS:
            // Other parts of the app are told this plan changed before any screen change, even if
            // the fragment has already been detached.
            PlanManager.getInstance().notifyAdjustPlan(mDayAdapter.getPlanDetailData().pl_id);
            DialogUtils.showToast(BaiduTravelApp.getContext(), R.string.plan_edit_save_success);
            if (isAdded()) {
                mFriendlyTipsLayout.showLoading(false, true);
            } else {
                return;
            }
            // iSExit is set by the save dialog, so a save started there leaves the screen, while
            // one from the done button only ends edit mode. The non-manual exit here sets result
            // code 1, unlike the RESULT_OK used by the other exit paths.
            if (iSExit) {
                if (isManualPlan) {
                    PlanDetailActivity.startPlanDetailActivity(getActivity(), mPlanid,true);
                    if (isEmptyModel()){
                        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】返回时无行程");
                    }else {
                        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】确认保存点击");
                    }
                } else {
                    getActivity().setResult(1);
                }
                getActivity().finish();
            } else {
                if (sEditMode) {
                    // Cleared so the next back press leaves without asking to save again.
                    sDataChanged = false;
                    changedEditMode(false);
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the setEnabled(false) done in onClick when PlanInfoAddFragment was opened.
        getView().findViewById(R.id.layout_add_plan_details).setEnabled(true);
        getView().findViewById(R.id.tv_multi_traffic).setEnabled(true);
        StatisticsV5Helper.onEvent("V5_1_plan_edit", "调整行程页展现量");
    }

    /**
     * Builds the dialog on first use, anchored to the bottom and as wide as the display, then
     * shows the same instance each time; nothing happens when the context is null.
     */
    private void showOptimizationDialog(Context context) {
        if (context != null) {
            if (mOpPoiDialog == null) {
                View view = View.inflate(context, R.layout.plan_intelligence_menu, null);
                view.findViewById(R.id.plan_intelligence).setOnClickListener(this);
                view.findViewById(R.id.optimize_plan).setOnClickListener(this);

                mOpPoiDialog = new Dialog(context, R.style.Trans_theme_dialog);
                mOpPoiDialog.setContentView(view);
                Display d = getActivity().getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = mOpPoiDialog.getWindow().getAttributes();
                p.gravity = Gravity.BOTTOM;
                p.width = d.getWidth();
                mOpPoiDialog.getWindow().setAttributes(p);
            }
            mOpPoiDialog.show();
        }
    }

    @Override
    public void notifyChange(boolean dayDataChanged, int currentIndex) {
        mSceneAdapter.updateAdpter(currentIndex);
    }

    @SuppressWarnings("deprecation")
    private void showSaveDialog() {
        String message = getResources().getString(R.string.plan_edit_save_hint);
        AlertDialog dialog = DialogUtils.getQueryDialog(getActivity(),
                "提示", message, "保存", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (HttpUtils.isNetworkConnected()) {
                            mFriendlyTipsLayout.showLoading(true, true, getString(R.string.progress_tip_save));
                            mData.setParams(model, mDayAdapter.getDeleteDayList());
                            mData.postRequest();
                            iSExit = true;
                        } else {
                            DialogUtils.showToast(R.string.no_network);
                        }

                    }
                }, "不保存", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isManualPlan) {
                            PlanDetailActivity.startPlanDetailActivity(getActivity(), mPlanid, true);
                            if (isEmptyModel()){
                                StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】返回时无行程");
                            }
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getActivity().finish();
                    }
                }, true);
        // Cancelling, including a touch outside since the dialog allows it, clears iSExit, so a
        // later save from the done button does not leave the screen.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                iSExit = false;
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * True only between choosing "Save" in the save dialog and a cancel of that dialog.
     */
    boolean iSExit = false;
    
    @Override
    public void onPlanDataChanged(LvyouData data, RequestTask task, int status, int requestId) {
        if (getActivity() == null) {
            return;
        }
        mFriendlyTipsLayout.hideTip();
        if (status == 0  && data != null) {
            PlanDetailData detail = (PlanDetailData) data;
            model = detail.getData();
            if (model == null || model.isEmptyPlan()) {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE, true);
            } else {
                createView();
            }
        } else {
            if (mData == null) {
                mFriendlyTipsLayout.showTipByResult(requestId);
                mFriendlyTipsLayout.setReloadButtonVisible(true);
            } else {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED, true);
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
     * True when there is no model or no days, or when no day has a non-empty path_list. For
     * example, days with path lists of size 0 and 3 give false at the second day.
     */
    final boolean isEmptyModel() {
        if (model == null || model.day_list == null || model.day_list.size() <= 0) {
            return true;
        }
        for (DayItem dayItem : model.day_list) {
            if (dayItem.path_list != null && dayItem.path_list.size() > 0) {
                return false;
            }
        }
        return true;
    }
}
