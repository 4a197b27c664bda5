/*
 * Interpolator whose curve gives 0 at t=0 and 1 at t=1, rising above 1 near the end when tension
 * is positive.
 */
package com.baidu.travel.ui.widget;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
    private final float mTension;

    public ElasticInterpolator(float tension) {
        mTension = tension;
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * (t * (1f + mTension) + mTension) + 1.0f;
    }

}
