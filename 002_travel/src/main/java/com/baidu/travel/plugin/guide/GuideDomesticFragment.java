/*
 * Lists domestic provinces read from a bundled JSON asset under a header of six recommended
 * scenes, and sends taps to a scene overview, a destination list or the footprint editor.
 * newInctance stores mod and the visited-province footprint as arguments. onCreate indexes that
 * footprint by sid and builds the adapter. onViewCreated starts the asset loader while the adapter
 * is empty and asks TopSceneData for cached and then fresh recommendations. onLoadFinished
 * attaches the header and adapter and fills the rows, and DataStatusChanged refreshes the header.
 * When mod is 88 the header and counts are hidden and a tap opens the footprint editor instead.
 */
package com.baidu.travel.plugin.guide;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.activity.AddFootprintActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.TopSceneData;
import com.baidu.travel.model.Provinces;
import com.baidu.travel.model.TopScene;
import com.baidu.travel.model.UserFootprint;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.statistics.StatisticsV5Helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideDomesticFragment extends Fragment implements LoaderManager.LoaderCallbacks<Provinces>, AdapterView.OnItemClickListener, LvyouData.DataChangedListener, View.OnClickListener {

    private static final int DOMESTIC_CITY_LOADER = 1;
    private DomesticCityAdapter mAdapter;

    private ListView mCityList;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * A value of 88 selects footprint mode (no header, no counts, taps open AddFootprintActivity);
     * any other value gives the guide-browsing behaviour.
     */
    private int mod;
    private UserFootprint.FootPrint inChina;
    /**
     * Visited provinces keyed by sid. The map is created only when arguments exist, and that is
     * also the only way mod can be 88, so the lookup in onItemClick always has a map.
     */
    private HashMap<String, UserFootprint.ProvinceOrCountry> mProMap;

    // header
    private View mHeader;

    private TopSceneData mTopSceneData;
    private TopScene mTopScene;
    private HashMap<String, String> mMunicipalities;

    /**
     * inChina may be null, which leaves mProMap empty.
     */
    public static GuideDomesticFragment newInctance(int mod, UserFootprint.FootPrint inChina) {
        GuideDomesticFragment fragment = new GuideDomesticFragment();
        Bundle data = new Bundle();
        data.putInt("mod", mod);
        data.putSerializable("in_china", inChina);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created in onAttach so it exists before onViewCreated registers the listener and
        // requests data.
        mTopSceneData = new TopSceneData(getActivity());
        mTopSceneData.setSug(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (null != data) {
            mod = data.getInt("mod", 0);
            inChina = (UserFootprint.FootPrint) data.getSerializable("in_china");
            mProMap = new HashMap<String, UserFootprint.ProvinceOrCountry>();
            if (inChina != null && inChina.list != null) {
                for (UserFootprint.ProvinceOrCountry p : inChina.list) {
                    // A later entry with the same sid replaces an earlier one.
                    mProMap.put(p.sid, p);
                }
            }
        }
        mAdapter = new DomesticCityAdapter(getActivity());
        if (mod == 88) {
            mAdapter.setHideCount(true);
        }

        initMunicipalities();
    }

    /**
     * Only containsKey is ever read, so the values are unused; a listed sid makes the destination
     * list open with its last flag false.
     */
    private void initMunicipalities() {
        mMunicipalities = new HashMap<String, String>();
        mMunicipalities.put("79c55de3f392bd6ad68a84dd", "79c55de3f392bd6ad68a84dd");
        mMunicipalities.put("ccc0e3f3c45a0706d59bb516", "ccc0e3f3c45a0706d59bb516");
        mMunicipalities.put("28b94ba207284b0b94658a53", "28b94ba207284b0b94658a53");
        mMunicipalities.put("1f854e6f75eb4f638f555063", "1f854e6f75eb4f638f555063");
    }

    private void showLoading(boolean show) {
        mFriendlyTipsLayout.showLoading(show);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_domestic_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The adapter is a fragment field that outlives the view, so it is detached here and
        // reattached in onViewCreated, whose non-empty branch skips reloading.
        mCityList.setAdapter(null);
        if (mTopSceneData != null) {
            mTopSceneData.unregisterDataChangedListener(this);
            // Unregistering and cancelling here means a pending request no longer reports to this
            // fragment after its view is gone.
            mTopSceneData.cancelCurrentTask();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mod != 88) {
            StatisticsV4Helper.onEvent(getActivity(), "v4_guide", "【全部攻略页】国内tab展现量");
        } else {
            StatisticsV5Helper.onEvent("travel_add_footprint_page", "添加足迹-国内tab展现量");
        }

        // 国内全部攻略页面pv
        StatisticsHelper.onEvent("Searchguides_7.1", "国内全部攻略页面pv");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCityList = (ListView) view.findViewById(R.id.city_list);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);

        // Inflated once per fragment and reused when the view is recreated, so buttons already
        // filled by setupRecommend keep their scenes.
        if (mHeader == null) {
            mHeader = View.inflate(getActivity(), R.layout.guide_search_header, null);
        }

        // An empty adapter means nothing has loaded yet: show the spinner and let onLoadFinished
        // attach header and adapter. Otherwise the rows are already held, so attach them directly.
        if (mAdapter.getCount() <= 0) {
            showLoading(true);
            getLoaderManager().initLoader(DOMESTIC_CITY_LOADER, null, this);
        } else {
            if (mod != 88) {
                mCityList.addHeaderView(mHeader);
            }
            mCityList.setAdapter(mAdapter);
            mCityList.setOnItemClickListener(this);
        }

        // Cached scenes fill the header at once; requestData then refreshes it through
        // DataStatusChanged.
        mTopScene = mTopSceneData.requestLocalData();
        if (mTopScene != null && mod != 88) {
            setupRecommend(mTopScene);
        }
        mTopSceneData.registerDataChangedListener(this);
        mTopSceneData.requestData();
    }

    private void setupRecommend(TopScene topScene) {
        if (mHeader != null && topScene != null && topScene.data != null) {
            ArrayList<TopScene.SceneItem> list = topScene.data.list;
            // Six buttons need at least six items; with fewer the header is left as it was, and
            // items past the sixth are ignored.
            if (list == null || list.size() < 6) {
                return;
            }

            Button guide1 = (Button) mHeader.findViewById(R.id.guide1);
            Button guide2 = (Button) mHeader.findViewById(R.id.guide2);
            Button guide3 = (Button) mHeader.findViewById(R.id.guide3);
            Button guide4 = (Button) mHeader.findViewById(R.id.guide4);
            Button guide5 = (Button) mHeader.findViewById(R.id.guide5);
            Button guide6 = (Button) mHeader.findViewById(R.id.guide6);

            guide1.setText(list.get(0).sname);
            guide1.setTag(list.get(0));
            guide1.setOnClickListener(this);

            guide2.setText(list.get(1).sname);
            guide2.setTag(list.get(1));
            guide2.setOnClickListener(this);

            guide3.setText(list.get(2).sname);
            guide3.setTag(list.get(2));
            guide3.setOnClickListener(this);

            guide4.setText(list.get(3).sname);
            guide4.setTag(list.get(3));
            guide4.setOnClickListener(this);

            guide5.setText(list.get(4).sname);
            guide5.setTag(list.get(4));
            guide5.setOnClickListener(this);

            guide6.setText(list.get(5).sname);
            guide6.setTag(list.get(5));
            guide6.setOnClickListener(this);
        }
    }

    @Override
    public Loader<Provinces> onCreateLoader(int id, Bundle args) {
        return new DomesticCityLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Provinces> loader, Provinces data) {
        showLoading(false);
        // A header count below one is taken to mean the list is not attached yet. In mode 88 no
        // header is ever added, so the count stays 0 and this branch runs on each call.
        if (mCityList.getHeaderViewsCount() < 1) {
            if (mod != 88) {
                mCityList.addHeaderView(mHeader);
            }
            mCityList.setAdapter(mAdapter);
            mCityList.setOnItemClickListener(this);
        }

        if (data != null) {
            mAdapter.addAll(data.list);
            mAdapter.notifyDataSetChanged();
        }

        // The loader is dropped after one delivery. The rows then live in the adapter, and a
        // recreated view reuses them instead of reading the asset again.
        getLoaderManager().destroyLoader(DOMESTIC_CITY_LOADER);
    }

    @Override
    public void onLoaderReset(Loader<Provinces> loader) {
        loader.reset();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id rather than position is used because getItemId returns the data index while position
        // also counts the header row. For example, with the header shown, the first province has
        // position 1 and id 0.
        Provinces.ProvinceItem item = (Provinces.ProvinceItem) mAdapter.getItem((int) id);

        // 国内全部目的地点击pv
        StatisticsHelper.onEvent("Searchguides_7.1", "国内全部目的地点击pv");

        // header rows have no list item behind them
        if (item == null) {
            return;
        }

        if (mod == 88) {
            UserFootprint.ProvinceOrCountry guide = mProMap.get(item.sid);
            if (guide == null) {
                // A province not yet visited gets a placeholder with zero cities, so the editor
                // always receives an object.
                guide = new UserFootprint.ProvinceOrCountry();
                guide.city_count = 0;
                guide.sid = item.sid;
                guide.sname = item.sname;
                guide.pic_url = null;
                guide.city_list = null;
            }
            AddFootprintActivity.start4Result(getActivity(), guide, 101, true);
        } else {
            // A count of 0 or 1 goes straight to the scene overview; 2 or more opens the
            // destinations list.
            if (item.count <= 1) {
                SceneOverviewActivity.toNewActivity(getActivity(), item.sid, null, item.sname, 17);
            } else {
                // The last flag is false for sids in mMunicipalities and true for every other
                // province.
                GuideDestinationsListActivity.start(getActivity(), item.sid, item.sname, !isMunicipality(item.sid));
            }
        }
    }

    private boolean isMunicipality(String sid) {
        return mMunicipalities.containsKey(sid);
    }

    public static class DomesticCityAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;
        private List<Provinces.ProvinceItem> mData;
        private boolean hideCount;

        public DomesticCityAdapter(Context context) {
            mData = new ArrayList<Provinces.ProvinceItem>();
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addAll(List<Provinces.ProvinceItem> list) {
            if (list != null) {
                mData.addAll(list);
            }
        }

        public void setHideCount(boolean hideCount) {
            this.hideCount = hideCount;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing, which is what lets
            // onItemClick ignore header rows.
            return position >= 0 && position < mData.size() ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row gets a ViewHolder stored as its tag, and recycled rows read it back, so
            // findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.guide_domestic_city_item, parent, false);

                holder.mName = (TextView) convertView.findViewById(R.id.name);
                holder.mRaiderCount = (TextView) convertView.findViewById(R.id.guide_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Provinces.ProvinceItem item = (Provinces.ProvinceItem) getItem(position);
            if (item != null) {
                holder.mName.setText(item.sname);
                holder.mRaiderCount.setText(String.valueOf(item.count));
            }

            // All rows of one adapter share the flag, so recycled rows are hidden the same way as
            // new ones.
            if (hideCount) {
                holder.mRaiderCount.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    public static class ViewHolder {
        TextView mName;
        TextView mRaiderCount;
    }

    public static class DomesticCityLoader extends AsyncTaskLoader<Provinces> {

        public DomesticCityLoader(Context context) {
            super(context);
        }

        @Override
        public Provinces loadInBackground() {
            InputStream is = null;
            Provinces result = null;
            try {
                AssetManager asset = getContext().getAssets();
                String name = "domestic.json";

                is = asset.open(name);
                // The whole asset is read in one call into a buffer sized by available(), then
                // decoded with the platform default charset and parsed.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                result = Provinces.fromJson(new String(buffer));
            } catch (IOException e) {
                // On IOException the result stays null, and onLoadFinished then adds no rows.
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        // Closes the stream when an exception skipped the close inside the try.
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // An AsyncTaskLoader starts no work on its own here, so forceLoad is needed. No result
            // is cached, so each start reads the asset again.
            forceLoad();
        }

    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
        // Only DATA_SUCCESS is handled; other statuses leave the header as it is.
        switch (status) {
        case LvyouData.DATA_SUCCESS:
            // A null activity means the fragment is detached, so the header is not touched.
            if (getActivity() != null) {
                TopScene topScene = mTopSceneData.getData();
                // An empty list keeps the scenes already shown. A list of one to five items still
                // replaces mTopScene, but setupRecommend returns without changing any button.
                if (topScene != null && topScene.data != null && topScene.data.list != null && topScene.data.list.size() > 0) {
                    mTopScene = topScene;
                    if (mod != 88) {
                        setupRecommend(topScene);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.guide1:
        case R.id.guide2:
        case R.id.guide3:
        case R.id.guide4:
        case R.id.guide5:
        case R.id.guide6:
            TopScene.SceneItem scene = (TopScene.SceneItem) v.getTag();
            if (scene != null) {
                // Header recommendations pass 16 here, where list taps in onItemClick pass 17.
                SceneOverviewActivity
                        .toNewActivity(getActivity(), scene.sid, null, scene.sname, 16);

                // 国内热门推荐点击pv
                StatisticsHelper.onEvent("Searchguides_7.1", "国内热门推荐点击pv");
            }
            break;
        }
    }
}
