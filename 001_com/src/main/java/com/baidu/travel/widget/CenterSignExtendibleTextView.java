/*
 * Text block that shows a toggle icon only when, once laid out, the text runs past collapsedLines
 * lines. Tapping the text or the icon then switches between the clipped text and the full text.
 * setText resets to collapsed and waits for the next global layout before checking the line count.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.CompatibilityUtils;

public class CenterSignExtendibleTextView extends RelativeLayout {

	TextView textView;
	ImageView expandIcon;
	boolean expanded;
	int collapsedLines = 3;
	/**
	 * The text and the icon share this listener, and it is attached only when the text overflows.
	 */
	View.OnClickListener toggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (expanded) {
				collapse();
			} else {
				expand();
			}
		}
	};

	private Context context;

	public CenterSignExtendibleTextView(Context context) {
		this(context, null);
	}

	public CenterSignExtendibleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CenterSignExtendibleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * set default collapsed max lines
	 * @param lines
	 */
	public void setMaxLines(int lines) {
		// Read by the next setText layout check and by collapse; text already on screen is not
		// clipped again.
		this.collapsedLines = lines;
	}

	/**
	 * set text to expanded view
	 * @param text
     */
	public void setText(String text) {
		// The line count is known only after layout, so the check waits for a global layout pass.
		textView.setText(text);
		expanded = false;
		ViewTreeObserver vto = textView.getViewTreeObserver();
		if (vto != null) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed on its first call, so the check runs once per setText.
					CompatibilityUtils.removeOnGlobalLayoutListener(
							textView.getViewTreeObserver(), this);

					if (textView.getLineCount() > collapsedLines) {
						expandIcon.setVisibility(VISIBLE);
						textView.setMaxLines(collapsedLines);
						textView.setOnClickListener(toggleListener);
						expandIcon.setOnClickListener(toggleListener);
						expanded = false;
					} else {
						// Short text loses the icon and its click handling, and maxLines keeps
						// whatever value it had before.
						expandIcon.setVisibility(GONE);
						textView.setOnClickListener(null);
						expandIcon.setOnClickListener(null);
					}
				}
			});
		}
	}

	/**
	 *  expand the text view
     */
	final void expand() {
		// The icon's selected state marks the expanded state; MAX_VALUE removes the line limit.
		expandIcon.setSelected(true);
		textView.setMaxLines(Integer.MAX_VALUE);
		expanded = true;
	}

	/**
	 * collapse the text view
	 */
	final void collapse() {
		expandIcon.setSelected(false);
		textView.setMaxLines(collapsedLines);
		expanded = false;
	}

	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.common_expandabletext, this, true);
		textView = (TextView) view.findViewById(R.id.text);
		expandIcon = (ImageView) view.findViewById(R.id.toggle);
	}
}
