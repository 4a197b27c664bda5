/*
 * Overlay that covers a screen's content with one of several states: loading, empty page, load
 * failed or network not available, each built from an image, a message and an optional reload
 * button. Every show* overload funnels into showTip, which resets the subviews and flags and then
 * turns on what the chosen tip needs. hideTip clears the flags and hides the overlay. Callers can
 * read isLoading and isEmpty, plus a loading type that is reset to OTHER_SEARING when a visible
 * overlay is hidden. The reload button calls a ReLoadListener, taken from the hosting Context when
 * it implements the interface or set through setReloadListener.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.NetworkUtils;

public class FriendlyTipsLayout extends LinearLayout {

	private View mLayoutContent;
	private View mLayoutLoadingTransparent;
	private CircularProgressView progressBig;
	private CircularProgressView progressSmall;
	private ImageView mImage;
	private TextView mText;
	private TextView mButton;

	private boolean mIsLoading = false;
	private boolean mIsEmpty = false;
	private TipsLoadingType mLoadingType = TipsLoadingType.OTHER_SEARING;
	

	public FriendlyTipsLayout(Context context) {
		this(context, null);
	}
	
	public FriendlyTipsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources();
	}

	private void loadResources() {
		((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_friendly_tips, this, true);

		mLayoutContent = findViewById(R.id.layout_content);
		mLayoutLoadingTransparent = findViewById(R.id.layout_loading_transparent);
		mImage = (ImageView) findViewById(R.id.image);
		mText = (TextView) findViewById(R.id.text);
		mButton = (TextView) findViewById(R.id.button);
		progressBig = (CircularProgressView) findViewById(R.id.waiting_progress2);
		progressSmall = (CircularProgressView) findViewById(R.id.waiting_progress);
		progressBig.startAnimationThreadStuff(0);
		progressSmall.startAnimationThreadStuff(500);
		
		mButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.reLoad();
						}
					}
				});
		// consume all touches so views underneath are not reachable
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
		Context context = getContext();
		// The hosting context is picked up as the reload listener automatically. setReloadListener
		// can replace it later.
		if (context instanceof ReLoadListener) {
			mListener = (ReLoadListener) context;
		}
		setBackgroundColor(getResources().getColor(R.color.bg_shading));
	}

	/**
	 * This colours only the content area. The overlay keeps its own bg_shading background.
	 */
	public void setBackground(int color) {
		mLayoutContent.setBackgroundColor(color);
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	public boolean isEmpty() {
		return mIsEmpty;
	}
	
	public void showLoading(boolean showLoading) {
		showLoading(showLoading, null);
	}

	public void showLoading(boolean showLoading, String str) {
		showLoading(showLoading, false, str);
	}

	public void showLoading(boolean showLoading, boolean isGlSearcher) {
		showLoading(showLoading, isGlSearcher, null);
	}

	/**
	 * isGlSearcher selects TIP_LOADING_TRANSPARENT, which showTip treats exactly like TIP_LOADING.
	 * A null str shows the default loading text.
	 */
	public void showLoading(boolean showLoading, boolean isGlSearcher,
			String str) {
		if (showLoading) {
			showTip(isGlSearcher ? TIP.TIP_LOADING_TRANSPARENT : TIP.TIP_LOADING, str);
		} else {
			hideTip();
		}
	}

	public void showEmptyPage() {
		showEmptyPage(null, false);
	}

	public void showEmptyPage(boolean showReloadButton) {
		showEmptyPage(null, showReloadButton);
	}

	public void showEmptyPage(String str, boolean showReloadButton) {
		showTip(TIP.TIP_EMPTY_PAGE, str, showReloadButton);
	}
	
	public void showLoadFailed() {
		showLoadFailed(null, false);
	}
	
	public void showLoadFailed(String str) {
		showLoadFailed(str, false);
	}

	public void showLoadFailed(boolean showReloadButton) {
		showLoadFailed(null, showReloadButton);
	}
	
	public void showLoadFailed(String str, boolean showReloadButton) {
		showTip(TIP.TIP_LOAD_DATA_FAILED, str, showReloadButton);
	}
	
	public void showNetworkError() {
		showNetworkError(null, false);
	}
	
	public void showNetworkError(String str) {
		showNetworkError(str, false);
	}

	public void showNetworkError(boolean showReloadButton) {
		showNetworkError(null, showReloadButton);
	}
	
	public void showNetworkError(String str, boolean showReloadButton) {
		showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, str, showReloadButton);
	}

	/**
	 * With no connection, the network tip wins whatever the status is. When connected, 0 shows the
	 * empty page, 20485 shows the network tip, and any other value, such as 500, shows load
	 * failed.
	 */
	public void showTipByResult(int status) {
		if (!NetworkUtils.isNetworkConnected(getContext())) {
			showTip(TIP.TIP_NETWORK_NOT_AVAILABLE);
		} else {
			switch (status) {
			case 0:
				showTip(TIP.TIP_EMPTY_PAGE);
				break;
			case 20485:
				showTip(TIP.TIP_NETWORK_NOT_AVAILABLE);
				break;

			default:
				showTip(TIP.TIP_LOAD_DATA_FAILED);
				break;
			}
		}
	}

	/**
	 * VISIBLE shows the loading tip. INVISIBLE and GONE both go through hideTip, which hides with
	 * GONE. Internal code calls super.setVisibility so it does not loop back here.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			showTip(TIP.TIP_LOADING);
		} else {
			hideTip();
		}
	}
	
	/**
	 * Null is ignored, and a type with the same value as the current one changes nothing.
	 */
	public void setLoadingType(TipsLoadingType tipsLoadingType) {
		if (tipsLoadingType != null
				&& tipsLoadingType.valueOf() != this.mLoadingType.valueOf()) {
			this.mLoadingType = tipsLoadingType;
		}
	}
	
	public int getLoadingType() {
		return mLoadingType != null ? mLoadingType.valueOf() : 
			TipsLoadingType.OTHER_SEARING.valueOf();
	}

	/**
	 * The flags are always cleared. The loading type is reset only while the overlay is showing,
	 * so hiding an already hidden overlay keeps a type set with setLoadingType.
	 */
	public void hideTip() {
		mIsEmpty = false;
		mIsLoading = false;
		if (getVisibility() != View.INVISIBLE && getVisibility() != View.GONE) {
			mLoadingType = TipsLoadingType.OTHER_SEARING;
			super.setVisibility(View.GONE);
		}
	}

	public void showTip(TIP tipId) {
		showTip(tipId, null, false);
	}

	public void showTip(TIP tipId, boolean showReloadButton) {
		showTip(tipId, null, showReloadButton);
	}

	public void showTip(TIP tipId, String str) {
		showTip(tipId, str, false);
	}

	/**
	 * A null tipId acts as hideTip. All three subviews and both flags are reset first, so nothing
	 * from the previous tip carries over. Loading tips leave the content area hidden and show only
	 * the transparent loading layout with its text. The reload button is hidden for loading and
	 * empty tips and shown for load-failed and network tips.
	 */
	public void showTip(TIP tipId, String str, boolean showReloadButton) {
		if (tipId == null) {
			hideTip();
			return;
		}
		super.setVisibility(View.VISIBLE);

		mLayoutContent.setVisibility(View.GONE);
		mLayoutLoadingTransparent.setVisibility(View.GONE);
		mImage.setVisibility(View.GONE);

		mIsEmpty = false;
		mIsLoading = false;

		switch (tipId) {
		case TIP_EMPTY_PAGE:
			mLayoutContent.setVisibility(View.VISIBLE);

			mIsEmpty = true;
			mImage.setVisibility(View.VISIBLE);
			setImage(R.drawable.common_img_empty_page);

			if (TextUtils.isEmpty(str)) {
				setText(R.string.friendly_tips_empty_page);
			} else {
				setText(str);
			}

			setReloadButtonVisible(false);
			break;
		case TIP_LOAD_DATA_FAILED:
			mLayoutContent.setVisibility(View.VISIBLE);

			mIsEmpty = true;
			mImage.setVisibility(View.VISIBLE);
			mLayoutLoadingTransparent.setVisibility(View.GONE);

			setImage(R.drawable.common_img_network_error);

			if (TextUtils.isEmpty(str)) {
				setText(R.string.friendly_tips_load_failed);
			} else {
				setText(str);
			}
			setReloadButtonVisible(true);
			break;
		case TIP_LOADING:
		case TIP_LOADING_TRANSPARENT:
			mLayoutLoadingTransparent.setVisibility(View.VISIBLE);
			mIsLoading = true;
			setReloadButtonVisible(false);
			if (TextUtils.isEmpty(str)) {
				setText(R.string.dlg_loading);
			} else {
				setText(str);
			}
			break;
		case TIP_NETWORK_NOT_AVAILABLE:
			mLayoutLoadingTransparent.setVisibility(View.GONE);
			mLayoutContent.setVisibility(View.VISIBLE);

			mIsEmpty = true;
			mImage.setVisibility(View.VISIBLE);

			setImage(R.drawable.common_img_network_error);

			if (TextUtils.isEmpty(str)) {
				setText(R.string.friendly_tips_load_failed);
			} else {
				setText(str);
			}
			setReloadButtonVisible(true);
			break;
		}
	}

	/**
	 * @param listener the listener to set
	 */
	public void setReloadListener(ReLoadListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * -1 means keep the current image, and the same check in setText(int) keeps the current text.
	 */
	public void setImage(int resId) {
		if (resId != -1) {
			mImage.setImageResource(resId);
		}
	}

	public void setText(String str) {
		mText.setText(str);
	}

	public void setText(int strId) {
		if (strId != -1) {
			mText.setText(strId);
		}
	}

	public void setReloadButtonVisible(boolean bool) {
		mButton.setVisibility(bool ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null listener makes the reload button do nothing when clicked.
	 */
	ReLoadListener mListener;

	public interface ReLoadListener {
		void reLoad();
	}

	public enum TIP {
		TIP_LOADING, TIP_NETWORK_NOT_AVAILABLE, TIP_LOAD_DATA_FAILED, TIP_EMPTY_PAGE, TIP_LOADING_TRANSPARENT
	}

	/**
	 * The values 1 and 2 are what setLoadingType compares and getLoadingType returns.
	 */
	public enum TipsLoadingType {
		
		GL_SEARING(1), OTHER_SEARING(2);
		
		private int value;
		
		private TipsLoadingType(int value) {
			this.value = value;
		}
		
		public int valueOf() {
			return value;
		}

	}
}
