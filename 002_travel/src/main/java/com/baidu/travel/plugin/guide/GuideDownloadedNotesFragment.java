/*
 * Lists the offline notes the user has already downloaded, lets them pick notes and delete them,
 * and keeps the list in step with package changes. OfflineNotesData loads the notes in the
 * background and reports back through DataStatusChanged, which calls initView to refill mList and
 * the adapter. A tap toggles an item's selection in show mode 1, and otherwise opens the note
 * detail screen. OPMStatusChanged adds or removes a single note on the UI thread as packages
 * change. The listeners registered in onCreate and onActivityCreated are removed again in
 * onDestroy.
 */
package com.baidu.travel.plugin.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.OfflineNotesData;
import com.baidu.travel.model.NoteList;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.adapter.NoteAdapter;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：GuideDownloadedNotesFragment
 * 类描述：已下载--游记Fragment
 */
public class GuideDownloadedNotesFragment extends GuideTopControlBaseFragment
		implements LvyouData.DataChangedListener, NewOfflinePackageManager.OfflinePackageChangedListener {
	public static final int NOTE_PAGE = 3;
	private OfflineNotesData mData;
	private NoteAdapter mAdapter;
	private boolean isSelectedAll;
	/**
	 * Taken from the adapter in onActivityCreated. Positions in this list match list rows, and
	 * each item's isChoose flag holds its selection.
	 */
	private List<NoteList.NotesListItem> mList;//缓存的游记列表
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private ListView mListView;
	/**
	 * Number of chosen rows. selectAll, unselectAll and the tap listener keep it up to date, and
	 * isSelectAll compares it with the adapter count.
	 */
	private int mSelectedCount = 0;
	private NewOfflinePackageManager mOfflineManager;

	@Override
	public int getSelectedCount() {
		return mSelectedCount;
	}

	@Override
	public int getCount() {
		// Stays 0 until onActivityCreated has created the adapter.
		int ret = 0;
		if(mAdapter != null){
			ret = mAdapter.getCount();
		}
		return ret;
	}

	@Override
	public void setShowMode(int showMode) {
		super.setShowMode(showMode);
		// The adapter is null before onActivityCreated, so only the base class records the mode
		// until then.
		if (mAdapter != null) {
			mAdapter.setShowMode(showMode);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so package callbacks reach only a live
		// fragment.
		mOfflineManager = NewOfflinePackageManager.getInstance(getActivity());
		mOfflineManager.addOfflinePackageChangedListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_offline_notes, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.list);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mData = new OfflineNotesData(getActivity());
		mData.registerDataChangedListener(this);
		// The loading indicator stays up until a DATA_SUCCESS status reaches initView.
		mData.requestOfflineNotes();
		mFriendlyTipsLayout.showLoading(true);
		mAdapter = new NoteAdapter(getActivity(), getShowMode());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new MyListItemListener(this));
		mListView.setOnItemLongClickListener(new MyLongClickItemListener());
		mList = mAdapter.getmData();
	}

	@Override
	public void selectAll() {
		isSelectedAll = true;
		// The count is reset and then raised once per row, so 5 rows give 5, which makes
		// isSelectAll true.
		mSelectedCount = 0;
		if (mAdapter != null) {
			int size = mAdapter.getCount();
			for (int i = 0; i < size; i++) {
				// Indexes mList by the adapter count, so both must hold the same number of items.
				mList.get(i).isChoose = true;
				mSelectedCount++;
			}
			mAdapter.setShowMode(getShowMode());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshData() {
		if (mData != null) {
			// Clears the old results first, so the new request does not add to them.
			mData.clearList();
			mData.requestOfflineNotes();
			mFriendlyTipsLayout.showLoading(true);
		}
	}

	@Override
	public void unselectAll() {
		isSelectedAll = false;
		mSelectedCount = 0;
		if (mAdapter != null) {
			int size = mAdapter.getCount();
			for (int i = 0; i < size; i++) {
				mList.get(i).isChoose = false;
			}
			mAdapter.setShowMode(getShowMode());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isSelectAll() {
		if (mAdapter == null) {
			return false;
		}

		// Equal counts mean every row is chosen. An empty list with a count of 0 also returns
		// true.
		if (mAdapter.getCount() == mSelectedCount) {
			return true;
		}

		return false;
	}

	@Override
	public void deleteSelected() {
		// Only asks the package manager to remove each chosen note. mList and mSelectedCount are
		// left unchanged here.
		Iterator<NoteList.NotesListItem> iterator = mList.iterator();
		while(iterator.hasNext()) {
			NoteList.NotesListItem item = iterator.next();
			String nid = item.nid;
			if (item.isChoose) {
				synchronized (nid) {
					deleteOfflineNote(nid);
				}
			}
		}
	}
	
	/**
	 * 删除游记
	 * @param noteId
	 */
	private void deleteOfflineNote(String noteId) {
		// Finds the package by note id, with null as the first argument, and removes it through
		// the manager.
		NewOfflinePackage offlinePkg = mOfflineManager.getOfflineNote(null,noteId);
		mOfflineManager.removePackage(offlinePkg);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if(mOfflineManager!=null){
			mOfflineManager.removeOfflinePackageChangedListener(this);
		}
		if (mData != null) {
			mData.unregisterDataChangedListener(this);
			mData.cancelCurrentTask();
		}
		super.onDestroy();
	}
	
	private class MyListItemListener implements AdapterView.OnItemClickListener {
		private GuideDownloadedNotesFragment mFragment;
		
		MyListItemListener(GuideDownloadedNotesFragment fragment) {
			mFragment = fragment;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Mode 1 is selection mode: a tap flips isChoose, swaps the check icon, changes the
			// count by one and tells the fragment.
			if (getShowMode() == 1) {
				ImageView selectView = (ImageView) view.findViewById(R.id.selected);
				// Positions outside mList are ignored, so the get below cannot fail.
				if (position < 0 || position >= mList.size()) {
					return;
				}
				NoteList.NotesListItem mItem = mList.get(position);
				if (mItem != null) {
					mItem.isChoose = !mItem.isChoose;
					if (mItem.isChoose) {
						selectView
								.setBackgroundResource(R.drawable.photo_selected);
						mSelectedCount++;
					} else {
						selectView
								.setBackgroundResource(R.drawable.photo_notselected);
						mSelectedCount--;
					}
					mFragment.NotifySelectChanged(view);
				}
			}else{//点击进入详情页面
				// Outside selection mode, the tap opens the detail screen and passes the note id
				// and cover picture as extras.
				NoteList.NotesListItem mItem = mAdapter.getItem(position);
				if (mItem != null) {
					StatisticsV4Helper.onEvent("v4_guide", "【已下载】游记总点击量");
					Intent intent = new Intent();
					intent.putExtra("nid", mItem.nid);
					intent.putExtra("cover_pic", mItem.pic_url);
					intent.setClass(getActivity(), NoteDetailActivity.class);
					startActivity(intent);
				}
			}
		}
		
	}

	private class MyLongClickItemListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A long press asks a parent GuideDownloadedFragment to switch to delete mode.
			// Returning false leaves the long click unconsumed.
			Fragment fragment = getParentFragment();
			if (fragment != null
					&& fragment instanceof GuideDownloadedFragment) {
				GuideDownloadedFragment downloadedFragment = (GuideDownloadedFragment) fragment;
				downloadedFragment.turnDeleteMode();
				return false;
			} 
			return false;
		}
	}

	private void initView() {
		// The loading indicator is hidden before either outcome, empty page or filled list.
		mFriendlyTipsLayout.showLoading(false);

		// Without a list there is nothing to fill, so the empty-page tip is shown and editing is
		// disabled.
		if (mList == null) {
			enabledEditButton(false);
			mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE, "暂无下载数据，\n使用下载节省更多流量");
		} else {
			if (mAdapter != null){
				// Clearing before addAll replaces the old notes, so a repeated load does not
				// duplicate rows.
				mList.clear();
				if(mData.getmNotesList().size() > 0){
					mList.addAll(mData.getmNotesList());
					mAdapter.setData(mList);
					// Editing is enabled only when at least one note was loaded.
					enabledEditButton(true);
				}else{
					enabledEditButton(false);
					mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE, "暂无下载数据，\n使用下载节省更多流量");
				}
				mAdapter.setShowMode(getShowMode());
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask requestTask, int taskId,
			int result) {
		// Only a DATA_SUCCESS value rebuilds the view. Any other value is ignored.
		switch (taskId) {
		case LvyouData.DATA_SUCCESS:
			initView();
			break;
		default:
			break;
		}
	}

	@Override
	public void OPMStatusChanged(final int taskId, final NewOfflinePackage pkg) {
		// Only packages of type 2 are handled here. In selection mode the list is left unchanged,
		// so row positions and mSelectedCount stay consistent.
		if(pkg!=null&&pkg.getType()==2){
			//选择模式下不添加
			if(getShowMode()==1){
				return;
			}
			Activity activity = getActivity();
			if(activity!=null&&!activity.isFinishing()){
				// List and adapter changes are made on the UI thread because they touch views.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						final NoteList.NotesListItem model = loadNoteInfo(pkg);
						
						if (model != null && mList != null && mAdapter != null) {
							// Task 0 puts a new note at the top if the list does not already
							// contain it. Task 1 removes a note the list contains.
							if (taskId == 0) {
								if(!mList.contains(model)){
									mList.add(0, model);
									mAdapter.setData(mList);
									mAdapter.notifyDataSetChanged();
									// Once a note is added the list is not empty, so the
									// empty-page tip is hidden.
									mFriendlyTipsLayout.hideTip();
								}
							} else if (taskId == 1) {
								if(mList.contains(model)){
									mList.remove(model);
									mAdapter.setData(mList);
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				});
			}
		}
	}
	
	private NoteList.NotesListItem loadNoteInfo(NewOfflinePackage noteOffline) {
		NoteList.NotesListItem model = null;
			 // A package without a description gives null, so callers skip it.
			 if (noteOffline == null || TextUtils.isEmpty(noteOffline.getDesc()))//没有描述的包不显示
				 return model;
			 
			 model = new NoteList.NotesListItem();
			 model.nid = noteOffline.getId();
			 model.title = noteOffline.getDesc();
			 model.pic_url = noteOffline.getCoverPic();
			 // The raw package length is turned into display text by StringUtils.
			 model.pkg_size =  StringUtils.getPkgSize(noteOffline.getPackageLength());
			 model.avatar_pic = noteOffline.getAvatarPic();
			 model.user_nickname = noteOffline.getNickName();
			 String indexContent = noteOffline.getIndexData();
			 getNoteInfo(indexContent, model);
		return model;
	}
	
	private void getNoteInfo(String indexContent, NoteList.NotesListItem noteItem){
		// Reads the flags from data.notes in the package's index JSON. For example,
		// {"data":{"notes":{"is_good":1}}} gives is_good 1, with is_praised and is_set_guide 0
		// because optInt falls back to 0, and type 0.
		if (!SafeUtils.safeStringEmpty(indexContent)) {
			JSONObject jsonData;
			JSONObject jsonNotes;
			try {
				jsonData = new JSONObject(indexContent).getJSONObject("data");
				if (jsonData != null) {
					jsonNotes = jsonData.getJSONObject("notes");
					if (jsonNotes != null) {
						noteItem.type = 0;
						noteItem.is_praised = jsonNotes.optInt("is_praised");
						noteItem.is_good = jsonNotes.optInt("is_good");
						noteItem.is_set_guide = jsonNotes.optInt("is_set_guide");
					}
				}
			} catch (JSONException e) {
				// If data or notes is missing, getJSONObject throws. The error is only logged, and
				// the item keeps the fields set in loadNoteInfo.
				e.printStackTrace();
			}
		}
	}
}
