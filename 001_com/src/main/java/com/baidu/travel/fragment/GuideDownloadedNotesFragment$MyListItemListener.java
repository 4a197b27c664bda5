package com.baidu.travel.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.travel.R;
import com.baidu.travel.model.NoteList;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.NoteDetailActivity;

/**
 * Handles taps. In show mode 1 it toggles the tapped item's selection; otherwise it opens the note
 * detail page.
 */
class GuideDownloadedNotesFragment$MyListItemListener implements AdapterView.OnItemClickListener {

    final GuideDownloadedNotesFragment mHost;

    private GuideDownloadedNotesFragment mFragment;

    GuideDownloadedNotesFragment$MyListItemListener(GuideDownloadedNotesFragment host,
            GuideDownloadedNotesFragment fragment){
        mHost = host;
        mFragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // 1: 编辑模式
        if(mHost.getShowMode() == 1){  
            ImageView check = (ImageView) view.findViewById(R.id.guideitem_note_selected);
            // Position is checked against mList because it comes from the list view, not from
            // mList.
            if (position >= 0 && position < mHost.mList.size()) {
                NoteList.NotesListItem item = mHost.mList.get(position);
                if (item != null) {
                    item.isChoose = !item.isChoose;
                    // mSelectedCount moves with each toggle so it matches the number of isChoose
                    // items. The icon is set directly on the row view without notifying the
                    // adapter.
                    if (item.isChoose) {
                        check.setBackgroundResource(R.drawable.guide_note_icon_selected);
                        mHost.mSelectedCount++;
                    } else {
                        check.setBackgroundResource(R.drawable.guide_note_icon_unselected);
                        mHost.mSelectedCount--;
                    }
                    mFragment.NotifySelectChanged(view);
                }
            }                
        } else {
            
            NoteList.NotesListItem note = mHost.mAdapter.getItem(position);
            if (note != null) {
                // 统计
                StatisticsV4Helper.onEvent("v4_guide",
                        "【已下载】游记总点击量");
                // The detail page receives the note id and the cover picture url.
                Intent intent = new Intent();
                intent.putExtra("nid", note.nid);
                intent.putExtra("cover_pic", note.pic_url);
                intent.setClass(mHost.getActivity(), NoteDetailActivity.class);
                
                mHost.startActivity(intent);
            }                
        }
        
    }
}
