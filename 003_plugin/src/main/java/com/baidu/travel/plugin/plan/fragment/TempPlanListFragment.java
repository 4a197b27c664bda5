/*
 * Shows the list of temporary (not yet synced) travel plans for the current user and lets them
 * manage those plans. refreshData asks PlanDataHelper for the list, and onGetDataSucceed replaces
 * the adapter's rows and sets the create and sync buttons from login state and row count. Deletes,
 * renames, date changes and new plans are announced through PlanManager, and
 * mPlanDataChangedListener patches or reloads the rows. Logging in, or pressing sync, sends the
 * plans through PlanTempSyncData; on success the fragment opens the regular plan list and finishes
 * its activity. In management mode each row shows delete, rename and set-date buttons that call
 * back into this fragment.
 */
package com.baidu.travel.plugin.plan.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.PlanManager;
import com.baidu.travel.manager.PlanManager.OnPlanDataChangedListener;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanList;
import com.baidu.travel.model.PlanList.PlanListItem;
import com.baidu.travel.plugin.plan.DialogUtils;
import com.baidu.travel.plugin.plan.PlanCreateActivity;
import com.baidu.travel.plugin.plan.PlanDataHelper;
import com.baidu.travel.plugin.plan.PlanDataHelper.PlanDataChangedListener;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.plugin.plan.activity.PlanListActivity;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.plugin.plan.common.NetworkUtils;
import com.baidu.travel.plugin.plan.data.PlanDeleteData;
import com.baidu.travel.plugin.plan.data.PlanTempListData;
import com.baidu.travel.plugin.plan.data.PlanTempSyncData;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.PlanEditTitleActivity;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click, row-click, date-picker and reload listener, so onClick and onDateSet
 * serve several sources and tell them apart by view id or by mPlanIdForSetDate.
 */
