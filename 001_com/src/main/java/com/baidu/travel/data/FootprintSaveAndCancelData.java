/*
 * Sends footprints to add and footprints to cancel together with the user's bdstoken, then
 * rebuilds the whole footprint model from the reply. Parsing has the same shape as the history
 * list: totals, a domestic list and an overseas list, with each footprint copied field by field.
 * getData returns the model that DataDownloaded built.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.FootprintListModel;
import com.baidu.travel.model.FootprintListModel.Footprint;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户中心-我去过的-历史足迹-保存和删除-更新足迹大头针列表
 */
public class FootprintSaveAndCancelData extends LvyouData {

	private static final long serialVersionUID = -6343423216389922447L;

	private String[] mDoStr;
	private String[] mCancelStr;
	
	/**
	 * Both arrays are stored as given and go out as the array parameters do[] and cancle[].
	 */
	public FootprintSaveAndCancelData(Context context, String[] doStr, String[] cancelStr) {
		super(context);
		mDoStr = doStr;
		mCancelStr = cancelStr;
	}


	@Override
	public String getUrl() {
		return RequestHelper.getUrl(126);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("do[]", mDoStr);
        params.put("cancle[]", mCancelStr);
        // The token is looked up from the application context each time getParams runs, not when
        // the object is built.
        params.put("bdstoken", UserCenterManager.getBdsToken(BaiduTravelApp.getContext()));
		return params;
	}
	
    FootprintListModel mData;
	public FootprintListModel getData() {
        return mData;
    }
	
	@Override
	public void DataDownloaded(RequestTask task) {
	    // Unlike the history list, this method has no error branch. It reads the reply as a JSON
	    // object, and every path that finishes reports DATA_SUCCESS.
	    JSONObject result = task.getObject();
	    
	    mData = new FootprintListModel();
        mData.travel_distance = result.optLong("travel_distance");
        mData.travel_rank = result.optInt("travel_rank");
        
        // 国内
        JSONObject in_china = result.optJSONObject("in_china");
        mData.in_china = new FootprintListModel.FootprintList();
        mData.in_china.city = in_china.optInt("city");
        mData.in_china.provinceOrCountry = in_china.optInt("province");
        mData.in_china.foot = new ArrayList<Footprint>();
        // When the domestic foot has no list, the loop condition leaves foot as an empty
        // ArrayList.
        JSONArray inFootListJson = in_china.optJSONObject("foot").optJSONArray("list");
        for (int i = 0; inFootListJson != null && i < inFootListJson.length(); i++) {
            final JSONObject oneFoot = inFootListJson.optJSONObject(i);
            Footprint tmp = new FootprintListModel.Footprint();
            // Here is_china comes from each entry in the reply. The history list instead sets it
            // from the block being parsed.
            tmp.is_china = oneFoot.optString("is_china");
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
        // For overseas footprints, the second count is read from country into provinceOrCountry.
        mData.out_china.provinceOrCountry = out_china.optInt("country");
        mData.out_china.foot = new ArrayList<Footprint>();
        JSONArray outFootListJson = out_china.optJSONObject("foot").optJSONArray("list");
        for (int i = 0; outFootListJson != null && i < outFootListJson.length(); i++) {
            final JSONObject oneFoot = outFootListJson.optJSONObject(i);
            Footprint tmp = new FootprintListModel.Footprint();
            tmp.is_china = oneFoot.optString("is_china");
            tmp.sid = oneFoot.optString("sid"); 
            tmp.sname = oneFoot.optString("sname");
            tmp.x = oneFoot.optDouble("x");
            tmp.y = oneFoot.optDouble("y");
            tmp.type = oneFoot.optInt("type");
            mData.out_china.foot.add(tmp);
        }
        updateStatus(task, DATA_SUCCESS, 0);
	}
	
}
