/*
 * Shows a small floating badge with the score and wealth change for a recommend or favorite
 * action, placed above the view that was tapped and removed after about one second. showAnimation
 * reads the changes from the remote config and falls back to fixed defaults. It then fills the
 * badge's two text views, adds the badge as its own window through WindowManager and starts the
 * timing that ends it. The badge view is inflated once in the constructor and reused. removeView
 * takes it out of the window when the animation ends, after a delayed post, or through
 * hideAnimation.
 */
package com.baidu.travel.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouRemoteConfig;
import com.baidu.travel.data.LvyouRemoteConfig.WealthType;
import com.baidu.travel.model.RemoteConfigModel;
import com.baidu.travel.util.CompatibilityUtils;
import com.baidu.travel.util.WindowControl;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class RecommendFavoriteReward{

	/**
	 * Fallbacks used only when the remote config returns no value for the action; a removal
	 * negates them to -20.
	 */
	private final int DEFAUT_SCORE = 20;
	private final int DEFAUT_WEALTH = 20;
	
	public static final int TYPE_RECOMMEND = 1;
	public static final int TYPE_FAVORITE = 2;
	/**
	 * Any value other than TYPE_RECOMMEND reads the favorite entries of the remote config.
	 */
	public int mType = TYPE_RECOMMEND;
	private Context mContext; 
	private WindowManager mWindowManager;
	private View mRewardView;
	
	public RecommendFavoriteReward(Context context, int type) {
		mContext = context;
		mType = type;
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because it is attached later straight to the window manager, not
		// to a view hierarchy.
		mRewardView = inflater.inflate(R.layout.score_animation, null); 
	}
	
	public void hideAnimation() {
		removeView();
	}

	/** Whether the badge is on the screen. */
	public boolean isVisible() {
		return mRewardView != null && mRewardView.getParent() != null
				&& mRewardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * The action the badge shows has been done: the badge stays until its animation ends, as
	 * showAnimation set it up.
	 */
	public void done(View view) {
	}

	/**
	 * Sets the numbers the badge shows; a null text shows the score.
	 */
	public void setReward(int score, String scoreText, String wealthText) {
		TextView scoreTextView = (TextView) mRewardView.findViewById(R.id.scoreView);
		TextView wealthTextView = (TextView) mRewardView.findViewById(R.id.wealthView);
		scoreTextView.setText(scoreText != null ? scoreText : String.valueOf(score));
		wealthTextView.setText(wealthText != null ? wealthText : String.valueOf(score));
	}
	
	public void showAnimation(View view, boolean isAdd) {
		if (mContext == null || view == null) {
			return;
		}
		int deltaScore = isAdd ? DEFAUT_SCORE : -DEFAUT_SCORE;
		int deltaWealth = isAdd ? DEFAUT_WEALTH : -DEFAUT_WEALTH;
		RemoteConfigModel.WealthValue wv = null;
		if (mType == TYPE_RECOMMEND) {
			wv = LvyouRemoteConfig.getWealth(isAdd ? WealthType.WEALTH_RECOMMEND_ADD 
																			: WealthType.WEALTH_RECOMMEND_DEL);
		} else {
			wv = LvyouRemoteConfig.getWealth(isAdd ? WealthType.WEALTH_FAVORITE_ADD 
																: WealthType.WEALTH_FAVORITE_DEL);
		}
		// A config entry replaces both defaults, even when one of its fields is zero.
		if (wv != null) {
			deltaScore = wv.score_change;
			deltaWealth = wv.wealth_change;
		}
		// Nothing is shown when both changes are zero, for example when the config sets both to
		// zero for this action.
		if (deltaScore == 0 && deltaWealth == 0) {
			return ;
		}
		
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams( WindowManager.LayoutParams.TYPE_APPLICATION );
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.LEFT | Gravity.TOP;  
		// The badge takes no focus and does not intercept touches, so the screen under it keeps
		// working while it floats.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; 

		params.format = PixelFormat.RGBA_8888;
        
		TextView scoreTextView = (TextView) mRewardView.findViewById(R.id.scoreView);
		TextView wealthTextView = (TextView) mRewardView.findViewById(R.id.wealthView);
		scoreTextView.setText(String.valueOf(deltaScore));
		wealthTextView.setText(String.valueOf(deltaWealth));		

		int [] location = new int[2];
		view.getLocationOnScreen(location);
		final int width = view.getWidth();
		final int height = view.getHeight();
		final int x = location[0];
		final int y = location[1];
		// Puts the badge's left edge 45dp left of the view's horizontal center; for a view at x
		// 100, 200px wide, with 45dp equal to 90px, params.x is 100 + 100 - 90 = 110.
		params.x = x + width / 2 - WindowControl.dip2px(mContext, 45);
		// The status bar height is subtracted from the screen position, and the badge sits 125dp
		// above the view's top edge.
		params.y = y - WindowControl.getStatusBarHeight(mContext) - WindowControl.dip2px(mContext, 125);
		mWindowManager.addView(mRewardView, params);
		
		// On ICS and later the badge is removed when the animator set ends; older systems only get
		// a timed removal, with no motion.
		if (CompatibilityUtils.hasICS()) {
			AnimatorSet animatorSet = getAnimatorSet();
			animatorSet.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					removeView();
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			animatorSet.start();
		} else {
			// Bound to the calling thread's looper, so showAnimation must run on a thread that has
			// one, such as the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					removeView();
				}
			}, 1000);
		}
	}
	
	final void removeView() {
		try {
			if(mWindowManager == null || mRewardView == null){
				return;
			}
			// Exceptions are caught so that removing a badge that is no longer attached does not
			// crash, for example when hideAnimation runs before the animation ends.
			mRewardView.setVisibility(View.GONE);
			mWindowManager.removeView(mRewardView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private AnimatorSet getAnimatorSet() {
		AnimatorSet animatorSet = new AnimatorSet();
		// Rises 30dp over 1000ms, fades in over the first 200ms and fades out over the last 200ms,
		// since the fade-out starts at 800ms; the set ends after 1000ms, which triggers removal.
		ObjectAnimator animatorl = ObjectAnimator.ofFloat(mRewardView, "translationY", ViewHelper.getY(mRewardView), 
				ViewHelper.getY(mRewardView) - WindowControl.dip2px(mContext, 30));
		animatorl.setDuration(1000);
		animatorl.setInterpolator(new AccelerateDecelerateInterpolator());
		ObjectAnimator animatorl2 = ObjectAnimator.ofFloat(mRewardView, "alpha", 0.0f, 1.0f);
		animatorl2.setDuration(200);
		ObjectAnimator animatorl3 = ObjectAnimator.ofFloat(mRewardView, "alpha", 1.0f, 0.0f);
		animatorl3.setDuration(200).setStartDelay(800);
		
		animatorSet.playTogether(animatorl, animatorl2, animatorl3);
		return animatorSet;
	}
}
