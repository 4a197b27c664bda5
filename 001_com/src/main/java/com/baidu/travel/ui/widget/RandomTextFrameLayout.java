/*
 * Lays out a list of strings as TextViews inside a FrameLayout and animates them in and out. A
 * global layout listener records the view's size and calls measured(). Once width, height, text
 * and a show request are all present, measured() shuffles the strings into fixed slots from
 * getTextInfo() and starts a fly-in animation on each. startAnimation() and startAnimationOut()
 * choose the in and out animation types, animate the current children away through clearAndStart()
 * and may then re-run measured(). mLastStartAnimationTime limits these calls to one per animation
 * duration, and AnimationType builds each AnimationSet relative to the layout's center.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.WindowControl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class RandomTextFrameLayout extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Width in pixels of the text measured by the previous getTextInfo() call, added to the
     * current width so right-aligned and centered slots shift by both; it is never reset, so it
     * carries over between layout passes.
     */
    private int lastTextLenght  = 0;
    public static final int TEXT_SIZE_MIN = 14;
    public static final int TEXT_SIZE_MAX = 22;
    private List<String> mTextVector;
    private Random mRandom;
    private long mLastStartAnimationTime;
    private long mAnimDuration;
    private int mAnimInType;
    private int mAnimOutType;
    /**
     * One-shot permission for measured(): the start methods set it and measured() clears it when
     * it lays out views, so a layout pass without a new request adds nothing.
     */
    private boolean mEnableShow;
    List<TextInfo> mTextInfoList;
    public static final int ANIMATION_IN = 1;
    /**
     * Equals 2.
     */
    public static final int ANIMATION_OUT = ANIMATION_IN << 1;
    /**
     * Handed to every TextView made by getTextView(), so it must be set before the texts are
     * created; existing views keep whatever listener they got.
     */
    private OnClickListener mItemClickListener;
    /**
     * Last size seen in onGlobalLayout(); together with mHeight it stays zero until the first
     * layout, which keeps measured() from running.
     */
    private int mWidth;
    private int mHeight;

    public static final long ANIM_DURATION = 800;

    public RandomTextFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RandomTextFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RandomTextFrameLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        mLastStartAnimationTime = 0;
        mAnimDuration = ANIM_DURATION;
        mRandom = new Random();
        // Registered so the first layout pass supplies mWidth and mHeight; onGlobalLayout()
        // removes it once the size is positive.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        mTextInfoList = new ArrayList<TextInfo>();
    }

    public long getDuration() {
        return mAnimDuration;
    }

    public void setDuration(long l) {
        mAnimDuration = l;
    }

    public void addText(List<String> vector) {
        mTextVector = vector;
    }

    public boolean startAnimation(int type) {
        // Throttle: a call within mAnimDuration ms (800 by default) of the last measured() run is
        // refused and returns false; only measured() updates the timestamp.
        if (System.currentTimeMillis() - mLastStartAnimationTime > mAnimDuration) {
            mEnableShow = true;
            if (type == ANIMATION_IN) {
                // In: old texts shrink into the center, then new ones fly in; the result is
                // whether measured() could lay them out now, which is false before the first
                // layout or with no text.
                mAnimInType = AnimationType.OUTSIDE_TO_LOCATION;
                mAnimOutType = AnimationType.LOCATION_TO_CENTER;
                clearAndStart();
                return measured();
            } else if (type == ANIMATION_OUT) {
                // Out: old texts fly outward; measured() is not called here, so no new texts
                // appear, though mEnableShow stays true and a later size change seen by
                // onGlobalLayout() lays them out.
                mAnimInType = AnimationType.CENTER_TO_LOCATION;
                mAnimOutType = AnimationType.LOCATION_TO_OUTSIDE;
                clearAndStart();
                return true;
            }
        }
        return false;
    }

    /**
     * Same as startAnimation() except that measured() is called for either type; any other type
     * keeps the previous in and out types but still clears and re-lays out.
     */
    public boolean startAnimationOut(int type) {
        if (System.currentTimeMillis() - mLastStartAnimationTime > mAnimDuration) {
            mEnableShow = true;
            if (type == ANIMATION_IN) {
                mAnimInType = AnimationType.OUTSIDE_TO_LOCATION;
                mAnimOutType = AnimationType.LOCATION_TO_CENTER;
            } else if (type == ANIMATION_OUT) {
                mAnimInType = AnimationType.CENTER_TO_LOCATION;
                mAnimOutType = AnimationType.LOCATION_TO_OUTSIDE;
            }
            clearAndStart();
            return measured();
        }
        return false;
    }

    /**
     * Returns the left and top margin for slot textPosition (0 to 7) and sets that slot's text
     * size in sp and its color on textView; slots past 7 get x = y = 0 and keep the view's
     * defaults.
     */
    private TextInfo getTextInfo(int textPosition, TextView textView, int RFLWidth, int RFLHeight) {
        //计算文字显示位置
        int textLenght = (int) Math.ceil(textView.getPaint()
                .measureText(textView.getText().toString()));
        // Right-aligned and centered slots subtract this combined width; e.g. previous text 80 px,
        // current 60 px, width 720 and margin dimension 30 give x = 720 - 30 - 140 = 550 for case
        // 1.
        int textTotalLenght = lastTextLenght + textLenght;
        // The row step is a fifth of the height; e.g. height 500 gives yMag 100, so y is 0 for
        // slots 0–1, 90 for slot 2, 160 for 3–4, 261 for 5, 220 for 6 and 344 for 7.
        int yMag = RFLHeight / 5;
        lastTextLenght = textLenght;
        TextInfo textInfo = null;
        textInfo = new TextInfo();
        switch (textPosition) {
            case 0:
                //X1
                textInfo.x = (int) getResources().getDimension(
                        R.dimen.recommend_top_position_one_x);
                textInfo.y = 0;
                textView.setTextSize(16);
                textView.setTextColor(0xff5cb2cc);
                break;
            case 1:
                //X1
                textInfo.x = RFLWidth
                        - (int) getResources().getDimension(
                                R.dimen.recommend_top_position_one_r) - textTotalLenght;
                textInfo.y = 0;
                textView.setTextSize(18);
                textView.setTextColor(0xff48aeb2);
                break;
            case 2:
                //X1
                textInfo.x = (RFLWidth >> 1) - textTotalLenght / 2;
                textInfo.y = yMag - 10;
                textView.setTextSize(20);
                textView.setTextColor(0xff366877);
                break;
            case 3:
                //X2
                textInfo.x = (int) getResources().getDimension(
                        R.dimen.recommend_middle_position_two_x);
                textInfo.y = (yMag - 20) * 2;
                textView.setTextSize(16);
                textView.setTextColor(0xff6ecbd0);
                break;
            case 4:
                //X2
                textInfo.x = RFLWidth
                        - (int) getResources().getDimension(
                                R.dimen.recommend_middle_position_two_r) - textTotalLenght;
                textInfo.y = (yMag - 20) * 2;
                textView.setTextSize(18);
                textView.setTextColor(0xff366877);
                break;
            case 5:
                //X3
                textInfo.x = (int) getResources().getDimension(
                        R.dimen.recommend_middle_position_three_x);
                textInfo.y = (yMag - 13) * 3;
                textView.setTextSize(18);
                textView.setTextColor(0xff366877);
                break;
            case 6:
                //X3
                textInfo.x = RFLWidth
                        - (int) getResources().getDimension(
                                R.dimen.recommend_middle_position_three_r) - textTotalLenght;
                textInfo.y = (yMag - 10) * 3 - yMag / 2;
                textView.setTextSize(18);
                textView.setTextColor(0xff5cb2cc);
                break;
            case 7:
                //X4
                textInfo.x = RFLWidth >> 1;
                textInfo.y = (yMag - 14) * 4;
                textView.setTextSize(18);
                textView.setTextColor(0xff48aeb2);
                break;
            default:
                break;
        }
        return textInfo;
    }

    /**
     * Replaces the stored texts and adds them in list order, without shuffling or animation,
     * sizing the slots against the screen width and the recommend_card_h dimension instead of this
     * view's measured size.
     */
    public void addTextView(List<String> vector) {
        addText(vector);
        int round = mTextVector.size();
        int rflWidth = WindowControl.getScreenWidth(getContext());
        int rflMaxHeight = (int) getContext().getResources().getDimension(R.dimen.recommend_card_h);
        for (int i = 0; i < round; i++) {
            TextView textView = getTextView(mTextVector.get(i));
            TextInfo textInfo = getTextInfo(i, textView, rflWidth, rflMaxHeight);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.leftMargin = textInfo.x;
            layoutParams.topMargin = textInfo.y;
            addView(textView, layoutParams);
        }
    }

    /**
     * Width in whole pixels that the text needs with the view's current paint, rounded up.
     */
    private int getStrWidth(TextView textView) {
        return (int) Math.ceil(textView.getPaint().measureText(textView.getText().toString()));
    }

    /**
     * 在一行中随机绘制两个textView
     * @param rflWidth 控件宽度
     * @param text1 文字1
     * @param text2 文字2
     * @param line 行号
     */
    private void onDrowTwoTextViweInLine(int rflWidth, String text1, String text2, int line) {
        TextView text1TV = getTextView(text1);
        TextView text2TV = getTextView(text2);
        int text1Width = getStrWidth(text1TV);
        int text2Width = getStrWidth(text2TV);
        int line_h = 42;
        // Rows are 42 px apart here (45 in the one-text variant), so line n sits at y = 42 * n.
        int line_y = line * line_h;
        int rflHalf = rflWidth >> 1;
        int half = (rflWidth - (text1Width + text2Width)) / 2;
        
        //添加第一个元素
        TextInfo text1Info = new TextInfo();
        // The first text lands in the left half: with q = (rflHalf - text1Width) / 2, x falls in
        // [q, 2q); e.g. width 720 and text 100 px give q = 130 and x from 130 to 259.
        // Random.nextInt throws IllegalArgumentException when q is 0 or less, i.e. when the text
        // is nearly half the width or wider.
        text1Info.x = (rflHalf - text1Width) / 2 + mRandom.nextInt((rflHalf - text1Width) / 2);
        text1Info.y = line_y;
        text1Info.dis = text1Width;
        addTextView(text1TV, text1Info);
        LogUtil.d("test", "line:" + line + ";x:" + text1Info.x + ";y:" + text1Info.y + ";text:"
                + text1TV.getText());
        
        //添加第二个元素
        TextInfo text2Info = new TextInfo();
        // The second text starts at rflHalf plus a random amount in [0, (rflHalf - text2Width) /
        // 2), with the same exception when that bound is not positive.
        text2Info.x = rflHalf + mRandom.nextInt((rflHalf - text2Width) / 2);
        text2Info.y = line_y;
        text2Info.dis = text2Width;
        LogUtil.d("test", "line:" + line + ";x:" + text2Info.x + ";y:" + text2Info.y + ";text:"
                + text2TV.getText());
        addTextView(text2TV, text2Info);

    }
    
    /**
     * 在一行中随机绘制一个textView
     * @param rflWidth 控件宽度
     * @param text1 文字1
     * @param line 行号
     */
    private void onDrowOneTextViweInLine(int rflWidth, String text1, int line) {
        TextView text1TV = getTextView(text1);
        int text1Width = getStrWidth(text1TV);
        int line_h = 45;
        int line_y = line * line_h;
        int rflHalf = rflWidth >> 1;
        int half = rflHalf - text1Width / 2;
        
        //添加第一个元素
        TextInfo text1Info = new TextInfo();
        // Centers the single text horizontally; e.g. width 720 and text 100 px give x = 310.
        text1Info.x = half;
        text1Info.y = line_y;
        text1Info.dis = text1Width;
        addTextView(text1TV, text1Info);
        LogUtil.d("test", "line:" + line + ";x:" + text1Info.x + ";y:" + text1Info.y + ";text:"
                + text1TV.getText());
    }
    
    /**
     * Places the text at info's margins and runs the animation chosen by mAnimInType, measured
     * against the center of this view's last recorded size.
     */
    private void addTextView(TextView text, TextInfo info){
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.leftMargin = info.x;
        layoutParams.topMargin = info.y;
        addView(text, layoutParams);
        text.startAnimation(AnimationType.getAnimationSet(info, mWidth >> 1, mHeight >> 1,
                    mAnimInType, mAnimDuration));
    }
    
    private boolean measured() {
        // All five conditions must hold; before the first layout mWidth and mHeight are 0, so
        // early start calls return false and the layout is retried from onGlobalLayout().
        if (mWidth > 0 && mHeight > 0 && mTextVector != null && mTextVector.size() > 0
                && mEnableShow) {
            mEnableShow = false;
            mLastStartAnimationTime = System.currentTimeMillis();
            int round = mTextVector.size();
            // The copy keeps removals away from the stored list; removing a random index on each
            // pass gives a random order that uses every string exactly once.
            List<String> tempList = new LinkedList<String>();
            for (int k = 0; k < mTextVector.size(); k++) {
                tempList.add(mTextVector.get(k));
            }
            for (int i = 0; i < round; i++) {
                TextView textView = getTextView(tempList.remove(mRandom.nextInt(tempList.size())));
                // Slot i is fixed; only which text fills it is random.
                TextInfo textInfo = getTextInfo(i, textView, mWidth, mHeight);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = textInfo.x;
                layoutParams.topMargin = textInfo.y;
                addView(textView, layoutParams);
                // ANIMATION_IN equals AnimationType.OUTSIDE_TO_LOCATION (both 1), so views added
                // here fly in from outside whatever mAnimInType holds.
                textView.startAnimation(AnimationType.getAnimationSet(textInfo, mWidth >> 1,
                        mHeight >> 1, ANIMATION_IN, mAnimDuration));
            }
            return true;
        }
        return false;
    }

    private void clearAndStart() {
        int round = getChildCount();
        // Runs from the last child down so removeView() does not shift indices still to be
        // visited; the cast below assumes every child is a TextView.
        for (int i = round - 1; i >= 0; i--) {
            final TextView child = (TextView) getChildAt(i);
            // Views hidden at the end of an earlier out-animation are dropped now, while visible
            // ones are animated out and removed by a later call.
            if (child.getVisibility() == View.GONE) {
                removeView(child);
            } else {
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                // The child's current drawn width becomes length, so the translate works from its
                // horizontal center.
                TextInfo textInfo = new TextInfo(layoutParams.leftMargin, layoutParams.topMargin,
                        child.getWidth(), 0);
                AnimationSet animationSet = AnimationType.getAnimationSet(textInfo, mWidth >> 1,
                        mHeight >> 1, mAnimOutType, mAnimDuration);
                child.startAnimation(animationSet);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hidden and made unclickable rather than removed, so taps on a fading
                        // text do nothing and the next clearAndStart() removes it.
                        child.setOnClickListener(null);
                        child.setClickable(false);
                        child.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Builds an unpositioned TextView with the shared item click listener, a grey drop shadow and
     * centered text; for slots 0 to 7, getTextInfo() applies the size and color afterwards.
     */
    private TextView getTextView(String text) {
        int color = 0xff000000 | mRandom.nextInt(7864319);
        int textSize = TEXT_SIZE_MIN + mRandom.nextInt(TEXT_SIZE_MAX - TEXT_SIZE_MIN + 1);
        TextView textView = new TextView(getContext());
        textView.setOnClickListener(mItemClickListener);
        textView.setText(text);
        textView.setShadowLayer(1.0f, 1.0f, 1.0f, 0xdd696969);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Position data for one text: x and y are left and top margins in px, length is the width
     * AnimationType uses to find the horizontal center, and dis holds the width in the per-line
     * helpers.
     */
    static class TextInfo {
        public TextInfo() {
        }

        public TextInfo(int x, int y, int length, int dis) {
            this.x = x;
            this.y = y;
            this.length = length;
            this.dis = dis;
        }

        public int x;
        public int y;
        public int length;
        public int dis;
    }

    static class AnimationType {
        public static final int OUTSIDE_TO_LOCATION = 1;

        public static final int LOCATION_TO_OUTSIDE = 2;

        public static final int CENTER_TO_LOCATION = 3;

        public static final int LOCATION_TO_CENTER = 4;

        /**
         * Loaded once at class initialization from the application context, which must be
         * available before the first getAnimationSet() call.
         */
        private static Interpolator mInterpolator = AnimationUtils.loadInterpolator(
                BaiduTravelApp.getContext(), android.R.anim.decelerate_interpolator);

        /**
         * This and the following animations are static instances shared by every AnimationSet
         * built below.
         */
        private static AlphaAnimation alpha2Opaque = new AlphaAnimation(0, 1);

        private static AlphaAnimation alpha2Transparent = new AlphaAnimation(1, 0);

        private static ScaleAnimation scaleLarge2Normal = new ScaleAnimation(2f, 1f, 2f, 1f);

        private static ScaleAnimation scaleNormal2Large = new ScaleAnimation(1f, 2f, 1f, 2f);

        private static ScaleAnimation scaleZero2Normal = new ScaleAnimation(0f, 1f, 0f, 1f);

        private static ScaleAnimation scaleNormal2Zero = new ScaleAnimation(1f, 0f, 1f, 0f);

        private AnimationType() {
        }

        /**
         * Combines a fade, a scale and a translate for one of the four types, all with the given
         * duration, where (cx, cy) is the layout's center; any other type yields an empty set that
         * only carries the duration.
         */
        public static AnimationSet getAnimationSet(TextInfo textInfo, int cx, int cy, int type,
                long duration) {
            // true makes the child animations share the set's decelerate interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(mInterpolator);
            if (type == OUTSIDE_TO_LOCATION) {
                animationSet.addAnimation(alpha2Opaque);
                animationSet.addAnimation(scaleLarge2Normal);
                // Starts at twice the offset of the text's center from (cx, cy) and slides back;
                // e.g. cx 360, x 500 and length 100 start it 380 px to the right. The scales pivot
                // on the top-left corner.
                animationSet.addAnimation(new TranslateAnimation((textInfo.x
                        + (textInfo.length >> 1) - cx) << 1,
                        0, (textInfo.y - cy) << 1, 0));
            } else if (type == LOCATION_TO_OUTSIDE) {
                animationSet.addAnimation(alpha2Transparent);
                animationSet.addAnimation(scaleNormal2Large);
                // The reverse path: slides from its place out to twice its offset while growing
                // and fading.
                animationSet.addAnimation(new TranslateAnimation(0, (textInfo.x
                        + (textInfo.length >> 1) - cx) << 1,
                        0, (textInfo.y - cy) << 1));
            } else if (type == LOCATION_TO_CENTER) {
                animationSet.addAnimation(alpha2Transparent);
                animationSet.addAnimation(scaleNormal2Zero);
                // Moves the view's top-left corner onto (cx, cy) while shrinking to nothing and
                // fading out.
                animationSet.addAnimation(new TranslateAnimation(0, -textInfo.x + cx,
                        0, -textInfo.y + cy));
            } else if (type == CENTER_TO_LOCATION) {
                animationSet.addAnimation(alpha2Opaque);
                animationSet.addAnimation(scaleZero2Normal);
                animationSet.addAnimation(new TranslateAnimation(-textInfo.x + cx, 0,
                        -textInfo.y + cy, 0));
            }
            animationSet.setDuration(duration);
            return animationSet;
        }
    }

    @Override
    public void onGlobalLayout() {
        int width = getWidth();
        int height = getHeight();
        // Only a changed size triggers measured(), so repeated layout passes do not re-add texts.
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;
            measured();
        }
        // Once a positive size is seen the listener is removed, so later size changes are not
        // tracked and mWidth and mHeight keep that first size.
        if (width > 0 && height > 0) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    /**
     * Only affects TextViews created after this call.
     */
    public void setOnItemClickListener(OnClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
