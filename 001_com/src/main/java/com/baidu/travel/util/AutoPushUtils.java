/*
 * Schedules a location check at set times of day, and from its result decides when to post "in
 * this city" or "travelling to a city" requests for push messages. checkAutoPushCondition first
 * books the next alarm through setNextMonitiorTime. Then, if the network is up, it registers a
 * one-shot listener with LocationUtil and starts a scene lookup. The result goes to
 * checkSceneInfo, which compares the located city with the stored residence and with the last
 * located city kept in shared preferences. Both kinds of request are posted only while
 * ChannelMessageManager reports bind status 0.
 */
package com.baidu.travel.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.Time;

import com.baidu.travel.data.AutoPushCondicationData;
import com.baidu.travel.manager.ChannelMessageManager;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.receiver.TravelAlarmReceiver;

import java.util.Calendar;
import java.util.Random;

public class AutoPushUtils {
    /**
     * The action, receiver class and data URI together identify the alarm. Setting and cancelling
     * must build the same intent so their PendingIntents match.
     */
    final static String LVYOU_MONITOR_INTENT = "com.baidu.travel.monitior";
    private final static String TAG = AutoPushUtils.class.getSimpleName();
    /**
     * Non-null while a lookup is pending, so repeated calls before a result reuse the same
     * listener instance.
     */
    static LocationUtil.LocaSceneListener mLocationSceneListener = null;

