/*
 * Shows downloaded guides in three swipeable tabs and lets the user switch between normal browsing
 * and a multi-select delete mode. The nested pager adapter builds one child fragment per tab and
 * remembers whichever child becomes primary. Select all, delete, cancel, back and activity results
 * are all forwarded to that current child. Entering delete mode hides the tab strip and normal
 * title bar, locks paging, and registers this fragment as the child's selection listener, so the
 * label and delete button track the selection. Deletion goes through a confirmation dialog and
 * then an AsyncTask, which restores normal mode and refreshes the child on success.
 */
package com.baidu.travel.fragment;

import android.app.Dialog;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.widget.AdvanceViewPager;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.ResUtils;

public class GuideDownloadedFragment extends TopTabFragment implements View.OnClickListener, GuideTopControlBaseFragment.OnSelectChangedListener {
	private static final String TAG = "GuideDownloadedFragment";
	/**
	 * Created in onCreate, so it is non-null in every view callback; onActivityResult still checks
	 * it before use.
	 */
	GuideDownloadedAdapter mAdapter;
	private ImageButton mBtn_back;
	
	/**
	 * Tab indices match adapter positions and are shared by getItem, getPageTitle and
	 * getCurrentDeleteDesc.
	 */
	private static final int TAB_DOMESTIC = 0;
	private static final int TAB_ABROAD = 1;
	private static final int TAB_NOTE = 2;
	private View mNormalTitleBar = null;
	private View mDeleteTitleBar = null;
	private TextView mDeleteTitleView = null;
	TextView mSelectAllButton = null;
	Button mDeleteButton = null;
	private View mTabControl;
	private View mEditButton = null;
	private AdvanceViewPager mPager = null;

	/**
	 * True means the select-all button will select everything, false means it will clear the
	 * selection; only checkSelectAllStatus recomputes it.
	 */
	boolean isSelectAllEnabled = true;
	// 0: normal mode, 1: delete mode
	private int mShowMode = 0;

