/*
 * Lists the notes saved for offline reading, loaded in the background by OfflineNotesData and then
 * kept in step with package add and remove events from NewOfflinePackageManager. onActivityCreated
 * starts the load and builds the adapter, and mList is taken as the adapter's own list.
 * DataStatusChanged then calls initView, which fills that list. In delete mode each row's isChoose
 * flag and the shared mSelectedCount track the selection; the click listener, selectAll and
 * unselectAll all update them. deleteSelected removes the chosen packages through the manager, and
 * OPMStatusChanged ignores package events while delete mode is on.
 */
package com.baidu.travel.fragment;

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

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.OfflineNotesData;
import com.baidu.travel.model.NoteList;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.offline.NewOfflinePackageManager.OfflinePackageChangedListener;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.adapter.NoteAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideDownloadedNotesFragment extends GuideTopControlBaseFragment implements LvyouData.DataChangedListener, NewOfflinePackageManager.OfflinePackageChangedListener{

    private OfflineNotesData mData;

    private NewOfflinePackageManager mOfflineManager;
    
    private boolean isSelectedAll = false;

    /**
     * Number of rows whose isChoose flag is true. selectAll and unselectAll reset it, and
     * MyListItemListener raises or lowers it by one per toggle.
     */
    int mSelectedCount = 0;
    
    NoteAdapter mAdapter;
    
    /**
     * The same list object the adapter returns from getmData, so changes made here are what the
     * adapter draws. It stays null until onActivityCreated runs.
     */
    List<NoteList.NotesListItem> mList;
    
    private ListView mListView;
    
    FriendlyTipsLayout mFriendlyTipsLayout;

    public static final int NOTE_PAGE = 3;

    @Override
    public void setShowMode(int showMode) {
        super.setShowMode(showMode);
        if (mAdapter != null) {
            mAdapter.setShowMode(showMode);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOfflineManager = NewOfflinePackageManager.getInstance(getActivity());
        // Registered here and removed in onDestroy, so package events can arrive before the view
        // or the adapter exists.
        mOfflineManager.addOfflinePackageChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_guide_downloadnotes, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.listView);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mData = new OfflineNotesData(getActivity());
        mData.registerDataChangedListener(this);
        // The load runs without blocking; success comes back through DataStatusChanged, and the
        // loading indicator stays up until initView hides it.
        mData.requestOfflineNotes();
    
        // loading...
        mFriendlyTipsLayout.showLoading(true);
        
        mAdapter = new NoteAdapter(getActivity(), getShowMode());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new MyListItemListener(this, this));
        mListView.setOnItemLongClickListener(new MyLongClickItemListener(this));
        // Taken only after the adapter is built. initView and OPMStatusChanged change this list in
        // place and rely on the adapter seeing the same object.
        mList = mAdapter.getmData();
    }

    @Override
    public int getSelectedCount() {
        return mSelectedCount;
    }
    
    @Override
    public int getCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }        

    @Override
    public void selectAll() {
        // Marks every row the adapter reports as chosen and counts them, so 5 rows leave
        // mSelectedCount at 5. The indexes match only because mList is the adapter's list.
        isSelectedAll = true;
        mSelectedCount = 0;
        if (mAdapter != null) {
            int listSize = mAdapter.getCount();
            for (int i = 0; i < listSize; i++) {
                mList.get(i).isChoose = true;
                mSelectedCount++;
            }
            mAdapter.setShowMode(getShowMode());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshData() {
        // Throws away the current notes and loads them again, showing the loading state. It does
        // nothing before onActivityCreated has created mData.
        if (mData != null) {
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
            int listSize = mAdapter.getCount();
            for (int i = 0; i < listSize; i++) {
                mList.get(i).isChoose = false;
            }
            mAdapter.setShowMode(getShowMode());
            mAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public boolean isSelectAll() {
        // Compares the two counts, so an empty list with nothing selected (0 == 0) counts as all
        // selected.
        return mAdapter == null ? false : mAdapter.getCount() == mSelectedCount;
    }     
    
    @Override
    public void deleteSelected() {
        // Removes the package of each chosen note. The list rows themselves are not removed here.
        for (NoteList.NotesListItem note : mList) {
            String noteId = note.nid;
            if (note.isChoose) {
                synchronized (noteId) {
                    deleteOfflineNote(noteId);
                }
            }
        }
    }

    /**
     * 删除即下载中保存的内容
     */
    private void deleteOfflineNote(String id){
            // Looks the package up by note id alone, passing null as the first argument.
            NewOfflinePackage pkg = mOfflineManager.getOfflineNote(null, id);
            mOfflineManager.removePackage(pkg);
    }
        
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Detaches both listeners and cancels any pending load, so callbacks stop reaching this
        // fragment once it is destroyed.
        if (mOfflineManager != null) {
            mOfflineManager.removeOfflinePackageChangedListener(this);
        }
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
        super.onDestroy();
    }

    /**
     * Runs after a successful load: it hides the loading indicator and replaces the adapter's rows
     * with the loaded notes, or shows the empty tip and disables the edit button.
     */
    private void initView() {
        mFriendlyTipsLayout.showLoading(false);

        // mList is still null if the load reports success before onActivityCreated has reached the
        // adapter setup; in that case only the empty tip is shown.
        if (mList == null) {
            enabledEditButton(false);
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE, "暂无下载数据，\n使用下载节省更多流量");
        } else if (mAdapter != null) {
            // Clears and refills the shared list rather than replacing it, so setData receives the
            // same list object back.
            mList.clear();
            if (mData.getmNotesList().size() > 0) {
                mList.addAll(mData.getmNotesList());
                mAdapter.setData(mList);                
                enabledEditButton(true);
            }else{
                enabledEditButton(false);
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE, "暂无下载数据，\n使用下载节省更多流量");
            }
            mAdapter.setShowMode(getShowMode());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int state, int errno) {
        // Any other state is ignored, so after a failed load the loading indicator stays visible.
        if (state == LvyouData.DATA_SUCCESS) {
            initView();
        }
    }

    @Override
    public void OPMStatusChanged(final int state, final NewOfflinePackage pkg) {
        // 只处理游记类型(type 2)，编辑模式(1)下不刷新
        if (pkg != null && pkg.getType() == NewOfflinePackage.PACKAGETYPE_NOTE && getShowMode() != SHOW_MODE_DELETE) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                // The manager may report from another thread, so list and adapter changes are
                // posted to the UI thread. They are skipped if the activity is gone or finishing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A package without a description produces no item, and the event is then
                        // dropped.
                        NoteList.NotesListItem item = loadNoteInfo(pkg);
                        if (item != null && mList != null && mAdapter != null) {
                            // 0: 下载完成, 1: 已删除
                            if (state == NewOfflinePackageManager.CHANGE_ADDED) {
                                if (!mList.contains(item)) {
                                    // A newly downloaded note goes to the top, and the empty tip
                                    // is hidden because the list now has at least one row.
                                    mList.add(0, item);
                                    mAdapter.setData(mList);
                                    mAdapter.notifyDataSetChanged();
                                    mFriendlyTipsLayout.hideTip();
                                }
                            } else if (state == NewOfflinePackageManager.CHANGE_REMOVED && mList.contains(item)) {
                                mList.remove(item);
                                mAdapter.setData(mList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }
    }

    final NoteList.NotesListItem loadNoteInfo(NewOfflinePackage pkg) {
        NoteList.NotesListItem itemInfo = null;
        // The description is used as the title, so a package with an empty description yields
        // null.
        if (pkg != null && !TextUtils.isEmpty(pkg.getDesc())) {
            itemInfo = new NoteList.NotesListItem();
            itemInfo.nid = pkg.getId();
            itemInfo.title = pkg.getDesc();
            itemInfo.pic_url = pkg.getCoverPic();
            // Raw package length is turned into display text by StringUtils.getPkgSize.
            itemInfo.pkg_size = StringUtils.getPkgSize(pkg.getPackageLength());
            itemInfo.avatar_pic = pkg.getAvatarPic();
            itemInfo.user_nickname = pkg.getNickName();

            String indexData = pkg.getIndexData();  // index.data数据
            getNoteInfo(indexData, itemInfo);
        }
        return itemInfo;
    }

    /**
     * Reads extra flags from the package index JSON, expected in the shape
     * {"data":{"notes":{...}}}. A missing data or notes object throws JSONException, which is
     * caught, so the item keeps only its package fields. optInt returns 0 for any missing flag.
     */
    private void getNoteInfo(String indexData, NoteList.NotesListItem builder) {
        if (!SafeUtils.safeStringEmpty(indexData)) {
            try {
                JSONObject jsonObject = new JSONObject(indexData);
                JSONObject dataObject = jsonObject.getJSONObject("data");

                if (dataObject != null) {
                    JSONObject notesObject = dataObject.getJSONObject("notes");
                    if (notesObject != null) {
                        // 类型固定NOTE,type=0
                        builder.type = 0;
                        builder.is_praised = notesObject.optInt("is_praised");
                        builder.is_good = notesObject.optInt("is_good");
                        builder.is_set_guide= notesObject.optInt("is_set_guide");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles row taps. Both constructor arguments are the same fragment in onActivityCreated: one
     * is used for state and navigation, the other for the selection callback.
     */
    static class MyListItemListener implements AdapterView.OnItemClickListener {

        final GuideDownloadedNotesFragment mHost;

        private GuideDownloadedNotesFragment mFragment;

        MyListItemListener(GuideDownloadedNotesFragment host,
                GuideDownloadedNotesFragment fragment){
            mHost = host;
            mFragment = fragment;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // 1: 编辑模式
            if(mHost.getShowMode() == SHOW_MODE_DELETE){  
                // The check icon is changed directly on the tapped row view rather than through a
                // full adapter refresh.
                ImageView check = (ImageView) view.findViewById(R.id.guideitem_note_selected);
                // The position is checked against mList so a stale tap after the list shrinks
                // cannot index past its end.
                if (position >= 0 && position < mHost.mList.size()) {
                    NoteList.NotesListItem item = mHost.mList.get(position);
                    if (item != null) {
                        item.isChoose = !item.isChoose;
                        if (item.isChoose) {
                            check.setBackgroundResource(R.drawable.guide_note_icon_selected);
                            mHost.mSelectedCount++;
                        } else {
                            check.setBackgroundResource(R.drawable.guide_note_icon_unselected);
                            mHost.mSelectedCount--;
                        }
                        // Reports the new selection so the containing screen can update its
                        // controls.
                        mFragment.NotifySelectChanged(view);
                    }
                }                
            } else {

                // Outside delete mode the row is read through the adapter, a click statistic is
                // logged, and the note detail screen opens with the nid and cover_pic extras.
                NoteList.NotesListItem note = mHost.mAdapter.getItem(position);
                if (note != null) {
                    // 统计
                    StatisticsV4Helper.onEvent("v4_guide",
                            "【已下载】游记总点击量");
                    Intent intent = new Intent();
                    intent.putExtra("nid", note.nid);
                    intent.putExtra("cover_pic", note.pic_url);
                    intent.setClass(mHost.getActivity(), NoteDetailActivity.class);

                    mHost.startActivity(intent);
                }                
            }

        }
    }

    /**
     * A long press on any row asks the parent GuideDownloadedFragment, if that is the parent, to
     * switch to delete mode.
     */
    static class MyLongClickItemListener implements AdapterView.OnItemLongClickListener {

        final GuideDownloadedNotesFragment mHost;

        MyLongClickItemListener(GuideDownloadedNotesFragment host) {
            mHost = host;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            Fragment parentFragment = mHost.getParentFragment();
            if (parentFragment != null && parentFragment instanceof GuideDownloadedFragment) {
                ((GuideDownloadedFragment)parentFragment).turnDeleteMode();
            }
            // Returns false, so the long press is not marked as handled.
            return false;
        }
    }
}
