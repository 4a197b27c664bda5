/*
 * Turns a JSON object of scene activity into a tree of serializable objects: a type string, event
 * items with their status entries, live remarks with user and event details, live pictures with a
 * token time, and ticket, hotel and route offers. Each nested class has a static loader that
 * returns null for a null JSON object and otherwise reads keys with the org.json opt methods, so
 * missing keys become empty strings, zero or NaN instead of throwing. loadSceneEvent calls those
 * loaders top-down, and the has* checks and removeEvent then work on the loaded fields.
 */
package com.baidu.travel.model;

import android.text.TextUtils;

import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneEventModel implements Serializable{
	public String type;
	public ArrayList<SceneEventItem> mEventList;
	public SceneLive mLive;
	public ScenePictures mPictures;
	public SceneOrderInfo mOrders;
	
	/**
	 * Returns null only for a null argument; any other object yields a model even if every key is
	 * absent, with missing sections left as null fields.
	 */
	public static SceneEventModel loadSceneEvent(JSONObject jsonObj){
		SceneEventModel eventModel = null;
		
		if (jsonObj == null) {
			return null;
		}
		
		eventModel = new SceneEventModel();
		eventModel.type = jsonObj.optString("type");
		//event item list
		JSONArray eventArray = jsonObj.optJSONArray("list");
		// mEventList stays null when "list" is missing or empty. Entries that are not JSON objects
		// make optJSONObject return null, the item loader returns null and they are skipped, so
		// the list can also end up non-null but empty.
		if(eventArray!=null && eventArray.length() > 0){
			eventModel.mEventList = new ArrayList<SceneEventItem>();
			SceneEventItem eventItem = null;
			int len = eventArray.length();
			for(int i = 0; i < len; i++){
				eventItem = SceneEventItem.loadSceneEventItem(eventArray.optJSONObject(i));
				if(eventItem!=null){
					eventModel.mEventList.add(eventItem);
				}
			}
		}
		
		//live remarks
		JSONObject tmpObj = jsonObj.optJSONObject("live");
		// optJSONObject gives null for a missing or non-object "live" value, and the loader turns
		// that into a null mLive; the same holds for the pictures and special_price sections
		// below.
		eventModel.mLive = SceneLive.loadSceneLiveItem(tmpObj);
		
		//live pictures
		tmpObj = jsonObj.optJSONObject("pictures");
		eventModel.mPictures = ScenePictures.loadScenePictures(tmpObj);
		
		//special price
		tmpObj = jsonObj.optJSONObject("special_price");
		eventModel.mOrders = SceneOrderInfo.loadSceneOrders(tmpObj);
		
		return eventModel;
	}
	
	/**
	 * True only when the pictures section parsed and kept at least one picture object.
	 */
	public boolean hasLivePictures(){
		return ( mPictures!=null && mPictures.mPicturesList!=null && mPictures.mPicturesList.size()>0 );
	}
	
	public boolean hasLiveEvents(){
		// Only the first event is checked: if its name is empty (optString yields "" for a missing
		// "ename"), this returns false even when later events have names.
		return ( mEventList!=null && mEventList.size()>0 && (!TextUtils.isEmpty(mEventList.get(0).event_name)) );
	}
	public boolean hasLiveRemarks(){
		return ( mLive!=null && mLive.mLiveList!=null && mLive.mLiveList.size()>0 );
	}
	
	public boolean hasOrders(){
		// True when any of the three offer lists exists. The loader creates a list only for a
		// non-empty array, but that list can still be empty if no element was a JSON object, so
		// true does not promise a non-empty list.
		return mOrders!=null && (mOrders.hotel!=null || mOrders.path!=null || mOrders.ticket!=null);
	}
	public boolean hasPath(){
		return mOrders!=null && mOrders.path!=null;
	}
	
	/**
	 * Reads token_time from the pictures section, so the result is 0 both when the section is
	 * absent and when the key is missing.
	 */
	public long getLastUpdateEventTime() {
		return mPictures!=null ? mPictures.tokenTime :0;
	}
	
	/**
	 * Removes only the first item whose event_id matches, so duplicate ids stay in the list. The
	 * match is taken out after the loop because removing inside the for-each would throw
	 * ConcurrentModificationException. Returns false for a null list or no match.
	 */
	public boolean removeEvent(String event_id) {
		if (mEventList != null) {
			SceneEventItem removeObj = null;
			for (SceneEventItem item : mEventList) {
				// SafeUtils.safeEquals compares the ids, so the comparison itself does not call
				// equals on a null item id.
				if (SafeUtils.safeEquals(item.event_id, event_id)) {
					removeObj = item;
					break;
				}
			}
			if (removeObj != null) {
				mEventList.remove(removeObj);
				return true;
			}
		}
		
		return false;
	}
	
	public static class EventItemStatus implements Serializable {
		private static final long serialVersionUID = -5196977800557715190L;
		public String id;
		public String name;
		
		/**
		 * Reads only "id" and "name"; both become "" when absent.
		 */
		public static EventItemStatus loadEventItemStatus(JSONObject jsonObj){
			EventItemStatus itemStatus = null;
			
			if (jsonObj == null) {
				return null;
			}
			
			itemStatus = new EventItemStatus();
			itemStatus.id = jsonObj.optString("id");
			itemStatus.name = jsonObj.optString("name");
			
			return itemStatus;
		}
	}
	
	public static class EventResult implements Serializable{
		private static final long serialVersionUID = -8262017378245941034L;
		public String event_id;
		public String ename;
		public String status;
		
		/**
		 * event_id, ename and status are kept as strings; a numeric status in the JSON comes back
		 * as its text form.
		 */
		public static EventResult loadEvent(JSONObject jsonObj){
			EventResult event = null;
			
			if (jsonObj == null) {
				return null;
			}
			
			event = new EventResult();
			event.event_id = jsonObj.optString("event_id");
			event.ename = jsonObj.optString("ename");
			event.status = jsonObj.optString("status");
			
			return event;
		}
	}
	
	public static class HotelOrderInfo implements Serializable {
		private static final long serialVersionUID = 5482261213388095156L;
		public String xid;
		public String name;
		public String desc;
		public String lower_price;
		public String price;
		public String pic_url;
		
		/**
		 * Every field is read as a string, so prices such as lower_price stay text and are not
		 * parsed here.
		 */
		public static HotelOrderInfo loadHotelOrder(JSONObject jsonObj){
			HotelOrderInfo hotelOrder = null;
			
			if (jsonObj == null) {
				return null;
			}
			
			hotelOrder = new HotelOrderInfo();
			hotelOrder.xid = jsonObj.optString("xid");
			hotelOrder.name = jsonObj.optString("name");
			hotelOrder.desc = jsonObj.optString("desc");
			hotelOrder.lower_price = jsonObj.optString("lower_price");
			hotelOrder.price = jsonObj.optString("price");
			hotelOrder.pic_url = jsonObj.optString("pic_url");
			
			return hotelOrder;
		}
	}
	
	public static class RotuesOrderInfo implements Serializable{

		private static final long serialVersionUID = -2533692164903399254L;
		public String title;
		public String url;
		public long traffic_dist;
		public String average_price;
		public String orign_price;
		public String pic_url;	

		public static RotuesOrderInfo loadRotuesOrder(JSONObject jsonObj){
			RotuesOrderInfo rotuesOrder = null;
			
			if (jsonObj == null) {
				return null;
			}
			
			rotuesOrder = new RotuesOrderInfo();
			rotuesOrder.title = jsonObj.optString("title");
			rotuesOrder.url = jsonObj.optString("url");
			// optLong coerces a numeric string to a long and gives 0 when the key is missing or
			// not numeric.
			rotuesOrder.traffic_dist = jsonObj.optLong("traffic_dist");
			rotuesOrder.average_price = jsonObj.optString("average_price");
			rotuesOrder.orign_price = jsonObj.optString("orign_price");
			rotuesOrder.pic_url = jsonObj.optString("pic_url");
			
			return rotuesOrder;
		}
	}
	
	public static class SceneEventItem implements Serializable {
		private static final long serialVersionUID = -554160912566351999L;
		public String event_id;
		public String event_name;
		public String sid;
		public String sname;
		public ArrayList<EventItemStatus> mStatusList;

		/**
		 * Used by loadSceneEvent for each element of the top-level "list" array.
		 */
		public static SceneEventItem loadSceneEventItem(JSONObject jsonObj) {
			SceneEventItem sceneEvent = null;

			if (jsonObj == null) {
				return null;
			}

			sceneEvent = new SceneEventItem();
			sceneEvent.event_id = jsonObj.optString("event_id");
			sceneEvent.sid = jsonObj.optString("sid");
			sceneEvent.sname = jsonObj.optString("sname");
			// The name comes from the "ename" key, not "event_name"; hasLiveEvents depends on this
			// field.
			sceneEvent.event_name = jsonObj.optString("ename");
			JSONArray itemArray = jsonObj.optJSONArray("status");
			// mStatusList follows the same rule as the event list: null for a missing or empty
			// "status" array, and entries that are not objects are dropped.
			if (itemArray != null && itemArray.length() > 0) {
				sceneEvent.mStatusList = new ArrayList<EventItemStatus>();
				EventItemStatus itemStatus = null;
				int len = itemArray.length();
				for (int i = 0; i < len; i++) {
					itemStatus = EventItemStatus.loadEventItemStatus(itemArray
							.optJSONObject(i));
					if (itemStatus != null) {
						sceneEvent.mStatusList.add(itemStatus);
					}
				}
			}

			return sceneEvent;
		}
	}
	
	public static class SceneLive implements Serializable{
		private static final long serialVersionUID = -3237817772769664655L;
		public int number;
		public ArrayList<SceneLiveItem> mLiveList;
		
		public static SceneLive loadSceneLiveItem(JSONObject jsonObj){
			SceneLive sceneLive = null;
			
			if (jsonObj == null) {
				return null;
			}
			
			sceneLive = new SceneLive();
			// number is read separately from "list" and is never checked against the number of
			// items actually parsed.
			sceneLive.number = jsonObj.optInt("number");
			JSONArray itemArray = jsonObj.optJSONArray("list");
			if(itemArray!=null && itemArray.length() > 0){
				sceneLive.mLiveList = new ArrayList<SceneLiveItem>();
				SceneLiveItem liveItem = null;
				int len = itemArray.length();
				// Items are added in array order, so mLiveList keeps the order the JSON gives.
				for(int i = 0; i < len; i++){
					liveItem = SceneLiveItem.loadSceneLiveItem(itemArray.optJSONObject(i));
					if(liveItem!=null){
						sceneLive.mLiveList.add(liveItem);
					}
				}
			}
			
			return sceneLive;
		}
	}
	
	public static class SceneLiveItem implements Serializable {
		private static final long serialVersionUID = -4343468370860979337L;
		public UserInfo user;
		public String remark_id;
		public EventResult event;
		public String sid;
		public String sname;
		public double score;
		public String content;
		public long create_time;
		public long update_time;
		public int type;

		public static SceneLiveItem loadSceneLiveItem(JSONObject jsonObj) {
			SceneLiveItem sceneLiveItem = null;

			if (jsonObj == null) {
				return null;
			}

			sceneLiveItem = new SceneLiveItem();
			// user and event are nested objects; each is null when its key is missing or not an
			// object.
			sceneLiveItem.user = UserInfo.loadUserInfo(jsonObj.optJSONObject("user"));
			sceneLiveItem.remark_id = jsonObj.optString("remark_id");
			sceneLiveItem.event = EventResult.loadEvent(jsonObj.optJSONObject("event"));
			sceneLiveItem.sid = jsonObj.optString("sid");
			sceneLiveItem.sname = jsonObj.optString("sname");
			// optDouble yields NaN, not 0, when "score" is missing or not numeric, so callers
			// comparing or formatting the score must handle NaN.
			sceneLiveItem.score = jsonObj.optDouble("score");
			sceneLiveItem.content = jsonObj.optString("content");
			// Both timestamps default to 0 when missing; they are stored exactly as received, with
			// no unit conversion.
			sceneLiveItem.create_time = jsonObj.optLong("create_time");
			sceneLiveItem.update_time = jsonObj.optLong("update_time");
			sceneLiveItem.type = jsonObj.optInt("type");

			return sceneLiveItem;
		}
	}
	
	public static class SceneLivePicture implements Serializable {
		private static final long serialVersionUID = -8124253796650329795L;
		public int type;
		public String id;
		public String pic_url;

		public static SceneLivePicture loadScenePictureItem(JSONObject jsonObj) {
			SceneLivePicture picture = null;

			if (jsonObj == null) {
				return null;
			}

			picture = new SceneLivePicture();
			picture.type = jsonObj.optInt("type");
			picture.id = jsonObj.optString("id");
			picture.pic_url = jsonObj.optString("pic_url");

			return picture;
		}
	}
	
	/**
	 * special price , orders
	 *
	 */
	public static class SceneOrderInfo implements Serializable {
		private static final long serialVersionUID = -7308774889019940341L;
		public ArrayList<TicketOrderInfo> ticket;
		public ArrayList<HotelOrderInfo> hotel;
		public ArrayList<RotuesOrderInfo> path;
		
		/**
		 * The "ticket", "hotel" and "path" arrays are handled the same way: a list is created only
		 * for a non-empty array, and each element is checked for being a JSON object before its
		 * loader runs.
		 */
		public static SceneOrderInfo loadSceneOrders(JSONObject jsonObj){
			SceneOrderInfo sceneOrder = null;
			
			if (jsonObj == null) {
				return null;
			}
			
			sceneOrder = new SceneOrderInfo();
			// For example, "ticket" holding one object and one number gives a one-item ticket
			// list, since optJSONObject returns null for the number and it is skipped.
			JSONArray jsonArray = jsonObj.optJSONArray("ticket");
			if(jsonArray!=null && jsonArray.length() > 0){
				sceneOrder.ticket = new ArrayList<TicketOrderInfo>();
				TicketOrderInfo ticketinfo = null;
				int len = jsonArray.length();
				for(int i = 0; i < len; i++){
					JSONObject tmpObj = jsonArray.optJSONObject(i);
					if (tmpObj != null) {
						ticketinfo = TicketOrderInfo.loadTicketOrder(tmpObj);
						if(ticketinfo!=null){
							sceneOrder.ticket.add(ticketinfo);
						}
					}
				}
			}
			

			jsonArray = jsonObj.optJSONArray("hotel");
			if(jsonArray!=null && jsonArray.length() > 0){
				sceneOrder.hotel = new ArrayList<HotelOrderInfo>();
				HotelOrderInfo hotelinfo = null;
				int len = jsonArray.length();
				for(int i = 0; i < len; i++){
					JSONObject tmpObj = jsonArray.optJSONObject(i);
					if (tmpObj != null) {
						hotelinfo = HotelOrderInfo.loadHotelOrder(tmpObj);
						if(hotelinfo!=null){
							sceneOrder.hotel.add(hotelinfo);
						}
					}
				}
			}
			
			
			jsonArray = jsonObj.optJSONArray("path");
			if(jsonArray!=null && jsonArray.length() > 0){
				sceneOrder.path = new ArrayList<RotuesOrderInfo>();
				RotuesOrderInfo rotuesinfo = null;
				int len = jsonArray.length();
				for(int i = 0; i < len; i++){
					JSONObject tmpObj = jsonArray.optJSONObject(i);
					if (tmpObj != null) {
						rotuesinfo = RotuesOrderInfo.loadRotuesOrder(tmpObj);
						if(rotuesinfo!=null){
							sceneOrder.path.add(rotuesinfo);
						}
					}
				}
			}
			
			return sceneOrder;
		}
	}
	
	public static class ScenePictures implements Serializable{
		private static final long serialVersionUID = -862501681077499428L;
		public int number;
		public long tokenTime;
		
		public ArrayList<SceneLivePicture> mPicturesList;
		
		/**
		 * Gives the picture list and the token_time that getLastUpdateEventTime returns.
		 */
		public static ScenePictures loadScenePictures(JSONObject jsonObj){
			ScenePictures scenePictures = null;
			
			if (jsonObj == null) {
				return null;
			}
			
			scenePictures = new ScenePictures();
			scenePictures.number = jsonObj.optInt("number");
			// Stored as a raw long with default 0; no unit conversion is done.
			scenePictures.tokenTime = jsonObj.optLong("token_time");
			JSONArray picturesArray = jsonObj.optJSONArray("list");
			if(picturesArray!=null && picturesArray.length() > 0){
				scenePictures.mPicturesList = new ArrayList<SceneLivePicture>();
				SceneLivePicture pictureItem = null;
				int len = picturesArray.length();
				for(int i = 0; i < len; i++){
					JSONObject tmpObj = picturesArray.optJSONObject(i);
					if (tmpObj != null) {
						pictureItem = SceneLivePicture.loadScenePictureItem(tmpObj);
						if(pictureItem!=null){
							scenePictures.mPicturesList.add(pictureItem);
						}
					}
				}
			}
			
			return scenePictures;
		}
	}
	
	public static class TicketOrderInfo implements Serializable {
		private static final long serialVersionUID = -3267501830439539606L;
		public String xid;
		public String name;
		public String desc;
		public String lower_price;
		public String price;
		public String pic_url;

		public static TicketOrderInfo loadTicketOrder(JSONObject jsonObj) {
			TicketOrderInfo ticketOrder = null;

			if (jsonObj == null) {
				return null;
			}

			ticketOrder = new TicketOrderInfo();
			ticketOrder.xid = jsonObj.optString("xid");
			ticketOrder.name = jsonObj.optString("name");
			ticketOrder.desc = jsonObj.optString("desc");
			ticketOrder.lower_price = jsonObj.optString("lower_price");
			ticketOrder.price = jsonObj.optString("price");
			ticketOrder.pic_url = jsonObj.optString("pic_url");

			return ticketOrder;
		}
	}
	
	public static class UserInfo implements Serializable{
		private static final long serialVersionUID = 1940880088902042819L;
		public String uid;
		public String nickname;
		public String avatar_pic;
		
		
		public static UserInfo loadUserInfo(JSONObject jsonObj){
			UserInfo userInfo = null;
			
			if (jsonObj == null) {
				return null;
			}
			
			userInfo = new UserInfo();
			userInfo.uid = jsonObj.optString("uid");
			userInfo.nickname = jsonObj.optString("nickname");
			userInfo.avatar_pic = jsonObj.optString("avatar_pic");
			
			return userInfo;
		}
	}
	
}
