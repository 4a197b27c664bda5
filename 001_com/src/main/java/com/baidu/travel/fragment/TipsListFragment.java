/*
 * Builds a list page in code: a ListView and a FriendlyTipsLayout share one FrameLayout. The tips
 * layout is added second, so it is drawn over the list and can cover it. Subclasses reach both
 * views through the protected fields once onCreateView has run.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.travel.ui.widget.FriendlyTipsLayout;

/**
 * The page of the list fragments that no layout was given for: a list under the tips layout
 * (loading, empty, error with reload).
 */
public class TipsListFragment extends Fragment {

    /**
     * Null until onCreateView runs, and set anew each time the view is made.
     */
    protected ListView mListView;
    protected FriendlyTipsLayout mTipsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mListView = new ListView(inflater.getContext());
        root.addView(mListView);
        mTipsLayout = new FriendlyTipsLayout(inflater.getContext());
        root.addView(mTipsLayout);
        return root;
    }
}
