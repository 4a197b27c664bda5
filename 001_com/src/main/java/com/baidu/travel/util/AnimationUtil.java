/*
 * Fades or slides a view in or out, then sets its visibility at once. Each effect uses one shared
 * animation that is created on first use. Each of the four methods follows the same steps: create
 * the animation if it is missing, reset its duration, attach the listener if one is given, start
 * it unless it is already running, and finally set the view VISIBLE or GONE. Because the
 * animations are static, every view shares them. A listener set by one call stays attached for
 * later calls that pass null.
 */
package com.baidu.travel.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    private static AlphaAnimation mShowAnimation;
    private static AlphaAnimation mHideAnimation;

    private static TranslateAnimation mFlipDownAnimation;
    private static TranslateAnimation mFlipUpAnimation;

    public static void hide(View view, Animation.AnimationListener listener) {
        if (view != null) {
            if (mHideAnimation == null) {
                mHideAnimation = new AlphaAnimation(1, 0);
            }
            mHideAnimation.setDuration(500);//in ms
            if (listener != null) {
                mHideAnimation.setAnimationListener(listener);
            }

            // If the shared fade is still running, a second view hidden within those 500 ms gets
            // no fade, but it is still set GONE below.
            if (!mHideAnimation.hasStarted() || mHideAnimation.hasEnded()) {
                view.startAnimation(mHideAnimation);
            }
            view.setVisibility(View.GONE);
        }
    }

    public static void show(View view, Animation.AnimationListener listener) {
        if (view != null) {
            if (mShowAnimation == null) {
                mShowAnimation = new AlphaAnimation(0, 1);
            }
            mShowAnimation.setDuration(500);//in ms
            if (listener != null) {
                mShowAnimation.setAnimationListener(listener);
            }

            if (!mShowAnimation.hasStarted() || mShowAnimation.hasEnded()) {
                view.startAnimation(mShowAnimation);
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void flipDown(View view, Animation.AnimationListener listener) {
        if (view != null) {
            if (mFlipDownAnimation == null) {
                // The slide distance is the height of the first view passed here, and later calls
                // reuse it for views of any height. A view not yet laid out has height 0, so its
                // animation does not move.
                mFlipDownAnimation = new TranslateAnimation(0, 0, 0, view.getHeight());
            }

            mFlipDownAnimation.setDuration(200);//in ms
            if (listener != null) {
                mFlipDownAnimation.setAnimationListener(listener);
            }

            if (!mFlipDownAnimation.hasStarted() || mFlipDownAnimation.hasEnded()) {
                view.startAnimation(mFlipDownAnimation);
            }
            view.setVisibility(View.GONE);
        }
    }

    public static void flipUp(View view, Animation.AnimationListener listener) {
        if (view != null) {
            if (mFlipUpAnimation == null) {
                // As in flipDown, the start offset is fixed by the first view's height and kept
                // for every later call.
                mFlipUpAnimation = new TranslateAnimation(0, 0, view.getHeight(), 0);
            }

            mFlipUpAnimation.setDuration(200);//in ms
            if (listener != null) {
                mFlipUpAnimation.setAnimationListener(listener);
            }
            if (!mFlipUpAnimation.hasStarted() || mFlipUpAnimation.hasEnded()) {
                view.startAnimation(mFlipUpAnimation);
            }
            view.setVisibility(View.VISIBLE);
        }
    }
}
