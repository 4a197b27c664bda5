/*
 * Binds note catalogue entries to numbered menu rows, each showing its 1-based position and title
 * and keeping the entry pid in a holder. The list is shared with NoteMenuFragment, whose
 * mCurrentShow decides which row is painted as selected.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.Note.Catalogue;
import com.baidu.travel.ui.adapter.ListBaseAdapter;

import java.util.ArrayList;

class NoteMenuAdatapter extends ListBaseAdapter {

    final NoteMenuFragment fragment;
    private static final int INDEX_ONE_NUMBER_SIZE = 15;
    private static final int INDEX_TWO_NUMBER_SIZE = 13;
    private static final int INDEX_THREE_NUMBER_SIZE = 10;

    public NoteMenuAdatapter(NoteMenuFragment fragment, Context context, ArrayList data) {
        super(context, data);
        this.fragment = fragment;
        // Points the fragment at the same list the adapter reads, so the clear and addAll in
        // setData change what this adapter shows.
        fragment.mCatalogues = data;
        mResource = R.layout.menu_list_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Out-of-range positions return the recycled view unchanged, which may be null.
        if (mData == null || position < 0 || position >= mData.size()) {
            return convertView;
        }
        Catalogue item = (Catalogue) mData.get(position);

        NoteMenuAdatapterHolder holder = new NoteMenuAdatapterHolder(this);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResource, null);
            holder.index = (TextView) convertView.findViewById(R.id.index);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(R.id.tag, holder);
        } else {
            holder = (NoteMenuAdatapterHolder) convertView.getTag(R.id.tag);
        }

        // Shrinks the number font as the index grows: position 8 shows 9 at size 15, position 9
        // shows 10 at size 13, position 99 shows 100 at size 10.
        if (position < 9) {
            holder.index.setTextSize(INDEX_ONE_NUMBER_SIZE);
        } else if (position >= 9 && position < 99) {
            holder.index.setTextSize(INDEX_TWO_NUMBER_SIZE);
        } else if (position >= 99) {
            holder.index.setTextSize(INDEX_THREE_NUMBER_SIZE);
        }

        holder.index.setText(String.valueOf(position + 1));
        holder.name.setText(item.title);
        holder.pid = item.pid;

        if (fragment.mCurrentShow == position) {
            convertView.setBackgroundColor(fragment.getResources().getColor(R.color.menu_item_inside_bg));
        } else {
            convertView.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.menu_item_outside_selector));
        }
        // The plain tag holds the position for findViewWithTag in setSelection, while the holder
        // sits under the keyed R.id.tag, so the two do not clash.
        convertView.setTag(position);

        return convertView;
    }
}
