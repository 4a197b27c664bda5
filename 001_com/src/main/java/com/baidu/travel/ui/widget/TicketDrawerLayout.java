/*
 * A title with a left icon above a content text that starts collapsed to two lines, inflated from
 * drawable_layout_main. The title and icon come from attributes in the constructor. setmContent
 * turns drawing on, and the next onDraw shows the arrow image only when the content needs more
 * than two lines. A click on the content toggles between two lines and unlimited lines, and marks
 * the arrow as selected while expanded.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;

/**
 * 分成两种布局加载，外边一层布局（iconView TextView）
 * 内层是（可伸缩文字布局）
 */

public class TicketDrawerLayout extends RelativeLayout {

	ImageView mDrawerIV;
	TextView mContentTV;
	private static final int MAX_LINE = 2;
	/**
	 * Current expand state; only the click listener changes it, and it starts out collapsed.
	 */
	boolean isExpanding;

	public void setmContent(String content) {
		// A null content is shown as the text "null" through String.valueOf.
		mContentTV.setText(String.valueOf(content));
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing is turned off after this pass, so later frames skip the check until setmContent
		// turns it back on to re-evaluate the arrow.
		setWillNotDraw(true);
		// Content of up to two lines hides the arrow; longer content shows the arrow and is cut
		// back to two lines.
		if (mContentTV.getLineCount() <= MAX_LINE) {
			mDrawerIV.setVisibility(View.GONE);
		} else {
			mDrawerIV.setVisibility(View.VISIBLE);
			mContentTV.setMaxLines(MAX_LINE);
		}
	}

	public TicketDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TicketDrawerLayout);
		String title = a.getString(R.styleable.TicketDrawerLayout_title);
		Drawable drawable = a
				.getDrawable(R.styleable.TicketDrawerLayout_titleDrawableLeft);
		Rect rect = new Rect();
		rect.left = 0;
		rect.top = 0;
		// The bounds are set to the drawable's minimum size because setCompoundDrawables uses the
		// bounds already on the drawable; the titleDrawableLeft attribute must be present, since
		// its size is read here.
		rect.right = drawable.getMinimumWidth();
		rect.bottom = drawable.getMinimumHeight();
		drawable.setBounds(rect);
		setWillNotDraw(false);
		initUI(title, drawable);
	}

	private void initUI(String title, Drawable icon) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.drawable_layout_main, this, true);
		TextView mTitle = (TextView) findViewById(R.id.textView);
		mTitle.setText(title);
		// The icon goes on the left of the title.
		mTitle.setCompoundDrawables(icon, null, null, null);
		mContentTV = (TextView) findViewById(R.id.linebreaklayout);
		mDrawerIV = (ImageView) findViewById(R.id.drawerimage);

		mContentTV.setMaxLines(MAX_LINE);
		mContentTV.setOnClickListener(new ExpandToggleListener(this));
	}

	static class ExpandToggleListener implements View.OnClickListener {

		final TicketDrawerLayout mLayout;

		ExpandToggleListener(TicketDrawerLayout layout) {
			mLayout = layout;
		}

		@Override
		public void onClick(View v) {
			// The listener holds the layout and flips its state on each click; the selected state
			// lets the arrow's drawable show the expanded look.
			mLayout.isExpanding = !mLayout.isExpanding;
			if (mLayout.isExpanding) {
				mLayout.mContentTV.setMaxLines(Integer.MAX_VALUE);
				mLayout.mDrawerIV.setSelected(true);

			} else {
				mLayout.mContentTV.setMaxLines(MAX_LINE);
				mLayout.mDrawerIV.setSelected(false);
			}

		}
	}
	

}
