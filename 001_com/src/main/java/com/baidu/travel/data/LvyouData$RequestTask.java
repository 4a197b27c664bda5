package com.baidu.travel.data;

import android.os.Environment;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.net.NetEngine;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.LogUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request. It holds its parameters, the parsed response and payload, and a cancel flag guarded
 * by mTaskLock. mRequestId identifies it.
 */
public class LvyouData$RequestTask extends Thread
{
  final LvyouData this$0;
  private Object mTaskLock = new Object();
  private boolean mCancel = false;
  private int mDataTarget = 0;
  private int mRequestTarget = 0;
  private Response mResponse = null;
  private DataRequestParam mParams = null;
  private DataRequestParam mPostUrlParams = null;
  private DataRequestParam mBodys = null;
  private String mOriginalContent;
  private String mUrl = null;
  private JSONObject mData = null;
  private JSONArray mDataArray = null;
  private long mRequestId = 0L;

  public LvyouData$RequestTask(LvyouData data)
  {
    this.this$0 = data;
  }

  public LvyouData$RequestTask(LvyouData data, String url, DataRequestParam params, DataRequestParam postUrlParams, DataRequestParam bodies, long requestId)
  {
    this.this$0 = data;
    this.mUrl = url;
    this.mParams = params;
    this.mPostUrlParams = postUrlParams;
    this.mBodys = bodies;
    this.mRequestId = requestId;
  }

  /**
   * The flag is written under mTaskLock so that isCancel on another thread sees the change.
   */
  public void cancel()
  {
    synchronized (this.mTaskLock)
    {
      this.mCancel = true;
      return;
    }
  }

  public boolean isCancel()
  {
    synchronized (this.mTaskLock)
    {
      boolean cancelled = this.mCancel;
      return cancelled;
    }
  }

  public DataRequestParam getParams()
  {
    return this.mParams;
  }

  public DataRequestParam getPostUrlParams()
  {
    return this.mPostUrlParams;
  }

  public DataRequestParam getBodies()
  {
    return this.mBodys;
  }

  public String getUrl()
  {
    return this.mUrl;
  }

  /**
   * Returns 0 when no response has been parsed, which is the same value as an errno that signals
   * no error.
   */
  public int getResponseError()
  {
    if (this.mResponse != null) {
      return this.mResponse.errno;
    }
    return 0;
  }

  public String getResponseMsg()
  {
    if (this.mResponse != null) {
      return this.mResponse.msg;
    }
    return null;
  }

  public String getResponseTips()
  {
    if (this.mResponse != null) {
      return this.mResponse.tips;
    }
    return null;
  }

  public boolean isTheRequest(long requestId)
  {
    return this.mRequestId == requestId;
  }

  public long getRequestId()
  {
    return this.mRequestId;
  }

  /**
   * Content that arrives after cancel is dropped. The raw text is kept and optionally saved before
   * parsing, so it survives malformed JSON. A non-zero errno reports a failure and skips
   * DataDownloaded. Unparsable content clears mResponse.
   */
  void getDataCompleted(String content, int dataTarget)
  {
    if (isCancel())
    {
      LogUtil.w("LvyouData " + this.this$0.getUrlType(), "Data has been cancelled : " + content);
      return;
    }
    this.mOriginalContent = content;
    if (this.this$0.needSave()) {
      saveFile(content);
    }
    try
    {
      JSONObject object = new JSONObject(content);
      if (this.mResponse == null) {
        this.mResponse = new Response();
      }
      Response.parseResponse(this.mResponse, object);
      if (this.mResponse.errno != 0)
      {
        // errno 14: server time mismatch, resync the clock offset
        if (this.mResponse.errno == 14) {
          NetEngine.getInstance(this.this$0.mContext).setTimeOffset();
        }
        this.this$0.updateStatus(this, 1, 20490);
        return;
      }
      // The "data" payload may be an object or an array. The array is tried only when there is no
      // object.
      this.mData = JsonHelper.getJsonObject(object, "data");
      if (this.mData == null) {
        this.mDataArray = JsonHelper.getJsonArray(object, "data");
      }
      // The target is set before DataDownloaded, so the subclass can read it there.
      setDataTarget(dataTarget);
      this.this$0.DataDownloaded(this);
    }
    catch (Exception e)
    {
      this.mResponse = null;
      this.this$0.updateStatus(this, 1, 20489);
    }
  }

  public String getOriginalContent()
  {
    return this.mOriginalContent;
  }

  public void setData(JSONObject data)
  {
    this.mData = data;
  }

  public String getData()
  {
    if (this.mData != null) {
      return this.mData.toString();
    }
    if (this.mDataArray != null) {
      return this.mDataArray.toString();
    }
    return null;
  }

  public JSONObject getObject()
  {
    return this.mData;
  }

  public JSONArray getArray()
  {
    return this.mDataArray;
  }

  public int getDataTarget()
  {
    return this.mDataTarget;
  }

  void setDataTarget(int dataTarget)
  {
    this.mDataTarget = dataTarget;
  }

  public int getRequestTarget()
  {
    return this.mRequestTarget;
  }

  void setRequestTarget(int requestTarget)
  {
    this.mRequestTarget = requestTarget;
  }

  /**
   * The file is named after the "sid" param, else "nid", else "temp" plus the current millis. Any
   * file already at that path is replaced. mParams must be non-null.
   */
  void saveFile(String content)
  {
    File storageDir = Environment.getExternalStorageDirectory();
    if (storageDir != null)
    {
      String dir = storageDir.getAbsolutePath() + File.separator + "Android/data/" + BaiduTravelApp.getContext().getPackageName() + "/temp/";
      // mkdirs also returns false when the directory already exists, so this log fires on every
      // save after the first.
      if (!new File(dir).mkdirs()) {
        LogUtil.e("LvyouData " + this.this$0.getUrlType(), "the target directory already exists or one of the directories can not be created.");
      }
      String name = (String)this.mParams.get("sid");
      if (name == null) {
        name = (String)this.mParams.get("nid");
      }
      File file = new File(dir + (name == null ? "temp" + System.currentTimeMillis() : name) + ".txt");
      if (file.exists()) {
        file.delete();
      }
      FileUtils.writeStringToFile(file, content, false);
    }
  }
}
