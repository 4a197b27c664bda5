/*
 * Wraps an LVSystemWebview in the pull-to-refresh base, so pulling reloads the page and the
 * refresh indicator clears once the page reports 100% progress. The constructor wires both
 * listeners to the view built by createRefreshableView. Edge detection compares the scroll
 * position with the scaled content height. On API 9 and later an inner subclass passes WebView
 * over-scroll events to OverscrollHelper, which drives the pull layout. Saved instance state
 * stores the WebView's own state in the same bundle.
 */
package com.baidu.cordova.engine;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.webkit.WebView;

import com.baidu.travel.R;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshSystemWebView extends PullToRefreshBase<LVSystemWebview> {

	/**
	 * Holds no state and is shared by every instance; it reloads whichever view raised the
	 * refresh.
	 */
	private static final OnRefreshListener<LVSystemWebview> refreshListener = new OnRefreshListener<LVSystemWebview>() {
		@Override
		public void onRefresh(final PullToRefreshBase<LVSystemWebview> refreshView) {
			refreshView.getRefreshableView().reload();
		}
	};

	private final LVSystemWebview.OnWebviewProgressChangedListener progressListener = new LVSystemWebview.OnWebviewProgressChangedListener() {
		@Override
		public void onPageProgress(WebView view, int progress) {
			// Only the final progress value ends the refresh, and values in between are ignored.
			if (progress == 100) {
				onRefreshComplete();
			}
		}
	};

	public PullToRefreshSystemWebView(Context context, AttributeSet attrs) {
		super(context,  attrs);
		setOnRefreshListener(refreshListener);
		getRefreshableView().setOnProgressChangedListener(progressListener);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A pull from the start is allowed only while the page sits at its very top.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// Content height is scaled to pixels before the compare: content 1000 at scale 1.5 gives
		// 1500, so an 800 px view counts as at the end from scrollY 700.
		float exactContentHeight = FloatMath.floor(getRefreshableView().getContentHeight() * getRefreshableView().getScale());
		return getRefreshableView().getScrollY() >= (exactContentHeight - getRefreshableView().getHeight());
	}

	@Override
	protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
		super.onPtrRestoreInstanceState(savedInstanceState);
		getRefreshableView().restoreState(savedInstanceState);
	}

	@Override
	protected void onPtrSaveInstanceState(Bundle saveState) {
		super.onPtrSaveInstanceState(saveState);
		getRefreshableView().saveState(saveState);
	}

	@Override
	protected LVSystemWebview createRefreshableView(Context context, AttributeSet attrs) {
		return createWebView(context, attrs);
	}

	protected LVSystemWebview createWebView(Context context, AttributeSet attrs) {
		LVSystemWebview webview;
		// The over-scroll-aware subclass is used only where overScrollBy exists, which is API 9
		// onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			webview = new PullToRefreshSystemWebView.InternalWebViewSDK9(this, context, attrs);
		} else {
			webview = new LVSystemWebview(context, attrs);
		}

		// Gives the view a fixed id.
		webview.setId(R.id.engine_webview_widget);
		return webview;
	}

	@TargetApi(9)
	static final class InternalWebViewSDK9 extends LVSystemWebview {

		private final PullToRefreshSystemWebView owner;

		public InternalWebViewSDK9(PullToRefreshSystemWebView pullToRefreshSystemWebView, Context context, AttributeSet attrs) {
			super(context, attrs);
			owner = pullToRefreshSystemWebView;
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			// The WebView's normal over-scroll result is returned unchanged; the helper call only
			// drives the pull layout.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);
			
			// Does all of the hard work for us
			OverscrollHelper.overScrollBy(owner, deltaX, scrollX, deltaY, scrollY, calculateOverscrollDistance(), 2, 1.5F,
					isTouchEvent);
			
			return returnValue;
		}

		private int calculateOverscrollDistance() {
			float exactContentHeight = FloatMath.floor(owner.getRefreshableView().getContentHeight() * owner.getRefreshableView().getScale());
			// Example: scaled content of 1500 px in a 900 px view with 20 px padding top and
			// bottom leaves 860, so 640 is returned; content shorter than the view yields 0.
			int height = getHeight() - getPaddingBottom() - getPaddingTop();
			return (int) Math.max(0, exactContentHeight - height);
		}
	}
}
