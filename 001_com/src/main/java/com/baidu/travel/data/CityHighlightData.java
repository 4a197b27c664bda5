/*
 * Downloads the highlight list for one city by sid and keeps it as a model parsed with Gson. Each
 * item's picture address is turned into a full path before the model is stored. getParentId
 * returns the parent id given to the constructor, and canOfflinePackage always returns true.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.CityHighlight;
import com.baidu.travel.model.CityHighlight.HighlightItem;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

public class CityHighlightData extends LvyouData {
	private static final long serialVersionUID = -743351849860967747L;
	private String mSid = null;
	private String mParentId = null;
	private CityHighlight mCityHighlight;

	public CityHighlightData(Context context, String sid, String parentId) {
		super(context);
		mSid = sid;
		mParentId = parentId;
	}

	public CityHighlight getData(){
		return mCityHighlight;
	}
	
	@Override
	public String getUrl() {
		return RequestHelper.getUrl(5);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		p.put("sid", mSid);
		p.put("mod", "highlight");
		p.put("apiv", "v1");
		return p;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		String content = task.getData(); 
		if(content != null) {
			try {
				Gson gson = new Gson();
				CityHighlight cityhighlight = gson.fromJson(content, CityHighlight.class);
				if(cityhighlight != null) {
					if(cityhighlight.highlight_list != null) {
						int size = cityhighlight.highlight_list.size();
						// Null items are skipped; the rest get their pic_url rewritten in place,
						// so callers see full paths.
						for(int i=0; i<size; i++) {
							HighlightItem item = cityhighlight.highlight_list.get(i);
							if(item != null) item.pic_url = getFullPath(item.pic_url);
						}
					}
					
					mCityHighlight = cityhighlight;
					updateStatus(task, DATA_SUCCESS, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				updateStatus(task, DATA_NET_ERROR, 20482);
			}
		} else {
			updateStatus(task, DATA_NET_ERROR, 20482);
		}
	}

	@Override
	String getParentId() {
		return mParentId;
	}
	
	@Override
	boolean canOfflinePackage() {
		return true;
	}

}
