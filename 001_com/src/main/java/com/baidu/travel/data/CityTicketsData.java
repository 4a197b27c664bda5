/*
 * Fetches ticket information for one city by sid and keeps the model parsed with Gson.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.CityTicketsModel;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

public class CityTicketsData extends LvyouData {

	private static final long serialVersionUID = 1L;
	private String mSid = null;
	private CityTicketsModel cityTickets = null;
	
	public CityTicketsModel getCityTickets(){
		return cityTickets;
	}
	
	public CityTicketsData(Context context, String sid) {
		super(context);
		mSid = sid;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(223);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		p.put("sid", mSid);
		return p;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		String content = task.getData();
		try {
			Gson gson = new Gson();
			// Gson returns null for null content and throws on malformed JSON; both fall through
			// to the error status below and leave cityTickets unchanged.
			CityTicketsModel mode = gson.fromJson(content, CityTicketsModel.class);
			if(mode != null) {
				cityTickets = mode;
				updateStatus(task, DATA_SUCCESS, 0);
				// Returning here keeps a success from also reporting the error below.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateStatus(task, DATA_NET_ERROR, 20482);
	}

}
