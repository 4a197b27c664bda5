/*
 * Lists downloaded offline packages grouped by region, one section per RegionData. Each list row
 * holds up to three packages taken from m3PackagesList. In normal mode (0) a tap opens the
 * package's scene overview. In delete mode (1) a tap toggles selection, updates mSelectedCount and
 * tells the fragment. A long press asks the parent GuideDownloadedFragment to enter delete mode.
 * selectAll and deleteSelected walk every package in every row. The total package count is cached
 * in mCount and cleared by notifyDataSetChanged, so callers should call it after addAll or any
 * change to the data.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.GuideDownloadedData.DownloadedPackageInfo;
import com.baidu.travel.data.GuideDownloadedData.RegionData;
import com.baidu.travel.fragment.GuideDownloadedFragment;
import com.baidu.travel.fragment.GuideTopControlBaseFragment;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.widget.GuideListItem;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.StorageCardUtils;

import java.util.ArrayList;

public class GuideDownloadedAdapter extends SectionedBaseAdapter implements View.OnClickListener, View.OnLongClickListener{

	/**
	 * Each region holds rows, and each row is a list of up to three packages.
	 */
	private ArrayList<RegionData> mSections = new ArrayList<RegionData>();
	private Context mContext = null;
	// 0: normal mode, 1: delete mode
	private int mShowMode = 0;
	/**
	 * True only after selectAll(true). Any single toggle in onClick clears it.
	 */
	private boolean isSelectedAll = false;
	/**
	 * Number of selected packages, rebuilt by selectAll and moved up or down by one in onClick.
	 */
	private int mSelectedCount = 0;
	/**
	 * Cached result of getItemCount. A value of -1 means it must be recomputed.
	 */
	private int mCount = -1;
	private GuideTopControlBaseFragment mFragment = null;
	
	public GuideDownloadedAdapter(Context context, GuideTopControlBaseFragment fragment){
		mContext = context;
		mFragment = fragment;
	}
	
	/**
	 * Replaces the sections without redrawing. Follow with notifyDataSetChanged so the views
	 * update and mCount is recomputed.
	 */
	public void addAll(ArrayList<RegionData> sections){
		mSections.clear();
		mSections.addAll(sections);
	}
	
	@Override
	public ArrayList<DownloadedPackageInfo> getItem(int section, int position) {
		ArrayList<DownloadedPackageInfo> data = null;
		if (section >= 0 && section < mSections.size()) {
			RegionData sectionData = mSections.get(section);
			if (sectionData != null && sectionData.m3PackagesList != null){
				ArrayList<ArrayList<DownloadedPackageInfo>> packageRows = sectionData.m3PackagesList;
				if (position >= 0 && position < packageRows.size()) {
					data = packageRows.get(position);
				}
			}
		}
		return data;
	}
	
	/**
	 * True only for the last row of a section. getItemView uses it to show the bottom divider.
	 */
	private boolean isLastLine(int section, int position) {
		boolean isLast = false;
		if (section >= 0 && section < mSections.size()) {
			RegionData sectionData = mSections.get(section);
			if (sectionData != null && sectionData.m3PackagesList != null) {
				if (position == sectionData.m3PackagesList.size() - 1) {
					isLast = true;
				}
			}
		}
		return isLast;
	}
	
	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		return mSections.size();
	}
	
	/**
	 * Counts packages, not rows. For example, a region with rows of 3, 3 and 1 adds 7. The result
	 * is cached until notifyDataSetChanged.
	 */
	public int getItemCount() {
		if (mCount >= 0) return mCount;
		mCount = 0;
		if (mSections != null) {
			mCount = 0;
			for (RegionData section : mSections) {
				if (section != null && section.m3PackagesList != null) {
					for (ArrayList<DownloadedPackageInfo> row : section.m3PackagesList) {
						if (row != null) {
							mCount += row.size();
						}
					}
				}
			}
		}
		return mCount;
	}

	@Override
	public int getCountForSection(int section) {
		int size = 0;
		if (section >= 0 && section < mSections.size()) {
			RegionData sectionData = mSections.get(section);
			if (sectionData != null && sectionData.m3PackagesList != null) {
				size = sectionData.m3PackagesList.size();
			}
		}
		return size;
	}
	
	public void notifyDataSetChanged() {
		// The cache is cleared before the observers are notified, so any count read during or
		// after the refresh is recomputed.
		mCount = -1;
		super.notifyDataSetChanged();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			try {
				convertView = inflater.inflate(R.layout.guide_downloaded_fragment_item_layout, parent, false);
				if (null == convertView) {
					return new View(mContext);
				} else {
					ItemHolder holder = new ItemHolder();
					holder.mItem1 = (GuideListItem)convertView.findViewById(R.id.guide_downloaded_fragment_item1);
					holder.mItem2 = (GuideListItem)convertView.findViewById(R.id.guide_downloaded_fragment_item2);
					holder.mItem3 = (GuideListItem)convertView.findViewById(R.id.guide_downloaded_fragment_item3);
					holder.mBottomLine = convertView.findViewById(R.id.guide_downloaded_fragment_item_line);
					convertView.setTag(holder);
				}
			} catch (Exception e) {
				return new View(mContext);
			}
		}

		ItemHolder holder = (ItemHolder)convertView.getTag();
		if (null == holder) return convertView;
		
		// 设置模式
		if (mShowMode == 1) {
			// All three cells are reset on every bind, because a recycled row may have been drawn
			// in the other mode.
			holder.mItem1.setShowMode(1);
			holder.mItem2.setShowMode(1);
			holder.mItem3.setShowMode(1);
		} else {
			holder.mItem1.setShowMode(0);
			holder.mItem2.setShowMode(0);
			holder.mItem3.setShowMode(0);
		}
		
		// 设置数据
		ArrayList<DownloadedPackageInfo> datas = getItem(section, position);
		// Passing null to setListItemData hides that cell but keeps its space. Rows of any size
		// other than 1 to 3 hide all three cells.
		if (datas != null) {
			int count = datas.size();
			if (count == 1) {
				setListItemData(holder.mItem1, datas.get(0));
				setListItemData(holder.mItem2, null);
				setListItemData(holder.mItem3, null);
			} else if (count == 2) {
				setListItemData(holder.mItem1, datas.get(0));
				setListItemData(holder.mItem2, datas.get(1));
				setListItemData(holder.mItem3, null);
			} else if (count == 3) {
				setListItemData(holder.mItem1, datas.get(0));
				setListItemData(holder.mItem2, datas.get(1));
				setListItemData(holder.mItem3, datas.get(2));
			} else {
				holder.mItem1.setVisibility(View.INVISIBLE);
				holder.mItem2.setVisibility(View.INVISIBLE);
				holder.mItem3.setVisibility(View.INVISIBLE);
			}
		}
		
		// 是否是按分组最后一个
		if (isLastLine(section, position)) {
			// Only the last row of each region shows the divider line.
			holder.mBottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.mBottomLine.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * The DownloadedPackageInfo is kept as the item's private object, so onClick can write the
	 * selection back to the model and it survives rebinding. Listeners are attached to each
	 * visible cell.
	 */
	private void setListItemData(GuideListItem item, DownloadedPackageInfo data) {
		if (item == null) return;
		if (data == null) {
			item.setVisibility(View.INVISIBLE);
		} else {
			item.clear();
			item.setOfflinePackage(data.mOfflinePackage);
			item.setSelected(data.isSelected);
			item.setVisibility(View.VISIBLE);
			item.setOnClickListener(this);
			item.setOnLongClickListener(this);
			item.setPrivateObject(data);
		}
	}
	
	public void selectAll(boolean isSelectAll) {
		if (mSections == null)  return;
		
		// The counter is rebuilt from zero. When selecting, every entry in each row is counted,
		// null ones included. When deselecting, it stays zero.
		mSelectedCount = 0;
		for (RegionData section : mSections) {
			if (section != null && section.m3PackagesList != null) {
				for (ArrayList<DownloadedPackageInfo> row : section.m3PackagesList) {
					if (row != null) {
						for (DownloadedPackageInfo packageInfo : row) {
							if (packageInfo != null) {
								packageInfo.isSelected = isSelectAll;
							}
							if (isSelectAll) {
								++mSelectedCount;
							};
						}
					}
				}
			}
		}
		isSelectedAll = isSelectAll;
		// Redraws the selection marks and also clears the cached count.
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == null || !(v instanceof GuideListItem)) return;
		GuideListItem item = (GuideListItem)v;
		// Delete mode: a tap toggles the package's selection instead of opening it.
		if (mShowMode == 1) {
			boolean isSelected = item.isSelected();
			NewOfflinePackage pkg = item.getOfflinePackage();
			if (pkg == null) return;
			
			// A package with status 3 shows the downloading toast and cannot be selected.
			if (3 == pkg.getStatus()) {
				DialogUtils.showToast(ResUtils.getString(R.string.offline_package_downloading_toast), false);
				return;
			}
			
			// The view is toggled first, and then its state is copied into the model. The counter
			// moves by exactly one, and the all-selected flag is dropped.
			item.setSelected(!isSelected);
			DownloadedPackageInfo data = (DownloadedPackageInfo)item.getPrivateObject();
			data.isSelected = item.isSelected();
			isSelectedAll = false;
			
			if (data.isSelected) {
				++mSelectedCount;
			} else {
				--mSelectedCount;
			}
			
			if (mFragment != null) {
				mFragment.NotifySelectChanged(v);
			}
			
		} else {
			
			NewOfflinePackage pkg = item.getOfflinePackage();
			if (pkg == null) return;
			
			// SD卡不可用
			int status = pkg.getStatus();
			if (1 == status) {
				if (!StorageCardUtils.isSDCardAvailable()) {
		            DialogUtils.showToast(ResUtils.getString(R.string.sdcard_not_available_toast), false);
		            return;
				}
			}
			// 正在更新
			else if (3 == status) {
				DialogUtils.showToast(ResUtils.getString(R.string.offline_package_downloading_toast), false);
				return;
			}
			
			StatisticsV4Helper.onEvent("v4_guide", "【已下载】"
					+ "攻略总点击量");
			// Opens the overview using the package's own id, parent id and scene name.
			SceneOverviewActivity.toNewActivity(mContext, pkg.getId(), pkg.getParentId(), pkg.getSceneName(), 9);
		}
	}
	
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		View view = null;
		// The header view and its holder are created once, then reused through the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.guide_downloaded_fragment_header, parent, false);
			ItemSectionHolder holder = new ItemSectionHolder();
			holder.mRegionName = (TextView)view.findViewById(R.id.guide_downloaded_region_header_name);
			view.setTag(holder);
		} else{
			view = convertView;
		}
		// An out-of-range section leaves the header text as it was.
		if (section >=0 && section < mSections.size()) {
			RegionData sectionData = mSections.get(section);
			if (sectionData != null) {
				ItemSectionHolder holder = (ItemSectionHolder)view.getTag();
				holder.mRegionName.setText(sectionData.sname);
			}
		}
		return view;
	}

	/**
	 * Only stores the mode. Cells pick it up on their next bind, so a refresh such as
	 * notifyDataSetChanged is needed.
	 */
	public void setShowMode(int mode) {
		mShowMode = mode;
	}

	/**
	 * Asks the package manager to remove each selected package. It does not touch mSections,
	 * mSelectedCount or the views.
	 */
	public void deleteSelected() {
		if (mSections == null)  return;
		NewOfflinePackageManager packageMgr = NewOfflinePackageManager.getInstance(mContext);
		if (packageMgr == null) return;
		for (RegionData section : mSections) {
			if (section != null && section.m3PackagesList != null) {
				for (ArrayList<DownloadedPackageInfo> row : section.m3PackagesList) {
					if (row != null) {
						for (DownloadedPackageInfo packageInfo : row) {
							if (packageInfo != null && packageInfo.isSelected) {
								packageMgr.removePackage(packageInfo.mOfflinePackage);
							}
						}
					}
				}
			}
		}
	}

	public boolean isSelectAll() {
		return isSelectedAll;
	}

	class ItemHolder {
		public GuideListItem mItem1;
		public GuideListItem mItem2;
		public GuideListItem mItem3;
		public View mBottomLine;
	}

	class ItemSectionHolder {
		public TextView mRegionName;
	}

	@Override
	public boolean onLongClick(View v) {
        if (mFragment != null) {
        	Fragment parentFragment = mFragment.getParentFragment();
        	if (parentFragment != null && parentFragment instanceof GuideDownloadedFragment) {
        		GuideDownloadedFragment downloadedFragment = (GuideDownloadedFragment)parentFragment;
        		downloadedFragment.turnDeleteMode();
        	}
        }
		return false;
	}

	public int getSelectedCount() {
		return mSelectedCount;
	}
}
