/*
 * Clips the image to the largest circle centred in the view. The path is rebuilt whenever the size
 * changes and applied around ImageView's own drawing.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形的ImageView（头像）：图片按View内切圆裁剪显示。
 */
public class CircularImageView extends ImageView {

	private final Path mClipPath = new Path();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mClipPath.reset();
		// The radius is half the shorter side, so a 100 by 60 view shows a circle of radius 30
		// centred at (50, 30).
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip again, so later drawing on the canvas is
		// not clipped.
		canvas.restoreToCount(save);
	}
}
