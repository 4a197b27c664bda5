/*
 * Shows a sale card with image, title, subtitle, cost text and a live countdown to the item's end
 * time. setModel stops any running countdown and fills the views. If the sale has ended, it
 * removes the click handler and posts an EventBus message; otherwise it sets the day fields, adds
 * a click that opens the item URL, and starts a one-second tick. Each tick recomputes the time
 * left from the current clock plus Config.TIME_OFFSET and reschedules itself until the end passes,
 * then posts the same message.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.WebViewPromotionActivity;
import com.baidu.travel.config.Config;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.DiscoverModel;
import com.baidu.travel.ui.adapter.DiscoverListAdapter;
import com.baidu.travel.util.AppUtil;
import com.baidu.travel.util.EventFactory;
import com.baidu.travel.util.TimeUtils;

import de.greenrobot.event.EventBus;

public class BuyTimeLayout extends LinearLayout {
    private ImageView mImageView;
    private TextView mTitleText;
    private TextView mSummaryText;
    private TextView mTimeHour;
    private TextView mTimeMinute;
    private TextView mTimeSecond;
    private TextView mTimeDay;
    private TextView mTimeDayUnit;
    private TextView mBottomLeftSummaryText;

    /**
     * One shared instance, so removeCallbacks in startCount and stopCount can cancel the pending
     * tick.
     */
    private CountRunnable mCountRunable = new CountRunnable();
    /**
     * Copied from the model by setModel; the countdown math treats it and the shifted clock as
     * seconds.
     */
    private long endTime;

    public BuyTimeLayout(Context context) {
        this(context, null);
    }

    public BuyTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources();
    }

    public void setModel(final DiscoverModel.SalesItem item) {
        stopCount();
        setImage(item.getImageUrl());
        mTitleText.setText(item.title);
        mSummaryText.setText(item.subtitle);
        // Cost text appears only for a positive cost; zero or a negative cost leaves it empty.
        mBottomLeftSummaryText.setText(item.cost > 0 ? (item.cost + "财富值秒") : "");
        endTime = item.end_time;
        // Seconds left, with the local clock shifted by Config.TIME_OFFSET.
        long remainSecond = item.end_time - (TimeUtils.getNowTicks() + Config.TIME_OFFSET);
        if (remainSecond <= 0) {
            setOnClickListener(null);
            // The message is tagged with DiscoverListAdapter's simple class name and the value 0.
            EventBus.getDefault().post(EventFactory.getMessageEvent(DiscoverListAdapter.class.getSimpleName(), 0));
        } else {
            // The day fields show only when at least 86400 seconds remain. This is decided once
            // per setModel call, so they stay visible after the countdown drops below a day.
            if (remainSecond >= 60 * 60 * 24) {
                mTimeDay.setVisibility(View.VISIBLE);
                mTimeDayUnit.setVisibility(View.VISIBLE);
            } else {
                mTimeDay.setVisibility(View.GONE);
                mTimeDayUnit.setVisibility(View.GONE);
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewPromotionActivity.start(getContext(), item.url);
                }
            });
            // Fills the display at once, because the first tick runs only one second later.
            computeTimeAndUpdateUI();
            startCount();
        }
    }

    private void loadResources() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.buy_time_layout, this, true);
        mImageView = (ImageView) findViewById(R.id.bg_image);
        mTitleText = (TextView) findViewById(R.id.title);
        mSummaryText = (TextView) findViewById(R.id.summary);
        mTimeHour = (TextView) findViewById(R.id.time_hour);
        mTimeMinute = (TextView) findViewById(R.id.time_minute);
        mTimeSecond = (TextView) findViewById(R.id.time_second);
        mTimeDay = (TextView) findViewById(R.id.time_day);
        mTimeDayUnit = (TextView) findViewById(R.id.time_day_unit);
        mBottomLeftSummaryText = (TextView) findViewById(R.id.bottom_left_summary);
    }

    public void setImage(String uri) {
        ImageUtils.displayImage(uri, mImageView, AppUtil.getDisplayImageOptions(), 1);
    }

    public void setImage(String uri, int style) {
        ImageUtils.displayImage(uri, mImageView, AppUtil.getDisplayImageOptions(), style);
    }

    final boolean isTimeEnd() {
        return (endTime - (TimeUtils.getNowTicks() + Config.TIME_OFFSET)) <= 0;
    }

    public void startCount() {
        // Removing first keeps at most one tick pending, so calling setModel or startCount again
        // does not speed up the countdown.
        removeCallbacks(mCountRunable);
        postDelayed(mCountRunable, 1000);
    }

    public void stopCount() {
        removeCallbacks(mCountRunable);
    }

    final void computeTimeAndUpdateUI() {
        long leftTime = endTime - (TimeUtils.getNowTicks() + Config.TIME_OFFSET);
        long day;
        long hour;
        long minute;
        long second;
        // Example: 90061 seconds give 1 day, 1 hour, 1 minute and 1 second. The day count wraps at
        // 100, so 101 days show as 01.
        day = leftTime / 60 / 60 / 24 % 100;
        hour = leftTime % (60 * 60 * 24) / 3600;
        minute = leftTime % 3600 / 60;
        second = leftTime % 60;
        // A negative leftTime makes every part zero or negative, because Java's % keeps the sign;
        // the checks clamp them so the display shows 00.
        if (day <= 0) {
            day = 0;
        }
        if (hour <= 0) {
            hour = 0;
        }
        if (minute <= 0) {
            minute = 0;
        }
        if (second <= 0) {
            second = 0;
        }
        // 显示两位数
        mTimeDay.setText(String.format("%02d", day));
        mTimeHour.setText(String.format("%02d", hour));
        mTimeMinute.setText(String.format("%02d", minute));
        mTimeSecond.setText(String.format("%02d", second));
    }

    class CountRunnable implements Runnable {
        @Override
        public void run() {
            // Checked before the display is updated, so when time runs out the last values stay on
            // screen and the tick chain ends with the event.
            if (isTimeEnd()) {
                stopCount();
                EventBus.getDefault().post(EventFactory.getMessageEvent(DiscoverListAdapter.class.getSimpleName(), 0));
            } else {
                computeTimeAndUpdateUI();
                // Reschedules itself; the chain stops only through stopCount, a new setModel call
                // or the end check above.
                postDelayed(this, 1000);
            }
        }
    }
}
