/*
 * Fetches a user's footprint history by uid and builds a FootprintListModel by hand from the JSON
 * reply: the totals first, then a domestic list and an overseas list of footprints. If the reply
 * also holds a pictravel block, Gson maps it into a FootprintYearBook, which then gets the parsed
 * travel distance. The year book's pictures are queued for background preloading. getData and
 * getYearBook return these results once DataDownloaded has reported success.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.FootprintListModel;
import com.baidu.travel.model.FootprintListModel.Footprint;
import com.baidu.travel.model.FootprintYearBook;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户中心-我去过的-历史足迹
 */
public class FootprintListData extends LvyouData {
    
    private static final long serialVersionUID = 2633079588204336413L;
    
	/**
	 * 实例化对象
	 * @param context
	 * @param uid
	 */
    private String mUid;
	public FootprintListData(Context context, String uid) {
		super(context);
		mUid = uid;
	}

    /**
     * 获取url
     */
    @Override
    public String getUrl() {
        return RequestHelper.getUrl(124);
    }

    /**
     * 获取参数
     */
    @Override
    public DataRequestParam getParams() {
    	DataRequestParam params = new DataRequestParam();
        params.put("uid", mUid);
        return params;
    }
    
    /**
     * 成功获取请求后的返回数据
     */
    private FootprintListModel mData;
    public FootprintListModel getData() {
        return mData;
    }
    
    /**
     * 获取成功请求后的返回数据
     */
    @Override
    public void DataDownloaded(RequestTask task) {
        // A missing task, or a reply that is not a JSON object, takes the error branch with code 0
        // and leaves any earlier mData in place.
        if(task != null && task.getObject() != null) {
            
            final JSONObject result = task.getObject();
            mData = new FootprintListModel();
            
            mData.travel_distance = result.optLong("travel_distance");
            mData.travel_rank = result.optInt("travel_rank");
            
            // 国内
            JSONObject in_china = result.optJSONObject("in_china");
            mData.in_china = new FootprintListModel.FootprintList();
            mData.in_china.city = in_china.optInt("city");
            // The domestic block puts its province count into provinceOrCountry. The overseas
            // block below fills the same field with its country count instead.
            mData.in_china.provinceOrCountry = in_china.optInt("province");
            mData.in_china.foot = new ArrayList<Footprint>();
            // When foot has no list, the loop condition treats it as empty and foot stays an empty
            // ArrayList.
            JSONArray inFootListJson = in_china.optJSONObject("foot").optJSONArray("list");
            for (int i = 0; inFootListJson != null && i < inFootListJson.length(); i++) {
                final JSONObject oneFoot = inFootListJson.optJSONObject(i);
                Footprint tmp = new FootprintListModel.Footprint();
                // Domestic entries are tagged is_china "1" here instead of reading it from the
                // reply, and overseas entries below get "0". The save-and-cancel request reads the
                // tag from each entry instead.
                tmp.is_china = "1";
                tmp.sid = oneFoot.optString("sid"); 
                tmp.sname = oneFoot.optString("sname");
                tmp.x = oneFoot.optDouble("x");
                tmp.y = oneFoot.optDouble("y");
                tmp.type = oneFoot.optInt("type");
                mData.in_china.foot.add(tmp);
            }
            
            //海外
            JSONObject out_china = result.optJSONObject("out_china");
            mData.out_china = new FootprintListModel.FootprintList();
            mData.out_china.city = out_china.optInt("city");
            mData.out_china.provinceOrCountry = out_china.optInt("country");
            mData.out_china.foot = new ArrayList<Footprint>();
            JSONArray outFootListJson = out_china.optJSONObject("foot").optJSONArray("list");
            for (int i = 0; outFootListJson != null && i < outFootListJson.length(); i++) {
                final JSONObject oneFoot = outFootListJson.optJSONObject(i);
                Footprint tmp = new FootprintListModel.Footprint();
                tmp.is_china = "0";
                tmp.sid = oneFoot.optString("sid"); 
                tmp.sname = oneFoot.optString("sname");
                tmp.x = oneFoot.optDouble("x");
                tmp.y = oneFoot.optDouble("y");
                tmp.type = oneFoot.optInt("type");
                mData.out_china.foot.add(tmp);
            }
            
            JSONObject pictravel = result.optJSONObject("pictravel");
            if (pictravel != null) {
                try {
                    // If Gson throws, the exception is only printed and the footprint data still
                    // reports success. travelDistance is copied from the top-level travel_distance
                    // already stored in mData.
                    mYearBook = new Gson().fromJson(pictravel.toString(), FootprintYearBook.class);
                    mYearBook.travelDistance = mData.travel_distance;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            if (mYearBook != null) {
                // 预加载年报图片
                preloadYearBookPics();
            }
            
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            updateStatus(task, DATA_NET_ERROR, 0);
        }
    }
    
    private FootprintYearBook mYearBook;
    public FootprintYearBook getYearBook() {
        return mYearBook;
    }
    
    private void preloadYearBookPics() {
        // Nothing is queued unless pic_url has a non-empty list. Blank URLs inside that list are
        // skipped one by one.
        if (mYearBook.pic_url != null && mYearBook.pic_url.list != null && mYearBook.pic_url.list.size() > 0) {
            // 启动新线程加载图片到内存
            HandlerThread thread = new HandlerThread("preloadYearBookPics");
            thread.start();
            Handler handler = new Handler(thread.getLooper());
            
            // EXACTLY scaling with disc and memory caching lets later displays of the same URLs be
            // served from the image loader's caches.
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                           .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
            for (final String s : mYearBook.pic_url.list) {
                if (!TextUtils.isEmpty(s)) {
                    handler.post(new Runnable() {
                        public void run() {
                            // The listener is null, so the load only fills the caches and nothing
                            // is shown.
                            ImageUtils.loadImage(s, options, null);
                        }
                    });
                }
            }
        }
    }
    
}
