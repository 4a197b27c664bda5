/*
 * Shows a scrollable list of travel notes for one scene, fed by a NoteListData source that reports
 * back through DataStatusChanged. When the view is built with nothing shown, it asks the source
 * for offline notes. If that request returns false it goes straight to the network; a callback
 * with a null task means the offline notes arrived, and they are shown before a network request
 * follows. Reaching the last row pages in more notes through requestMoreData, guarded by the
 * mIsRequesting flag that the callback clears. Tapping opens NoteDetailActivity, long-pressing a
 * downloaded note offers deletion, and on a scene with an offline package without Wi-Fi, network
 * actions wait for a traffic warning.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.NoteListData;
import com.baidu.travel.model.NoteList.NotesListItem;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.NoteListItem;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.DialogUtils.OnStartActivity;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.OutOfMemoryHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click, long-click, data-change and reload listener, so the list, the
 * data source and the tip layout call straight back into the methods below.
 */
public class GuideNoteListFragment extends Fragment implements
		OnItemClickListener, OnItemLongClickListener, DataChangedListener, ReLoadListener {

	/**
	 * Also used as the key passed to PerformanceTest.stop once the first non-empty list is shown.
	 */
	protected static final String TAG = "CityNoteFragment";

	/** 是否显示标题的参数 */
	public static final String ARG_SHOW_TITLE = "show_title";

	/**
	 * Created lazily on the first non-empty result and kept when the view is destroyed, so a
	 * rebuilt view reattaches it instead of reloading.
	 */
	NoteListAdapter mAdapter;
	NoteListData mNoteListData;
	/**
	 * Set by requestMoreData and cleared in DataStatusChanged for every callback with a task;
	 * always read and written while holding the lock on this fragment.
	 */
	boolean mIsRequesting = false;
	String mSceneId;

	private boolean mShowTitle;

	private ListView mNotesListView;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private View mFootView;
	private View mLoadingMore;

	NewOfflinePackageManager mOfflineManager = null;
	private String mSceneName;
	/**
	 * True when the last result left the adapter with zero rows; onViewCreated then shows the
	 * empty page again instead of starting a new request.
	 */
	private boolean bEmpty;

	public GuideNoteListFragment() {
	}

	/**
	 * Does nothing once detached. Non-empty data replaces the adapter contents, while null or
	 * empty data keeps whatever rows were already there, so the empty page appears only when the
	 * adapter still has no rows.
	 */
	private void onSuccess(List<NotesListItem> data, boolean bOffline) {
		if (getActivity() == null) {
			return;
		}
		bEmpty = false;
		hideLoading();
		if (data != null && data.size() > 0) {
			if (this.mAdapter == null) {
				this.mAdapter = new NoteListAdapter(BaiduTravelApp.getContext());
				if (this.mNotesListView != null) {
					this.mNotesListView.setAdapter(this.mAdapter);
				}
			}
			if (this.mAdapter != null) {
				this.mAdapter.setData(data);
				this.mAdapter.notifyDataSetChanged();
			}
		}

		if (this.mAdapter != null && this.mAdapter.getCount() > 0) {
			PerformanceTest.stop(TAG);
		} else {
			bEmpty = true;
			showEmptyView();
		}
	}

	/**
	 * With rows already on screen a failure only hides the spinner and, when asked, shows a toast,
	 * keeping the list; with no rows it shows the load-failed tip, whose reload button leads to
	 * reLoad.
	 */
	final void onFailed(boolean bErrorMsg) {
		bEmpty = false;
		if (this.mAdapter != null && this.mAdapter.getCount() > 0) {
			hideLoading();
			if (bErrorMsg)
				DialogUtils.showToast(getString(R.string.notice_request_data_error),
						false, false);
		}else{
			showLoadFailed();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Only "sid" and the title flag are stored; onCreate also reads "sname", which a caller must
	 * add to the arguments for the title to carry a scene name.
	 */
	public static GuideNoteListFragment newInstance(String sceneId,
			boolean isShowTitle) {
		GuideNoteListFragment fragment = new GuideNoteListFragment();
		Bundle args = new Bundle();
		args.putString("sid", sceneId);
		args.putBoolean(ARG_SHOW_TITLE, isShowTitle);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle argBundle = this.getArguments();
		if (argBundle != null) {
			mSceneId = argBundle.getString("sid");
			mShowTitle = argBundle.getBoolean(ARG_SHOW_TITLE, false);
			mSceneName = argBundle.getString("sname");
		}

		// One data source per fragment instance, registered here and unregistered in onDestroy, so
		// callbacks keep arriving while the view is torn down and rebuilt.
		if (this.mNoteListData == null) {
			this.mNoteListData = new NoteListData(BaiduTravelApp.getContext());
			this.mNoteListData.setSceneId(mSceneId);
		}
		if (this.mNoteListData != null) {
			this.mNoteListData.registerDataChangedListener(this);
		}

		if (mOfflineManager == null)
			mOfflineManager = NewOfflinePackageManager.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On OutOfMemoryError or any other exception during inflation the method returns null.
		View root = null;
		try {
			root = inflater.inflate(R.layout.recommend_page_common_layout, null);
		} catch (OutOfMemoryError e) {
			OutOfMemoryHandler.handle();
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		return root;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Rebinds the visible rows on return, so each NoteListItem is redrawn from the current
		// data.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		super.onResume();
		
		LvStatistics.getInstance().logSrc(getActivity(), "travels_list");
	}

	@Override
	public void onDestroy() {
		if (mNoteListData != null)
			mNoteListData.unregisterDataChangedListener(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Drops every view reference; the show and hide helpers test these for null, so callbacks
		// that arrive after this point leave the screen untouched.
		super.onDestroyView();

		if (this.mNotesListView != null) {
			this.mNotesListView.setAdapter(null);
		}
		mNotesListView = null;
		mFootView = null;
		mLoadingMore = null;
		mFriendlyTipsLayout = null;
	}

	private void requestData() {
		if (mNoteListData != null) {
			if (!mNoteListData.requestOfflineNotes())
				requestFirst();
		}
	}

	/**
	 * Without a network connection, the toast appears only when nothing is listed, and
	 * onFailed(false) then keeps the list or shows the failed tip. Declining the traffic dialog is
	 * handled the same way as having no network.
	 */
	private void requestFirst() {
		if (!HttpUtils.isNetworkConnected()) {
			if (this.mAdapter == null || this.mAdapter.getCount() == 0) {
				DialogUtils.showToast(getString(R.string.notice_network_bad),
						false);
			}
			onFailed(false);
		} else {
			if (isOfflineScene(mSceneId) && !DeviceInfo.isWifi()) {
				DialogUtils.showNetWorkTrafficTips(getActivity(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mNoteListData != null)
									mNoteListData.requestFirst();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onFailed(false);
							}
						});
			} else {
				if (mNoteListData != null)
					mNoteListData.requestFirst();
			}
		}
	}

	/**
	 * Test-and-set under the lock, so two scroll events landing at the bottom start only one page
	 * request.
	 */
	final void requestMoreData() {
		synchronized (GuideNoteListFragment.this) {
			if (mIsRequesting) {
				return;
			} else {
				mIsRequesting = true;
			}
		}
		if (mNoteListData != null)
			mNoteListData.requestMore();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (mShowTitle) { // 显示title
			view.findViewById(R.id.layout_header).setVisibility(View.VISIBLE);

			TextView titleView = (TextView) view
					.findViewById(R.id.tv_header_title);
			titleView.setText((mSceneName != null ? mSceneName : "") + "游记");

			view.findViewById(R.id.back_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Activity attachActivity = getActivity();
							if (attachActivity != null) {
								attachActivity.onBackPressed();
							}
						}
					});
		}
		this.mNotesListView = (ListView) view.findViewById(R.id.listview);
		this.mFriendlyTipsLayout = (FriendlyTipsLayout) view
				.findViewById(R.id.ll_friendly_tip);
		this.mFriendlyTipsLayout.setReloadListener(this);
		

		mFootView = View.inflate(getActivity(),
				R.layout.note_detail_listview_footer_view, null);
		mLoadingMore = mFootView.findViewById(R.id.ll_loading);
		this.mNotesListView.addFooterView(mFootView);
		this.mNotesListView.setFooterDividersEnabled(true);
		mFootView.setVisibility(View.GONE);
		this.mNotesListView.setOnItemClickListener(this);
		this.mNotesListView.setOnItemLongClickListener(this);
		// A kept adapter means data survived view recreation, so it is reattached without a new
		// request.
		if (this.mAdapter != null && this.mAdapter.getCount() > 0) {
			this.mNotesListView.setAdapter(this.mAdapter);
		} else {
			if (!bEmpty) {
				showLoading();
				requestData();
			} else {
				// 如果UI重建，处于空白页状态，显示空白页
				showEmptyView();
			}
		}
		this.mNotesListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView listView,
							int scrollState) {
						LogUtil.d(TAG, "scrollState = " + scrollState);
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						if (getActivity() == null) {
							return;
						}
						// The footer counts as an item: with 20 notes plus the footer,
						// totalItemCount is 21, and firstVisibleItem 14 with visibleItemCount 7
						// gives 21 and triggers paging.
						if (totalItemCount > 0
								&& (firstVisibleItem + visibleItemCount == totalItemCount)) {
							synchronized (GuideNoteListFragment.this) {
								if (mIsRequesting) {
									return;
								}
							}
							// Stops here when the source reports no further pages, so the footer
							// spinner is never shown at the end of the list.
							if (mNoteListData == null
									|| !mNoteListData.hasMore()) {
								return;
							}
							if (!HttpUtils.isNetworkConnected()) {
								DialogUtils.showToast("连接网络查看更多精彩游记！");
							} else {
								// Declining the warning does nothing, so the next scroll that
								// reaches the bottom asks again.
								if (isOfflineScene(mSceneId)
										&& !DeviceInfo.isWifi()) {
									 DialogUtils.showNetWorkTrafficTips(getActivity(),
									 new DialogInterface.OnClickListener() {
                                                         @Override
                                                         public void onClick(DialogInterface dialog, int which) {
                                                             requestMoreData();
                                                             showLoadingMore();
                                                         }}, 
                                                         new DialogInterface.OnClickListener() {
                                                     @Override
                                                     public void onClick(DialogInterface dialog, int which) {
                                                     }}
									 );
								} else {
									requestMoreData();
									showLoadingMore();
								}
							}
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (getActivity() == null) {
			return;
		}
		if (mAdapter == null) {
			return;
		}
		// A tap on the footer passes an index past the data, for which getItem returns null, so
		// nothing happens.
		final NotesListItem note = (NotesListItem) mAdapter.getItem(position);
		if (note != null) {
			// Notes stored offline open directly; only online notes need the network and traffic
			// checks.
			if (!isOfflineNote(note)) {
				if (!HttpUtils.isNetworkConnected()) {
					DialogUtils.showToast(
							getString(R.string.notice_network_bad), false);
					return;
				} else {
					if (isOfflineScene(mSceneId) && !DeviceInfo.isWifi()) {
						DialogUtils.showNetWorkTrafficTips(getActivity(),
								new OnStartActivity() {
									@Override
									public void onStart() {
										callNoteDetails(note);
									}
								});
						return;
					}
				}
			}
			callNoteDetails(note);
		}
	}

	/**
	 * Passes the note id, its cover picture and this scene's id to the detail screen, with
	 * "popular" as the note source.
	 */
	final void callNoteDetails(final NotesListItem note) {
		if (getActivity() == null) {
			return;
		}
		
		if (note != null) {
			Intent intent = new Intent();
			intent.putExtra("nid", note.nid);
			intent.putExtra("nsource", "popular");	
			intent.putExtra("scene_parent_id", mSceneId);		
			intent.putExtra("cover_pic", note.pic_url);			
			intent.setClass(getActivity(), NoteDetailActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * True only when the offline manager holds a package for this scene id.
	 */
	final boolean isOfflineScene(String sid) {
		return mOfflineManager != null
				&& mOfflineManager.getOfflinePackage(sid) != null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (getActivity() == null) {
			return false;
		}

		if (this.mAdapter == null) {
			return false;
		}
		final NotesListItem note = (NotesListItem) this.mAdapter
				.getItem(position);
		if (note == null) {
			return false;
		}

		// A note with no offline package for this scene has nothing to delete, so the long press
		// returns false and normal click handling goes on.
		if (mOfflineManager == null)
			return true;
		final NewOfflinePackage noteData = mOfflineManager.getOfflineNote(
				mSceneId, note.nid);
		if (noteData == null)
			return false;
		// status 3: package is still being installed, deletion is refused
		if (3 == noteData.getStatus()) {
			DialogUtils.showToast(getString(R.string.offline_note_deny_delete),
					false);
			return false;
		}
		// Refuses a second long press while the delete dialog is open, so dialogs do not stack.
		if (mDeleteDialog != null && mDeleteDialog.isShowing())
			return false;
		
		mDeleteDialog = DialogUtils.getIconQueryDialog(getActivity(),
				getString(R.string.select_dialog_delete),
				android.R.drawable.ic_dialog_alert,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming removes the stored package, then redraws the rows so they
						// reflect the removal.
						mOfflineManager.removePackage(noteData);
						if (GuideNoteListFragment.this.mAdapter != null)
							GuideNoteListFragment.this.mAdapter
									.notifyDataSetChanged();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, true);
		mDeleteDialog.show();
		return true;
	}

	private AlertDialog mDeleteDialog;

	private boolean isOfflineNote(NotesListItem note) {
		if (mNoteListData == null)
			return false;
		return mNoteListData.isOfflineNote(note);
	}

	/**
	 * Adapter over the current note list, with one NoteListItem view per row, bound to this
	 * fragment's scene id.
	 */
	class NoteListAdapter extends BaseAdapter {

		private Context mContext;
		private List<NotesListItem> mData;

		public NoteListAdapter(Context context) {
			this.mContext = context;
			this.mData = new ArrayList<NotesListItem>();
		}

		/**
		 * Keeps the given list itself rather than a copy, so the adapter shows the source's list
		 * as it stands whenever it redraws.
		 */
		public void setData(List<NotesListItem> data) {
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// For a position with no note, the recycled view is returned unchanged, which may be
			// null.
			NotesListItem note = (NotesListItem) getItem(position);
			if (note != null) {
				View root = null;
				if (convertView == null) {
					root = new NoteListItem(mContext);
				} else {
					root = convertView;
				}

				((NoteListItem) root).setData(note, mSceneId);
				return root;
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return this.mData != null ? this.mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (this.mData != null) {
				if (position >= 0 && position < this.mData.size()) {
					return this.mData.get(position);
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id.
			return this.mData != null ? position : 0;
		}

	}

	/**
	 * Shows the footer spinner for paging; hideLoading later hides only the spinner and leaves the
	 * footer itself visible.
	 */
	final void showLoadingMore() {
		if (mFootView == null || mLoadingMore == null || mFriendlyTipsLayout == null) {
			return;
		}
		this.mFootView.setVisibility(View.VISIBLE);
		this.mLoadingMore.setVisibility(View.VISIBLE);
		this.mFriendlyTipsLayout.hideTip();
	}

	/**
	 * Full-page loading state used before the first result; the footer spinner is hidden so the
	 * two indicators never show together.
	 */
	private void showLoading() {
		if (mLoadingMore == null || mFriendlyTipsLayout == null) {
			return;
		}
		this.mFriendlyTipsLayout.showLoading(true);
		this.mLoadingMore.setVisibility(View.GONE);
	}

	private void hideLoading() {
		if (mFootView == null || mLoadingMore == null || mFriendlyTipsLayout == null) {
			return;
		}
		this.mFriendlyTipsLayout.showLoading(false);
		this.mLoadingMore.setVisibility(View.GONE);
	}

	private void showLoadFailed() {
		if (mFootView == null || mLoadingMore == null || mFriendlyTipsLayout == null) {
			return;
		}
		this.mLoadingMore.setVisibility(View.GONE);
		this.mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
	}

	private void showEmptyView() {
		if (mFootView == null || mLoadingMore == null || mFriendlyTipsLayout == null) {
			return;
		}
		this.mLoadingMore.setVisibility(View.GONE);
		this.mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE, true);
	}

	// data target 2: data was loaded from the local store
	private boolean isOfflineData() {
		return mNoteListData != null
				&& mNoteListData.getDataTarget() == 2;
	}


	/**
	 * A null task means the offline request finished: its notes are shown, and a full-page load
	 * then fetches fresh notes from the network. For a real task the paging flag is cleared first,
	 * so a failed page can be retried by scrolling again; statuses other than success and network
	 * error change nothing else.
	 */
	@Override
	public void DataStatusChanged(RequestTask task, int status,
			int dataChangedMode) {
		if (mNoteListData != null) {
			if (task == null) {
				onSuccess(mNoteListData.getData(), true);
				showLoading();
				requestFirst();
			}else{
				synchronized (GuideNoteListFragment.this) {
					mIsRequesting = false;
				}
				switch (status) {
				case LvyouData.DATA_SUCCESS:
					if (isOfflineData()) {
						onSuccess(mNoteListData.getData(), true);
					} else {
						onSuccess(mNoteListData.getData(), false);
					}
					break;
				case LvyouData.DATA_NET_ERROR:
					onFailed(true);
					break;
				}
			}
		}
	}

	/**
	 * Invoked from the failed or empty tip; it repeats the initial load path only when the network
	 * is available, and otherwise only shows a toast.
	 */
	@Override
	public void reLoad() {
		if (NetworkUtils.isNetworkConnected(getActivity())) {
			showLoading();
			requestData();
		}else{
			DialogUtils.showToast(R.string.notice_refresh_network_unavailable);
		}
	}
}
