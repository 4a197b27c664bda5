/*
 * Adds no behaviour: each of the three view constructors passes straight to the travel app's
 * CircularImageView, so the same view can be referenced under the com.baidu.sapi2.view name.
 */
package com.baidu.sapi2.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar view of the account pages; it draws as the app's round image view does.
 */
public class CircularImageView extends com.baidu.travel.ui.widget.CircularImageView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
