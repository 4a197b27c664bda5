/*
 * Requests scene events for one sid from the endpoint built by RequestHelper.getUrl(150) and keeps
 * the parsed SceneEventModel for callers to read after DataDownloaded. getParams reads sid,
 * coordinates and rn when the request is built, so the setters must run before it. Registering a
 * listener also subscribes this object to SceneEventUpdateManager, and it is unsubscribed once the
 * last listener is removed.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.SceneEventUpdateManager;
import com.baidu.travel.model.SceneEventModel;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.TimeUtils;

import org.json.JSONObject;

public class SceneEventData extends LvyouData {
    private static final long serialVersionUID = 3532094810414167671L;

    public static final int EVENT_FROM_LOCAL = 0;

    public static final int EVENT_FROM_GUIDE = 1;

    public static final int EVENT_FROM_REMARK = 2;

    public static final int COORDINATETYPE_LOCATION = 0;

    public static final int COORDINATETYPE_IMAGE = 1;

    /**
     * Stays null until a download returns a non-null JSON object.
     */
    private SceneEventModel mEventResult;

    private double mMapX;

    private double mMapY;

    private int mType = COORDINATETYPE_LOCATION;

    private int mFrom = EVENT_FROM_LOCAL;

    private String mSid;

    private int mRequestEventRn = 1;

    public SceneEventData(Context context, String sid, int from) {
        super(context);
        this.mSid = sid;
        this.mFrom = from;
    }

    public SceneEventData(String sid, int from) {
    	this(BaiduTravelApp.getContext(), sid, from);
    }

    @Override
    public String getUrl() {

        return RequestHelper.getUrl(150);
    }

    /**
     * DataDownloaded logs elapsed time against this value, so callers set it via setTime before
     * the request; DataDownloaded resets it after each measurement.
     */
    long time;

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("sid", mSid);
        // 经纬度都不为零,将经纬度作为参数传入
        if (mMapX != 0 && mMapY != 0) {
            param.put("x", mMapX);
            param.put("y", mMapY);
            // type is sent only together with the coordinates, so setCoordinate(116.4, 0,
            // COORDINATETYPE_IMAGE) sends none of x, y or type.
            param.put("type", mType);
        }
        param.put("from", mFrom);
        param.put("rn", mRequestEventRn);

        // apiv 版本号
        param.put("apiv", "v2");

        return param;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    // 请求数据完毕
    @Override
    public void DataDownloaded(RequestTask task) {
        // Logs the time since the value from setTime, then restarts the clock so the parse is
        // timed on its own.
        LogUtil.e("View", " 返回请求结果： " + (TimeUtils.getNowTime() - time));
        time = TimeUtils.getNowTime();
        JSONObject jsonObject = task.getObject();
        if (jsonObject != null) {
            mEventResult = SceneEventModel.loadSceneEvent(jsonObject);
            LogUtil.e("View", " 返回解析结果： " + (TimeUtils.getNowTime() - time));
            time = TimeUtils.getNowTime();
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            updateStatus(task, DATA_SUCCESS, 0);
        }
    }

    @Override
    public void registerDataChangedListener(DataChangedListener dataChangeListener) {
        super.registerDataChangedListener(dataChangeListener);
        // Adds this object as an observer on every registration; the removal happens only once no
        // listeners remain.
        SceneEventUpdateManager.getInstace().addObserver(this);
    }

    @Override
    public void unregisterDataChangedListener(DataChangedListener dataChangeListener) {

        super.unregisterDataChangedListener(dataChangeListener);
        // Unsubscribes only when the listener list exists and is now empty, so remaining listeners
        // keep receiving updates.
        if (_dataChangedListeners != null && _dataChangedListeners.size() < 1) {
            SceneEventUpdateManager.getInstace().removeObserver(this);
        }
    }

    public void setSid(String sid) {
        mSid = sid;
    }

    public void setCoordinate(double x, double y, int type) {
        mMapX = x;
        mMapY = y;
        mType = type;
    }

    public void setRequestEventRn(int rn) {
        mRequestEventRn = rn;
    }

    public SceneEventModel getEventResult() {
        return mEventResult;
    }

    public int getEventType() {
        return mType;
    }

    public double getX() {
        return mMapX;
    }

    public double getY() {
        return mMapY;
    }

    /**
     * Reads mEventResult without a null check, so it must follow a download that produced a
     * result.
     */
    public String getRemarkType() {
        return mEventResult.type;
    }

}
