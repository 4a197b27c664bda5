/*
 * After each layout, moves the text beyond this view's first line into a second TextView supplied
 * through setSecondLine, so a string can wrap across two separately styled views. Nothing happens
 * until a second line is set and a text layout exists.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class TwoLineTextView extends TextView {

    private TextView mSecondLine;
    private static final int MAX_LINE = 1;

    public TwoLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
    }

    public TwoLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwoLineTextView(Context context) {
        super(context);
    }

    public void setSecondLine(TextView secondLine) {
        this.mSecondLine = secondLine;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = this.getLayout();
        // When the text fits on one line, mSecondLine is cleared.
        if (layout != null && mSecondLine != null) {
            int count = layout.getLineCount();
            //超过一行时，把第一行之后的文字放到第二行控件
            if (count > MAX_LINE) {
                String content = getText().toString();
                // getLineEnd(0) is the character offset just past the first line; for example,
                // "Hello world" broken after "Hello " gives 6, and the second view gets "world".
                int lineEndIndex = layout.getLineEnd(MAX_LINE - 1);
                // An end offset of 0 means the first line holds no characters, so the second view
                // keeps its old text.
                if (lineEndIndex > 0) {
                    content = content.substring(lineEndIndex);
                    mSecondLine.setText(content);
                } 
            } else {
                mSecondLine.setText("");
            }
        }
    }
}
