/*
 * Indents the first lines of a TextView so its text wraps around an image placed at its top-left,
 * then lets the text span the full width of its RelativeLayout. The first tryFlowText works out
 * how many lines sit beside the image from the image height, an optional second TextView above the
 * text, and the line height. It then applies a MyLeadingMarginSpan2 and returns the line count and
 * margin as a Flowtor. The second overload reuses a Flowtor to indent new text the same way
 * without measuring again. Both do nothing before Froyo, and the first then returns null.
 */
package com.baidu.travel.ui.widget;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.Display;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.util.CompatibilityUtils;

public class FlowTextHelper {

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static Flowtor tryFlowText(int tagImageViewHeight, int tagImageViewWidth,
			TextView text2, TextView text, Display display) {
		if (!CompatibilityUtils.hasFroyo()) {
			return null;
		}

		int screenWidth = 0;
		int height = 0;
		if (CompatibilityUtils.hasICS()) {
			Point size =new Point();
			display.getSize(size);
			screenWidth = size.x;
			height = size.y;
		} else {
			screenWidth = display.getWidth();
			height = display.getHeight();
		}

		float lineHeight = text.getLineHeight();
		int text2Height = 0;
		int text2PaddingBottom = 0;
		
		if (text2 != null) {
			// A MeasureSpec of 0 is UNSPECIFIED, so text2 reports its natural height even before
			// it has been laid out.
			text2.measure(0, 0);
			text2Height = text2.getMeasuredHeight();
			text2PaddingBottom = text2.getPaddingBottom();
		}
		
		int textHeight = tagImageViewHeight - text2Height - text2PaddingBottom;
		// lineHeight is a float, so this divides in floating point: image height 200, text2 height
		// 40 with padding 10, line height 30 gives 150 / 30 = 5 lines, and 160 / 30 = 5.33 also
		// rounds to 5.
		int flowLines = Math.round(textHeight / lineHeight);
		int flowWidth = tagImageViewWidth;

		// narrow screens get one more indented line and a wider margin
		if (screenWidth <= 360) {
			flowLines += 1;
			flowWidth += 20;
		}
		
		// pad short text to at least 50 characters
		String string = text.getText().toString();
		// Each missing character becomes one space, so a 30-character text gets 20 spaces
		// appended.
		if (string.length() < 50) {
			StringBuilder sBuilder = new StringBuilder();
			for(int i = 0; i < 50 - string.length(); i++) {
				sBuilder.append(" ");
			}
			string += sBuilder.toString();
		}

		SpannableString ss = new SpannableString(string);
		ss.setSpan(new MyLeadingMarginSpan2(flowLines, flowWidth), 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setText(ss);
		
		// This assumes the parent is a RelativeLayout. Setting the RIGHT_OF slot to 0 removes the
		// anchor, so lines below the indented ones can run under the image's column.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
		params.getRules()[RelativeLayout.RIGHT_OF] = 0;
		
		return new Flowtor(flowWidth, flowLines);
	}
	
	/**
	 * Unlike the first overload, this does not pad the text and applies the span to whatever text
	 * is currently set.
	 */
	public static void tryFlowText(TextView text, Flowtor flowtor) {
		if (CompatibilityUtils.hasFroyo()) {
			SpannableString ss = new SpannableString(text.getText());
			ss.setSpan(new MyLeadingMarginSpan2(flowtor.lines, flowtor.width), 0, ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setText(ss);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
			params.getRules()[RelativeLayout.RIGHT_OF] = 0;
		}
	}

	public static class Flowtor {
		public int width;
		public int lines;
		
		public Flowtor(int width, int lines) {
			this.width = width;
			this.lines = lines;
		}
	}

	/**
	 * A LeadingMarginSpan2 gives the first-line margin to the first getLeadingMarginLineCount()
	 * lines of the paragraph, and later lines get the zero margin. The drawing callback is empty
	 * because the indented area is left blank for the image. The constructor takes (lines,
	 * margin), in the order Flowtor fields are passed.
	 */
	static class MyLeadingMarginSpan2 implements LeadingMarginSpan.LeadingMarginSpan2 {

		private int margin;
		private int lines;

		public MyLeadingMarginSpan2(int lines, int margin) {
			this.margin = margin;
			this.lines = lines;
		}
		
		@Override
		public int getLeadingMargin(boolean first) {
			if (first) {
				return margin;
			} else {
				return 0;
			}
		}

		@Override
		public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
				int baseline, int bottom, CharSequence text, int start, int end,
				boolean first, Layout layout) {
		}

		@Override
		public int getLeadingMarginLineCount() {
			return lines;
		}

	}

}
