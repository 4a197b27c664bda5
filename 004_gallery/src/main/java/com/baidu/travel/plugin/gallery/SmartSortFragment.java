/*
 * Runs the gallery's smart-arrange screen. A tap on the inner circle checks the network and
 * storage, plays an intro animation, and then asks the shared ImageSmartProvider to start
 * arranging. Progress callbacks then fill a ring and the photo, city and distance counters. A
 * receiver for media mount and unmount broadcasts is registered in onCreateView and removed in
 * onDestroy. The fragment is a provider listener from onResume to onPause, and mount events also
 * register and unregister it. mStarted marks the one-time switch from the start button to the
 * progress layout, and it also decides who handles a lost SD card.
 */
package com.baidu.travel.plugin.gallery;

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
import com.baidu.travel.ui.widget.CircleProgress;
import com.baidu.travel.plugin.gallery.common.FriendlyTipsLayout;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.anim.AnimationHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.HttpUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SmartSortFragment extends Fragment implements ImageSmartProvider.SmartArrangeListener {
    private static final String TAG = SmartSortFragment.class.getSimpleName();

    /**
     * Set to true on the first call to startSortingAnimation, so the switch animation runs at most
     * once; onDestroy resets it.
     */
    private boolean mStarted = false;

    /**
     * Created in onCreate, registered in setupListener and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = null;

    /**
     * Assigned in onCreateView, so showLoadFailed must not run before the view exists.
     */
    private FriendlyTipsLayout mFriendlyTipsLayout = null;

    /**
     * 收到sd卡未挂载事件的处理。
     */
    private void onSdCardUnmounted() {
        // Stops listening and cancels the running arrangement before any error is shown, so no
        // further progress reaches a view that now shows an error.
        ImageSmartProvider.getInstance().unRegisterListener(SmartSortFragment.this);
        ImageSmartProvider.getInstance().cancelArrange();
        // After the switch has run, the parent GalleryListFragment handles the unmount and this
        // method returns early. Before the switch, or when there is no parent, the local tip is
        // shown instead. The cast throws if the parent is some other fragment type.
        if (mStarted) {
            GalleryListFragment parent = (GalleryListFragment) getParentFragment();
            if (null != parent) {
                parent.onSdCardUnmounted();
                return;
            }
        }
        showLoadFailed(true, R.string.load_gallery_failed_sdcard);
    }

    /**
     * 收到sd卡挂载后的处理。
     */
    private void onSdCardMounted() {
        // Re-registers because the unmount path removed this listener, then hides the failure tip.
        ImageSmartProvider.getInstance().registerListener(SmartSortFragment.this);
        showLoadFailed(false, 0);
    }

    /**
     * 收到媒体相关事件的处理。
     * 
     * @param intent 意图对象。
     */
    private void onReceiveMediaBroadcast(Intent intent) {
        String action = intent.getAction();
        // Only mounted and unmounted are acted on; the scanner and eject actions also pass the
        // filter but are ignored here.
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            onSdCardMounted();
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            onSdCardUnmounted();
        }
    }

    /**
     * 初始化监听器。
     */
    private void setupListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: URI for the storage path, and without this scheme the
        // filter would not match them.
        intentFilter.addDataScheme("file");

        // Registered on the activity, so the activity must still be attached when onDestroy
        // unregisters it.
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 显示或隐藏加载信息。
     * 
     * @param visible 需要显示或者隐藏。
     * @param res 资源id。
     */
    private void showLoadFailed(boolean visible, int res) {
        // With visible false, only the tip is hidden and res is ignored; callers pass 0 in that
        // case.
        if (visible) {
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
            mFriendlyTipsLayout.setText(res);
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A receiver registered without a handler runs on the main thread, so the handlers it
        // calls may touch views directly.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveMediaBroadcast(intent);
            }
        };
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_sort, container, false);

        // 需要初始化几个view的透明度为0。
        setViewAlpha(view.findViewById(R.id.layout_percent), 0.0f);
        // Only the start button is visible at first; the percent and result layouts fade in later
        // through startAnimation, and the outermost ring through startRepeatAnimation.
        setViewAlpha(view.findViewById(R.id.layout_result), 0.0f);
        setViewAlpha(view.findViewById(R.id.layout_outermost), 0.0f);

        // 开始整理。
        view.findViewById(R.id.layout_inner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is counted on every tap, including taps that the network check then
                // rejects.
                StatisticsHelper.onEvent("V2_album_action", "智能整理功能使用量");
                // With no network, a toast is shown and nothing starts. With no storage, the tap
                // is silently ignored, because the SD-card tip already covers that case.
                if (!HttpUtils.isNetworkConnected()) {
                    DialogUtils.showToast(getActivity(), R.string.cannot_arrange_no_network);
                } else if (DeviceInfo.hasStorage(false)) {
                    // Passes 500 ms, while startArrange below waits 1000 ms. startSortingAnimation
                    // also removes this click listener, so later taps do nothing.
                    startSortingAnimation(500);

                    // 因为第一次需要执行动画，所以需要把startArrange延迟。
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This Handler was created on the main thread inside onClick, so
                            // startArrange is called on the main thread.
                            ImageSmartProvider.getInstance().startArrange();
                        }
                    }, 1000);

                }
            }
        });

        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
        
        // 初始化监听器。
        setupListener();

        // Broadcasts only report later changes, so storage that is already missing when the view
        // is created is shown here.
        if (!DeviceInfo.hasStorage(false)) {
            showLoadFailed(true, R.string.load_gallery_failed_sdcard);
        }

        return view;
    }

    /**
     * 设置view的透明度。
     * 
     * @param view 待设置的view。
     * @param alpha 目标透明度。
     */
    private void setViewAlpha(View view, float alpha) {
        // Applies a zero-length alpha animation that ends at 0, leaving the view transparent.
        ObjectAnimator objectAnimator = AnimationHelper.getAlphaAnimator(view, 0, 0, 0.0f, 0.0f, false);
        objectAnimator.start();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Progress callbacks arrive only between resume and pause; callbacks sent while paused are
        // not replayed.
        ImageSmartProvider.getInstance().registerListener(this);
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        ImageSmartProvider.getInstance().unRegisterListener(this);
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Clearing mStarted lets a new instance run the switch again. getActivity() must be
        // non-null here for the receiver to be removed.
        mStarted = false;
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * 开始整理动画效果。
     * @param delay 动画时长，为0时不执行重复动画。
     */
    private void startSortingAnimation(int delay) {
        // Only the first call does anything; every progress callback calls this again with 0, and
        // those calls return here.
        if (mStarted) {
            return;
        }

        mStarted = true;
        // If there is no view, mStarted still becomes true, so the switch is skipped for good.
        View view = getView();
        if (null != view) {
            view.findViewById(R.id.layout_outermost).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_inner).setOnClickListener(null);

            // A delay of 0 skips the pulsing rings and runs the switch with zero duration, jumping
            // straight to the final layout.
            if(delay > 0) {
                startRepeatAnimation(delay);
            }
            startAnimation(delay);
        }
    }

    /**
     * 整理开始时的扩散动画效果。
     * @param duration duration时间。
     */
    private void startRepeatAnimation(int duration) {
        // getView() is assumed non-null; the only caller checks it first.
        View layoutOutermost = getView().findViewById(R.id.layout_outermost);
        View layoutOuter = getView().findViewById(R.id.layout_outer);
        View layoutInner = getView().findViewById(R.id.layout_inner);
        ObjectAnimator outermostAlphaAnimator = AnimationHelper.getAlphaAnimator(layoutOutermost, duration, 0, 0.5f, 0.0f,
                false);
        // With a duration of 500, the inner and outer circles grow to 1.2 over 250 ms. The
        // outermost ring waits 250 ms, then grows from 1 to 2 while fading from 0.5 to 0.
        AnimatorSet outermostScaleAnimator = AnimationHelper.getScaleAnimator(layoutOutermost, duration, 0, 1.0f, 2.0f, 0, 2);

        AnimatorSet innerScaleAnimator = AnimationHelper.getScaleAnimator(layoutInner, duration / 2,
                0, 1.0f, 1.2f, 1, 2);
        AnimatorSet outerScaleAnimator = AnimationHelper.getScaleAnimator(layoutOuter, duration / 2,
                0, 1.0f, 1.2f, 1, 2);

        AnimatorSet innerAndOuterSetAnimator = new AnimatorSet();
        innerAndOuterSetAnimator.playTogether(innerScaleAnimator, outerScaleAnimator);
        
        AnimatorSet outermostAnimator = new AnimatorSet();
        outermostAnimator.playTogether(outermostScaleAnimator, outermostAlphaAnimator);
        outermostAnimator.setStartDelay(duration / 2);
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(innerAndOuterSetAnimator, outermostAnimator);

        animatorSet.start();
    }
    
    /**
     * 整理开始时切换到进度显示的动画效果。
     * @param duration duration时间。
     */
    private void startAnimation(int duration) {
        // With a duration of 500, the start text fades out and doubles in size over 250 ms, while
        // the percent layout fades in between 250 and 500 ms. The search text shrinks to 0.6 and
        // the result layout slides up from its own height and fades in, both over 500 ms.
        View textPercent = getView().findViewById(R.id.layout_percent);
        View layoutResult = getView().findViewById(R.id.layout_result);
        View textSearch = getView().findViewById(R.id.text_search);
        View textStart = getView().findViewById(R.id.text_start);
        
        ObjectAnimator percentAlphaAnimator = AnimationHelper.getAlphaAnimator(textPercent, duration / 2, duration / 2,
                0.0f, 1.0f, false);
        ObjectAnimator startAlphaAnimator = AnimationHelper.getAlphaAnimator(textStart, duration / 2, 0, 1.0f, 0.0f, false);
        AnimatorSet startScaleAnimator = AnimationHelper.getScaleAnimator(textStart, duration / 2, 0, 1.0f, 2.0f, 0, 0);
        
        // The vertical offset moves the search text's bottom onto the percent layout's bottom. It
        // is read from the current layout, so the views must already be laid out.
        AnimatorSet searchTranslationAnimator = AnimationHelper.getTranslationAnimator(textSearch, duration, 0,
                0.0f, 0.0f, 0.0f,
                getView().findViewById(R.id.layout_percent).getBottom() - textSearch.getBottom(), false);
        AnimatorSet searchScaleAnimator = AnimationHelper.getScaleAnimator(textSearch, duration,
                0, 1.0f, 0.6f, 0, 0);
        
        AnimatorSet resultTranslationAnimator = AnimationHelper.getTranslationAnimator(layoutResult, duration, 0,
                0.0f, 0.0f, layoutResult.getHeight(), 0.0f, false);
        ObjectAnimator resultAlphaAnimator = AnimationHelper.getAlphaAnimator(layoutResult, duration, 0, 0.0f, 1.0f, false);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(percentAlphaAnimator, startAlphaAnimator, resultAlphaAnimator);

        AnimatorSet animatorSet2 = new AnimatorSet();
        // The nesting only groups the animators; every animator in both sets starts at the same
        // moment.
        animatorSet2.playTogether(animatorSet1, startScaleAnimator, searchTranslationAnimator, searchScaleAnimator, resultTranslationAnimator);
        
        animatorSet2.start();
    }

    /**
     * 获取距离的格式化字符串。
     * 
     * @param distance 距离。
     * @return 格式化之后的距离。
     */
    private String getDistance(long distance) {
        // Distance is shown in km after dividing by 1000. Any positive value under 1000 is shown
        // as one: 350 gives 1.00km, 0 gives 0.00km, and 12340 gives 12.34km. String.format uses
        // the default locale, so the decimal separator may differ.
        double km = distance;
        if (0 < distance && distance < 1000) {
            km = 1;
        } else {
            km /= 1000;
        }

        return String.format("%.2fkm", km);
    }

    /**
     * 更新进度条。
     * 
     * @param total 图片总数。
     * @param count 已整理图片数量。
     * @param cityCount 城市数量。
     * @param distance 距离。
     */
    private void updateProgress(long total, long count, int cityCount, long distance) {
        int progress = 0;
        if (total != 0) {
            // Integer percentage: for example, 37 of 200 gives 18. A total of 0 leaves the value
            // at 0.
            progress = (int) (count * 100 / total);
        }

        // Both 0 and 1 become 1, so the ring and text never show 0 even before any image is done.
        if (progress < 2) {
            progress = 1;
        }

        View view = getView();
        if (null != view) {
            CircleProgress circleProgress = (CircleProgress) view.findViewById(R.id.circle_progress);
            circleProgress.setMainProgress(progress);

            TextView textView = (TextView) view.findViewById(R.id.text_percent);
            // Numbers are joined to "" because setText(int) would treat an int as a string
            // resource id.
            textView.setText("" + progress);

            textView = (TextView) view.findViewById(R.id.text_pictures_count);
            textView.setText("" + count);

            textView = (TextView) view.findViewById(R.id.text_cities_count);
            textView.setText("" + cityCount);

            textView = (TextView) view.findViewById(R.id.text_miles_count);
            textView.setText(getDistance(distance));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.travel.gallery.ImageSmartProvider.SmartArrangeListener#onFinish()
     */
    @Override
    public void onFinish() {
        // 整理结束后不做任何处理。
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.travel.gallery.ImageSmartProvider.SmartArrangeListener#onCancel()
     */
    @Override
    public void onCancel() {
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.travel.gallery.ImageSmartProvider.SmartArrangeListener#onError()
     */
    @Override
    public void onError() {
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.travel.gallery.ImageSmartProvider.SmartArrangeListener#onProgress(int, long, long, int, long)
     */
    @Override
    public void onProgress(int flag, long total, final long count, final int cityCount, final long distance) {
        // Every callback is logged at error level, whatever the flag.
        Log.e(TAG, "total = " + total);
        Log.e(TAG, "count = " + count);
        Log.e(TAG, "cityCount = " + cityCount);
        Log.e(TAG, "distance = " + distance);

        // These copies are what the posted Runnable captures.
        final long ftotal = total;
        final long fcount = count;
        final int fcityCount = cityCount;
        final long fdistance = distance;
        switch (flag) {
            // Only flag 1, a progress update, is handled; every other flag is ignored.
            case 1:
                // 整理进度更新。
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the provider reports progress while mStarted is still false, for
                        // example when no tap has started the switch, this jumps straight to the
                        // progress layout; otherwise it returns at once.
                        startSortingAnimation(0);
                        updateProgress(ftotal, fcount, fcityCount, fdistance);
                    }
                }, 0);
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.travel.gallery.ImageSmartProvider.SmartArrangeListener#onImageDelete(java.lang.String, long)
     */
    @Override
    public void onImageDelete(String placeId, long mediaId) {
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.travel.gallery.ImageSmartProvider.SmartArrangeListener#onImageAdd(java.lang.String, java.lang.String,
     * com.baidu.travel.gallery.IImage)
     */
    @Override
    public void onImageAdd(String placeId, String placeName, IImage image) {
    }
}
