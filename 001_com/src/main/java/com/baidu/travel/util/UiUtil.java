/*
 * Bitmap helpers for screens: a screenshot of an activity's window, a blur through
 * ImageUtils.fastBlur, and showing a numeric rating on a star image.
 */
package com.baidu.travel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.widget.ShowLevelImage;

public class UiUtil {

	/**
	 * A picture of what the activity shows now, or null when its window has no size yet.
	 */
	public static Bitmap getScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int width = view.getWidth();
		int height = view.getHeight();
		// Before layout the decor view measures 0, and createBitmap rejects a zero size.
		if (width <= 0 || height <= 0) {
			return null;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * A blurred copy of the picture; radius is the blur radius in pixels.
	 */
	public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
		if (bitmap == null) {
			return null;
		}
		// The radius is rounded to whole pixels, so 2.5 becomes 3.
		return ImageUtils.fastBlur(bitmap, Math.round(radius), false);
	}

	/**
	 * Shows a 0..5 rating (text) on a star view's levels, 0..10 in half stars; text that is no
	 * number shows 0.
	 */
	public static void setImageLevel(ImageView view, String rating) {
		double value = StringUtils.toDouble(rating, 0);
		if (view instanceof ShowLevelImage) {
			((ShowLevelImage) view).setImageLevel(value);
			return;
		}
		// A plain ImageView uses levels 0..10 in half stars: 3.7 becomes round(7.4) = 7, and
		// results outside 0..10 are clamped.
		view.setImageLevel(Math.min(10, Math.max(0, (int) Math.round(value * 2))));
	}
}
