package com.baidu.travel.manager;

import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;

/**
 * Residence and moved-city values. The getters and setters use string literals that must stay
 * equal to the PREF_ constants.
 */
public class PreferenceHelper$UserResidence
{
  public static final String PREF_USER_LAST_ALERT_MOVED_CITY = "user_last_alert_moved_city";
  public static final String PREF_USER_LAST_MOVED_CITY = "user_last_moved_city";
  public static final String PREF_USER_RESIDENCE_SID = "user_residence_sid";
  public static final String PREF_USER_RESIDENCE_SNAME = "user_residence_sname";

  public static String getLastMovedCity()
  {
    // null when never set.
    return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getString("user_last_moved_city", null);
  }

  public static long getLastAlertMovedCityTime()
  {
    // 0 when no alert time was stored.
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
    // True when a non-empty residence sid is stored.
    return !TextUtils.isEmpty(PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getString("user_residence_sid", null));
  }

  public static void set(String sid, String sname)
  {
    // Both values go in a single commit, so sid and sname are stored together.
    PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putString("user_residence_sid", sid).putString("user_residence_sname", sname).commit();
  }

  public static void setLastAlertMovedCityTime(long lastAlertMovedCityTime)
  {
    PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putLong("user_last_alert_moved_city", lastAlertMovedCityTime).commit();
  }

  public static void setMovedCity(String city)
  {
    PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putString("user_last_moved_city", city).commit();
  }
}
