/*
 * Shows global search results grouped by category in a list, and sends taps to detail screens.
 * enterToSearch starts a category suggestion request. Its callback, DataStatusChanged, flattens
 * each category into capped item rows plus optional "more" and separator rows, keeps them in
 * mResultCategories and hands them to the adapter. The first usable destination or scene id in
 * that result starts a second, companion request, whose listener splices a companion row and
 * separator into the same list. The static counter mAsynReqCounts tracks the outstanding requests,
 * so the host SearchActivity's loading state ends only after both have reported back.
 */
package com.baidu.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;
import com.baidu.cordova.CordovaWebActivity;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.SearchActivity;
import com.baidu.travel.activity.SearchMoreActivity;
import com.baidu.travel.data.CategorySugRequestData;
import com.baidu.travel.data.CompanionSearchData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.manager.SearchHelper;
import com.baidu.travel.manager.StatisticsPushManager;
import com.baidu.travel.model.CategoryPoiSug;
import com.baidu.travel.model.CategoryPoiSug.Data;
import com.baidu.travel.model.CategoryPoiSug.ResultItem;
import com.baidu.travel.model.CompanionSearchModel;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.adapter.GlobalSearchCategoryAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;

/**
 * Acts as the listener for the main suggestion request only; companion replies go to the separate
 * mComListener.
 */
public class GlobalSearchWithCategoryFragment extends Fragment implements LvyouData.DataChangedListener {
    public static final String TAG = "GlobalSearchFragment";
    GlobalSearchCategoryAdapter mAdapter;
    /**
     * Companion payload captured in updateCompanionData and read when the companion row is tapped.
     */
    CompanionSearchModel mComModel;
    /**
     * Created lazily by the first enterToSearch and reused for every later search.
     */
    private CategorySugRequestData mReqData;
    SearchHelper mSearchHelper;
    /**
     * Id of the latest main request; callbacks carrying any other id are dropped in
     * DataStatusChanged.
     */
    private long mRequestId;
    /**
     * Per-category row caps filled in onCreate; types missing from the map fall back to 2 in
     * onRequestSuccess.
     */
    private Map<String, Integer> mCateShowLimits = new HashMap<String, Integer>();

    private ListView mListView;
    /**
     * Rows in display order as last handed to the adapter; click positions index this list
     * directly, so it must match the adapter's rows.
     */
    List<CategoryPoiSug.CategoryItem> mResultCategories = new ArrayList<CategoryPoiSug.CategoryItem>();

    /**
     * Keyword of the latest search, passed to the adapter with the rows and to the "more" screen.
     */
    String mSearchInput;
    /**
     * Sid of the most recently seen destination item; it is not cleared between searches, so it
     * carries over when a new result has no destination.
     */
    String mDesSid;
    /**
     * Id of the latest companion request, compared against incoming companion replies.
     */
    long mComTaskId;
    private CompanionSearchData mComData;

    /**
     * Summary:添加同行后可能冲击listview的一个一个请求，因为有多个接口进来，因此这里对文案做个判断
     */
    static int mAsynReqCounts = 0;

    private AdapterView.OnItemClickListener mItemListener = new CategoryItemClickListener(this);

