/*
 * Fetches the image list for one place uid. Each entry of the reply's list array becomes a
 * HotelRoomImage, and the results are exposed through the public images field.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.HotelRoomImage;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiImagesData extends LvyouData {

	private static final long serialVersionUID = 9209843969518006071L;
	private String uid;
	public ArrayList<HotelRoomImage> images;
	
	public PoiImagesData(Context ctx, String uid) {
		super(ctx);
		this.uid = uid;
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(224);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		p.put("place_uid", uid);
		return p;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			String data = task.getData();
			try {
				JSONObject json = new JSONObject(data);
				// optJSONArray yields null when list is absent. The loop then throws, and the
				// catch reports an error.
				JSONArray roomsJson = json.optJSONArray("list");
				// A new list replaces the old one on every reply. If a later entry fails to parse,
				// images keeps the entries parsed so far while the status is set to error.
				images = new ArrayList<HotelRoomImage>();
				for (int i = 0; i < roomsJson.length(); i++) {
					HotelRoomImage image = HotelRoomImage.parseImages(roomsJson.getString(i));
					images.add(image);
				}
				updateStatus(task, DATA_SUCCESS, 0);
			} catch (Exception e) {
				updateStatus(task, DATA_NET_ERROR, 20489);
			}
		}
	}
}
