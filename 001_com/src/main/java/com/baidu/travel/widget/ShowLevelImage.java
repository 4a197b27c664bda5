/*
 * Image view that maps ratings to drawable levels of twice their value, clamped to 0 to 10.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShowLevelImage extends ImageView {

    public ShowLevelImage(Context context) {
        super(context);
    }

    public ShowLevelImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowLevelImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rounds after doubling: 3.7 gives 7, and 6.2 gives 12, which is clamped to 10.
     */
    public void setImageLevel(double level) {
        super.setImageLevel(Math.min(10, Math.max(0, (int) Math.round(level * 2))));
    }

    @Override
    public void setImageLevel(int level) {
        // Integer levels are doubled too, so 3 gives 6 and -1 gives 0.
        super.setImageLevel(Math.max(Math.min(level * 2, 10), 0));
    }
}
