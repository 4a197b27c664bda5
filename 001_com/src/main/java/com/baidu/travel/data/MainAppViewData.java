/*
 * Loads the home/discover screen data from the server and keeps a disk cache of the raw response.
 * Callers set the user id, residence sid and coordinates before the request, because getParams
 * reads those fields. On download, the raw body is written to a cache file named by the MD5 of the
 * URL, then parsed by loadContent into the public fields. loadData parses the same cached file, so
 * the screen can be filled before or without a network call. loadContent also sets the static
 * lottery flag and base URL in DebugUtils, which other code shares.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cordova.utils.DebugUtils;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.model.CurrentCityMode;
import com.baidu.travel.model.DiscoverConfig;
import com.baidu.travel.model.DiscoverModel;
import com.baidu.travel.model.User;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.MD5Util;
import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class MainAppViewData extends LvyouData
{
  private static final String TAG = "MainAppViewData";
  public User.SigninActivity activity;
  public DiscoverConfig discoverConfig;
  public DiscoverModel discoverModel;
  private double mLatitude;
  private double mLongitude;
  private String mSelectSid;
  private String mSid;
  private String mUserId;
  public CurrentCityMode.Scene sceneInfo;
  public DiscoverConfig.SpringGift springGift;

  public MainAppViewData(Context context)
  {
    super(context);
  }

  @Deprecated
  private String loadConfig()
  {
    // Reads the whole bundled asset into a string and returns an empty string if opening or
    // reading fails.
    try
    {
      InputStream stream = BaiduTravelApp.getContext().getAssets().open("modules/main_app_view.json");
      byte[] bytes = new byte[stream.available()];
      stream.read(bytes);
      stream.close();
      return new String(bytes);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }

  private String readFromFile()
  {
    // The file path is the cache directory followed by the MD5 tag, matching the path used by
    // writeToFile and isCacheDataExists.
    return FileUtils.readFileToString2(new File(FileUtils.getCacheDir() + getCacheTag()));
  }

  private void writeToFile(String content)
  {
    // Any old file is deleted first, so the cache holds only the latest response body.
    File file = new File(FileUtils.getCacheDir() + getCacheTag());
    if (file.exists()) {
      file.delete();
    }
    FileUtils.writeStringToFile(file, content, false);
  }

  @Override
  public void DataDownloaded(LvyouData.RequestTask task)
  {
    // A missing task or unparsed body is reported as a network error, and the fields and cache are
    // left untouched.
    if ((task == null) || (task.getObject() == null))
    {
      updateStatus(task, DATA_NET_ERROR, 20489);
      return;
    }
    JSONObject object = task.getObject();
    try
    {
      // The raw text is cached before parsing. If the write throws, the catch reports an error and
      // loadContent is skipped.
      if (!TextUtils.isEmpty(task.getData())) {
        writeToFile(task.getData());
      }
      loadContent(object);
      updateStatus(task, DATA_SUCCESS, 0);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      updateStatus(task, DATA_NET_ERROR, 20489);
    }
  }

  /**
   * The tag depends only on the URL, not on the request parameters, so different users or cities
   * share one cache file. It also logs the hash on every call.
   */
  public String getCacheTag()
  {
    LogUtil.e("MainAppViewData", MD5Util.encode(getUrl()));
    return MD5Util.encode(getUrl());
  }

  @Override
  public DataRequestParam getParams()
  {
    DataRequestParam param = new DataRequestParam();
    if (!SafeUtils.safeStringEmpty(this.mUserId)) {
      param.put("uid", this.mUserId);
    }
    if (!SafeUtils.safeStringEmpty(this.mSid)) {
      param.put("sid", this.mSid);
    }
    if (!SafeUtils.safeStringEmpty(this.mSelectSid)) {
      param.put("select_sid", this.mSelectSid);
    }
    // Coordinates are sent only when both are non-zero, so a point with a latitude or longitude of
    // exactly 0 sends no location.
    if ((this.mLongitude != 0.0D) && (this.mLatitude != 0.0D))
    {
      // "%6f" sets a minimum width of 6 and the default precision of six decimals, so a longitude
      // of 116.4 becomes "116.400000".
      param.put("x", String.format("%6f", new Object[] { Double.valueOf(this.mLongitude) }));
      param.put("y", String.format("%6f", new Object[] { Double.valueOf(this.mLatitude) }));
    }
    param.put("apiv", "v4");
    return param;
  }

  @Override
  public String getUrl()
  {
    return RequestHelper.getUrl(221);
  }

  public boolean isCacheDataExists()
  {
    File file = new File(FileUtils.getCacheDir() + getCacheTag());
    // An empty file counts as absent, so a zero-length cache does not pass for usable data.
    return (file != null) && (file.exists()) && (file.length() > 0L);
  }

  public void loadData()
  {
    // A missing file or invalid JSON is only printed, and the public fields keep whatever values
    // they had before.
    try
    {
      JSONObject object = new JSONObject(readFromFile());
      loadContent(object);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setCoordinate(double longitude, double latitude)
  {
    this.mLongitude = longitude;
    this.mLatitude = latitude;
  }

  public void setResidenceSid(String sid)
  {
    this.mSid = sid;
  }

  public void setUserId(String userId)
  {
    this.mUserId = userId;
  }

  private void loadContent(JSONObject object)
  {
    // Each section is optional, and an absent one leaves its field with its earlier value. An
    // exception inside the block stops the remaining sections but does not stop discoverModel from
    // being built below.
    try
    {
      JSONObject child = object.optJSONObject("config");
      if (child != null) {
        this.discoverConfig = DiscoverConfig.loadData(child.toString());
      }
      child = object.optJSONObject("spring_gift");
      if (child != null) {
        this.springGift = new Gson().fromJson(child.toString(), DiscoverConfig.SpringGift.class);
      }
      child = object.optJSONObject("signin_activity");
      if (child != null)
      {
        this.activity = new User.SigninActivity();
        this.activity.url = child.optString("activity_url");
        this.activity.intro = child.optString("activity_intro");
      }
      child = object.optJSONObject("lottery_activity");
      // The global lottery flag is recomputed on every load: it is false when the section is
      // missing or its URL is empty. baseUrl is overwritten only when the flag is true, so an old
      // URL stays in place otherwise.
      DebugUtils.lotteryEnabled = (child != null) && (!TextUtils.isEmpty(child.optString("lottery_url")));
      if (DebugUtils.lotteryEnabled) {
        DebugUtils.baseUrl = child.optString("lottery_url");
      }
      // scene_info is read through optString and parsed from that text by Gson, not through
      // optJSONObject.
      if (!SafeUtils.safeStringEmpty(object.optString("scene_info"))) {
        this.sceneInfo = new Gson().fromJson(object.optString("scene_info"), CurrentCityMode.Scene.class);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      LogUtil.e("MainAppViewData", "首页发现数据解析异常");
    }
    // A fresh DiscoverModel replaces the old one on every load, built from the mod_list array, or
    // from null when that key is absent.
    this.discoverModel = new DiscoverModel();
    this.discoverModel.loadData(object.optJSONArray("mod_list"));
  }
}
