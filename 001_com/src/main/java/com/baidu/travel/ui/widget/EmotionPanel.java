/*
 * A two-page emoticon panel. A flipper holds two tables of image buttons, switched either by two
 * page buttons or by a horizontal fling. init inflates the layout, numbers the image buttons in
 * the table rows in order across both pages, and loads the slide animations. A click reports that
 * number, or the text EmotionUtils maps it to, through whichever listener was set last. Touch
 * events, including those headed for the buttons, are copied into a GestureDetector so that flings
 * work over the buttons too.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.baidu.travel.R;
import com.baidu.travel.util.EmotionUtils;
import com.baidu.travel.util.LogUtil;

public class EmotionPanel extends LinearLayout implements GestureDetector.OnGestureListener,
        View.OnTouchListener {
    private static final String TAG = "TravelNewPostActivity";
    /**
     * A fling must travel at least 50 px horizontally and reach at least 25 px/s of horizontal
     * velocity; vertical movement is ignored.
     */
    private static final int FLING_DISTANCE_MIN = 50;
    private static final int FLING_VELOCITY_MIN = 25;
    private static final int PAGE_1 = 0;
    private static final int PAGE_2 = 1;
    private Animation mAnimLeftIn;
    private Animation mAnimLeftOut;
    private Animation mAnimRightIn;
    private Animation mAnimRightOut;
    private Button mBtnPage1;
    private Button mBtnPage2;
    /**
     * Running counter used by findAndBindButtons, so page 2 continues from page 1; for example, 21
     * buttons on page 1 make the first page 2 button number 21.
     */
    private int mEmotionButtonCount;
    private SafeViewFlipper mFlipper;
    private GestureDetector mGestureDetector;
    EmotionButtonEventListener mListener;
    private TableLayout mPage1;
    private TableLayout mPage2;
    private OnClickListener mPageButtonListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_page1:
                    showPage(PAGE_1);
                    break;
                case R.id.btn_page2:
                    showPage(PAGE_2);
                    break;
            }
        }
    };

    private OnClickListener mEmotionButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = 0;
            try {
                // The tag holds the button's number; if it is missing or unparsable, the id stays
                // 0, the same id as the first button.
                id = Integer.parseInt(v.getTag().toString());
            } catch (Exception e) {
            }
            if (mListener != null)
                mListener.onClick(id);
        }
    };
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.v(TAG, "mOnTouchListener.onTouch");
            return onTouchEvent(event);
        }
    };
    private Context mContext;

    public interface EmotionButtonEventListener {

        public void onClick(int id);
    }

    /**
     * 点表情时给出该表情的文字。
     */
    public interface EmotionClickListener {
        void onEmotionClick(String text);
    }

    /**
     * onItemClick 给出所点表情的文字；用户翻页时调用 onShowEmotionPanel。
     */
    public interface Listener {
        void onShowEmotionPanel();

        void onItemClick(String face);
    }

    private Listener mPanelListener;

    public EmotionPanel(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public EmotionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        LogUtil.v(TAG, "onDown");
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        LogUtil.v(TAG, "onFling");

        // A finger moving left (start x greater than end x) shows page 2, and a finger moving
        // right shows page 1.
        if (e1.getX() - e2.getX() >= FLING_DISTANCE_MIN
                && Math.abs(velocityX) >= FLING_VELOCITY_MIN) {
            showPage(PAGE_2);
            return true;
        } else if (e2.getX() - e1.getX() >= FLING_DISTANCE_MIN
                && Math.abs(velocityX) >= FLING_VELOCITY_MIN) {
            showPage(PAGE_1);
            return true;
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void setListener(EmotionButtonEventListener listener) {
        mListener = listener;
    }

    public void setListener(final EmotionClickListener listener) {
        // Only one button listener is kept, so this replaces any earlier one, and a null listener
        // clears it.
        setListener(listener == null ? null : new EmotionButtonEventListener() {
            @Override
            public void onClick(int id) {
                listener.onEmotionClick(EmotionUtils.getEmotionText(id));
            }
        });
    }

    public void setListener(final Listener listener) {
        // Also kept so showPage can call onShowEmotionPanel; the wrapped listener replaces any
        // earlier button listener.
        mPanelListener = listener;
        setListener(listener == null ? null : new EmotionButtonEventListener() {
            @Override
            public void onClick(int id) {
                listener.onItemClick(EmotionUtils.getEmotionText(id));
            }
        });
    }

    public void showPage(int pageId) {
        // Fires on every call, even when the requested page is already showing.
        if (mPanelListener != null) {
            mPanelListener.onShowEmotionPanel();
        }
        // The page buttons' selected state records which page is showing, so repeating a request
        // for the current page does not flip again.
        if (pageId == PAGE_1 && !mBtnPage1.isSelected()) {
            // show previous
            mFlipper.setInAnimation(mAnimLeftIn);
            mFlipper.setOutAnimation(mAnimRightOut);
            mFlipper.showPrevious();
            mBtnPage1.setSelected(true);
            mBtnPage2.setSelected(false);
        } else if (pageId == PAGE_2 && !mBtnPage2.isSelected()) {
            // show next
            mFlipper.setInAnimation(mAnimRightIn);
            mFlipper.setOutAnimation(mAnimLeftOut);
            mFlipper.showNext();
            mBtnPage1.setSelected(false);
            mBtnPage2.setSelected(true);
        }
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.panel_emoji, this, true);

        setLongClickable(true);

        mGestureDetector = new GestureDetector(mContext, this);

        mFlipper = (SafeViewFlipper) findViewById(R.id.flipper);
        mBtnPage1 = (Button) findViewById(R.id.btn_page1);
        mBtnPage1.setOnClickListener(mPageButtonListener);
        // Page 1 starts marked as showing; showPage relies on this flag to choose whether to flip.
        mBtnPage1.setSelected(true);
        mBtnPage2 = (Button) findViewById(R.id.btn_page2);
        mBtnPage2.setOnClickListener(mPageButtonListener);

        mPage1 = (TableLayout) findViewById(R.id.emotion_page1);
        mPage2 = (TableLayout) findViewById(R.id.emotion_page2);

        // Page 1 is bound first so its buttons get the lower numbers.
        findAndBindButtons(mPage1);
        findAndBindButtons(mPage2);

        mAnimLeftIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.side_slide_left_in);
        mAnimLeftOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.side_slide_left_out);
        mAnimRightIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.side_slide_right_in);
        mAnimRightOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.side_slide_right_out);

    }

    /**
     * Looks only at the table's direct TableRow children and their direct ImageButton children;
     * buttons nested deeper get no tag and no listener.
     */
    private void findAndBindButtons(TableLayout tl) {
        for (int i = 0; i < tl.getChildCount(); i++) {
            View child = tl.getChildAt(i);
            if (child instanceof TableRow) {
                TableRow row = (TableRow) child;
                for (int j = 0; j < row.getChildCount(); j++) {
                    View grandSon = row.getChildAt(j);
                    if (grandSon instanceof ImageButton) {
                        grandSon.setTag(mEmotionButtonCount++);
                        grandSon.setOnClickListener(mEmotionButtonListener);
                    }
                }
            }
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A copy is passed because onTouchEvent may rewrite a cancel into an up. Returning false
        // lets children such as the emotion buttons still receive the original event.
        MotionEvent copy = MotionEvent.obtain(ev);
        onTouchEvent(copy);
        copy.recycle();
        return false;
    }

    /**
     * Lets the panel serve as another view's touch listener; the event is always consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return onTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.v(TAG, "onTouchEvent: " + event.getAction());
        // a cancelled gesture is handed to the detector as an "up"
        if (event.getAction() == MotionEvent.ACTION_CANCEL)
            event.setAction(MotionEvent.ACTION_UP);
        // The detector needs an up to recognise a fling, which is why a cancel is rewritten.
        // Returning true keeps the rest of the gesture coming to this view.
        mGestureDetector.onTouchEvent(event);
        return true;
    }

}
