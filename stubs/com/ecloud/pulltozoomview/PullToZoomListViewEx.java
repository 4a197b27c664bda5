// Stand-in for the pull-to-zoom library's PullToZoomListViewEx (com.ecloud.pulltozoomview): a ListView whose first
// header holds the zoom view. The code names two calls by letters: a(view) adds a list header, b(view) a footer;
// a(width, height) sizes the zoom header.
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToZoomListViewEx extends PullToZoomBase<ListView> {

    public PullToZoomListViewEx(Context context) {
        super(context);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRootView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.addHeaderView(headerContainer);
        // the list's own listener hands scroll events on, so setting one reports no scroll at once
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (scrollListener != null) scrollListener.onScrollStateChanged(view, state);
            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {
                if (scrollListener != null) scrollListener.onScroll(view, first, count, total);
            }
        });
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return rootView.getFirstVisiblePosition() == 0
                && (rootView.getChildCount() == 0 || rootView.getChildAt(0).getTop() >= 0);
    }

    @Override
    protected ViewGroup.LayoutParams newHeaderLayoutParams(int width, int height) {
        return new AbsListView.LayoutParams(width, height);
    }

    /** The header that holds the zoom view. */
    public View getHeaderContainer() {
        return headerContainer;
    }

    public void a(View header) {
        rootView.addHeaderView(header);
    }

    public void b(View footer) {
        rootView.addFooterView(footer);
    }

    public void setAdapter(ListAdapter adapter) {
        rootView.setAdapter(adapter);
    }

    private AbsListView.OnScrollListener scrollListener;

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }
}
