/*
 * A ListView that asks for more data when the user scrolls to the last row or taps the footer. The
 * constructors add a footer that switches between hidden, loading and click-to-load states.
 * doRequest checks the network, marks a load as pending and calls the listener; the caller must
 * then call loadMoreComplete to allow the next load or reachDataEnd to stop further loads. The two
 * flags keep the scroll trigger from firing again while a load is pending or after the data end.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.travel.R;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;

public class AutoLoadMoreListView extends ListView {
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set by reachDataEnd and cleared by loadMoreComplete; while true, scrolling starts no load.
     */
    boolean mFootRemoved;
    /**
     * True from doRequest until loadMoreComplete, so repeated scroll events at the bottom do not
     * start a second load.
     */
    boolean mOnLoading;

    private Foot mFoot;
    private Toast mNetworkErrToast;

    public AutoLoadMoreListView(Context context) {
        super(context);
        initFooter();
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void reachDataEnd() {
        mFoot.gone();
        mFootRemoved = true;
    }

    /**
     * Clears both flags and shows the click-to-load footer, so the next scroll to the bottom or a
     * tap can start another load.
     */
    public void loadMoreComplete(boolean cleanData) {
        mFoot.clickToLoad();
        mFootRemoved = false;
        mOnLoading = false;
    }

    private void initFooter() {
        mFoot = new Foot(getContext());
        addFooterView(mFoot.mFootView);
        setFooterDividersEnabled(true);
        // The footer starts hidden and first appears when doRequest switches it to the loading
        // state.
        mFoot.gone();

        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts only data rows: 2 headers, 1 footer and 3 items in total give 0, so an
                // empty list does not load just because the footer is on screen.
                final int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
                if (mFootRemoved || mOnLoading) {
                    return;
                }
                // Fires when the last position, footer included, is visible: first item 10 plus 6
                // visible rows equals a total of 16.
                if (firstVisibleItem + visibleItemCount == totalItemCount && dataCount > 0) {
                    doRequest();
                }
            }

        });

        // A tap calls doRequest without the flag checks; the view is visible only in the
        // click-to-load state.
        mFoot.mClickToLoadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doRequest();
            }
        });
    }

    private void showNetworkErrToast() {
        // Created once and reused, so repeated failures show the same toast instead of creating a
        // new one each time.
        if (mNetworkErrToast == null) {
            mNetworkErrToast = DialogUtils.getToast(getContext(), getContext().getString(R.string.network_err), false);
        }
        mNetworkErrToast.show();
    }

    public void doRequest() {
        // Offline, only the toast is shown and no flag changes, so the next scroll event at the
        // bottom tries again.
        if (!HttpUtils.isNetworkConnected()) {
            showNetworkErrToast();
        } else {
            mOnLoading = true;
            mFoot.loading();
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.loadmore();
            }
        }
    }

    static class Foot {
        private View mLoadingView;
        private View mPlaceHolderView;
        View mFootView;
        View mClickToLoadView;

        public Foot(Context cxt) {
            mFootView = View.inflate(cxt, R.layout.load_more, null);
            mLoadingView = mFootView.findViewById(R.id.loadMoreLoadingView);
            mPlaceHolderView = mFootView.findViewById(R.id.placeholderView);
            mClickToLoadView = mFootView.findViewById(R.id.loadMoreClickToLoadView);
        }

        public void gone() {
            setMode(Mode.GONE);
        }

        public void loading() {
            setMode(Mode.LOADING);
        }

        public void clickToLoad() {
            setMode(Mode.CLICKTOLOAD);
        }

        /**
         * Hides all three views first, then shows at most one, so GONE leaves the whole footer
         * blank.
         */
        private void setMode(Mode mode) {
            mClickToLoadView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            mPlaceHolderView.setVisibility(View.GONE);

            switch (mode) {
                case LOADING:
                    mLoadingView.setVisibility(View.VISIBLE);
                    break;
                case CLICKTOLOAD:
                    mClickToLoadView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        enum Mode {
            LOADING, CLICKTOLOAD, GONE
        }
    }

    public interface OnLoadMoreListener {
        public void loadmore();
    }
}
