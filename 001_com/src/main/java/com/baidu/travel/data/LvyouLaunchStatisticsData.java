/*
 * Reports one app launch to the statistics endpoint: the constructor stores the launch page,
 * source page, module and launch type, and getParams turns them into the request fields. Nothing
 * is read from the response.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;

public class LvyouLaunchStatisticsData extends LvyouData
{
  private String fromPage;
  private String launchModule;
  private String launchPage;
  private int launchType;

  public LvyouLaunchStatisticsData(Context context, String launchPage, String fromPage, String launchModule, int launchType)
  {
    super(context);
    this.fromPage = fromPage;
    this.launchModule = launchModule;
    this.launchPage = launchPage;
    this.launchType = launchType;
  }

  @Override
  public void DataDownloaded(LvyouData.RequestTask task)
  {
  }

  @Override
  public DataRequestParam getParams()
  {
    // Page, channel and launch type are always sent; module, referrer and user id are added only
    // when non-empty.
    DataRequestParam param = new DataRequestParam();
    param.put("client_type", 7);
    String page = this.launchPage;
    String channel = DeviceInfo.getChannel();
    param.put("da_src", page);
    param.put("da_act", "startup");
    param.put("lv_src", page);
    param.put("da_thirdpar", channel);
    param.put("lbs_lvyou_pv", Integer.valueOf(7));
    param.put("ext_start", Integer.valueOf(this.launchType));
    if (!TextUtils.isEmpty(this.launchModule)) {
      param.put("lbs_lvyou_model", this.launchModule);
    }
    if (!TextUtils.isEmpty(this.fromPage)) {
      param.put("referrer", this.fromPage);
    }
    // The user id is looked up when the parameters are built, not in the constructor, so it
    // reflects whoever is logged in at request time.
    String userId = UserCenterManager.getUserId(this.mContext);
    if (!TextUtils.isEmpty(userId)) {
      param.put("ext_uid", userId);
    }
    return param;
  }

  @Override
  public String getUrl()
  {
    return RequestHelper.getUrl(242);
  }
}
