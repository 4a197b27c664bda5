/*
 * Requests room prices for one foreign hotel over a stay given as millisecond timestamps, and maps
 * the reply with Gson into ForeignHotelBookInfo. setTime lets the same object be reused with new
 * dates before the next request. getHotelRoom returns the last parsed result.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.ForeignHotelBookInfo;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.TimeUtils;
import com.google.gson.Gson;

public class ForeignHotelBookData extends LvyouData {

	private static final long serialVersionUID = 4996689975054920127L;
	
	private String mHotelId;
	private long mStart;
	private long mEnd;
	private ForeignHotelBookInfo mHotelBookInfo;
	
	public ForeignHotelBookData(Context context, String hotelId, long start, long end){
		super(context);
		mHotelId = hotelId;
		mStart = start;
		mEnd = end;
	}
	
	/**
	 * 重新设置酒店的起始和结束时间
	 */
	public void setTime(long start, long end){
		mStart = start;
		mEnd = end;
	}

	/**
	 * 获取有价格的房型
	 * @return
	 */
	public ForeignHotelBookInfo getHotelRoom(){
		return mHotelBookInfo;
	}
	
	@Override
	public String getUrl() {
		return RequestHelper.getUrl(202);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("hotel_id", mHotelId);
		params.put("from_date", getFormateTime(mStart));
		params.put("to_date", getFormateTime(mEnd));
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		// Success returns early. A null task, a null mapping or a Gson exception all fall through
		// to the single error report at the end.
		if(task != null){
			try{
				String jsonString = task.getData();
				Gson gson = new Gson();
				mHotelBookInfo = gson.fromJson(jsonString, ForeignHotelBookInfo.class);
				if(mHotelBookInfo != null){
					updateStatus(task, DATA_SUCCESS, 0);
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		updateStatus(task, DATA_NET_ERROR, 20482);
	}
	
	private static String getFormateTime(long milliseconds){

		// The milliseconds are divided by 1000, so TimeUtils.formatTime receives seconds. For
		// example, 1500000000000 is passed as 1500000000 and printed with the yyyy-MM-dd pattern.
		return TimeUtils.formatTime(milliseconds/1000, "yyyy-MM-dd");
	}
}
