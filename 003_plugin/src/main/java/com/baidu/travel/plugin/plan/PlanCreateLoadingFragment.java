/*
 * A loading screen that moves a balloon and three clouds in endless loops and cycles a loading
 * caption through a growing run of dots. Views are bound in onViewCreated. The animator set and
 * the caption handler both start in onActivityCreated and both stop in onDestroyView. The handler
 * reposts itself every 500 ms, so the caption keeps changing until its messages are removed.
 * notShowText has to be called before the view is created to hide the two caption views.
 */
package com.baidu.travel.plugin.plan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

import com.baidu.travel.util.WindowControl;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class PlanCreateLoadingFragment extends Fragment {
	private View mBalloon;
	private View mCloudBig;
	private View mCloudMid;
	private View mCloudSmall;
	private TextView mLoadingText;
	private AnimatorSet mAnimatorSet;
    /**
     * The what code of the caption tick messages, used both to post them and to remove them.
     */
    public static final int MSG = 1;
    /**
     * Read only in onViewCreated, so a change after that takes effect only when the view is
     * created again.
     */
    private boolean mShowText = true;
	
	public void notShowText() {
		mShowText = false;
	}
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment.
     */
    private  Handler mLoadingTextHandler = new Handler(){
    	// Counts 1, 2, 3, 0 and repeats; it picks how many dots follow the base text.
    	private int timer = 0;
    	private String point1 = null;
    	private String point2 = null;
    	private String point3 = null;
    	private String text = null;
		public  void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Returning here posts no new message, which ends the loop once the fragment is
			// detached.
			if (getActivity() == null) {
				return;
			}
			segmentMsg();
		};
		private void segmentMsg(){
			// Starting from 0, the first tick gives 1 and appends point1, then 2 and 3 append
			// point2 and point3, and the fourth tick wraps to 0 and shows the bare text.
			timer++;
			if(timer >= 4){
				timer = 0;
			}
			
			// The strings are read once and cached for the life of the handler.
			if (point1 == null) {
				point1 = getActivity().getString(R.string.plan_create_loading_text_point_1);
			}
			if (point2 == null) {
				point2 = getActivity().getString(R.string.plan_create_loading_text_point_2);
			}
			if (point3 == null) {
				point3 = getActivity().getString(R.string.plan_create_loading_text_point_3);
			}
			if (text == null) {
				text = getActivity().getString(R.string.plan_create_loading_text);
			}
			StringBuilder builder = new StringBuilder(text);
			
			switch (timer) {
			case 1:
				builder.append(point1);
				break;
			case 2:
				builder.append(point2);
				break;
			case 3:
				builder.append(point3);
				break;
			}

			// Without a bound text view the update is skipped, but the next tick is still
			// scheduled.
			if (mLoadingText != null) {
				mLoadingText.setText(builder);
			}
			
			this.sendMessageDelayed(this.obtainMessage(MSG), 500);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.plan_create_loading, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mBalloon = view.findViewById(R.id.balloon);
		mCloudBig = view.findViewById(R.id.cloud_big);
		mCloudMid = view.findViewById(R.id.cloud_mid);
		mCloudSmall = view.findViewById(R.id.cloud_small);
		mLoadingText = (TextView) view.findViewById(R.id.loading_text);
		
		View middleTopText = view.findViewById(R.id.loading_text_top);
		// INVISIBLE rather than GONE keeps both views' space in the layout.
		middleTopText.setVisibility(mShowText ? View.VISIBLE : View.INVISIBLE);
		mLoadingText.setVisibility(mShowText ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAnimatorSet = getBalloonAnimator();
		mAnimatorSet.start();
		/* 启动底端文字的动画 */
		if (null != mLoadingTextHandler) {
			// Removing pending ticks first stops a repeated onActivityCreated from starting a
			// second chain, which would make the caption step twice as fast.
			mLoadingTextHandler.removeMessages(MSG);
			mLoadingTextHandler.sendMessageDelayed(mLoadingTextHandler.obtainMessage(MSG),500);
		}
	}
	
	private AnimatorSet getBalloonAnimator() {
		AnimatorSet animatorSet = new AnimatorSet();
		
		// 50 dp is converted to pixels for the screen density, so the movement looks the same
		// across devices.
		float moveDist = WindowControl.dip2px(getActivity(), 50);
		ObjectAnimator animator = ObjectAnimator.ofFloat(mBalloon, "translationY", 0.0f, -moveDist,0f).setDuration(20000);
		// The fraction follows sin(πt), rising to 1 at mid-duration and falling back to 0. The
		// keyframes 0, -moveDist, 0 are therefore run forward and then backward within each 20 s
		// pass.
		animator.setInterpolator(new CycleInterpolator(0.5f));
		animator.setRepeatCount(ValueAnimator.INFINITE);
		// Every keyframe path starts and ends at 0, so neither REVERSE nor the default restart
		// causes a jump between passes.
		animator.setRepeatMode(ValueAnimator.REVERSE);
		
		float cloudBigOffset = WindowControl.dip2px(getActivity(), 50); 
		// Each cloud's horizontal loop of 25 s and vertical loop of 30 s line up again only every
		// 150 s, their least common multiple.
		ObjectAnimator animatorBigCX = ObjectAnimator.ofFloat(mCloudBig, "translationX", 0.0f, -cloudBigOffset, 0f).setDuration(25000);
		animatorBigCX.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorBigCY = ObjectAnimator.ofFloat(mCloudBig, "translationY", 0.0f, -moveDist, 0f).setDuration(30000);
		animatorBigCY.setRepeatCount(ValueAnimator.INFINITE);
		
		// The small cloud swings left and then right of its start, 0, -offset, 0, +offset, 0, in
		// each 25 s pass.
		ObjectAnimator animatorSmallCX = ObjectAnimator.ofFloat(mCloudSmall, "translationX", 0.0f, -cloudBigOffset, 0f, cloudBigOffset,0f).setDuration(25000);
		animatorSmallCX.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorSmallCY = ObjectAnimator.ofFloat(mCloudSmall, "translationY", 0.0f, -moveDist, 0f).setDuration(30000);
		animatorSmallCY.setRepeatCount(ValueAnimator.INFINITE);
		
		// The middle cloud moves right and down, the opposite direction from the big cloud.
		ObjectAnimator animatorMidCX = ObjectAnimator.ofFloat(mCloudMid, "translationX", 0.0f, cloudBigOffset, 0f).setDuration(25000);
		animatorMidCX.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorMidCY = ObjectAnimator.ofFloat(mCloudMid, "translationY", 0.0f, moveDist, 0f).setDuration(30000);
		animatorMidCY.setRepeatCount(ValueAnimator.INFINITE);
		
		animatorSet.playTogether(animator,
				animatorBigCX, animatorBigCY,
				animatorSmallCX, animatorSmallCY,
				animatorMidCX, animatorMidCY);
		return animatorSet;
	}
	
	@Override
	public void onDestroyView() {
		// The animators repeat infinitely, so they keep running after the view is gone unless they
		// are cancelled.
		if (mAnimatorSet != null) {
			mAnimatorSet.cancel();
		}
		if (mLoadingTextHandler != null) {
			mLoadingTextHandler.removeMessages(MSG);
		}
		super.onDestroyView();
	}
}
