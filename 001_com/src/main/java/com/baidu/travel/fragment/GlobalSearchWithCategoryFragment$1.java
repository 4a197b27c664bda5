package com.baidu.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.cordova.CordovaWebActivity;
import java.util.HashMap;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.SearchMoreActivity;
import com.baidu.travel.model.CategoryPoiSug;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.util.StringUtils;

import java.util.Map;

/**
 * position indexes mResultCategories, which mirrors the adapter rows, so it is bounds-checked
 * first.
 */
class GlobalSearchWithCategoryFragment$1 implements AdapterView.OnItemClickListener {
    final GlobalSearchWithCategoryFragment this$0;

    GlobalSearchWithCategoryFragment$1(GlobalSearchWithCategoryFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (this.this$0.mResultCategories != null && this.this$0.mResultCategories.size() > 0 && position >= 0 && position < this.this$0.mResultCategories.size()) {
            CategoryPoiSug.CategoryItem item = (CategoryPoiSug.CategoryItem) this.this$0.mResultCategories.get(position);
            if (item != null) {
                String type = item.getType();
                // Rows without data do something only for "more_data". Its name holds the category
                // type that is passed to the more-results screen.
                if (this.this$0.mAdapter.isWithoutDataType(type)) {
                    if ("more_data".equals(type)) {
                        String searType = item.name;
                        SearchMoreActivity.startSearchMoreActivity(this.this$0.getActivity(), searType, this.this$0.mDesSid, this.this$0.mSearchInput, false, 0);
                        this.this$0.statisticsCheckMore(item);
                        this.this$0.statisticDetail(item, true);
                    }
                } else {
                    this.this$0.statisticDetail(item, false);
                    if ("destination".equals(item.getType()) || "scene".equals(item.getType())) {
                        // Layer 4 is used when scene_layer is null or not a number, since parseInt
                        // throws NumberFormatException for both.
                        int layer = 4;
                        try {
                            layer = Integer.parseInt(item.scene_layer);
                        } catch (NumberFormatException e) {
                        }
                        SceneOverviewActivity.toNewActivity(this.this$0.getActivity(), item.sid, item.parent_name, item.name, 30, layer);
                        if ("destination".equals(item.getType())) {
                            StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】目的地点击量");
                        } else {
                            StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】景点点击量");
                        }
                    } else if ("companion".equals(item.getType())) {
                        if (this.this$0.checkComDataValid()) {
                            // The query string is built in map iteration order: "?" before the
                            // first entry and "&" before each later one. With no scene, the plain
                            // page path is opened.
                            StringBuilder str = new StringBuilder("page/companion/list/list.html");
                            Map<String, String> params = new HashMap();
                            if (this.this$0.mComModel.scene != null) {
                                params.put("sid", this.this$0.mComModel.scene.sid);
                                params.put("sname", this.this$0.mComModel.scene.sname);
                                params.put("ext_from", "search");
                                params.put("device_from", "android");
                                String fromId = StringUtils.isEmpty(this.this$0.mComModel.scene.sid) ? this.this$0.mComModel.scene.sname : this.this$0.mComModel.scene.sid;
                                params.put("from_id", StringUtils.isEmpty(fromId) ? "" : fromId);
                                int mKeyCount = 0;
                                for (Map.Entry<String, String> entry : params.entrySet()) {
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
                            Intent intent = new Intent(this.this$0.getActivity(), CordovaWebActivity.class);
                            intent.putExtras(args);
                            this.this$0.startActivity(intent);
                        }
                    } else if ("notes".equals(item.getType())) {
                        NoteDetailActivity.start(this.this$0.getActivity(), item.nid);
                        StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】游记点击量");
                    } else if ("plan".equals(item.getType())) {
                        PlanDetailActivity.startPlanDetailActivity(this.this$0.getActivity(), item.pl_id, item.place_uid);
                        StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】行程计划点击量");
                    } else {
                        PoiDetailActivity.startPoiActivity(this.this$0.getActivity(), item.place_uid, null, null, true, 0L, 0L);
                        if ("hotel".equals(item.getType())) {
                            StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】酒店点击量");
                        } else if ("cater".equals(item.getType())) {
                            StatisticsV6Helper.onEvent("V6_3_SearchResult_Touch", "【首页搜索结果页】餐馆点击量");
                        }
                    }
                    // Only types that SearchHelper supports are saved to history.
                    if (this.this$0.mSearchHelper.historySupportCatType(type)) {
                        this.this$0.mSearchHelper.insetToHistoryDB(item);
                    }
                }
            }
        }
    }
}
