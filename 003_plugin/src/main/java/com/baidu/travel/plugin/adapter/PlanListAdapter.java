/*
 * Turns plan list items into reusable list rows, and also serves as a plan picker when built with
 * the picker flag. getView reuses each row's ViewHolder, then fills it in four passes: setupInfo,
 * setupDestinations, setupManagement and setupDesc. Two things decide what a row shows: the mode
 * flags set at construction and mManage, whose setter refreshes the list. The management buttons
 * only forward the plan id to the owning fragment. The mutators edit mData in place and match the
 * first item by pl_id.
 */
package com.baidu.travel.plugin.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanList;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.plugin.plan.fragment.PlanListMyFragment;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlanListAdapter extends BaseAdapter {

	/**
	 * When true, and the list is my own "my plans" tab, each row shows its delete, rename and
	 * set-time buttons; set through setManagement.
	 */
	private boolean mManage = false;
	private String mNickName;
	/**
	 * One flag for the whole adapter, not per item; the last non-null addPlanList call overwrites
	 * it, so mixing example and real plans marks every row the same way.
	 */
	private boolean mIsExample = false;
	private boolean mPlanPicker = false;
	private LayoutInflater mInflater;
	private SimpleDateFormat mDateFormat;
	private SimpleDateFormat mPickerPlanDateFormat;
	private Context mContext;
	/**
	 * Backing list in display order; getCount, getItem and the positional lookups all read it
	 * directly.
	 */
	private ArrayList<PlanList.PlanListItem> mData;
	private boolean bMyPlanTab = false;	// 标志是否“我出得行程”tab
	private String mUid = null;	// 行程列表所属用户的uid
	/**
	 * Computed once in the constructor, so a later login or logout does not change it for this
	 * adapter.
	 */
	private boolean bPlanBelongsToMe = false;	// 当前行程是否我的，如果是我的行程可以管理
	// 用于获得按钮点击切换显示
	private PlanListMyFragment mFragment;
	/**
	 * Shared image options: a missing URL, a failed load and the loading placeholder all show the
	 * default cover, and images are cached both in memory and on disc.
	 */
	private DisplayImageOptions mImageOptions
	= new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.img_default_cover)
	.showImageOnFail(R.drawable.img_default_cover)
	.showStubImage(R.drawable.img_default_cover)
	.imageScaleType(ImageScaleType.EXACTLY)
	.cacheOnDisc(true)
	.cacheInMemory(true)
	.build();


	

	/**
	 * 行程列表使用
	 * @param context
	 * @param fragment
	 * @param myPlanTab
	 * @param uid
	 */
	public PlanListAdapter(Context context, PlanListMyFragment fragment, boolean myPlanTab, String uid) {
		super();
		this.mContext = context;
		mFragment = fragment;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = new ArrayList<PlanList.PlanListItem>();

		mDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		mPickerPlanDateFormat = new SimpleDateFormat("M月");
		bMyPlanTab = myPlanTab;
		mUid = uid;
		// This must run after mUid is assigned, because isPlanBelongsToMe compares mUid against
		// the logged-in user's id.
		bPlanBelongsToMe = isPlanBelongsToMe(context); 
	}


	/**
	 * 行程选择器使用
	 * @param context
	 * @param fragment
	 * @param myPlanTab
	 * @param uid
	 * @param bPlanPicker
	 */
	public PlanListAdapter(Context context, PlanListMyFragment fragment, boolean myPlanTab, String uid, boolean bPlanPicker) {
		// The picker flag is set after the delegated constructor has finished, so bPlanBelongsToMe
		// is computed the same way in both constructors.
		this(context, fragment, myPlanTab, uid);
		mPlanPicker = bPlanPicker;
	}

	public void setManagement(boolean manage) {
		mManage = manage;
		// The refresh is needed because setupManagement reads mManage on every bind to show or
		// hide the manage area.
		notifyDataSetChanged();
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public boolean isExample() {
		return mIsExample;
	}

	/**
	 * Appends and does not refresh; the caller must call notifyDataSetChanged. A null list leaves
	 * both the data and the example flag unchanged.
	 */
	public void addPlanList(List<PlanList.PlanListItem> list, boolean isExample) {
		if (null != list) {
			mData.addAll(list);
			mIsExample = isExample;
		}
	}

	public void clear() {
		mData.clear();
	}

	/**
	 * Renames only the first item whose pl_id matches, and only if neither argument is empty; no
	 * refresh is triggered here.
	 */
	public void updatePlanName(String planId, String planName) {
		if (!TextUtils.isEmpty(planId) && !TextUtils.isEmpty(planName)) {
			if (mData != null && !mData.isEmpty()) {
				for (int i = 0; i < mData.size(); i++) {
					PlanList.PlanListItem detail = mData.get(i);
					if (detail != null && planId.equals(detail.pl_id)) {
						detail.pl_name = planName;
						return;
					}
				}
			}
		}
	}

	public void deletePlan(String planId) {
		if (!TextUtils.isEmpty(planId)) {
			if (mData != null && !mData.isEmpty()) {
				for (int i = 0; i < mData.size(); i++) {
					PlanList.PlanListItem detail = mData.get(i);
					if (detail != null && planId.equals(detail.pl_id)) {
						// Returning right after the removal keeps the loop from going on over a
						// list whose indices have shifted; only the first match is deleted.
						mData.remove(detail);
						return;
					}
				}
			}
		}
	}

	/**
	 * 更新出发时间
	 * @param planId
	 * @param newStartTime
	 * @return -1表时更新失败
	 */
	public long updateStartTime(String planId, long newStartTime) {
		if (TextUtils.isEmpty(planId) || newStartTime < 0) {
			return -1;
		}
		// The time is stored as given; setupDesc treats it as seconds since the epoch. Returning
		// the stored value tells the caller it succeeded, and -1 means no match or bad input.
		for (int i = 0; i < mData.size(); i++) {
			PlanList.PlanListItem detail = mData.get(i);
			if (detail != null && planId.equals(detail.pl_id)) {
				detail.start_time = newStartTime;
				return newStartTime;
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
		// Out-of-range positions give null rather than throwing.
		if (position >= 0
			&& position < mData.size()) {
			return mData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across deletions or reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			// The row is inflated with attachToRoot false so the ListView can attach it; all child
			// views are looked up once and cached in the tag.
			convertView = mInflater.inflate(R.layout.plan_list_item_new, parent, false);
			holder = new ViewHolder();
			// 设置底部间距区域和“管理”区域
			holder.divider = convertView.findViewById(com.baidu.travel.plugin.plan.lib.R.id.car_wheel_container);
			holder.layout_manage = convertView.findViewById(R.id.layout_manage);
			holder.btn_delete_plan = convertView.findViewById(R.id.btn_delete_plan);
			holder.btn_modify_plan_name = convertView.findViewById(R.id.btn_modify_plan_name);
			holder.btn_set_plan_time = convertView.findViewById(R.id.btn_set_plan_time);

			holder.mImage = (ImageView) convertView.findViewById(R.id.image);
			holder.mPlanTitle = (TextView) convertView.findViewById(R.id.plan_title);
			holder.mDaysCount = (TextView) convertView.findViewById(R.id.days_count);
			holder.mPlanTag = convertView.findViewById(R.id.plan_tag);
			holder.mTextExample = convertView.findViewById(R.id.text_example);
			holder.mDestinations = (LinearLayout) convertView.findViewById(R.id.destinations);
			holder.mTextUser = (TextView) convertView.findViewById(R.id.text_user);
			holder.mPraiseImage = (ImageView) convertView.findViewById(R.id.praise_tag);
			holder.prize=convertView.findViewById(R.id.prize);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The order matters only in that every pass overwrites what a recycled row showed before;
		// each pass sets visibility for both outcomes.
		setupInfo(holder, position);
		setupDestinations(holder, position);
		setupManagement(holder, position);
		setupDesc(holder,position);

		return convertView;
	}

	private void setupDesc(ViewHolder holder, int position) {
		PlanList.PlanListItem plan = (PlanList.PlanListItem) getItem(position);
		// The summary is built from parts joined by " | ". For example, 3 days, cost 500, no date,
		// no comfort text and a child gives "3天 | 约￥500元 | 带小孩".
		String separator =new String(" | ");
		SpannableStringBuilder sb = new SpannableStringBuilder();
		//天数
		if (plan.days >=100) {
			sb.append("99+天");
		} else {
			sb.append(plan.days + "天");
		}
		
		//价格
		if(plan.plan_cost>0){
			sb.append(separator);
			sb.append("约￥"+plan.plan_cost+"元");
		}
		//出发时间
		if (bMyPlanTab && !mPlanPicker) {
			String startText;
			if (plan.start_time > 0) {
				// start_time is in seconds, so it is widened to milliseconds for Date; a value of
				// 0 or less means no date has been set.
				Date startDate = new Date(plan.start_time * 1000L);
				startText = mDateFormat.format(startDate) + "出发";
			} else {
				startText = mContext.getString(com.baidu.travel.plugin.plan.lib.R.string.plan_select_search_destination);
			}
			sb.append(separator);
			sb.append(startText);
		} else if (plan.departure_month > 0) {
			String startText;
			startText = plan.departure_month + "月出发";
			sb.append(separator);
			sb.append(startText);
		}
		//舒适度
		if (!SafeUtils.safeStringEmpty(plan.comfort_desc)) {
			sb.append(separator);
			sb.append(plan.comfort_desc);
		}
	
		//是否带小儿
		if(plan.is_taken_child==1){
			sb.append(separator);
			sb.append("带小孩");
		}
		//是否带老人
		if(plan.is_taken_old==1){
			sb.append(separator);
			sb.append("带老人");
		}
		
		
		holder.mDaysCount.setText(sb);
	}

	private void setupManagement(ViewHolder holder, int position) {
		PlanList.PlanListItem plan = (PlanList.PlanListItem) getItem(position);
		// All three conditions must hold. The listeners capture this bind's plan, so they are
		// replaced on each bind, and a recycled row never acts on an old item.
		if (bMyPlanTab && bPlanBelongsToMe && mManage) {
			holder.divider.setVisibility(View.VISIBLE);
			holder.layout_manage.setVisibility(View.VISIBLE);
			holder.btn_delete_plan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mFragment) {
						mFragment.deletePlan(plan.pl_id);
					}
				}
			});
			holder.btn_modify_plan_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mFragment) {
						// A missing name is passed as an empty string, so the fragment always
						// receives a non-null title.
						mFragment.editTitle(plan.pl_id, !TextUtils.isEmpty(plan.pl_name)? plan.pl_name : "");
					}
				}
			});
			holder.btn_set_plan_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mFragment) {
						mFragment.setPlanStartTime(plan.pl_id, plan.start_time);
					}
				}
			});
		} else {
			holder.divider.setVisibility(View.GONE);
			holder.layout_manage.setVisibility(View.GONE);
		}

	}
	
	private boolean isPlanBelongsToMe(Context context) {
		boolean bRet = false;
		String uid = "";
		uid = UserCenterManager.getUserId(context);
		// An empty mUid never matches, so a list with no owner uid is never treated as mine.
		if (!SafeUtils.safeStringEmpty(mUid) && mUid.equals(uid)) {
			bRet = true;
		}
		return bRet;
	}

	private void setupInfo(ViewHolder holder, int position) {
		PlanList.PlanListItem plan = (PlanList.PlanListItem) getItem(position);
		ImageUtils.displayImageExactDp(plan.pic_url, holder.mImage, mImageOptions, 60, 60);
		holder.mPlanTitle.setText(plan.pl_name);
		
		// is_join_activity is a string flag, and only the exact value "1" shows the prize marker.
		holder.prize.setVisibility("1".equals(plan.is_join_activity)?View.VISIBLE:View.GONE);

		// On my tab the tag shows only for plans that have a counselor with a uid; other lists
		// outside the picker always show it, and the picker hides it.
		if (bMyPlanTab) {
			holder.mPlanTag.setVisibility(View.INVISIBLE);
			if (null != plan.counselor && null != plan.counselor.uid) {
				holder.mPlanTag.setVisibility(View.VISIBLE);
			}
		} else if (!mPlanPicker) {
			holder.mPlanTag.setVisibility(View.VISIBLE);
		} else {	// 行程选择器使用用户出的行程，不显示定制标签
			holder.mPlanTag.setVisibility(View.GONE);
		}
		if (mIsExample) {
			holder.mTextExample.setVisibility(View.VISIBLE);
			// Example lists override the tag choice above, hiding it but keeping its space.
			holder.mPlanTag.setVisibility(View.INVISIBLE);
		} else {
			holder.mTextExample.setVisibility(View.GONE);
		}

		if (bMyPlanTab) {
			if (null != plan.counselor) {
				if (bPlanBelongsToMe) {
					holder.mTextUser.setText(plan.counselor.nickname + " 为我定制");
				} else {
					// mNickName must have been set through setNickName before binding, otherwise
					// the text contains "null".
					holder.mTextUser.setText(plan.counselor.nickname + " 为 " + mNickName + " 定制");
				}
			} else {
				holder.mTextUser.setText(mNickName + " 出品");
			}
		} else if (!mPlanPicker) {
			// With no forwhom the text is not reset, so a recycled row keeps whatever user text it
			// showed before.
			if (null != plan.forwhom) {
				holder.mTextUser.setText("为 " + plan.forwhom.nickname + " 定制");
			}
		} else {	// 行程选择器显示出品人
			holder.mTextUser.setText((null != plan.counselor ? plan.counselor.nickname : mNickName) + " 出品");
		}

		if (plan.is_praise == 1) {
			holder.mPraiseImage.setVisibility(View.VISIBLE);
		} else {
			holder.mPraiseImage.setVisibility(View.GONE);
		}

	}



	private void setupDestinations(ViewHolder holder, int position) {
		// Clearing first stops recycled rows from collecting destination views; an empty or null
		// list hides the whole area.
		holder.mDestinations.removeAllViews();
		holder.mDestinations.setVisibility(View.VISIBLE);
		PlanList.PlanListItem plan = (PlanList.PlanListItem) getItem(position);
		if (plan.destinations != null && plan.destinations.size() > 0) {
			TextView destination = getDestination(holder.mDestinations, plan.destinations);
			holder.mDestinations.addView(destination);
		} else {
			holder.mDestinations.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one text view listing the cities in order, with an arrow image between neighbours and
	 * none after the last.
	 */
	private TextView getDestination(ViewGroup parent, List<PlanDetail.CityInfo> data) {
		TextView destination = (TextView) mInflater.inflate(R.layout.plan_list_destination, parent, false);
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

		int count = data.size();
		for (int i=0; i<count; i++) {
			PlanDetail.CityInfo item = data.get(i);
			// 目的地之间的 "$$" 替换为右箭头图片
			if (i < count - 1) {
				stringBuilder.append(item.sname + " $$ ");
				ImageSpan rightArrow = new ImageSpan(mContext, R.drawable.plan_list_right_arrow, ImageSpan.ALIGN_BASELINE);
				// The span covers only the two "$$" characters. For example, after "A $$ " the
				// length is 5, so the span runs over [5-4+1, 5-1) = [2, 4), and the spaces around
				// the arrow stay as text.
				stringBuilder.setSpan(rightArrow, stringBuilder.length()-" $$ ".length()+1, stringBuilder.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				stringBuilder.append(item.sname);
			}
		}
		destination.setText(stringBuilder);
		return destination;
	}



	/**
	 * Caches a row's child views so that recycled rows skip findViewById; getView stores one in
	 * each row's tag.
	 */
	public static class ViewHolder {
		View divider;
		View layout_manage;
		View btn_delete_plan;
		View btn_modify_plan_name;
		View btn_set_plan_time;

		ImageView mImage;
		TextView  mPlanTitle, mDaysCount, mTextUser;
		View mPlanTag, mTextExample;
		View prize;
		LinearLayout mDestinations;
		ImageView    mPraiseImage;

		View mChildArea, mOlderArea, mComfortArea;
		TextView mComfortText;

	}
}
