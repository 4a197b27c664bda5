/*
 * Shows the overseas destination picker. Continents read by ContinentsLoader fill an
 * AreaListAdapter, and a six-button header lists recommended scenes from TopSceneData. The mode
 * argument changes the behaviour. In MOD_FOOTPRINT the header is never added, and tapping a
 * country opens the footprint editor with the user's existing entry. Otherwise a tap opens a
 * destination list or a scene overview. The adapter outlives the view, so onViewCreated either
 * attaches it at once or starts the loader. Recommendations are shown from the local cache first
 * and then refreshed through DataStatusChanged.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.baidu.travel.R;
import com.baidu.travel.activity.AddFootprintActivity;
import com.baidu.travel.plugin.guide.GuideDestinationsListActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TopSceneData;
import com.baidu.travel.model.Continents;
import com.baidu.travel.model.Continents.CountryItem;
import com.baidu.travel.model.TopScene;
import com.baidu.travel.model.TopScene.SceneItem;
import com.baidu.travel.model.UserFootprint;
import com.baidu.travel.model.UserFootprint.ProvinceOrCountry;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class GuideForeignFragment extends Fragment implements LoaderCallbacks<Continents>, OnClickListener, OnGroupClickListener, LvyouData.DataChangedListener{
    /**
     * Footprint mode; any other mode value gets the default guide behaviour.
     */
    public static final int MOD_DEFAULT = 0;
    public static final int MOD_FOOTPRINT = 88;
    /**
     * Loader id, destroyed in onLoadFinished once the first result arrives.
     */
    private static final int CONTINENT_LOADER = 1;
    ExpandableListView mListView;
    AreaListAdapter mAdapter;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * Read from the "mod" argument; 0 matches MOD_DEFAULT.
     */
    private int mod = 0;
    private UserFootprint.FootPrint outChina;
    /**
     * The user's existing overseas footprint entries keyed by sid, so onSelected can reopen an
     * entry with its saved data.
     */
    private HashMap<String, UserFootprint.ProvinceOrCountry> mCountryMap;
    /**
     * Kept across view recreation so the header is inflated only once per fragment instance.
     */
    private View mHeader;
    private TopSceneData mTopSceneData;
    private Handler mHandler;
    private TopScene mTopScene;
    /**
     * The "mod" and "out_china" keys written here are read back in onCreate.
     */
    public static GuideForeignFragment newInstance(int mod, UserFootprint.FootPrint outChina) {
        GuideForeignFragment fragment = new GuideForeignFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mod", mod);
        bundle.putSerializable("out_china", outChina);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created in onAttach so it exists before onViewCreated reads local data and before
        // onDestroyView unregisters from it.
        mTopSceneData = new TopSceneData(getActivity());
        mTopSceneData.setSug(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            mod = data.getInt("mod", 0);
            outChina = (UserFootprint.FootPrint) data.getSerializable("out_china");
            // Built only when arguments exist; if two entries share a sid, the later one replaces
            // the earlier.
            mCountryMap = new HashMap<String, UserFootprint.ProvinceOrCountry>();
            if (outChina != null && outChina.list != null) {
                for (UserFootprint.ProvinceOrCountry city : outChina.list) {
                    mCountryMap.put(city.sid, city);
                }
            }
        }
        // Created once per fragment instance, so loaded continents survive view destruction and a
        // new view can reuse them without reloading.
        mAdapter = new AreaListAdapter();
        mAdapter.registerSelectListener(mItemSelectListener);
        mHandler = new Handler();
    }

    /**
     * Valid only after onViewCreated has looked up mFriendlyTipsLayout.
     */
    private void showLoading(boolean isLoading) {
        mFriendlyTipsLayout.showLoading(isLoading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_area, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The exposure event depends on the mode; the page-view event below fires on every resume.
        if (mod != MOD_FOOTPRINT) {
            StatisticsV4Helper.onEvent(getActivity(), "v4_guide", "【全部攻略页】境外tab展现量");
        } else {
            StatisticsV5Helper.onEvent("travel_add_footprint_page", "添加足迹-国外tab展现量");
        }
        StatisticsHelper.onEvent("Searchguides_7.1", "国外全部攻略页面pv");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter, which outlives this view, from the list being destroyed.
        mListView.setAdapter((AreaListAdapter) null);
        if (mTopSceneData != null) {
            // Stops callbacks and any pending request after the view is gone, because
            // DataStatusChanged updates header views.
            mTopSceneData.unregisterDataChangedListener(this);
            mTopSceneData.cancelCurrentTask();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ExpandableListView) view.findViewById(R.id.list_view);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.empty_view);
        if (mHeader == null) {
            mHeader = View.inflate(getActivity(), R.layout.item_guidearea_recommends, null);
        }
        // Groups already present means an earlier view loaded the data, so the adapter is attached
        // at once with no reload.
        if (mAdapter.getGroupCount() > 0) {
            if (mod != MOD_FOOTPRINT) {
                // The header is added before setAdapter, as ListView requires on older platform
                // versions.
                mListView.addHeaderView(mHeader);
            }
            mListView.setAdapter(mAdapter);
            mListView.setOnGroupClickListener(this);
        } else {
            // The loading state stays on until onLoadFinished turns it off.
            showLoading(true);
            getLoaderManager().initLoader(CONTINENT_LOADER, null, this);
        }
        // Cached recommendations show immediately; the listener is registered before requestData
        // so the fresh result reaches DataStatusChanged.
        mTopScene = mTopSceneData.requestLocalData();
        if ((mTopScene != null) && mod != MOD_FOOTPRINT) {
            setupRecommend(mTopScene);
        }
        mTopSceneData.registerDataChangedListener(this);
        mTopSceneData.requestData();
    }

    private void setupRecommend(TopScene topScene) {
        if (mHeader != null && topScene != null && topScene.data != null) {
            ArrayList<SceneItem> scenes = topScene.data.foreign_list;
            // With fewer than six scenes the header buttons are left as they are.
            if (scenes != null && scenes.size() >= 6) {
                Button btn0 = (Button) mHeader.findViewById(R.id.button_0);
                Button btn1 = (Button) mHeader.findViewById(R.id.button_1);
                Button btn2 = (Button) mHeader.findViewById(R.id.button_2);
                Button btn3 = (Button) mHeader.findViewById(R.id.button_3);
                Button btn4 = (Button) mHeader.findViewById(R.id.button_4);
                Button btn5 = (Button) mHeader.findViewById(R.id.button_5);
                
                // Each button's tag holds its SceneItem, which onClick reads back to open the
                // scene.
                btn0.setText(scenes.get(0).sname);
                btn0.setTag(scenes.get(0));
                btn0.setOnClickListener(this);
                
                btn1.setText(scenes.get(1).sname);
                btn1.setTag(scenes.get(1));
                btn1.setOnClickListener(this);
                
                btn2.setText(scenes.get(2).sname);
                btn2.setTag(scenes.get(2));
                btn2.setOnClickListener(this);
                
                btn3.setText(scenes.get(3).sname);
                btn3.setTag(scenes.get(3));
                btn3.setOnClickListener(this);
                
                btn4.setText(scenes.get(4).sname);
                btn4.setTag(scenes.get(4));
                btn4.setOnClickListener(this);
                
                btn5.setText(scenes.get(5).sname);
                btn5.setTag(scenes.get(5));
                btn5.setOnClickListener(this);
            }
        }
    }

    @Override
    public Loader<Continents> onCreateLoader(int id, Bundle args) {
        return new ContinentsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Continents> loader, Continents data) {
        showLoading(false);
        // The header count marks whether the adapter is already attached; in footprint mode no
        // header is ever added, so this branch always runs there.
        if (mListView.getHeaderViewsCount() < 1) {
            if (mod != MOD_FOOTPRINT) {
                mListView.addHeaderView(mHeader);
            }
            mListView.setAdapter(mAdapter);
            mListView.setOnGroupClickListener(this);
        }

        if (data != null) {
            // Appends, so the next onViewCreated sees a non-zero group count and skips the loader.
            mAdapter.addAll(data.list);
            mAdapter.notifyDataSetChanged();
        }
        // Destroying the loader means a later initLoader with the same id creates a fresh loader
        // instead of reusing this one.
        getLoaderManager().destroyLoader(CONTINENT_LOADER);
    }

    @Override
    public void onLoaderReset(Loader<Continents> loader) {
        if (loader != null) {
            loader.reset();
        }
    }

    /**
     * Shared by every country button; the CountryItem comes from the tag that setupCity sets.
     */
    private View.OnClickListener mItemSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CountryItem item = (CountryItem) v.getTag();
            onSelected(item);
        }
    };
    public void onSelected(CountryItem item) {
        if (item != null) {
            StatisticsHelper.onEvent("Searchguides_7.1", "国外全部目的地点击pv");
            int desCount = 0;
            try {
                // A null or non-numeric count leaves desCount at 0, which sends the tap to the
                // scene overview.
                desCount = Integer.valueOf(item.count);
            } catch (Exception e) {
            }
            if (mod == MOD_FOOTPRINT) {
                // An existing footprint entry is reused so the editor opens with the user's saved
                // data; otherwise a new entry with zero cities is built from the item.
                ProvinceOrCountry country = mCountryMap.get(item.sid);
                if (country == null) {
                    country = new ProvinceOrCountry();
                    country.city_count = 0;
                    country.sid = item.sid;
                    country.sname = item.sname;
                    country.pic_url = null;
                    country.city_list = null;
                }
                AddFootprintActivity.start4Result(getActivity(), country, 101, false);
            } else {
                // A count of 0 or less opens the scene overview; a positive count such as "12"
                // opens the destinations list.
                if (desCount <= 0) {
                    SceneOverviewActivity.toNewActivity(getActivity(), item.sid, null, item.sname, 19);
                } else {
                    GuideDestinationsListActivity.start(getActivity(), item.sid, item.sname, false);
                }
            }
        }

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
        // Accordion behaviour: every other group is collapsed before the tapped one is toggled.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                mListView.collapseGroup(i);
            }
        } 
        if (mListView.isGroupExpanded(groupPosition)) {
            mListView.collapseGroup(groupPosition);
        } else {
            mListView.expandGroup(groupPosition);
        }
        //触发定位
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the expand or collapse has been posted; the checks skip it if the
                // fragment left its activity or the adapter was detached in onDestroyView.
                if (getActivity() != null && mListView.getAdapter() != null) {
                    if (groupPosition >= 0 && groupPosition < mAdapter.getGroupCount()) {
                        mListView.setSelectedGroup(groupPosition);
                    }
                }
            }
        });
        // Returning true marks the click as handled, so the list does not toggle the group again
        // after the manual toggle above.
        return true;
    }

    @Override
    public void DataStatusChanged(RequestTask requestTask, int changeType, int dataType) {
        // Results that arrive after the fragment has detached are ignored.
        if (getActivity() == null) {
            return;
        }
        switch (changeType) {
            case LvyouData.DATA_SUCCESS: {
                TopScene topScene = mTopSceneData.getData();
                // A missing or empty foreign list keeps whatever recommendations are already
                // shown.
                if (topScene == null || topScene.data == null || topScene.data.foreign_list == null || topScene.data.foreign_list.size() <= 0) {
                    return;
                }
                // The result is stored in both modes, but the header is updated only outside
                // footprint mode.
                mTopScene = topScene;
                if (mod != MOD_FOOTPRINT) {
                    setupRecommend(topScene);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the six header buttons are handled; the country buttons use mItemSelectListener
        // instead.
        switch (v.getId()) {
        case R.id.button_0:
        case R.id.button_1:
        case R.id.button_2:
        case R.id.button_3:
        case R.id.button_4:
        case R.id.button_5: {
                SceneItem sceneItem = (SceneItem) v.getTag();
                if (sceneItem != null) {
                    SceneOverviewActivity.toNewActivity(getActivity(), sceneItem.sid, null, sceneItem.sname, 18);
                    StatisticsHelper.onEvent("Searchguides_7.1", "国外热门推荐点击pv");
                }
                
            }
            break;
        default:
            break;
        }
    }
}
