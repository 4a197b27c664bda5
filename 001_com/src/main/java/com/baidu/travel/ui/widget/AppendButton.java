/*
 * Footer button for a paged list that switches between three states by text and enabled flag:
 * offering more (clickable), loading (disabled) and no more pages (disabled). Every state setter
 * also makes it visible, so a hidden button reappears on the next state change; hide() is the only
 * way to take it out of the layout.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;

/**
 * The button at the foot of a paged list: asks for the next page ("more"), tells that a page is
 * loading, or that the list has no more pages.
 */
public class AppendButton extends TextView {

	public AppendButton(Context context) {
		this(context, null);
	}

	public AppendButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// A new button starts visible and clickable, offering more.
		showMore();
	}

	/** While loading the button shows so and takes no clicks; after it, it asks for more again. */
	public void setLoading(boolean loading) {
		setVisibility(View.VISIBLE);
		setText(loading ? R.string.append_loading : R.string.append_more);
		setEnabled(!loading);
	}

	/** Offers the next page. */
	public void showMore() {
		setLoading(false);
	}

	/** The list has no more pages. */
	public void showNoMore() {
		setVisibility(View.VISIBLE);
		setText(R.string.load_more_no_more);
		setEnabled(false);
	}

	/** The end of the list: the same as showNoMore. */
	public void showEnd() {
		showNoMore();
	}

	/** Whether the button takes clicks. */
	public void setActive(boolean active) {
		setEnabled(active);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