    public static void setNextMonitiorTime(Context context) {
        if (context == null ) {
            return;
        }
    	
        int status = PreferenceHelper.getInt(context, "pushingtag");
        // Bit 0 of the "pushingtag" preference gates everything here. When it is clear, no alarm
        // is set or cancelled.
        if ((status & 1) != 0x00) {
        	// monitor alarm enabled
            if (getAutoPushSwitch(context)) {
                AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent();
                i.setAction(LVYOU_MONITOR_INTENT);
                i.setClass(context, TravelAlarmReceiver.class);
                i.setData(Uri.parse("content://BaiduLvyou/monitior/1"));
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_NO_CREATE);

                long nextTime = getNextCheckTime();
                setMonitiorAlarm(context, alarm, nextTime);
            } else {
                cancelMonitiorAlarm(context);
            }
        }
    }

    private static long getNextCheckTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Picks the next of 8:00, 14:00 or 22:00 today. From 22:00 onward it picks 8:00 tomorrow.
        if (hour < 8) {
            calendar.set(Calendar.HOUR_OF_DAY, 8);
        } else if (hour < 14) {
            calendar.set(Calendar.HOUR_OF_DAY, 14);
        } else if (hour < 22) {
            calendar.set(Calendar.HOUR_OF_DAY, 22);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        Random random = new Random(System.currentTimeMillis());
        // A random 0 to 3599 seconds is stored as SECOND, and the lenient Calendar rolls it into
        // minutes. For example, at 10:15 with 1830 the alarm lands at 14:30:30.
        int random_sec = random.nextInt(3600);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, random_sec);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    static void setMonitiorAlarm(Context context, AlarmManager alarm, long timeMs) {
        Intent i = new Intent();
        i.setAction(LVYOU_MONITOR_INTENT);
        i.setClass(context, TravelAlarmReceiver.class);
        i.setData(Uri.parse("content://BaiduLvyou/monitior/1"));
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so only one monitor alarm is
        // kept. RTC does not wake a sleeping device.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

        alarm.set(AlarmManager.RTC, timeMs, broadcast);
        Time time = new Time();
        time.set(timeMs);
    }

    static void cancelMonitiorAlarm(Context context) {
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent();
        i.setAction(LVYOU_MONITOR_INTENT);
        i.setClass(context, TravelAlarmReceiver.class);
        i.setData(Uri.parse("content://BaiduLvyou/monitior/1"));
        // FLAG_NO_CREATE returns null when no alarm was ever set, and then there is nothing to
        // cancel.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_NO_CREATE);
        if (broadcast != null) {
            alarm.cancel(broadcast);
        }
    }

    public static void checkAutoPushCondition(final Context context) {
    	//检查下一次闹钟点，用于定时检测.
        setNextMonitiorTime(context);
        //检测网络，开始定位，定位请求成功里面会去post请求.
        if (NetClient.isNetworkConnected()) {
            final LocationUtil locationUtil = LocationUtil.getInstance();
            if (locationUtil != null) {
                if (mLocationSceneListener == null) {
                    mLocationSceneListener = new LocationUtil.LocaSceneListener() {

                        @Override
                        public void onLocaSceneListener(LocationUtil.LocalSceneInfo info) {
                            // On its first result, the listener unregisters itself and clears the
                            // static field, so each check gets one callback and the next check
                            // builds a new listener.
                            locationUtil.unregisterLocaSceneListener(mLocationSceneListener);
                            mLocationSceneListener = null;
                            checkSceneInfo(context, info);
                        }
                    };
                }

                locationUtil.registerLocaSceneListener(mLocationSceneListener);
                locationUtil.startRequestLocaSceneInfo();
            }
        }
    }

    static void checkSceneInfo(Context context, final LocationUtil.LocalSceneInfo info) {
        // A missing result or city id ends the check without sending anything.
        if ((info != null) && (info.Id != null)) {
        	//组装旅游地在当前城市post请求.
            String local_city = getLocalCity();

            // Goes on only when no residence is stored or the located city differs from it. Being
            // in the home city sends nothing.
            if (SafeUtils.safeStringEmpty(local_city) || !local_city.equals(info.Id)) {
            	//比较上一次定位的地点和这次定位的地点，如果相同，不做处理，
            	//否则调用组装旅游地在当前城市post请求.
                String lastLocaCityID = getLastLocationCity(context);
                // Posts only when the located city changed since the last fix, or when there was
                // no earlier fix. The city is saved before posting, so an unbound device still
                // records it and will not retry for the same city.
                if (!SafeUtils.safeStringEmpty(lastLocaCityID)) {
                    if (!lastLocaCityID.equals(info.Id)) {
                        setLastLocationCity(context, info.Id);
                        SendLocationInCityInfo(context, info.Id);
                    }
                } else {
                    setLastLocationCity(context, info.Id);
                    SendLocationInCityInfo(context, info.Id);
                }
            }
        }
    }

    /**
     * 主动推送：
     * 1.帐号已经绑定的情况下，发送POST请求
     * 组装旅游地在当前城市的POST请求
     */
    private static void SendLocationInCityInfo(Context context, String cityID) {
        ChannelMessageManager manager = ChannelMessageManager.getInstance(context);
        int status = manager.getBindStatus();
        // 0: bound
        if (status == 0) {
            String userid = manager.getUserId();
            String channelid = manager.getChannelId();
            PostLocationInCityInfo(context, cityID, userid, channelid);
        }
    }

    private static void PostLocationInCityInfo(Context context, String cityId, String userid, String channelid) {
    	// The 0 here is what separates this request from the travel-to-city one, which passes 1.
    	AutoPushCondicationData data = new AutoPushCondicationData(context, cityId, 0, userid, channelid);
    	data.postRequest();
    }

    //组装旅游地不在当前城市的POST请求
    public static void setTravelToCity(Context context, String travelCityID) {
        if (travelCityID != null) {
            String local_city = getLocalCity();
            // Unlike checkSceneInfo, nothing is sent when the residence is unknown or equals the
            // target city.
            if (!SafeUtils.safeStringEmpty(local_city)) {
                if (!local_city.equals(travelCityID)) {
                    SendTravelToCityInfo(context, travelCityID);
                }
            }
        }
    }

    private static void SendTravelToCityInfo(Context context, String cityID) {
        ChannelMessageManager manager = ChannelMessageManager.getInstance(context);
        int status = manager.getBindStatus();
        // 0: bound
        if (status == 0) {
            String userid = manager.getUserId();
            String channelid = manager.getChannelId();
            PostTravelToCityInfo(context, cityID, userid, channelid);
        }
    }

    private static void PostTravelToCityInfo(Context context, String cityId, String userid, String channelid) {
        AutoPushCondicationData data = new AutoPushCondicationData(context, cityId, 1, userid, channelid);
        data.postRequest();
    }

    public static String getLocalCity() {
        String local_city_id = null;
        local_city_id = PreferenceHelper.UserResidence.getSid();
        return local_city_id;
    }

    public static void setAutoPushSwitch(Context context, boolean tag) {
        SharedPreferences userPreferences = PreferenceHelper.getTravelDefaultPreferences(context);
        // Writes only when the value actually changes. commit saves synchronously.
        if (getAutoPushSwitch(context) != tag && userPreferences != null) {
            SharedPreferences.Editor edit = userPreferences.edit();
            edit.putBoolean("AUTO_PUSH_SWITCH", tag);
            edit.commit();
        }
    }

    public static boolean getAutoPushSwitch(Context context) {
        // Defaults to on when nothing is stored or the preferences are unavailable.
        boolean tag = true;

        SharedPreferences userPreferences = PreferenceHelper.getTravelDefaultPreferences(context);
        if (userPreferences != null) {
            tag = userPreferences.getBoolean("AUTO_PUSH_SWITCH", true);
        }

        return tag;
    }

    public static String getLastLocationCity(Context context) {
        SharedPreferences userPreferences = PreferenceHelper.getTravelDefaultPreferences(context);
        // Returns "" when no city was ever stored and null when the preferences are unavailable.
        // Callers test both cases with safeStringEmpty.
        String str = "";
        if (userPreferences != null) {
            str = userPreferences.getString("LAST_LOCATION_CITY_ID", str);
        } else {
            str = null;
        }

        return str;
    }

    public static void setLastLocationCity(Context context, String lastCityID) {
        SharedPreferences userPreferences = PreferenceHelper.getTravelDefaultPreferences(context);
        if (userPreferences == null) {
            return;
        }

        SharedPreferences.Editor edit = userPreferences.edit();
        edit.putString("LAST_LOCATION_CITY_ID", lastCityID);
        edit.commit();
    }
}
