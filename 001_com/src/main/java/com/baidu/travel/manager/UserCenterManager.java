/*
 * Holds the sign-in state for the whole process in the "user_center" preferences. Someone counts
 * as signed in when both the stored uid and BDUSS are non-empty, and the static getters read those
 * keys directly. login and refreshAccountInfo write the keys and doLogout clears them. Each then
 * goes through setUserInfoChange, which applies the change to the in-memory User and notifies a
 * copy of the listener list. The User is a blank until requestUserData replaces it with the
 * server's copy.
 */
package com.baidu.travel.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.UserData;
import com.baidu.travel.model.User;
import com.baidu.travel.ui.LoginningActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user: id, name, avatar and the BDUSS of the session, kept in the preferences
 * "user_center". Nobody is signed in until login is called with the account that the sign-in
 * page signed in, or refreshAccountInfo takes it from the sign-in service. Listeners hear each change (onUserInfoChanged): 2 signed in, 0 signed out,
 * 3 sign-in cancelled, other types from setUserInfoChange (4 follow count, 9 residence and 10 avatar
 * change the session's user first).
 */
public class UserCenterManager {

    public interface IUserInfoChangedListener {
        void onUserInfoChanged(int type, Bundle data);
    }

    public static final int EVENT_LOGOUT = 0;
    public static final int EVENT_LOGIN = 2;
    public static final int EVENT_LOGIN_CANCELED = 3;

    private static final String PREFS = "user_center";
    private static final String KEY_UID = "uid";
    private static final String KEY_BDUSS = "bduss";
    private static final String KEY_NAME = "uname";
    private static final String KEY_PIC = "upic";

    private static UserCenterManager sInstance;

    /**
     * The application context when there is one, so the singleton does not hold an activity.
     */
    public final Context context;
    private final List<IUserInfoChangedListener> mListeners = new ArrayList<IUserInfoChangedListener>();
    private User mUser;
    /**
     * Only setUserInfoChange of type 3 with a "count" changes this.
     */
    private int mNewMessageCount = 0;

    private UserCenterManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UserCenterManager getInstance(Context context) {
        // Before the first creation, a null context gives null rather than throwing, so callers
        // must check. getSToken is null until then too.
        if (sInstance == null && context != null) {
            sInstance = new UserCenterManager(context);
        }
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void init() {
        // The preferences outlive the process, so a restart with a stored session gets a User
        // object back. Only requestUserData fills its fields.
        if (isLogin()) {
            loadUser();
        }
    }

    /** Sign-in sharing between apps is not used: nothing to register. */
    public void registerShareListeners() {
    }

    public void destroy() {
        synchronized (mListeners) {
            // Listeners are dropped, but the session and its stored keys are kept.
            mListeners.clear();
        }
    }

    /**
     * Signs in the account that the sign-in page signed in, and tells the listeners.
     */
    public void login(String uid, String bduss, String userName, String picUrl) {
        // The keys are stored before loadUser and the notification, so listeners that call isLogin
        // or getUser already see the new session.
        prefs(context).edit().putString(KEY_UID, uid).putString(KEY_BDUSS, bduss).putString(KEY_NAME, userName)
                .putString(KEY_PIC, picUrl).commit();
        loadUser();
        setUserInfoChange(EVENT_LOGIN, null);
    }

    /** Signs out here and at the sign-in service, whose account refreshAccountInfo would take again. */
    public void doLogout() {
        SapiAccountManager.getInstance().logout();
        // clear removes every key of the file, name and avatar included.
        prefs(context).edit().clear().commit();
        mUser = null;
        setUserInfoChange(EVENT_LOGOUT, null);
    }

    private void loadUser() {
        // A blank User marked as self; name, avatar and the other fields are not copied from the
        // preferences here.
        User user = new User();
        user.isMySelf = true;
        mUser = user;
    }

    public boolean isLogin() {
        // Both keys are needed; a BDUSS without a uid counts as signed out.
        return !TextUtils.isEmpty(getBduss(context)) && !TextUtils.isEmpty(getUserId(context));
    }

    public boolean hasAccount() {
        return isLogin();
    }

    /** Whether the sign-in service has a signed-in account. */
    public boolean isLoginToBaidu() {
        return SapiAccountManager.getInstance().isLogin();
    }

    public String getCurrentCookie() {
        String bduss = getBduss(context);
        // A stored BDUSS b gives the cookie "BDUSS=" followed by b; a missing or empty one gives
        // null, not an empty cookie.
        return TextUtils.isEmpty(bduss) ? null : "BDUSS=" + bduss;
    }

    /** The user of the session, null when nobody is signed in. */
    public User getUser() {
        // Gated by isLogin, so mUser is not returned once the keys are gone, even if it is still
        // held.
        return isLogin() ? mUser : null;
    }

    /**
     * Takes the account that the sign-in service has signed in when it is not the session's,
     * then tells the caller (when it is a listener) and the listeners the state: signed in or
     * signed out. Signed in, the user's data is requested too (requestUserData).
     */
    public void refreshAccountInfo(Context caller) {
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        // An account is taken only if it has both a uid and a BDUSS and its BDUSS differs from the
        // stored one, so the same session is not written again.
        if (account != null && !TextUtils.isEmpty(account.uid) && !TextUtils.isEmpty(account.bduss)
                && !account.bduss.equals(getBduss(context))) {
            // The service's display name replaces the stored name; the avatar key keeps its old
            // value.
            prefs(context).edit().putString(KEY_UID, account.uid).putString(KEY_BDUSS, account.bduss)
                    .putString(KEY_NAME, account.displayname).commit();
            loadUser();
        }
        int type = isLogin() ? EVENT_LOGIN : EVENT_LOGOUT;
        // A caller that is not registered gets the state directly, because setUserInfoChange below
        // reaches only registered listeners. A registered caller hears it once, from there.
        if (caller instanceof IUserInfoChangedListener) {
            IUserInfoChangedListener listener = (IUserInfoChangedListener) caller;
            synchronized (mListeners) {
                if (!mListeners.contains(listener)) {
                    listener.onUserInfoChanged(type, null);
                }
            }
        }
        setUserInfoChange(type, null);
        if (type == EVENT_LOGIN) {
            // Signed in, the listeners hear EVENT_LOGIN now and again when the user's data
            // arrives.
            requestUserData();
        }
    }

    /**
     * Requests the signed-in user's data (UserData); when it comes, it is the session's user and
     * the listeners are told signed in again. A failed request keeps the user held.
     */
    public void requestUserData() {
        if (!isLogin()) {
            return;
        }
        // The uid is captured so that an answer arriving after someone else signs in is dropped by
        // the check below.
        final String uid = getUserId(context);
        final UserData data = new UserData(context, uid);
        data.registerDataChangedListener(new DataChangedListener() {
            @Override
            public void DataStatusChanged(RequestTask task, int status, int result) {
                // The listener unregisters first, so it runs once whatever the status.
                data.unregisterDataChangedListener(this);
                // The answer is taken only on success, with a user in it, while the same uid is
                // still signed in.
                if (status == LvyouData.DATA_SUCCESS && data.getUser() != null && uid.equals(getUserId(context))) {
                    mUser = data.getUser();
                    mUser.isMySelf = true;
                    setUserInfoChange(EVENT_LOGIN, null);
                }
            }
        });
        data.requestData();
    }

    public void notifyLoginCanceled() {
        setUserInfoChange(EVENT_LOGIN_CANCELED, null);
    }

    /** Opens the sign-in page. */
    public void gotoLoginPage(Context context) {
        Intent intent = new Intent(context, LoginningActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Registration is on the same sign-in page. */
    public void gotoRegisterPage(Context context) {
        gotoLoginPage(context);
    }

    public void addUserChangedListener(IUserInfoChangedListener listener) {
        synchronized (mListeners) {
            // Null and duplicates are ignored.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeUserChangedListener(IUserInfoChangedListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /** The unread messages and notices that the last message poll counted (type 3, "count"). */
    public int getNewMessageCount() {
        return mNewMessageCount;
    }

    public void setUserInfoChange(int type, Bundle data) {
        if (type == 3 && data != null && data.containsKey("count")) {
            mNewMessageCount = data.getInt("count");
        }
        // The session's user takes the change before the listeners read it back (getUser).
        User user = getUser();
        if (user != null && data != null) {
            // Changes apply only while someone is signed in and data is given; other types only
            // reach the listeners.
            if (type == 4) {
                // Example: followCount 5 with delta -1 gives 4. A missing "delta" reads as 0 and
                // changes nothing.
                user.followCount += data.getInt("delta");
            } else if (type == 9) {
                // Missing keys read as null and overwrite the held values.
                user.local_sid = data.getString("local_sid");
                user.local_sname = data.getString("local_sname");
            } else if (type == 10) {
                user.avatarUrl = data.getString("avatar_url");
            }
        }
        List<IUserInfoChangedListener> listeners;
        synchronized (mListeners) {
            // Listeners are called on a copy, outside the lock, so one may add or remove listeners
            // from its callback.
            listeners = new ArrayList<IUserInfoChangedListener>(mListeners);
        }
        for (IUserInfoChangedListener listener : listeners) {
            listener.onUserInfoChanged(type, data);
        }
    }

    public static String getUserId(Context context) {
        // The static readers go straight to the preferences, with no singleton needed.
        return prefs(context).getString(KEY_UID, null);
    }

    public static String getUserName(Context context) {
        return prefs(context).getString(KEY_NAME, null);
    }

    public static String getUserPicUrl(Context context) {
        return prefs(context).getString(KEY_PIC, null);
    }

    public static String getBduss(Context context) {
        return prefs(context).getString(KEY_BDUSS, null);
    }

    /** The token of the session for posts; the session's BDUSS stands for it. */
    public static String getBdsToken(Context context) {
        return getBduss(context);
    }

    public String getBdsToken() {
        return getBdsToken(context);
    }

    /** The token of the session for another product (tpl): the session's BDUSS. */
    public static String getSToken(String tpl) {
        // Uses the singleton's context, so it gives null before getInstance has created it.
        return sInstance == null ? null : getBduss(sInstance.context);
    }

    public static boolean isCurrentUser(Context context, String uid) {
        // A null uid is never the current user, even when nobody is signed in.
        return uid != null && uid.equals(getUserId(context));
    }

    public static void updateUserWealth(Context context, int score, int wealth) {
        UserCenterManager manager = getInstance(context);
        User user = manager == null ? null : manager.getUser();
        // Does nothing when nobody is signed in, and listeners are not told either way.
        if (user != null) {
            user.score = score;
            user.wealth = wealth;
        }
    }

    /** A request failed: the session is checked again. */
    public static void reportBLogin(Context context) {
        UserCenterManager manager = getInstance(context);
        if (manager != null) {
            // Passing a null caller means only registered listeners hear the rechecked state.
            manager.refreshAccountInfo(null);
        }
    }
}
