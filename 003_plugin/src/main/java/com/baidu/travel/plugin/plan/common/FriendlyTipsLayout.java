/*
 * Overlay view that covers a page with one of four states: a loading spinner, an empty-page
 * notice, a load-failure notice or a network-error notice. Each state is built from the image,
 * text and reload button inflated at construction. Every show method ends in showTip, which first
 * hides all inner parts and clears the loading and empty flags, then turns on only the parts its
 * case needs; hideTip clears the flags and collapses the whole view. While shown, the view
 * consumes all touches. Reload clicks go to a listener taken from the host context when it
 * implements ReLoadListener, or set later.
 */
package com.baidu.travel.plugin.plan.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.plugin.plan.lib.R;
import com.baidu.travel.ui.widget.CircularProgressView;

public class FriendlyTipsLayout extends LinearLayout {
	/**
	 * States showTip can display; TIP_LOADING and TIP_LOADING_TRANSPARENT take the same branch
	 * there.
	 */
	public enum TIP {
		TIP_LOADING, TIP_NETWORK_NOT_AVAILABLE, TIP_LOAD_DATA_FAILED, TIP_EMPTY_PAGE, TIP_LOADING_TRANSPARENT
	}
	
	/**
	 * Set only by the loading branch of showTip and cleared by every showTip and hideTip call.
	 */
	private boolean mIsLoading = false;
	/**
	 * True for the empty, load-failed and network-error states, not just the empty page, so
	 * isEmpty reports any non-loading notice.
	 */
	private boolean mIsEmpty = false;

	private View mLayoutContent;
	private ImageView mImage;
	private TextView mText;
	private TextView mButton;
	private CircularProgressView progressBig;
	private CircularProgressView progressSmall;
	private View mLayoutLoadingTransparent;

	private ReLoadListener mListener;
	
	public static interface ReLoadListener {
		void reLoad();
	}
	
	/**
	 * Loading-type tag carrying the ints 1 and 2; here it is only stored and read back, and
	 * hideTip resets it to OTHER_SEARING when it collapses a visible view.
	 */
	public static enum TipsLoadingType {
		GL_SEARING(1), OTHER_SEARING(2);
		
		private int value;
		private TipsLoadingType(int value) {
			this.value = value;
		}
		
		public int valueOf() {
			return value;
		} 
	}
	
	private TipsLoadingType mLoadingType = TipsLoadingType.OTHER_SEARING;
	
	public FriendlyTipsLayout(Context context) {
		this(context, null);
	}

