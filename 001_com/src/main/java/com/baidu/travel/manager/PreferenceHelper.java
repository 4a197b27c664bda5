/*
 * Wraps a single named SharedPreferences file that holds app flags, user login fields, version
 * tracking, push and gallery settings and a few timestamps. Every read and write goes through
 * getTravelDefaultPreferences, so all keys share one namespace, and every write is committed
 * synchronously. Most features come as a getter/setter pair over one key: the getter supplies a
 * default when the key is absent, and the setter commits a new value. Some methods take a caller's
 * Context, while others fetch the application-wide context themselves. The nested classes group
 * the discover-channel timestamps and the user's residence data.
 */
package com.baidu.travel.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.config.Config;
import com.baidu.travel.model.RemoteConfigModel;
import com.baidu.travel.util.CompatibilityUtils;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.TimeUtils;

public final class PreferenceHelper {

    /**
     * Public and not final, so any caller can change it at runtime; no method in this class reads
     * it.
     */
    public static int COMMON_MENUITEM_COUNT = 4;

    /**
     * No dedicated accessor here refers to this key, so it can only be used through the generic
     * getBoolean/setBoolean style methods.
     */
    public static final String AUTO_PUSH_SWITCH = "AUTO_PUSH_SWITCH";

    @SuppressLint("InlinedApi")
    public static SharedPreferences getTravelDefaultPreferences(Context context) {
        // From Honeycomb on, the file is opened with MODE_MULTI_PROCESS so a read in one process
        // reloads values another process committed; older releases use MODE_PRIVATE. A null
        // context throws NullPointerException here, which is why only setInt guards against it.
        return context.getSharedPreferences("com.baidu.travel_preferences", CompatibilityUtils.hasHoneycomb() ? Context.MODE_MULTI_PROCESS :
                        Context.MODE_PRIVATE);
    }

    public static final String PREF_NOTIFICATION_TIME_TOKEN = "notification_time_token";
    public static final String HOME_FIRST_VISIT = "home_first_visit";
    /**
     * Private key, read and written only by setPushIsReleased and isReleasedPush.
     */
    private static final String PUSH_ISRELEASED = "travel_push_isreleased";
    public static final String PREF_UNREAD_MESSAGE_COUNT = "message_unread_count";
    public static final String PREFERENCE_REMIND_PICTURE_ALBUM_PUBLISH = "should_remind_picture_album_publish";

    public static final String PREFERENCE_SHOULD_SHOW_NETWORK_TIPS = "should_show_network_tips";
    /**
     * Defaults to true, so the tips show until false is committed through
     * setShouldShowNetWorkTips.
     */
    public static boolean getShouldShowNetWorkTips(final Context context) {
        return getTravelDefaultPreferences(context).getBoolean(PREFERENCE_SHOULD_SHOW_NETWORK_TIPS, true);
    }

    public static void setShouldShowNetWorkTips(final Context context, boolean value) {
        Editor prefsEditor = getTravelDefaultPreferences(context).edit();
        prefsEditor.putBoolean(PREFERENCE_SHOULD_SHOW_NETWORK_TIPS, value);
        // commit() writes to disk synchronously and returns a success flag that is ignored here;
        // every setter in this class follows the same pattern.
        prefsEditor.commit();
    }

    /**
     * Defaults to true, so the reminder applies until false is stored.
     */
    public static boolean shouldRemindPictureAlbumPublish(final Context context) {
        return getTravelDefaultPreferences(context).getBoolean(PREFERENCE_REMIND_PICTURE_ALBUM_PUBLISH, true);
    }

    public static void setShouldRemindPictureAlbumPublish(final Context context, boolean value) {
        Editor prefsEditor = getTravelDefaultPreferences(context).edit();
        prefsEditor.putBoolean(PREFERENCE_REMIND_PICTURE_ALBUM_PUBLISH, value);
        prefsEditor.commit();
    }


    public static final String VISITED = "v_NearbyActivity";

