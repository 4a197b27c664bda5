/*
 * A ListView that asks a listener for more rows when the user scrolls to its last row or taps the
 * footer's tap-to-load view. Two flags gate the requests: mOnLoading is set by doRequest and
 * cleared only by loadMoreComplete, and mFootRemoved is set by reachDataEnd to stop
 * scroll-triggered loads. Until loadMoreComplete runs, no scroll fires another request. The
 * private Foot class switches the single footer between loading, tap-to-load and hidden.
 */
package com.baidu.travel.plugin.plan.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.travel.plugin.plan.lib.R;

public class AutoLoadMoreListView extends ListView {
    private OnLoadMoreListener mOnLoadMoreListener;
    private Foot mFoot;
    /**
     * Set by reachDataEnd once no more data exists, and cleared again only by loadMoreComplete.
     */
    private boolean mFootRemoved;
    /**
     * True from doRequest until loadMoreComplete, so reaching the bottom once cannot fire repeated
     * requests while scroll callbacks keep arriving.
     */
    private boolean mOnLoading;
    private Toast mNetworkErrToast;
    
    public AutoLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter();
    }
    
    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    public AutoLoadMoreListView(Context context) {
        super(context);
        initFooter();
    }
    
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }
    
    public interface OnLoadMoreListener {
        public void loadmore();
    }
    
    public void reachDataEnd() {
        mFoot.gone();
        mFootRemoved = true;
    }
    
    /**
     * Shows the tap-to-load view and clears both flags, so the next scroll to the bottom can
     * request again.
     */
    public void loadMoreComplete(boolean b) {
        mFoot.clickToLoad();
        mFootRemoved = false;
        mOnLoading = false;
    }
    
    private void initFooter() {
        mFoot = new Foot(getContext());
        addFooterView(mFoot.mFootView);
        setFooterDividersEnabled(true);
        // The footer starts hidden and shows nothing until a load begins.
        mFoot.gone();
        // A ListView holds one scroll listener, so setting another one later replaces this one and
        // stops automatic loading.
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                
                // Counts only data rows. With 1 header, 10 items and the footer, totalItemCount is
                // 12 and itemCount is 10, and the check fires when firstVisibleItem plus
                // visibleItemCount reaches 12, which means the footer is on screen. The itemCount
                // > 0 test keeps an empty list from requesting.
                int itemCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
                if (!mFootRemoved && !mOnLoading && firstVisibleItem + visibleItemCount == totalItemCount && itemCount > 0) {
                    doRequest();
                }
            }
        });
        
        // A tap retries directly and skips the flag checks that the scroll path applies.
        mFoot.mClickToLoadView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                doRequest();
            }
        });
    }
    
    private void showNetworkErrToast() {
        // The toast is built once and reused, so repeated errors show the same toast again.
        if (mNetworkErrToast == null) {
            mNetworkErrToast = CommonUtil.getToast(getContext(), 
                    getContext().getString(R.string.networkerr_message), false);
        }
        mNetworkErrToast.show();
    }
    
    public void doRequest() {
        // Without a network, only the toast is shown and mOnLoading stays false, so each later
        // scroll callback at the bottom can show it again.
        if (!CommonUtil.isNetworkConnected(getContext())) {
            showNetworkErrToast();
        } else {
            mOnLoading = true;
            mFoot.loading();
            
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.loadmore();
            }
        }
    }
    
    private static class Foot {

        private View mFootView;
        private View mLoadingView;
        private View mPlaceHolderView;
        private View mClickToLoadView;
        
        public Foot(Context context) {
            mFootView = View.inflate(context, R.layout.auto_load_more_list_footer, null);
            mLoadingView = mFootView.findViewById(R.id.loading_ongoing);
            mPlaceHolderView = mFootView.findViewById(R.id.place_holder);
            mClickToLoadView = mFootView.findViewById(R.id.loading_tip);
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

        private enum Mode {
            LOADING, CLICKTOLOAD, GONE
        };

        /**
         * Hides all three children first, so exactly one is visible for LOADING or CLICKTOLOAD and
         * none for GONE. The placeholder is never shown here, and the footer view itself stays
         * attached to the list.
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

    }
}
