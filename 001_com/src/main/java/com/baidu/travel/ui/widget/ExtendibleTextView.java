/*
 * A text block that collapses to a set number of lines (6 by default) and toggles between
 * collapsed and full height when tapped. An indicator image's selected state shows which of the
 * two is active. setText waits for the next layout to learn the real line count, then shows the
 * indicator and enables tapping only when the text is longer than the limit.
 */
package com.baidu.travel.ui.widget;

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

public class ExtendibleTextView extends RelativeLayout {

    private static final int OVERVIEW_DEFAULT_LINE = 6;

    private Context mContext;
    TextView mText;
    ImageView mSign;
    int mMaxLines = OVERVIEW_DEFAULT_LINE;
    boolean mIsExpand;

    public ExtendibleTextView(Context context) {
        this(context, null);
    }

    public ExtendibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendibleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initializeView();
    }

    /**
     * Takes effect on the next setText or collapse; text already laid out is not re-measured.
     */
    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
    }

    public void setText(String text) {
        mText.setText(text);
        // The expanded flag is reset at once, but the line limit is applied only after layout.
        mIsExpand = false;
        final ViewTreeObserver vto = mText.getViewTreeObserver();
        if (null != vto) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removed first so it runs once per setText; each setText adds a new one-shot
                    // listener.
                    CompatibilityUtils.removeOnGlobalLayoutListener(mText.getViewTreeObserver(),
                            this);
                    if (mText.getLineCount() > mMaxLines) {
                        mSign.setVisibility(View.VISIBLE);
                        // For example, 9 lines with the default limit show the indicator, cut the
                        // text to 6 lines, and let a tap expand it.
                        mText.setMaxLines(mMaxLines);
                        mText.setOnClickListener(mTextClickListener);
                        mIsExpand = false;
                    } else {
                        mSign.setVisibility(View.GONE);
                        // Short text gets no click listener, so taps do nothing.
                        mText.setOnClickListener(null);
                    }
                }

            });
        }
    }

    View.OnClickListener mTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsExpand) {
                collapseOverviewText();
            } else {
                expandOverviewText();
            }
        }
    };

    final void expandOverviewText() {
        mSign.setSelected(true);
        // Integer.MAX_VALUE lifts the line limit so the whole text shows.
        mText.setMaxLines(Integer.MAX_VALUE);
        mIsExpand = true;
    }

    final void collapseOverviewText() {
        mSign.setSelected(false);
        mText.setMaxLines(mMaxLines);
        mIsExpand = false;
    }

    private void initializeView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_extendible_text, this, true);
        mText = (TextView) view.findViewById(R.id.text);
        mSign = (ImageView) view.findViewById(R.id.sign);
    }

}
