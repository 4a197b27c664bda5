/*
 * Gives older screens a thin layer over UserCenterManager. State queries and actions go straight
 * to it, looked up through the stored context on every call. Each FavoriteStateListener is wrapped
 * in a relay that turns the session's login and logout events into the codes 2 and 0. The map of
 * relays lets removeListener detach the very relay that addListener attached, so each add should
 * be paired with a remove for the same listener.
 */
package com.baidu.travel.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.sapi2.BDAccountManager;
import com.baidu.travel.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user under the name the older screens and the account receivers use; the session
 * itself is UserCenterManager's.
 */
public class UserManager {

	/**
	 * Made on the first getInstance call; the context passed to any later call is ignored.
	 */
	private static UserManager sInstance;

	private final Context mContext;

	/** The older screens' listeners, each with the session listener that tells it. */
	private final Map<FavoriteStateListener, UserCenterManager.IUserInfoChangedListener> mListeners =
			new HashMap<FavoriteStateListener, UserCenterManager.IUserInfoChangedListener>();

	private UserManager(Context context) {
		// Keeps the application context when there is one, so the singleton does not hold on to
		// the activity it was first asked from.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized UserManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserManager(context);
		}
		return sInstance;
	}

	/**
	 * Looked up on every call rather than cached, so all session state stays in UserCenterManager.
	 */
	private UserCenterManager center() {
		return UserCenterManager.getInstance(mContext);
	}

	public boolean isLoggedIn() {
		return center().isLogin();
	}

	public User getUser() {
		return center().getUser();
	}

	/** 2 while signed in, else 0. */
	public int getLoginState() {
		// Uses the same codes the relays pass to onAccountStatusChanged, so a polled state can be
		// compared with a notified one.
		return isLoggedIn() ? 2 : 0;
	}

	/**
	 * Tells listener of each sign-in (2) and sign-out (0) from now on; adding the same listener
	 * again changes nothing.
	 */
	public synchronized void addListener(final FavoriteStateListener listener) {
		if (listener == null || mListeners.containsKey(listener)) {
			return;
		}
		// Only EVENT_LOGIN and EVENT_LOGOUT reach the listener; any other event type is dropped.
		UserCenterManager.IUserInfoChangedListener relay = new UserCenterManager.IUserInfoChangedListener() {
			@Override
			public void onUserInfoChanged(int type, Bundle data) {
				if (type == UserCenterManager.EVENT_LOGIN) {
					listener.onAccountStatusChanged(2);
				} else if (type == UserCenterManager.EVENT_LOGOUT) {
					listener.onAccountStatusChanged(0);
				}
			}
		};
		// Stored before registering so removeListener can find this exact relay later; the map
		// matches listeners by their equals and hashCode.
		mListeners.put(listener, relay);
		center().addUserChangedListener(relay);
	}

	public synchronized void removeListener(FavoriteStateListener listener) {
		// An unknown or null listener removes nothing and leaves UserCenterManager untouched.
		UserCenterManager.IUserInfoChangedListener relay = mListeners.remove(listener);
		if (relay != null) {
			center().removeUserChangedListener(relay);
		}
	}

	/** Opens the sign-in page. */
	public void login(Activity activity) {
		center().gotoLoginPage(activity);
	}

	/** The signed-in user's unread messages. */
	public int getMessageCount() {
		return center().getNewMessageCount();
	}

	/** How many people the signed-in user follows; 0 when signed out. */
	public int getFollowCount() {
		User user = getUser();
		return user != null ? user.followCount : 0;
	}

	/** Reloads the signed-in user's profile; the listeners are told (2) when it is in. */
	public void refreshUserInfo() {
		center().requestUserData();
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
		// Decided from BDAccountManager's state, not from UserCenterManager's own record.
		if (!BDAccountManager.getInstance().isLogin()) {
			center().doLogout();
		} else {
			center().refreshAccountInfo(null);
		}
	}

	/**
	 * getUid and getUserId both return UserCenterManager.getUserId, and getNickname reads
	 * getUserName.
	 */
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
