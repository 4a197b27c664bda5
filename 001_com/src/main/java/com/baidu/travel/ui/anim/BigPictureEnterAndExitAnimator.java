/*
 * Animates an image between a thumbnail's screen position and its place in a full-screen image
 * pager, in both directions. bind reads the thumbnail's position, size and orientation from a
 * Bundle, shows the bitmap at thumbnail size and puts a black background behind the pager. On the
 * first pre-draw it measures how far the laid-out view sits from the thumbnail and starts the
 * enter slide. runExitAnimation, reached directly or through updateImageViewAndExit, slides the
 * image back by the same offsets. Both directions also animate colour saturation through
 * setSaturation and skip the slide when the orientation has changed.
 */
package com.baidu.travel.ui.anim;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.travel.ui.widget.ImagePager;
import com.baidu.travel.util.CompatibilityUtils;
import com.baidu.travel.util.WindowControl;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BigPictureEnterAndExitAnimator {

	/**
	 * Length in milliseconds of the slides and saturation changes; the exit drops the background
	 * at half this time.
	 */
	private static final int ANIM_DURATION = 300;
	float mHeightScale;
	float mWidthScale;
	/**
	 * Offsets from the laid-out image view to the thumbnail's screen position, recomputed in each
	 * pre-draw listener; translating the view by them places it over the thumbnail.
	 */
	int mLeftDelta;
	int mTopDelta;
	int thumbnailTop;
	int thumbnailLeft;
	int thumbnailWidth;
	int thumbnailHeight;

	ColorDrawable mBackground;
	private BitmapDrawable mBitmapDrawable;
	/**
	 * Reused by setSaturation on every frame, with a new filter built from it each time.
	 */
	private ColorMatrix colorizerMatrix = new ColorMatrix();

	ImageView mImageView;
	Context mContext;
	private ImagePager mImagePager;
	private View mTopLevelView;
	private int mOriginalOrientation;
	private Bitmap mBitmap;

	public BigPictureEnterAndExitAnimator(ImageView imageView, ImagePager imageViewPager, Context context,Bitmap src) {
		mImageView = imageView;
		mImagePager = imageViewPager;
		mContext = context;
		mBitmap = src;
	}

	public void bind(Bundle bundle) {
		// With a null or recycled bitmap nothing is set up, not even the pre-draw listener, so no
		// enter animation runs and no completion callback fires.
		if(!checkBitmapAvailable()) return;

		// Thumbnail geometry in screen pixels and the orientation when it was captured, read with
		// Bundle.getInt, so a missing key gives 0.
		thumbnailTop = bundle.getInt("thumbnailTop");
		thumbnailLeft = bundle.getInt("thumbnailLeft");
		thumbnailWidth = bundle.getInt("thumbnailWidth");
		thumbnailHeight = bundle.getInt("thumbnailHeight");
		mOriginalOrientation = bundle.getInt("orientation");
		mBitmapDrawable = new BitmapDrawable(mContext.getResources(), mBitmap);
		mImageView.setImageDrawable(mBitmapDrawable);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
		double scale = (double) WindowControl.getScreenWidth(mContext) / mBitmap.getWidth();
		int imageHeight = (int) Math.round(mBitmap.getHeight() * scale);
		// The view starts at the thumbnail's size and crops the way a thumbnail does.
		lp.height = thumbnailHeight;
		lp.width = thumbnailWidth;
		mImageView.setLayoutParams(lp);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// The background is kept in a field so runExitAnimation can drop its alpha. It goes on the
		// pager's parent, which the exit later treats as a ViewGroup when it walks its children.
		mBackground = new ColorDrawable(Color.BLACK);
		mTopLevelView = (View) mImagePager.getParent();
		CompatibilityUtils.setViewBackground(mTopLevelView, mBackground);

		// Set a view tree observer to start our entrance animation
		mImageView.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The listener removes itself first so it runs once; otherwise every later frame
				// would start the animation again.
				mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
				int[] screenLocation = new int[2];
				mImageView.getLocationOnScreen(screenLocation);
				// The delta is the thumbnail position minus the current position: thumbnail left
				// 40 and laid-out left 0 give mLeftDelta 40, so translationX 40 puts the image
				// over the thumbnail.
				mLeftDelta = thumbnailLeft - screenLocation[0];
				mTopDelta = thumbnailTop - screenLocation[1];

				// Scale factors to make the large version the same size
				// as
				// the thumbnail
				if (mImageView.getWidth() > 0) {
					// The scale factors are computed only for a non-zero size, which avoids
					// dividing by zero before the view has been sized.
					mWidthScale = (float) thumbnailWidth / mImageView.getWidth();

				}
				if (mImageView.getHeight() > 0) {
					mHeightScale = (float) thumbnailHeight / mImageView.getHeight();
				}
				runEnterAnimation();
				// Returning true lets this frame draw.
				return true;
			}
		});
	}

	public void updateImageViewAndExit(ImageView imageView, final Runnable runnable) {
		// A different image view supplies the bitmap to leave with; a failed cast or a missing
		// drawable is caught and printed, and the current image stays. Positions are measured
		// again on the next pre-draw before the exit starts, because the view may have moved. The
		// same view or null exits at once with the stored offsets.
		if (imageView != null && imageView != mImageView) {
			try {
				Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				mImageView.setImageBitmap(bitmap);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			mImageView.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
					int[] screenLocation = new int[2];
					mImageView.getLocationOnScreen(screenLocation);
					mLeftDelta = thumbnailLeft - screenLocation[0];
					mTopDelta = thumbnailTop - screenLocation[1];

					// Scale factors to make the large version the same size
					// as
					// the thumbnail
					if (mImageView.getWidth() > 0) {
						mWidthScale = (float) thumbnailWidth / mImageView.getWidth();
					}
					if (mImageView.getHeight() > 0) {
						mHeightScale = (float) thumbnailHeight / mImageView.getHeight();
					}
					runExitAnimation(runnable);
					return true;
				}
			});
		} else {
			runExitAnimation(runnable);
		}
	}

	public void runEnterAnimation() {
		final long duration = ANIM_DURATION;

		// Skip the animation if the orientation has changed
		if (mContext.getResources().getConfiguration().orientation != mOriginalOrientation) {
			// The thumbnail coordinates were taken in the original orientation and no longer
			// match, so the slide is skipped and the listener is still told the enter finished.
			if (mContext instanceof AnimationEndListener) {
				((AnimationEndListener) mContext).onEnterAnimationComplete();
			}
			return;
		}

		// Slide the image from the thumbnail position and report completion when done
		mImageView.setPivotX(0);
		// Pivot at the top-left corner, the same corner the translation offsets are measured from.
		mImageView.setPivotY(0);
		mImageView.setTranslationX(mLeftDelta);
		mImageView.setTranslationY(mTopDelta);
		// Hides the pager so only the sliding image shows during the enter.
		mImagePager.setAlpha(0);
		// Decelerates from the thumbnail offset to the laid-out position; the Context is notified
		// at the end only if it implements AnimationEndListener.
		ViewPropertyAnimator.animate(mImageView).setDuration(duration).translationX(0).translationY(0)
				.setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (mContext instanceof AnimationEndListener) {
							((AnimationEndListener) mContext).onEnterAnimationComplete();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
		// Animates the saturation property, which calls setSaturation on this object each frame,
		// from greyscale to full colour; this needs mBitmapDrawable, which bind sets.
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "saturation", 0f, 1f);
		fadeOut.setDuration(duration);
		fadeOut.start();
	}

	public void runExitAnimation(final Runnable endAction) {
		if(!checkBitmapAvailable()){
			// With no drawable bitmap the caller's end action still runs at once.
			endAction.run();
			return;
		}

		// As in runEnterAnimation, a changed orientation skips the slide, but endAction still
		// runs.
		if (mContext.getResources().getConfiguration().orientation != mOriginalOrientation) {
			endAction.run();
			return;
		}

		final long duration = ANIM_DURATION;

		// Hides every other child of the top-level view and leaves only the opaque image to slide
		// back.
		for (int i = 0; i < ((ViewGroup) mTopLevelView).getChildCount(); i++) {
			View child = ((ViewGroup) mTopLevelView).getChildAt(i);
			if (child != mImageView) {
				child.setAlpha(0);
			}
		}
		mImageView.setAlpha(1);

		// Slides back to the thumbnail offset; endAction runs when the slide ends, and a cancelled
		// slide does not run it.
		ViewPropertyAnimator.animate(mImageView).setDuration(duration).translationX(mLeftDelta)
				.translationY(mTopDelta)
				.setListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						endAction.run();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
		// A zero-length animation delayed by half the duration (150 ms) drops the background alpha
		// from 255 to 0 in one step, midway through the slide.
		ObjectAnimator fadeBg = ObjectAnimator.ofInt(mBackground, "alpha", 255, 0);
		fadeBg.setDuration(0);
		fadeBg.setStartDelay(duration / 2);
		fadeBg.start();

		// Reverses the enter's colour change and fades the image to greyscale as it leaves.
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "saturation", 1f, 0f);
		fadeOut.setDuration(duration);
		fadeOut.start();
	}

	/**
	 * The saturation animators call this setter by reflection, so it must keep this public name. A
	 * ColorMatrix saturation of 0 gives greyscale and 1 leaves colours unchanged.
	 */
	public void setSaturation(float value) {
		colorizerMatrix.setSaturation(value);
		ColorMatrixColorFilter matrixColorFilter = new ColorMatrixColorFilter(colorizerMatrix);
		mBitmapDrawable.setColorFilter(matrixColorFilter);
	}
	
	/**
	 * False for a null or recycled bitmap, since a recycled bitmap can no longer be drawn.
	 */
	private boolean checkBitmapAvailable(){
		boolean c = mBitmap != null; 
		if(c){
			c = !mBitmap.isRecycled();
		}
		return c;
	}

	/**
	 * The Context passed to the constructor implements this to learn when the enter finished or
	 * was skipped.
	 */
	public interface AnimationEndListener {
		void onEnterAnimationComplete();
	}
}
