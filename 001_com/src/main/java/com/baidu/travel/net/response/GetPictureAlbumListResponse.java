/*
 * Turns a JSON string into a GetPictureAlbumListResponse with Gson, then rewrites each album's
 * min_date from seconds to milliseconds. Any exception, including a result that is not a String,
 * is logged and the method returns null. PictureAlbumList is the nested data object holding the
 * album list and the paging values, all kept as strings.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;
import com.google.gson.Gson;
import java.util.ArrayList;

public class GetPictureAlbumListResponse extends Response {

	public GetPictureAlbumListResponse.PictureAlbumList data;
	
	public static GetPictureAlbumListResponse parseGetPictureAlbumListResponse(Object result) {
		GetPictureAlbumListResponse response = new GetPictureAlbumListResponse();
		try {
			Gson gson = new Gson();
			response = gson.fromJson((String)result, GetPictureAlbumListResponse.class);
			// Convert min_date from seconds to milliseconds
			if (null != response && null != response.data && null != response.data.list) {
				for (int i=0; i<response.data.list.size(); ++i) {
					PictureAlbumAbstract item = response.data.list.get(i);
					if (null == item) continue;
					// Null entries are skipped above. For example, "1400000000" becomes
					// "1400000000000", with 0 passed to StringUtils.toLong as its fallback value.
					item.min_date = ""+StringUtils.toLong(item.min_date, 0)*1000;
				}
			}
		} catch (Exception e) {
			LogUtil.d("Exception : " + e.getMessage());
			// Callers get null rather than a partly filled object, so they must check for it.
			response = null;
		}
		return response;
	}
	

public static class PictureAlbumList {

	public ArrayList<PictureAlbumAbstract> list;	
	public String is_self;
    public String total;
    public String pn;
    public String rn;
}
}
