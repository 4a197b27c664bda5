/*
 * Shows one travel plan as a web page in the inherited web view, with a native cover layer, share,
 * copy and companion actions around it. onCreate builds the page URL from the plan id, or takes a
 * ready URL from the extras, loads it and, unless a URL was given, requests cover data whose
 * listener renders the cover through createCoverView. setCompanionInfo and setData are public
 * entry points: setData fills mData, which sharing, copying and the plan-map request all read, so
 * those paths expect it to have run first. Login events tie the flows together: onUserInfoChanged
 * either syncs temporary plans after a login started from the login dialog or resumes a copy that
 * was deferred to the login page. onDestroy cancels the pending data tasks and removes the
 * listeners.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cordova.CordovaBaseActivity;
import com.baidu.cordova.CordovaWebActivity;
import java.util.HashMap;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.plugin.plan.activity.PlanListActivity;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.LvyouRemoteConfig;
import com.baidu.travel.data.LvyouRemoteConfig.WealthType;
import com.baidu.travel.data.PlanCopyData;
import com.baidu.travel.data.PlanCopyData.PlanCopyModel;
import com.baidu.travel.data.PlanCoverData;
import com.baidu.travel.data.PlanDetailData;
import com.baidu.travel.data.PlanTempSyncData;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.dialog.SNSShareDialog.ShareEntity;
import com.baidu.travel.dialog.SNSShareDialog.ShareWriting;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.PlanDataHelper;
import com.baidu.travel.manager.PlanDataHelper.PlanDataChangedListener;
import com.baidu.travel.manager.PlanManager;
import com.baidu.travel.manager.PlanManager.OnPlanDataChangedListener;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.CompanionInfo;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem;
import com.baidu.travel.model.PlanDetail.DayPathItem;
import com.baidu.travel.model.PlanDetailGetPois.Poi;
import com.baidu.travel.model.RemoteConfigModel.WealthValue;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.PlanMapActivity;
import com.baidu.travel.ui.map.RecPoiMapActivity;
import com.baidu.travel.util.AppUtil;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanDetailActivity extends CordovaBaseActivity implements IUserInfoChangedListener {
    public static final String COLLECT_STRING = new String("我的收集");
    private AlertDialog mSnsDialog = null;
    private String destinationUrl = "";
    /**
     * Plan shown on the page; stays null until setData runs, and isMySelfPlan treats null as not
     * the user's own plan.
     */
    PlanDetail mData;
    /**
     * Set only when the login dialog's login button is pressed; onUserInfoChanged reads it to
     * choose between syncing temporary plans and resuming a copy, and clears it once the sync
     * starts.
     */
    boolean mNextSync;
    View mBottomLayout;
    View mOneButtonBottom;
    /** 分享按钮 */
    ImageButton mShareBtn;
    /**
     * Holds the result of the inflate call in createCoverView; onResume refreshes cover data only
     * while this view is visible.
     */
    private View mCoverView;
    ProgressDialog mProgressDialog;
    private PlanDataHelper mPlanDataHelper;
    private OnPlanDataChangedListener mPlanDataChangedListener;
    /** 页面框架容器 */
    RelativeLayout mLayoutFrame;

    /**
     * Ready-made page URL from the extras; when present it replaces the URL built from the plan id
     * and is saved across recreation.
     */
    private String mIntentUrl;

    /**
     * True when a ready URL was supplied; the cover layer is then neither requested nor drawn.
     */
    boolean mHideFrame;
    /**
     * 封面数据
     **/
    PlanCoverData mPlanCoverData;
    /**
     * 行程ID
     */
    private String mPlanid;

    /**
     * 从建立流程创建的行程
     */
    private boolean isfromCreatePrecess;

    /**
     * Rebuilds the cover on every status report, whatever the status; if the data has no detail
     * yet, createCoverView only clears the frame.
     */
    private DataChangedListener mPlanCoverChangedlistener = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask task, int dataStatus, int progress) {
            createCoverView(PlanDetailActivity.this, mPlanCoverData.detail, mLayoutFrame);
        }
    };

    /**
     * 复制行程
     */
    PlanCopyData mPlanCopyData;

    /**
     * Reports a copy only when the request succeeded and returned a model: it notifies PlanManager
     * with the new id, score and wealth, then offers to open the plan list. A success without a
     * model does nothing; any other status shows a failure toast.
     */
    private DataChangedListener mPlanCopyDataListener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int dataStatus, int progress) {
            if (LvyouData.DATA_SUCCESS == dataStatus) {
                PlanCopyModel model = mPlanCopyData.getPlanCopyModel();
                if (model != null) {
                    PlanManager.getInstance().notifyCopyPlan(model.mPlanId, model.mScore, model.mWealth);
                    showSucDialog(PlanDetailActivity.this);
                }
            } else {
                DialogUtils.showToast(R.string.plan_copy_failed_tip);
            }
        }
    };

    /** 同步离线行程 */
    private PlanTempSyncData mSyncData;

    /**
     * Lets the share dialog ask for the title and text per share target, so each target gets the
     * wording chosen by getShareContent.
     */
    private ShareWriting mShareWriting = new ShareWriting() {

        @Override
        public String getTitle(int weiboType, Context context, ShareEntity entity) {
            return getShareTitle();
        }

        @Override
        public String getAbstract(int weiboType, Context context, ShareEntity entity) {
            return getShareContent(weiboType);
        }
    };

    /**
     * Passes trip_index and can add FLAG_ACTIVITY_NEW_TASK, which a caller needs when the Context
     * is not an Activity; the other overloads leave trip_index out, so onCreate reads it as 0.
     */
    public static void startPlanDetailActivity(Context context, String planId, String urserId,
        int tripIndex, boolean newTask) {
        Intent intent = new Intent(context, PlanDetailActivity.class);
        if(newTask){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("trip_index", tripIndex);
        intent.putExtra("planid", planId);
        intent.putExtra("uid", urserId);
        context.startActivity(intent);
    }

    public static void startPlanDetailActivity(Context context, String planId, String urserId) {
        Intent intent = new Intent(context, PlanDetailActivity.class);
        intent.putExtra("planid", planId);
        intent.putExtra("uid", urserId);
        context.startActivity(intent);
    }

    /**
     * Marks a plan that was just built in the creation flow; that flag changes how the back and
     * close buttons behave in onClick.
     */
    public static void startPlanDetailActivity(Context context, String planId, boolean isfromCreatePrecess) {
        Intent intent = new Intent(context, PlanDetailActivity.class);
        intent.putExtra("planid", planId);
        intent.putExtra("fromCreatePrecess", isfromCreatePrecess);
        context.startActivity(intent);
    }
    
    public static void startPlanDetailActivity(Context context, String planId){
        Intent intent = new Intent(context, PlanDetailActivity.class);
        intent.putExtra("planid", planId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setResourceId(R.layout.plan_detail_fragment);
        super.onCreate(savedInstanceState);
        Bundle bundle=null;
        // Saved state takes precedence over the intent, so a recreated activity reads the keys
        // written in onSaveInstanceState instead of the original extras.
        if(savedInstanceState==null){
            bundle = getIntent().getExtras();
        }else{
            bundle = savedInstanceState;
        }
        mPlanid = bundle.getString("planid");
        mTripIndex = bundle.getInt("trip_index");
        isfromCreatePrecess = bundle.getBoolean("fromCreatePrecess", false);

        mIntentUrl = bundle.getString("loadUrl");

        mShareBtn = (ImageButton) findViewById(R.id.planlist_edit_btn);
        mLayoutFrame = (RelativeLayout) findViewById(R.id.container);
        mBottomLayout = findViewById(R.id.plan_detail_bottom);
        mOneButtonBottom = findViewById(R.id.plan_detail_bottom_one_button);

        // With a ready URL, the plan id is everything after the first "pl_id=", e.g.
        // "page/plan/detail/detail.html?pl_id=123" gives "123"; otherwise the id is formatted into
        // the detail page path.
        if (!TextUtils.isEmpty(mIntentUrl)) {
            launchUrl = mIntentUrl;
            mPlanid = launchUrl.substring(launchUrl.indexOf("pl_id=") + "pl_id=".length());
            mHideFrame = true;
        } else {
            destinationUrl = "page/plan/detail/detail.html?pl_id=%s";
            launchUrl = String.format(destinationUrl, mPlanid);
        }
        showLoading();
        loadUrl(launchUrl);

        // Reloads the web view only when the adjusted plan is the one shown here; before setData
        // has run mData is null, so adjustments are ignored.
        mPlanDataChangedListener = new OnPlanDataChangedListener() {

            @Override
            public void onAdjustPlan(String planId) {
                super.onAdjustPlan(planId);
                if (mData != null && (mData.pl_id != null && mData.pl_id.equals(planId))) {
                    reLoadWebview();
                }
            }
        };
        PlanManager.getInstance().registPlanDataChangedListener(mPlanDataChangedListener);

        // Cover data is fetched only for pages built from a plan id, matching the mHideFrame check
        // in setData.
        if (!mHideFrame) {
            requestCoverData(mPlanid);
        }
        UserCenterManager.getInstance(this).addUserChangedListener(this);
    }

    /**
     * Creates the cover data object and registers its listener only once, then starts a new
     * request on each call, so onResume can call this again to refresh.
     */
    private void requestCoverData(String planId) {
        if (mPlanCoverData == null) {
            mPlanCoverData = new PlanCoverData(this, planId);
            mPlanCoverData.registerDataChangedListener(mPlanCoverChangedlistener);
        }
        mPlanCoverData.requestData();
    }

    /**
     * Only the plan id, trip index and ready URL are written, so after recreation the
     * creation-flow flag falls back to false when onCreate reads it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("planid", mPlanid);
        outState.putInt("trip_index", mTripIndex);
        outState.putString("loadUrl", mIntentUrl);
        super.onSaveInstanceState(outState);
    }

    /**
     * Dispatches native requests from the web page by tag: planMapPage fetches a fresh plan detail
     * and opens the plan map, poiMapPage parses the posted JSON into a recommendation map, and
     * every other tag goes to the base class. Any exception, including JSON parse errors from
     * startPoiMapActivity, is caught here and only printed.
     */
    @Override
    public void onCordovaLoadNative(String nativeTag, String jsonStrData) {
        try {
            if ("planMapPage".equals(nativeTag)) {
                if (mPlanDataHelper == null) {
                    mPlanDataHelper = new PlanDataHelper(this);
                }
                // Requests the detail for the plan in mData; the callback always dismisses the
                // progress dialog, then opens the map with the returned detail on success or shows
                // a toast on failure.
                mPlanDataHelper.requestPlanDetail(mData.pl_id, true, new PlanDataChangedListener() {
                    @Override
                    public void onPlanDataChanged(LvyouData data, RequestTask task, int dataStatus, int httpStatus) {
                        mProgressDialog.dismiss();
                        if (dataStatus == LvyouData.DATA_SUCCESS && data != null) {
                            PlanDetail detail = ((PlanDetailData) data).getData();
                            PlanMapActivity.start(PlanDetailActivity.this, detail);
                        } else {
                            if (mData != null) {
                                DialogUtils.showToast(PlanDetailActivity.this, "操作失败", false);
                            }
                        }
                    }
                });
                // The progress dialog is created once and reused for later map requests.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setMessage("加载中...");
                }
                mProgressDialog.show();
            }

            // This check is separate from the planMapPage one, so a planMapPage tag also reaches
            // the base class call below, while only poiMapPage skips it.
            if("poiMapPage".equals(nativeTag)){
                startPoiMapActivity(jsonStrData);
            }else{
                super.onCordovaLoadNative(nativeTag, jsonStrData);
                if("destDetailPage".equals(nativeTag)){
                    StatisticsHelper.onEvent("Plan_7.1", "行程路线详情页景点点击pv");
                }else if("poiDetailPage".equals(nativeTag)){
                    StatisticsHelper.onEvent("Plan_7.1", "行程路线详情页餐馆点击pv");
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the page on every resume except the first; the first resume only sets isResumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LvStatistics.getInstance().logSrc(this, "plan_detail");
        StatisticsHelper.onEvent("Plan_7.1", "行程路线详情页pv");
        // The refresh is a Cordova document event that the page script handles, and the cover is
        // re-requested only while its layer is still visible.
        if (isResumed) {
            appView.loadUrl("javascript:cordova.fireDocumentEvent('refresh');");
            // 刷新行程信息。
            if (mCoverView != null && mCoverView.getVisibility() == View.VISIBLE) {
                // do not need update view, if not visible.
                requestCoverData(mPlanid);
            }
        }
        if (!isResumed) {
            isResumed = true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PLAN_DATE) {
            // 来自行程设置。
            if (resultCode == Activity.RESULT_OK) {
                // onActivityResult runs before onResume, so clearing the flag makes the coming
                // onResume skip the generic refresh; the targeted refresh below is sent instead.
                isResumed = false;
                String newTitle = data.getStringExtra("new_title");
                // A missing date extra becomes "0", which is passed to the page as the plan date.
                String newProcessTime = data.getLongExtra("new_date_scend", 0) + "";
                // The title is escaped with escapeJsString before it goes into the JavaScript
                // string literal, so quotes or backslashes in it cannot end the literal early.
                appView.loadUrl(String.format("javascript:cordova.fireDocumentEvent('refresh',"
                    + "{\"refreshId\":\"planSettingPage\",\"refreshData\":"
                    + "{\"planDate\":\"%s\",\"planName\":\"%s\"}},"
                    + "true);", newProcessTime, escapeJsString(String.valueOf(newTitle))));
            }
        } else if (REQUEST_PLAN_EDIT == requestCode) {
            // After an edit that changed the plan, the launch URL is loaded at once and again 500
            // ms later through the frame's message queue.
            if (RESULT_PLAN_EDIT_CHANGED == resultCode) {
                loadUrl(launchUrl);
                mLayoutFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(launchUrl);
                    }
                }, 500L);
            }
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                // The slice of "0000" from hex.length() to 4 supplies the leading zeros, e.g. hex
                // "20" adds "00", giving four digits in total.
                sb.append("\\u").append("0000", hex.length(), 4).append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Companion information for the plan; setData reads it to decide whether the companion bottom
     * bar is offered, so it needs to be set before setData.
     */
    CompanionInfo mCompaInfo;

    /**
     * A null argument is ignored, so an earlier value is kept.
     */
    public void setCompanionInfo(CompanionInfo comInfo) {
        if (comInfo != null) {
            mCompaInfo = comInfo;
        }
    }

    /**
     * Applies the plan on the UI thread, since it can be called from another thread; a null plan
     * changes nothing.
     */
    public void setData(final PlanDetail detail) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (detail != null) {// 已存在行程信息，显示底部tab
                    mData = detail;
                    if (mShareBtn != null) {
                        mShareBtn.setVisibility(View.VISIBLE);
                    }

                    // Companion support needs both a companion info object and is_companion_intro
                    // equal to 1.
                    mSupportCompanion = mCompaInfo == null ? false : (mCompaInfo.is_companion_intro == 1);
                    if (mSupportCompanion) {
                        StatisticsHelper.onEvent("V6_3_Companion", "行程计划伴游展现量");
                    }

                    // 处理显示
                    mBottomLayout.setVisibility((mSupportCompanion && (!isMySelfPlan())) ? View.VISIBLE : View.GONE);
                    // The two bottom bars follow from two flags: companion and not own gives the
                    // two-button bar, neither companion nor own gives the single copy button, and
                    // the user's own plan gets no bar.
                    mOneButtonBottom.setVisibility(mSupportCompanion || isMySelfPlan() ? View.GONE : View.VISIBLE);

                    // Draws the cover from data already fetched; if the cover request has not
                    // finished, the cover listener draws it later.
                    if (!mHideFrame) {
                        createCoverView(PlanDetailActivity.this, mPlanCoverData.detail, mLayoutFrame);
                    }
                }
            }
        });
    }

    /**
     * False until the first onResume completes; onActivityResult also resets it to suppress one
     * refresh.
     */
    private boolean isResumed;

    // 是否支持行程伴游
    boolean mSupportCompanion = false;

    /**
     * Routes the native buttons; unknown ids go to the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.planlist_edit_btn:// 分享
            if (HttpUtils.isNetworkConnected()) {
                doShare();
                if (mData != null && mData.is_praise == 1) {
                    StatisticsHelper.onEvent("plan_detail", "【NA行程详情】推荐行程分享量");
                }
                StatisticsHelper.onEvent("plan_detail", isMySelfPlan() ? "【NA行程详情】我的行程分享量" : "【NA行程详情】TA的行程分享量");
            } else {
                DialogUtils.showToast(R.string.submit_failed_tip_offline);
            }
            break;
        // Both copy buttons make a new copy data object and register the copy listener before
        // checking login, so the copy started later uses this object.
        case R.id.plan_detail_copy:// 复制
        case R.id.plan_detail_bottom_one_button: {
            mPlanCopyData = new PlanCopyData(this, mData.pl_id);
            mPlanCopyData.registerDataChangedListener(mPlanCopyDataListener);
            copyCurrentPlan();
            StatisticsHelper.onEvent("plan_detail", "【NA行程详情】复制行程点击量");
            break;
        }

        case R.id.plan_detail_bottom_btn_exec:
            startupCompanionWebView();
            break;

        // The close button's tag holds the cover view set in createCoverView, and that view is
        // animated out.
        case R.id.plan_detail_title_frame_toggle:// 关闭封面层
            startTopOutAnim((View) v.getTag());
            break;
        case R.id.plan_detail_title_frame_lottery_bar:
            // Both lottery views open the same promotion page, and only when the cover detail
            // carries a non-empty URL.
            if (!SafeUtils.safeStringEmpty(mPlanCoverData.detail.operate_info.url)) {
                WebViewPromotionActivity.start(this, mPlanCoverData.detail.operate_info.url);
            }
            break;
        case R.id.plan_detail_title_frame_lottery_tip:
            if (!SafeUtils.safeStringEmpty(mPlanCoverData.detail.operate_info.url)) {
                WebViewPromotionActivity.start(this, mPlanCoverData.detail.operate_info.url);
            }
            break;
        // Outside the creation flow this only closes the page. After creating a plan, a logged-in
        // user is shown the companion prompt or taken to the plan list, while a guest gets the
        // login dialog.
        case R.id.btn_topbar_back:
        case R.id.plan_detail_bottom_one_button_btn_close:
            if (!isfromCreatePrecess) {
                finish();
                return;
            }

            if (UserCenterManager.getInstance(this).isLogin()) {
                if (mSupportCompanion) {
                    showCompanionAlert();
                } else {
                    // 创建完成，跳转到列表
                    PlanListActivity.startPlanListActivity(this, 1,
                        UserCenterManager.getUserId(this));
                    finish();
                }
            } else {
                showLoginDialog(this);
            }
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    /**
     * Both buttons and a back-press cancel lead to dismissal, and the dismiss listener finishes
     * the activity in every case.
     */
    private void showCompanionAlert() {
        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.share_companion_tip))
            .setNegativeButton("查看导游", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startupCompanionPage();
                    dialog.dismiss();
                }
            }).setCancelable(true)
            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PlanListActivity.startPlanListActivity(PlanDetailActivity.this, 1,
                        UserCenterManager.getUserId(PlanDetailActivity.this));
                    dialog.dismiss();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            }).create().show();
    }

    /**
     * Opens the companion list page with scene parameters when a scene exists; without one the
     * bare list path is loaded.
     */
    final void startupCompanionPage() {
        String url = "page/companion/list/list.html";
        StringBuilder sb = new StringBuilder(url);
        Map<String, String> kv = new HashMap<String, String>();
        if (mCompaInfo.scene != null) {
            kv.put("sid", mCompaInfo.scene.sid);
            kv.put("sname", mCompaInfo.scene.sname);
            kv.put("ext_from", "plancreate");
            kv.put("device_from", "android");
            // from_id prefers the scene id, falls back to the scene name and becomes empty when
            // both are empty.
            String fromId = !StringUtils.isEmpty(mCompaInfo.scene.sid) ? mCompaInfo.scene.sid : mCompaInfo.scene.sname;
            fromId = StringUtils.isEmpty(fromId) ? "" : fromId;
            kv.put("from_id", fromId);
            // HashMap iteration order is not fixed, so the parameter order in the query varies;
            // only the first entry gets "?" and the rest get "&".
            int i = 0;
            for (Map.Entry<String, String> _entry : kv.entrySet()) {
                if (0 == i) {
                    sb.append("?").append(_entry.getKey() + "=").append(_entry.getValue());
                } else {
                    sb.append("&").append(_entry.getKey() + "=").append(_entry.getValue());
                }
                i++;
            }
        }
        url = sb.toString();
        Bundle b = new Bundle();
        b.putString("loadUrl", url);
        Intent it = new Intent(this, CordovaWebActivity.class);
        it.putExtras(b);
        startActivity(it);
    }

    // 行程伴游
    private void startupCompanionWebView() {
        StatisticsHelper.onEvent("V6_3_Companion", "行程计划伴游点击量");
        String url = configUrlParams();
        LogUtil.d(" load compa url : " + url);
        Intent intent = new Intent(this, CordovaWebActivity.class);
        intent.putExtra("loadUrl", url);
        intent.putExtra("apperance", 1);
        startActivity(intent);
    }

    /**
     * Builds the companion list URL with the plan id as from_id and the companion's own ext_from;
     * returns null when there is no companion info or scene.
     */
    private String configUrlParams() {
        String url = null;

        if (mCompaInfo != null && mCompaInfo.scene != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sid", mCompaInfo.scene.sid);
            params.put("sname", mCompaInfo.scene.sname);

            params.put("ext_from", mCompaInfo.ext_from);
            params.put("device_from", "android");

            params.put("from_id", mPlanid);

            StringBuilder sBuilder = new StringBuilder("page/companion/list/list.html");
            int i = 0;
            for (Map.Entry<String, String> _t : params.entrySet()) {
                if (0 == i) {
                    sBuilder.append("?").append(_t.getKey()).append("=").append(_t.getValue());
                } else {
                    sBuilder.append("&").append(_t.getKey()).append("=").append(_t.getValue());
                }
                i++;
            }
            url = sBuilder.toString();
        }
        return url;
    }

    /**
     * The login choice sets mNextSync so that the following login event syncs temporary plans; the
     * other choice opens the temporary plan list and closes this page.
     */
    private void showLoginDialog(final Context context) {
        DialogUtils.getQueryDialog(context, null, "登录后可将形成永久保存，日后可随时随地多设备查看!", "快速登录",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserCenterManager.getInstance(context).gotoLoginPage(context);
                    mNextSync = true;
                }
            }, "暂存吧，先", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 暂时保存
                    TempPlanListActivity.startTempPlanListActivity(context);
                    PlanDetailActivity.this.finish();
                }
            }, true).show();
    }

    /**
     * Posts the copy request for mData, charging wealth only for type 4 plans. The wealth cost
     * comes from remote config as an absolute value. If the cost is zero or no config is found,
     * the copy posts at once. Otherwise a dialog shows the cost against the user's wealth: e.g. a
     * config change of -20 gives cost 20, so a user with 15 gets the join-wealth dialog and a user
     * with 30 gets the confirm dialog.
     */
    private void copyPlan() {
        if (mData != null) {
            // Reuses the object created by the copy button, so a copy resumed after login goes
            // through the same listener.
            if (mPlanCopyData == null) {
                mPlanCopyData = new PlanCopyData(this, mData.pl_id);
                mPlanCopyData.registerDataChangedListener(mPlanCopyDataListener);
            }
            if (mData.type != 4) {
                // The toast is shown as the request is posted, before its result arrives; the real
                // outcome comes through mPlanCopyDataListener.
                DialogUtils.showToast(R.string.plan_copy_success_tip);
                mPlanCopyData.postRequest();
                StatisticsV5Helper.onEvent("travel_plan_page", "非咨询师行程详情页复制行程点击量");
            } else {
                StatisticsV5Helper.onEvent("travel_plan_page", "咨询师行程详情页复制行程点击量");
                int wealth = 0;
                WealthValue v = LvyouRemoteConfig.getWealth(WealthType.WEALTH_PLAN_COPY);
                if (v != null) {
                    wealth = Math.abs(v.wealth_change);
                }
                if (wealth > 0) {
                    final int myWealth = UserCenterManager.getInstance(PlanDetailActivity.this).getUser().wealth;
                    // A cost greater than the user's wealth blocks the copy; equal wealth is
                    // enough to go ahead.
                    if (wealth > myWealth) {
                        int showTitle = R.string.plan_copy_dialog_title_once;
                        int btnTitle = R.string.plan_copy_dialog_btn_wealth_join;
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WebViewPromotionActivity.start(PlanDetailActivity.this,
                                    "http://travel.example/event/s/app/wealth-na.html?title=财富秘籍", null);
                            }
                        };
                        showCopyDialog(this, showTitle, wealth, myWealth, btnTitle, listener);
                    } else {
                        int showTitle = R.string.plan_copy_dialog_title;
                        int btnTitle = R.string.plan_copy_dialog_btn_commit;
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogUtils.showToast(R.string.plan_copy_success_tip);
                                mPlanCopyData.postRequest();
                            }
                        };
                        showCopyDialog(this, showTitle, wealth, myWealth, btnTitle, listener);
                    }
                } else {
                    DialogUtils.showToast(R.string.plan_copy_success_tip);
                    mPlanCopyData.postRequest();
                }
            }
        }
    }

    /**
     * Builds a styled message with "#" placeholders that ImageSpans turn into the wealth icon,
     * each followed by a number coloured with wealth_color_use. For wealth 20 and myWealth 15 the
     * text reads prefix, icon, "20", middle text, icon, "15", then the closing mark.
     */
    private static void showCopyDialog(Context context, int showTitle, int wealth, int myWealth,
        int buttonTitle, DialogInterface.OnClickListener listener) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(BaiduTravelApp.getContext().getResources()
            .getColor(R.color.wealth_color_use));
        Drawable wealthIcon = BaiduTravelApp.getContext().getResources()
            .getDrawable(R.drawable.ic_user_wealth_icon);
        // Bounds must be set before the drawable is used in an ImageSpan; the same drawable backs
        // both icons.
        wealthIcon.setBounds(0, 0, wealthIcon.getIntrinsicWidth(), wealthIcon.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(wealthIcon, ImageSpan.ALIGN_BOTTOM);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        StringBuffer text = new StringBuffer();

        text.append("复制需支付该咨询师");
        ssb.append(text.toString()).append("#");
        // Each span covers just the last appended "#", from length minus one to length.
        ssb.setSpan(span, ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setLength(0);
        text.append(wealth);
        ssb.append(text.toString());
        // The colour span starts at length minus the digits just appended, so it covers exactly
        // the number.
        ssb.setSpan(colorSpan, ssb.length() - text.toString().length(), ssb.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setLength(0);
        text.append("财富值作为礼金，您现有财富值");
        ssb.append(text.toString()).append("#");
        ImageSpan span2 = new ImageSpan(wealthIcon, ImageSpan.ALIGN_BOTTOM);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(BaiduTravelApp.getContext().getResources()
            .getColor(R.color.wealth_color_use));
        ssb.setSpan(span2, ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setLength(0);
        text.append(myWealth);
        ssb.append(text.toString());
        ssb.setSpan(colorSpan2, ssb.length() - text.toString().length(), ssb.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setLength(0);
        text.append("。");
        ssb.append(text.toString());

        new AlertDialog.Builder(context).setTitle(showTitle).setMessage(ssb)
            .setPositiveButton(buttonTitle, listener)
            .setNegativeButton(R.string.travel_user_setting_cancel, null).create().show();
    }

    /**
     * Sends a guest to the login page without copying; the copy then resumes from
     * onUserInfoChanged when the login event arrives.
     */
    private void copyCurrentPlan() {
        UserCenterManager uManager = UserCenterManager.getInstance(this);
        if (uManager != null) {
            if (!uManager.isLogin()) {
                uManager.gotoLoginPage(this);
            } else {
                copyPlan();
            }
        }
    }

    /**
     * Any open share dialog is cancelled first so that a second tap does not stack dialogs.
     */
    private void doShare() {
        if (mSnsDialog != null) {
            mSnsDialog.cancel();
        }

        if (NetClient.isNetworkConnected(BaiduTravelApp.getContext())) {
            share();
        } else {
            DialogUtils.showToast(getString(R.string.can_not_share), false);
        }
    }

    /**
     * Does nothing until setData has provided the plan; the default text uses share type 2, and
     * mShareWriting supplies per-target text later.
     */
    private void share() {
        if (mData != null) {
            final ShareEntity shareEntity = new ShareEntity();
            shareEntity.bigPicUrl = mData.pic_url;

            shareEntity.content = getShareContent(2);
            shareEntity.title = getShareTitle();

            shareEntity.url = getShareUrl();
            mSnsDialog = new SNSShareDialog(shareEntity, 0, PlanDetailActivity.this, null).setShareWriting(
                mShareWriting).show2();
        }
    }

    /**
     * Picks text by share target: type 1 gets the version that ends with the plan URL, types 2 and
     * 4 get a shorter line. For any other type the user's own plan keeps only the base sentence
     * and another user's plan returns an empty string.
     */
    final String getShareContent(int weiboType) {
        final String plid = getShareUrl();
        String content = "";
        if (mData.isMySelfPlan()) {// 自己的行程
            content = "我在云途App制作了一份行程《" + mData.title + "》，1分钟闪电定制，拿着就能上路！";
            switch (weiboType) {
            case 1:
                content += "推荐小伙伴们使用~（分享自@云途）" + plid;
                break;
            case 2:
            case 4:
                content += "你也来试试啊~";
                break;
            }

        } else {// 他人的行程
            switch (weiboType) {
            case 1:
                content = "小伙伴的行程《" + mData.title + "》太牛了，拿着就能上路！速速借鉴起来吧~ " + "（分享自 @云途）" + plid;
                break;
            case 2:
            case 4:
                content = mData.days + "日行程超级详实，拿着就能上路，速来围观！";
                break;
            }
        }
        return content;
    }

    private String getShareUrl() {
        return "http://travel.example/plan/" + mData.pl_id;
    }

    /**
     * The title changes wording depending on whether the plan belongs to the user; it uses
     * mData.isMySelfPlan directly, so type 4 plans can count as the user's own here.
     */
    final String getShareTitle() {
        final String title = "《" + mData.title + "》";
        return mData.isMySelfPlan() ? "我的" + title + "新鲜出炉，欢迎围观~"
            : title + "我在云途上发现了一篇优质的行程计划，快来看看";
    }

    /**
     * Type 4 plans never count as the user's own here, even when mData says they are, which keeps
     * the copy bar available for them in setData.
     */
    final boolean isMySelfPlan() {
        return mData == null ? false : (mData.isMySelfPlan() && (mData.type != 4));
    }

    /**
     * Clears the frame and, when there is a detail, fills the cover with image, title, author, up
     * to five day rows, a summary line and an optional lottery bar. A null detail only leaves the
     * frame empty.
     */
    final void createCoverView(Context context, PlanDetail detail, ViewGroup frame) {
        frame.removeAllViews();
        if (detail != null) {
            // With a non-null root, inflate attaches the layout to the frame and returns the frame
            // itself, so later visibility changes and the touch handler apply to the frame.
            mCoverView = LayoutInflater.from(context).inflate(R.layout.plan_detail_title_fragment, frame);

            // 背景封面
            ImageView imgCover = (ImageView) mCoverView.findViewById(R.id.plan_detail_title_frame_cover);
            ImageUtils.displayImage(detail.pic_url, imgCover, AppUtil.getDisplayImageOptions(), 0);

            // 标题
            TextView txtTitle = (TextView) mCoverView.findViewById(R.id.plan_detail_title_frame_name);
            txtTitle.setText(detail.title);

            // 制作人
            TextView txtOwner = (TextView) mCoverView.findViewById(R.id.plan_detail_title_frame_owner);
            if (detail.user_info != null && !SafeUtils.safeStringEmpty(detail.user_info.nickname)) {
                txtOwner.setText(new StringBuilder().append(detail.user_info.nickname).append(" 出品").toString());
            } else {
                txtOwner.setVisibility(View.GONE);
            }

            // 每日行程
            int planDaysIds[] = new int[] { R.id.plan_detail_title_frame_day_1, R.id.plan_detail_title_frame_day_2,
                R.id.plan_detail_title_frame_day_3, R.id.plan_detail_title_frame_day_4,
                R.id.plan_detail_title_frame_day_5, R.id.plan_detail_title_frame_toggle_more };

            // With no day paths the whole scroll area is hidden; with more than five, the "more"
            // view is shown and only the first five rows are filled.
            if (detail.day_path == null || detail.day_path.size() == 0) {
                mCoverView.findViewById(R.id.plan_detail_title_frame_scroll_views).setVisibility(View.GONE);
            } else {
                mCoverView.findViewById(R.id.plan_detail_title_frame_toggle_more).setVisibility(
                    detail.day_path.size() > 5 ? View.VISIBLE : View.GONE);
                for (int i = 0; (i < detail.day_path.size() && i < 5); i++) {
                    DayPathItem dayItem = detail.day_path.get(i);
                    StringBuffer dayPath = new StringBuffer();
                    // Each row reads as the day label, the city list and the POI list, e.g. day 2
                    // with cities "X" and POIs "A,B,C" gives the label, then X, two tabs, and
                    // "A>B>C".
                    dayPath.append("第").append(dayItem.trip_index).append("天 ");
                    if (!SafeUtils.safeStringEmpty(dayItem.city_list)) {
                        dayPath.append(dayItem.city_list).append("\t\t");
                        // mPlanCity keeps the first non-empty city list found and is not
                        // overwritten by later days or later redraws.
                        if (mPlanCity == null) {
                            mPlanCity = dayItem.city_list;
                        }
                    }
                    if (!SafeUtils.safeStringEmpty(dayItem.poi_list)) {
                        dayPath.append(dayItem.poi_list.replace(",", ">"));
                    }

                    mCoverView.findViewById(planDaysIds[i]).setVisibility(View.VISIBLE);
                    TextView tempTxt = (TextView) mCoverView.findViewById(planDaysIds[i]);
                    tempTxt.setText(dayPath.toString());
                }
            }

            // 汇总信息
            TextView txtSummary = (TextView) mCoverView.findViewById(R.id.plan_detail_title_frame_header);
            // Days are always shown; the date appears only for a non-zero start time, the people
            // count only when non-empty and not "0", and the budget only when non-empty.
            StringBuffer summary = new StringBuffer();
            summary.append("天数：").append(detail.days).append("天\t\t");
            if (detail.start_time != 0) {
                summary.append("日期：").append(TimeUtils.formatTime(detail.start_time, "yyyy.MM.dd")).append("出发");
            }
            if (!SafeUtils.safeStringEmpty(detail.trip_person_num) && !"0".equals(detail.trip_person_num)) {
                summary.append("\t\t人数：").append(detail.trip_person_num);
                // The child and elderly tags share one pair of brackets and can both appear.
                if (detail.is_taken_child == 1 || detail.is_taken_old == 1) {
                    summary.append("(");
                    if (detail.is_taken_child == 1) {
                        summary.append("带小孩");
                    }
                    if (detail.is_taken_old == 1) {
                        summary.append("带老人");
                    }
                    summary.append(")");
                }
            }
            if (!SafeUtils.safeStringEmpty(detail.plan_cost)) {
                summary.append("\t\t预算：").append(detail.plan_cost);
            }
            txtSummary.setText(summary.toString());

            TextView txtMsg = (TextView) mCoverView.findViewById(R.id.plan_detail_title_frame_lottery_bar_txt);
            // The lottery bar appears only for a non-empty lottery number other than "0"; a prize
            // of "0" shows the lottery tip, any other prize shows the drawn tip and an amount.
            if (detail.operate_info != null
                && !SafeUtils.safeStringEmpty(detail.operate_info.lottery_number)
                && !"0".equals(detail.operate_info.lottery_number)) {
                mCoverView.findViewById(R.id.plan_detail_title_frame_lottery_bar).setVisibility(View.VISIBLE);
                String txtValue = getString(R.string.activity_lottery_tip, detail.operate_info.lottery_number);
                txtMsg.setText(txtValue);
                // 显示奖卷等。
                if (!SafeUtils.safeStringEmpty(detail.operate_info.prize)) {
                    mCoverView.findViewById(R.id.plan_detail_title_frame_prize_drawa_tip).setVisibility(
                        !"0".equals(detail.operate_info.prize) ? View.VISIBLE : View.GONE);
                    mCoverView.findViewById(R.id.plan_detail_title_frame_lottery_tip).setVisibility(
                        "0".equals(detail.operate_info.prize) ? View.VISIBLE : View.GONE);
                    txtMsg.setText(getString(R.string.activity_lottery_tip, detail.operate_info.lottery_number));
                    if (!"0".equals(detail.operate_info.prize)) {
                        TextView txtGet = (TextView) mCoverView
                            .findViewById(R.id.plan_detail_title_frame_lottery_get_txt_s);
                        StringBuffer getTxt = new StringBuffer().append("获￥");
                        // Three prize values get short forms ("1000" gives "1千", "5000" gives
                        // "5千", "10000" gives "1万"); any other value is shown as sent.
                        if ("1000".equals(detail.operate_info.prize)) {
                            getTxt.append("1千");
                        } else if ("5000".equals(detail.operate_info.prize)) {
                            getTxt.append("5千");
                        } else if ("10000".equals(detail.operate_info.prize)) {
                            getTxt.append("1万");
                        } else {
                            getTxt.append(detail.operate_info.prize);
                        }
                        txtGet.setText(getTxt.toString());
                    }
                }
            }

            // Dragging the cover upward can dismiss it, and the close button finds the view to
            // animate through its tag.
            mCoverView.setOnTouchListener(onTouchListener);
            View btnClose = mCoverView.findViewById(R.id.plan_detail_title_frame_toggle);
            btnClose.setTag(mCoverView);
        }
    }

    /**
     * Touch state shared between the events of one drag: original bounds, the view's screen
     * offset, the distance from the finger to the view's bottom, and the latest bottom edge.
     */
    int offsetY = 0, bottomY = 0, currentbottomY, hight = 0, left, top, right, bottom;
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // On down, offsetY is the view's top in screen coordinates (raw minus local y) and
            // bottomY is the finger's distance from the bottom edge.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                left = view.getLeft();
                top = view.getTop();
                right = view.getRight();
                bottom = view.getBottom();
                offsetY = (int) (event.getRawY() - event.getY()); // 距离屏幕的偏移
                bottomY = (int) (view.getHeight() - event.getY());
                hight = view.getHeight();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Rebuilds the bottom edge from the finger position. E.g. height 800, touch at
                // local y 600 with raw y 700 gives offsetY 100 and bottomY 200; moving to raw y
                // 650 gives 650-100+200 = 750, so the view is laid out from -50 to 750. Only
                // upward drags move it.
                currentbottomY = (int) (event.getRawY() - offsetY + bottomY);
                if (currentbottomY < hight) {
                    view.layout(left, currentbottomY - hight, right, currentbottomY);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Lifting after more than 40 px upward, e.g. 800-750 = 50, animates the cover out;
                // smaller drags restore the bounds from the down event.
                if ((hight - currentbottomY) > 40) {
                    startTopOutAnim(view);
                } else {
                    view.layout(left, top, right, bottom);
                }

            }
            // Returning true consumes every touch on the cover, so touches there do not reach
            // views beneath it.
            return true;
        }

    };

    /**
     * The view is set to GONE only when the animation ends, so it stays laid out while sliding
     * away.
     */
    final void startTopOutAnim(final View v) {
        final Animation topOutAnim = AnimationUtils.loadAnimation(this, R.anim.plan_detail_title_top_out);
        topOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(topOutAnim);
    }

    /**
     * Static so that it only needs a Context; the confirm button opens the plan list, and both
     * buttons record their own statistics event.
     */
    static void showSucDialog(final Context context) {
        new AlertDialog.Builder(context).setTitle(R.string.plan_copy_dialog_suc)
            .setMessage(R.string.plan_copy_dialog_suc_tip)
            .setPositiveButton(R.string.plan_copy_dialog_suc_btn_commit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PlanListActivity.startPlanListActivity(context, 1,
                        UserCenterManager.getUserId(context));
                    StatisticsV5Helper.onEvent("travel_plan_page", "复制行程成功后点击“立即查看”量");
                }
            }).setNegativeButton(R.string.travel_user_setting_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatisticsV5Helper.onEvent("travel_plan_page", "复制行程成功后点击“留在此页”量");
                }
            }).create().show();

    }

    /**
     * Cancels every pending request and removes the listeners so that no callback reaches this
     * activity after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlanDataChangedListener != null) {
            PlanManager.getInstance().unregistPlanDataChangedListener(mPlanDataChangedListener);
        }

        if (mPlanDataHelper != null) {
            mPlanDataHelper.cancelAllData();
        }

        if (mPlanCopyData != null) {
            mPlanCopyData.cancelCurrentTask();
            mPlanCopyData.unregisterDataChangedListener(mPlanCopyDataListener);
        }
        if (mPlanCoverData != null) {
            mPlanCoverData.cancelCurrentTask();
            mPlanCoverData.unregisterDataChangedListener(mPlanCoverChangedlistener);
        }
        if (mSyncData != null) {
            mSyncData.cancelCurrentTask();
            mSyncData.unregisterDataChangedListener(tempPlanSyncListner);
        }
        UserCenterManager.getInstance(this).removeUserChangedListener(this);
    }

    /**
     * With a sync pending, a login starts syncing temporary plans under a loading overlay, and any
     * other event opens the temporary plan list and closes the page. Without one, a login resumes
     * the deferred copy through copyPlan.
     */
    @Override
    public void onUserInfoChanged(int eventType, Bundle userData) {
        if (mNextSync) {
            if (eventType == UserCenterManager.EVENT_LOGIN) {
                // 开始同步行程
                mSyncData = new PlanTempSyncData(this);
                mSyncData.registerDataChangedListener(tempPlanSyncListner);
                mFriendlyTipsLayout.showLoading(true, true, getString(R.string.global_loading_upgrading));
                mSyncData.requestData();
                mNextSync = false;
            } else {
                // turn to the temp plan list.
                TempPlanListActivity.startTempPlanListActivity(this);
                finish();
            }
        } else if (eventType == UserCenterManager.EVENT_LOGIN) {
            copyPlan();
        }
    }

    private int mTripIndex;

    /**
     * Reacts the same way to any status, success or failure: it hides the loading overlay, opens
     * the user's plan list and finishes.
     */
    DataChangedListener tempPlanSyncListner = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask task, int dataStatus, int progress) {
            mFriendlyTipsLayout.showLoading(false);
            PlanListActivity.startPlanListActivity(PlanDetailActivity.this, 1,
                UserCenterManager.getUserId(PlanDetailActivity.this));
            finish();
        }
    };

    /**
     * Reads "type", "planList" (plan stops) and "list" (recommended places) from the page's JSON
     * and hands them to showMap. Plan stops keep coordinates as strings and recommended places
     * parse them as doubles.
     */
    private void startPoiMapActivity(String jsonStrData) throws JSONException {

        JSONObject obj =new JSONObject(jsonStrData);
        int type = obj.optInt("type", 0);

        JSONArray planPois = obj.optJSONArray("planList");
        JSONArray placePois = obj.optJSONArray("list");

        ArrayList<TripItem> planItems = new ArrayList<TripItem>();

        for(int i=0;i<planPois.length();i++){
            JSONObject planObj = planPois.getJSONObject(i);
            TripItem item = new TripItem();
            item.map_x =planObj.optString("map_x");
            item.map_y =planObj.optString("map_y");
            item.name = planObj.optString("name");
            item.comment_num =planObj.optString("comment_num");
            item.overall_rating =planObj.optString("overall_rating");
            item.parent_sid = planObj.optString("parent_sid");
            item.type =planObj.optInt("type");

            planItems.add(item);
        }

        ArrayList<Poi> placeItems =new ArrayList<Poi>();
        for(int i=0;i<placePois.length();i++){
            JSONObject planObj = placePois.getJSONObject(i);
            Poi item = new Poi();
            item.map_x =planObj.optDouble("map_x");
            item.map_y =planObj.optDouble("map_y");
            item.name = planObj.optString("name");
            item.overall_rating =planObj.optString("overall_rating");
            item.reason_desc = planObj.optString("desc");
            // A recommended place without "desc" falls back to its "comment" text.
            if(TextUtils.isEmpty(item.reason_desc)){
                item.reason_desc =planObj.optString("comment");
            }
            item.comment_num =planObj.optInt("comment_num");
            item.price =planObj.optString("price");
            item.place_uid =planObj.optString("xid");

            placeItems.add(item);
        }
        showMap(type, planItems, placeItems);
    }

    /**
     * Turns both lists into map bubbles, titled by type: 3 and 4 get their own titles, any other
     * type gets the generic one. An empty or null list gives a null bubble list.
     */
    private void showMap(int type, ArrayList<TripItem> planItems, ArrayList<Poi> placeItems) {
        String title = "推荐";
        List<BubbleItem> placeBubbles =null;

        // 3：酒店，4：饭店
        if (type == 3) {
            title = "推荐酒店";
        }
        else if (type == 4) {
            title = "推荐饭店";
        }

        // poi
        if (null != placeItems && 0 < placeItems.size()) {
            placeBubbles = new ArrayList<BubbleItem>();
            Poi item;
            BubbleItem bubble;
            for (int i = 0; i < placeItems.size(); i++) {
                item = placeItems.get(i);
                // Entries with both coordinates within 0.001 of zero, or without a name, are
                // dropped, so points lacking a location never reach the map; y becomes latitude
                // and x longitude.
                if (Math.abs(item.map_x) > 0.001 && Math.abs(item.map_y) > 0.001
                    && !SafeUtils.safeStringEmpty(item.name)) {
                    bubble = new BubbleItem();
                    bubble.lat = item.map_y;
                    bubble.lng = item.map_x;
                    bubble.name = item.name;
                    bubble.overall_rating = SafeUtils.safeString2float(item.overall_rating);
                    bubble.desc = item.reason_desc;
                    bubble.commentCount = item.comment_num;
                    bubble.price = item.price;
                    bubble.data = item.place_uid;

                    // Type 3 gives marker 3 and bubble type 3, type 4 gives marker 4 and bubble
                    // type 1; other types leave both fields at their defaults.
                    switch (type) {
                    case 3:
                        bubble.markType = 3;
                        bubble.type = 3;
                        break;
                    case 4:
                        bubble.markType = 4;
                        bubble.type = 1;
                        break;
                    }
                    placeBubbles.add(bubble);
                }
            }
        }

        // 行程中的poi
        List<BubbleItem> planBubbles = null;
        if (null != planItems && 0 < planItems.size()) {
            planBubbles = new ArrayList<BubbleItem>();
            TripItem item;
            BubbleItem bubble;
            for (int i = 0; i < planItems.size(); i++) {
                item = planItems.get(i);
                // Plan stops need parseable non-zero coordinates and must be POI types; each
                // bubble carries the TripItem itself as data, whereas recommended places carry
                // their place id.
                if (Math.abs(SafeUtils.safeString2double(item.map_x)) > 0.001
                    && Math.abs(SafeUtils.safeString2double(item.map_y)) > 0.001 && item.isPoiType()) {
                    bubble = new BubbleItem();
                    bubble.lat = SafeUtils.safeString2double(item.map_y);
                    bubble.lng = SafeUtils.safeString2double(item.map_x);
                    bubble.name = item.name;
                    bubble.overall_rating = SafeUtils.safeString2float(item.overall_rating);
                    bubble.desc = item.comment;
                    bubble.commentCount = SafeUtils.safeString2int(item.comment_num);
                    bubble.data = item;
                    bubble.markType = 1;
                    bubble.type = 0;
                    planBubbles.add(bubble);
                }
            }
        }

        // Both lists go to the map screen, and either may be null when it had no usable entries.
        RecPoiMapActivity.start(this, title, placeBubbles, planBubbles);
    }

}
