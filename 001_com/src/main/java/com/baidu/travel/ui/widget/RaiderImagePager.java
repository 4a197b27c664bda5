/*
 * A ViewPager of images that takes its image size, crop mode and looping from XML attributes.
 * setImages builds an ImagePagerAdapter from the items, the chosen scale type and the loop flag,
 * then configures paging. getCurrentItem folds the adapter position back into an image index.
 * Touch interception claims any gesture that ends more than 50 px from where it began.
 */
package com.baidu.travel.ui.widget;

import com.baidu.travel.util.WindowControl;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.baidu.travel.R;
import com.baidu.travel.StyleableAttrs;

public class RaiderImagePager extends ViewPager {
	/**
	 * Static, so every instance shares it and each construction sets it again.
	 */
	static int defaultImageRes;

	private int pageCount;

	private ImageView.ScaleType scaleType;
	private Context context;

	private boolean centerCrop;
	private boolean loopEnabled;

	private int imageWidth, imageHeight;

	private ImagePagerAdapter adapter;

	private float downX, downY;
	/**
	 * A distance in pixels, checked on each axis separately.
	 */
	private int touchSlop = 50;

	public RaiderImagePager(Context context) {
		this(context, null);
	}

	public RaiderImagePager(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray attrsArray = null;
		// Indexes 0 to 3 follow the order of the RAIDER_IMAGE_PAGER styleable: width, height,
		// centerCrop, loop.
		if (attrs != null) {
			attrsArray = context.obtainStyledAttributes(attrs,
					StyleableAttrs.RAIDER_IMAGE_PAGER);
			imageWidth = (int) attrsArray.getDimension(0, 0);
			imageHeight = (int) attrsArray.getDimension(1, 0);
			centerCrop = attrsArray.getBoolean(2, false);
			loopEnabled = attrsArray.getBoolean(3, false);
		}

		// scaleType stays null unless a size or centerCrop is given, and the adapter receives it
		// as it is.
		if (imageWidth != 0 || imageHeight != 0) {
			scaleType = ImageView.ScaleType.CENTER_CROP;
		}
		if (centerCrop) {
			scaleType = ImageView.ScaleType.CENTER_CROP;
		}

		// A missing or zero dimension falls back to the screen size.
		if (imageWidth == 0) {
			imageWidth = WindowControl.getScreenWidth(context);
		}

		if (imageHeight == 0) {
			imageHeight = WindowControl.getScreenHeight(context);
		}
		this.context = context;
		defaultImageRes = R.drawable.raider_fliper_default;

	}

	/**
	 * Needs the adapter, so it runs only from setImages. With looping, it starts at the middle of
	 * the adapter's count so that swiping works in both directions.
	 */
	private void initPager() {
		this.setPageMargin(160);
		if (loopEnabled) {
			this.setCurrentItem(adapter.getCount() / 2);
		}
		this.setOffscreenPageLimit(2);
	}

	public void setImages(FragmentActivity activity, ImageItem[] items) {
		// Zero or one image turns looping off, while null items leave the flag unchanged.
		if (items != null && items.length < 2) {
			loopEnabled = false;
		}
		adapter = new ImagePagerAdapter(activity.getSupportFragmentManager(),
				items, scaleType, loopEnabled);
		this.setAdapter(adapter);
		pageCount = (items != null) ? items.length : 0;
		initPager();
	}

	@Override
	public int getCurrentItem() {
		// With 3 images, adapter position 7 gives 7 % 3 = 1.
		return pageCount == 0 ? 0 : super.getCurrentItem() % pageCount;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;

		// For example, a press at x=100 and a release at x=160 passes 160 > 100 + 50, so the
		// release is consumed here and children don't see it.
		case MotionEvent.ACTION_UP:
			boolean moveH = false, moveW = false;
			if (downX + touchSlop < event.getX()
					|| downX - touchSlop > event.getX()) {
				moveH = true;
			}

			if (downY + touchSlop < event.getY()
					|| downY - touchSlop > event.getY()) {
				moveW = true;
			}
			if (moveH || moveW) {
				System.out
						.println("ImagePager.onInterceptTouchEvent() : true");
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
}
