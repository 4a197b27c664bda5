/*
 * Builds and starts property animations on views with the nineoldandroids library. The get
 * factories set up alpha, scale and translation animators and return them unstarted, so the caller
 * chooses when they run. The animate methods, fadeView and expandView start their animation at
 * once. Width, height and number animations run through small IntEvaluator or FloatEvaluator
 * subclasses that also write each frame's value to the view they hold, so the evaluator drives the
 * view instead of a property setter.
 */
package com.baidu.travel.ui.anim;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.FloatEvaluator;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class AnimationHelper {

	/**
	 * Returns an unstarted animator that plays once after delay milliseconds; with loop true it
	 * repeats forever, restarting from from on each cycle.
	 */
	public static ObjectAnimator getAlphaAnimator(View v, int duration,
			int delay, float from, float to, boolean loop) {
		ObjectAnimator anim = null;
		anim = ObjectAnimator.ofFloat(v, "alpha", from, to);
		anim.setStartDelay(delay);
		anim.setDuration(duration);
		anim.setRepeatCount(loop ? Animation.INFINITE : 0);
		anim.setRepeatMode(ObjectAnimator.RESTART);
		return anim;
	}

	/**
	 * Scales X and Y together over the same range so the view keeps its proportions. loopCount and
	 * repeatMode go unchanged to both animators, so ValueAnimator.REVERSE, for example, makes each
	 * other cycle run backwards. The set is returned unstarted.
	 */
	public static AnimatorSet getScaleAnimator(View v, int duration, int delay,
			float from, float to, int loopCount, int repeatMode) {
		AnimatorSet animout = new AnimatorSet();
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "scaleX", from, to);
		anim1.setStartDelay(delay);
		anim1.setDuration(duration);
		anim1.setRepeatCount(loopCount);
		anim1.setRepeatMode(repeatMode);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "scaleY", from, to);
		anim2.setStartDelay(delay);
		anim2.setDuration(duration);
		anim2.setRepeatCount(loopCount);
		anim2.setRepeatMode(repeatMode);
		animout.playTogether(anim1, anim2);
		return animout;
	}

	// 横向放大
	public static ObjectAnimator getScaleXAnimator(View v, int duration,
			int delay, float from, float to) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "scaleX", from, to);
		anim.setStartDelay(delay);
		anim.setDuration(duration);
		return anim;
	}

	// 垂直放大
	public static ObjectAnimator getScaleYAnimator(View v, int duration,
			int delay, float from, float to) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "scaleY", from, to);
		anim.setStartDelay(delay);
		anim.setDuration(duration);
		return anim;
	}

	/**
	 * Moves the view on both axes at once; the x and y ranges are independent but share duration,
	 * delay and looping. Returned unstarted.
	 */
	public static AnimatorSet getTranslationAnimator(View v, int duration,
			int delay, float fromx, float tox, float fromy, float toy,
			boolean loop) {
		AnimatorSet animout = new AnimatorSet();
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "translationX",
				fromx, tox);
		anim1.setStartDelay(delay);
		anim1.setDuration(duration);
		anim1.setRepeatCount(loop ? Animation.INFINITE : 0);
		anim1.setRepeatMode(ObjectAnimator.RESTART);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "translationY",
				fromy, toy);
		anim2.setStartDelay(delay);
		anim2.setDuration(duration);
		anim2.setRepeatCount(loop ? Animation.INFINITE : 0);
		anim2.setRepeatMode(ObjectAnimator.RESTART);
		animout.playTogether(anim1, anim2);
		return animout;
	}

	public static void animateTextViewWidth(TextView textView, long startTime,
			long duration) {
		// measure(0, 0) passes an UNSPECIFIED spec, so the measured width is the width the text
		// wants with no limit, and that becomes the target width.
		textView.measure(0, 0);
		int finalWidth = textView.getMeasuredWidth();
		// Collapses the view before starting so it stays hidden through the start delay instead of
		// showing at full width.
		textView.setWidth(0);
		ValueAnimator valueAnimator = ValueAnimator.ofObject(
				new TextViewWidthEvaluator(textView), 0, finalWidth)
				.setDuration(duration);
		valueAnimator.setStartDelay(startTime);
		valueAnimator.start();
	}

	public static void animateFlipNumber(TextView textView, int number,
			long startTime, long duration) {
		// Shows 0 during the delay, then the evaluator rewrites the text on every frame; for
		// number 10 at fraction 0.5, IntEvaluator gives 0 + 0.5 * 10 = 5 and the text becomes 5.
		textView.setText("0");
		ValueAnimator valueAnimator = ValueAnimator.ofObject(
				new NumberEvaluator(textView), 0, number);
		valueAnimator.setDuration(duration);
		valueAnimator.setStartDelay(startTime);
		valueAnimator.start();
	}

	public static void animateFlipNumber(TextView textView, float number,
			long startTime, long duration) {
		// Works like the int version, but the text shows the interpolated float, such as 2.5,
		// instead of an integer.
		textView.setText("0");
		ValueAnimator valueAnimator = ValueAnimator.ofObject(
				new FloatNumberEvaluator(textView), 0, number);
		valueAnimator.setDuration(duration);
		valueAnimator.setStartDelay(startTime);
		valueAnimator.start();
	}

	/**
	 * Fades to full or zero opacity over 200 ms. Visibility changes only when the fade ends: a
	 * fade in sets VISIBLE and a fade out applies goneVisibility, for example GONE or INVISIBLE. A
	 * cancelled fade leaves visibility as it was.
	 */
	public static void fadeView(final View view, final boolean in,
			final int goneVisibility) {
		ViewPropertyAnimator.animate(view).alpha(in ? 1f : 0f)
				.setDuration(200).setListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						view.setVisibility(in ? View.VISIBLE : goneVisibility);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				}).start();
	}

	public static void expandView(View view, long startTime, long duration) {
		// Uses the unconstrained natural height as the target, then sets the layout height to 0
		// and shows the view so it grows from nothing; the view must already have layout params.
		view.measure(0, 0);
		int finalHeight = view.getMeasuredHeight();
		LayoutParams param = view.getLayoutParams();
		param.height = 0;
		view.setVisibility(View.VISIBLE);
		ValueAnimator valueAnimator = ValueAnimator.ofObject(
				new ViewHeightEvaluator(view), 0, finalHeight).setDuration(
				duration);
		valueAnimator.setStartDelay(startTime);
		valueAnimator.start();
	}

	/**
	 * Interpolates as FloatEvaluator does and also writes each value into the held TextView as
	 * text; each instance holds one view, so each animation needs its own.
	 */
	static class FloatNumberEvaluator extends FloatEvaluator {

		private TextView textView;

		public FloatNumberEvaluator(TextView textView) {
			super();
			this.textView = textView;
		}

		@Override
		public Float evaluate(float fraction, Number startValue, Number endValue) {
			Float number = super.evaluate(fraction, startValue, endValue);
			textView.setText("" + number);
			return number;
		}

	}

	/**
	 * Integer counterpart of FloatNumberEvaluator: each interpolated value is shown as the
	 * TextView's text.
	 */
	static class NumberEvaluator extends IntEvaluator {

		private TextView textView;

		public NumberEvaluator(TextView textView) {
			super();
			this.textView = textView;
		}

		@Override
		public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
			Integer number = super.evaluate(fraction, startValue, endValue);
			textView.setText("" + number);
			return number;
		}

	}

	/**
	 * Sets the TextView width in pixels from each value; animating 0 to 120, fraction 0.25 gives a
	 * width of 30.
	 */
	static class TextViewWidthEvaluator extends IntEvaluator {

		private TextView textView;

		public TextViewWidthEvaluator(TextView textView) {
			super();
			this.textView = textView;
		}

		@Override
		public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
			Integer number = super.evaluate(fraction, startValue, endValue);
			textView.setWidth(number);
			return number;
		}

	}

	/**
	 * Writes each value into the layout params' height and then requests layout, because changing
	 * the params field alone does not lay the view out again.
	 */
	static class ViewHeightEvaluator extends IntEvaluator {

		private View view;

		public ViewHeightEvaluator(View view) {
			super();
			this.view = view;
		}

		@Override
		public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
			Integer number = super.evaluate(fraction, startValue, endValue);
			LayoutParams param = view.getLayoutParams();
			param.height = number;
			view.requestLayout();
			return number;
		}

	}
}
