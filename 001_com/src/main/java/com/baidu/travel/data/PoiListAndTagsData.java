/*
 * Builds paged list requests for points of interest around a place. The general endpoint takes
 * type, tags, source and coordinates; a separate endpoint for foreign hotels takes only tag text.
 * Setters configure the query, and loadData either resets paging or keeps it before calling
 * requestData. DataDownloaded advances the page offset, parses the reply and, when offline
 * packaging is on, rewrites image paths. getParams, getCacheKey and the download handler all share
 * the offset pn, so the order of these calls decides which page a request or cache key refers to.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.PoiListModel;
import com.baidu.travel.model.PoiListModel.Data;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LocationUtil;

public class PoiListAndTagsData extends LvyouData {
	private static final long serialVersionUID = 5823206690786259170L;
	public static final int TYPE_RESTAURANT = 1;
	public static final int TYPE_HOTEL = 3;
	public static final int TYPE_ENTERTAINMENT = 4;
	public static final int TYPE_SCENE = 7;
	public static final int TYPE_TRAFFIC_STATION = 5;
	public static final int FROM_LVYOU_AND_MAP = 0;
	public static final int FROM_LVYOU = 1;
	public static final int FROM_MAP = 2;
	public static final String SORT_DEFAULT = "default";
	public static final String SORT_DISTANCE = "distance";
	public static final String SORT_RATING = "rating";
	public static final String SORT_PRICE = "price";
	public static final String DEFAULT_SORT_TAG = "default";
	private PoiListModel.Data mData;
	private String sid;
	private String sort;
	private int type = TYPE_RESTAURANT;
	private int from_type = FROM_LVYOU_AND_MAP;
	private int fill_default = 1;
	private int tag_need = 0;
	/**
	 * pn is the offset of the next page and rn is the page size. pn grows by rn after each
	 * non-empty reply.
	 */
	private int pn = 0;
	private int rn = 15;
	private String[] tag;
	private double x = 0, y = 0;
	private boolean mCanOfflinePakage = false;
	private boolean isForeignHotel;
	private String foreignHoteltags;
	
	public boolean isForeignHotel() {
    	return isForeignHotel;
    }

	public void setForeignHotel(boolean isForeignHotel) {
    	this.isForeignHotel = isForeignHotel;
    }

	public void setForeignHoteltags(String tags) {
	    this.foreignHoteltags = tags;
    }

	public PoiListAndTagsData(Context ctx, String sid, int type) {
		super(ctx);
		this.sid = sid;
		this.type = type;
	}

	@Override
	public String getUrl() {
	    if(isForeignHotel)
	        return RequestHelper.getUrl(200);
	    else
	        return RequestHelper.getUrl(194);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam p = new DataRequestParam();
		p.put("sid", sid);
		if(sort != null)
		    p.put("sort", sort);
		p.put("tag_need", tag_need);
		p.put("pn", String.valueOf(pn));
		p.put("rn", String.valueOf(rn));
		// Foreign-hotel mode skips type, from_type, fill_default, tag[] and coordinates entirely.
		if(isForeignHotel){
		    p.put("tags", foreignHoteltags);
		}
		else{
    		p.put("type", String.valueOf(type));
    		p.put("from_type", from_type);
    		p.put("fill_default", fill_default);
    		if (tag != null) {
    			for (String t : tag) {
    				// Every tag is put under the same key tag[], with one call per tag.
    				p.put("tag[]", t);
    			}
    		}
    		// Coordinates within 1e-7 of zero on both axes count as unset. Explicit values from
    		// setXY take priority over the device location.
    		if (Math.abs(x) > 0.0000001 || Math.abs(y) > 0.0000001) {
    			p.put("x", x);
    			p.put("y", y);
    		} else {
    			double lat = LocationUtil.getInstance().getLatitude();
    			double lng = LocationUtil.getInstance().getLongitude();
    			// If the device location is also zero on both axes, no x or y is sent. Otherwise
    			// latitude and longitude are converted with LocationUtil.getX and getY.
    			if (Math.abs(lat) > 0.0000001 || Math.abs(lng) > 0.0000001) {
    				p.put("x", LocationUtil.getX(lat, lng));
    				p.put("y", LocationUtil.getY(lat, lng));
    			}
    		}
		}
		return p;
	}

	public Data getData() {
		return mData;
	}
	
	@Override
	boolean canOfflinePackage() {
		return mCanOfflinePakage;
	}

	@Override
	protected String getCacheKey() {
		// The key is only the current page offset as text, for example "30" after two pages of 15.
		return "" + pn;
	}

	public void setCanOfflinePakage(boolean must) {
		mCanOfflinePakage = must;
	}
	
	public void setSceneId(String sceneId){
	    this.sid = sceneId;
	}
	
	public void setType(int type){
	    this.type = type;
	}
	
	public void setSort(String sort){
	    this.sort = sort;
	}
	
	public void setTags(String[] tags){
	    this.tag = tags;
	}
	
	public void setNeedTag(boolean need){
	    // Booleans are stored as 1 or 0 because the request carries them as numbers.
	    this.tag_need = need ? 1:0;
	}
	
	public void setXY(double x, double y){
	    this.x = x;
	    this.y = y;
	}
	
	public void setFromType(int fromType){
	    this.from_type = fromType;
	}
	
	public void setFillDefault(boolean fill){
	    this.fill_default = fill ? 1:0;
	}
	
	@Override
	public void DataDownloaded(RequestTask task) {
		if (task != null) {
			String data = task.getData();
			if (TextUtils.isEmpty(data)) {
				updateStatus(task, DATA_NET_ERROR, 20489);
				return;
			}
			// The offset advances before parsing, so a reply that then fails to parse still moves
			// paging on. With rn 15, pn goes 0, 15, 30.
			pn += rn;
			// Foreign-hotel replies are parsed from the JSON object; all others are parsed from
			// the raw string.
			if(isForeignHotel)
			    mData = PoiListModel.fromJsonToForeignHotel(task.getObject());
			else
			    mData = PoiListModel.fromJson(data);
			if (mData == null) {
				updateStatus(task, DATA_NET_ERROR, 20489);
			} else {
				updateStatus(task, DATA_SUCCESS, 0);
				// Image paths are rewritten only for lists marked as offline-packable.
				if (mCanOfflinePakage) {
					doCompat(mData);
				}
			}
		} else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}

	/**
	 * Walks the stores list, skipping null items. Each item's picture path and its recommending
	 * user's avatar path are passed through getFullPath.
	 */
	private void doCompat(Data data) {
		if (data.stores != null) {
			for (PoiItem item : data.stores) {
			    if(item!=null){
				item.pic_url = getFullPath(item.pic_url);
				if (item.rec_user != null) {
					item.rec_user.avatar_pic = getFullPath(item.rec_user.avatar_pic);
				}
			    }
			}
		}
	}
	
	/**
	 * A fresh load restarts at offset 0 with page size 15. A load-more keeps the offset left by
	 * the last reply.
	 */
	public void loadData(boolean isLoadMore){
	    if(!isLoadMore){
	        pn = 0;
	        rn = 15;
	    }
	    requestData();
	}
}
