/*
 * Base class for guide fragments that switch between a normal mode and a delete mode and can
 * select items in bulk. It holds the current mode and an optional selection listener. The
 * selection methods here do nothing, and the count queries return false or 0. enabledEditButton
 * forwards only to a parent GuideDownloadedFragment, and only when that parent reports this
 * fragment as its current page.
 */
package com.baidu.travel.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 顶部有Edit和Done控制按钮的Fragment，以及相关的批量“删除”等操作。
 *
 */
public class GuideTopControlBaseFragment extends Fragment{
	
	public static final int SHOW_MODE_NORMAL = 0;
	public static final int SHOW_MODE_DELETE = 1;
	
	/**
	 * The constants define 0 and 1, but setShowMode stores any int without checking it.
	 */
	protected int mShowMode = SHOW_MODE_NORMAL;
	
	public void setShowMode(int mode) {
		mShowMode = mode;
	}
	
	public int getShowMode() {
		return mShowMode;
	}
	
	protected OnSelectChangedListener mSelectChangedListener = null;
	
	/**
	 * 删除选中的项目
	 */
	public void deleteSelected() {
		
	}
	
	/**
	 * 全选
	 */
	public void selectAll() {
		
	}

	/**
	 * 取消全选
	 */	
	public void unselectAll() {
		
	}

	/**
	 * 是否全选了？
	 * @return 如果选择的数目等于总数返回true,否则返回false.
	 */
	public boolean isSelectAll() {
		return false;
	}
	
	public int getSelectedCount() {
		return 0;
	}
	public int getCount() {
		return 0;
	}
	
	public void setOnSelectChangedListener(OnSelectChangedListener listener) {
		mSelectChangedListener = listener;
	}
	
	public void NotifySelectChanged(View v) {
		// Does nothing until setOnSelectChangedListener has been called with a non-null listener.
		if (mSelectChangedListener != null) {
			mSelectChangedListener.onSelectChanged(v);
		}
	}
	/**
	 * 触发控制到状态
	 * @param mode 状态，为0表示正常状态，为1表示删除状态
	 */
	public void turnShowMode(int mode){
		// In this class, switching mode only records it through setShowMode.
		setShowMode(mode);
	}

	/**
	 *	控制编辑按钮的可用与否
	 * @param enabled 为true表示可用，否则为不可用
	 */
	protected void enabledEditButton(boolean enabled) {
		// getParentFragment is null when the fragment is not nested. instanceof is then false, so
		// the call does nothing.
		Fragment pFragment = getParentFragment();

		if (pFragment instanceof GuideDownloadedFragment) {
			GuideDownloadedFragment pDownloadedFragment = (GuideDownloadedFragment) pFragment;
			if (pDownloadedFragment.isCurrentFragment(this)) {
				pDownloadedFragment.enabledEditButton(enabled);
			}
		}
	}
	protected void onControlButtonClick(View v) {}
	
	public void refreshData() {
		
	}

	public interface OnSelectChangedListener {
		/**
		 * 选中状态发生了改变
		 * @param v
		 */
		public void onSelectChanged(View v);
	}
}
