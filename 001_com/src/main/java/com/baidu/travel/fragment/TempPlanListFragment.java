/*
 * Displays the temporary plans a user keeps without logging in, and lets them open, delete, rename
 * or re-date each one. refreshData asks PlanDataHelper for the list, and its callback hands
 * results to onGetDataSucceed, which replaces the adapter rows and sets the create and sync
 * buttons by login state and row count. Changes come back through the PlanManager listener, which
 * patches rows or reloads; this fragment also sends those notifications after its own delete and
 * date requests succeed. A successful sync after login opens the user's plan list and finishes the
 * host activity. Listeners are registered in onCreate and removed in onDestroy; views are bound in
 * onViewCreated and released in onDestroyView.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.PlanCreateActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.plugin.plan.activity.PlanListActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.PlanDeleteData;
import com.baidu.travel.data.PlanTempListData;
import com.baidu.travel.data.PlanTempSyncData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.PlanDataHelper;
import com.baidu.travel.manager.PlanManager;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanList;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.PlanEditTitleActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TempPlanListFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener,
	AdapterView.OnItemClickListener, FriendlyTipsLayout.ReLoadListener {
	
   private static final int DEFAULT_RN = 15;
   /**
    * Request code passed to PlanEditTitleActivity.startForResult in editTitle.
    */
   private static final int REQUEST_CODE_EDIT_TITLE = 1000;
   
   private ListView mListView;
   private View mBtnSync;
   private View mBtnCreatePlan;
   PlanListAdapter mAdapter;
   FriendlyTipsLayout mFriendlyTipsLayout;
   private PlanDataHelper mPlanDataHelper;

   /**
    * Management mode flag, flipped by the management button; checkManagement pushes it to the
    * adapter and forces it back to false when there are no editable rows.
    */
   private boolean mManagement = false;
   private boolean mBackFromDetails = false;
   /**
    * The delete request in flight, if any; each confirmed delete replaces it, and
    * mPlanDeleteListener reads its plan id on success.
    */
   PlanDeleteData mPlanDeleteData;
   /**
    * Built in onCreate and shared by the sync button and the login listener, which both start the
    * same upload.
    */
   PlanTempSyncData mSyncData;
   
   
   /**
    * Receives plan changes broadcast through the PlanManager singleton, including the ones this
    * fragment broadcasts after its own delete and start-date requests.
    */
   private PlanManager.OnPlanDataChangedListener mPlanDataChangedListener = new PlanManager.OnPlanDataChangedListener() {

       @Override
       public void onCreatePlan(String id) {
           refreshData();
       }

       @Override
       public void onDeletePlan(String id) {
           // The row is removed locally at once, then the list is reloaded from the server;
           // checkManagement runs even without an adapter, so the management button hides when the
           // last row goes.
           if (mAdapter != null) {
               mAdapter.deletePlan(id);
               mAdapter.notifyDataSetChanged();
               refreshData();
           }
           checkManagement();
       }

       @Override
       public void onModifyPlanStartTime(String id, long startTime) {
           // Start-time and title changes only patch the matching row in memory; no request is
           // made.
           if (mAdapter != null) {
               mAdapter.updateStartTime(id, startTime);
               mAdapter.notifyDataSetChanged();
           }
       }

       @Override
       public void onModifyPlanTitle(String id, String title) {
           if (mAdapter != null) {
               mAdapter.updatePlanName(id, title);
               mAdapter.notifyDataSetChanged();
           }
       }

       @Override
       public void onAdjustPlan(String id) {
           // 刷新
           refreshData();
       }
   };
	

   /**
    * Handles the result of the temporary-plan sync started by the sync button or by logging in.
    */
   LvyouData.DataChangedListener tempPlanSyncListner = new LvyouData.DataChangedListener() {

		@Override
		public void DataStatusChanged(LvyouData.RequestTask task, int status, int message) {
			//dismiss dialog
			showLoading(false, R.string.querying);
			// The loading state is dismissed before the outcome is checked, so it closes on
			// failure as well as success.
			if(status != LvyouData.DATA_SUCCESS){
				DialogUtils.showToast(R.string.tempplan_sync_failed);
			}else{
				//跳转到我的行程
				showDataEmptyView();
				PlanListActivity.startPlanListActivity(getActivity(),
						1, UserCenterManager.getUserId(getActivity()));
				// Only the first row's id is broadcast as an adjusted plan; listeners such as
				// onAdjustPlan above reload their lists on it. This happens before the activity is
				// finished.
				if (mAdapter != null && mAdapter.getCount() > 0) {
		               PlanList.PlanListItem first = (PlanList.PlanListItem) mAdapter.getItem(0);
		               PlanManager.getInstance().notifyAdjustPlan(first.pl_id);
		           }
				getActivity().finish();
			}
		}
	};
	
   /**
    * Any user-info event without a network shows the network toast, even events other than login;
    * only a login with a network starts the sync.
    */
   private UserCenterManager.IUserInfoChangedListener mUserChangedListener = new UserCenterManager.IUserInfoChangedListener() {

       @Override
       public void onUserInfoChanged(int type, Bundle data) {
           if (HttpUtils.isNetworkConnected() == false) {
   			DialogUtils.showToast(R.string.network_error);
   		} else if (type == UserCenterManager.EVENT_LOGIN) {
   			// Shows the sync tips text in the loading state, as the sync button does.
   			mFriendlyTipsLayout
   					.showLoading(true, true, getString(R.string.tempplan_synctips));
   			mSyncData.requestData();
   		}
       }
   };
   
   /**
    * Handles the delete request: success broadcasts the deletion through PlanManager, which
    * reaches onDeletePlan above to drop the row; a network error shows a retry toast; any other
    * status only closes the loading state.
    */
   LvyouData.DataChangedListener mPlanDeleteListener = new LvyouData.DataChangedListener() {

       @Override
       public void DataStatusChanged(LvyouData.RequestTask task, int status, int message) {
           // 关闭loading
           showLoading(false, R.string.querying);
           switch (status) {
               case LvyouData.DATA_SUCCESS:
                   DialogUtils.showToast("删除成功");
                   if (mPlanDeleteData != null) {
                       // The id comes from the request object, not from the row the user tapped,
                       // so it matches what was actually deleted.
                       String planId = mPlanDeleteData.getPlanId();
                       PlanManager.getInstance().notifyDeletePlan(planId);
                   }
                   break;
               case LvyouData.DATA_NET_ERROR:
                   DialogUtils.showToast("删除失败，请稍后重试");
                   break;
               default:
                   break;
           }
       }
   };
   
   
   /**
    * Id of the plan whose date picker is open; set in setPlanStartTime and read in onDateSet and
    * its request callback.
    */
   String mPlanIdForSetDate = "";
   /**
    * Start time in seconds saved before the optimistic update so a failed request can restore it;
    * -1 means none. The adapter ignores negative times, so restoring -1 leaves the row unchanged.
    */
   long mLastStartTime = -1;

   
	
	
	/**
	 * An empty or null result shows the empty page only when the adapter is also empty, so rows
	 * already on screen stay. A non-empty result replaces every row.
	 */
	final void onGetDataSucceed(PlanList data){
        if (data == null || data.plan_list == null || data.plan_list.size() <= 0) {
            // 缺省页。
            if (mAdapter != null && mAdapter.getCount() <= 0) {
                showDataEmptyView();
            }
        } else {
            if (mAdapter != null) {
                //清空原来数据
            	mAdapter.clear();
                mAdapter.addPlanList(data.plan_list, data.isExample());
                mAdapter.notifyDataSetChanged();
            }
        }
        //更新界面状态
        if(mBtnCreatePlan!=null){
        	// Logged-in users never see the create button; otherwise it hides at three or more
        	// rows. For example, 2 rows shows it and 3 rows hides it, matching the three-plan
        	// limit in the tips text.
        	if(UserCenterManager.getInstance(getActivity()).isLogin()){
        		mBtnCreatePlan.setVisibility(View.GONE);
        	}else{
        		mBtnCreatePlan.setVisibility(
        				mAdapter != null && mAdapter.getCount() >= 3?View.GONE:View.VISIBLE);
        	}
        }
        if(mBtnSync != null){
        	if(UserCenterManager.getInstance(getActivity()).isLogin()){
        		// The sync button appears only for a logged-in user with at least one row to
        		// upload.
        		mBtnSync.setVisibility((mAdapter==null || mAdapter.getCount() <= 0)?View.GONE:View.VISIBLE);
        	}else{
        		mBtnSync.setVisibility(View.GONE);
        	}
        }
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsHelper.onEvent("temporary_plan", "临时行程点击展示量");
        mPlanDataHelper = new PlanDataHelper(getActivity());
        mSyncData = new PlanTempSyncData(getActivity());
        mSyncData.registerDataChangedListener(tempPlanSyncListner);
        PlanManager.getInstance().registPlanDataChangedListener(mPlanDataChangedListener);
        mAdapter = new PlanListAdapter(this);
        PerformanceTest.start("temp_Plan_list");
        UserCenterManager.getInstance(getActivity()).addUserChangedListener(mUserChangedListener);
    }

    @Override
    public void onDestroy() {
        // Pending helper requests are cancelled and every listener is removed before
        // super.onDestroy, so no callback reaches a dead fragment.
        mPlanDataHelper.cancelAllData();
        PlanManager.getInstance().unregistPlanDataChangedListener(mPlanDataChangedListener);
        mSyncData.unregisterDataChangedListener(tempPlanSyncListner);
        UserCenterManager.getInstance(getActivity()).removeUserChangedListener(mUserChangedListener);
        super.onDestroy();
    }
    
    /**
     * The management button is looked up in the host activity's layout, not in this fragment's
     * view. It shows only when there are rows that are not example plans, and its label follows
     * the mode ("完成" done / "管理" manage). Otherwise the mode is reset to false, so management
     * controls do not linger on an empty or example list.
     */
    public void checkManagement() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View view = activity.findViewById(R.id.btn_shortcut_management);
        Button manage = (Button) view;
        if (manage != null) {
            if (mAdapter != null && mAdapter.getCount() > 0 && mAdapter.isExample() == false) {
                manage.setVisibility(View.VISIBLE);
                manage.setOnClickListener(this);
                mAdapter.setManagement(mManagement);
                manage.setText(mManagement ? "完成" : "管理");
            } else {
                mManagement = false;
                manage.setVisibility(View.GONE);
                if (mAdapter != null) {
                    mAdapter.setManagement(false);
                }
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plan_temp_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mListView != null) {
            mListView.setAdapter(null);
            mListView = null;
        }
        mFriendlyTipsLayout = null;
        mBtnSync = null;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        View shortcut = getView().findViewById(R.id.layout_shortcut);
        if (shortcut != null) {
                boolean logined = UserCenterManager.getInstance(getActivity()).isLogin();
                shortcut.setVisibility(logined ? View.GONE : View.VISIBLE);
        }
        StatisticsV5Helper.onEvent("V5_1_plan_list", "行程计划列表页展现量");
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view
				.findViewById(R.id.plan_temp_tips_layout);
		mFriendlyTipsLayout.setReloadListener(this);
		mListView = (ListView) view.findViewById(R.id.plan_temp_list);
		// The footer is added before setAdapter; older Android releases require footers to be
		// added before an adapter is set.
		createNotesFooter(getActivity());
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		mBtnSync = view.findViewById(R.id.btn_sync);
		mBtnSync.setOnClickListener(this);
		mBtnCreatePlan = view.findViewById(R.id.btn_create_plan);
		mBtnCreatePlan.setOnClickListener(this);
		view.findViewById(R.id.btn_back).setOnClickListener(this);
		createClickTextView();
		refreshData();
	}
	
	
	/**
	 * Builds the notes footer in code; padding is in raw pixels and text sizes are in sp.
	 */
	private void createNotesFooter(Context context) {
        if (context == null) {
            return;
        }
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(lp);
        layout.setPadding(20, 20, 20, 20);
        layout.setBackgroundColor(getResources().getColor(R.color.plan_item_bkg_color));
        TextView textUses = new TextView(context);
        textUses.setTextSize(14);
        textUses.setText(R.string.use_my_plan);
        textUses.setTextColor(Color.parseColor("#999999"));
        layout.addView(textUses);
        TextView textNotes = new TextView(context);
        textNotes.setTextSize(12);
        textNotes.setTextColor(Color.parseColor("#999999"));
        textNotes.setText(R.string.my_plan_note);
        textNotes.setLineSpacing(0, 1.5f);
        layout.addView(textNotes);
        mListView.addFooterView(layout);
    }
	
	/**
	 * Builds the tips line as plain prefix text, a clickable "立即登录" (log in now) span, then plain
	 * suffix text.
	 */
	private void createClickTextView() {
		TextView textUser = (TextView) getView().findViewById(R.id.plan_temp_tips_text);
		textUser.setText("未登录状态，最多保留3个临时行程，系统升级等操作可能导致行程丢失，建议");
        SpannableString loginSpan = new SpannableString("立即登录");
        loginSpan.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#18aaf2"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // 跳转登录。
                UserCenterManager.getInstance(
                        getActivity()).gotoLoginPage(getActivity());
                StatisticsHelper.onEvent("temporary_plan", "临时行程登录点击");
            }
        }, 0, "立即登录".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the press colour; LinkMovementMethod is what lets the
        // ClickableSpan receive taps.
        textUser.setHighlightColor(Color.TRANSPARENT);
        textUser.append(loginSpan);
        textUser.append("永久保存行程");
        textUser.setMovementMethod(LinkMovementMethod.getInstance());
    }
	
	/**
	 * Passes the tips layout a flag saying whether the list already has rows, together with the
	 * tip text.
	 */
	final void showLoading(boolean isLoading, int tipsResId) {
        if (mFriendlyTipsLayout != null) {
        	mFriendlyTipsLayout.showLoading(isLoading,
        			mAdapter != null && mAdapter.getCount() > 0, getString(tipsResId));
        }
    }
	
	final void showDataEmptyView() {
        if (mFriendlyTipsLayout != null) {
        	mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
        	mFriendlyTipsLayout.setText("暂无内容");
        }
    }
	
	/**
	 * Chooses the no-network tip when the device is offline, and the generic load-failed tip
	 * otherwise.
	 */
	final void showFailedView() {
        if (mFriendlyTipsLayout != null) {
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
            	mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
            	mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED, true);
            }
        }
    }
	
	/**
	 * The request is issued first and the loading state is shown afterwards; the callback hides
	 * it. A callback with null data does nothing, so the loading state stays. On failure the error
	 * view is shown only when no rows are displayed, keeping stale rows visible. checkManagement
	 * runs after either outcome.
	 */
	final void refreshData(){
		mPlanDataHelper.requestTempPlanList(UserCenterManager.getUserId(getActivity()), 
				new PlanDataHelper.PlanDataChangedListener() {
            @Override
            public void onPlanDataChanged(LvyouData data, LvyouData.RequestTask task, int status, int message) {
                if (data != null) {
                	showLoading(false, R.string.querying);
                    if (status == LvyouData.DATA_SUCCESS) {
                        PlanList result = ((PlanTempListData) data).planList;

                        onGetDataSucceed(result);

                    } else {
                        if (mAdapter.getCount() <= 0) {
                            showFailedView();
                        }
                    }
                    checkManagement();
                    PerformanceTest.stop("my_Plan_list");
                }
            }
        });
		showLoading(true, R.string.querying);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the row id, which getItemId makes equal to the position. The footer's id is -1,
		// which getItem maps to null, so tapping the footer opens nothing; the first statistics
		// event still fires.
		PlanList.PlanListItem item = (PlanList.PlanListItem) mAdapter.getItem((int) id);
		StatisticsHelper.onEvent("plan_detail", "【NA行程详情】从我的行程打开");
        if (item != null) {
            PlanDetailActivity.startPlanDetailActivity(getActivity(), item.pl_id, UserCenterManager.getUserId(getActivity()));
            StatisticsHelper.onEvent("temporary_plan", "临时行程点击查看行程详情");
        }
	}

	@Override
	public void reLoad() {
		if (mFriendlyTipsLayout != null) {
			if (!NetworkUtils.isNetworkConnected(getActivity(), true)) {
				mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE,
						true);
			} else {
				refreshData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the management button's listener is attached in checkManagement,
		// not in onViewCreated.
		if(v.getId() == R.id.btn_sync){
			//同步
			if(HttpUtils.isNetworkConnected() == false){
				DialogUtils.showToast(R.string.network_error);
			}else{
				mFriendlyTipsLayout.showLoading(true, true, getString(R.string.tempplan_synctips));
				mSyncData.requestData();
			}
		}else if (v.getId() == R.id.btn_back){
			getActivity().finish();
		}else if (v.getId() == R.id.btn_shortcut_management){
			// Flips the mode, then checkManagement applies it to the adapter and relabels the
			// button.
			mManagement = !mManagement;
			checkManagement();
		}else if (v.getId() == R.id.btn_create_plan){
			PlanCreateActivity.start(getActivity(), null, null);
		}
	}
	
	/**
	 * Does nothing when offline; otherwise opens the title editor with this fragment as the result
	 * target.
	 */
	public void editTitle(String id, String name) {
        if (NetworkUtils.isNetworkConnected(getActivity(), true) == false) {
            return;
        }
        PlanEditTitleActivity.startForResult(TempPlanListFragment.this,
                id, name, true, REQUEST_CODE_EDIT_TITLE);
    }

    /**
     * Asks for confirmation before deleting. The network is checked again on confirm, since the
     * dialog may stay open a while.
     */
    public void deletePlan(final String id) {
        if (NetworkUtils.isNetworkConnected(getActivity(), true) == false) {
            return;
        }
        DialogUtils.getQueryDialog(getActivity(), "您确定要删除此行程么？",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 检查网络状态。
                        if (NetworkUtils.isNetworkConnected(getActivity(), true) == false) {
                            return;
                        }
                        // A previous request is unregistered before it is cancelled, so its late
                        // result cannot reach mPlanDeleteListener and broadcast the wrong id.
                        if (mPlanDeleteData != null) {
                            mPlanDeleteData.unregisterDataChangedListener(mPlanDeleteListener);
                            mPlanDeleteData.cancelCurrentTask();
                            mPlanDeleteData = null;
                        }
                        mPlanDeleteData = new PlanDeleteData(getActivity(), id, true);
                        mPlanDeleteData.registerDataChangedListener(mPlanDeleteListener);
                        mPlanDeleteData.postRequest();
                        // show loading;
                        showLoading(true, R.string.querying);

                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * The start time is in seconds and Calendar needs milliseconds: 86400 becomes 86400000. Zero
     * or negative means no start time, and the picker then opens on the current day.
     */
    public void setPlanStartTime(String id, long startTime) {
        if (NetworkUtils.isNetworkConnected(getActivity(), true) == false) {
            return;
        }
        long millisecond = startTime * 1000;
        if (millisecond <= 0) {
            millisecond = TimeUtils.getNowTime();
        }
        mPlanIdForSetDate = id;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millisecond);
        DatePickerDialog dp = new DatePickerDialog(getActivity(),
                TempPlanListFragment.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dp.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dp.show();
    }

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (NetworkUtils.isNetworkConnected(getActivity(), true) == false) {
            return;
        }
        Calendar c = Calendar.getInstance();
        // Calendar.set keeps the current time of day from getInstance, and the month is zero-based
        // as DatePicker delivers it; the result is then cut to whole seconds.
        c.set(year, monthOfYear, dayOfMonth);
        final long startTime = c.getTimeInMillis() / 1000;

        // Optimistic update: the old time is saved and the row changed before the request. On
        // success the change is broadcast through PlanManager; on failure a toast is shown and the
        // saved time is restored.
        if (mAdapter != null) {
            mLastStartTime = getStartTime(mPlanIdForSetDate);
            mAdapter.updateStartTime(mPlanIdForSetDate, startTime);
            mAdapter.notifyDataSetChanged();
        }
        mPlanDataHelper.updatePlanStartTime(
                mPlanIdForSetDate, true, startTime, new PlanDataHelper.PlanDataChangedListener() {
                    @Override
                    public void onPlanDataChanged(LvyouData data, LvyouData.RequestTask task,
                            int status, int message) {
                        if (data != null && mAdapter != null) {
                            if (status == LvyouData.DATA_SUCCESS) {
                                PlanManager.getInstance().notifyModifyPlanStartTime(mPlanIdForSetDate, startTime);
                            } else {
                                DialogUtils.showToast("修改出发时间失败，请重试");
                                mAdapter.updateStartTime(mPlanIdForSetDate, mLastStartTime);
                                mAdapter.notifyDataSetChanged();
                                mLastStartTime = -1;
                            }
                        }
                    }
                });
	}
	
	/**
	 * Linear scan of the adapter rows; returns -1 for an empty id or when no row matches.
	 */
	private long getStartTime(String id) {
		if (TextUtils.isEmpty(id)) {
			return -1;
		}
		for (int index = 0; index < mAdapter.getCount(); index++) {
			PlanList.PlanListItem item = (PlanList.PlanListItem) mAdapter.getItem(index);
			if (item != null && id.equals(item.pl_id)) {
				return item.start_time;
			}
		}
		return -1;
	}

	 /**
	  * Holds the rows in mData and calls back into mFragment when management buttons are tapped.
	  */
	 class PlanListAdapter extends BaseAdapter {

	        private LayoutInflater mInflater;
	        private ArrayList<PlanList.PlanListItem> mData;
	        private SimpleDateFormat mDateFormat;
	        private SimpleDateFormat mPickerPlanDateFormat;
	        private DisplayImageOptions mImageOptions;
	        TempPlanListFragment mFragment;
	        private boolean mManage = false;
	        private boolean mIsExample = false;

	        public PlanListAdapter(TempPlanListFragment fragment) {
	            mFragment = fragment;
	            // The inflater comes from the application context, so the adapter does not depend
	            // on the host activity.
	            Context context = BaiduTravelApp.getInstance();
	            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            mData = new ArrayList<PlanList.PlanListItem>();
	            mImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(
	                    R.drawable.default_picture).showImageOnFail(R.drawable.default_picture)
	                    .showStubImage(R.drawable.default_picture).imageScaleType(
	                            ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true)
	                    .build();
	            // Formats start times for the row description, as year.month.day.
	            mDateFormat = new SimpleDateFormat("yyyy.MM.dd");
	            mPickerPlanDateFormat = new SimpleDateFormat("M月");
	        }

	        /**
	         * Refreshes at once so every visible row shows or hides its management controls.
	         */
	        public void setManagement(boolean manage) {
	            mManage = manage;
	            notifyDataSetChanged();
	        }

	        public boolean isExample() {
	            return mIsExample;
	        }

	        /**
	         * Appends without clearing; callers clear first. Null data leaves both the rows and
	         * the example flag unchanged.
	         */
	        public void addPlanList(List<PlanList.PlanListItem> data, boolean isExample) {
	            if (data != null) {
	                mData.addAll(data);
	                mIsExample = isExample;
	            }
	        }

	        public void clear() {
	            mData.clear();
	        }

	        /**
	         * Renames only the first row with a matching id; an empty id or name is ignored.
	         */
	        public void updatePlanName(String id, String name) {
	            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)
	                    || mData == null || mData.isEmpty()) {
	                return;
	            }
	            for (int index = 0; index < mData.size(); index++) {
	                PlanList.PlanListItem find = mData.get(index);
	                if (find != null && id.equals(find.pl_id)) {
	                    find.pl_name = name;
	                    break;
	                }
	            }
	        }

	        /**
	         * Removes only the first row with a matching id.
	         */
	        public void deletePlan(String id) {
	            if (TextUtils.isEmpty(id) || mData == null || mData.isEmpty()) {
	                return;
	            }
	            for (int index = 0; index < mData.size(); index++) {
	                PlanList.PlanListItem find = mData.get(index);
	                if (find != null && id.equals(find.pl_id)) {
	                    mData.remove(find);
	                    break;
	                }
	            }
	        }

	        /**
	         * Returns the time when a row was updated, or -1 for an empty id, a negative time or
	         * no match. Zero is accepted and makes the row show the start-date-undefined text.
	         */
	        public long updateStartTime(String id, long time) {
	            if (TextUtils.isEmpty(id) || time < 0) {
	                return -1;
	            }
	            for (int index = 0; index < mData.size(); index++) {
	                PlanList.PlanListItem find = mData.get(index);
	                if (find != null && id.equals(find.pl_id)) {
	                    find.start_time = time;
	                    return time;
	                }
	            }
	            return -1;
	        }

	        @Override
	        public int getCount() {
	            return mData.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            // Out-of-range positions, such as the footer's -1, return null instead of
	            // throwing.
	            return position >= 0 && position < mData.size() ? mData.get(position) : null;
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            // The holder is built once per inflated row and reused. All four setup calls
	            // rebind every field, because recycled rows still carry the previous row's state.
	            if (convertView == null) {
	                convertView = mInflater.inflate(R.layout.plan_list_my_item, parent, false);
	                ViewHolder holder = new ViewHolder();
	                holder.divider = convertView.findViewById(R.id.m_lay_item_plandistance);
	                holder.layout_manage = convertView.findViewById(R.id.layout_manage);
	                holder.btn_delete_plan = convertView.findViewById(R.id.btn_delete_plan);
	                holder.btn_modify_plan_name = convertView.findViewById(R.id.btn_modify_plan_name);
	                holder.btn_set_plan_time = convertView.findViewById(R.id.btn_set_plan_time);
	                holder.mImage = (ImageView) convertView.findViewById(R.id.plan_item_image);
	                holder.mPlanTitle = (TextView) convertView.findViewById(R.id.plan_list_my_item_textplanning);
	                holder.mDaysCount = (TextView) convertView.findViewById(R.id.plan_list_item_textdcnnum);
	                holder.mTextExample = convertView.findViewById(R.id.plan_list_my_item_textexample);
	                holder.mDestinations = (LinearLayout) convertView.findViewById(R.id.plan_list_item_linnwcity);
	                holder.mTextUser = (TextView) convertView.findViewById(R.id.plan_list_my_item_textuser);
	                holder.mPraiseImage = (ImageView) convertView.findViewById(R.id.ic_praised);
	                holder.prize = convertView.findViewById(R.id.prize);
	               
	                convertView.setTag(holder);
	            }
	            ViewHolder holder = (ViewHolder) convertView.getTag();
	            setupInfo(holder, position);
	            setupDestinations(holder, position);
	            setupManagement(holder, position);
	            setupDesc(holder, position);
	            return convertView;
	        }

	        /**
	         * Joins segments with " | ". For example, days 5, cost 3000, start 0 and a child flag
	         * give "5天 | 约￥3000元 | <start-date-undefined text> | 带小孩". A length of 100 days or
	         * more shows "99+天". The start segment is always present; cost, comfort, child and
	         * elderly segments appear only when set.
	         */
	        private void setupDesc(ViewHolder holder, int position) {
	            PlanList.PlanListItem item = (PlanList.PlanListItem) getItem(position);
	            String split = new String(" | ");
	            SpannableStringBuilder builder = new SpannableStringBuilder();
	            // 天数描述。
	            if (item.days >= 100) {
	                builder.append("99+天");
	            } else {
	                builder.append(item.days + "天");
	            }
	            // 花费描述。
	            if (item.plan_cost > 0) {
	                builder.append(split);
	                builder.append("约￥" + item.plan_cost + "元");
	            }
	            // 出发时间描述
	            String startTime;
	            if (item.start_time > 0) {
	                // start_time is in seconds, so it is multiplied by 1000 for Date.
	                Date date = new Date(item.start_time * 1000);
	                startTime = mDateFormat.format(date) + "出发";
	            } else {
	                startTime = ResUtils.getString(R.string.startdate_nodefined);
	            }
	            builder.append(split);
	            builder.append(startTime);
	            // 舒适度描述。
	            if (SafeUtils.safeStringEmpty(item.comfort_desc) == false) {
	                builder.append(split);
	                builder.append(item.comfort_desc);
	            }
	            // 是否带小孩。
	            if (item.is_taken_child == 1) {
	                builder.append(split);
	                builder.append("带小孩");
	            }
	            // 是否带老人。
	            if (item.is_taken_old == 1) {
	                builder.append(split);
	                builder.append("带老人");
	            }
	            holder.mDaysCount.setText(builder);
	        }

	        private void setupManagement(ViewHolder holder, int position) {
	            // Each click listener captures this row's item, so the buttons act on the plan
	            // shown. When not managing, the panel is only hidden and the old listeners stay.
	            final PlanList.PlanListItem item = (PlanList.PlanListItem) getItem(position);
	            if (mManage) {
	                holder.divider.setVisibility(View.VISIBLE);
	                holder.layout_manage.setVisibility(View.VISIBLE);
	                holder.btn_delete_plan.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        if (mFragment != null) {
	                            mFragment.deletePlan(item.pl_id);
	                        }
	                    }
	                });
	                holder.btn_modify_plan_name.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        if (mFragment != null) {
	                            mFragment.editTitle(item.pl_id,
	                                  !TextUtils.isEmpty(item.pl_name) ? item.pl_name : "");
	                        }
	                    }
	                });
	                holder.btn_set_plan_time.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        if (mFragment != null) {
	                            mFragment.setPlanStartTime(item.pl_id, item.start_time);
	                        }
	                    }
	                });

	            } else {
	                holder.divider.setVisibility(View.GONE);
	                holder.layout_manage.setVisibility(View.GONE);
	            }
	        }

	        private void setupInfo(ViewHolder holder, int position) {
	            PlanList.PlanListItem item = (PlanList.PlanListItem) getItem(position);
	            // Loads the cover at 60 by 60 dp. The prize badge shows when is_join_activity is
	            // "1", and the example label shows on every row when the list is an example list.
	            ImageUtils.displayImageExactDp(item.pic_url, holder.mImage, mImageOptions, 60, 60);
	            holder.mPlanTitle.setText(item.pl_name);
	            holder.prize.setVisibility("1".equals(item.is_join_activity) ? View.VISIBLE : View.GONE);
	            holder.mTextExample.setVisibility(mIsExample ? View.VISIBLE : View.GONE);
	            holder.mTextUser.setText("临时行程");
	            // 点赞过则显示点赞图标
	            if(item.is_praise == 1){
	            	holder.mPraiseImage.setVisibility(View.VISIBLE);
	            }else{
	            	holder.mPraiseImage.setVisibility(View.GONE);
	            }
	        }

	        private void setupDestinations(ViewHolder holder, int position) {
	            // Clears views left by a recycled row before adding the destinations, and hides
	            // the area when there are none.
	            holder.mDestinations.removeAllViews();
	            holder.mDestinations.setVisibility(View.VISIBLE);
	            PlanList.PlanListItem item = (PlanList.PlanListItem) getItem(position);
	            if (item.destinations != null && item.destinations.size() > 0) {
	                TextView textDest = getDestination(holder.mDestinations, item.destinations);
	                holder.mDestinations.addView(textDest);
	            } else {
	                holder.mDestinations.setVisibility(View.GONE);
	            }
	        }

	        /**
	         * Every city but the last is followed by " $$ ", and an ImageSpan covers the two
	         * dollar signs so they draw as an arrow. For [A, B] the text is "A $$ B": after
	         * appending "A $$ " the length is 5, so the span runs from 5-4+1=2 to 4, exactly the
	         * "$$".
	         */
	        private TextView getDestination(ViewGroup parent,
	                List<PlanDetail.CityInfo> destinations) {

	            TextView text = (TextView) mInflater.inflate(
	                    R.layout.plan_list_item_city, parent, false);
	            SpannableStringBuilder sb = new SpannableStringBuilder();
	            Context context = BaiduTravelApp.getInstance();
	            int count = destinations.size();
	            for (int index = 0; index < count; index++) {
	                PlanDetail.CityInfo entry = destinations.get(index);
	                if (index < count - 1) {
	                    sb.append(entry.sname + " $$ ");
	                    sb.setSpan(new ImageSpan(context, R.drawable.destination_arrow, ImageSpan.ALIGN_BASELINE),
	                            sb.length() - " $$ ".length() + 1, sb.length() - 1,
	                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	                } else {
	                    sb.append(entry.sname);
	                }
	            }
	            text.setText(sb);
	            return text;
	        }

	        /**
	         * Caches the child views found once per inflated row, so getView does not search the
	         * layout again.
	         */
	        class ViewHolder {
	            View divider;
	            TextView mPlanTitle;
	            TextView mDaysCount;
	            ImageView mImage;
	            LinearLayout mDestinations;
	            View prize;
	            View mTextExample;
	            TextView mTextUser;
	            TextView mComfortText;
	            View mChildArea;
	            View mOlderArea;
	            View mComfortArea;
	            View layout_manage;
	            View btn_delete_plan;
	            View btn_modify_plan_name;
	            View btn_set_plan_time;
	            ImageView mPraiseImage;
	            
	        }
	    }

}
