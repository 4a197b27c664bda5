/*
 * The PhotoViewAttacher is created on the first setZoomable(true) and then kept. A tap listener
 * set earlier is stored and handed to the attacher when it is created. Once the attacher exists,
 * scale types other than MATRIX and every new drawable go to it, so it can recompute its matrix.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

/**
 * 可缩放的大图：图片加载完成、调用 setZoomable(true) 后才能用手势缩放、拖动
 * （由 PhotoViewAttacher 处理）；在此之前是普通的 ImageView，可使用任意 ScaleType。
 */
public class ZoomImageView extends ImageView {

	private PhotoViewAttacher mAttacher;
	private OnPhotoTapListener mTapListener;

	public ZoomImageView(Context context) {
		super(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setZoomable(boolean zoomable) {
		if (mAttacher == null) {
			// Turning zoom off before it was ever on creates nothing.
			if (!zoomable) {
				return;
			}
			mAttacher = new PhotoViewAttacher(this);
			if (mTapListener != null) {
				mAttacher.setOnPhotoTapListener(mTapListener);
			}
		}
		// After the first creation, calls only switch zoom on or off on the same attacher; it is
		// never dropped.
		mAttacher.setZoomable(zoomable);
	}

	/**
	 * 点图片时通知 listener（缩放开启后生效）。
	 */
	public void setOnViewTapListener(OnPhotoTapListener listener) {
		mTapListener = listener;
		if (mAttacher != null) {
			mAttacher.setOnPhotoTapListener(listener);
		}
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// 缩放开启后由 PhotoViewAttacher 管理矩阵，MATRIX 以外的类型交给它
		if (mAttacher != null && scaleType != ScaleType.MATRIX) {
			mAttacher.setScaleType(scaleType);
		} else {
			super.setScaleType(scaleType);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

}
