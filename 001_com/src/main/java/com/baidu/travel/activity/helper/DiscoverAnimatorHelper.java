/*
 * Plays a one-time entry animation for a discovery screen and fades its title bar in and out as
 * the page scrolls. The constructor works out a resting header size from the screen width and a
 * larger starting size. The prepare methods put views into their starting state, mostly in a
 * one-shot pre-draw listener so measured sizes are known. startHeaderAnimtor then shrinks the
 * header back to its resting size and, when that ends, brings in the title bar, title, description
 * and foreground view. The isRestored flag skips the entry animation altogether.
 */
package com.baidu.travel.activity.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.travel.R;
import com.baidu.travel.plugin.plan.common.UserGallery;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.LogUtil;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class DiscoverAnimatorHelper {
    private static final String TAG = "DiscoverAnimatorHelper";

    /**
     * Animation lengths in milliseconds: 1000 for the header resize, 1500 for the fade-out frame,
     * and 1000 for the bar and title appearance.
     */
    public static final int DURATION_HEAD_CONTENT_ANIM = 1000;
    public static final int DURATION_FRAME_ANIM = 1500;
    public static final int DURATION_BAR_ANIM = 1000;
    public static final int DURATION_SECOND_ANIM = 1000;
    public static final int SPACE_SECOND_ANIM = 30;
    private SystemBarTintManager systemBarTintManager;

    public void setSystemBarTintManager(SystemBarTintManager systemBarTintManager) {
        this.systemBarTintManager = systemBarTintManager;
    }

    /**
     * Pushes the title bar down by the status bar height so it sits below a tinted status bar. It
     * does nothing when no tint manager has been set. Each call adds the height again, so repeated
     * calls stack the margin.
     */
    public void resetTitleBar(View titleBar) {
        if (systemBarTintManager != null) {
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            // Only RelativeLayout and LinearLayout params are adjusted, because only those carry a
            // topMargin in this cast form; any other params type is left unchanged.
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) titleBar.getLayoutParams()).topMargin += systemBarTintManager.getStatusBarHeight();
            }
            if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) titleBar.getLayoutParams()).topMargin += systemBarTintManager.getStatusBarHeight();
            }
        }
    }

    /**
     * Grows the header content height by the status bar height, so the header still fills the area
     * behind a tinted status bar. Like resetTitleBar, it is a no-op without a tint manager and
     * adds again on every call.
     */
    public void resetHeadContentHeight(View headContent) {
        if (systemBarTintManager != null) {
            ViewGroup.LayoutParams params = headContent.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) headContent.getLayoutParams()).height += systemBarTintManager.getStatusBarHeight();
            }
            if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) headContent.getLayoutParams()).height += systemBarTintManager.getStatusBarHeight();
            }
        }
    }

    /**
     * Enlarged starting width and height of the header before it shrinks to originalX by
     * originalY.
     */
    int scaledX, scaledY;
    /**
     * When true, every entry animation is skipped and views are shown or sized in their final
     * state.
     */
    boolean isRestored;

    public DiscoverAnimatorHelper(Context context) {
        this(context, false);
    }

    /**
     * Reads the screen metrics. The resting header is the full screen width with a 1920:1800
     * aspect ratio, and the starting size is 1.2 times as wide and twice as tall. For example, a
     * 1080 by 1920 screen gives a resting size of 1080 by 1152 and a starting size of 1296 by
     * 2304.
     */
    public DiscoverAnimatorHelper(Context context, boolean isRestored) {
        super();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        windowHeight = displayMetrics.heightPixels;
        originalX = displayMetrics.widthPixels;
        originalY = (int) (originalX * 1920f / 1800);
        scaledX = (int) (originalX * 1.2f);
        scaledY = (int) (originalY * 2f);
        this.isRestored = isRestored;
        // The starting height must exceed the window height so that the enlarged header covers the
        // screen. For example, a screen 480 wide and 1920 tall gives a scaledY of 1024, which is
        // then raised to 2304.
        if (scaledY < windowHeight) {
            scaledY = (int) (windowHeight * 1.2f);
        }
    }

    View titleBar;
    View titleBarbg;

    private View foregroundView;

    /**
     * Shows a full-screen frame image over the header, or hides the fade view entirely when
     * restoring. A cached frame.png under the cache directory is loaded through ImageLoader if it
     * exists; otherwise a bundled drawable is used.
     */
    public void prepareFadeAnimator(View fadeView) {
        if (isRestored) {
            fadeView.setVisibility(View.GONE);
        } else {
            File frame = new File(FileUtils.getCacheDir() + "frame.png");
            final ImageView fadeView2 = (ImageView) fadeView.findViewById(R.id.discover_fade_frame);
            fadeView2.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so the scaling is applied only once. Returning
                    // false skips this draw pass, so the unscaled frame is never shown.
                    fadeView2.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Scales the frame from its measured size to the enlarged header size. The
                    // vertical translation of half the extra height keeps the scaled image's top
                    // edge at the view's original top.
                    ViewHelper.setScaleX(fadeView2, scaledX * 1f / fadeView2.getWidth());
                    ViewHelper.setScaleY(fadeView2, scaledY * 1f / fadeView2.getHeight());
                    ViewHelper.setTranslationY(fadeView2, (scaledY - fadeView2.getHeight()) / 2);
                    return false;
                }
            });

            if (!frame.exists()) {
                fadeView2.setImageResource(R.drawable.discover_frame_default);
            } else {
                ImageLoader.getInstance().displayImage("file://" + frame.getAbsolutePath(), fadeView2);
            }
        }
    }

    /**
     * Stores the bars for the later appear animation. On the first pre-draw it raises both bars by
     * 30 pixels and hides the title bar, which titleBarAppearAnimator later reverses.
     */
    public void prepareTitleAnimator(final View titleBar, final View titleBarbg) {
        if (!isRestored) {
            this.titleBar = titleBar;
            this.titleBarbg = titleBarbg;
            titleBar.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    titleBar.getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewHelper.setTranslationY(titleBar, -30f);
                    ViewHelper.setTranslationY(titleBarbg, -30f);
                    ViewHelper.setAlpha(titleBar, 0f);
                    return false;
                }
            });
        }
    }

    /**
     * Only the first view passed in is kept. It is hidden and moved down 30 pixels unless the
     * header has already been prepared, and titleAppearAnimator later brings it back.
     */
    public void prepareHeaderFrameAnimator(View foregroundView) {
        if (this.foregroundView == null) {
            this.foregroundView = foregroundView;
            if (!isHeadAnimatorPrepared){
                ViewHelper.setAlpha(foregroundView, 0f);
                ViewHelper.setTranslationY(foregroundView, 30f);
            }
        }
    }


    private View headerView;
    boolean isHeadAnimatorPrepared;

    /**
     * Records the header for startHeaderAnimtor and defers setup to its first pre-draw. A fresh
     * start hides the title and offsets the description, then enlarges the header. A restored or
     * already prepared header is set straight to its resting size.
     */
    public void prepareHeaderAnimation(final View headerLayout) {
        headerView = headerLayout;
        headerLayout.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                headerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!isRestored && !isHeadAnimatorPrepared) {
                    isHeadAnimatorPrepared=true;
                    View title = headerLayout.findViewById(R.id.discover_title_textview);
                    View description = headerLayout.findViewById(R.id.discover_brief_desc_textview);
                    ViewHelper.setAlpha(title, 0);
                    ViewHelper.setAlpha(description, 0);
                    ViewHelper.setTranslationY(description, 30f);
                    prepareForPropertyAnimator(headerLayout);
                } else {
                    resetHeader(headerLayout);
                }
                return false;
            }

        });

    }

    /**
     * Also becomes true from startHeaderAnimtor when no header view was registered.
     */
    public boolean isHeadAnimatorPrepared() {
        return isHeadAnimatorPrepared;
    }

    /**
     * Sets the header's layout size directly to the resting size, without animation.
     */
    public void resetHeader(View headerLayout) {
        ViewWrapper wrapper = new ViewWrapper(this, headerLayout);
        wrapper.setWidth(getOriginalX());
        wrapper.setHeight(getOriginalY());

    }

    /**
     * Enlarges the header to the starting size and shifts it left by half the extra width so that
     * it stays centred. For example, 1296 minus 1080 gives 216, so X becomes -108.
     */
    final void prepareForPropertyAnimator(final View headerLayout) {
        if (!isRestored) {
            ViewWrapper wrapper = new ViewWrapper(this, headerLayout);
            LogUtil.e("anim", "** X: " + originalX + " Y: " + originalY);
            LogUtil.e("anim", "scaledX " + scaledX + " scaledY: " + scaledY);
            wrapper.setWidth(scaledX);
            wrapper.setHeight(scaledY);
            headerLayout.setX(-(scaledX - originalX) / 2);
        }
    }

    /**
     * Returns true only when the header shrink animation was started. Without a header view, it
     * just marks the header as prepared and brings in the title bar. Set the listener beforehand,
     * because propertyAnimator takes it at start.
     */
    public boolean startHeaderAnimtor() {
        if (!isRestored) {
            if (headerView == null) {
                isHeadAnimatorPrepared = true;
                if (titleBar != null && titleBarbg != null) {
                    titleBarAppearAnimator(titleBar, titleBarbg);
                }
            } else {
                propertyAnimator(headerView, originalX, originalY, onHeaderAnimationListener);
                return true;
            }
        }
        return false;
    }

    private int windowHeight;
    private int originalX, originalY;

    /**
     * After a fixed 2000 ms delay, slides the top part up by a quarter of its height while fading
     * it, slides the bottom part down by its full height, and fades the frame out. The listener is
     * attached only to the top part's animation, so it reports that animation's end.
     */
    public void fadeAppearAnimator(View fadeView, final AnimatorListener listener) {
        if (!isRestored) {
            final View topView = fadeView.findViewById(R.id.discover_fade_top_layout);
            final View bottomView = fadeView.findViewById(R.id.discover_fade_bottom_layout);
            final View frameLayout = fadeView.findViewById(R.id.discover_fade_frame);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ViewPropertyAnimator.animate(topView).translationY(-topView.getHeight() / 4)
                            .alpha(0f)
                            .setDuration(DURATION_FRAME_ANIM).setListener(listener).start();
                    ViewPropertyAnimator.animate(bottomView).translationY(bottomView.getHeight())
                            .setDuration(DURATION_FRAME_ANIM).start();
                    ViewPropertyAnimator.animate(frameLayout).alpha(0f).setDuration(DURATION_FRAME_ANIM)
                            .start();

                }
            }, 2000);

        }

    }

    public interface StatusBarScroller {
        float getScrollerGeneratedAlpha();
    }

    /**
     * Maps the scroll offset to an alpha of scrolledY divided by the title bar height, capped at
     * 1. For example, with a 100-pixel bar, a scroll of 40 gives 0.4 and leaves the bar
     * unselected, while a scroll of 60 gives 0.6 and selects it. Returns 1 when either view is
     * null.
     */
    public float titleBarAnimator(int scrolledY, View scroller, View titleBar) {
        float alpha = 1.0f;
        if (titleBar != null && scroller != null) {
            int titleBarHeight = titleBar.getHeight();
            if (scrolledY > titleBarHeight) {
                alpha = 1f;
            } else {
                alpha = (scrolledY + 0f) / (titleBarHeight + 0f);
            }
            if (alpha > 0.5) {
                if (!titleBar.isSelected()) {
                    titleBar.setSelected(true);
                }
            } else {
                if (titleBar.isSelected()) {
                    titleBar.setSelected(false);
                }
            }
            // Updates only when the alpha changes. The status bar tint follows the same alpha, and
            // an alpha at or below zero hides the scroller with GONE.
            if (ViewHelper.getAlpha(scroller) != alpha && alpha <= 1f) {
                ViewHelper.setAlpha(scroller, alpha);
                if (systemBarTintManager != null) {
                    systemBarTintManager.setStatusBarAlpha(alpha);
                }
                if (alpha > 0f) {
                    scroller.setVisibility(View.VISIBLE);
                } else {
                    scroller.setVisibility(View.GONE);
                }
            }
        }
        return alpha;
    }

    /**
     * Receives each animated header height during the shrink, then a call once it ends.
     */
    public interface OnHeaderAnimationListener {
        public void onHeaderAnimation(int value);

        public void onHeaderAnimatorEnd();
    }

    private OnHeaderAnimationListener onHeaderAnimationListener;

    /**
     * Runs the height, width and X animations together for 1000 ms with an accelerate-decelerate
     * curve. Given only a target value, ObjectAnimator reads the start value through ViewWrapper's
     * getHeight and getWidth, so the animation starts from the enlarged layout size. It ends at
     * the given size with X at 0.
     */
    private void propertyAnimator(final View view, final int width, final int height,
            final OnHeaderAnimationListener listener) {
        final ViewWrapper wrapper = new ViewWrapper(this, view);
        ObjectAnimator headerHeightAnim = ObjectAnimator.ofInt(wrapper, "height", height);
        ObjectAnimator headerWidthAnim = ObjectAnimator.ofInt(wrapper, "width", width);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(view, "X", 0);
        // Only the height animation reports progress, passing each animated height to the
        // listener.
        headerHeightAnim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onHeaderAnimation((Integer) animation.getAnimatedValue());
                }
            }
        });
        headerHeightAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onHeaderAnimatorEnd();
                }
                Handler handler = new Handler(Looper.getMainLooper());
                // Starts the gallery's automatic scrolling 2000 ms after the resize ends, and only
                // if the gallery has at least one child.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (view != null) {
                            UserGallery gallery = (UserGallery) view
                                    .findViewById(R.id.header_layout_user_gallery);
                            if (gallery.getChildCount() >= 1) {
                                gallery.startAutoScroll();
                            }
                        }
                    }
                }, 2000);
                // make sure the header ends at least at its target size
                if (wrapper.getHeight() < height) {
                    wrapper.setHeight(height);
                }
                if (wrapper.getWidth() < width) {
                    wrapper.setWidth(width);
                }
                // The title bar, title, description and foreground view appear only after the
                // header has reached its resting size.
                if (titleBar != null && titleBarbg != null) {
                    titleBarAppearAnimator(titleBar, titleBarbg);
                }
                titleAppearAnimator(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        AnimatorSet headerAnim = new AnimatorSet();
        headerAnim.setDuration(DURATION_HEAD_CONTENT_ANIM);
        headerAnim.playTogether(headerHeightAnim, headerWidthAnim, xAnim);
        headerAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        headerAnim.start();
    }

    /**
     * Exposes a view's layout-param width and height as properties that ObjectAnimator can drive
     * by name. Each set also requests a layout so the new size takes effect. Reading without
     * params returns 0, and setting without params does nothing.
     */
    public static class ViewWrapper {
        final DiscoverAnimatorHelper helper;
        private View mTarget;

        public ViewWrapper(DiscoverAnimatorHelper helper, View target) {
            super();
            this.helper = helper;
            mTarget = target;
        }

        public int getHeight() {
            if (mTarget == null || mTarget.getLayoutParams() == null) {
                return 0;
            }
            return mTarget.getLayoutParams().height;
        }

        public void setHeight(int height) {
            if (mTarget != null && mTarget.getLayoutParams() != null) {
                mTarget.getLayoutParams().height = height;
                mTarget.requestLayout();
            }
        }

        public int getWidth() {
            if (mTarget == null || mTarget.getLayoutParams() == null) {
                return 0;
            }
            return mTarget.getLayoutParams().width;
        }

        public void setWidth(int width) {
            if (mTarget != null && mTarget.getLayoutParams() != null) {
                mTarget.getLayoutParams().width = width;
                mTarget.requestLayout();
            }
        }
    }

    /**
     * Fades in the title and slides the description and any foreground view back to zero offset.
     * This undoes the hidden state set up by the prepare methods.
     */
    final void titleAppearAnimator(final View headerLayout) {
        if (headerLayout != null) {
            View title = headerLayout.findViewById(R.id.discover_title_textview);
            View description = headerLayout.findViewById(R.id.discover_brief_desc_textview);
            if (foregroundView != null) {
                ViewPropertyAnimator.animate(foregroundView).translationY(0).alpha(1f)
                        .setDuration(DURATION_BAR_ANIM).start();
            }
            ViewPropertyAnimator.animate(title).alpha(1f).setDuration(DURATION_BAR_ANIM).start();
            ViewPropertyAnimator.animate(description).translationY(0).alpha(1f)
                    .setDuration(DURATION_BAR_ANIM).start();
        }
    }

    /**
     * Reverses prepareTitleAnimator. Both bars return to zero offset, but only the title bar is
     * faded in, because the background was never made transparent.
     */
    final void titleBarAppearAnimator(View titleBar, View titleBarbg) {
        ViewPropertyAnimator.animate(titleBar).translationY(0).alpha(1f)
                .setDuration(DURATION_BAR_ANIM).start();
        ViewPropertyAnimator.animate(titleBarbg).translationY(0).setDuration(DURATION_BAR_ANIM).start();
    }

    public int getOriginalX() {
        return originalX;
    }

    public int getOriginalY() {
        return originalY;
    }

    /**
     * Stored for the next startHeaderAnimtor call. A null listener is allowed, and progress
     * callbacks are then skipped.
     */
    public void setOnHeaderAnimationListener(OnHeaderAnimationListener onHeaderAnimationListener) {
        this.onHeaderAnimationListener = onHeaderAnimationListener;
    }

}