    /**
     * Seeds state only once. The first call finds VISITED absent (getBoolean defaults to false),
     * marks it true and stores 9 under "pushingtag". Later calls skip the block, so a value
     * written to that key afterwards is not overwritten.
     */
    public static void initVisit(Context context) {

        if (!getBoolean(context, VISITED)) {
            setBoolean(context, VISITED, true);
            // The literal equals PUSHING_FLAG declared below; changing one without the other would
            // split the value across two keys.
            setInt(context, "pushingtag", 9);
        }
    }

    public static final String PUSHING_FLAG = "pushingtag";

    // 远程配置项
    public static final String REMOTE_CONFIG_REMARK_WORDS = "remote_config_remark_words";

    /** 保存远程配置 */
    public static void saveRemoteConfig(Context context, RemoteConfigModel remoteConfig) {
        // Stores only the remark_words int from the model. A null remoteConfig throws
        // NullPointerException at the field read, before anything is committed.
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putInt(REMOTE_CONFIG_REMARK_WORDS, remoteConfig.remark_words);
        editor.commit();
    }

    /**
     * Static cache overwritten by both isFirst and isFirstViewedActivity, so it holds whichever
     * flag was read last; no method here reads it back.
     */
    private static boolean first;
    public static final String FIRST_MY_TRAVEL = "is_first_to_mytravel";
    public static final String COPY_CITY_DATABASE = "copy_city_database";
    public static final String PREF_CITY_BEEN_FIRST_OPENED = "city_been_first_opened";
    public static final String PREF_SCENE_BEEN_FIRST_OPENED = "scene_been_first_opened";
    public static final String PREF_CITY_BEEN_FIRST_OPENED_V36 = "city_been_first_opened_v36";
    public static final String LOGIN_PREF_VERSION_NAME = "version_name";
    public static final String IS_SHOWED_FORTUNE_MALL_ENTRY = "is_showed_fortune_mall_entry";
    public static final String PUSH_REGISTER_BDUSS = "push_register_bduss";
    public static final String PUSH_REGISTER_USERID = "push_register_userid";
    public static final String PUSH_REGISTER_CHANNELID = "push_register_channelid";

    /**
     * This key and PREF_LAUNCH_DATA_APP below are distinct keys despite the similar purpose, so
     * they are stored independently.
     */
    public static final String PREF_LAUNCH_DATE = "later_launch_date";
    public static final String PREF_LAUNCH_DATA_APP = "app_last_launch_date";

    public static final String PREF_LAUNCH_DATE_RED_PACKAGE_CLOSED = "later_launch_date_red_package";

    public static final String USERLOCATION_PROVINCE = "USERLOCATION_PROVINCE";
    public static final String USERLOCATION_CITY = "USERLOCATION_CITY";
    public static final String LOCAL_CITY_ID = "LOCAL_CITY_ID";
    public static final String LOCAL_CITY_NAME = "LOCAL_CITY_NAME";
    public static final String LAST_LOCATION_CITY_ID = "LAST_LOCATION_CITY_ID";

    public static final String FIRST_ADD_CONTACT = "isFirstAddContact";

    /**
     * Reads LOGIN_PREF_FIRST_LAUNCH, defaulting to true until setNotFirst commits false, and also
     * caches the result in the static field.
     */
    public static boolean isFirst(Context context) {
        first = getTravelDefaultPreferences(context).getBoolean(LOGIN_PREF_FIRST_LAUNCH, true);
        return first;
    }

    public static final String LOGIN_PREF_FIRST_VIEWED_ACTIVITY = "first_viewed_activity";

    public static boolean isFirstViewedActivity(Context context) {
        first = getTravelDefaultPreferences(context).getBoolean(LOGIN_PREF_FIRST_VIEWED_ACTIVITY, true);
        return first;
    }

    /**
     * Compares the stored version name (default "0.0.0") with the running one. On a difference it
     * saves the new name and raises Config.versionUpdated, so a second call in the same install
     * returns false. Example: stored "4.2.0", running "4.3.0" gives true and stores "4.3.0"; the
     * next call gives false. If the running name is empty, nothing is stored and the result stays
     * true.
     */
    public static boolean isUpdated(Context context) {
        boolean updated = true;

        String oldVersionName = getLocalVersionName(context);
        String newVersionName = DeviceInfo.getVersionName();
        if (!TextUtils.isEmpty(newVersionName)) {
            // Only equality with zero is tested, so this is a plain string-equality check; a lower
            // running version also counts as updated.
            updated = newVersionName.compareTo(oldVersionName) != 0;
            if (updated) {
                setLocalVersionName(context, newVersionName);
                Config.versionUpdated = true;
            }
        }

        return updated;
    }

