/*
 * Shows a note's table of contents in a list and tracks which entry is current. The catalogue list
 * is shared with NoteMenuAdatapter, so setData only swaps its contents and notifies the adapter,
 * which must already exist from onActivityCreated. A click highlights the row through setSelection
 * and asks the hosting NoteDetailActivity to load that entry's pid.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.model.Note.Catalogue;
import com.baidu.travel.statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;

public class NoteMenuFragment extends Fragment implements AdapterView.OnItemClickListener {
    ArrayList<Catalogue> mCatalogues = new ArrayList<Catalogue>();
    private ListView mList;
    private NoteMenuAdatapter mAdapter;
    /**
     * Position of the highlighted row; getView reads it so rows scrolled back into view keep the
     * right background.
     */
    int mCurrentShow = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_note, null);
        mList = (ListView) v.findViewById(R.id.list);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created after onCreateView has set mList; setData calls mAdapter, so it must not run
        // before this.
        mAdapter = new NoteMenuAdatapter(this, getActivity(), mCatalogues);

        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

    public void setData(List<Catalogue> catalogues) {
        mCatalogues.clear();
        mCatalogues.addAll(catalogues);

        mAdapter.notifyDataSetChanged();
    }

    public void setSelection(int position) {
        if (mCatalogues == null || mList == null || getActivity() == null || position < 0 || position > mCatalogues.size() || position == mCurrentShow) {
            return;
        }

        // findViewWithTag only finds rows currently attached to the list; off-screen rows are
        // repainted by getView from mCurrentShow instead.
        View oldverview = mList.findViewWithTag(mCurrentShow);
        if (oldverview != null) {
            oldverview.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_item_outside_selector));
        }

        View view = mList.findViewWithTag(position);
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(R.color.menu_item_inside_bg));
        }

        mCurrentShow = position;

    }

    /**
     * 目录项被点击
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCatalogues == null) {
            return;
        }

        int size = mCatalogues.size();
        if (size == 0) {
            return;
        }

        setSelection((int) id);

        // The holder is reached through the keyed tag, and getActivity is cast to
        // NoteDetailActivity, so this fragment must be hosted by that activity.
        Object tag = view.getTag(R.id.tag);
        if (tag instanceof NoteMenuAdatapterHolder) {
            NoteMenuAdatapterHolder holder = (NoteMenuAdatapterHolder) tag;
            ((NoteDetailActivity) getActivity()).loadPost(holder.pid);
        }
        StatisticsHelper.onEvent("V2_note_detail", "【详情页】目录页点击事件数");
    }

}
