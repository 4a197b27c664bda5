/*
 * Shows a floating activity bubble over a page when the server reports a win for it. Once the view
 * is created, the fragment reads pageType and pageId from its arguments, picks a random spot for
 * the bubble after the first layout, and asks ReqredPackData for the activity. A successful
 * winning reply shows the bubble and schedules taskCancel to withdraw it after the reply's expire
 * seconds. Tapping the image claims it through GetRedPackData and hides it, and quit is posted
 * three seconds after that reply. Cancelling removes the pending timeout, sends DelRedPackData and
 * hides the bubble.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.cordova.utils.DebugUtils;
import com.baidu.cordova.utils.PreferenceUtil;
import com.baidu.travel.R;
import com.baidu.travel.data.DelRedPackData;
import com.baidu.travel.data.GetRedPackData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.ReqredPackData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.util.AppUtil;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;

/**
 * 显示一个运营活动气泡
 */
public class OpFrameFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "OpFrameFragment";

    public static final String OP_PAGE_HOME = "index";
    public static final String OP_PAGE_DESTINATION = "destination";
    public static final String OP_PAGE_MALL = "mall";
    public static final String OP_PAGE_NOTES = "notes";
    public static final String OP_PAGE_ACTIVITYVIEW = "activityview";
    public static final String OP_PAGE_PICTRAVEL = "pictravel";

    /**
     * Bound to the main looper so the delayed cancel and quit tasks touch views on the UI thread;
     * onDestroy clears both tasks.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The bubble container: showPack positions it with setX/setY, and quit or a tap on the image
     * hides it.
     */
    View layout;
    private ImageView content;

    /**
     * Created lazily by requestData and read later by showPack, the click handler and both
     * runnables for icon, expire, packId and desc.
     */
    ReqredPackData reqRedPackData;
    private GetRedPackData getRedPackData;
    private DelRedPackData delRedPackData;

    private String pageType;
    private String pageId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_op_frame_layout, null);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(TAG, "有活动");
        // getArguments must be non-null here; deployRedPackageActivity supplies both keys.
        pageType = getArguments().getString("pageType");
        pageId = getArguments().getString("pageId");
        layout = view.findViewById(R.id.rot_center);
        content = (ImageView) view.findViewById(R.id.content);
        content.setOnClickListener(this);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Random fractions in [0,1) are drawn once here and captured by the layout listener.
        final double x = Math.random();
        final double y = Math.random();
        // 布局完成后按随机比例计算气泡位置
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on its first call so the position is computed
                    // only once; older platforms lack removeOnGlobalLayoutListener and use the
                    // older name.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Free space left for the bubble inside the root: a 1080 px wide root and a 200 px
                // wide bubble give 880, and x = 0.5 gives realX = 440, so the bubble stays inside
                // the right and bottom edges.
                int xxx = view.getMeasuredWidth() - layout.getMeasuredWidth();
                int yyy = view.getMeasuredHeight() - layout.getMeasuredHeight();
                LogUtil.d(TAG, "xxx： " + xxx + "  -  " + x);
                realX = (int)(xxx *x);
                realY = (int)(yyy *y);
            }
        });
        requestData();
    }

    /**
     * Both stay 0 until the first layout pass has run.
     */
    int realX;
    int realY;
    final void showPack() {
        LogUtil.d(TAG, "展示活动： " + realX+"  -  " + realY);
        // Both at 0 means no position yet (for instance a reply that arrives before layout) or
        // both random draws truncating to 0; the fixed spot 100,800 px is used instead.
        if (realX == 0 && realY == 0) {
            realX = 100;
            realY = 800;
        }
        layout.setVisibility(View.VISIBLE);
        layout.setX(realX);
        layout.setY(realY);
        // Without an icon URL the bundled background image is shown.
        if (SafeUtils.safeStringEmpty(reqRedPackData.icon)) {
            content.setImageResource(R.drawable.op_bg);
        } else {
            ImageUtils.displayImage(reqRedPackData.icon, content, AppUtil.getDisplayImageOptions());
        }
        // expire is in seconds: 30 becomes 30000 ms before taskCancel withdraws the bubble.
        mHandler.postDelayed(taskCancel, reqRedPackData.expire * 1000);
    }

    final void quit() {
        LogUtil.d(TAG, "关闭活动");
        // Returns early for a callback that arrives after the fragment is detached or before the
        // view exists.
        if (getActivity() == null || layout == null)
            return;
        layout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                cancelOp(reqRedPackData.packId);
                break;
            case R.id.content:
                // The claim request is sent first and the bubble is hidden at once; the toast and
                // taskQuit come later from getDataChangedListener.
                requestGetData(reqRedPackData.packId);
                layout.setVisibility(View.GONE);
                break;
        }
    }

    private void requestData() {
        // The request object and its listener are created and registered once, so repeated calls
        // reuse them without registering duplicate listeners.
        if (reqRedPackData == null) {
            reqRedPackData = new ReqredPackData(getActivity());
            reqRedPackData.registerDataChangedListener(reqDataChangedListener);
        }
        reqRedPackData.setPage(pageType, pageId);
        reqRedPackData.requestData();
    }

    LvyouData.DataChangedListener reqDataChangedListener = new LvyouData.DataChangedListener() {
        @Override
        public void DataStatusChanged(LvyouData.RequestTask task, int code, int status) {
            LogUtil.d(TAG, "活动-获取数据成功 " +  task.getData());
            // The bubble is shown only when the request succeeded and the reply marks it as won;
            // every other outcome hides it.
            if (code == LvyouData.DATA_SUCCESS && reqRedPackData.isWin) {
                LogUtil.d(TAG, "活动-获取数据成功: " + reqRedPackData.isWin);
                showPack();
            } else {
                quit();
            }
        }
    };

    private void requestGetData(String packId) {
        if (getRedPackData == null) {
            getRedPackData = new GetRedPackData(getActivity());
            getRedPackData.registerDataChangedListener(getDataChangedListener);
        }
        getRedPackData.setPackId(packId);
        getRedPackData.requestData();
    }

    LvyouData.DataChangedListener getDataChangedListener = new LvyouData.DataChangedListener() {
        @Override
        public void DataStatusChanged(LvyouData.RequestTask task, int code, int status) {
            // On success the desc text from the first reply is toasted; quit is posted after 3 s
            // whatever the code, although the tap has already hidden the view.
            if (code == LvyouData.DATA_SUCCESS) {
                DialogUtils.showToast(getActivity(), reqRedPackData.desc);
            }
            mHandler.postDelayed(taskQuit, 3000);
        }
    };

    private void requestCancelData(String packId) {
        if (delRedPackData == null) {
            // No listener is registered, so the delete reply is not acted on.
            delRedPackData = new DelRedPackData(getActivity());
        }
        delRedPackData.setPackId(packId);
        delRedPackData.requestData();
    }

    Runnable taskCancel = new Runnable() {
        @Override
        public void run() {
            cancelOp(reqRedPackData.packId);
        }
    };

    Runnable taskQuit = new Runnable() {
        @Override
        public void run() {
            quit();
        }
    };

    /**
     * Reached from a tap on R.id.cancel or from taskCancel; removing taskCancel first stops a tap
     * from being followed by a second delete when the timeout fires.
     */
    final void cancelOp(String packId) {
        LogUtil.d(TAG, "取消活动");
        if (mHandler != null) {
            mHandler.removeCallbacks(taskCancel);
        }
        requestCancelData(packId);
        quit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "运营活动模块销毁");
        // Cancels the in-flight activity request and detaches its listener so no reply reaches
        // showPack after destruction; pending cancel and quit tasks are dropped too.
        if (reqRedPackData != null) {
            reqRedPackData.cancelCurrentTask();
            reqRedPackData.unregisterDataChangedListener(reqDataChangedListener);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(taskCancel);
            mHandler.removeCallbacks(taskQuit);
        }
    }

    /**
     * 红包活动开启时，向容器中添加运营活动浮层
     */
    public static void deployRedPackageActivity(FragmentManager fragmentManager, Context context, int containerId, String pageType, String pageId) {
        PreferenceUtil pu = new PreferenceUtil();
        String redPack = pu.getString2("discoverfragment_open_repack");
        LogUtil.d(TAG, "添加红包活动------");
        // The layer is added only when DebugUtils.isActivityOpen is set and the stored flag is non-empty.
        if (DebugUtils.isActivityOpen && !TextUtils.isEmpty(redPack)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Bundle args = new Bundle();
            args.putString("pageType", pageType );
            args.putString("pageId", pageId);
            // Instantiated with an arguments bundle so the keys are still there when the system
            // re-creates the fragment; commitAllowingStateLoss lets the add run even after state
            // has been saved.
            Fragment fragment = Fragment.instantiate(context, OpFrameFragment.class.getName(), args);
            ft.add(containerId, fragment);
            ft.commitAllowingStateLoss();
        }
    }


}
