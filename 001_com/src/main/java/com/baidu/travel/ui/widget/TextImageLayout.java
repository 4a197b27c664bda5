/*
 * A card view made of an image, an optional shadow over it, and several text slots, all taken from
 * an inflated layout. The constructor inflates the layout and looks up every view once, and each
 * setter then writes into one or two of them. Most text setters leave a slot unchanged when
 * SafeUtils.safeStringEmpty reports the string empty, so earlier text stays. Image loading goes
 * through ImageUtils.displayImage with the shared options from AppUtil.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.util.AppUtil;
import com.baidu.travel.util.SafeUtils;

public class TextImageLayout extends LinearLayout {

	/**
	 * Shadow types for setShadowVisible: 0 gives a translucent color and 1 gives a shade drawable.
	 */
	public static int TYPE_TRASPARENT_BALCK = 0;
	public static int TYPE_TRASPARENT_SHADE = 1;

	private ImageView mImage, mImageShadow;
	private TextView mCenterText, mSmallLeftText, mLeftSummaryText, mLeftText,
			mBottomLeftTitleText, mBottomLeftSummaryText, mBottomPicCountText,
			mBottomSummaryText;

	public TextImageLayout(Context context) {
		this(context, null);
	}

	public TextImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources();
	}

	private void loadResources() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated views directly to this layout, so the lookups below search its own
		// children.
		inflater.inflate(R.layout.textimagelayout, this, true);

		mImage = (ImageView) findViewById(R.id.image);
		mImageShadow = (ImageView) findViewById(R.id.image_shadow);
		mCenterText = (TextView) findViewById(R.id.center_text);
		mLeftText = (TextView) findViewById(R.id.text_left);
		mSmallLeftText = (TextView) findViewById(R.id.small_text_left);
		mLeftSummaryText = (TextView) findViewById(R.id.left_summary_text);
		mBottomSummaryText = (TextView) findViewById(R.id.bottom_summary_text);
		mBottomLeftTitleText = (TextView) findViewById(R.id.bottom_left_title_text);
		mBottomLeftSummaryText = (TextView) findViewById(R.id.bottom_left_summary_text);
		mBottomPicCountText = (TextView) findViewById(R.id.bottom_pic_count);
	}

	public void setShadowVisible(int type) {
		// The shadow becomes visible for any type, but only types 0 and 1 change its background;
		// any other value keeps the previous background.
		mImageShadow.setVisibility(View.VISIBLE);
		if (TYPE_TRASPARENT_BALCK == type) {
			mImageShadow.setBackgroundColor(getResources().getColor(
					R.color.transparent_counter_color));
		} else if (TYPE_TRASPARENT_SHADE == type) {
			mImageShadow.setBackgroundResource(R.drawable.transparent_shade);
		}
	}

	public void setImageWithShadow(String url, int type) {
		ImageUtils.displayImage(url, mImage,
				AppUtil.getDisplayImageOptions(),
				0);
		setShadowVisible(type);
	}

	public void setImage(String url) {
		ImageUtils.displayImage(url, mImage,
				AppUtil.getDisplayImageOptions(),
				0);
	}
	
	/**
	 * Same as setImage(url), but passes the given resource id to displayImage where the other
	 * overloads pass 0.
	 */
	public void setImage(String url, int defaultImageResId) {
		ImageUtils.displayImage(url, mImage,
				AppUtil.getDisplayImageOptions(), defaultImageResId);
	}

	public void setCenterText(String title) {
		if (!SafeUtils.safeStringEmpty(title)) {
			mCenterText.setText(title);
		}
	}

	public void setLeftBottomText(String leftTitle, String leftSummary) {
		if (!SafeUtils.safeStringEmpty(leftTitle)) {
			mBottomLeftTitleText.setText(leftTitle);
		}
		if (!SafeUtils.safeStringEmpty(leftSummary)) {
			mBottomLeftSummaryText.setText(leftSummary);
		}
	}

	public void setLeftTexts(String leftTitle, String leftSummary) {
		if (!SafeUtils.safeStringEmpty(leftTitle)) {
			mLeftText.setText(leftTitle);
		}
		if (!SafeUtils.safeStringEmpty(leftSummary)) {
			mLeftSummaryText.setText(leftSummary);
		}
	}

	public void setSmallLeftText(String left) {
		if (!SafeUtils.safeStringEmpty(left)) {
			mSmallLeftText.setText(left);
		}
	}

	/**
	 * Unlike the text setters, this one writes any value, including an empty string, and always
	 * makes the count view visible.
	 */
	public void setCount(String pictureCount) {
		mBottomPicCountText.setText(pictureCount);
		mBottomPicCountText.setVisibility(View.VISIBLE);
	}

	public void setSummaryTexts(String leftSummary, String bottomSummary) {
		if (!SafeUtils.safeStringEmpty(leftSummary)) {
			// Writes to the same view as setSmallLeftText, so the later of the two calls wins.
			mSmallLeftText.setText(leftSummary);
		}
		if (!SafeUtils.safeStringEmpty(bottomSummary)) {
			mBottomSummaryText.setText(bottomSummary);
		}
	}

	public interface ReLoadListener
	{
		public void reLoad();
	}

}
