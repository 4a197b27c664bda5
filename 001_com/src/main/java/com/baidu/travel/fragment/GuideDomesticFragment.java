/*
 * Lists China's provinces, read from the bundled domestic.json asset. When mod is not 88 it also
 * shows a header of six recommended scenes. onCreate reads mod and the in_china footprint and
 * indexes that footprint's provinces by sid. onViewCreated either reuses an adapter already filled
 * from an earlier view or starts DomesticCityLoader, whose result onLoadFinished appends to the
 * adapter. TopSceneData first serves local data, then requests fresh data that DataStatusChanged
 * applies to the header; onDestroyView unregisters this listener and cancels that request. A
 * province click opens AddFootprintActivity when mod is 88, and otherwise opens either a scene
 * overview or a destination list.
 */
package com.baidu.travel.fragment;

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

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.AddFootprintActivity;
import com.baidu.travel.plugin.guide.GuideDestinationsListActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TopSceneData;
import com.baidu.travel.model.Provinces;
import com.baidu.travel.model.Provinces.ProvinceItem;
import com.baidu.travel.model.TopScene;
import com.baidu.travel.model.TopScene.SceneItem;
import com.baidu.travel.model.UserFootprint.FootPrint;
import com.baidu.travel.model.UserFootprint;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideDomesticFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Provinces>, View.OnClickListener,
		AdapterView.OnItemClickListener, LvyouData.DataChangedListener {
	private static final int DOMESTIC_CITY_LOADER = 1;
	private DomesticCityAdapter mAdapter;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private ListView mCityList;
	private TopScene mTopScene;
	private TopSceneData mTopSceneData;
	private View mHeader;
	/**
	 * Four fixed sids, each mapped to itself; only containsKey is ever used, in isMunicipality.
	 */
	private HashMap<String, String> mMunicipalities;// key为SID
	/**
	 * The user's existing province footprints keyed by sid, so that a click can hand over the
	 * matching entry. Stays null when no arguments were set.
	 */
	private HashMap<String, UserFootprint.ProvinceOrCountry> mProMap;
	/**
	 * The value 88 hides counts, omits the header and routes clicks to AddFootprintActivity; the
	 * field is 0 when the argument is absent.
	 */
	private int mod;
	private UserFootprint.FootPrint inChina;

	/**
	 * Stores mod and the province footprint under "mod" and "in_china", the keys onCreate reads.
	 */
	public static GuideDomesticFragment newInctance(int mod,
			UserFootprint.FootPrint inChina) {
		GuideDomesticFragment f = new GuideDomesticFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("mod", mod);
		bundle.putSerializable("in_china", inChina);
		f.setArguments(bundle);
		return f;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created in onAttach so that it exists before onViewCreated reads local data from it and
		// registers this fragment as its listener.
		mTopSceneData = new TopSceneData(getActivity());
		mTopSceneData.setSug(1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mod = args.getInt("mod", 0);
			inChina = (UserFootprint.FootPrint) args.getSerializable("in_china");
			// Built only when arguments exist; a footprint with a null list leaves the map empty.
			mProMap = new HashMap<String, UserFootprint.ProvinceOrCountry>();
			if (inChina != null && inChina.list != null) {
				for (UserFootprint.ProvinceOrCountry item : inChina.list) {
					mProMap.put(item.sid, item);
				}
			}
		}
		mAdapter = new DomesticCityAdapter();
		// The adapter is a field, so it outlives the view and works as the province cache that
		// onViewCreated checks.
		if (mod == 88) {
			mAdapter.setHideCount(true);
		}
		initMunicipalities();
	}

	/**
	 * 初始化直辖市
	 */
	private void initMunicipalities() {
		mMunicipalities = new HashMap<String, String>();
		// Keys are the sids that isMunicipality tests, and the values simply repeat the keys.
		mMunicipalities.put("79c55de3f392bd6ad68a84dd",
				"79c55de3f392bd6ad68a84dd");
		mMunicipalities.put("ccc0e3f3c45a0706d59bb516",
				"ccc0e3f3c45a0706d59bb516");
		mMunicipalities.put("28b94ba207284b0b94658a53",
				"28b94ba207284b0b94658a53");
		mMunicipalities.put("1f854e6f75eb4f638f555063",
				"1f854e6f75eb4f638f555063");
	}

	private void showLoading(boolean loading) {
		// Only valid after onViewCreated has found mFriendlyTipsLayout.
		mFriendlyTipsLayout.showLoading(loading);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guide_domistic,
				container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Detaches the retained adapter from the old list. The listener is then unregistered and
		// the request cancelled, so no header update reaches a destroyed view.
		mCityList.setAdapter(null);
		if (mTopSceneData != null) {
			mTopSceneData.unregisterDataChangedListener(this);
			mTopSceneData.cancelCurrentTask();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Mode 88 reports its page view to a different statistics event than the guide page does;
		// the final event is sent in both modes.
		if (mod != 88) {
			StatisticsV4Helper.onEvent(getActivity(), "v4_guide",
					"【全部攻略页】国内tab展现量");
		} else {
			StatisticsV5Helper.onEvent("travel_add_footprint_page",
					"添加足迹-国内tab展现量");
		}
		StatisticsHelper.onEvent("Searchguides_7.1", "国内全部攻略页面pv");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCityList = (ListView) view.findViewById(R.id.guide_city_domestic_list);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view
				.findViewById(R.id.guide_friendly_tips);

		// The header is inflated only once and reused when the view is recreated, so the
		// recommendation buttons keep their text and tags.
		if (mHeader == null) {
			mHeader = View.inflate(getActivity(),
					R.layout.guide_domestic_header, null);
		}
		// cache
		if (mAdapter.getCount() > 0) {
			// The header is added before setAdapter so that the list includes it when wrapping the
			// adapter; in mode 88 no header is ever added.
			if (mod != 88) {
				mCityList.addHeaderView(mHeader);
			}
			mCityList.setAdapter(mAdapter);
			mCityList.setOnItemClickListener(this);
		} else {
			showLoading(true);
			// With an empty adapter the spinner stays up until onLoadFinished hides it.
			getLoaderManager().initLoader(DOMESTIC_CITY_LOADER, null, this);
		}
		// Cached local scenes fill the header at once. requestData then fetches fresh ones, which
		// arrive later through DataStatusChanged.
		mTopScene = mTopSceneData.requestLocalData();
		if (mTopScene != null && mod != 88) {
			setupRecommend(mTopScene);
		}
		// Registering before requestData ensures a fast response is not missed.
		mTopSceneData.registerDataChangedListener(this);
		mTopSceneData.requestData();
	}

	/**
	 * Fills the six header buttons from the first six scenes and tags each button with its
	 * SceneItem for onClick. A list shorter than six leaves every button unchanged, and items
	 * after the sixth are ignored.
	 */
	private void setupRecommend(TopScene topScene) {
		if (mHeader == null || topScene == null || topScene.data == null) {
			return;
		}
		ArrayList<TopScene.SceneItem> list = topScene.data.list;
		if (list == null || list.size() < 6) {
			return;
		}
		Button recommend001 = (Button) mHeader
				.findViewById(R.id.guide_domestic_recommend_001);
		Button recommend002 = (Button) mHeader
				.findViewById(R.id.guide_domestic_recommend_002);
		Button recommend003 = (Button) mHeader
				.findViewById(R.id.guide_domestic_recommend_003);
		Button recommend004 = (Button) mHeader
				.findViewById(R.id.guide_domestic_recommend_004);
		Button recommend005 = (Button) mHeader
				.findViewById(R.id.guide_domestic_recommend_005);
		Button recommend006 = (Button) mHeader
				.findViewById(R.id.guide_domestic_recommend_006);

		recommend001.setText(list.get(0).sname);
		recommend001.setTag(list.get(0));
		recommend001.setOnClickListener(this);

		recommend002.setText(list.get(1).sname);
		recommend002.setTag(list.get(1));
		recommend002.setOnClickListener(this);

		recommend003.setText(list.get(2).sname);
		recommend003.setTag(list.get(2));
		recommend003.setOnClickListener(this);

		recommend004.setText(list.get(3).sname);
		recommend004.setTag(list.get(3));
		recommend004.setOnClickListener(this);

		recommend005.setText(list.get(4).sname);
		recommend005.setTag(list.get(4));
		recommend005.setOnClickListener(this);

		recommend006.setText(list.get(5).sname);
		recommend006.setTag(list.get(5));
		recommend006.setOnClickListener(this);
	}

	@Override
	public Loader<Provinces> onCreateLoader(int id, Bundle args) {
		return new DomesticCityLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Provinces> loader, Provinces data) {
		showLoading(false);
		// With no header present the list has not been wired yet. In mode 88 the header count
		// stays 0, so the adapter and listener are set again on each delivery.
		if (mCityList.getHeaderViewsCount() < 1) {
			if (mod != 88) {
				mCityList.addHeaderView(mHeader);
			}
			mCityList.setAdapter(mAdapter);
			mCityList.setOnItemClickListener(this);
		}
		if (data != null) {
			// Appends to whatever the adapter already holds; a null province list adds nothing.
			mAdapter.addAll(data.list);
			mAdapter.notifyDataSetChanged();
		}
		// Destroying the loader after it delivers means a later view with an empty adapter starts
		// a fresh load under the same id.
		getLoaderManager().destroyLoader(DOMESTIC_CITY_LOADER);
	}

	@Override
	public void onLoaderReset(Loader<Provinces> loader) {
		loader.reset();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The id is used instead of position because position counts the header row; for example,
		// with the header present, position 1 has id 0. A click on the header gives a negative id
		// and is ignored.
		if (id < 0) {
			return;
		}
		final Provinces.ProvinceItem item = (Provinces.ProvinceItem) mAdapter.getItem((int) id);
		if (item == null) {
			return;
		}
		StatisticsHelper.onEvent("Searchguides_7.1", "国内全部目的地点击pv");
		if (mod == 88) {
			// Reuses the user's entry for this province when there is one; otherwise it builds an
			// empty entry with a city count of 0 and no picture.
			UserFootprint.ProvinceOrCountry proOrCountry = mProMap.get(item.sid);
			if (proOrCountry == null) {
				proOrCountry = new UserFootprint.ProvinceOrCountry();
				proOrCountry.city_count = 0;
				proOrCountry.sid = item.sid;
				proOrCountry.sname = item.sname;
				proOrCountry.pic_url = null;
				proOrCountry.city_list = null;
			}
			AddFootprintActivity.start4Result(getActivity(), proOrCountry, 101,
					true);
		} else {
			// A province with a count of 0 or 1 goes straight to its scene overview. A higher
			// count opens the destination list, whose last flag is false for the four municipality
			// sids.
			if (item.count <= 1) {
				SceneOverviewActivity.toNewActivity(getActivity(), item.sid,
						null, item.sname, SceneOverviewActivity.SCENE_FROM_DOMESTIC_LIST);
			} else {
				GuideDestinationsListActivity.start(getActivity(), item.sid,
						item.sname, !isMunicipality(item.sid));
			}
		}
	}

	/**
	 * 判断省份是否是直辖市
	 */
	private boolean isMunicipality(String sid) {
		return mMunicipalities.containsKey(sid);
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int module) {
		// Callbacks arriving after the fragment has left its activity are dropped.
		if (getActivity() == null) {
			return;
		}
		switch (status) {
		case LvyouData.DATA_SUCCESS:
			TopScene newData = mTopSceneData.getData();
			if (newData != null) {
				// Only a successful response with a non-empty list replaces mTopScene; failures
				// and empty lists keep the current header.
				if (newData.data != null && newData.data.list != null
						&& newData.data.list.size() > 0) {
					mTopScene = newData;
					if (mod != 88) {
						setupRecommend(newData);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_domestic_recommend_001:
		case R.id.guide_domestic_recommend_002:
		case R.id.guide_domestic_recommend_003:
		case R.id.guide_domestic_recommend_004:
		case R.id.guide_domestic_recommend_005:
		case R.id.guide_domestic_recommend_006:
			// The tag is the SceneItem that setupRecommend attached to the button.
			TopScene.SceneItem item = (TopScene.SceneItem) v.getTag();
			if (item != null) {
				SceneOverviewActivity.toNewActivity(getActivity(), item.sid,
						null, item.sname, SceneOverviewActivity.SCENE_FROM_DOMESTIC_RECOMMEND);
				StatisticsHelper.onEvent("Searchguides_7.1",
						"国内热门推荐点击pv");
			}
			break;
		}
	}

	/**
	 * Holds the province list across view recreation. getItemId returns the position, and
	 * onItemClick relies on this to map ids back to items.
	 */
	public static class DomesticCityAdapter extends BaseAdapter {
		private List<Provinces.ProvinceItem> mData = new ArrayList<Provinces.ProvinceItem>();
		private boolean hideCount = false;
		/**
		 * Inflates with the application context taken from BaiduTravelApp.
		 */
		private LayoutInflater mLayoutInflater = (LayoutInflater) BaiduTravelApp
				.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public void addAll(List<Provinces.ProvinceItem> list) {
			if (list != null) {
				mData.addAll(list);
			}
		}

		public void setHideCount(boolean hide) {
			hideCount = hide;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null, which both getView and onItemClick check for.
			if (position < 0 || position >= mData.size()) {
				return null;
			}
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view. Its holder is stored in
			// the tag so that recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.guide_domestic_city_item, parent, false);
				ViewHolder mHolder = new ViewHolder();
				mHolder.mName = (TextView) convertView.findViewById(R.id.name);
				mHolder.mRaiderCount = (TextView) convertView
						.findViewById(R.id.raider_count);
				convertView.setTag(mHolder);
			}
			ViewHolder holder = (ViewHolder) convertView
					.getTag();
			Provinces.ProvinceItem item = (Provinces.ProvinceItem) getItem(position);
			if (item != null) {
				holder.mName.setText(item.sname);
				holder.mRaiderCount.setText(String.valueOf(item.count));
			}
			// The count text is still set before the view is hidden; hideCount is only set true in
			// onCreate when mod is 88.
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
			Provinces provinces = null;
			AssetManager manager = getContext().getAssets();
			InputStream is = null;
			try {
				is = manager.open("domestic.json");
				int length = is.available();
				byte[] buffer = new byte[length];
				is.read(buffer);
				is.close();
				String mJsonString = new String(buffer);
				provinces = Provinces.fromJson(mJsonString);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the stream when opening it succeeded but reading threw before the close
				// inside the try.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return provinces;
		}

		@Override
		protected void onStartLoading() {
			super.onStartLoading();
			// Loads on every start, because the loader keeps no delivered result of its own.
			forceLoad();
		}
	}
}
