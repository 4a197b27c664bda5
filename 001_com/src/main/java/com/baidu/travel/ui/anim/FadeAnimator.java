/*
 * A static helper that makes a view visible and then runs a one-shot alpha animation on it.
 */
package com.baidu.travel.ui.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 渐显动画。
 */
public class FadeAnimator {

	/**
	 * 让 view 在 delay 毫秒后用 duration 毫秒从透明变为不透明。
	 */
	public static void fadeIn(View view, long delay, long duration) {
		if (view == null) {
			return;
		}
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setStartOffset(delay);
		animation.setDuration(duration);
		// Made visible first, because the animation alone does not change the view's visibility.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
}
