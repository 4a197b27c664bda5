/*
 * Wraps one ImageButton. startAnimation loads rotate_loading from the given activity and spins the
 * button while it is disabled, and stopAnimation clears the spin. Only stopAnimation enables the
 * button again, so every start needs a matching stop.
 */
package com.baidu.travel.ui.widget;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.baidu.travel.R;

/**
 * Spins the refresh button while a load runs; the button takes no taps meanwhile.
 */
public class RefreshButtonController {
	private final ImageButton button;

	public RefreshButtonController(ImageButton button) {
		this.button = button;
	}

	public void startAnimation(Activity activity) {
		Animation spin = AnimationUtils.loadAnimation(activity, R.anim.rotate_loading);
		button.setEnabled(false);
		button.startAnimation(spin);
	}

	public void stopAnimation() {
		button.clearAnimation();
		button.setEnabled(true);
	}
}
