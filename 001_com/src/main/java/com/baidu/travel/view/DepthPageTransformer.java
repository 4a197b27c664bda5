package com.baidu.travel.view;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setAlpha(view, 0);
            ViewHelper.setTranslationX(view, 0);
        } else if (position <= 1) { // [-1,1]
            // Fade the page between 0.5 and 1 as it moves away from the center
            float scaleFactor = Math.max(0.75f, 1 - Math.abs(position));
            // Example: position 0.1 gives scaleFactor 0.9 and alpha 0.8. From |position| 0.25 on,
            // scaleFactor stays at 0.75 and alpha stays at 0.5.
            view.setAlpha((scaleFactor - 0.75f) / 0.25f * 0.5f + 0.5f);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setAlpha(view, 0);
        }
    }

}
