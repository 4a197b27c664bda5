/*
 * Wraps a looping loading-spinner rotation for one view. start() loads the animation once and
 * reuses it on later calls. stop() only raises a flag, and the listener clears the animation at
 * its next repeat, so the current turn always finishes. Every setter returns the wrapper so calls
 * can be chained.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.travel.R;

/**
 * 旋转动画简单封装。
 */
public class RotateAnimationWrapper {
    View mRotater;
    Animation mRotateAnimation;
    boolean isStoped = false;
    OnAnimationEndLinstener mAnimationEndListener;

    public RotateAnimationWrapper(View animation) {
        mRotater = animation;
    }

    /**
     * The Context is used only on the first call, when R.anim.rotate_loading is loaded; the 100 ms
     * start offset applies to every later start too.
     */
    public RotateAnimationWrapper start(Context cx) {
        if (mRotateAnimation == null) {
            mRotateAnimation = AnimationUtils.loadAnimation(cx,
                    R.anim.rotate_loading);
            mRotateAnimation
                    .setAnimationListener(new MyAnimationListener(this));
            mRotateAnimation.setStartOffset(100L);
        }

        if (mRotater != null) {
            mRotater.startAnimation(mRotateAnimation);
            isStoped = false;
        }

        return this;
    }

    /**
     * Does not touch the view itself; onAnimationRepeat checks this flag.
     */
    public RotateAnimationWrapper stop() {
        isStoped = true;
        return this;
    }

    public RotateAnimationWrapper setOnAnimationEndCallback(
            OnAnimationEndLinstener callback) {
        mAnimationEndListener = callback;
        return this;
    }

    final class MyAnimationListener implements Animation.AnimationListener {
        final RotateAnimationWrapper wrapper;

        MyAnimationListener(RotateAnimationWrapper w) {
            wrapper = w;
        }

        public void onAnimationEnd(Animation animation) {
            if (wrapper.mAnimationEndListener != null) {
                wrapper.mAnimationEndListener.onAnimationEnd(animation);
            }
        }

        /**
         * Reacts only to this wrapper's own animation, and only after stop(), clearing it at a
         * cycle boundary rather than in mid-turn.
         */
        public void onAnimationRepeat(Animation animation) {
            if (animation == wrapper.mRotateAnimation && wrapper.isStoped
                    && wrapper.mRotater != null) {
                wrapper.mRotater.clearAnimation();
            }
        }

        public void onAnimationStart(Animation animation) {

        }

    }

    public static interface OnAnimationEndLinstener {
        public void onAnimationEnd(Animation animation);

    }
}