    /**
     * Maps a tapped row to a numeric statistics type and a keyword value. For a "more_data" row
     * the category is stored in name, so the key is name; otherwise it is type. Example: a tapped
     * hotel item gives type 15 with its place_uid, while the hotel "more" row gives 16. Unmatched
     * keys keep the defaults of 9 or 7 with the row name.
     */
    final void statisticDetail(CategoryPoiSug.CategoryItem categoryItem, boolean isMore) {
        if (categoryItem == null) {
            return;
        }
        int type = isMore ? 9 : 7;
        String key = isMore ? categoryItem.name : categoryItem.type;
        Map<String, String> map = new HashMap<String, String>();
        // Default keyword value is the row name, or empty when it has none.
        String mValue = !TextUtils.isEmpty(categoryItem.name) ? categoryItem.name : "";
        if ("destination".equals(key)) {
            // 目的地
            type = isMore ? 8 : 7;
            mValue = !TextUtils.isEmpty(categoryItem.surl) ? categoryItem.surl : mValue;
        } else if ("scene".equals(key)) {
            // 景点
            type = isMore ? 9 : 10;
            mValue = !TextUtils.isEmpty(categoryItem.surl) ? categoryItem.surl : mValue;
        } else if ("notes".equals(key)) {
            // 游记
            type = isMore ? 12 : 11;
            mValue = categoryItem.nid;
        } else if ("plan".equals(key)) {
            // 行程计划
            type = isMore ? 14 : 13;
            mValue = categoryItem.pl_id;
        } else if ("hotel".equals(key)) {
            // 酒店
            type = isMore ? 16 : 15;
            mValue = categoryItem.place_uid;
        } else if ("cater".equals(key)) {
            // 餐馆
            type = isMore ? 18 : 17;
            mValue = categoryItem.place_uid;
        } else if ("companion".equals(key)) {
            // 同行
            type = 21;
            // Companion rows always report type 21 and prefer the destination sid over the row
            // name.
            mValue = !StringUtils.isEmpty(mDesSid) ? mDesSid : mValue;
        }
        map.put("keyword", mValue);
        StatisticsPushManager.getInstance().pushStatisticsData(getActivity(), type, map);
    }

