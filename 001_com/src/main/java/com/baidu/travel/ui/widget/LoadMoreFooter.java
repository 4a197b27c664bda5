/*
 * Footer for a list that inflates a layout with a tip area and a loading area and switches between
 * them. Clicks set on or performed on the footer are routed to the inner item_load_more_footer
 * view. showFooter(true) replays the stored loading flag, and showFooter(false) hides both areas
 * without changing that flag.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.travel.R;

/**
 * 上拉加载着listview的footer view
 * 
 * 
 */
public class LoadMoreFooter extends RelativeLayout {

	View mLoading;
	View mTip;
	CircularProgressView mCircularProgress;

	boolean mIsLoading = false;

	public LoadMoreFooter(Context context) {
		this(context, null);
	}

	public LoadMoreFooter(Context context, AttributeSet attr) {
		super(context, attr);
		loadResources();
	}

	/**
	 * 触发点击的是button
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The listener goes to the inner view from the inflated layout, so the footer itself never
		// receives clicks.
		findViewById(R.id.item_load_more_footer).setOnClickListener(listener);
	}

	/**
	 * 触发点击的是button
	 */
	@Override
	public boolean performClick() {
		// Result and click come from the inner view, which holds the listener set above.
		return findViewById(R.id.item_load_more_footer).performClick();

	}

	private void loadResources() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the layout part of the footer, which the lookups below and
		// the click routing rely on.
		inflater.inflate(R.layout.item_load_more_footer, this, true);

		mTip = findViewById(R.id.ll_tip);
		mLoading = findViewById(R.id.loading);
		mCircularProgress = (CircularProgressView) findViewById(R.id.circular_progress);
	}

	/**
	 * 设置是否loading中
	 * 
	 * 
	 * @param isLoading
	 */
	public void setLoading(boolean isLoading) {
		// The flag is stored in both branches, so showFooter(true) can later restore the right
		// area.
		mIsLoading = isLoading;

		if (isLoading) {
			mTip.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			mCircularProgress.startAnimationThreadStuff(0);
		} else {
			mTip.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
		}
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	/**
	 * 设置footer是否显示
	 * 
	 * @param isVisible
	 */
	public void showFooter(boolean isVisible) {
		if (isVisible) {
			// Reapplies the last loading state, so showing the footer again brings back the tip or
			// the spinner as before.
			setLoading(mIsLoading);
		} else {
			mTip.setVisibility(View.GONE);
			mLoading.setVisibility(View.GONE);
		}
	}
}
