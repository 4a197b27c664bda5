/*
 * Builds press-sensitive backgrounds as StateListDrawables. Most overloads forward to the six-int
 * getColorSelector, which makes two rounded GradientDrawables with a fill and a stroke. The String
 * overload parses color strings first, and the Context overloads resolve color resource ids first.
 * getDrawableSelector instead wraps two ready drawables, showing the pressed one for both the
 * pressed and the selected state.
 */
package com.baidu.travel.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorUtils {

	/**
	 * Shorthand for a 1 px stroke in the same colors as the fill, with a 4 px corner radius.
	 */
	public static Drawable getCommonSelector(int normalColor, int pressedColor) {
		return getColorSelector(normalColor, pressedColor, normalColor, pressedColor, 1, 4);
	}
	
	public static Drawable getCommonSelector(Context context, int normalColor, int pressedColor) {
		return getColorSelector(context, normalColor, pressedColor, normalColor, pressedColor, 1, 4);
	}
	
	public static Drawable getColorSelector(int normalColor, int pressedColor, int round) {
		return getColorSelector(normalColor, pressedColor, normalColor, pressedColor, 1, round);
	}

	public static Drawable getColorSelector(Context context, int normalColor, int pressedColor, int round) {
		return getColorSelector(context, normalColor, pressedColor, normalColor, pressedColor, 1, round);
	}
	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
	 * argument must be a valid color string such as "#RRGGBB".
	 */
	public static Drawable getColorSelector(String normalFillColor, String pressedFillColor, String normalStrokeColor, String pressedStrokeColor, int width, int round) {
		return getColorSelector(Color.parseColor(normalFillColor), Color.parseColor(pressedFillColor), Color.parseColor(normalStrokeColor), Color.parseColor(pressedStrokeColor), width, round);
	}
	
	/**
	 * The four color arguments here are resource ids, not ARGB values; each is resolved through
	 * the context's resources before forwarding.
	 */
	public static Drawable getColorSelector(Context context, int normalFillColor, int pressedFillColor, int normalStrokeColor, int pressedStrokeColor, int width, int round) {
		return getColorSelector(context.getResources().getColor(normalFillColor), context.getResources().getColor(pressedFillColor), context.getResources().getColor(normalStrokeColor), context.getResources().getColor(pressedStrokeColor), width, round);
	}

	/**
	 * width is the stroke width and round is the corner radius, both in pixels as GradientDrawable
	 * takes them.
	 */
	public static Drawable getColorSelector(int normalFillColor, int pressedFillColor, int normalStrokeColor, int pressedStrokeColor, int width, int round) {
		StateListDrawable selector = new StateListDrawable();
		GradientDrawable normal = new GradientDrawable();
		normal.setColor(normalFillColor);
		normal.setCornerRadius(round);
		normal.setStroke(width, normalStrokeColor);
		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(pressedFillColor);
		pressed.setCornerRadius(round);
		pressed.setStroke(width, pressedStrokeColor);
		// StateListDrawable uses the first state set that matches, so the pressed entry must come
		// before the empty set, which matches every state and acts as the fallback.
		selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
		selector.addState(new int[]{}, normal);
		return selector;
	}
	
	public static Drawable getDrawableSelector(Drawable normal, Drawable pressed){
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
		selector.addState(new int[]{android.R.attr.state_selected}, pressed);
		selector.addState(new int[]{}, normal);
		return selector;
	}
}
