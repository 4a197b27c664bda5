/*
 * After each layout, checks whether the text fills five lines with the fifth one cut short. If so,
 * it puts a "more" icon on the right of a paired title view and makes both views open
 * TextDetailActivity with the title and the full text. setTitle must be called first, because
 * nothing happens while the title is null.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.TextDetailActivity;
import com.baidu.travel.util.ResUtils;

public class TravelTextView extends TextView {

    TextView mTitle;
    private static final int MAX_LINE = 5;

    public TravelTextView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
    }

    public TravelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TravelTextView(Context context) {
        super(context);
    }

    public void setTitle(TextView title) {
        this.mTitle = title;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = this.getLayout();
        if (layout != null && mTitle != null) {
            int count = layout.getLineCount();
            //达到MAX_LINE行且末行被省略时才显示更多图标
            if (count >= MAX_LINE) {
                String content = getText().toString();
                // Index MAX_LINE - 1 is the fifth line; a positive ellipsis count means text was
                // hidden there. For example, 12 lines of text squeezed into 5 ellipsize line index
                // 4.
                if (layout.getEllipsisCount(MAX_LINE - 1) >= 1) {
                    mTitle.setCompoundDrawablesWithIntrinsicBounds(
                            null, null,
                            ResUtils.getDrawable(R.drawable.ic_more_text),
                            null);
                    // The full text is stored on the title as its tag; the click listener reads
                    // the text from this view instead.
                    mTitle.setTag(content);
                    mTitle.setOnClickListener(mListener);
                    setOnClickListener(mListener);
                } else {
                    mTitle.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, null, null);
                }
            } else {
                // Text shorter than five lines removes any icon.
                mTitle.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null);
            }
        }
    }

    private OnClickListener mListener = new OpenDetailClickListener(this);

    static class OpenDetailClickListener implements View.OnClickListener {

        final TravelTextView mTextView;

        OpenDetailClickListener(TravelTextView textView) {
            mTextView = textView;
        }

        @Override
        public void onClick(View v) {
            // Passes the title's current text and this view's full text, not the shortened
            // display.
            TextDetailActivity.start(mTextView.getContext(), mTextView.mTitle.getText().toString(),
                    mTextView.getText().toString());
        }
    }
}
