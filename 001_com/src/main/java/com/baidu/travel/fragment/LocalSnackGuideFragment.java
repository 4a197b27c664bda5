/*
 * Shows a list of local snacks for one place id, filled from a CateData request. The factory packs
 * the id and two flags into the arguments, and onCreate reads them back. Once the view exists, the
 * fragment shows a loading tip, registers itself as the request's listener and starts the request.
 * DataStatusChanged then either hands the SceneCate to the inherited list through setData or shows
 * a failure tip and a toast. onDestroyView detaches the listener and cancels the task.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.data.CateData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.SceneCate;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.SnackListFragment;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;

/**
 * 小吃吃货宝典/小吃导游列表
 */
public class LocalSnackGuideFragment extends SnackListFragment implements
        DataChangedListener {

    public static final String TAG = LocalSnackGuideFragment.class.getSimpleName();
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private CateData mCateDataRequest;
    private String mParentId = null;
    private String mSid;
    private boolean mIsOnline = true;
    private boolean mIsChina = true;

    public static LocalSnackGuideFragment getInstance(String sid, boolean ischina, boolean isOnline) {
        LocalSnackGuideFragment instance = new LocalSnackGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putBoolean("isOnline", isOnline);
        bundle.putBoolean("ischina", ischina);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mSid stays null. With arguments, a missing isOnline reads as false,
        // while a missing ischina falls back to true.
        if (getArguments() != null) {
            mSid = getArguments().getString("sid");
            mIsOnline = getArguments().getBoolean("isOnline");
            mIsChina = getArguments().getBoolean("ischina", true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initRequest and the data callback both use
        // mFriendlyTipsLayout.
        initView(view);
        initRequest();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request object outlives the view. Unregistering here keeps DataStatusChanged away
        // from a destroyed layout, and initRequest reuses the same object if the view is rebuilt.
        if (mCateDataRequest != null) {
            mCateDataRequest.unregisterDataChangedListener(LocalSnackGuideFragment.this);
            mCateDataRequest.cancelCurrentTask();
        }
    }

    private void initView(View view) {
        mFriendlyTipsLayout = (FriendlyTipsLayout) view
                .findViewById(R.id.friendly_layout);
    }

    @Override
    public void DataStatusChanged(RequestTask task, int reason, int error) {
        PerformanceTest.stop(TAG);
        // Any exception during handling, such as getActivity() returning null after the fragment
        // is detached, is printed and then swallowed.
        try {
            mFriendlyTipsLayout.showLoading(false);
            // 0 means the request succeeded
            if (reason == LvyouData.DATA_SUCCESS) {
                // data target 2 means the data came from the offline package
                if (mCateDataRequest.getDataTarget() == 2) {
                    mIsOnline = false;
                }
                loadData(mCateDataRequest.getCateData());
            } else {
                mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED);

                // Error 20485 gets its own toast text, and every other failure shows the
                // server-error message.
                if (20485 == error) {
                    DialogUtils.showToast(
                            getActivity().getString(R.string.error_code_district_haved_no_offline),
                            false);
                } else {
                    DialogUtils.showToast(
                            getActivity().getString(R.string.error_code_sever_error),
                            false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData(SceneCate data) {
        if (data != null) {
            setData(data);
            // setData has already received the data even when its food array is null or empty; the
            // empty-page tip is then shown on top of it.
            if (null == data.food || data.food.length < 1) {
                mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
            }
            PerformanceTest.stop("cate activity");
        } else {
            // A successful reply with no SceneCate is treated like a failed load.
            mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED);
        }

    }

    private void initRequest() {
        mFriendlyTipsLayout.showLoading(true);
        // The request is created once per fragment and kept across view rebuilds, so
        // re-registering the listener below is what reconnects it.
        if (mCateDataRequest == null) {
            mCateDataRequest = new CateData(getActivity()
                    .getApplicationContext(), mSid, mParentId);
        }
        mCateDataRequest.registerDataChangedListener(LocalSnackGuideFragment.this);
        mCateDataRequest.setPn(0);
        mCateDataRequest.setRn(100);
        mCateDataRequest.requestData();
    }
}
