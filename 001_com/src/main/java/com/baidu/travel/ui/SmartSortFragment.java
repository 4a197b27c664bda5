/*
 * Shows a header card that starts the shared ImageSmartProvider photo arrangement and animates it
 * while progress comes in. A tap on the center view checks the network and storage, runs the 500
 * ms animation, and starts arranging one second later. The fragment is the provider's listener
 * only between onResume and onPause. A media-mount receiver is registered in onCreateView and
 * removed in onDestroy. Progress callbacks with status 1 switch the card into its sorting state
 * and fill in the counters, and mStarted keeps that switch from running twice.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.travel.gallery.IImage;
import com.baidu.travel.gallery.ImageSmartProvider;
import com.baidu.travel.gallery.ImageSmartProvider.SmartArrangeListener;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.anim.AnimationHelper;
import com.baidu.travel.ui.widget.CircleProgress;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SmartSortFragment extends Fragment implements SmartArrangeListener {
    private static final String TAG = SmartSortFragment.class.getSimpleName();

    /**
     * Set once the sorting animation begins and cleared in onDestroy; it blocks a second animation
     * run and decides who handles an unmount.
     */
    private boolean mStarted = false;
    private BroadcastReceiver mReceiver = null;
    private FriendlyTipsLayout mFriendlyTipsLayout = null;

    /**
     * Stops listening and cancels the arrangement first, so no progress arrives after the card
     * changes. Once sorting has started and a parent exists, the parent gets the unmount and no
     * tip shows here; in every other case the no-SD-card tip is shown.
     */
    private void onSdCardUnmounted() {
        ImageSmartProvider.getInstance().unRegisterListener(this);
        ImageSmartProvider.getInstance().cancelArrange();

        if (mStarted) {
            GalleryListFragment parent = (GalleryListFragment) getParentFragment();
            if (parent != null) {
                parent.onSdCardUnmounted();
                return;
            }
        }

        showLoadFailed(true, R.string.smart_sort_header_error_no_sdcard);
    }

    /**
     * Registers again because onSdCardUnmounted dropped the listener, then hides any failure tip.
     */
    private void onSdCardMounted() {
        ImageSmartProvider.getInstance().registerListener(this);

        showLoadFailed(false, 0);
    }

    /**
     * Only mounted and unmounted act here; scanner and eject actions also reach this method
     * through the filter but are ignored.
     */
    final void onReceiveMediaBroadcast(Intent intent) {
        final String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            onSdCardMounted();
        }
        else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            onSdCardUnmounted();
        }
    }

    private void setupListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file URI, and a filter without a matching data scheme would not
        // receive them.
        filter.addDataScheme("file");
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * resId is used only when showing; callers pass 0 when hiding.
     */
    private void showLoadFailed(boolean show, int resId) {
        if (show) {
            mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED);
            mFriendlyTipsLayout.setText(resId);
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onCreateView passes it to registerReceiver.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveMediaBroadcast(intent);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.smart_sort_header, container, false);
        // These three views start invisible and are faded or shown later by startSortingAnimation.
        setViewAlpha(v.findViewById(R.id.smart_sort_card_title), 0f);
        setViewAlpha(v.findViewById(R.id.smart_sort_card_state), 0f);
        setViewAlpha(v.findViewById(R.id.smart_sort_card_circle), 0f);

        View center = v.findViewById(R.id.smart_sort_card_center);
        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.onEvent("V2_album_action", "智能整理功能使用量");

                if (!HttpUtils.isNetworkConnected()) {
                    DialogUtils.showToast(getActivity(), R.string.network_unable);
                } else if (DeviceInfo.hasStorage(false)) {
                    // The animation starts at once, and the arrangement is posted one second later
                    // so the card is already in motion when progress begins.
                    startSortingAnimation(500);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // force smart arrange
                            ImageSmartProvider.getInstance().startArrange();
                        }
                    }, 1000);
                }
            }
        });

        mFriendlyTipsLayout = (FriendlyTipsLayout) v.findViewById(R.id.friently_tips_layout);

        setupListener();

        // Without storage the failure tip shows right away instead of after a tap.
        if (!DeviceInfo.hasStorage(false)) {
            showLoadFailed(true, R.string.smart_sort_header_error_no_sdcard);
        }

        return v;
    }

    private void setViewAlpha(View view, float alpha) {
        AnimationHelper.getAlphaAnimator(view, 0, 0, 0f, 0f, false).start();
    }

    @Override
    public void onResume() {
        // Pairs with the unregister in onPause, so callbacks arrive only while the fragment is
        // resumed.
        ImageSmartProvider.getInstance().registerListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        ImageSmartProvider.getInstance().unRegisterListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mStarted = false;
        // Pairs with the registration made from onCreateView.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * The click listener is removed so further taps cannot start the arrangement again. With delay
     * 0, as on the onProgress path, the repeating pulse is skipped and startAnimation gets zero
     * for its timing values. If the view is gone, mStarted is still set and nothing animates.
     */
    final void startSortingAnimation(int delay) {
        if (mStarted) return;
        mStarted = true;
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.smart_sort_card_circle).setVisibility(View.VISIBLE);
            view.findViewById(R.id.smart_sort_card_center).setOnClickListener(null);

            if (delay > 0) {
                startRepeatAnimation(delay);
            }

            startAnimation(delay);
        }
    }

    private void startRepeatAnimation(int delay) {
        View circle = getView().findViewById(R.id.smart_sort_card_circle);
        View center = getView().findViewById(R.id.smart_sort_card_center_light);
        View correct = getView().findViewById(R.id.smart_sort_card_center);

        // With delay 500, the outer circle fades from 0.5 to 0 and doubles in scale using 500,
        // while both center views scale to 1.2 using 250.
        final ObjectAnimator animator = AnimationHelper.getAlphaAnimator(circle, delay, 0,
                0.5f, 0f, false);

        final AnimatorSet scaleAnimator = AnimationHelper.getScaleAnimator(circle, delay, 0,
                1f, 2f, 0, 2);

        final AnimatorSet scaleAnimatorCenter = AnimationHelper.getScaleAnimator(correct, delay / 2, 0,
                1f, 1.2f, 1, 2);
        final AnimatorSet scaleAnimatorCenter2 = AnimationHelper.getScaleAnimator(center, delay / 2, 0,
                1f, 1.2f, 1, 2);

        AnimatorSet animateLittleCircle = new AnimatorSet();
        animateLittleCircle.playTogether(scaleAnimatorCenter, scaleAnimatorCenter2);

        AnimatorSet animateBigCircle = new AnimatorSet();
        animateBigCircle.playTogether(scaleAnimator, animator);
        // The big-circle pair waits delay/2, 250 ms for a 500 delay, so the center pulse leads it.
        animateBigCircle.setStartDelay(delay / 2);

        AnimatorSet animators = new AnimatorSet();
        animators.playTogether(animateLittleCircle, animateBigCircle);
        animators.start();
    }

    private void startAnimation(int delay) {
        View title = getView().findViewById(R.id.smart_sort_card_title);
        View state = getView().findViewById(R.id.smart_sort_card_state);
        View count = getView().findViewById(R.id.smart_sort_card_progress);
        View circle = getView().findViewById(R.id.smart_sort_card_circle_out);

        // Brings in the title that onCreateView hid, using delay/2 for both timing values.
        final ObjectAnimator animator = AnimationHelper.getAlphaAnimator(title, delay / 2, delay / 2, 0f, 1f, false);

        final ObjectAnimator animator1 = AnimationHelper.getAlphaAnimator(circle, delay / 2, 0, 1f,
                0f, false);
        final AnimatorSet scaleAnimator = AnimationHelper.getScaleAnimator(circle, delay / 2, 0,
                1f, 2f, 0, 0);

        // Moves the counter up by title.getBottom() - count.getBottom(), read from the current
        // layout, so its bottom lines up with the title's bottom while it shrinks to 0.6.
        final AnimatorSet translationAnimator = AnimationHelper.getTranslationAnimator(count, delay, 0,
                0f, 0f, 0f, getView().findViewById(R.id.smart_sort_card_title).getBottom()
                                        - count.getBottom(), false);
        final AnimatorSet scaleAnimator2 = AnimationHelper.getScaleAnimator(count, delay, 0,
                1f, 0.6f, 0, 0);

        // Slides the state view up from one view-height below to its place while it fades in.
        final AnimatorSet animatorSlide = AnimationHelper.getTranslationAnimator(state, delay, 0,
                0f, 0f, state.getHeight(), 0f, false);
        final ObjectAnimator animatorRotate = AnimationHelper.getAlphaAnimator(state, delay, 0,
                0f, 1f, false);

        AnimatorSet animators1 = new AnimatorSet();
        animators1.playTogether(animator, animator1, animatorRotate);

        AnimatorSet animators2 = new AnimatorSet();
        // Everything is started together; the sequencing comes only from the delays passed to each
        // animator.
        animators2.playTogether(animators1, scaleAnimator, translationAnimator, scaleAnimator2, animatorSlide);

        animators2.start();
    }

    private String getDistance(long distance) {
        // Values between 1 and 999 become 1.0, so 300 shows as "1.00km"; 0 shows "0.00km" and 2500
        // shows "2.50km".
        double value = (distance > 0 && distance < 1000) ? 1.0 : (distance / 1000.0);
        return String.format("%.2fkm", value);
    }

    final void updateProgress(final long total, final long count, final int cityCount, final long distance) {
        // Percentage in long arithmetic, for example total 40 and count 3 give 300/40 = 7; total 0
        // gives 0 to avoid dividing by zero.
        final int progress = total == 0 ? 0 : (int)(100 * count / total);
        // Values below 2 are shown as 1, so a run that has just begun still shows a visible arc
        // and the number 1.
        final int progress2 = progress < 2 ? 1 : progress;

        final View view = getView();
        if (view != null) {
            ((CircleProgress)view.findViewById(R.id.achievement_progress)).setMainProgress(progress2);
            ((TextView)view.findViewById(R.id.smart_sort_center_text)).setText("" + progress2);
            ((TextView)view.findViewById(R.id.smart_sort_progress_count)).setText("" + count);
            ((TextView)view.findViewById(R.id.smart_sort_progress_city_count))
                .setText("" + cityCount);
            ((TextView)view.findViewById(R.id.smart_sort_progress_distance)).setText(getDistance(distance));
        }
    }

    /**
     * The finish, cancel and error callbacks do nothing, so the card keeps its last progress.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onProgress(int status, final long total, final long count, final int cityCount, final long distance) {
        Log.e(TAG, "total = " + total);
        Log.e(TAG, "count = " + count);
        Log.e(TAG, "cityCount = " + cityCount);
        Log.e(TAG, "distance = " + distance);
        // Only status 1 updates the card; other statuses are logged and dropped.
        if (status == 1) {
            // The Handler binds to the calling thread's looper, so the animation and view updates
            // run there after this callback returns.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSortingAnimation(0);
                    updateProgress(total, count, cityCount, distance);
                }
            }, 0);
        }
    }

    @Override
    public void onImageDelete(String filePath, long id) {

    }

    @Override
    public void onImageAdd(String filePath, String placeName, IImage image) {

    }
}
