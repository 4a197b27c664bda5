/*
 * Tracks the user's page path in one static buffer and posts it with page-view and click
 * statistics. Callers push page keys with append as pages open and remove them with popOut as they
 * close, so the buffer reads like "search_sceneDetail_noteDetail". The statistics methods send at
 * most the last five segments of that path through StatisticsData. They post nothing while the
 * buffer is empty, except the statisticsUv overload that takes the path value directly.
 */
package com.baidu.travel.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.data.StatisticsData;
import com.baidu.travel.model.StatisticExtModel;

public class StatisticsPathUtil {
	public static final String SEARCH = "search";
	public static final String SCENE_DETAIL = "sceneDetail";
	public static final String NOTE_DETAIL = "noteDetail";
	public static final String SCENE_LIST_CLICK = "sceneListClick";
	public static final String MY_NEARBY = "myNearby";
	public static final String SCENE_AREA_DETAIL = "sceneAreaDetail";
	public static final String TICKET_ORDER = "ticketOrder";
	public static final String SCENE_DETAIL_WITH_TICKET = "sceneDetailWithTicket";
	public static final String LOCAL_TICKET_LIST = "localTicketList";
	public static final String ALL_SCENE_TICKET = "allSceneTicket";
	public static final String ORDER_LIST = "orderList";
	public static final String PHOTO_PREVIEW = "photoPreview";
	public static final String BOOKING_INFO = "bookingInfo";
	public static final String PROFILE_INFO = "profileInfo";
	public static final String PLAN_DETAIL = "planDetail";
	public static final String ARRIVAL_AND_LEAVE_AIR_TICKET = "arrivalAndLeaveAirTicket";
	public static final String ARRIVAL_AND_LEAVE_INTERNATIONAL_AIR_TICKET = "arrivalAndLeaveInternationalAirTicket";
	public static final String ARRIVAL_AND_LEAVE_TRAIN_TICKET = "arrivalAndLeaveTrainTicket";
	public static final String SHORT_TRAVEL = "shortTravel";
	public static final String LONG_TRAVEL = "longTravel";
	public static final String AROUND_TRAVEL = "aroundTravel";
	public static final String ALL_HOTEL_LIST = "allHotelList";
	public static final String HOTEL_ORDER = "hotelOrder";
	public static final String HOTEL_RECOMMEND = "hotelRecommend";
	public static final String HOTEL_DETAIL = "hotelDetail";
	public static final String LINE_ORDER = "lineOrder";
	public static final String PLANE_ORDER = "planeOrder";
	
	public static final String FOREIGN_HOTEL_DETAIL = "foreignHotelDetail";
	public static final String ACCOMMODATION_STRATEGY = "accommodationStrategy";
	public static final String ALBUM_DETAIL = "albumDetail";
	public static final String HOTEL_MAP = "map";
	
	/**
	 * getPostStrFromBuffer also splits on a literal "_", so a key that contains one is counted as
	 * several segments.
	 */
	public static final String SEP = "_";
	/**
	 * Shared by all callers for the life of the process; each method reads or edits it directly.
	 */
	private static StringBuffer mBuffer = new StringBuffer();

	/**
	 * Null or empty keys are ignored, and the separator goes only between keys, never before the
	 * first one.
	 */
	public static void append(String key) {
		if (!TextUtils.isEmpty(key)) {
			if (mBuffer.length() == 0) {
				mBuffer.append(key);
			} else {
				mBuffer.append(SEP).append(key);
			}
		}
	}

	/**
	 * Removes the last occurrence of key and everything after it, then the separator before it.
	 * For "search_sceneDetail_noteDetail" and key "sceneDetail", the cut at index 7 leaves
	 * "search_", and dropping the last character gives "search". Nothing changes if the key is
	 * absent.
	 */
	public static void popOut(String key) {
		if (!TextUtils.isEmpty(key)) {
			if (mBuffer.length() > 0) {
				int index = mBuffer.lastIndexOf(key);
				if (index >= 0) {
					mBuffer.delete(index, mBuffer.length());
					if (mBuffer.length() > 0) {
						mBuffer.delete(mBuffer.length() - 1, mBuffer.length());
					}
				}
			}
		}
	}

	/**
	 * Keeps only the last five segments: for "a_b_c_d_e_f" the loop starts at index 1 and returns
	 * "b_c_d_e_f".
	 */
	private static String getPostStrFromBuffer() {
		String[] pages = mBuffer.toString().split("_");
		StringBuffer sb = new StringBuffer();
		if (pages != null) {
			for (int i = (pages.length > 5) ? (pages.length - 5) : 0; i < pages.length; i++) {
				sb.append(pages[i]);
				if (i != pages.length - 1) {
					sb.append(SEP);
				}
			}
		}
		return sb.toString();
	}

	public static void statisticsUv(Context context, String url) {
		if (mBuffer.length() > 0) {
			StatisticsData data = new StatisticsData(context, getPostStrFromBuffer());
			data.setUrl(url);
			data.postRequest();
		}
	}
	
	/**
	 * Posts the given upi as the path, whatever the buffer holds.
	 */
	public static void statisticsUv(Context context, String upi, String url) {
		StatisticsData data = new StatisticsData(context, upi);
		data.setUrl(url);
		data.postRequest();
	}

	public static void statisticsClick(Context context, String action, String actionExtra, String clickType) {
		if (mBuffer.length() > 0) {
			String startPath = getPostStrFromBuffer();
			StatisticsData data = new StatisticsData(context, startPath);
			if (actionExtra != null) {
				data.setUrl(actionExtra);
			} else {
				// Without an actionExtra, the url is the current page, which is the segment after
				// the last separator: "search_sceneDetail" gives "sceneDetail". With a single key
				// there is no separator, so index is -1 and the trimmed path is used instead.
				int index = mBuffer.lastIndexOf(SEP);
				if ((index > 0) && (index + 1 < mBuffer.length())) {
					data.setUrl(mBuffer.substring(index + 1));
				} else {
					data.setUrl(startPath);
				}
			}
			data.setAction(action);
			StatisticExtModel ext = new StatisticExtModel();
			ext.click_type = clickType;
			data.setExt(ext);
			data.postRequest();
		}
	}
	
	/**
	 * Same as the four-argument overload, except that click_type is left unset on the ext model.
	 */
	public static void statisticsClick(Context context, String action, String actionExtra) {
		if (mBuffer.length() > 0) {
			String startPath = getPostStrFromBuffer();
			StatisticsData data = new StatisticsData(context, startPath);
			if (actionExtra != null) {
				data.setUrl(actionExtra);
			} else {
				int index = mBuffer.lastIndexOf(SEP);
				if ((index > 0) && (index + 1 < mBuffer.length())) {
					data.setUrl(mBuffer.substring(index + 1));
				} else {
					data.setUrl(startPath);
				}
			}
			data.setAction(action);
			StatisticExtModel ext = new StatisticExtModel();
			data.setExt(ext);
			data.postRequest();
		}
	}
}
