/*
 * Shows an animated loading screen while a plan is being created: a bobbing balloon, three
 * drifting clouds and a caption whose dots grow every half second. The views are looked up in
 * onViewCreated, and onActivityCreated starts both the animator set and the self-repeating caption
 * messages. onDestroyView stops both. notShowText has to be called before the view is created to
 * hide the caption and the main block.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.WindowControl;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class PlanCreateLoadingFragment extends Fragment {

	public static final int MSG = 1;

	private View mBalloon;

	private View mCloudBig;

	private View mCloudMid;

	private View mCloudSmall;

	private AnimatorSet mAnimatorSet;

	/**
	 * Read only in onViewCreated, so a change after that has no effect on the current view.
	 */
	private boolean mShowText = true;

	public void notShowText() {
		mShowText = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.plan_create_loading_view, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mBalloon = view.findViewById(R.id.loading_balloon);
		mCloudBig = view.findViewById(R.id.loading_cloud_big);
		mCloudMid = view.findViewById(R.id.loading_cloud_mid);
		mCloudSmall = view.findViewById(R.id.loading_cloud_small);
		mLoadingText = (TextView) view.findViewById(R.id.loading_text);

		View main = view.findViewById(R.id.main);
		main.setVisibility(mShowText ? View.VISIBLE : View.INVISIBLE);
		mLoadingText.setVisibility(mShowText ? View.VISIBLE : View.INVISIBLE);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAnimatorSet = getBalloonAnimator();
		mAnimatorSet.start();
		// Stale messages are removed before the first one is queued, so a re-created view runs one
		// caption loop and not two.
		if (mLoadingTextHandler != null) {
			mLoadingTextHandler.removeMessages(MSG);
			mLoadingTextHandler.sendMessageDelayed(mLoadingTextHandler
					.obtainMessage(MSG), 500);
		}

	}

	private AnimatorSet getBalloonAnimator() {
		AnimatorSet animatorSet = new AnimatorSet();

		// One 50 dp distance is used for every vertical move, and a separate 50 dp one for the
		// horizontal moves.
		float ballon_y = WindowControl.dip2px(getActivity(), 50);
		ObjectAnimator balloonAnimatior = ObjectAnimator
				.ofFloat(mBalloon,
						"translationY",
						0,
						-(ballon_y),
						0).setDuration(20000);
		// A half-cycle of CycleInterpolator runs the balloon from 0 to -50 dp and back in a smooth
		// sine over 20 s, and REVERSE mode then repeats it without a jump.
		balloonAnimatior.setInterpolator(new CycleInterpolator(0.5f));
		balloonAnimatior.setRepeatCount(ObjectAnimator.INFINITE);

		balloonAnimatior.setRepeatMode(ObjectAnimator.REVERSE);

		float x_value = WindowControl.dip2px(getActivity(), 50);
		// Cloud horizontal moves last 25 s and vertical ones 30 s, so each cloud's combined path
		// repeats only every 150 s.
		ObjectAnimator animatior_cloud_big_x = ObjectAnimator
				.ofFloat(mCloudBig, "translationX", 0, -(x_value), 0).setDuration(25000);
		animatior_cloud_big_x.setRepeatCount(ObjectAnimator.INFINITE);

		ObjectAnimator animatior_cloud_big_y = ObjectAnimator
				.ofFloat(mCloudBig, "translationY", 0, -(ballon_y), 0).setDuration(30000);
		animatior_cloud_big_y.setRepeatCount(ObjectAnimator.INFINITE);

		// The small cloud swings both left and right of its start, while the big cloud moves only
		// left.
		ObjectAnimator animatior_cloud_small_x = ObjectAnimator.ofFloat(
				mCloudSmall, "translationX", 0,
				-(x_value), 0, x_value, 0).setDuration(25000);
		animatior_cloud_small_x.setRepeatCount(ObjectAnimator.INFINITE);

		ObjectAnimator animatior_cloud_small_y = ObjectAnimator
				.ofFloat(mCloudSmall, "translationY", 0, -(ballon_y),
						0).setDuration(30000);
		animatior_cloud_small_y.setRepeatCount(ObjectAnimator.INFINITE);

		ObjectAnimator animatior_cloud_mid_x = ObjectAnimator
				.ofFloat(mCloudMid, "translationX", 0, x_value, 0).setDuration(25000);
		animatior_cloud_mid_x.setRepeatCount(ObjectAnimator.INFINITE);

		// The middle cloud moves right and down, against the other two.
		ObjectAnimator animatior_cloud_mid_y = ObjectAnimator
				.ofFloat(mCloudMid, "translationY", 0, ballon_y, 0).setDuration(30000);
		animatior_cloud_mid_y.setRepeatCount(ObjectAnimator.INFINITE);

		// All seven animations start together and repeat without end until the set is cancelled.
		animatorSet.playTogether(balloonAnimatior, animatior_cloud_big_x,
				animatior_cloud_big_y, animatior_cloud_small_x,
				animatior_cloud_small_y, animatior_cloud_mid_x,
				animatior_cloud_mid_y);

		return animatorSet;
	}

	@Override
	public void onDestroyView() {
		if (mAnimatorSet != null) {
			mAnimatorSet.cancel();
		}

		if (mLoadingTextHandler != null) {
			mLoadingTextHandler.removeMessages(MSG);

		}
		super.onDestroyView();
	}

	/**
	 * Created as the fragment is constructed, so it uses that thread's Looper; each message
	 * reschedules itself 500 ms later.
	 */
	private Handler mLoadingTextHandler = new Handler() {
		private int timer = 0;
		private String point1 = null;
		private String point2 = null;
		private String point3 = null;
		private String text = null;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() != null) {
				// The counter cycles 1, 2, 3, 0, so the caption gains one, two, then three dot
				// strings and resets to bare text on 0.
				timer++;
				if (timer >= 4) {
					timer = 0;
				}

				// Strings are fetched once and cached for later ticks.
				if (point1 == null) {
					point1 = getActivity().getString(R.string.loading_text_pointoo);
				}

				if (point2 == null) {
					point2 = getActivity()
							.getString(R.string.loading_text_pointooo);
				}

				if (point3 == null) {
					point3 = getActivity().getString(R.string.loading_text_point);
				}

				if (text == null) {
					text = getActivity().getString(R.string.ui_createplan_text);
				}

				StringBuilder sb = new StringBuilder(text);

				switch (timer) {
				case 1:
					sb.append(point1);
					break;
				case 2:
					sb.append(point2);
					break;
				case 3:
					sb.append(point3);
					break;
				default:
					break;
				}

				if (mLoadingText != null) {
					mLoadingText.setText(sb);

				}
				// Rescheduling happens only while an activity is attached, so detaching ends the
				// loop even without onDestroyView.
				sendMessageDelayed(obtainMessage(MSG), 500);
			}
		}
	};

	/**
	 * Set in onViewCreated and read by the handler, which checks it for null before writing.
	 */
	TextView mLoadingText;

}
