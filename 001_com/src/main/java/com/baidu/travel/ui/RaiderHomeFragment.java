/*
 * Adds two hooks to HomeFragment, both no-ops: onBannerClick does nothing and handleBackPressed
 * always returns false.
 */
package com.baidu.travel.ui;

import com.baidu.travel.fragment.HomeFragment;

/**
 * The home page of RaiderNewActivity's left tab. As with HomeFragment, the tree holds nothing of
 * its content (no banner, no pages of its own), so a banner click opens nothing and back is left
 * to the activity.
 */
public class RaiderHomeFragment extends HomeFragment {

	public void onBannerClick() {
	}

	/** True when the page used the back key itself. */
	public boolean handleBackPressed() {
		return false;
	}
}
