/*
 * Adds no behaviour of its own: both constructors pass straight to TextView, so it can be created
 * in code or inflated from XML.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the food-strategy detail, laid out as a TextView does.
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
