/*
 * Fetches the app's remote configuration and holds it in one static model shared by every caller.
 * init builds an instance, optionally registers a listener and starts the request. When the
 * download completes, DataDownloaded parses the JSON, stores the model in the static field and
 * saves it to preferences. getWealth then reads wealth values from that static model.
 */
package com.baidu.travel.data;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.model.RemoteConfigModel;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class LvyouRemoteConfig extends LvyouData
{
  public static final int DEFAULT_PIC_ALBUM_ADD_SCORE = 25;
  public static final int DEFAULT_PIC_ALBUM_ADD_WEALTH = 500;
  private static final long serialVersionUID = 4682199372951273451L;
  /**
   * This is set only by DataDownloaded, so it stays null until a download in this process returns
   * a JSON object.
   */
  private static RemoteConfigModel mRemoteConfig = null;

  public LvyouRemoteConfig()
  {
    super(BaiduTravelApp.getContext());
  }

  public static void init(LvyouData.DataChangedListener listener)
  {
    // The listener is registered before requestData so it cannot miss the status update sent when
    // the download finishes.
    LvyouRemoteConfig config = new LvyouRemoteConfig();
    if (listener != null) {
      config.registerDataChangedListener(listener);
    }
    config.requestData();
  }

  @Override
  public void DataDownloaded(LvyouData.RequestTask task)
  {
    JSONObject object = task.getObject();
    if (object != null)
    {
      // The parsed model replaces the shared one before it is saved, so getWealth sees the new
      // values even if the save call fails to persist them.
      mRemoteConfig = RemoteConfigModel.loadRemoteConfig(object);
      saveRemoteConfig(mRemoteConfig);
      updateStatus(task, DATA_SUCCESS, 0);
      return;
    }
    // A response without a JSON object is still reported as DATA_SUCCESS, and the previously
    // loaded static config is left unchanged.
    updateStatus(task, DATA_SUCCESS, 0);
  }

  @Override
  public DataRequestParam getParams()
  {
    // No query parameters are attached; the request is built from the URL alone.
    return null;
  }

  @Override
  public String getUrl()
  {
    return RequestHelper.getUrl(153);
  }

  void saveRemoteConfig(RemoteConfigModel model)
  {
    PreferenceHelper.saveRemoteConfig(this.mContext, model);
  }

  /**
   * Maps each WealthType value to the matching field of the shared model. It returns null when no
   * config has been downloaded yet, or when the model's field for that type is itself null.
   */
  public static RemoteConfigModel.WealthValue getWealth(LvyouRemoteConfig.WealthType type)
  {
    RemoteConfigModel.WealthValue value = null;
    if (mRemoteConfig != null)
    {
      switch (type)
      {
      case WEALTH_REMARK_ADD:
        value = mRemoteConfig.remark_add;
        break;
      case WEALTH_REMARK_DEL:
        value = mRemoteConfig.remark_del;
        break;
      case WEALTH_PICTRAVEL_ADD:
        value = mRemoteConfig.pictravel_add;
        break;
      case WEALTH_PICTRAVEL_DEL:
        value = mRemoteConfig.pictravel_del;
        break;
      case WEALTH_REPLY_ADD:
        value = mRemoteConfig.reply_add;
        break;
      case WEALTH_REPLY_DEL:
        value = mRemoteConfig.reply_del;
        break;
      case WEALTH_RECOMMEND_ADD:
        value = mRemoteConfig.recommend_add;
        break;
      case WEALTH_RECOMMEND_DEL:
        value = mRemoteConfig.recommend_del;
        break;
      case WEALTH_FAVORITE_ADD:
        value = mRemoteConfig.favorite_add;
        break;
      case WEALTH_FAVORITE_DEL:
        value = mRemoteConfig.favorite_del;
        break;
      case WEALTH_PLAN_COPY:
        value = mRemoteConfig.plan_copy;
        break;
      default:
        break;
      }
    }
    return value;
  }

public enum WealthType
{
  WEALTH_REMARK_ADD, WEALTH_REMARK_DEL, WEALTH_PICTRAVEL_ADD, WEALTH_PICTRAVEL_DEL, WEALTH_REPLY_ADD, WEALTH_REPLY_DEL, WEALTH_RECOMMEND_ADD, WEALTH_RECOMMEND_DEL, WEALTH_FAVORITE_ADD, WEALTH_FAVORITE_DEL, WEALTH_PLAN_COPY;
}
}