    /**
     * Same test as isUpdated but with no side effects: it neither stores the new name nor sets the
     * Config flag, so repeated calls give the same answer. An empty running name also yields true.
     */
    public static boolean isLaunchOrUpdated(Context context) {
        String oldVersionName = getLocalVersionName(context);
        String newVersionName = DeviceInfo.getVersionName();
        return (TextUtils.isEmpty(newVersionName) || newVersionName.compareTo(oldVersionName) != 0);
    }

    /**
     * keyEventName is used directly as the preference key, and its value is a "yyyy.MM.dd" date
     * string. Returns true when no date is recorded (default "") or the recorded date differs from
     * today's formatted date. Pair it with setKeyEventViewed using the same key.
     */
    public static boolean isFirstOperateToday(final Context context, final String keyEventName) {
        String recordTime = PreferenceHelper.getTravelDefaultPreferences(context).getString(keyEventName, "");
        // The millisecond clock is divided by 1000, so formatTime receives seconds.
        String todayTime = TimeUtils.formatTime(System.currentTimeMillis() / 1000, "yyyy.MM.dd");
        return !todayTime.equals(recordTime);
    }

    /**
     * Commits today's formatted date under the key, so isFirstOperateToday returns false for that
     * key until the formatted date changes.
     */
    public static void setKeyEventViewed(final Context context, final String keyEventName) {
        SharedPreferences sharedPreferences = PreferenceHelper.getTravelDefaultPreferences(context);
        String todayTime = TimeUtils.formatTime(System.currentTimeMillis() / 1000, "yyyy.MM.dd");
        sharedPreferences.edit().putString(keyEventName, todayTime).commit();
    }

    public static final String LOGIN_PREF_FIRST_OPEN_COMPOSE = "first_open_compose";

    /**
     * Defaults to true until setNotFirstOpenCompose commits false.
     */
    public static boolean isFirstOpenCompose(Context context) {
        return getTravelDefaultPreferences(context).getBoolean(LOGIN_PREF_FIRST_OPEN_COMPOSE, true);
    }