	public FriendlyTipsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.loadResources();
	}

	private void loadResources() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_friendly_tips, this, true);
		
		mLayoutContent = findViewById(R.id.layout_content);
		mLayoutLoadingTransparent = findViewById(R.id.layout_loading_transparent); 
		mImage = (ImageView) findViewById(R.id.image);
		mText = (TextView) findViewById(R.id.text);
		mButton = (TextView) findViewById(R.id.button);
		progressBig = (CircularProgressView) findViewById(R.id.waiting_progress2);
		progressSmall = (CircularProgressView) findViewById(R.id.waiting_progress);
		// Both spinners are started once here, with arguments 0 and 500; later show and hide calls
		// only toggle the views around them and never restart them.
		progressBig.startAnimationThreadStuff(0);
		progressSmall.startAnimationThreadStuff(500);
		// The button only forwards to mListener; with no listener a click does nothing.
		mButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.reLoad();
				}
			}
			
		});
		
		// 加载框是模拟model dialog的效果，所以需要屏蔽touch事件，否则底下的页面可点击，不真实
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		Context context = getContext();
		// A host context that implements ReLoadListener becomes the default listener;
		// setReloadListener replaces it, including with null.
		if (context instanceof ReLoadListener) {
			mListener = (ReLoadListener) context;
		}
	}
	
	/**
	 * Colors only the content part used by the empty and error states, not the whole overlay.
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
	
	public void showLoading(boolean show) {
		this.showLoading(show, null);
	}
	
	public void showLoading(boolean show, String tips) {
		this.showLoading(show, false, tips);
	}
	
	public void showLoading(boolean show, boolean transparent) {
		this.showLoading(show, transparent, null);
	}
	
	/**
	 * The transparent flag only picks TIP_LOADING_TRANSPARENT over TIP_LOADING; show false hides
	 * the view whatever state it holds.
	 */
	public void showLoading(boolean show, boolean transparent, String tips) {
		if (show) {
			this.showTip(transparent ? TIP.TIP_LOADING_TRANSPARENT : TIP.TIP_LOADING, tips);
		} else {
			this.hideTip();
		}
	}
	
	public void showEmptyPage() {
		this.showEmptyPage(null, false);
	}
	
	public void showEmptyPage(boolean reloadBtnVisible) {
		this.showEmptyPage(null, reloadBtnVisible);
	}
	
	/**
	 * The empty branch of showTip sets the reload button hidden itself, so this state shows no
	 * button whatever reloadBtnVisible says.
	 */
	public void showEmptyPage(String tips, boolean reloadBtnVisible) {
		this.showTip(TIP.TIP_EMPTY_PAGE, tips, reloadBtnVisible);
	}
	
	public void showLoadFailed() {
		this.showLoadFailed(null, false);
	}
	
	public void showLoadFailed(String tips) {
		this.showLoadFailed(tips, false);
	}
	
	public void showLoadFailed(boolean reloadBtnVisible) {
		this.showLoadFailed(null, reloadBtnVisible);
	}

	public void showLoadFailed(String tips, boolean reloadBtnVisible) {
		this.showTip(TIP.TIP_LOAD_DATA_FAILED, tips, reloadBtnVisible);
	}
	
	public void showNetworkError() {
		this.showNetworkError(null, false);
	}
	
	public void showNetworkError(String tips) {
		this.showNetworkError(tips, false);
	}
	
	public void showNetworkError(boolean reloadBtnVisible) {
		this.showNetworkError(null, reloadBtnVisible);
	}
	
	public void showNetworkError(String tips, boolean reloadBtnVisible) {
		this.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, tips, reloadBtnVisible);
	}
	
	/**
	 * Connectivity is checked first, so with no network the result code is not looked at. Example
	 * while online: code 0 gives the empty page, 20485 the network-error page, and any other code,
	 * such as 500, the load-failed page.
	 */
	public void showTipByResult(int resultCode) {
		if (!NetworkUtils.isNetworkConnected(getContext())) {
			showTip(TIP.TIP_NETWORK_NOT_AVAILABLE);
		} else {
			switch (resultCode) {
			case 0:// 没有数据
				showTip(TIP.TIP_EMPTY_PAGE);
				break;
			case 20485:
				showTip(TIP.TIP_NETWORK_NOT_AVAILABLE);
				break;
			default:// 网络正常但显示空页面还是加载失败呢？
				showTip(TIP.TIP_LOAD_DATA_FAILED);
				break;
			}
		}
	}

	/**
	 * Public visibility calls are rerouted: VISIBLE shows the plain loading state and any other
	 * value goes through hideTip, so a previous notice cannot be revealed this way; the class
	 * itself calls super.setVisibility to get past this.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			showTip(TIP.TIP_LOADING);
		} else {
			hideTip();
		}
	}
	
	public void setLoadingType(TipsLoadingType type) {
		// Null, or a type with the same value as the current one, leaves the field unchanged.
		if (type != null && type.valueOf() != mLoadingType.valueOf()) {
			mLoadingType = type;
		}
	}
	
	public int getLoadingType() {
		// Returns the type's int, 1 or 2, falling back to 2 when the field is null.
		return mLoadingType != null ? mLoadingType.valueOf() : TipsLoadingType.OTHER_SEARING.valueOf();
	}

	public void hideTip() {
		mIsEmpty = false;
		mIsLoading = false;
		// Flags are always cleared, but visibility and loading type change only when the view is
		// VISIBLE; a view already INVISIBLE or GONE keeps its loading type.
		if (getVisibility() != View.INVISIBLE && getVisibility() != View.GONE) {
			mLoadingType = TipsLoadingType.OTHER_SEARING;
			super.setVisibility(View.GONE);
		}
	}

	public void showTip(TIP tip) {
		this.showTip(tip, null, false);
	}
	public void showTip(TIP tip, boolean reloadBtnVisible) {
		this.showTip(tip, null, reloadBtnVisible);
	}

	public void showTip(TIP tip, String tips) {
		this.showTip(tip, tips, false);
	}
	
	/**
	 * A null tip hides the view instead of showing anything.
	 */
	public void showTip(TIP tip, String tips, boolean reloadBtnVisible) {
		if (null == tip) {
			hideTip();
		} else {
			// Every part is set GONE and both flags cleared before the switch, so a new state
			// never keeps parts from the previous one.
			super.setVisibility(View.VISIBLE);
			mLayoutContent.setVisibility(View.GONE);
			mLayoutLoadingTransparent.setVisibility(View.GONE);
			mImage.setVisibility(View.GONE);
			mIsEmpty = false;
			mIsLoading = false;
			
			switch (tip) {
			case TIP_EMPTY_PAGE: {
				mLayoutContent.setVisibility(View.VISIBLE);
				mIsEmpty = true;
				mImage.setVisibility(View.VISIBLE);
				this.setImage(R.drawable.common_img_empty_page);
				if(TextUtils.isEmpty(tips)){
					this.setText(R.string.friendly_tips_empty_page);
				} else {
					this.setText(tips);
				}
				
				// Button visibility is fixed per case: hidden for empty and loading, shown for
				// load failure and network error.
				this.setReloadButtonVisible(false);
				break;
			}

			case TIP_LOAD_DATA_FAILED: {
				mLayoutContent.setVisibility(View.VISIBLE);
				mIsEmpty = true;
				mImage.setVisibility(View.VISIBLE);
				mLayoutLoadingTransparent.setVisibility(View.GONE);
				this.setImage(R.drawable.common_img_network_error);
				if(TextUtils.isEmpty(tips)){
					this.setText(R.string.friendly_tips_load_failed);
				} else {
					this.setText(tips);
				}
				this.setReloadButtonVisible(true);
				break;
			}

			case TIP_LOADING:
			case TIP_LOADING_TRANSPARENT: {
				// Loading leaves the content part and image GONE and shows only the loading
				// layout; the text still changes, defaulting to the loading string.
				mLayoutLoadingTransparent.setVisibility(View.VISIBLE);
				mIsLoading = true;
				this.setReloadButtonVisible(false);
				
				if(TextUtils.isEmpty(tips)){
					this.setText(R.string.dlg_loading);
				} else {
					this.setText(tips);
				}
				
				break;
			}

			// Looks the same as the load-failed case: same image, same default text, shown button
			// and isEmpty true.
			case TIP_NETWORK_NOT_AVAILABLE: {
				mLayoutLoadingTransparent.setVisibility(View.GONE);
				mLayoutContent.setVisibility(View.VISIBLE);
				mIsEmpty = true;
				mImage.setVisibility(View.VISIBLE);
				this.setImage(R.drawable.common_img_network_error);
				if(TextUtils.isEmpty(tips)){
					this.setText(R.string.friendly_tips_load_failed);
				} else {
					this.setText(tips);
				}
				this.setReloadButtonVisible(true);
				break;
			}
			}
		}

	}

	public void setReloadListener(ReLoadListener listener) {
		mListener = listener;
	}
	
	public void setImage(int resourceId) {
		// -1 means no change, so the current image stays.
		if (resourceId != -1) {
			mImage.setImageResource(resourceId);
		}
	}

	public void setText(String text) {
		mText.setText(text);
	}
	
	public void setText(int resourceId) {
		// -1 means no change, so the current text stays.
		if (resourceId != -1) {
			mText.setText(resourceId);
		}
	}
	
	public void setReloadButtonVisible(boolean isVisible) {
		mButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	
}