	public static GuideDownloadedFragment getInstance() {
		GuideDownloadedFragment fragment = new GuideDownloadedFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the child fragment manager so the tab fragments belong to this fragment; it must
		// exist before onViewCreated passes it to setAdapter.
		mAdapter = new GuideDownloadedAdapter(getChildFragmentManager());
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guide_downloaded_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mBtn_back = (ImageButton) view.findViewById(R.id.btn_back);
		mBtn_back.setVisibility(View.VISIBLE);

		mNormalTitleBar = view.findViewById(R.id.normal_title_bar);
		mDeleteTitleBar = view.findViewById(R.id.delete_title_bar);
		mTabControl = view.findViewById(R.id.tab_control);
		mDeleteTitleView = (TextView) view.findViewById(R.id.delete_title_view);
		mPager = (AdvanceViewPager) view.findViewById(R.id.pager);
		
		setTitle(R.string.txt_guide_downloaded);
		
		// addControlButton may return null, in which case there is no edit button and
		// enabledEditButton does nothing.
		mEditButton = addControlButton(R.id.control_button2);
		if (mEditButton != null) {
			mEditButton.setOnClickListener(this);
		}

		mSelectAllButton = (TextView) view.findViewById(R.id.select_all);
		mSelectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
				if (fragment != null) {
					// After toggling, both checks rerun so the label flips and the delete button
					// follows the new selected count.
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

		mDeleteButton = (Button) view.findViewById(R.id.btn_delete);
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
				StatisticsV4Helper.onEvent("v4_guide", "【已下载】删除按钮点击量");
			}
		});

		// With no selection reported yet, the count is 0 and the delete button starts disabled.
		checkDeleteStatus();

		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowNormalMode();

				GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
				if (fragment != null) {
					// Mode 0 is the child's normal mode, matching the value of mShowMode in normal
					// mode.
					fragment.turnShowMode(0);
				}
			}
		});

		// Drops any child reference left from an earlier view, so getCurrentFragment returns null
		// until setPrimaryItem reports the new primary child.
		mAdapter.clearCurrentFragment();
		setAdapter(mAdapter);
		
		StatisticsV4Helper.onEvent("v4_guide", "【已下载】页面展现量");
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			if (view.getId() == R.id.control_button2) {
				GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
				// Delete mode is entered only when the current tab has items, but the click event
				// is reported either way.
				if (fragment != null && fragment.getCount() > 0) {
					turnDeleteMode();
				}
				StatisticsV4Helper.onEvent("v4_guide", "【已下载】编辑按钮点击量");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mAdapter != null){
			GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
			if(fragment != null){
				// Only the current child receives the result; the other tabs never see it.
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void turnDeleteMode() {
		GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
		// The child switches to mode 1 only when it has items, yet showDeleteMode runs regardless,
		// so a direct call on an empty tab still shows the delete title bar.
		if (fragment != null && fragment.getCount() > 0) {
			fragment.turnShowMode(1);
		}
		
		showDeleteMode();
	}

	public boolean isCurrentFragment(GuideTopControlBaseFragment fragment) {
		return (fragment == mAdapter.getCurrentFragment());
	}
	
	/**
	 * Falls back to page 0 when the inherited pager is null.
	 */
	public int getCurrentPage(){
		if(mViewPager != null){
			return mViewPager.getCurrentItem();
		}
		return 0;
	}
	
	public int getPageCount(){
		if(mViewPager != null){
			// This is the number of views currently attached to the pager, not the adapter's COUNT
			// of 3.
			return mViewPager.getChildCount();
		}
		return 0;
	}
	
	public void showDeleteMode() {
		showTabControl(false);

		mNormalTitleBar.setVisibility(View.GONE);
		mBtn_back.setEnabled(false);

		// The label is updated before the delete bar becomes visible, so it never shows a stale
		// select-all state.
		checkSelectAllStatus();
		mDeleteTitleBar.setVisibility(View.VISIBLE);

		mDeleteButton.setEnabled(false);
		mDeleteButton.setVisibility(View.VISIBLE);

		// Paging is locked so the selection cannot move to another tab's child while in delete
		// mode.
		mPager.setPagingEnabled(false);

		GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
		if (fragment != null) {
			fragment.setOnSelectChangedListener(this);
		}

		// The delete bar's title is the current tab's name.
		setDeleteTitle(getCurrentPageTitleRes());
		mShowMode = 1;
	}

	/**
	 * This does not call turnShowMode(0); each caller does that on the child after this returns.
	 */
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
			// Detaching the listener stops later selection changes in that child from updating
			// this fragment's buttons.
			fragment.setOnSelectChangedListener(null);
		}
		
		mShowMode = 0;
	}

	void setDeleteTitle(String res) {
		if (mDeleteTitleView != null) {
			mDeleteTitleView.setText(res);
		}
	}

	public void showTabControl(boolean show) {
		if (show) {
			mTabControl.setVisibility(View.VISIBLE);
		} else {
			mTabControl.setVisibility(View.GONE);
		}
	}

	protected void deleteSelected() {
		String title = getCurrentPageTitleRes();
		String msg = getCurrentDeleteDesc();
		// The dialog title is the tab name and the message is the tab's description. Confirming
		// starts DeleteTask, and the negative button only closes the dialog.
		Dialog dialog = DialogUtils.getQueryDialog(getActivity(), title, msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// delete.
				new DeleteTask().execute();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}, false);
		dialog.show();
	}

	public static class GuideDownloadedAdapter extends FragmentStatePagerAdapter {
		/**
		 * Fixed at 3, one page for each TAB constant.
		 */
		private static final int COUNT = 3;
		private GuideTopControlBaseFragment mCurrentFragment = null;
		private ViewGroup mViewGroup = null;
		private Context mContext;

		public GuideDownloadedAdapter(FragmentManager fm) {
			super(fm);
			mContext = BaiduTravelApp.getContext();
		}

		@Override
		public Fragment getItem(int position) {
			// Any position outside 0 to 2 falls back to the domestic fragment.
			// Fragment.instantiate creates it by class name through its no-argument constructor.
			String className = GuideDownloadedDomesticFragment.class.getName();

			switch (position) {
			case TAB_DOMESTIC:
				className = GuideDownloadedDomesticFragment.class.getName();
				break;
			case TAB_ABROAD:
				className = GuideDownloadedAbroadFragment.class.getName();
				break;
			case TAB_NOTE:
				className = GuideDownloadedNotesFragment.class.getName();
				break;
			default:
				className = GuideDownloadedDomesticFragment.class.getName();
				break;
			}

			return Fragment.instantiate(mContext, className);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			switch (position) {
			case TAB_DOMESTIC:
				return ResUtils.getString(R.string.atitle_guide_domestic);
			case TAB_ABROAD:
				return ResUtils.getString(R.string.atitle_guide_abroad);
			case TAB_NOTE:
				return ResUtils.getString(R.string.atitle_guide_note);
			default:
				break;
			}

			// Unknown positions get the domestic title.
			return ResUtils.getString(R.string.atitle_guide_domestic);
		}

		@Override
		public int getCount() {
			return COUNT;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			if (mViewGroup != null) {
				mViewGroup = container;
			}

			// ViewPager calls setPrimaryItem repeatedly, so the identity check limits the work to
			// real changes. Swiping from tab 0 to 1 makes the abroad child current, sets its edit
			// state from getCount, and logs the abroad tab event once.
			if (object instanceof GuideTopControlBaseFragment) {
				GuideTopControlBaseFragment fragment = (GuideTopControlBaseFragment) object;

				if (fragment != mCurrentFragment) {
					mCurrentFragment = fragment;

					if (mCurrentFragment.getCount() > 0) {
						mCurrentFragment.enabledEditButton(true);
					} else {
						mCurrentFragment.enabledEditButton(false);
					}
					
					
					// The statistics event is chosen by the child's concrete type.
					if(object instanceof GuideDownloadedDomesticFragment){ // 国内攻略tab点击量
						StatisticsV4Helper.onEvent("v4_guide", "【已下载】国内攻略tab点击量");
					}else if(object instanceof GuideDownloadedAbroadFragment){ // 国外攻略tab点击量
						StatisticsV4Helper.onEvent("v4_guide", "【已下载】国外攻略tab点击量");
					}else if(object instanceof GuideDownloadedNotesFragment){ // 游记tab点击量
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

	@Override
	public void onSelectChanged(View view) {
		checkSelectAllStatus();
		checkDeleteStatus();
	}
	
	public boolean onBackPressed(){
		boolean r = false;
		// Returns true when the back press was consumed by leaving delete mode, and false so the
		// caller handles it normally.
		if (mShowMode == 1){
			ShowNormalMode();
			
		    GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
		    if (fragment != null) {
		        fragment.turnShowMode(0);
	        }
		    
			r = true;
		}
		
		return r;
	}

	private class DeleteTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The result stays FALSE when there is no current child, and the UI then remains in
			// delete mode.
			Boolean ret = Boolean.FALSE;
			GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
			if (fragment != null) {
				fragment.deleteSelected();
				ret = Boolean.TRUE;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the main thread: it restores the title bars first, then tells
			// the child to leave delete mode and reload its data.
			if (result) {
				ShowNormalMode();

				GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
				if (fragment != null) {
					fragment.turnShowMode(0);
					fragment.refreshData();
				}
			}
		}
	}
	
	public String getCurrentPageTitleRes() {
		// Returns the title string, not a resource id; it is empty when there is no adapter.
		if(mAdapter == null){
			return "";
		}
		int res = getCurrentItem();
		String title = mAdapter.getPageTitle(res).toString();
		return title;
	}
	
	public String getCurrentDeleteDesc() {
		int res = R.string.txt_delete_desc_domestic;
		// Maps the inherited current item to a description; any index outside the three tabs gets
		// the unknown text.
		switch (getCurrentItem()) {
		case TAB_DOMESTIC:
			res = R.string.txt_delete_desc_domestic;
			break;
		case TAB_ABROAD:
			res = R.string.txt_delete_desc_domestic;
			break;
		case TAB_NOTE:
			res = R.string.txt_delete_desc_note;
			break;
		default:
			res = R.string.txt_delete_desc_unknown;
			break;
		}

		return ResUtils.getString(res);
	}
	
	void checkSelectAllStatus() {
		GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();
		// With no current child the flag stays true. With a child whose items are all selected,
		// isSelectAll gives true, the flag becomes false, and the label reads unselect all.
		isSelectAllEnabled = true;
		if (fragment != null) {
			isSelectAllEnabled = !(fragment.isSelectAll());
		}

		showSelectAllButton();
	}

	void showSelectAllButton() {
		if (isSelectAllEnabled) {
			mSelectAllButton.setText(R.string.txt_select_all);
		} else {
			mSelectAllButton.setText(R.string.txt_unselect_all);
		}
	}

	void checkDeleteStatus() {
		GuideTopControlBaseFragment fragment = mAdapter.getCurrentFragment();

		int count = 0;
		if (fragment != null) {
			count = fragment.getSelectedCount();
		}

		// A missing child counts as 0 selected, so the delete button is enabled only when at least
		// one item is selected.
		if (count == 0) {
			mDeleteButton.setEnabled(false);
		} else {
			mDeleteButton.setEnabled(true);
		}
	}
	
	public void enabledEditButton(boolean enabled) {
		if (mEditButton != null) {
			mEditButton.setEnabled(enabled);
		}
	}
}
