/*
 * Backs a sectioned list of downloaded guide packages. Each section is one region with a name
 * header, and each row shows the packages in one list of that region's m3PackagesList. getItemView
 * binds rows through setListItemData, which stores each package entry on its row item so onClick
 * can read it back. In show mode 1 a tap toggles the entry's selection and keeps mSelectedCount in
 * step; otherwise a tap opens the package's scene overview. selectAll and deleteSelected walk all
 * entries in all rows, and the package total cached in mCount lasts only until
 * notifyDataSetChanged resets it.
 */
package com.baidu.travel.plugin.guide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.GuideDownloadedData;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.plugins.common.CommonUtil;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.adapter.SectionedBaseAdapter;
import com.baidu.travel.util.StorageCardUtils;

import java.util.ArrayList;

public class GuideDownloadedAdapter extends SectionedBaseAdapter implements
		View.OnClickListener, View.OnLongClickListener {

	/**
	 * One RegionData per section, replaced wholesale by addAll.
	 */
	private ArrayList<GuideDownloadedData.RegionData> mSections = new ArrayList<GuideDownloadedData.RegionData>();
	private Context mContext = null;
	/**
	 * Either 0 or 1. The value is passed to every row item on bind, and 1 makes onClick toggle
	 * selection instead of opening the guide.
	 */
	private int mShowMode = 0;
	/**
	 * Set only by selectAll; any single toggle in onClick clears it.
	 */
	private boolean isSelectedAll = false;
	/**
	 * Number of selected packages. selectAll resets and recounts it, then each toggle in onClick
	 * moves it by one.
	 */
	private int mSelectedCount = 0;
	/**
	 * Cached package total for getItemCount; -1 means it must be recomputed.
	 */
	private int mCount = -1;
	private GuideTopControlBaseFragment mFragment;

	public GuideDownloadedAdapter(Context context, GuideTopControlBaseFragment fragment) {
		mContext = context;
		mFragment = fragment;
	}

	/**
	 * Leaves mCount untouched, so callers follow with notifyDataSetChanged to get a fresh total.
	 */
	public void addAll(ArrayList<GuideDownloadedData.RegionData> data) {
		mSections.clear();
		mSections.addAll(data);
	}

	/**
	 * Returns the package list for one row, or null when section or position is out of range or
	 * the region has no row list.
	 */
	@Override
	public ArrayList<GuideDownloadedData.DownloadedPackageInfo> getItem(
			int section, int position) {
		ArrayList<GuideDownloadedData.DownloadedPackageInfo> item = null;
		if (section >= 0 && section < mSections.size()) {
			GuideDownloadedData.RegionData region = mSections.get(section);
			if (region != null && region.m3PackagesList != null) {
				ArrayList<ArrayList<GuideDownloadedData.DownloadedPackageInfo>> listItem = region.m3PackagesList;
				if (position >= 0 && position < listItem.size()) {
					item = listItem.get(position);
				}
			}
		}
		return item;
	}
	
	/**
	 * True only for the last row of the section. For example, with 3 rows only position 2
	 * qualifies, and a missing row list gives false.
	 */
	private boolean isLastLine(int section, int position) {
		boolean isLast = false;
		if (section >= 0 && section < mSections.size()) {
			GuideDownloadedData.RegionData region = mSections.get(section);
			if (region != null && region.m3PackagesList != null) {
				ArrayList<ArrayList<GuideDownloadedData.DownloadedPackageInfo>> listItem = region.m3PackagesList;
				if (position == listItem.size() - 1) {
					isLast = true;
				}
			}
		}
		return isLast;
	}

	/**
	 * Ids are only row positions, so rows in different sections share ids.
	 */
	public long getItemId(int section, int position) {
		return position;
	}

	public int getSectionCount() {
		return mSections.size();
	}

	/**
	 * Sums package counts over all rows, not row counts. For example, two regions with rows of
	 * sizes 3,3,1 and 2 give 9. The sum is cached in mCount until notifyDataSetChanged.
	 */
	public int getItemCount() {
		int count = 0;
		if (mCount >= 0) {
			count = mCount;
		} else {
			mCount = 0;
			if (mSections != null) {
				for (GuideDownloadedData.RegionData weekData : mSections) {
					if (weekData != null && weekData.m3PackagesList != null) {
						ArrayList<ArrayList<GuideDownloadedData.DownloadedPackageInfo>> listItem = weekData.m3PackagesList;
						for (ArrayList<GuideDownloadedData.DownloadedPackageInfo> item : listItem) {
							if (item != null) {
								mCount += item.size();
							}
						}
					}
				}
				count = mCount;
			}
		}
		return count;
	}

	/**
	 * Counts rows, not packages: a region whose packages sit in rows of 3, 3 and 1 reports 3.
	 */
	public int getCountForSection(int section) {
		int count = 0;
		if (section >= 0 && section < mSections.size()) {
			GuideDownloadedData.RegionData region = mSections.get(section);
			if (region != null && region.m3PackagesList != null) {
				ArrayList<ArrayList<GuideDownloadedData.DownloadedPackageInfo>> listItem = region.m3PackagesList;
				count = listItem.size();
			}
		}
		return count;
	}

	@Override
	public void notifyDataSetChanged() {
		// 先重置mCount，让getItemCount重新计算数量
		mCount = -1;
		super.notifyDataSetChanged();
	}

	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// Inflates a fresh row and caches its three slots and its bottom line in an ItemHolder
		// tag, so recycled rows skip findViewById.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			try {
				convertView = li.inflate(R.layout.guide_downloaded_list_item,
						parent, false);
				if (convertView != null) {
					ItemHolder itemHolder = new ItemHolder();
					itemHolder.mItem1 = (GuideListItem) convertView.findViewById(R.id.downloaded_item1);
					itemHolder.mItem2 = (GuideListItem) convertView.findViewById(R.id.downloaded_item2);
					itemHolder.mItem3 = (GuideListItem) convertView.findViewById(R.id.downloaded_item3);
					itemHolder.mBottomLine = convertView.findViewById(R.id.bottom_separate_line);
					convertView.setTag(itemHolder);
				} else {
					return new View(mContext);
				}
			} catch (Exception ex) {
				// An inflation error also yields a blank untagged view. If it comes back as
				// convertView, the null holder check below skips it.
				return new View(mContext);
			}
		}
		ItemHolder itemHolder = (ItemHolder) convertView.getTag();
		if (itemHolder != null) {
			// Show mode is reapplied on every bind because a recycled row may still carry the
			// previous mode.
			if (mShowMode == 1) {
            	itemHolder.mItem1.setShowMode(1);
            	itemHolder.mItem2.setShowMode(1);
            	itemHolder.mItem3.setShowMode(1);
            } else {
            	itemHolder.mItem1.setShowMode(0);
            	itemHolder.mItem2.setShowMode(0);
            	itemHolder.mItem3.setShowMode(0);
            }
			ArrayList<GuideDownloadedData.DownloadedPackageInfo> galleryList = getItem(section, position);
			if (galleryList != null) {
				// Filled slots come first and unused ones are hidden. A row with 0 or more than 3
				// packages hides all three slots.
				int count = galleryList.size();
				if (count == 1) {
					setListItemData(itemHolder.mItem1, galleryList.get(0));
					setListItemData(itemHolder.mItem2, null);
					setListItemData(itemHolder.mItem3, null);
				} else if (count == 2) {
					setListItemData(itemHolder.mItem1, galleryList.get(0));
					setListItemData(itemHolder.mItem2, galleryList.get(1));
					setListItemData(itemHolder.mItem3, null);
				} else if (count == 3) {
					setListItemData(itemHolder.mItem1, galleryList.get(0));
					setListItemData(itemHolder.mItem2, galleryList.get(1));
					setListItemData(itemHolder.mItem3, galleryList.get(2));
				} else {
					itemHolder.mItem1.setVisibility(View.INVISIBLE);
					itemHolder.mItem2.setVisibility(View.INVISIBLE);
					itemHolder.mItem3.setVisibility(View.INVISIBLE);
				}
			}
			// Only the last row of a section shows the bottom separator.
			if (isLastLine(section, position)) {
				itemHolder.mBottomLine.setVisibility(View.VISIBLE);
			} else {
				itemHolder.mBottomLine.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * A null entry makes the slot INVISIBLE, which keeps its layout space. Otherwise the slot is
	 * cleared before the new package is loaded, since it may be recycled. The entry is stored as
	 * the private object so onClick can update its isSelected flag.
	 */
	private void setListItemData(GuideListItem listItem, GuideDownloadedData.DownloadedPackageInfo entry){	
		if (listItem != null) {
			if (entry == null) {
				listItem.setVisibility(View.INVISIBLE);
			} else {
				listItem.clear();
				listItem.setOfflinePackage(entry.mOfflinePackage);
				listItem.setSelected(entry.isSelected);
				listItem.setVisibility(View.VISIBLE);
				listItem.setOnClickListener(this);
				listItem.setOnLongClickListener(this);
				listItem.setPrivateObject(entry);
			}
		}
	}

	/**
	 * Sets isSelected on every entry and recounts mSelectedCount: the number of entries when
	 * selecting, 0 when clearing. notifyDataSetChanged then rebinds the rows so the slots show the
	 * new flags.
	 */
	public void selectAll(boolean select) {
		if (mSections != null) {
			mSelectedCount = 0;
			for (GuideDownloadedData.RegionData weekData : mSections) {
				if (weekData != null && weekData.m3PackagesList != null) {
					ArrayList<ArrayList<GuideDownloadedData.DownloadedPackageInfo>> listItem = weekData.m3PackagesList;
					for (ArrayList<GuideDownloadedData.DownloadedPackageInfo> item : listItem) {
						if (item != null) {
							for (GuideDownloadedData.DownloadedPackageInfo entry : item) {
								if (entry != null) {
									entry.isSelected = select;
								}
								if (select) {
									++mSelectedCount;
								}
							}
						}
					}
				}
			}
			isSelectedAll = select;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null && v instanceof GuideListItem) {
			GuideListItem item = (GuideListItem)v;
			// A status 3 package only shows the offline_package_unzipping toast. Any other status
			// toggles the slot, mirrors the flag onto the stored entry and notifies the fragment.
			if (mShowMode == 1) {
				boolean isSelected = item.isSelected();
				NewOfflinePackage offlinePackage = item.getOfflinePackage();
				if (offlinePackage != null) {
					if (3 == offlinePackage.getStatus()) {
						CommonUtil.showToast(mContext, mContext.getString(R.string.offline_package_unzipping), false);
					} else {
						item.setSelected(isSelected ? false : true);
						GuideDownloadedData.DownloadedPackageInfo entry = (GuideDownloadedData.DownloadedPackageInfo) item.getPrivateObject();
						entry.isSelected = item.isSelected();
						// A manual toggle always clears this flag, even when it completes the
						// selection; GuideDownloadedCityFragment.isSelectAll compares counts
						// instead.
						isSelectedAll = false;
						// mSelectedCount在selectAll方法中已经初始化，这里只需要简单累加
						if (entry.isSelected) {
							++mSelectedCount;
						} else {
							--mSelectedCount;
						}
						if (mFragment != null) {
							mFragment.NotifySelectChanged(v);
						}
					}
				}
			} else {
				// Status 1 needs an SD card and status 3 is blocked with a toast. Any other status
				// logs the click and opens the scene overview with the package's id, parent id and
				// scene name.
				NewOfflinePackage offlinePackage = item.getOfflinePackage();
				if (offlinePackage != null) {
					int status = offlinePackage.getStatus();
					if (1 == status) {
						if (!StorageCardUtils.isSDCardAvailable()) {
							CommonUtil.showToast(mContext, mContext.getString(R.string.download_sd_card_not_exist), false);
							return;
						}
					} else if (3 == status) {
						CommonUtil.showToast(mContext, mContext.getString(R.string.offline_package_unzipping), false);
						return;
					}
					StatisticsV4Helper.onEvent("v4_guide", "【已下载】攻略总点击量");
					SceneOverviewActivity.toNewActivity(mContext, offlinePackage.getId(), offlinePackage.getParentId(), offlinePackage.getSceneName(), 9);
				}
			}
		}
	}

	/**
	 * Reuses the tagged header view and sets the region name. An out-of-range section or a null
	 * region keeps whatever text the recycled header had.
	 */
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.guide_downloaded_section_item,
					parent, false);
			ItemSectionHolder itemHolder = new ItemSectionHolder();
            itemHolder.mRegionName = (TextView) convertView.findViewById(R.id.section_name);
            convertView.setTag(itemHolder);
		}
		if (section >= 0 && section < mSections.size()) {
			GuideDownloadedData.RegionData item = mSections.get(section);
			if (item != null) {
				ItemSectionHolder itemHolder = (ItemSectionHolder) convertView.getTag();
				itemHolder.mRegionName.setText(item.sname);
			}
		}
		return convertView;
	}

	/**
	 * Takes effect on the next bind; callers call notifyDataSetChanged to redraw the visible rows.
	 */
	public void setShowMode(int showMode) {
		mShowMode = showMode;
	}

	/**
	 * Asks the offline package manager to remove the package of each selected entry. mSections,
	 * the selection flags and mSelectedCount are left unchanged here.
	 */
	public void deleteSelected() {
		if (mSections != null) {
			NewOfflinePackageManager offlinePackageManager = NewOfflinePackageManager.getInstance(mContext);
			if (offlinePackageManager != null) {
				for (GuideDownloadedData.RegionData weekData : mSections) {
					if (weekData != null && weekData.m3PackagesList != null) {
						ArrayList<ArrayList<GuideDownloadedData.DownloadedPackageInfo>> listItem = weekData.m3PackagesList;
						for (ArrayList<GuideDownloadedData.DownloadedPackageInfo> item : listItem) {
							if (item != null) {
								for (GuideDownloadedData.DownloadedPackageInfo entry : item) {
									if (entry != null) {
										if (entry.isSelected) {
											NewOfflinePackage offlinePackage = entry.mOfflinePackage;
											offlinePackageManager.removePackage(offlinePackage);
										}
									}
								}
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
	
	public int getSelectedCount() {
		return mSelectedCount;
	}
    
    private class ItemHolder {
        public GuideListItem mItem1;
        public GuideListItem mItem2;
        public GuideListItem mItem3;
        public View mBottomLine;
    }

    private class ItemSectionHolder {
        public TextView mRegionName;
    }

	/**
	 * Switches to delete mode, but only when mFragment's parent is a GuideDownloadedFragment.
	 * Returning false leaves the long press unconsumed, so the view may still deliver a click on
	 * release.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (mFragment != null) {
			Fragment parent = mFragment.getParentFragment();
			if (parent != null && parent instanceof GuideDownloadedFragment) {
				GuideDownloadedFragment dwonloadedFragment = (GuideDownloadedFragment)parent;
				dwonloadedFragment.turnDeleteMode();
			}
		}
		return false;
	}

}
