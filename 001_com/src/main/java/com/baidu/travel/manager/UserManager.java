package com.baidu.travel.manager;

import android.app.Activity;
import android.content.Context;

import com.baidu.sapi2.BDAccountManager;
import com.baidu.travel.model.User;

/**
 * The signed-in user under the name the older screens and the account receivers use; the session
 * itself is UserCenterManager's.
 */
public class UserManager {

	private static UserManager sInstance;

	private final Context mContext;

	private UserManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized UserManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserManager(context);
		}
		return sInstance;
	}

	private UserCenterManager center() {
		return UserCenterManager.getInstance(mContext);
	}

	public boolean isLoggedIn() {
		return center().isLogin();
	}

	public User getUser() {
		return center().getUser();
	}

	/** Opens the sign-in page. */
	public void login(Activity activity) {
		center().gotoLoginPage(activity);
	}

	/** Tells the listeners the current state: signed in or signed out. */
	public void refreshLoginState() {
		center().refreshAccountInfo(null);
	}

	/**
	 * Brings the session in line with the shared account: signed out there means signed out
	 * here; otherwise the listeners are told the state. Nothing is opened, so target (the
	 * user's own profile page) is not used.
	 */
	public void syncAccount(Class<? extends Activity> target) {
		if (!BDAccountManager.getInstance().isLogin()) {
			center().doLogout();
		} else {
			center().refreshAccountInfo(null);
		}
	}

	public static String getUid(Context context) {
		return UserCenterManager.getUserId(context);
	}

	public static String getUserId(Context context) {
		return UserCenterManager.getUserId(context);
	}

	public static String getBduss(Context context) {
		return UserCenterManager.getBduss(context);
	}

	public static String getNickname(Context context) {
		return UserCenterManager.getUserName(context);
	}
}
