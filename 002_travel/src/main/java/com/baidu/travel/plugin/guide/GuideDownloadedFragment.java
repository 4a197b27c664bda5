/*
 * Shows downloaded items on a three-tab pager (domestic guides, abroad guides, notes) and switches
 * between a normal browsing mode and a delete mode. The nested adapter records which child
 * fragment is the primary page, and almost every action reads that fragment from it and forwards
 * selection, deletion and mode changes to it. Entering delete mode hides the tabs, disables paging
 * and the back button, and registers this fragment as the child's selection listener, so the
 * select-all label and the delete button follow the child's selection. Confirming a delete runs
 * DeleteTask, which returns to normal mode and refreshes the child.
 */
package com.baidu.travel.plugin.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.plugins.common.CommonUtil;
import com.baidu.travel.plugin.plan.common.TopTabFragment;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.widget.AdvanceViewPager;

public class GuideDownloadedFragment extends TopTabFragment implements
		OnClickListener, GuideTopControlBaseFragment.OnSelectChangedListener {
	private static final String TAG = "GuideDownloadedFragment";

	/**
	 * Created in onCreate, so it already exists when onViewCreated and the click handlers read the
	 * current fragment from it.
	 */
	private GuideDownloadedAdapter mAdapter;

	private View mNormalTitleBar = null;
	private View mDeleteTitleBar = null;
	private TextView mDeleteTitleView = null;

	TextView mSelectAllButton = null;
	Button mDeleteButton = null;

	private View mEditButton = null;
	private ImageButton mBtn_back;
	private AdvanceViewPager mPager = null;

	/**
	 * True means the next select-all click selects everything. checkSelectAllStatus sets it to the
	 * opposite of the child's isSelectAll.
	 */
	private boolean isSelectAllEnabled = true;

	// 0 = normal mode, 1 = delete mode
	private int mShowMode = 0;

	private View mTabControl;

	/**
	 * Page positions shared by the adapter, getCurrentDeleteDesc and the title lookup, so they
	 * must match the pager order.
	 */
	private static final int TAB_DOMESTIC = 0;
	private static final int TAB_ABROAD = 1;
	private static final int TAB_NOTE = 2;

	public static GuideDownloadedFragment getInstance() {
		GuideDownloadedFragment fragment = new GuideDownloadedFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the child fragment manager so the page fragments are nested inside this fragment.
		mAdapter = new GuideDownloadedAdapter(getActivity(),
				getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.guide_downloaded_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtn_back = (ImageButton) view.findViewById(R.id.btn_back);
		mBtn_back.setVisibility(View.VISIBLE);
		mNormalTitleBar = view.findViewById(R.id.tab_banner);
		mDeleteTitleBar = view.findViewById(R.id.delete_banner);
		mTabControl = view.findViewById(R.id.tabs);
		mDeleteTitleView = (TextView) view.findViewById(R.id.delete_title);

		mPager = (AdvanceViewPager) view.findViewById(R.id.content_pager);
		setTitle(R.string.downloaded);
		mEditButton = addControlButton(R.id.top_control_edit);
		if (mEditButton != null) {
			mEditButton.setOnClickListener(this);
		}
		mSelectAllButton = (TextView) view.findViewById(R.id.select_all);
		// Toggles the selection on the current tab, then derives the label and the delete button's
		// enabled state again from the child's new selection.
		mSelectAllButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GuideTopControlBaseFragment fragment = mAdapter
						.getCurrentFragment();
				if (fragment != null) {
					if (isSelectAllEnabled) {
						fragment.selectAll();

					} else {
						fragment.unselectAll();
					}

					checkSelectAllStatus();
					checkDeleteStatus();
				}

			}
		});

		mDeleteButton = (Button) view.findViewById(R.id.delete);
		mDeleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteSelected();
				StatisticsV4Helper.onEvent("v4_guide", "【已下载】删除按钮点击量");
			}
		});

		// With no current fragment yet, the selected count is 0, so the delete button starts
		// disabled.
		checkDeleteStatus();

		View cancel = view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ShowNormalMode also clears the child's selection and listener; turnShowMode(0)
				// then resets the child's own display mode.
				ShowNormalMode();
				GuideTopControlBaseFragment fragment = mAdapter
						.getCurrentFragment();
				if (fragment != null) {
					fragment.turnShowMode(0);
				}
			}
		});

		// Drops any fragment held from an earlier view. setPrimaryItem sets it again once the
		// pager attaches a page.
		mAdapter.clearCurrentFragment();
		setAdapter(mAdapter);
		StatisticsV4Helper.onEvent("v4_guide", "【已下载】页面展现量");
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.top_control_edit:
			GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
			// The edit button only enters delete mode when the current tab has items; the
			// statistics event is recorded either way.
			if (fragment != null && fragment.getCount() > 0) {
				turnDeleteMode();
			}

			StatisticsV4Helper.onEvent("v4_guide", "【已下载】编辑按钮点击量");
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mAdapter != null) {
			// Only the page currently shown receives the activity result.
			GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private class DeleteTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// With no current fragment this returns false, and onPostExecute then leaves the
			// screen unchanged.
			GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
			if (fragment != null) {
				fragment.deleteSelected();
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Leaves delete mode first, which unselects and detaches the listener, then resets
				// the child's mode and reloads its data.
				ShowNormalMode();
				GuideTopControlBaseFragment fragment = mAdapter
						.getCurrentFragment();
				if (fragment != null) {
					fragment.turnShowMode(0);
					fragment.refreshData();
				}

			}
		}

	}

	public static class GuideDownloadedAdapter extends FragmentStatePagerAdapter {
		private final static int COUNT = 3;
		private Context mContext;
		private GuideTopControlBaseFragment mCurrentFragment = null;
		private ViewGroup mViewGroup = null;

		public GuideDownloadedAdapter(Context context, FragmentManager fm) {
			super(fm);
			mContext = context;
		}

		@Override
		public Fragment getItem(int position) {
			String fragmentName = null;
			switch (position) {
			case TAB_DOMESTIC:
				fragmentName = GuideDownloadedDomesticFragment.class.getName();
				break;
			case TAB_ABROAD:
				fragmentName = GuideDownloadedAbroadFragment.class.getName();
				break;
			case TAB_NOTE:
				fragmentName = GuideDownloadedNotesFragment.class.getName();
				break;

			default:
				fragmentName = GuideDownloadedDomesticFragment.class.getName();
				break;
			}

			return Fragment.instantiate(mContext, fragmentName);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Out-of-range positions keep the domestic title.
			int titleId = R.string.guide_domestic_downloaded;
			switch (position) {
			case TAB_DOMESTIC:
				titleId = R.string.guide_domestic_downloaded;
				break;
			case TAB_ABROAD:
				titleId = R.string.guide_foreign_downloaded;
				break;
			case TAB_NOTE:
				titleId = R.string.guide_note;
				break;

			default:
				break;
			}
			return mContext.getString(titleId);
		}

		@Override
		public int getCount() {
			return COUNT;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			if (mViewGroup != null) {
				mViewGroup = container;
			}

			if (object instanceof GuideTopControlBaseFragment) {
				GuideTopControlBaseFragment fragment = (GuideTopControlBaseFragment) object;
				// The pager calls setPrimaryItem repeatedly. This check makes the edit-button
				// update and the tab statistics event run only when the primary page actually
				// changes.
				if (fragment != mCurrentFragment) {
					mCurrentFragment = fragment;

					// Example: a tab with 0 items gets enabledEditButton(false), while a tab with
					// 3 items gets true.
					if (mCurrentFragment.getCount() > 0) {
						mCurrentFragment.enabledEditButton(true);
					} else {
						mCurrentFragment.enabledEditButton(false);
					}
					if (object instanceof GuideDownloadedDomesticFragment) {
						StatisticsV4Helper.onEvent("v4_guide", "【已下载】国内攻略tab点击量");
					} else if (object instanceof GuideDownloadedAbroadFragment) {
						StatisticsV4Helper.onEvent("v4_guide", "【已下载】国外攻略tab点击量");
					} else if (object instanceof GuideDownloadedNotesFragment) {
						StatisticsV4Helper.onEvent("v4_guide", "【已下载】游记tab点击量");
					}
				}

			}
		}

		public GuideTopControlBaseFragment getCurrentFragment() {
			return mCurrentFragment;
		}

		public void clearCurrentFragment() {
			mCurrentFragment = null;
		}
	}

	/**
	 * showDeleteMode runs even when the child has no items. The edit-button path has already
	 * checked that the count is above 0.
	 */
	public void turnDeleteMode() {
		GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
		if (fragment != null && fragment.getCount() > 0) {
			fragment.turnShowMode(1);
		}
		showDeleteMode();
	}

	public boolean isCurrentFragment(GuideTopControlBaseFragment fragment) {
		GuideTopControlBaseFragment currentFragment = mAdapter
				.getCurrentFragment();
		return (fragment == currentFragment);
	}

	/**
	 * Returns 0 when the inherited pager is not yet set.
	 */
	public int getCurrentPage() {
		int ret = 0;
		if (mViewPager != null) {
			ret = mViewPager.getCurrentItem();
		}

		return ret;
	}

	public int getPageCount() {
		int ret = 0;
		if (mViewPager != null) {
			ret = mViewPager.getChildCount();
		}

		return ret;
	}

	public void showDeleteMode() {
		showTabControl(false);
		mNormalTitleBar.setVisibility(View.GONE);
		mBtn_back.setEnabled(false);
		checkSelectAllStatus();
		mDeleteTitleBar.setVisibility(View.VISIBLE);
		// Starts disabled until onSelectChanged reports at least one selected item.
		mDeleteButton.setEnabled(false);
		mDeleteButton.setVisibility(View.VISIBLE);
		// Paging is locked so the page cannot change while this fragment is registered as the
		// listener of one specific child.
		mPager.setPagingEnabled(false);
		GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
		if (fragment != null) {
			fragment.setOnSelectChangedListener(this);
		}
		// The delete banner shows the current tab's name.
		setDeleteTitle(getCurrentPageTitleRes());
		mShowMode = 1;
	}

	public void ShowNormalMode() {
		mDeleteTitleBar.setVisibility(View.GONE);
		mDeleteButton.setVisibility(View.GONE);
		mNormalTitleBar.setVisibility(View.VISIBLE);
		mBtn_back.setEnabled(true);
		showTabControl(true);
		mPager.setPagingEnabled(true);

		GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
		if (fragment != null) {
			fragment.unselectAll();
			fragment.setOnSelectChangedListener(null);
		}

		mShowMode = 0;
	}

	void setDeleteTitle(String title) {
		if (mDeleteTitleView != null) {
			mDeleteTitleView.setText(title);
		}
	}

	public void showTabControl(boolean bShow) {
		if (bShow) {
			mTabControl.setVisibility(View.VISIBLE);
		} else {
			mTabControl.setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog title is the tab name and the message is the tab's confirmation text. The
	 * positive button starts a new DeleteTask and the negative button does nothing.
	 */
	protected void deleteSelected() {
		String title = getCurrentPageTitleRes();
		String content = getCurrentDeleteDesc();

		CommonUtil.getQueryDialog(this.getActivity(), title,
				content, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeleteTask task = new DeleteTask();
						task.execute();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}, false).show();

	}

	public String getCurrentPageTitleRes() {
		if (mAdapter == null) {
			// Returns an empty title when no adapter exists yet.
			return "";
		}
		int position = getCurrentItem();
		CharSequence title = mAdapter.getPageTitle(position);

		return title.toString();
	}

	public String getCurrentDeleteDesc() {
		int titleId = R.string.guide_domestic;
		int position = getCurrentItem();
		// Both guide tabs share one confirmation string and the notes tab has its own.
		// Out-of-range positions fall back to the guide_domestic string.
		switch (position) {
		case TAB_DOMESTIC:
			titleId = R.string.download_scene_delete_confirm;
			break;
		case TAB_ABROAD:
			titleId = R.string.download_scene_delete_confirm;
			break;
		case TAB_NOTE:
			titleId = R.string.download_note_delete_confirm;
			break;

		default:
			break;
		}
		return getActivity().getString(titleId);
	}

	void checkSelectAllStatus() {
		boolean isSelectedAll = false;
		GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
		if (fragment != null) {
			isSelectedAll = fragment.isSelectAll();
		}

		// Example: the child reports everything selected, so the flag becomes false and the button
		// reads unselect-all. The next click then calls unselectAll.
		isSelectAllEnabled = !isSelectedAll;
		showSelectAllButton();
	}

	void showSelectAllButton() {
		if (isSelectAllEnabled) {
			mSelectAllButton.setText(R.string.app_title_selectall);
		} else {
			mSelectAllButton.setText(R.string.app_title_unselectall);
		}
	}

	void checkDeleteStatus() {
		int selectedCount = 0;
		GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
		if (fragment != null) {
			selectedCount = fragment.getSelectedCount();
		}

		// The button is enabled only when at least one item is selected. A missing fragment counts
		// as 0 selected.
		if (selectedCount == 0) {
			mDeleteButton.setEnabled(false);
		} else {
			mDeleteButton.setEnabled(true);
		}
	}

	@Override
	public void onSelectChanged(View v) {
		checkSelectAllStatus();
		checkDeleteStatus();
	}

	public boolean onBackPressed() {
		// Returns true when the press was used to leave delete mode, and false so the caller
		// handles back normally.
		boolean ret = true;
		if (mShowMode == 1) {
			ShowNormalMode();
			GuideTopControlBaseFragment fragment = mAdapter
					.getCurrentFragment();
			if (fragment != null) {
				fragment.turnShowMode(0);
			}

		} else {
			ret = false;
		}

		return ret;
	}

	public void enabledEditButton(boolean enabled) {
		// addControlButton may return null, as onViewCreated also allows, so this call is ignored
		// in that case.
		if (mEditButton != null) {
			mEditButton.setEnabled(enabled);
		}
	}

}
