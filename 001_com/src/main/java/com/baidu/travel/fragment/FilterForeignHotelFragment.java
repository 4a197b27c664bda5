/*
 * Shows a filter panel of tag groups in an expandable list, where tapping a child option toggles
 * its selected flag and only one group stays open at a time. The groups arrive as a Serializable
 * argument from newInstance and are read in onCreate. The adapter reads the fragment's mSortVoList
 * directly, so flags changed by onChildClick or the clear button appear after
 * notifyDataSetChanged. Confirm hands the same list to the registered listener, pops and detaches
 * the fragment, and when the host is FilterForeignHotelActivity returns the list as "tags" with
 * RESULT_OK and finishes. Close does the same pop, detach and finish without a listener call or
 * result.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.FilterForeignHotelActivity;
import com.baidu.travel.manager.FilterWidgetManage.OnFilterDataChangeListener;
import com.baidu.travel.model.AllForeignHotelListVo.HotelType;
import com.baidu.travel.model.AllForeignHotelListVo.TagsVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterForeignHotelFragment extends Fragment implements OnClickListener, OnChildClickListener, OnGroupExpandListener {
	public static final String TAG = FilterForeignHotelFragment.class.getSimpleName();
	public static final String INTENT_DATA = "intent_data";

	private ExpandableListView expandableListView;
	private MyExpandableListAdapter mExpandableListAdapter;
	private OnFilterDataChangeListener mOnFilterDataChangeListener;
	
	/**
	 * Shared with the adapter and holder classes; it stays null if there are no arguments or the
	 * cast fails, and getGroupCount then reports 0.
	 */
	ArrayList<TagsVo> mSortVoList;

	public static FilterForeignHotelFragment newInstance(List<TagsVo> sortVoList) {
		FilterForeignHotelFragment fragment = new FilterForeignHotelFragment();

		Bundle bundle = new Bundle();
		// The list must be a Serializable implementation such as ArrayList, or this cast throws.
		bundle.putSerializable(INTENT_DATA, (Serializable) sortVoList);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public OnFilterDataChangeListener getOnFilterDataChangeListener() {
		return mOnFilterDataChangeListener;
	}

	public void setOnFilterDataChangeListener(
			OnFilterDataChangeListener onFilterDataChangeListener) {
		this.mOnFilterDataChangeListener = onFilterDataChangeListener;
	}

	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data != null) {
			try {
				// Any exception here is caught and mSortVoList is left null.
				mSortVoList = (ArrayList<TagsVo>) data.getSerializable(INTENT_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_filter_foreign_list, container,false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.btn_clear).setOnClickListener(this);
		view.findViewById(R.id.btn_confirm).setOnClickListener(this);
		view.findViewById(R.id.close_button_tv).setOnClickListener(this);
		view.findViewById(R.id.item_title_tv).setOnClickListener(this);
		
		expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListview);
		mExpandableListAdapter = new FilterForeignHotelFragment.MyExpandableListAdapter(this,getActivity());
		expandableListView.setAdapter(mExpandableListAdapter);
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupExpandListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = getChildFragmentManager();
		Activity activity = getActivity();
		switch (v.getId()) {
		case R.id.btn_clear:
			// Clear sets every option's isSelected to false in place; nothing is sent to the
			// listener until confirm.
			if (mSortVoList != null && mSortVoList.size() > 0) {
				for (int i = 0; i < mSortVoList.size(); i++) {
					TagsVo vo = mSortVoList.get(i);
					if (vo != null ) {
						List<HotelType> typeList = vo.list;
						if (typeList != null && typeList.size() > 0) {
							for (int j = 0; j < typeList.size(); j++) {
								HotelType type = typeList.get(j);
								if (type.isSelected) {
									type.isSelected =false;
								}
							}
						}
					}
				}
			}
			//清除数据后  需要刷新adapter
			mExpandableListAdapter.notifyDataSetChanged();
			
			break;
		case R.id.btn_confirm:
			// 通知外部过滤数据改变
			if (mOnFilterDataChangeListener != null) {
				mOnFilterDataChangeListener.onFilterChange(mSortVoList);
			}

			// The fragment is popped from the child back stack and then detached in a separate
			// transaction.
			fragmentManager.popBackStack();
			fragmentManager.beginTransaction().detach(this).commit();
			if (activity instanceof FilterForeignHotelActivity) {
				Intent resultIntent = new Intent();
				// The list goes into the intent as a Serializable extra under the key "tags".
				resultIntent.putExtra("tags", mSortVoList);
				activity.setResult(Activity.RESULT_OK,resultIntent);
				activity.finish();
			}
			break;
		case R.id.close_button_tv:
			fragmentManager.popBackStack();
			fragmentManager.beginTransaction().detach(this).commit();
			if (activity instanceof FilterForeignHotelActivity) {
				activity.finish();
			}
			break;
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every group except the one just opened.
		int count = mExpandableListAdapter.getGroupCount(); 
        for(int i=0; i<count; i++){ 
            if(i != groupPosition){
            	expandableListView.collapseGroup(i); 
            }
        }
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		TagsVo vo = null;
		// Positions past the end of the list leave vo null, so the tap changes nothing.
		if (groupPosition < mSortVoList.size()) {
			vo = mSortVoList.get(groupPosition);
		}
		if (vo != null) {
			List<HotelType> typelist = vo.list;
			if (typelist != null && typelist.size() >= 1) {
				boolean isSelected = typelist.get(childPosition).isSelected;
				// Flips the flag: a selected option becomes unselected, and the other way round.
				typelist.get(childPosition).isSelected = isSelected?false:true;
				mExpandableListAdapter.notifyDataSetChanged();
			}
		}
		return false;
	}

	/**
	 * Holds no copy of the data; each call reads the fragment's mSortVoList again.
	 */
	static class MyExpandableListAdapter extends BaseExpandableListAdapter{
		private LayoutInflater inflater;
		private Context context;
		final FilterForeignHotelFragment fragment;
		
		public  MyExpandableListAdapter(FilterForeignHotelFragment frag,Context context) {
			  this.fragment =frag;
			  this.context = context;
			  inflater = LayoutInflater.from(context);
		}
		@Override
		public int getGroupCount() {
			return fragment.mSortVoList != null ? fragment.mSortVoList.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null group or a null option list counts as zero children.
			return (fragment.mSortVoList.get(groupPosition) != null && fragment.mSortVoList.get(groupPosition).list!=null ? fragment.mSortVoList.get(groupPosition).list.size() : 0);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return getGroupCount() > groupPosition ? fragment.mSortVoList.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getChildrenCount(groupPosition) > childPosition ?  fragment.mSortVoList.get(groupPosition).list.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// The ids are plain positions, so they stay the same as long as the list is not
			// reordered.
			return true;
		}

		@SuppressWarnings("null")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			// view starts null, so the branch below always runs and a new row is inflated on every
			// call; convertView is never reused.
			View view = null;
			GroupHolder holder=null;
			 if(view==null){
				 holder = new GroupHolder(fragment);
				 view = inflater.inflate(R.layout.item_foreign_hotel_filter_one, parent, false);
			     
				 //用来显示组目录
			     holder.titleTv = (TextView)view.findViewById(R.id.title_tv);
			     holder.expandTv = (TextView)view.findViewById(R.id.expand_status_tv);
			     view.setTag(holder);
			 }
			holder = (GroupHolder) view.getTag();
			   
			TagsVo vo = null;
			try {
				vo = groupPosition < fragment.mSortVoList.size() ? fragment.mSortVoList.get(groupPosition) : null;
			} catch (Exception e) {
				vo = null;
			}
			if (vo != null) {
				holder.titleTv.setText(vo.name);
				
				// Summarises the group. For example, 2 selected options out of 5 show "已选2项",
				// while no selection or an empty list shows "不限".
				int checkCount = 0;
				String expandTv_str = "";
				if (vo != null && vo.list!=null && vo.list.size()>0) {
					for (int i = 0; i < vo.list.size(); i++) {
						if (vo.list.get(i).isSelected) {
							checkCount++;
						}
					}
					if (checkCount > 0) {
						expandTv_str = "已选"+checkCount+"项";
					}else {
						expandTv_str = "不限";
					}
				}else {
					expandTv_str = "不限";
				}
				holder.expandTv.setText(expandTv_str);
			}
			
			return view;
		}

		@SuppressWarnings("null")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// As in getGroupView, a fresh row is inflated on every call.
			View view = null;
			ChildHolder holder;
			 if(view==null){
				 holder = new ChildHolder(fragment);
				 view = inflater.inflate(R.layout.item_foreign_hotel_filter_two, parent, false);
			     
				 holder.titleTv = (TextView) view.findViewById(R.id.title_tv);
				 holder.indicatorIv = (ImageView) view.findViewById(R.id.indicator_iv);
			     
			     view.setTag(holder);
			 }
			 
			 holder = (ChildHolder) view.getTag();
			 HotelType type = null;
			 try {
				 // Checks both the group and child bounds; a miss or an exception leaves type
				 // null, and the row's text is not set.
				 if (groupPosition < fragment.mSortVoList.size() && fragment.mSortVoList.get(groupPosition).list!=null && childPosition < fragment.mSortVoList.get(groupPosition).list.size()) {
					 type = fragment.mSortVoList.get(groupPosition).list.get(childPosition);
				 }else {
					 type = null;
				 }
			 } catch (Exception e) {
				 type = null;
			 }
			 if (type != null) {
				 holder.titleTv.setText(type.tag_name);
				 
				 boolean is_check =  type.isSelected;
				 // A selected option shows its indicator and orange text, and an unselected one
				 // hides the indicator and uses gray.
				 if (is_check) {
					 holder.indicatorIv.setVisibility(View.VISIBLE);
					 holder.titleTv.setTextColor(context.getResources().getColor(R.color.common_orange));
				 }else {
					 holder.indicatorIv.setVisibility(View.GONE);
					 holder.titleTv.setTextColor(context.getResources().getColor(R.color.driving_line_detail_gray));
				 }
			 }
			 
			 return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	/**
	 * Caches a group row's title view and summary view.
	 */
	static class GroupHolder {  
	    TextView titleTv;
	    TextView expandTv;
	    
		final FilterForeignHotelFragment fragment;

		GroupHolder(FilterForeignHotelFragment frag) {
			this.fragment = frag;
		}
	}
	
	static class ChildHolder {
		final FilterForeignHotelFragment fragment;

		ChildHolder(FilterForeignHotelFragment frag) {
			this.fragment = frag;
		}

		TextView titleTv;
		ImageView indicatorIv;
		
	}
	
	/**
	 * Does the same pop and detach as the close button, but leaves the host activity running.
	 */
	public void popFragemnt() {
		FragmentManager fragmentManager = getChildFragmentManager();
		fragmentManager.popBackStack();
		fragmentManager.beginTransaction().detach(this).commit();
	}

}
