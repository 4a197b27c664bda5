/*
 * Turns one search-screen mode (mType) and an optional scene id (mSid) into everything a search
 * page needs: the suggestion request, the stored search history, the hint and empty texts,
 * statistics events, and what happens when a suggestion is picked. Each public method switches on
 * mType. For history, the mode becomes a numeric category, and for scoped modes mSid, passed to
 * SearchHistoryHelper; the read, clear and save methods use the same category for each mode.
 * directToPage is the usual entry after a pick: it saves the item on a background thread, then
 * opens a detail page, returns the item as an activity result, or shows a toast. Destination mode
 * keeps two history categories (5 and 6), which are merged when read and cleared together.
 */
package com.baidu.travel.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.PoiSugRequestData;
import com.baidu.travel.data.SearchRequestData;
import com.baidu.travel.db.SearchHistoryHelper;
import com.baidu.travel.model.CategoryPoiSug.CategoryItem;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.model.SearchHistoryItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.AllSpecialTicketActivity;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHelper {
	public static final String KEY_TYPE = "type";
	public static final String KEY_CHINA = "key_china";
	/**
	 * Values stored in mType. The switches below handle different subsets of them, so a value with
	 * no case simply gets the default behaviour of each method.
	 */
	public static final int SEARCH_TYPE_ALL = 0;
	public static final int SEARCH_TYPE_DESTINATION = 1;
	public static final int SEARCH_TYPE_LOCAL = 2;
	public static final int SEARCH_TYPE_REMARK_PLACE_RECOMMEND = 3;
	public static final int SEARCH_TYPE_REMARK_PLACE_CITY = 4;
	public static final int SEARCH_TYPE_FOOT_PRINT_CHINA = 5;
	public static final int SEARCH_TYPE_FOOT_PRINT_OUT = 6;
	public static final int SEARCH_TYPE_HABITUAL_RESIDENCE = 7;
	public static final int SEARCH_TYPE_TIKET = 8;
	public static final int SEARCH_TYPE_BOOK_CITY_AIR = 9;
	public static final int SEARCH_TYPE_BOOK_CITY_TRAIN = 10;
	public static final int SEARCH_TYPE_HOTEL = 11;
	public static final int SEARCH_TYPE_PLAN_DESTINATION = 12;
	public static final int SEARCH_TYPE_CATE = 13;

	/**
	 * Plan-editing modes use a separate range. They get a sid-scoped request and make
	 * isPlanAddPoiSearch true, but no history method and no directToPage branch handles them.
	 */
	public static final int SEARCH_TYPE_PLAN_EDIT_POI_SCENE = 511;
	public static final int SEARCH_TYPE_PLAN_EDIT_POI_HOTEL = 512;
	public static final int SEARCH_TYPE_PLAN_EDIT_POI_CATE = 513;

	public static final int SEARCH_RANGE_ALL = 0;
	public static final int SEARCH_RANGE_CHINA = 1;
	public static final int SEARCH_RANGE_OUT = 2;

	/**
	 * Fixed at construction. The no-argument constructor leaves it at 0, which is SEARCH_TYPE_ALL,
	 * with mSid empty.
	 */
	private int mType;
	/**
	 * Forwarded only by the sid-scoped modes: LOCAL, HOTEL, CATE, REMARK_PLACE_CITY, TIKET and the
	 * plan-edit modes for requests, and the first five of those for history.
	 */
	private String mSid = "";

	public SearchHelper() {

	}

	public SearchHelper(int type, String sid) {
		mType = type;
		mSid = sid;
	}

	/**
	 * Every handled mode builds the same PoiSugRequestData with mType; the cases differ only in
	 * whether mSid is attached. The book-city modes (9, 10) and any value with no case return
	 * null, so callers must check for null.
	 */
	public SearchRequestData getSearchRequestData() {
		PoiSugRequestData requestData = null;
		switch (mType) {
		case SEARCH_TYPE_ALL:
			requestData = new PoiSugRequestData(BaiduTravelApp.getContext(),
			        mType);
			break;
		case SEARCH_TYPE_DESTINATION:
			requestData = new PoiSugRequestData(BaiduTravelApp.getContext(),
			        mType);
			break;
		case SEARCH_TYPE_LOCAL:
		case SEARCH_TYPE_HOTEL:
		case SEARCH_TYPE_CATE:
			requestData = new PoiSugRequestData(BaiduTravelApp.getContext(),
			        mType);
			requestData.setSid(mSid);
			break;
		case SEARCH_TYPE_REMARK_PLACE_RECOMMEND:
			requestData = new PoiSugRequestData(BaiduTravelApp.getContext(),
			        mType);
			break;
		case SEARCH_TYPE_REMARK_PLACE_CITY:
			requestData = new PoiSugRequestData(BaiduTravelApp.getContext(),
			        mType);
			requestData.setSid(mSid);
			break;
		case SEARCH_TYPE_FOOT_PRINT_CHINA:
		case SEARCH_TYPE_FOOT_PRINT_OUT:
		case SEARCH_TYPE_HABITUAL_RESIDENCE:
		case SEARCH_TYPE_PLAN_DESTINATION:
			requestData = new PoiSugRequestData(BaiduTravelApp.getContext(),
			        mType);
			break;

		case SEARCH_TYPE_TIKET:
		case SEARCH_TYPE_PLAN_EDIT_POI_SCENE:
		case SEARCH_TYPE_PLAN_EDIT_POI_HOTEL:
		case SEARCH_TYPE_PLAN_EDIT_POI_CATE:
			requestData = new PoiSugRequestData(BaiduTravelApp.getContext(),
			        mType);
			requestData.setSid(mSid);
			break;
		}
		return requestData;
	}

	/**
	 * Returns null for modes without a history case, such as the book-city and plan-edit modes. A
	 * new SearchHistoryHelper is created on each call.
	 */
	public List<SearchHistoryItem> getSearchHistory() {
		List<SearchHistoryItem> list = null;
		SearchHistoryHelper helper = new SearchHistoryHelper(
		        BaiduTravelApp.getContext());

		List<SearchHistoryItem> localList;
		switch (mType) {
		case SEARCH_TYPE_ALL:
			list = helper.queryHistoryByType(4);
			break;
		case SEARCH_TYPE_LOCAL:
			list = helper.queryHistory(2, mSid);
			break;
		case SEARCH_TYPE_REMARK_PLACE_RECOMMEND:
			list = helper.queryHistoryByType(7);
			break;
		case SEARCH_TYPE_REMARK_PLACE_CITY:
			list = helper.queryHistory(8, mSid);
			break;
		case SEARCH_TYPE_FOOT_PRINT_CHINA:
			list = helper.queryHistoryByType(9);
			break;
		case SEARCH_TYPE_FOOT_PRINT_OUT:
			list = helper.queryHistoryByType(10);
			break;
		case SEARCH_TYPE_HABITUAL_RESIDENCE:
			list = helper.queryHistoryByType(12);
			break;
		case SEARCH_TYPE_TIKET:
			list = helper.queryHistory(11, mSid);
			break;
		case SEARCH_TYPE_HOTEL:
			list = helper.queryHistory(3, mSid);
			break;
		case SEARCH_TYPE_CATE:
			list = helper.queryHistory(14, mSid);
			break;
		case SEARCH_TYPE_DESTINATION:
			// Category 6 is written when a destination search used the typed query text, and
			// category 5 when it did not (see insertHistoryDB). combineDestinationHistory removes
			// entries from localList while merging.
			localList = helper.queryHistoryByType(6);
			list = combineDestinationHistory(
			        helper.queryHistoryByType(5), localList);
			break;
		case SEARCH_TYPE_PLAN_DESTINATION:
			list = helper.queryHistoryByType(13);
			break;
		default:
			break;
		}

		return list;
	}

	// 最多显示4条非关联搜索历史记录。
	private static final int MAX_SHOW_UNCORRELATION_HISTORY = 4;
	/**
	 * Cap on how many category-6 entries are appended, counted after matched entries have been
	 * removed from that list.
	 */
	private static final int MAX_SHOW_CORRELATION_HISTORY = 6;

	/**
	 * 合并关联搜索记录和非关联搜索记录。
	 */
	private List<SearchHistoryItem> combineDestinationHistory(
	        List<SearchHistoryItem> destinHistory,
	        List<SearchHistoryItem> localHistory) {
		// Builds the shown list as follows. First come the entries among the first four of
		// destinHistory whose name also appears in localHistory, then the rest of those four, then
		// up to six remaining localHistory entries. Example: destin [A,B,C,D,E] with local
		// [C,X,A]. A and C match and are removed from local, giving [A,C,B,D,X]. E is dropped by
		// the cap. At most 10 entries result.
		List<SearchHistoryItem> result = new ArrayList<SearchHistoryItem>();

		if (destinHistory != null) {
			int showUncorrelationSize = destinHistory.size();
			if (showUncorrelationSize > MAX_SHOW_UNCORRELATION_HISTORY) {
				showUncorrelationSize = MAX_SHOW_UNCORRELATION_HISTORY;
			}

			// 显示的非关联结果也得每条依次与关联结果比对，如果存在相同，则从非关联结果显示列表中去除。
			List<SearchHistoryItem> tempUncorrelation = new ArrayList<SearchHistoryItem>();
			// This is a separate copy because matched items are removed from it while the loop
			// still reads destinHistory by index; removing from a subList view would change the
			// list being read.
			tempUncorrelation.addAll(destinHistory.subList(0,
			        showUncorrelationSize));

			for (int i = 0; i < showUncorrelationSize; i++) {
				SearchHistoryItem uncorrelationHistory = destinHistory.get(i);
				// A match is also taken out of localHistory inside the check, so the same name is
				// not shown a second time from the local part.
				if (checkDestinationSearchShow(uncorrelationHistory, localHistory)) {
					tempUncorrelation.remove(uncorrelationHistory);
					result.add(uncorrelationHistory);
				}
			}

			// 填充非关联结果剩余的。
			result.addAll(tempUncorrelation);
		}

		if (localHistory != null) {
			int size = localHistory.size();
			if (size > MAX_SHOW_CORRELATION_HISTORY) {
				size = MAX_SHOW_CORRELATION_HISTORY;
			}
			// At this point localHistory has already lost one entry for every match found above,
			// so the cap counts only what is left.
			result.addAll(localHistory.subList(0, size));
		}

		return result;
	}

	/**
	 * 如果搜索结果存在, 则将关联搜索结果中的搜索记录删除
	 */
	private boolean checkDestinationSearchShow(SearchHistoryItem item,
	        List<SearchHistoryItem> localHistory) {
		// Returns false without touching the list when the item is null, its name is empty
		// according to SafeUtils, or there is nothing to compare against.
		if (item == null || SafeUtils.safeStringEmpty(item.name)
		        || localHistory == null || localHistory.size() <= 0) {
			return false;
		}

		// Only the first local entry with an equal name is removed. The caller's list is changed
		// in place, which is the side effect that combineDestinationHistory depends on.
		int index = -1;
		for (int j = 0; j < localHistory.size(); j++) {
			SearchHistoryItem localItem = localHistory.get(j);
			if (item.name.equals(localItem.name)) {
				index = j;
				break;
			}
		}

		if (index != -1) {
			localHistory.remove(index);
			return true;
		}

		return false;
	}

	/**
	 * Uses the same category numbers and sid scoping as getSearchHistory, so a clear removes
	 * exactly what that mode shows. Modes with no case clear nothing.
	 */
	public void clearSearchHistory() {
		SearchHistoryHelper helper = new SearchHistoryHelper(
		        BaiduTravelApp.getContext());

		switch (mType) {
		case SEARCH_TYPE_ALL:
			helper.deleteHistoryByType(4);
			break;
		case SEARCH_TYPE_LOCAL:
			helper.deleteHistory(2, mSid);
			break;
		case SEARCH_TYPE_REMARK_PLACE_RECOMMEND:
			helper.deleteHistoryByType(7);
			break;
		case SEARCH_TYPE_REMARK_PLACE_CITY:
			helper.deleteHistory(8, mSid);
			break;
		case SEARCH_TYPE_FOOT_PRINT_CHINA:
			helper.deleteHistoryByType(9);
			break;
		case SEARCH_TYPE_FOOT_PRINT_OUT:
			helper.deleteHistoryByType(10);
			break;
		case SEARCH_TYPE_HABITUAL_RESIDENCE:
			helper.deleteHistoryByType(12);
			break;
		case SEARCH_TYPE_TIKET:
			helper.deleteHistory(11, mSid);
			break;
		case SEARCH_TYPE_HOTEL:
			helper.deleteHistory(3, mSid);
			break;
		case SEARCH_TYPE_CATE:
			helper.deleteHistory(14, mSid);
			break;
		case SEARCH_TYPE_DESTINATION:
			/* 同时清除关联搜索记录和非关联搜索记录的缓存 */
			helper.deleteHistoryByType(6);
			helper.deleteHistoryByType(5);
			break;
		case SEARCH_TYPE_PLAN_DESTINATION:
			helper.deleteHistoryByType(13);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs synchronously on the calling thread; directToPage reaches it through insertToHistoryDB
	 * so that it runs on a worker thread. A null data does nothing.
	 */
	public void insertHistoryDB(PoiSugItem data, boolean isUsedQueryText) {
		if (data != null) {
			SearchHistoryHelper helper = new SearchHistoryHelper(
			        BaiduTravelApp.getContext());

			SearchHistoryItem item = new SearchHistoryItem();
			item.name = data.sname;
			item.parent_sid = data.parent_sid;
			item.scene_layer = data.scene_layer;
			try {
				// A type of 1 stores the sid as the id, and any other type stores the puid. If the
				// conversion throws NumberFormatException, the item is still saved below, with id
				// and type left as SearchHistoryItem initialised them.
				item.type = Integer.valueOf(data.type);
				if (item.type == 1) {
					item.id = data.sid;
				} else {
					item.id = data.puid;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Unscoped modes save under an empty sid and scoped modes save under mSid, which
			// matches the queries in getSearchHistory, so a saved item shows up again in the same
			// mode.
			switch (mType) {
			case SEARCH_TYPE_ALL:
				helper.saveHistory(4, "", item);
				break;
			case SEARCH_TYPE_LOCAL:
				helper.saveHistory(2, mSid, item);
				break;
			case SEARCH_TYPE_REMARK_PLACE_RECOMMEND:
				helper.saveHistory(7, "", item);
				break;
			case SEARCH_TYPE_REMARK_PLACE_CITY:
				helper.saveHistory(8, mSid, item);
				break;
			case SEARCH_TYPE_FOOT_PRINT_CHINA:
				helper.saveHistory(9, "", item);
				break;
			case SEARCH_TYPE_FOOT_PRINT_OUT:
				helper.saveHistory(10, "", item);
				break;
			case SEARCH_TYPE_HABITUAL_RESIDENCE:
				helper.saveHistory(12, "", item);
				break;
			case SEARCH_TYPE_TIKET:
				helper.saveHistory(11, mSid, item);
				break;
			case SEARCH_TYPE_HOTEL:
				helper.saveHistory(3, mSid, item);
				break;
			case SEARCH_TYPE_CATE:
				helper.saveHistory(14, mSid, item);
				break;
			case SEARCH_TYPE_DESTINATION:
				// Text-based destination searches go to category 6 and picked suggestions go to
				// category 5. Both directToPage paths pass false, so items saved from there always
				// land in 5.
				if (isUsedQueryText) {
					helper.saveHistory(6, "", item);
				} else {
					helper.saveHistory(5, "", item);
				}
				break;
			case SEARCH_TYPE_PLAN_DESTINATION:
				helper.saveHistory(13, "", item);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Every mode uses search_dest_empty except plan-destination.
	 */
	public int getEmptyTextId() {
		int emptyTextId = R.string.search_dest_empty;

		switch (mType) {
		case SearchHelper.SEARCH_TYPE_PLAN_DESTINATION:
			emptyTextId = R.string.search_dest_mothod_empty;
			break;
		}

		return emptyTextId;
	}

	/**
	 * Modes without a case, such as the plan-edit modes, get an empty hint.
	 */
	public String getHintText(Context context) {
		String hintText = "";
		switch (mType) {
		case SEARCH_TYPE_ALL:
			hintText = context.getString(R.string.search_hint_dest);
			break;
		case SEARCH_TYPE_DESTINATION:
			hintText = context.getString(R.string.search_hint_all);
			break;
		case SEARCH_TYPE_LOCAL:
			hintText = context.getString(R.string.search_hint_guide);
			break;
		case SEARCH_TYPE_REMARK_PLACE_RECOMMEND:
			hintText = context.getString(R.string.search_hint_dest);
			break;
		case SEARCH_TYPE_REMARK_PLACE_CITY:
			hintText = context.getString(R.string.search_hint_guide);
			break;
		case SEARCH_TYPE_FOOT_PRINT_CHINA:
		case SEARCH_TYPE_FOOT_PRINT_OUT:
			hintText = context.getString(R.string.search_hint_spot);
			break;
		case SEARCH_TYPE_HABITUAL_RESIDENCE:
			hintText = context.getString(R.string.search_hint_city);
			break;
		case SearchHelper.SEARCH_TYPE_PLAN_DESTINATION:
			hintText = context.getString(R.string.search_hint_ticket_dest);
			break;
		case SEARCH_TYPE_BOOK_CITY_AIR:
		case SEARCH_TYPE_BOOK_CITY_TRAIN:
			hintText = context.getString(R.string.search_dest_hint);
			break;
		case SEARCH_TYPE_TIKET:
			hintText = context.getString(R.string.hint_search_ticket);
			break;
		case SEARCH_TYPE_HOTEL:
			hintText = context.getString(R.string.search_hint_hotel);
			break;
		case SEARCH_TYPE_CATE:
			hintText = context.getString(R.string.search_hint_cate);
			break;
		default:
			break;
		}
		return hintText;
	}

	public boolean isBookSearch() {
		return (SEARCH_TYPE_BOOK_CITY_AIR == mType || SEARCH_TYPE_BOOK_CITY_TRAIN == mType);
	}

	public boolean isPlanAddPoiSearch() {

		switch (mType) {
		case SEARCH_TYPE_PLAN_EDIT_POI_SCENE:
		case SEARCH_TYPE_PLAN_EDIT_POI_HOTEL:
		case SEARCH_TYPE_PLAN_EDIT_POI_CATE:
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * The result Intent carries the item as a Serializable extra under "data_key". Finishing the
	 * activity is left to the caller, as directToPage does.
	 */
	public void setSearchResult(Activity act, PoiSugItem item) {
		Bundle data = new Bundle();
		data.putSerializable("data_key", item);
		Intent intent = new Intent();
		intent.putExtras(data);
		act.setResult(Activity.RESULT_OK, intent);
	}

	public void startTicketDetail(Activity act, PoiSugItem item) {

		AllSpecialTicketActivity.start(act, item.sid);
	}

	/**
	 * For type 1, counts a destination click, then parses scene_layer and opens the scene
	 * overview. If parsing fails, the inner catch swallows it and nothing opens, but the click has
	 * already been counted. Any other type opens the POI page only when puid is non-empty, yet the
	 * POI click is counted either way.
	 */
	public void startDetailPage(Activity act, PoiSugItem item) {
		int scene_layer;
		try {
			if (1 != Integer.valueOf(item.type)) {
				if (!SafeUtils.safeStringEmpty(item.puid)) {
					PoiDetailActivity.startPoiActivity(act, item.puid, null,
					        item.parent_sid, true);
				}
				staticsPoiClick();
			} else {
				staticsDestinationClick(item);
				try {
					scene_layer = Integer.valueOf(item.scene_layer);
					SceneOverviewActivity.toNewActivity(act, item.sid,
					        item.parent_sid, item.sname,
					        30, scene_layer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same routing as the two-argument version, except that schedule_id and from are passed only
	 * to the POI detail page. The scene branch ignores them.
	 */
	public void startDetailPage(Activity act, PoiSugItem item, long schedule_id, long from) {
		int scene_layer;
		try {
			if (1 != Integer.valueOf(item.type)) {
				if (!SafeUtils.safeStringEmpty(item.puid)) {
					PoiDetailActivity.startPoiActivity(act, item.puid, null,
					        item.parent_sid, true, schedule_id, from);
				}
				staticsPoiClick();
			} else {
				staticsDestinationClick(item);
				try {
					scene_layer = Integer.valueOf(item.scene_layer);
					SceneOverviewActivity.toNewActivity(act, item.sid,
					        item.parent_sid, item.sname,
					        30, scene_layer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only destination mode records a history click; every other mode sends no event.
	 */
	public void staticsHistoryClick() {
		switch (mType) {
		case SEARCH_TYPE_DESTINATION:
			StatisticsHelper.onEvent("v4_guide", "【攻略搜索】历史记录点击量");
			break;
		}
	}

	/**
	 * Sends an event only in ALL and DESTINATION modes; isSelectedFromDropDown does not affect
	 * which event is sent.
	 */
	public void staticsClick(boolean isSelectedFromDropDown) {
		switch (mType) {
		case SEARCH_TYPE_ALL:
			StatisticsHelper.onEvent("v4_home_search", "搜索结果总点击量");
			break;
		case SearchHelper.SEARCH_TYPE_DESTINATION:
			StatisticsHelper.onEvent("v4_guide", "【攻略搜索】SUG点击量");
			break;
		}
	}

	/**
	 * Called by startDetailPage for every non-destination item, but only ALL mode records
	 * anything.
	 */
	public void staticsPoiClick() {
		switch (mType) {
		case SEARCH_TYPE_ALL:
			StatisticsHelper.onEvent("v4_home_search", "其他POI结果点击量");
			break;
		}
	}

	/**
	 * In destination mode the event depends on the scene_layer string: "4" and "6" each send their
	 * own event, and any other value or a null item sends nothing.
	 */
	public void staticsDestinationClick(PoiSugItem item) {
		switch (mType) {
		case SEARCH_TYPE_ALL:
			StatisticsHelper.onEvent("v4_home_search", "城市，景区，景点搜索结果点击量");
			break;
		case SearchHelper.SEARCH_TYPE_DESTINATION:
			if (item != null) {
				if ("4".equals(item.scene_layer)) {
					StatisticsHelper.onEvent("v4_guide", "【攻略搜索】用户从搜索页跳转到城市的次数");
				} else if ("6".equals(item.scene_layer)) {
					StatisticsHelper.onEvent("v4_guide", "【攻略搜索】用户从搜索页跳转到景点的次数");
				}
			}
			break;
		}
	}

	/**
	 * Only destination mode records the button click.
	 */
	public void staticsGotoSearchPageBtnClick() {
		switch (mType) {
		case SearchHelper.SEARCH_TYPE_DESTINATION:
			StatisticsHelper.onEvent("v4_guide", "【攻略搜索】搜索按钮点击量（推荐攻略页、全部攻略页）");
			break;
		}
	}

	/**
	 * ALL and DESTINATION each report a page view to their own event group; other modes report
	 * nothing.
	 */
	public void staticsPV() {
		switch (mType) {
		case SEARCH_TYPE_ALL:
			StatisticsHelper.onEvent("v4_home_search", "搜索页面PV");
			break;
		case SearchHelper.SEARCH_TYPE_DESTINATION:
			StatisticsHelper.onEvent("v4_guide", "【攻略搜索】搜索页面展现量");
			break;
		}
	}
	
	/**
	 * Does nothing when the item or activity is null. The history save runs on its own thread, so
	 * the next page may open before the save finishes. The book-city and plan-edit modes fall to
	 * default and do nothing at all. The HOTEL case has no break but only reaches the empty
	 * default.
	 */
	public void directToPage(Activity act, PoiSugItem item, long schedule_id, long from) {
		if (item == null || act == null) {
			return;
		}
		switch (mType) {
		case SEARCH_TYPE_ALL:
		case SearchHelper.SEARCH_TYPE_DESTINATION:
		case SEARCH_TYPE_LOCAL:
		case SEARCH_TYPE_CATE:
			// These modes always open a detail page and never return a result.
			insertToHistoryDB(item, false);
			startDetailPage(act, item);
			break;
		case SearchHelper.SEARCH_TYPE_REMARK_PLACE_CITY:
		case SearchHelper.SEARCH_TYPE_REMARK_PLACE_RECOMMEND:
			insertToHistoryDB(item, false);
			setSearchResult(act, item);
			act.finish();
			break;
		case SearchHelper.SEARCH_TYPE_FOOT_PRINT_CHINA:
		case SearchHelper.SEARCH_TYPE_FOOT_PRINT_OUT:
		case SearchHelper.SEARCH_TYPE_HABITUAL_RESIDENCE:
		case SearchHelper.SEARCH_TYPE_PLAN_DESTINATION:
			// Only type 1 items are accepted as a result in these picker modes; any other type is
			// neither saved nor returned, and a toast is shown instead.
			if (1 == item.type) {
				insertToHistoryDB(item, false);
				setSearchResult(act, item);
				act.finish();
			} else {
				DialogUtils.showToast(R.string.sug_do_not_type_scence);
			}
			break;
		case SearchHelper.SEARCH_TYPE_TIKET:
			// Unlike the picker modes above, the item is saved before its type is checked, so a
			// rejected non-type-1 pick still enters ticket history.
			insertToHistoryDB(item, false);
			if (1 == item.type) {
				startTicketDetail(act, item);
			} else {
				DialogUtils.showToast(R.string.sug_do_not_type_scence_ticket);
			}
			break;
		case SearchHelper.SEARCH_TYPE_HOTEL:
			insertToHistoryDB(item, false);
			startDetailPage(act, item, schedule_id, from);
		default:
			break;
		}
	}

	/**
	 * Ignores mType: it always saves under the category for the current mode and then opens the
	 * detail page.
	 */
	public void directToPage(Activity act, PoiSugItem item) {
		if (item == null || act == null) {
			return;
		}
		insertToHistoryDB(item, false);
		startDetailPage(act, item);
	}

	// 写入数据库的动作放在子线程执行。
	private void insertToHistoryDB(final PoiSugItem item,
	        final boolean isSearchText) {
		// Each call starts a new thread, so there is no ordering between two saves made close
		// together.
		new Thread() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				insertHistoryDB(item, isSearchText);
			}
		}.start();
	}

	/**
	 * Always saves into the global category 4 and ignores mType. The null check runs inside the
	 * worker thread, so a thread is started even for a null item.
	 */
	public void insetToHistoryDB(final CategoryItem item) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				if (item == null) {
					return;
				}
				SearchHistoryHelper helper = new SearchHistoryHelper(
				        BaiduTravelApp.getContext());

				SearchHistoryItem savedItem = new SearchHistoryItem();
				savedItem.name = item.name;
				savedItem.parent_sid = item.getParentSID();
				savedItem.scene_layer = item.scene_layer;

				String catType = item.getType();

				// Each category type string chooses which id field is stored and which numeric
				// type is recorded: destination and scene give 1, hotel 2, cater 3, and plan and
				// notes 4. An unrecognised catType is still saved, with id and type left unset.
				if ("destination".equals(catType) || "scene".equals(catType)) {
					savedItem.id = item.sid;
					savedItem.type = 1;
				} else if ("plan".equals(catType)) {
					savedItem.id = item.pl_id;
					savedItem.type = 4;
				} else if ("notes".equals(catType)) {
					savedItem.id = item.nid;
					savedItem.type = 4;
				} else if ("hotel".equals(catType) || "cater".equals(catType)) {
					savedItem.id = item.place_uid;
					savedItem.type = "hotel".equals(catType) ? 2 : 3;
				}

				/* 统一保存为全局搜索历史 */
				helper.saveHistory(4, "", savedItem);
			}
		});
		thread.start();
	}

	/**
	 * Accepts destination, scene, hotel and cater but not plan or notes, although insetToHistoryDB
	 * can save those two as well. A null or empty catType returns false.
	 */
	public boolean historySupportCatType(String catType) {
		return !StringUtils.isEmpty(catType)
		        && ("destination".equals(catType) || "scene".equals(catType)
		                || "hotel".equals(catType) || "cater".equals(catType));
	}
}
