/*
 * Lists notes with one NoteListItem view per row. Acting as the list's item-click listener, it
 * opens the detail screen for the tapped note. setData swaps in a whole list, possibly null, which
 * the count and lookups treat as empty.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baidu.travel.model.NoteList.NotesListItem;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.widget.NoteListItem;

import java.util.ArrayList;
import java.util.List;

public class FavorNoteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<NotesListItem> mData;
    private Context mContext;
    private boolean mSelf;

    public FavorNoteAdapter(Context context, boolean self) {
        mContext = context;
        mData = new ArrayList<NotesListItem>();
        mSelf = self;
    }

    public void setData(List<NotesListItem> data) {
        // The list is assigned rather than copied, so later changes the caller makes to it appear
        // on the next refresh.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions or a null list give null.
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mData != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        NotesListItem item = (NotesListItem) getItem(position);
        if (item != null) {
            // Every row is a NoteListItem, so a recycled view can be cast and rebound directly.
            if (v == null) {
                v = new NoteListItem(mContext);
            }
            ((NoteListItem) v).setData(item, null);
        }

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemId returns the position itself, so id finds the tapped row; nsource is "myself"
        // or "otherself" according to the constructor flag.
        NotesListItem item = (NotesListItem) getItem((int) id);
        if (item != null) {
            Intent intent = new Intent();
            // NEW_TASK lets startActivity succeed when mContext is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("nid", item.nid);
            intent.putExtra("nsource", mSelf ? "myself": "otherself");
            intent.putExtra("cover_pic", item.pic_url);
            intent.setClass(mContext, NoteDetailActivity.class);
            mContext.startActivity(intent);
        }
    }
}
