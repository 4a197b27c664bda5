/*
 * Shows a recommended list of places of one category (mType, read from the arguments) for the
 * destination mSid. newInstance packs the arguments and onCreate unpacks them and builds the
 * adapter. onViewCreated either shows items the adapter already holds or starts a
 * PoiListAndTagsData load. That load reports back through DataStatusChanged, which routes to
 * requestSuccess or requestFailed to fill the adapter and switch the tips, host buttons and "see
 * all" footer. Row clicks open place details, the footer opens the full list, and showBubbleMap
 * hands the loaded items to a map screen.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.GuideAllPoiListActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PoiListAndTagsData;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.RaiderTracer;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.ui.adapter.PoiListAdapter;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.BubbleParseUtils;
import com.baidu.travel.ui.map.CommonMapActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.StatisticsPathUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class GuideRecommendPoiListFragment extends Fragment implements AdapterView.OnItemClickListener, DataChangedListener{

    private ListView mListView;
    private PoiListAdapter mAdapter;
    private PoiListAndTagsData mPoiListData;
    private FriendlyTipsLayout mFriendlyTipsLayout;

    /**
     * Set to "rating" by newInstance; passed to the data loader only when non-empty.
     */
    private String mSortType;

    /**
     * 加载的poi 类型 1，餐馆 3，酒店 4，娱乐
     */
    int mType = 1;

    String mMapId;
    /**
     * Coordinates are forwarded to the loader only when both are farther than 0.001 from zero, so
     * 0,0 means no position.
     */
    private double mX;
    private double mY;

    String mSid;

    String mParentId;
    boolean mIsChina;

    /**
     * Inflated once per fragment instance and kept across view recreation; it is added in
     * onViewCreated and removed in onDestroyView so it can be attached to each new ListView.
     */
    private View mSeeAllFooter;

    public GuideRecommendPoiListFragment() {

    }

    /**
     * Every fragment built here asks for rating order, because sort_type is fixed rather than
     * taken from a parameter.
     */
    public static GuideRecommendPoiListFragment newInstance(int
                                                                    guideType, String sid, String mapId, double x,
                                                            double y, String parentId,
                                                            boolean isChina) {
        Bundle b = new Bundle();
        b.putInt("poi_type", guideType);
        b.putString("sid", sid);
        b.putString("mapid", mapId);
        b.putDouble("x", x);
        b.putDouble("y", y);
        b.putString("parent_sid", parentId);
        b.putBoolean("is_china", isChina);
        b.putString("sort_type", "rating");
        GuideRecommendPoiListFragment fragment =
                new GuideRecommendPoiListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mType == 3) {
            StatisticsV5Helper.onEvent("domestic_hotel_list_page","推荐酒店列表页PV");
        } else if(mType == 1) {
            LvStatistics.getInstance().logSrc(getActivity(), "food_recommend");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // If arguments exist but lack poi_type, getInt yields 0 and replaces the default of 1,
            // so the footer text and map markers fall to their unhandled branches.
            mType = bundle.getInt("poi_type");
            mSid = bundle.getString("sid");
            mMapId = bundle.getString("mapid");
            mX = bundle.getDouble("x");
            mY = bundle.getDouble("y");
            mIsChina = bundle.getBoolean("is_china");
            mParentId = bundle.getString("parent_sid");
            mSortType = bundle.getString("sort_type");
        }
        // The adapter lives as long as the fragment, not its view, so a recreated view can reuse
        // loaded items without a new request.
        if(mAdapter == null) {
            mAdapter = new PoiListAdapter(mType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only types 3 and 1 get a specific label; other types keep the layout's own text.
        if(mSeeAllFooter == null) {
            mSeeAllFooter = inflater.inflate(R.layout.detail_see_all_entry, null);
            TextView textView = (TextView)mSeeAllFooter.findViewById(R.id.see_all);
            if(mType == 3) {
                textView.setText(R.string.check_hotel_label);
            }else if(mType == 1) {
                textView.setText(R.string.check_food_recommend_label);
            }
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(mType == 3) {
                        StatisticsV6Helper.onEvent("domestic_hotel_jump_route","【NA酒店】住宿推荐页-查看全部酒店点击量");
                    }
                    GuideAllPoiListActivity.start(getActivity(), mType, mSid, mMapId, mParentId, mIsChina);
                }
            });
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.guide_poi_recommend_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.tips_layout);
        // On older platform versions addFooterView must come before setAdapter, so keep this
        // order.
        mListView.addFooterView(mSeeAllFooter);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // With cached items the host buttons and footer show at once; otherwise a load starts and
        // both stay hidden until requestSuccess finds items.
        if (mAdapter != null && mAdapter.getCount()>0) {
            showButton(true);
            mSeeAllFooter.setVisibility(View.VISIBLE);
        } else {

            showLoading(true);
            loadData();

            mSeeAllFooter.setVisibility(View.GONE);
            showButton(false);
        }
        // Paired with popOut in onDestroyView, so each view creation pushes one path entry and
        // each destruction removes it.
        StatisticsPathUtil.append("hotelRecommend");
        StatisticsPathUtil.statisticsUv(getActivity(),"hotelRecommend");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering and cancelling stops the load from calling back into a view that is being
        // torn down.
        if (mPoiListData != null) {
            mPoiListData.unregisterDataChangedListener(this);
            mPoiListData.cancelCurrentTask();
        }
        mListView.setAdapter(null);
        mListView.removeFooterView(mSeeAllFooter);
        mListView = null;
        StatisticsPathUtil.popOut("hotelRecommend");
    }
    /**
     * Acts only while the fragment is marked visible to the user, and looks the buttons up in the
     * host activity. Passing true shows the map button only when mIsChina is set and otherwise
     * leaves it as it was. Passing false hides it.
     */
    private void showButton(boolean show) {
        if(getUserVisibleHint()) {
            ImageButton mapBtn = (ImageButton) getActivity().findViewById(R.id.map_btn);
            ImageButton deleteBtn = (ImageButton) getActivity().findViewById(R.id.btn_delete);
            if (mapBtn != null) {
                if(!show) {
                    mapBtn.setVisibility(View.GONE);
                }else {
                    if (mIsChina) {
                        mapBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (deleteBtn != null) {
                deleteBtn.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * The data object is created once and reused on later loads. Sort, coordinates and source type
     * are set on it before the request. Example: x = 0.0005 fails the 0.001 test, so no position
     * is sent even if y is large.
     */
    private void loadData() {
        if (mPoiListData == null) {
            mPoiListData = new PoiListAndTagsData(getActivity(), mSid, mType);
            mPoiListData.setCanOfflinePakage(true);
        }
        if(!TextUtils.isEmpty(mSortType)) {
            mPoiListData.setSort(mSortType);
        }
        if (Math.abs(mX) > 0.001  && Math.abs(mY) > 0.001 ){
            mPoiListData.setXY(mX, mY);
        }
        mPoiListData.setFromType(1);
        // 添加回调接口
        mPoiListData.registerDataChangedListener(this);
        mPoiListData.loadData(false);
    }

    private void showLoading(boolean loading) {
        mFriendlyTipsLayout.showLoading(loading);
    }

    /**
     * A notifysId of -1 selects the default "no nearby places" text; any other value is used as
     * the string resource.
     */
    private void showEmpty(boolean empty, int notifysId) {
        if (empty) {
            mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
            if (notifysId == -1) {
                mFriendlyTipsLayout.setText(R.string.lv_empty_page_no_poi_nearyby);
            } else {
                mFriendlyTipsLayout.setText(notifysId);
            }
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    /**
     * Stores are appended with addAll rather than replacing the list, so each successful callback
     * adds to what the adapter already holds. The footer is shown only when the list ends
     * non-empty and is not hidden here otherwise.
     */
    private void requestSuccess() {


        if (mPoiListData.getData().stores  != null) {
            mAdapter.addAll(Arrays.asList(mPoiListData.getData().stores));
            mAdapter.notifyDataSetChanged();
        }
        if (mAdapter.getCount()>0) {
            showButton(true);
        } else {
            showButton(false);
        }
        if (mAdapter.getCount() <= 0) {
            showEmpty(true, R.string.lv_empty_page_no_poi_list2);
        }else {

            mSeeAllFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A network error shows the empty tip only when nothing is listed, so items already shown stay
     * visible.
     */
    private void requestFailed() {
        if (mAdapter.getCount() <= 0) {
            showEmpty(true, -1);
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int errorno) {
        if(getActivity() == null) {
            return;
        }
        showLoading(false);
        showEmpty(false, -1);
        switch (status) {
            case LvyouData.DATA_SUCCESS:
                requestSuccess();
                break;
            case LvyouData.DATA_NET_ERROR:
                requestFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        // The row id, cast to int, is used as the adapter index instead of position; a null item
        // makes the click do nothing.
        PoiItem item = (PoiItem) mAdapter.getItem((int) id);
        if (item != null) {
            if(mType == 3) {
                StatisticsV5Helper.onEvent("domestic_hotel_list_page","列表点击量");
            }
            // The poid is passed only when place_uid is empty; otherwise it is null and the detail
            // screen gets place_uid alone.
            String poid = TextUtils.isEmpty(item.place_uid) ? item.poid : null;
            PoiDetailActivity.startPoiActivity(getActivity(), item.place_uid, poid, mSid, mIsChina);

        }
    }
    /**
     * Converts the adapter's current items into map bubbles and opens CommonMapActivity, which is
     * told to open PoiDetailActivity for a selected bubble. The type decides the marker type and
     * title: 1 gives 4, 3 gives 3, 4 gives 5. Any other type returns without starting anything.
     */
    public void showBubbleMap(){

        ArrayList<BubbleItem> bubbleitems = null;
        if(mAdapter != null) {
            bubbleitems =  BubbleParseUtils.toBubbleItems(mAdapter.getObjects(),mSid);
        }
        if(bubbleitems != null) {
            Intent bubbleintent = new Intent();
            bubbleintent.putExtra("bubbleitems", bubbleitems);
            switch (mType) {
                case 1:
                    bubbleintent.putExtra("intent_marker_type", 4);
                    bubbleintent.putExtra("activitytitle", "餐馆");
                    break;
                case 3:
                    bubbleintent.putExtra("intent_marker_type", 3);
                    bubbleintent.putExtra("activitytitle", "酒店");
                    break;
                case 4:
                    bubbleintent.putExtra("intent_marker_type", 5);
                    bubbleintent.putExtra("activitytitle", "娱乐");
                    break;
                default:
                    return;
            }
            bubbleintent.putExtra("intent_poi_type", mType);
            bubbleintent.putExtra("targetclass", PoiDetailActivity.class);
            bubbleintent.putExtra("ischina", mIsChina);
            bubbleintent.putExtra("target_intent_data_key", "intent_data_parameters");
            bubbleintent.setClass(getActivity(), CommonMapActivity.class);
            startActivity(bubbleintent);
            // Recorded only after the map activity has been started; the early return above skips
            // it.
            RaiderTracer.addStepIfOnTrace();
        }
    }
}