public class TempPlanListFragment extends Fragment implements OnItemClickListener, OnClickListener,
											DatePickerDialog.OnDateSetListener, ReLoadListener {
	private ListView mListView;
	private PlanDataHelper mPlanDataHelper;
	private PlanListAdapter mAdapter;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private PlanTempSyncData mSyncData;
	private View mBtnSync;
	
	private View mBtnCreatePlan;
	
    private final static int DEFAULT_RN = 15;
    
    /**
     * Fragment-side management flag; checkManagement pushes it to the adapter and clears it when
     * there is nothing to manage.
     */
    private boolean mManagement = false;
    
    private static final int REQUEST_CODE_EDIT_TITLE = 1000;
    
    private PlanDeleteData mPlanDeleteData;
    
    private boolean mBackFromDetails = false;
    
	/**
	 * Receives plan changes announced through PlanManager, including those this fragment sends
	 * itself after a delete, date change or sync, and keeps the rows in step with them.
	 */
	private PlanManager.OnPlanDataChangedListener mPlanDataChangedListener = new OnPlanDataChangedListener() {

		@Override
		public void onCreatePlan(String plm_id) {
			refreshData();
		}
		
		@Override
		public void onDeletePlan(String plm_id) {
			// Removes the row at once so it vanishes before the reload answers, then reloads and
			// re-checks whether the management button should still show, since the list may now be
			// empty.
			if (mAdapter != null) {
				mAdapter.deletePlan(plm_id);
				mAdapter.notifyDataSetChanged();
				refreshData();
			}			
			checkManagement();
		}
		
		
		@Override
		public void onModifyPlanStartTime(String plm_id, long new_time) {
			if (mAdapter != null) {
				mAdapter.updateStartTime(plm_id, new_time);
				mAdapter.notifyDataSetChanged();
			}
		}

		
		@Override
		public void onModifyPlanTitle(String plm_id, String title) {
			if (mAdapter != null) {
				mAdapter.updatePlanName(plm_id, title);
				mAdapter.notifyDataSetChanged();
			}			
		}
		
		@Override
		public void onAdjustPlan(String plm_id) {			
			refreshData();
		}
		
	};

	/**
	 * Result of the temp-plan sync. On success it opens the regular plan list, tells PlanManager
	 * that the first row's plan changed, which also triggers this fragment's onAdjustPlan reload,
	 * and finishes the host activity. On failure it only shows a toast, and the rows stay.
	 */
	LvyouData.DataChangedListener tempPlanSyncListner = new DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask id, int status, int result) {
			showLoading(false, R.string.dlg_loading);
			if (status == LvyouData.DATA_SUCCESS) {
				showDataEmptyView();
				
				PlanListActivity.startPlanListActivity(getActivity(), 1, UserCenterManager.getUserId(getActivity()));
				
				if (mAdapter != null && mAdapter.getCount() > 0) {
					PlanListItem front = (PlanListItem)mAdapter.getItem(0);
					PlanManager.getInstance().notifyAdjustPlan(front.pl_id);
				}
				
				getActivity().finish();
				
			} else {
				DialogUtils.showToast(getActivity(), R.string.temp_plan_sync_fail);
			}
		}
	};
	
	/**
	 * Starts a sync as soon as the user logs in, so logging in through the warning link moves the
	 * temporary plans without a second tap. Any user-info event that arrives without a network
	 * shows a toast instead.
	 */
	private IUserInfoChangedListener mUserChangedListener = new IUserInfoChangedListener() {
		
		@Override
		public void onUserInfoChanged(int action, Bundle extra) {
			if(!HttpUtils.isNetworkConnected()) {
				DialogUtils.showToast(getActivity(), R.string.scene_network_failure);
			} else if(action == UserCenterManager.EVENT_LOGIN) {
				mFriendlyTipsLayout.showLoading(true, true, getString(R.string.temp_plan_sync));
				mSyncData.requestData();
			}			
		}
	};
	
	 /**
     * 实现数据请求的监听接口，当网络数据下载完毕时，会调用该函数
     */
    private DataChangedListener mPlanDeleteListener = new DataChangedListener() {

        // Only DATA_SUCCESS and DATA_NET_ERROR give feedback; other statuses just hide the loading
        // view. The row is not removed here: notifyDeletePlan reaches
        // mPlanDataChangedListener.onDeletePlan, which removes it.
        @Override
        public void DataStatusChanged(RequestTask id, int status, int result) {
            showLoading(false, R.string.dlg_loading);
            switch (status) {
            case LvyouData.DATA_SUCCESS:
            	DialogUtils.showToast(getActivity(), "删除成功");
            	if (mPlanDeleteData != null) {
            		String plan_id = mPlanDeleteData.getPlanId();
            		PlanManager.getInstance().notifyDeletePlan(plan_id);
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
     * Id of the plan whose date picker is open, because the DatePickerDialog callback carries only
     * the chosen date.
     */
    private String mPlanIdForSetDate = "";
    
    /**
     * Start time in seconds from before the optimistic update in onDateSet, used to roll the row
     * back if the server rejects the new date.
     */
    private long mLastStartTime = -1;

	/**
	 * Holds the plan rows in mData and builds each row from plan_list_item_new. It also tracks
	 * whether the rows are example plans and whether the management buttons show.
	 */
	class PlanListAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView mImage;
			TextView mPlanTitle;
			TextView mDaysCount;
			View mComfortArea;
			View mChildArea;
			View mOlderArea;
			TextView mComfortText;
			View mTextExample;
			LinearLayout mDestinations;
			// 创建者
			TextView mTextUser;
			ImageView mPraiseImage;
			View divider;
			View layout_manage;
			View btn_delete_plan;
			View prize;
			View btn_modify_plan_name;
			View btn_set_plan_time;
		}

		private ArrayList<PlanListItem> mData;

		private LayoutInflater mInflater;
		private DisplayImageOptions mImageOptions;
		private SimpleDateFormat mDateFormat;
		private TempPlanListFragment mFragment;
		
		private boolean mManage = false;

		private boolean mIsExample = false;

		private SimpleDateFormat mPickerPlanDateFormat;

		public PlanListAdapter(Context context, TempPlanListFragment fragment) {
			mFragment = fragment;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mData = new ArrayList<PlanListItem>();
			mImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_default_cover)
					.showImageOnFail(R.drawable.img_default_cover).showStubImage(R.drawable.img_default_cover)
					.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
			// Start times are stored in seconds and formatted as year.month.day for the
			// description line.
			mDateFormat = new SimpleDateFormat("yyyy.MM.dd");
			mPickerPlanDateFormat = new SimpleDateFormat("M月");
		}

		public void setManagement(boolean manage) {
			mManage = manage;
			notifyDataSetChanged();
		}
		
		public boolean isExample() {
			return mIsExample;
		}

		/**
		 * Appends to the existing rows, so callers that want a replacement call clear first. A
		 * null list changes neither the rows nor the example flag.
		 */
		public void addPlanList(List<PlanListItem> list, boolean isExample) {
			if (list != null) {
				mData.addAll(list);
				mIsExample = isExample;
			}
		}

		public void clear() {
			mData.clear();
		}
		
		public void updatePlanName(String plm_id, String title) {
			if (TextUtils.isEmpty(plm_id) || TextUtils.isEmpty(title) || mData == null || mData.isEmpty()) {
				return ;
			}
			
			for (int i = 0; i < mData.size(); ++i) {
				PlanListItem detail = mData.get(i);
				if (detail != null && plm_id.equals(detail.pl_id)) {
					detail.pl_name = title;
					break;
				}
			}
		}
		
		/**
		 * Removes only the first row whose pl_id matches; empty ids and an empty list return
		 * without change.
		 */
		public void deletePlan(String plm_id) {
			if (TextUtils.isEmpty(plm_id) || mData == null || mData.isEmpty()) {
				return ;
			}
			
			for (int i = 0; i < mData.size(); ++i) {
				PlanListItem detail = mData.get(i);
				if (detail != null && plm_id.equals(detail.pl_id)) {
					mData.remove(detail);
					break;
				}
			}
		}
		
		/**
		 * Returns the stored time, or -1 when the id is empty, the time is negative or no row
		 * matches. A negative time never overwrites a row.
		 */
		public long updateStartTime(String plm_id, long new_time) {
			if (TextUtils.isEmpty(plm_id) || new_time < 0) {
				return -1;
			}
			
			for (int i = 0; i < mData.size(); ++i) {
				PlanListItem detail = mData.get(i);
				if (detail != null && plm_id.equals(detail.pl_id)) {
					detail.start_time = new_time;
					return new_time;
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
			// Out-of-range positions return null instead of throwing, which onItemClick relies on
			// for rows that map to no plan.
			if (position < 0 || position >= mData.size()) {
				return null;
			}
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so onItemClick can pass the id straight back into getItem.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Inflates and caches the child views only for a new row. Recycled rows reuse the
			// ViewHolder in the tag, and the four setup calls below rebind every field.
			if (view == null) {
				view = mInflater.inflate(R.layout.plan_list_item_new, parent, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.divider = view.findViewById(R.id.divider);
				viewHolder.layout_manage = view.findViewById(R.id.layout_manage);
				viewHolder.btn_delete_plan = view.findViewById(R.id.btn_delete_plan);
				viewHolder.btn_modify_plan_name = view.findViewById(R.id.btn_modify_plan_name);
				viewHolder.btn_set_plan_time = view.findViewById(R.id.btn_set_plan_time);
				viewHolder.mImage = (ImageView) view.findViewById(R.id.image);
				viewHolder.mPlanTitle = (TextView) view.findViewById(R.id.plan_title);
				viewHolder.mDaysCount = (TextView) view.findViewById(R.id.days_count);
				viewHolder.mTextExample = view.findViewById(R.id.text_example);
				viewHolder.mDestinations = (LinearLayout) view.findViewById(R.id.destinations);
				viewHolder.mTextUser = (TextView) view.findViewById(R.id.text_user);
				viewHolder.mPraiseImage = (ImageView) view.findViewById(R.id.praise_tag);
				viewHolder.prize = view.findViewById(R.id.prize);
				view.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			setupInfo(viewHolder, position);
			setupDestinations(viewHolder, position);
			setupManagement(viewHolder, position);
			setupDesc(viewHolder, position);
			return view;
		}
		
		/**
		 * Builds a " | "-separated line from days, cost, start date, comfort note and the child
		 * and elder flags. For example, 5 days, cost 300 and no start time give "5天 | 约￥300元 | "
		 * followed by the no-start-date string. 120 days shows as "99+天".
		 */
		private void setupDesc(ViewHolder viewHolder, int position) {
			final PlanListItem plan = (PlanListItem) getItem(position);
			CharSequence startText;
			String ss = new String(" | ");
			SpannableStringBuilder sb = new SpannableStringBuilder();

			if (plan.days >= 100) {
				sb.append("99+天");
			} else {
				sb.append(plan.days + "天");
			}
			// 如果有费用信息则显示
			if (plan.plan_cost > 0) {
				sb.append(ss);
				sb.append("约￥" + plan.plan_cost + "元");
			}

			if (plan.start_time > 0) {
				// start_time is in seconds while Date expects milliseconds, hence the factor of
				// 1000.
				Date startTime = new Date(plan.start_time * 1000);
				startText = mDateFormat.format(startTime) + "出发";
			} else {
				startText = getActivity().getString(R.string.plan_no_start_date);
			}
			sb.append(ss);
			sb.append(startText);

			if (!SafeUtils.safeStringEmpty(plan.comfort_desc)) {
				sb.append(ss);
				sb.append(plan.comfort_desc);
			}

			if (plan.is_taken_child == 1) {
				sb.append(ss);
				sb.append("带小孩");
			}

			if (plan.is_taken_old == 1) {
				sb.append(ss);
				sb.append("带老人");
			}

			viewHolder.mDaysCount.setText(sb);
		}
		
		/**
		 * Listeners are set on every bind because rows are recycled, so each closure must capture
		 * the plan now shown at this position.
		 */
		private void setupManagement(ViewHolder viewHolder, int position) {
			final PlanListItem plan = (PlanListItem)getItem(position);
			if (mManage) {
				viewHolder.divider.setVisibility(View.VISIBLE);
				viewHolder.layout_manage.setVisibility(View.VISIBLE);
				viewHolder.btn_delete_plan.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mFragment != null) {
							mFragment.deletePlan(plan.pl_id);
						}
					}
				});
				
				viewHolder.btn_modify_plan_name.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mFragment != null) {
							// A null or empty name is passed as "" so the edit screen always
							// receives a string.
							mFragment.editTitle(plan.pl_id, !TextUtils.isEmpty(plan.pl_name) ? plan.pl_name : "");
						}
					}
				});
				
				viewHolder.btn_set_plan_time.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mFragment != null) {
							mFragment.setPlanStartTime(plan.pl_id, plan.start_time);
						}
					}
				});
			} else {
				viewHolder.divider.setVisibility(View.GONE);
				viewHolder.layout_manage.setVisibility(View.GONE);
			}
		}
			
		private void setupInfo(ViewHolder viewHolder, int position) {
			PlanListItem plan = (PlanListItem) getItem(position);
			ImageUtils.displayImageExactDp(plan.pic_url, viewHolder.mImage, mImageOptions, 60, 60);
			viewHolder.mPlanTitle.setText(plan.pl_name);
			viewHolder.prize.setVisibility("1".equals(plan.is_join_activity) ? View.VISIBLE : View.GONE);
			viewHolder.mTextExample.setVisibility(mIsExample ? View.VISIBLE : View.GONE);
			viewHolder.mTextUser.setText("临时行程");
			if (plan.is_praise == 1) {
				viewHolder.mPraiseImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mPraiseImage.setVisibility(View.GONE);
			}
		}

		private void setupDestinations(ViewHolder viewHolder, int position) {
			// A recycled row still holds the previous row's destination view, so it is cleared
			// before a new one is added.
			viewHolder.mDestinations.removeAllViews();
			viewHolder.mDestinations.setVisibility(View.VISIBLE);
			PlanListItem plan = (PlanListItem) getItem(position);
			if (plan.destinations != null && plan.destinations.size() > 0) {
				TextView destination = getDestination(viewHolder.mDestinations, plan.destinations);
				viewHolder.mDestinations.addView(destination);
			} else {
				viewHolder.mDestinations.setVisibility(View.GONE);
			}
		}

		/**
		 * Joins city names with " $$ " and puts an ImageSpan with the right-arrow drawable over
		 * the two dollar signs, leaving the spaces on either side. Cities A and B give "A $$ B",
		 * shown as A, arrow, B. The last city gets no separator.
		 */
		private TextView getDestination(ViewGroup parent, List<PlanDetail.CityInfo> data) {
			TextView destination = (TextView) mInflater.inflate(R.layout.plan_list_destination, parent, false);
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
			Context context = getActivity();
			int count = data.size();
			for (int i = 0; i < count; ++i) {
				PlanDetail.CityInfo item = (PlanDetail.CityInfo) data.get(i);
				if (i < count - 1) {
					stringBuilder.append(item.sname + " $$ ");
					ImageSpan rightArrow = new ImageSpan(context, R.drawable.plan_list_right_arrow, ImageSpan.ALIGN_BASELINE);
					// With the builder ending in " $$ ", the start index length - 4 + 1 points at
					// the first '$' and the end index length - 1 at the trailing space, so the
					// span covers exactly "$$".
					stringBuilder.setSpan(rightArrow, stringBuilder.length() - " $$ ".length() + 1, stringBuilder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					stringBuilder.append(item.sname);
				}
			}
			destination.setText(stringBuilder);
			return destination;
		}
	}
	
	/**
	 * A non-empty answer replaces all rows. An empty answer shows the empty view only if no rows
	 * are already shown, so earlier rows stay.
	 */
	private void onGetDataSucceed(PlanList list) {
		if (list != null && list.plan_list != null && list.plan_list.size() > 0) {
			if (mAdapter != null) {
				mAdapter.clear();
				mAdapter.addPlanList(list.plan_list, list.isExample());
				mAdapter.notifyDataSetChanged();
			}
		} else {
			if (mAdapter != null && mAdapter.getCount() <= 0) {
				showDataEmptyView();
			}
		}
		//如果已经登陆，那么则无需显示创建行程按钮，否则按行程数量判断是否显示
		if(mBtnCreatePlan != null) {
			if (UserCenterManager.getInstance(getActivity()).isLogin()) {
				mBtnCreatePlan.setVisibility(View.GONE);
			} else {
				// Logged out, the create button hides once 3 or more plans exist.
				mBtnCreatePlan.setVisibility((mAdapter != null && mAdapter.getCount() >= 3) ? View.GONE : View.VISIBLE);
			}			
		}
		
		if (mBtnSync != null) {
			if (UserCenterManager.getInstance(getActivity()).isLogin()) {
				// The sync button shows only for a logged-in user with at least one row to sync.
				mBtnSync.setVisibility((mAdapter == null || mAdapter.getCount() <= 0) ? View.GONE : View.VISIBLE);
			} else {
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
		mAdapter = new PlanListAdapter(getActivity(), this);
		PerformanceTest.start("temp_Plan_list");
		UserCenterManager.getInstance(getActivity()).addUserChangedListener(mUserChangedListener);
	}
	
	@Override
	public void onDestroy() {
		// Cancels pending list and start-time requests before unregistering, so their callbacks do
		// not arrive after the fragment is destroyed.
		mPlanDataHelper.cancelAllData();
		PlanManager.getInstance().unregistPlanDataChangedListener(mPlanDataChangedListener);
		mSyncData.unregisterDataChangedListener(tempPlanSyncListner);
		UserCenterManager.getInstance(getActivity()).removeUserChangedListener(mUserChangedListener);
		super.onDestroy();
	}

	/**
	 * The management button belongs to the host activity's layout, so it is looked up through the
	 * activity. It shows only for real, non-example rows; otherwise the flag is reset so rows
	 * leave management mode.
	 */
	public void checkManagement() {
		Activity context = getActivity();
		if (context != null) {
			Button btn_management = (Button)context.findViewById(R.id.btn_management);
			if (btn_management != null) {
				if (mAdapter != null && mAdapter.getCount() > 0 && !mAdapter.isExample()) {
					btn_management.setVisibility(View.VISIBLE);
					btn_management.setOnClickListener(this);
					mAdapter.setManagement(mManagement);
					btn_management.setText(mManagement ? "完成" : "管理");
				} else {
					mManagement = false;
					btn_management.setVisibility(View.GONE);
					if (mAdapter != null) {
						mAdapter.setManagement(mManagement);
					}
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.plan_list_temp_fragment, container, false);
	}

	/**
	 * The adapter outlives the view, so it is detached from the list, and view references are
	 * dropped until onViewCreated sets them again.
	 */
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
		//如果已经登陆则不显示登陆提示
		View header = getView().findViewById(R.id.example_header);
		if (header != null) {
			header.setVisibility(UserCenterManager.getInstance(getActivity()).isLogin() ? View.GONE : View.VISIBLE);
		}
		StatisticsV5Helper.onEvent("V5_1_plan_list", "行程计划列表页展现量");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
		mFriendlyTipsLayout.setReloadListener(this);
		mListView = (ListView) view.findViewById(R.id.plan_list);
		// The footer is added before setAdapter because older Android versions only accept footer
		// views before an adapter is set.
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
	 * Builds the notes footer in code: a padded vertical container on the shading color holding a
	 * grey title and a grey body with 1.5 line spacing.
	 */
	private void createNotesFooter(Context context) {
		if (context != null) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			LinearLayout container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			container.setLayoutParams(layoutParams);
			container.setPadding(20, 20, 20, 20);
			container.setBackgroundColor(getResources().getColor(R.color.bg_shading));
			
			TextView titleTextView = new TextView(context);
			titleTextView.setTextSize(14);
			titleTextView.setText(R.string.temp_plan_note_title);
			titleTextView.setTextColor(Color.parseColor("#999999"));
			container.addView(titleTextView);
			
			TextView contentTextView = new TextView(context);
			contentTextView.setTextSize(12);
			contentTextView.setTextColor(Color.parseColor("#999999"));
			contentTextView.setText(R.string.temp_plan_note_content);
			contentTextView.setLineSpacing(0, 1.5f);
			container.addView(contentTextView);
			
			mListView.addFooterView(container);
		}
	}
	
	/**
	 * Builds the logged-out warning as plain text, then a clickable login link, then a closing
	 * phrase. LinkMovementMethod is needed for the ClickableSpan to receive taps, and the
	 * transparent highlight hides the press background.
	 */
	private void createClickTextView() {
		TextView textView = (TextView) getView().findViewById(R.id.warning);
		String text = "立即登录";
		String whole = "未登录状态，最多保留3个临时行程，系统升级等操作可能导致行程丢失，建议";
		textView.setText(whole);
		SpannableString spStr = new SpannableString(text);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#18aaf2"));
				ds.setUnderlineText(true);
			}
			
			@Override
			public void onClick(View widget) {
				UserCenterManager.getInstance(getActivity()).gotoLoginPage(getActivity()); 
				StatisticsHelper.onEvent("temporary_plan", "临时行程登录点击");
			}
		};
		spStr.setSpan(clickableSpan, 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setHighlightColor(Color.TRANSPARENT);
		textView.append(spStr);
		textView.append("永久保存行程");
		textView.setMovementMethod(LinkMovementMethod.getInstance()); 
	}

	/**
	 * Passes whether the list already has rows as the layout's second argument, so the loading
	 * state can differ when content is on screen.
	 */
	private void showLoading(boolean show, int msgId) {
		if (mFriendlyTipsLayout != null) {
			mFriendlyTipsLayout.showLoading(show, mAdapter != null && mAdapter.getCount() > 0, getString(msgId));
		}
	}
	
	private void showDataEmptyView() {
		if (mFriendlyTipsLayout != null) {
			mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
			mFriendlyTipsLayout.setText("暂无内容");
		}
	}
	
	private void showFailedView() {
		if (mFriendlyTipsLayout != null) {
			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			} else {
				mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED, true);
			}
		}
	}
	
	/**
	 * The loading view is shown after the request is issued, and each callback with data hides it
	 * again. A failure shows the failed view only when no rows are shown, so earlier rows stay
	 * visible.
	 */
	private void refreshData() {
    	mPlanDataHelper.requestTempPlanList(UserCenterManager.getUserId(getActivity()), new PlanDataChangedListener() {

			@Override
			public void onPlanDataChanged(LvyouData data, RequestTask id, int status, int result) {
				if (data != null) {
					showLoading(false, R.string.dlg_loading);

					if (status == LvyouData.DATA_SUCCESS) {
						PlanTempListData planListData = (PlanTempListData) data;
						PlanList list = planListData.planList;
						onGetDataSucceed(list);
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
		showLoading(true, R.string.dlg_loading);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the row id, which getItemId makes equal to the position. A footer row gets an id
		// that getItem rejects with null, so nothing opens.
		PlanListItem plan = (PlanListItem)mAdapter.getItem((int)id);
		StatisticsHelper.onEvent("plan_detail", "【NA行程详情】从我的行程打开");		
		if (plan != null) {
			PlanDetailActivity.startPlanDetailActivity(getActivity(), plan.pl_id, UserCenterManager.getUserId(getActivity()));
			StatisticsHelper.onEvent("temporary_plan", "临时行程点击查看行程详情");
		}
	}
	
	@Override
	public void reLoad() {
		if (mFriendlyTipsLayout != null) {
	        if (!NetworkUtils.isNetworkConnected(getActivity(), true)) {
	            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
	        } else {
	        	refreshData();
	        }
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sync) {
			if (!HttpUtils.isNetworkConnected()) {
				DialogUtils.showToast(getActivity(), R.string.scene_network_failure);
			} else {
				mFriendlyTipsLayout.showLoading(true, true, getString(R.string.temp_plan_sync));
				mSyncData.requestData();
			}
		} else if (v.getId() == R.id.btn_back) {
			getActivity().finish();
		} else if (v.getId() == R.id.btn_management) {
			// Toggles management mode, and checkManagement applies the new state to the button
			// label and the rows.
			mManagement = mManagement ? false : true;
			checkManagement();
		} else if (v.getId() == R.id.btn_create_plan) {
			PlanCreateActivity.start(getActivity(), null, null);
		}
	}
	
	/**
	 * Needs a network, because the rename is sent from the edit screen.
	 */
	public void editTitle(String plm_id, String plm_name) {
		if (!NetworkUtils.isNetworkConnected(getActivity(), true)) {
            return ;
        }
        PlanEditTitleActivity.startForResult(this, plm_id, plm_name, true, REQUEST_CODE_EDIT_TITLE); 
	}
	
	/**
	 * The network is checked again on confirm because it may drop while the dialog is open. A
	 * pending delete is unregistered and cancelled first, so only the newest request reports to
	 * mPlanDeleteListener and getPlanId returns the newest id.
	 */
	public void deletePlan(final String plm_id) {
		if (!NetworkUtils.isNetworkConnected(getActivity(), true))
            return;
		DialogUtils.getQueryDialog(getActivity(), "您确定要删除此行程么？",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					    if (!NetworkUtils.isNetworkConnected(getActivity(), true))
					        return;
						if (mPlanDeleteData != null) {
							mPlanDeleteData.unregisterDataChangedListener(mPlanDeleteListener);
							mPlanDeleteData.cancelCurrentTask();
							mPlanDeleteData = null;
						}
						mPlanDeleteData = new PlanDeleteData(getActivity(), plm_id, true);
						mPlanDeleteData.registerDataChangedListener(mPlanDeleteListener);
						mPlanDeleteData.postRequest();
						showLoading(true, R.string.dlg_loading);				
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
							
					}
				}).show();
	}
	
	/**
	 * Opens a date picker at the plan's start date. The stored time is in seconds, so 0 or a
	 * negative value falls back to the current time. The plan id is kept in mPlanIdForSetDate for
	 * onDateSet.
	 */
	public void setPlanStartTime(String plm_id, long start_time) {
		if (!NetworkUtils.isNetworkConnected(getActivity(), true)) {
            return ;
        }
		
		long time = start_time*1000;
		if (time <= 0) {
			time = TimeUtils.getNowTime();
		}
        
        mPlanIdForSetDate = plm_id;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)); 

		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (!NetworkUtils.isNetworkConnected(getActivity(), true)) {
            return ;
        }
		Calendar c = Calendar.getInstance();
		c.set(year, monthOfYear, dayOfMonth);
        final long time = c.getTimeInMillis()/1000;
              
        if (mAdapter != null) {
        	// The row is updated before the server answers, so the new date shows at once.
        	// mLastStartTime keeps the old start time, -1 when the id is empty or not in the list.
        	mLastStartTime = -1;
        	for (int i = 0; i < mAdapter.getCount(); i++) {
        		PlanListItem item = (PlanListItem) mAdapter.getItem(i);
        		if (item != null && item.pl_id != null && item.pl_id.equals(mPlanIdForSetDate)) {
        			mLastStartTime = item.start_time;
        		}
        	}
        	mAdapter.updateStartTime(mPlanIdForSetDate, time);
        	mAdapter.notifyDataSetChanged();
        }
          
        // The callback reads mPlanIdForSetDate when the answer arrives. On success PlanManager
        // spreads the change, which updates this row again with the same value.
        mPlanDataHelper.updatePlanStartTime(mPlanIdForSetDate, true, time, new PlanDataChangedListener() {

			@Override
			public void onPlanDataChanged(LvyouData data, RequestTask id, int status, int result) {
				if (data != null && mAdapter != null) {
	            	if (status == LvyouData.DATA_SUCCESS) {
	            		PlanManager.getInstance().notifyModifyPlanStartTime(mPlanIdForSetDate, time);
	            	} else {
	            		DialogUtils.showToast(getActivity(), "修改出发时间失败，请重试");
	            		// Restores the old start time. When mLastStartTime is -1, updateStartTime
	            		// rejects the negative value and the row keeps the new date.
	            		mAdapter.updateStartTime(mPlanIdForSetDate, mLastStartTime);
	            		mAdapter.notifyDataSetChanged();
	            		
	            		mLastStartTime = -1;
	            	}
				}
			}
		});		
	}
}
