/*
 * A list footer that inflates its own layout and switches between a tip view and a loading view
 * holding a circular progress indicator. setLoading records the state and swaps the two views'
 * visibility. showFooter either hides both views or restores whichever one matches the recorded
 * state. Click handling is routed to the inner load_more view rather than to this layout.
 */
package com.baidu.travel.plugin.plan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.travel.ui.widget.CircularProgressView;

public class LoadMoreFooter extends RelativeLayout {

	View mLoading;
	View mTip;
	CircularProgressView mCircularProgress;
	boolean mIsLoading = false;

	public LoadMoreFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources();
	}
	
	public LoadMoreFooter(Context context) {
		this(context, null);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener goes to the inflated load_more view, not to this layout. It relies on
		// loadResources having run in the constructor.
		findViewById(R.id.load_more).setOnClickListener(l);
	}
	
	@Override
	public boolean performClick() {
		return findViewById(R.id.load_more).performClick();
	}

	private void loadResources() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.load_more_footer, this, true);
		mTip = findViewById(R.id.loading_tip);
		mLoading = findViewById(R.id.loading_ongoing);
		mCircularProgress = (CircularProgressView) findViewById(R.id.waiting_progress);
	}

	public void setLoading(boolean loading) {
		mIsLoading = loading;
		if (loading) {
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
	
	public void showFooter(boolean show) {
		if (show) {
			// Re-applying the stored flag shows the tip or the loading view, whichever matches,
			// and restarts the progress animation if a load is running.
			setLoading(mIsLoading);
		} else {
			// Hiding leaves mIsLoading unchanged, so a later showFooter(true) brings back the same
			// state.
			mTip.setVisibility(View.GONE);
			mLoading.setVisibility(View.GONE);
		}
	}
	
}