    public static void setNotFirstOpenCompose(Context context) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putBoolean(LOGIN_PREF_FIRST_OPEN_COMPOSE, false);
        editor.commit();
    }

    /**
     * Like the other first-time flags, an absent key means true and the paired setter only ever
     * writes false; only the generic setBoolean can write true again.
     */
    public static boolean isSceneOpenFirstTime(Context context) {
        return getTravelDefaultPreferences(context).getBoolean(PREF_SCENE_BEEN_FIRST_OPENED, true);
    }

    public static void setSceneHasOpened(Context context) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putBoolean(PREF_SCENE_BEEN_FIRST_OPENED, false);
        editor.commit();
    }

    /**
     * PREF_CITY_BEEN_FIRST_OPENED and its _V36 counterpart are separate keys, so clearing one
     * leaves the other true.
     */
    public static boolean isCityOpenFirstTime(Context context) {
        return getTravelDefaultPreferences(context).getBoolean(PREF_CITY_BEEN_FIRST_OPENED, true);
    }

    public static void setCityHasOpened(Context context) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putBoolean(PREF_CITY_BEEN_FIRST_OPENED, false);
        editor.commit();
    }

    public static boolean isFirstMyTravel_V43(Context context) {
        return getTravelDefaultPreferences(context).getBoolean(FIRST_MY_TRAVEL, true);
    }

    /**
     * Commits false under FIRST_MY_TRAVEL, after which isFirstMyTravel_V43 returns false.
     */
    public static void setFistMyTravel_V43(Context context) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putBoolean(FIRST_MY_TRAVEL, false);
        editor.commit();
    }

    public static boolean isCityOpenFirstTime_V36(Context context) {
        return getTravelDefaultPreferences(context).getBoolean(PREF_CITY_BEEN_FIRST_OPENED_V36, true);
    }

    /**
     * Commits false only under the _V36 key; PREF_CITY_BEEN_FIRST_OPENED is untouched.
     */
    public static void setCityHasOpened_V36(Context context) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putBoolean(PREF_CITY_BEEN_FIRST_OPENED_V36, false);
        editor.commit();
    }


    public static final String LOGIN_PREF_FIRST_OPEN_NEARBY = "first_open_nearby";

    /**
     * Defaults to true until setNotFirstOpenNearby commits false.
     */
    public static boolean isFirstOpenNearby(Context context) {
        return getTravelDefaultPreferences(context).getBoolean(LOGIN_PREF_FIRST_OPEN_NEARBY, true);
    }

    public static void setNotFirstOpenNearby(Context context) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putBoolean(LOGIN_PREF_FIRST_OPEN_NEARBY, false);
        editor.commit();
    }

    public static final String LOGIN_PREF_FIRST_LAUNCH = "first_launch";

    /**
     * Clears the first-launch flag that isFirst reads; loginSuccess calls this.
     */
    public static void setNotFirst(Context context) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putBoolean(LOGIN_PREF_FIRST_LAUNCH, false);
        editor.commit();
    }

    public static void setNotFirstViewedActivity(Context context) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putBoolean(LOGIN_PREF_FIRST_VIEWED_ACTIVITY, false);
        editor.commit();
    }

    /**
     * Returns "0.0.0" when no name is stored, so on a fresh install any non-empty running name
     * other than "0.0.0" counts as an update.
     */
    public static String getLocalVersionName(Context context) {
        return getTravelDefaultPreferences(context).getString(LOGIN_PREF_VERSION_NAME, "0.0.0");
    }

    public static void setLocalVersionName(Context context, String newVersionName) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putString(LOGIN_PREF_VERSION_NAME, newVersionName);
        editor.commit();
    }

    /**
     * Defaults to true, and setShowedFortuneMallEntry commits false, so this returns true only
     * until that setter has run.
     */
    public static boolean isShowedFortuneMallEntry(Context context) {
        return getTravelDefaultPreferences(context).getBoolean(IS_SHOWED_FORTUNE_MALL_ENTRY, true);
    }

    public static void setShowedFortuneMallEntry(Context context) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putBoolean(IS_SHOWED_FORTUNE_MALL_ENTRY, false);
        editor.commit();
    }

    public static boolean isHomeFirstVisit(Context context) {
        return getTravelDefaultPreferences(context).getBoolean(HOME_FIRST_VISIT, true);
    }

    /**
     * Commits false, despite the name, so isHomeFirstVisit returns false afterwards.
     */
    public static void setHomeFirstVisit(Context context) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putBoolean(HOME_FIRST_VISIT, false);
        editor.commit();
    }

    /**
     * Absent keys read as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getTravelDefaultPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Does the same as setBoolean and does nothing thread-specific; the commit runs synchronously
     * on whichever thread calls it.
     */
    public static void setBooleanInMainThread(Context context, String key, boolean value) {

        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Absent keys read as -1, which tells absence apart from any stored non-negative value.
     */
    public static long getLong(Context context, String key) {
        return getTravelDefaultPreferences(context).getLong(key, -1L);
    }

    public static void setLong(Context context, String key, long value) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Absent keys read as -1, unless the two-argument form is given another default.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getTravelDefaultPreferences(context).getInt(key, defValue);
    }

    /**
     * The only setter that returns silently on a null context; the other setters would throw
     * inside getTravelDefaultPreferences.
     */
    public static void setInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }

        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Same write as setInt but without the null-context guard.
     */
    public static void setIntInMainThread(Context context, String key, int value) {

        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getTravelDefaultPreferences(context).getString(key, null);
    }

    /**
     * A null value makes putString act like remove for that key, so later reads get their default.
     */
    public static void setString(Context context, String key, String value) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    // 用户登录信息的保存和读取
    public static final String LOGIN_PREF_USER_UID = "user_uid";
    public static final String LOGIN_PREF_USER_LOGIN_STATUS = "user_login_status";
    public static final String LOGIN_PREF_USER_ACTIVATE_STATUS = "user_activate_status";
    public static final String LOGIN_PREF_USER_NAME = "user_name";
    public static final String LOGIN_PREF_USER_EMAIL = "user_email";
    public static final String LOGIN_PREF_USER_PHONE = "user_phone";
    public static final String LOGIN_PREF_USER_PASSWORD = "user_password";
    public static final String LOGIN_PREF_USER_LOGIN_BDUSS = "user_login_bduss";
    public static final String LOGIN_PREF_USER_LOGIN_PTOKEN = "user_login_ptoken";
    public static final String LOGIN_PREF_USER_LOGIN_STOKEN = "user_login_stoken";

    public static final String LOGIN_PREF_DISPLAY_NAME = "display_name";
    public static final String LOGIN_PREF_DRAFT_HAS_BEEN_OPENED = "draft_has_been_opened";

    /**
     * Stored under a key that removeLoginInfo deletes but clearUserInfo leaves alone.
     */
    public static void saveActivateStatus(Context context, int status) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putInt(LOGIN_PREF_USER_ACTIVATE_STATUS, status);
        editor.commit();
    }

    /**
     * Only clears the first-launch flag; no credentials are stored here. The isFirst check avoids
     * a redundant commit after the first login.
     */
    public static void loginSuccess(Context context) {
        if (isFirst(context)) {
            setNotFirst(context);
        }
    }

    /**
     * Registration is handled the same way as a login.
     */
    public static void regSuccess(Context context) {
        loginSuccess(context);
    }

    /**
     * Deletes all ten login keys, so getters fall back to their defaults (getLoginStatus becomes
     * false). The passport IP, display name and draft flag are not removed.
     */
    public static void removeLoginInfo(Context context) {
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.remove(LOGIN_PREF_USER_UID);
        editor.remove(LOGIN_PREF_USER_LOGIN_STATUS);
        editor.remove(LOGIN_PREF_USER_ACTIVATE_STATUS);
        editor.remove(LOGIN_PREF_USER_NAME);
        editor.remove(LOGIN_PREF_USER_EMAIL);
        editor.remove(LOGIN_PREF_USER_PHONE);
        editor.remove(LOGIN_PREF_USER_PASSWORD);
        editor.remove(LOGIN_PREF_USER_LOGIN_BDUSS);
        editor.remove(LOGIN_PREF_USER_LOGIN_PTOKEN);
        editor.remove(LOGIN_PREF_USER_LOGIN_STOKEN);
        editor.commit();
    }

    // 保存passportip
    public static final String LOGIN_PREF_PASSPORT_IP = "passport_ip";

    /**
     * Ignores null or empty input, so a blank value never overwrites a stored IP.
     */
    public static void saveIP(Context context, String ip) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        Editor editor = getTravelDefaultPreferences(context).edit();
        editor.putString(LOGIN_PREF_PASSPORT_IP, ip);
        editor.commit();
    }

    /**
     * Unlike removeLoginInfo, this keeps the keys, writing empty strings and a false login status,
     * and it does not touch the activate status. Readers then see "" rather than their own
     * default.
     */
    public static void clearUserInfo(Context context) {
        Editor edit = getTravelDefaultPreferences(context).edit();
        edit.putBoolean(LOGIN_PREF_USER_LOGIN_STATUS, false);
        edit.putString(LOGIN_PREF_USER_LOGIN_BDUSS, "");
        edit.putString(LOGIN_PREF_USER_UID, "");
        edit.putString(LOGIN_PREF_USER_NAME, "");
        edit.putString(LOGIN_PREF_USER_EMAIL, "");
        edit.putString(LOGIN_PREF_USER_PHONE, "");
        edit.putString(LOGIN_PREF_USER_PASSWORD, "");
        edit.putString(LOGIN_PREF_USER_LOGIN_PTOKEN, "");
        edit.putString(LOGIN_PREF_USER_LOGIN_STOKEN, "");
        edit.commit();
    }

    /**
     * Absent key reads as false, so removeLoginInfo and clearUserInfo both make this return false.
     */
    public static boolean getLoginStatus(Context context) {
        return getTravelDefaultPreferences(context).getBoolean(LOGIN_PREF_USER_LOGIN_STATUS, false);
    }

    // 获取passportIp

    public static String getLocalPassportIp(Context context) {
        // Returns "" when no IP has been saved.
        return getTravelDefaultPreferences(context).getString(LOGIN_PREF_PASSPORT_IP, "");
    }

    // 画廊"是否第一次创建画廊"
    public static final String KEY_FIRST_CREATE_GALLERY = "first_create_gallery";
    //画廊"自动发布设置"
    public static final String KEY_AUTO_PUBLISH = "auto_publish";

    /**
     * Judge whether is user first create gallery.
     * @return {@code true} if first create gallery
     */
    public static boolean isFirstCreateGallery() {
        // Uses the application-wide context so no Context argument is needed. If that context is
        // null, getTravelDefaultPreferences throws NullPointerException; the same holds for every
        // accessor below that uses it, except the two push methods.
        return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getBoolean
                (KEY_FIRST_CREATE_GALLERY, true);
    }

    public static void setFirstCreateGallery(boolean firstCreate) {
        // Stores the value as given; there is no one-way setter for this flag.
        PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putBoolean
                (KEY_FIRST_CREATE_GALLERY, firstCreate).commit();
    }

    /**
     * These upload values reuse the numbers 1 and 2 of the auto-publish constants but belong to
     * PICTURE_UPLOAD_CONDITION, a different key that no accessor here reads.
     */
    public final static int PICTURE_UPLOAD_ALL = 2;
    public final static int PICTURE_UPLOAD_WIFIONLY = 1;
    public final static String PICTURE_UPLOAD_CONDITION = "picture_upload_condition";

    /** Auto publish none, only user draw, auto publish never. **/
    public static final int AUTO_PUBLISH_NONE = 0;
    /** Auto publish gallery when on Wifi, when not on Wifi, do nothing. **/
    public static final int AUTO_PUBLISH_WIFI = 1;
    /** Auto publish all gallery. **/
    public static final int AUTO_PUBLISH_ALL = 2;

    /**
     * Get current gallery auto publish setting.
     * @return publish setting, between {@link #AUTO_PUBLISH_NONE} and {@link #AUTO_PUBLISH_ALL}
     */
    public static int getGalleryPublishCondition() {
        // Defaults to AUTO_PUBLISH_WIFI (1) when nothing is stored.
        return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getInt
                (KEY_AUTO_PUBLISH, AUTO_PUBLISH_WIFI);
    }

    /**
     * No range check is done: any int is stored, so a reader can get a value outside 0..2.
     */
    public static void setGalleryPublishSetting(int publishSetting) {
        PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putInt
                (KEY_AUTO_PUBLISH, publishSetting).commit();
    }

    // 画廊智能排版状态
    public static final String KEY_IS_ARRANGED = "is_arranged";

    /**
     * Absent key reads as false.
     */
    public static boolean getSmartArranged() {
        return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getBoolean
                (KEY_IS_ARRANGED, false);
    }

    public static void setSmartArranged(boolean is_arranged) {
        PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putBoolean
                (KEY_IS_ARRANGED, is_arranged).commit();
    }


    public static boolean getPlanDetailVisited() {
        // The key is an inline literal with no constant, so any other access must repeat the exact
        // string.
        return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getBoolean("plan_detail_visit", false);
    }

    public static void setPlanDetailVisited(boolean visited) {
        PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putBoolean("plan_detail_visit", visited).commit();
    }

    //是否将城市数据拷贝到数据库中
    public static boolean getCopyCityDatabase() {
        // Absent key reads as false, meaning the copy has not been recorded as done.
        return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getBoolean(COPY_CITY_DATABASE, false);
    }

    public static void setCopyCityDatabase(boolean value) {
        PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putBoolean(COPY_CITY_DATABASE, value).commit();
    }

    public static final String KEY_SHOW_TIPS = "show_tips";

    public static boolean getShowTips() {
        // Defaults to true, so tips show until false is stored.
        return getTravelDefaultPreferences(BaiduTravelApp.getContext()).getBoolean(KEY_SHOW_TIPS, true);
    }

    public static void setShowTips(boolean value) {
        getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putBoolean(KEY_SHOW_TIPS, value).commit();
    }

    /**场景详情页添加备注功能的引导*/
    public static final String SCENE_DETAIL_ADD_REMARK_GUIDE = "scene_detail_add_remark_guide";

    public static boolean getSceneDetailRemarkGuide() {
        // Defaults to true, so the remark guide shows until it is set to false.
        return getTravelDefaultPreferences(BaiduTravelApp.getContext()).getBoolean(SCENE_DETAIL_ADD_REMARK_GUIDE, true);
    }

    public static void setSceneDetailRemarkGuide(boolean value) {
        getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putBoolean(SCENE_DETAIL_ADD_REMARK_GUIDE, value).commit();
    }

    // 财富值功能模块引导
    public static final String TRAVEL_MAIN_WEALTH_GUIDE = "travel_main_wealth_guide";

    public static boolean getTravelMainWealthGuide() {
        // Defaults to true, so the wealth guide shows until it is set to false.
        return getTravelDefaultPreferences(BaiduTravelApp.getContext()).getBoolean(TRAVEL_MAIN_WEALTH_GUIDE, true);
    }

    public static void setTravelMainWealthGuide(boolean value) {
        getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putBoolean(TRAVEL_MAIN_WEALTH_GUIDE, value).commit();
    }


    /* giveup bonus if new version with bonus*/
    public static final String VERSION_UPDATE_BONUS_GIVEUP = "version_update_version_update";

    public static boolean getGiveupBonusState() {
        // Defaults to false; the key string differs from the constant's name, so any other access
        // must use the constant.
        return getTravelDefaultPreferences(BaiduTravelApp.getContext()).getBoolean(VERSION_UPDATE_BONUS_GIVEUP, false);
    }

    public static void setGiveupBonusState(boolean state) {
        getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putBoolean(VERSION_UPDATE_BONUS_GIVEUP, state).commit();
    }

    // 设置正式的PUSH

    public static void setPushIsReleased(boolean state) {
        // Returns silently when there is no application context, so an early call records nothing.
        Context appCtx = BaiduTravelApp.getContext();
        if (appCtx == null) {
            return;
        }

        SharedPreferences preferences = getTravelDefaultPreferences(appCtx);
        // A null check on the preferences object is kept as a second early exit before editing.
        if (preferences == null) {
            return;
        }

        Editor editor = preferences.edit();
        editor.putBoolean(PUSH_ISRELEASED, state);
        editor.commit();
    }

    /**
     * Falls back to true in every case: no application context, no preferences object, or no
     * stored value.
     */
    public static boolean isReleasedPush() {
        Context appCtx = BaiduTravelApp.getContext();
        if (appCtx == null) {
            return true;
        }
        SharedPreferences preferences = getTravelDefaultPreferences(appCtx);
        if (preferences == null) {
            return true;
        }
        return preferences.getBoolean(PUSH_ISRELEASED, true);
    }


    public static final String HOME_UESR_PLAN_ENTRY_NEW_LABEL = "home_user_plan_entry_new_label";

    /**
     * @return true if the new op entry HAS been clicked.
     */
    public static boolean getHomeUserPlanEntryNewLabelClickedStatus() {
        // Defaults to false, meaning the entry has not been recorded as clicked.
        return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getBoolean
                (HOME_UESR_PLAN_ENTRY_NEW_LABEL, false);
    }

    /**
     * Set the new op entry HAS been clicked (if {@param clicked} is true)
     */
    public static void setHomeUserPlanEntryNewLabelClickedStatus(boolean clicked) {
        PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putBoolean
                (HOME_UESR_PLAN_ENTRY_NEW_LABEL, clicked).commit();
    }

    /**
     * Inverted compared with the other first-time flags: it defaults to false and its setter
     * writes true, so it returns true only after setFirstAddContact has run.
     */
    public static boolean isFirstAddContact() {
        return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getBoolean
                (FIRST_ADD_CONTACT, false);
    }

    public static void setFirstAddContact() {
        PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putBoolean
                (FIRST_ADD_CONTACT, true).commit();
    }

    /**
     * A key with no accessor in this class.
     */
    public static final String HOME_FIRST_VISIT_IN_2014_GOLDENWEEK = "home_first_visit_in_2014_goldenweek";

    /**
     * Keeps two timestamps, the last channel update and the user's last visit, both reading 0 when
     * absent. hasUpdateAfterUserLastVisit compares them to decide whether new content is pending.
     */
    public static class DiscoverChannelNewNotice {
        /** 用于标记更新时间 */
        public static final String DISCOVER_CHANNEL_LAST_UPDATE_TIME = "discover_chanlel_last_update_time";
        /** 用户用户最后访问时间 */
        public static final String DISCOVER_CHANNEL_LAST_USER_VISIT_TIME = "discover_chanlel_last_user_visit_time";

        public static long getLastUpdateTime() {
            return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getLong(DISCOVER_CHANNEL_LAST_UPDATE_TIME,
                    0L);
        }

        public static void setLastUpdateTime(long updateTime) {
            // Stores the value as given; the units are whatever the caller uses, and they must
            // match setLastUserVisitTime for the comparison to hold.
            PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putLong(DISCOVER_CHANNEL_LAST_UPDATE_TIME,
                    updateTime).commit();
        }

        public static long getLastUserVisitTime() {
            return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getLong(DISCOVER_CHANNEL_LAST_USER_VISIT_TIME, 0L);
        }

        public static void setLastUserVisitTime(long userVisitTime) {
            PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putLong(DISCOVER_CHANNEL_LAST_USER_VISIT_TIME,
                    userVisitTime).commit();
        }

        public static boolean hasUpdateAfterUserLastVisit() {
            long userLastVisitTime = getLastUserVisitTime();
            // Example: update 500 and visit 300 gives true; update 300 and visit 500 gives false.
            // A visit never recorded (0) gives true whatever the update time. Equal times give
            // false.
            return DiscoverChannelNewNotice.getLastUpdateTime() > userLastVisitTime || userLastVisitTime == 0;
        }
    }

    /**
     * Reads and writes repeat the key strings as literals instead of using the constants above, so
     * a change to a constant must be copied into each literal.
     */
    public static class UserResidence
    {
        public static final String PREF_USER_LAST_ALERT_MOVED_CITY = "user_last_alert_moved_city";
        public static final String PREF_USER_LAST_MOVED_CITY = "user_last_moved_city";
        public static final String PREF_USER_RESIDENCE_SID = "user_residence_sid";
        public static final String PREF_USER_RESIDENCE_SNAME = "user_residence_sname";

        public static String getLastMovedCity()
        {
            return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getString("user_last_moved_city", null);
        }

        public static long getLastAlertMovedCityTime()
        {
            // Returns 0 when no alert time has been stored.
            return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getLong("user_last_alert_moved_city", 0L);
        }

        public static String getSid()
        {
            return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getString("user_residence_sid", null);
        }

        public static String getSname()
        {
            return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getString("user_residence_sname", null);
        }

        public static boolean hasNoLoginResidence()
        {
            // Returns true when a non-empty sid is stored, and false when it is null or empty.
            return !TextUtils.isEmpty(PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getString("user_residence_sid", null));
        }

        public static void set(String sid, String sname)
        {
            // Writes sid and sname in one commit so both change together; a null value removes
            // that key.
            PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putString("user_residence_sid", sid).putString("user_residence_sname", sname).commit();
        }

        public static void setLastAlertMovedCityTime(long lastAlertMovedCityTime)
        {
            PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putLong("user_last_alert_moved_city", lastAlertMovedCityTime).commit();
        }

        public static void setMovedCity(String city)
        {
            // A null city removes the stored key, so getLastMovedCity returns null again.
            PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putString("user_last_moved_city", city).commit();
        }
    }
}
