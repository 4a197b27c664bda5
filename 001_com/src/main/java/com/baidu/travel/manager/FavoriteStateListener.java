package com.baidu.travel.manager;

/**
 * Told when the user signs in or out (UserManager.addListener).
 */
public interface FavoriteStateListener {
	/** state: 0 signed out, 2 signed in (the values of UserManager.getLoginState). */
	void onAccountStatusChanged(int state);
}
