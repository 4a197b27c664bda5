/*
 * Shows one user's travel memento book as text, one of three pages at a time. onCreate reads uid
 * and name from the arguments, and onViewCreated creates the request for that uid and loads it
 * through reLoad. Each DataStatusChanged either stores the book and redraws or shows an error tip
 * that can retry. setPage only changes which page showPage draws, so it can be called before the
 * book arrives and takes effect when the book does arrive.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TravelMementoBookRequestData;
import com.baidu.travel.model.TravelMementoBook;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;

/**
 * 旅行纪念册 of a user (arguments uid and name), loaded through TravelMementoBookRequestData. The
 * book has three pages: the places, the notes and albums, and the reviews and help; setPage turns
 * to one of them.
 */
public class MementoFragment extends Fragment implements DataChangedListener, ReLoadListener {

    /**
     * Number of pages; setPage accepts 0 to 2, and showPage draws page 2 in its default branch.
     */
    private static final int PAGE_COUNT = 3;

    private String mUid;
    private String mName;
    /**
     * Page to draw: 0 until setPage is called, and kept across reloads.
     */
    private int mPage;
    /**
     * Last book loaded; a failed reload leaves it in place.
     */
    private TravelMementoBook mBook;
    private TravelMementoBookRequestData mData;
    private TextView mText;
    private FriendlyTipsLayout mTipsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUid = getArguments().getString("uid");
            mName = getArguments().getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ScrollView scroll = new ScrollView(inflater.getContext());
        mText = new TextView(inflater.getContext());
        scroll.addView(mText);
        root.addView(scroll);
        mTipsLayout = new FriendlyTipsLayout(inflater.getContext());
        root.addView(mTipsLayout);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTipsLayout.setReloadListener(this);
        // uid may be null when the fragment has no arguments.
        mData = new TravelMementoBookRequestData(getActivity(), mUid);
        mData.registerDataChangedListener(this);
        // The first load goes through reLoad, so it shows the same loading tip as a retry.
        reLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops callbacks once the view is gone, and the running task is cancelled;
        // mData itself is kept.
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
    }

    /**
     * Pages outside 0..2 are ignored.
     */
    public void setPage(int page) {
        // Before the view or the book exists, the page is stored and showPage returns early, so
        // the choice applies once data arrives.
        if (page >= 0 && page < PAGE_COUNT) {
            mPage = page;
            showPage();
        }
    }

    @Override
    public void reLoad() {
        mTipsLayout.showLoading(true);
        mData.requestData();
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int error) {
        if (getActivity() == null) {
            return;
        }
        mTipsLayout.showLoading(false);
        // A success that carries no data is handled as a failure.
        if (status == LvyouData.DATA_SUCCESS && mData.getData() != null) {
            mBook = mData.getData();
            showPage();
        } else if (error == 20485) {
            mTipsLayout.showNetworkError(true);
        } else {
            mTipsLayout.showLoadFailed(true);
        }
    }

    private void showPage() {
        // Runs from both setPage and DataStatusChanged, so it returns until the view and a book
        // both exist.
        if (mText == null || mBook == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The name, when given, heads every page. For example, page 1 with name A gives the lines
        // A, the notes count, the albums count and the two evaluations, with a null evaluation
        // giving an empty line.
        if (mName != null) {
            sb.append(mName).append('\n');
        }
        switch (mPage) {
        case 0:
            sb.append("国家 ").append(mBook.country_count).append('\n')
                    .append("省份 ").append(mBook.province_count).append('\n')
                    .append("城市 ").append(mBook.city_count).append('\n')
                    .append("里程 ").append(mBook.travel_distance);
            break;
        case 1:
            sb.append("游记 ").append(mBook.notes_count).append('\n')
                    .append("画册 ").append(mBook.pic_travel_count).append('\n')
                    .append(mBook.user_notes_evaluate == null ? "" : mBook.user_notes_evaluate).append('\n')
                    .append(mBook.user_pictravel_evaluate == null ? "" : mBook.user_pictravel_evaluate);
            break;
        default:
            sb.append("点评 ").append(mBook.remark_count).append('\n')
                    .append("帮助 ").append(mBook.help_count).append('\n')
                    .append(mBook.user_remark_evaluate == null ? "" : mBook.user_remark_evaluate);
            break;
        }
        mText.setText(sb.toString());
    }
}
