/*
 * Extends ListView with a footer that drives paging. Scrolling to the last data row, or tapping
 * the footer's tip, calls doRequest. doRequest checks connectivity, marks a load in flight, shows
 * the spinner and asks the OnLoadMoreListener for the next page. Two flags gate the automatic
 * trigger: mOnLoading blocks repeat requests while a page is pending, and mFootRemoved stops
 * requests after reachDataEnd. The caller must answer each loadmore with loadMoreComplete, which
 * clears both flags and shows the tap-to-load tip.
 */
package com.baidu.travel.plugins.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.travel.plugin.lib.R;

public class AutoLoadMoreListView extends ListView {
	private OnLoadMoreListener mOnLoadMoreListener;
	
	private Toast mNetworkErrToast;
	private Foot mFoot;
	
	/**
	 * Set by reachDataEnd and cleared by loadMoreComplete; while true, scrolling never requests.
	 */
	private boolean mFootRemoved;
	private boolean mOnLoading;
	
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

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		mOnLoadMoreListener = l;
	}

	//到了网络最后一页
	public void reachDataEnd() {
		mFoot.gone();
		mFootRemoved = true;
	}
	
	//可以读取下一页
	public void loadMoreComplete(boolean success) {
		mFoot.clickToLoad();
		mFootRemoved = false;
		mOnLoading = false;
	}
	
	private void initFooter() {
		mFoot = new Foot(getContext());
		addFooterView(mFoot.mFootView);
		setFooterDividersEnabled(true);
		// The footer starts hidden, but automatic loading is already armed because both flags
		// start false.
		mFoot.gone();
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 判断一下数据是否请求完毕，当mFootRemoved == false的时候加载数据，否则不加载数据
				//	当 mOnLoading = false的时候执行加载数据，否则不执行加载数据数据
				// 一共有多部分组成parentView = headView+listView[totalItemCount] + footView
				final int tatalItemOfListView = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
				// Fires when the last row is on screen. For example, firstVisibleItem 8 plus 4
				// visible equals a total of 12.
				if(mFootRemoved == false && mOnLoading == false
					&& (firstVisibleItem + visibleItemCount == totalItemCount)
					&& tatalItemOfListView > 0) {
					doRequest();
				}
			}
		});
		// A tap requests even when the flags would block the scroll trigger.
		mFoot.mClickToLoadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequest();
			}
		});
	}
	
	private void showNetworkErrToast() {
		// The toast is built on first use and reused for every later error.
		if (mNetworkErrToast == null) {
			mNetworkErrToast = CommonUtil.getToast(getContext(), getContext()
					.getString(R.string.networkerr_message), false);
		}
		mNetworkErrToast.show();
	}

	public void doRequest() {
		// When offline, the flags and footer stay unchanged, so the next scroll to the end tries
		// again.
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
		
		private static enum Mode {
			LOADING,
			CLICKTOLOAD,
			GONE,
		}
		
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
		
		private void setMode(Mode m) {
			// Everything is hidden first so at most one view shows. GONE leaves none visible, and
			// no mode makes the placeholder visible.
			mClickToLoadView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mPlaceHolderView.setVisibility(View.GONE);
			switch (m) {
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
	
	public interface OnLoadMoreListener {
		public void loadmore();
	}
}