    /**
     * Sends a click event labelled by the row's own type; an empty type, or any type outside the
     * six listed categories, sends nothing.
     */
    final void statisticsCheckMore(CategoryPoiSug.CategoryItem categoryItem) {
        if (categoryItem == null) {
            return;
        }
        String cat = categoryItem.type;
        if (StringUtils.isEmpty(cat)) {
            return;
        }

        if ("destination".equals(cat)) {
            // 目的地-查看更多
            StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】查看更多目的地点击量");
        } else if ("notes".equals(cat)) {
            // 游记-查看更多
            StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】查看更多 游记点击量");
        } else if ("hotel".equals(cat)) {
            // 酒店-查看更多
            StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】查看更多 酒店点击量");
        } else if ("plan".equals(cat)) {
            // 行程计划-查看更多
            StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】查看更多 行程计划点击量");
        } else if ("scene".equals(cat)) {
            // 景点-查看更多
            StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】查看更多 景点点击量");
        } else if ("cater".equals(cat)) {
            // 餐馆-查看更多
            StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】查看更多 餐馆点击量");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty sid when the fragment has no activity or intent yet.
        String sid = getActivity() != null && getActivity().getIntent() != null ? getActivity().getIntent().getStringExtra("sid") : "";
        mSearchHelper = new SearchHelper(SearchHelper.SEARCH_TYPE_ALL, sid);

        ArrayList<CategoryPoiSug.CategoryItem> mData = new ArrayList<CategoryPoiSug.CategoryItem>();
        mAdapter = new GlobalSearchCategoryAdapter(mData);

        // Destination and companion show one row each; every other listed category shows two.
        mCateShowLimits.put("destination", 1);
        mCateShowLimits.put("scene", 2);
        mCateShowLimits.put("notes", 2);
        mCateShowLimits.put("hotel", 2);
        mCateShowLimits.put("cater", 2);
        mCateShowLimits.put("plan", 2);
        mCateShowLimits.put("companion", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.global_search_categories, container, false);
        mListView = (ListView) layout.findViewById(R.id.lvGlobalSearch);
        // The adapter was built in onCreate with an empty list, so the view attaches before any
        // results arrive.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemListener);
        mAdapter.notifyDataSetChanged();

        return layout;
    }

    /**
     * Blank or whitespace-only keywords are ignored entirely, including the statistics event.
     */
    public void enterToSearch(String keyWord, String sid) {
        if (!StringUtils.isEmpty(keyWord) && keyWord.trim().length() > 0) {
            Map<String, String> map = new HashMap<String, String>();
            String mValue = !TextUtils.isEmpty(keyWord) ? keyWord : "";
            map.put("keyword", mValue);
            StatisticsPushManager.getInstance().pushStatisticsData(getActivity(), 6, map);

            mSearchInput = keyWord;
            // Created and registered only once, so repeated searches reuse one listener
            // registration.
            if (mReqData == null) {
                mReqData = new CategorySugRequestData(BaiduTravelApp.getContext());
                mReqData.registerDataChangedListener(this);
            }
            mReqData.setSearchText(keyWord);
            mReqData.setSID(sid);

            mReqData.setCacheKey(StringUtils.isEmpty(sid) ? keyWord : sid);

            // Resets the shared counter and counts this main request as the single outstanding
            // one; a companion request may later raise it to 2.
            mAsynReqCounts = 0;
            mAsynReqCounts++;
            // Stored so DataStatusChanged can discard replies that belong to earlier searches.
            mRequestId = mReqData.requestData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the main request is detached here; the companion data object keeps mComListener.
        if (mReqData != null) {
            mReqData.cancelCurrentTask();
            mReqData.unregisterDataChangedListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rebuilds the whole row list from the result. For each category it takes at most its cap of
     * items. It marks the first as head and the one at the cap or list end as tail, then may add a
     * "more_data" row and, unless the category is last, a separator. Example: hotel with total 5,
     * three items and cap 2 yields hotel(head), hotel(tail), more_data carrying the second item's
     * place_uid, separator.
     */
    private void onRequestSuccess() {
        if (checkDataValid()) {
            CategoryPoiSug.Data data = mReqData.getResultData();
            if (data.result != null && data.result.size() > 0) {
                List<CategoryPoiSug.ResultItem> categories = data.result;
                // Declared outside the category loop, so only the very first non-null item of the
                // whole result decides whether a companion request starts.
                boolean isFirstRequest = true;
                List<CategoryPoiSug.CategoryItem> list = new ArrayList<CategoryPoiSug.CategoryItem>();
                int categoriesNumber = categories.size();
                // Collects totals for plan and notes only; they are handed to the adapter with the
                // rows.
                Map<String, Integer> maps = new HashMap<String, Integer>();
                for (int i = 0; i < categoriesNumber; i++) {
                    CategoryPoiSug.ResultItem category = categories.get(i);
                    if (category != null) {
                        int total = category.total;
                        String type = category.type;
                        boolean isDestinationCat = false;
                        boolean isSceneCat = false;
                        if (!StringUtils.isEmpty(type)) {
                            if ("destination".equals(type)) {
                                // 目的地
                                isDestinationCat = true;
                            } else if ("scene".equals(type)) {
                                isSceneCat = true;
                            }
                        }
                        int maxShowNumber = 2;
                        // Checked first because unboxing a missing entry into the int would throw.
                        if (mCateShowLimits.get(type) != null) {
                            maxShowNumber = mCateShowLimits.get(type);
                        }
                        List<CategoryPoiSug.CategoryItem> items = category.list;
                        if (items != null && items.size() > 0) {
                            int itemsNumber = items.size();
                            int j;
                            // Kept after the loop: it ends as the last element fetched, which
                            // supplies the sid of the "more" row.
                            CategoryPoiSug.CategoryItem item = null;
                            for (j = 0; j < itemsNumber && j < maxShowNumber; j++) {
                                item = items.get(j);
                                if (item != null) {
                                    if (isDestinationCat) {
                                        // Each destination item overwrites mDesSid, so the last
                                        // destination row within the cap wins; with the cap of 1
                                        // that is the first item.
                                        mDesSid = item.sid;
                                    }
                                    if (isFirstRequest) {
                                        isFirstRequest = false;
                                        // 请求“同行”入口数据时，必须要携带目的地或景点id参数
                                        if (isDestinationCat && !StringUtils.isEmpty(mDesSid)) {
                                            requestCompanionData(mDesSid);
                                        } else if (isSceneCat && !StringUtils.isEmpty(item.sid)) {
                                            requestCompanionData(item.sid);
                                        } else {
                                            LogUtil.e("ready request Companion data error because of invalid 'SID'");
                                        }
                                    }
                                    // Every row gets the current destination sid as its parent,
                                    // including rows from categories listed before the
                                    // destination.
                                    item.setParentSID(mDesSid);
                                    // 记录游记以及行程计划的总数
                                    if ("plan".equals(category.type) || "notes".equals(category.type)) {
                                        maps.put(category.type, category.total);
                                    }
                                    item.setHeadFlag(j == 0 ? true : false);
                                    // Tail when the cap is reached or the list ends; with one item
                                    // and cap 2, j = 0 is both head and tail.
                                    item.setTailFlag(j == (maxShowNumber - 1) || j == (itemsNumber - 1) ? true : false);
                                    item.setType(type);
                                    list.add(item);
                                }
                            }
                            // 非目的地、非同行分类，总数超过展示数或景点展示已满时，需要展示"查看更多"按钮
                            if (!"destination".equals(type)
                                    && !"companion".equals(type)
                                    && (total > maxShowNumber || ("scene".equals(type) && j >= maxShowNumber))) {
                                // 此时添加进"查看更多"分类item
                                CategoryPoiSug.CategoryItem more = new CategoryPoiSug.CategoryItem();
                                // Scene adds this row once its cap is filled even if total does
                                // not exceed it; e.g. scene with total 2 and two items gets a
                                // "more" row, hotel with the same numbers does not.
                                more.setType("more_data");
                                more.name = type;
                                // item is null only when the last element fetched was null; the
                                // "more" row then carries an empty sid.
                                if(item != null){
                                    if(!"destination".equals(type) && !"scene".equals(type)){
                                        if("plan".equals(type)){
                                            more.sid = item.pl_id;
                                        }else if("notes".equals(type)){
                                            more.sid = item.nid;
                                        }else if("hotel".equals(type) 
                                                || "cater".equals(type)){
                                            more.sid = item.place_uid;
                                        }
                                    }else{
                                        more.sid = item.sid;
                                    }
                                }else{
                                    more.sid = "";
                                }
                                list.add(more);
                            }
                            // Separators go only between categories; a category with no items adds
                            // no rows at all, not even a separator.
                            if (i < categoriesNumber - 1) {
                                // 分隔
                                CategoryPoiSug.CategoryItem separator = new CategoryPoiSug.CategoryItem();
                                separator.setType("separator");
                                separator.name = type;
                                list.add(separator);
                            }
                        }
                    }
                }
                mResultCategories.clear();
                mResultCategories.addAll(list);
                // Scrolls back to the top and drops the laid-out child views before the adapter
                // receives the new rows.
                mListView.setSelection(0);
                mListView.removeAllViewsInLayout();
                mAdapter.updateData(list, mSearchInput, maps);

                // After 400 ms this releases the main request's count; the loading state ends then
                // unless the companion request is still pending.
                mListView.postDelayed(new MainRequestCountReleaser(this), 400L);
            } else {
                if (contextIsValid()) {
                    ((SearchActivity) getActivity()).showGLSearchTips(true, FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE, "无搜索结果，请重新输入");
                }
            }
        }
    }

    /**
     * Guards every cast to SearchActivity: the host must exist, be that type and not be finishing.
     */
    private boolean contextIsValid() {
        return getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof SearchActivity;
    }

    /**
     * Runs only when rows exist and the companion data sets is_companion_intro to 1. It scans
     * backward for the last scene or destination row and inserts a companion row plus separator
     * after that category's "more" row and separator. Example: rows [scene, scene, more,
     * separator, hotel] give i = 1 and index 2, then 3 for the more row and 4 for the separator,
     * so the companion lands at 4 and its separator at 5.
     */
    private List<CategoryPoiSug.CategoryItem> insertCompanionData() {
        int size = mResultCategories.size();
        int indexBefLastSugCate = -1;
        if (size > 0 && mComData.getData() != null && mComData.getData().is_companion_intro == 1) {

            for (int i = size - 1; i >= 0; i--) {
                CategoryPoiSug.CategoryItem item = mResultCategories.get(i);
                if (item != null && ("scene".equals(item.type) || "destination".equals(item.type))) {
                    // “同行”插在最后一个景点或目的地分类之后
                    indexBefLastSugCate = i + 1;
                    // 如果该分类存在“更多m”，则“同行”数据插在“更多m”之后
                    if (i < size - 1) {
                        CategoryPoiSug.CategoryItem tempItem = mResultCategories.get(i + 1);
                        if (tempItem != null && "more_data".equals(tempItem.type)) {
                            indexBefLastSugCate++;
                        }
                    }
                    if (i < size - 2) {
                        CategoryPoiSug.CategoryItem tempItem = mResultCategories.get(i + 2);
                        if (tempItem != null && "separator".equals(tempItem.type)) {
                            indexBefLastSugCate++;
                        }
                    }

                    break;
                }
            }
            // No scene or destination row exists: nothing is inserted and the caller gets null.
            if (indexBefLastSugCate < 0) {
                return null;
            }
            // An index at or past the end is pulled back to the last position, so the companion
            // row goes before the final row rather than after it.
            if (indexBefLastSugCate >= size) {
                indexBefLastSugCate = size - 1;
            }

            // Built on a copy and then written back, so mResultCategories is replaced in one step.
            List<CategoryPoiSug.CategoryItem> list = new ArrayList<CategoryPoiSug.CategoryItem>(mResultCategories);
            // Placeholder row typed "companion"; it carries no item fields of its own and always
            // starts a group.
            CategoryPoiSug.CategoryItem fakeItem = new CategoryPoiSug.CategoryItem();
            fakeItem.setType("companion");
            fakeItem.setHeadFlag(true);
            fakeItem.setTailFlag(false);

            // “同行”之后的分隔item
            CategoryPoiSug.CategoryItem separator = new CategoryPoiSug.CategoryItem();
            separator.setType("separator");
            separator.name = "companion";
            list.add(indexBefLastSugCate, fakeItem);
            list.add(indexBefLastSugCate + 1, separator);

            mResultCategories.clear();
            mResultCategories.addAll(list);

            return mResultCategories;
        }
        return null;
    }

    private boolean checkDataValid() {
        return mReqData != null && mReqData.getResultData() != null && mReqData.getResultData().result != null && mReqData.getResultData().result.size() > 0;
    }

    /**
     * comCategories is null when nothing was inserted; the adapter still receives the companion
     * model in that case.
     */
    final void updateCompanionData() {
        if (checkComDataValid()) {
            List<CategoryPoiSug.CategoryItem> comCategories = insertCompanionData();
            mComModel = mComData.getData();
            mAdapter.updateCompanion(mComData.getData(), comCategories);
        }
    }

    /**
     * Checks the loader and its payload but not mComModel, which is only set once
     * updateCompanionData has run.
     */
    final boolean checkComDataValid() {
        return mComData != null && mComData.getData() != null;
    }

    /**
     * Creates the companion loader once, shows the host's loading tip and counts one more
     * outstanding request before starting it; an empty sid starts nothing.
     */
    private void requestCompanionData(String sid) {
        if (!StringUtils.isEmpty(sid)) {
            if (mComData == null) {
                mComData = new CompanionSearchData(getActivity());
                mComData.registerDataChangedListener(mComListener);
            }

            if (contextIsValid()) {
                ((SearchActivity) getActivity()).showTip();
            }

            mAsynReqCounts++;
            mComData.setSid(sid);
            // Saved so CompanionDataListener can tell the latest reply from earlier ones.
            mComTaskId = mComData.requestData();
        }
    }

    /**
     * Field initialisers run at construction, so this listener exists before any companion request
     * can register it.
     */
    private LvyouData.DataChangedListener mComListener = new CompanionDataListener(this);

    /**
     * Shows the host's empty-page tip with a failure message, but only while the host is a live
     * SearchActivity.
     */
    private void onRequestFailed() {
        if (contextIsValid()) {
            ((SearchActivity) getActivity()).showGLSearchTips(true, FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE, "搜索失败，请重新输入");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment also hides any result tip the host is showing.
        if (hidden && contextIsValid()) {
            ((SearchActivity) getActivity()).showGLSearchTips(false, null, null);
        }
    }

    /**
     * isFinal forces the host's loading state to end; otherwise it ends only once the shared
     * counter has dropped to 0.
     */
    final void dismissTip(boolean isFinal) {
        if (contextIsValid()) {
            if (isFinal || mAsynReqCounts == 0) {
                ((SearchActivity) getActivity()).onLoadingDataFinished();
            }
        }
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
        // Drops stale replies from an earlier search; a null task passes this check and is then
        // handled as a failure.
        if (task != null && task.getRequestId() != mRequestId) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing() || task == null) {
            // The main request counts as finished here, and dismissTip(true) ends the loading
            // state outright.
            mAsynReqCounts--;
            dismissTip(true);
            onRequestFailed();
            return;
        }
        // Success leaves the counter alone because MainRequestCountReleaser releases it later;
        // statuses other than success or network error change nothing.
        switch (status) {
            case LvyouData.DATA_SUCCESS:
                onRequestSuccess();
                break;
            case LvyouData.DATA_NET_ERROR:
                mAsynReqCounts--;
                dismissTip(true);
                onRequestFailed();
                break;
            default:
                break;
        }
    }

    /**
     * Static with an explicit fragment reference; it routes a tapped row to its detail screen and
     * logs the tap.
     */
    static class CategoryItemClickListener implements AdapterView.OnItemClickListener {
        final GlobalSearchWithCategoryFragment fragment;

        CategoryItemClickListener(GlobalSearchWithCategoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Positions outside mResultCategories are ignored, which matters when the list and the
            // adapter rows are briefly out of step.
            if (this.fragment.mResultCategories != null && this.fragment.mResultCategories.size() > 0 && position >= 0 && position < this.fragment.mResultCategories.size()) {
                CategoryPoiSug.CategoryItem item = this.fragment.mResultCategories.get(position);
                if (item != null) {
                    String type = item.getType();
                    // Rows the adapter reports as carrying no item data act only when they are
                    // "more_data", opening the full list for the category stored in name.
                    if (this.fragment.mAdapter.isWithoutDataType(type)) {
                        if ("more_data".equals(type)) {
                            String searType = item.name;
                            SearchMoreActivity.startSearchMoreActivity(this.fragment.getActivity(), searType, this.fragment.mDesSid, this.fragment.mSearchInput, false, 0);
                            this.fragment.statisticsCheckMore(item);
                            this.fragment.statisticDetail(item, true);
                        }
                    } else {
                        this.fragment.statisticDetail(item, false);
                        if ("destination".equals(item.getType()) || "scene".equals(item.getType())) {
                            int layer = 4;
                            try {
                                // A missing or non-numeric scene_layer leaves layer at 4; this
                                // includes null, since parseInt throws NumberFormatException for
                                // it.
                                layer = Integer.parseInt(item.scene_layer);
                            } catch (NumberFormatException e) {
                            }
                            SceneOverviewActivity.toNewActivity(this.fragment.getActivity(), item.sid, item.parent_name, item.name, SceneOverviewActivity.SCENE_FROM_SEARCH_PAGE, layer);
                            if ("destination".equals(item.getType())) {
                                StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】目的地点击量");
                            } else {
                                StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】景点点击量");
                            }
                        } else if ("companion".equals(item.getType())) {
                            if (this.fragment.checkComDataValid()) {
                                // Query parameters come from a HashMap, so their order follows its
                                // iteration, and values are appended as they are; without scene
                                // data the link has no query string.
                                StringBuilder str = new StringBuilder("page/companion/list/list.html");
                                Map<String, String> params = new HashMap();
                                if (this.fragment.mComModel.scene != null) {
                                    params.put("sid", this.fragment.mComModel.scene.sid);
                                    params.put("sname", this.fragment.mComModel.scene.sname);
                                    params.put("ext_from", "search");
                                    params.put("device_from", "android");
                                    String fromId = StringUtils.isEmpty(this.fragment.mComModel.scene.sid) ? this.fragment.mComModel.scene.sname : this.fragment.mComModel.scene.sid;
                                    params.put("from_id", StringUtils.isEmpty(fromId) ? "" : fromId);
                                    int mKeyCount = 0;
                                    for (Map.Entry<String, String> entry : params.entrySet()) {
                                        // The first pair is joined with "?", each later pair with
                                        // "&".
                                        if (mKeyCount == 0) {
                                            str.append("?").append(entry.getKey() + "=").append(entry.getValue());
                                        } else {
                                            str.append("&").append(entry.getKey() + "=").append(entry.getValue());
                                        }
                                        mKeyCount++;
                                    }
                                }
                                String link = str.toString();
                                Bundle args = new Bundle();
                                args.putString("loadUrl", link);
                                Intent intent = new Intent(this.fragment.getActivity(), CordovaWebActivity.class);
                                intent.putExtras(args);
                                this.fragment.startActivity(intent);
                            }
                        } else if ("notes".equals(item.getType())) {
                            NoteDetailActivity.start(this.fragment.getActivity(), item.nid);
                            StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】游记点击量");
                        } else if ("plan".equals(item.getType())) {
                            PlanDetailActivity.startPlanDetailActivity(this.fragment.getActivity(), item.pl_id, item.place_uid);
                            StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】行程计划点击量");
                        } else {
                            // Every other type, hotel and cater among them, opens the POI screen
                            // by place_uid; only hotel and cater also log an event.
                            PoiDetailActivity.startPoiActivity(this.fragment.getActivity(), item.place_uid, null, null, true, 0L, 0L);
                            if ("hotel".equals(item.getType())) {
                                StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】酒店点击量");
                            } else if ("cater".equals(item.getType())) {
                                StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】餐馆点击量");
                            }
                        }
                        // History is written after navigation, and only for types the search
                        // helper accepts.
                        if (this.fragment.mSearchHelper.historySupportCatType(type)) {
                            this.fragment.mSearchHelper.insetToHistoryDB(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posted 400 ms after the list refresh to release the main request's slot in the shared
     * counter.
     */
    static class MainRequestCountReleaser implements Runnable {
        final GlobalSearchWithCategoryFragment fragment;

        MainRequestCountReleaser(GlobalSearchWithCategoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            GlobalSearchWithCategoryFragment.mAsynReqCounts = GlobalSearchWithCategoryFragment.mAsynReqCounts - 1;
            this.fragment.dismissTip(false);
        }
    }

    /**
     * Receives companion replies. It decrements the shared counter on every callback, stale ones
     * included, before it checks the task.
     */
    static class CompanionDataListener implements LvyouData.DataChangedListener {
        final GlobalSearchWithCategoryFragment fragment;

        CompanionDataListener(GlobalSearchWithCategoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
            GlobalSearchWithCategoryFragment.mAsynReqCounts = GlobalSearchWithCategoryFragment.mAsynReqCounts - 1;
            this.fragment.dismissTip(false);
            // Stale or orphaned replies only redraw the existing rows.
            if (task == null || this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing() || this.fragment.mComTaskId != task.getRequestId()) {
                if (this.fragment.mAdapter != null) {
                    this.fragment.mAdapter.forceUpdate();
                }
                return;
            }
            switch (status) {
                case LvyouData.DATA_SUCCESS:
                    // On success the companion row is spliced into the list and the adapter gets
                    // the new model.
                    this.fragment.updateCompanionData();
                    break;
                case LvyouData.DATA_NET_ERROR:
                    if (this.fragment.mAdapter != null) {
                        this.fragment.mAdapter.forceUpdate();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
