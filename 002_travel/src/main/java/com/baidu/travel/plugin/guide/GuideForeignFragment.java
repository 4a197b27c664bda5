/*
 * Shows foreign destinations as an accordion list and routes a chosen country to either a guide
 * screen or a footprint editor. Continent sections come from a bundled JSON asset through
 * ContinentsLoader and fill AreaListAdapter, which packs each section's countries three to a row.
 * In the default mode a header with six recommended scenes is filled from TopSceneData, first from
 * its local copy and again when DataStatusChanged reports a successful request. The mode and an
 * optional footprint arrive as fragment arguments: onAttach creates TopSceneData, onCreate reads
 * the arguments and builds the adapter, and onViewCreated either starts the loader or reattaches
 * the already filled adapter.
 */
package com.baidu.travel.plugin.guide;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.activity.AddFootprintActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.TopSceneData;
import com.baidu.travel.model.Continents;
import com.baidu.travel.model.Continents.ContinentSection;
import com.baidu.travel.model.Continents.CountryItem;
import com.baidu.travel.model.TopScene;
import com.baidu.travel.model.TopScene.SceneItem;
import com.baidu.travel.model.UserFootprint;
import com.baidu.travel.model.UserFootprint.FootPrint;
import com.baidu.travel.model.UserFootprint.ProvinceOrCountry;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.statistics.StatisticsV5Helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideForeignFragment extends Fragment implements
	LoaderCallbacks<Continents>,
	OnGroupClickListener,
	LvyouData.DataChangedListener,
	OnClickListener
{

	/**
	 * Mode values read from the "mod" argument; MOD_FOOTPRINT hides the recommendation header and
	 * sends country taps to AddFootprintActivity, and any other value behaves like MOD_DEFAULT.
	 */
	public static final int MOD_DEFAULT = 0;
	public static final int MOD_FOOTPRINT = 0x58;

	/**
	 * The same id is used by initLoader in onViewCreated and by destroyLoader in onLoadFinished.
	 */
	private static final int CONTINENT_LOADER = 0x01;
	
	private ExpandableListView mListView;

	/**
	 * Inflated only while null, so the same header view is reused when the fragment's view is
	 * recreated.
	 */
	private View mHeader;

	private Handler mHandler;

	private TopScene mTopScene;

	private FriendlyTipsLayout mFriendlyTipsLayout;

	private TopSceneData mTopSceneData;

	private AreaListAdapter mAdapter;
	
	private int mod = MOD_DEFAULT;
	
	/**
	 * Countries already in the user's footprint, indexed by sid in mCountryMap; the map stays null
	 * when the fragment has no arguments bundle.
	 */
	private UserFootprint.FootPrint outChina;
	private HashMap<String, UserFootprint.ProvinceOrCountry> mCountryMap;
	
	/**
	 * Packs mode and footprint into the arguments bundle so they are restored with the fragment;
	 * onCreate reads them back under the same keys.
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
		mTopSceneData = new TopSceneData(getActivity());
		mTopSceneData.setSug(1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mod = bundle.getInt("mod", MOD_DEFAULT);
			outChina = (FootPrint) bundle.getSerializable("out_china");
			mCountryMap = new HashMap<String, UserFootprint.ProvinceOrCountry>();
			// A later entry with a duplicate sid overwrites the earlier one in the map.
			if (outChina != null && outChina.list != null) {
				for (ProvinceOrCountry item : outChina.list) {
					mCountryMap.put(item.sid, item);
				}
			}
		}
		// Created here rather than with the view, so loaded sections survive view recreation; its
		// group count is what onViewCreated checks to decide whether to load again.
		mAdapter = new AreaListAdapter(getActivity());
		mAdapter.registerSelectListener(mItemSelectListener);
		mHandler = new Handler();
	}
	
	private void showLoading(boolean isShow) {
		mFriendlyTipsLayout.showLoading(isShow);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.guide_foreign_fragment, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mod != MOD_FOOTPRINT) {
			StatisticsV4Helper.onEvent(getActivity(), "v4_guide","【全部攻略页】境外tab展现量");
		} else {
			StatisticsV5Helper.onEvent("travel_add_footprint_page","添加足迹-国外tab展现量");
		}
		StatisticsHelper.onEvent("Searchguides_7.1", "国外全部攻略页面pv");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the adapter from the discarded list view; the adapter itself is kept for the
		// next view.
		mListView.setAdapter((AreaListAdapter) null);
		if (mTopSceneData != null) {
			// Stops data callbacks and the pending request so setupRecommend is not called after
			// the header's list is gone.
			mTopSceneData.unregisterDataChangedListener(this);
			mTopSceneData.cancelCurrentTask();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ExpandableListView) view.findViewById(R.id.list_view);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
		if (mHeader == null) {
			mHeader = View.inflate(getActivity(), R.layout.guide_search_header, null);
		}
		// An empty adapter means the asset has not been loaded yet, so the list is wired up in
		// onLoadFinished; otherwise it is wired up now, adding the header before setAdapter as
		// older ListView versions require.
		if (mAdapter.getGroupCount() <= 0) {
			showLoading(true);
			getLoaderManager().initLoader(CONTINENT_LOADER, null, this);
		} else {
			if (mod != MOD_FOOTPRINT) mListView.addHeaderView(mHeader);
			mListView.setAdapter(mAdapter);
			mListView.setOnGroupClickListener(this);
		}
		
		// The locally stored copy fills the header at once, and requestData then refreshes it
		// through DataStatusChanged.
		mTopScene = mTopSceneData.requestLocalData();
		if (mTopScene != null && mod != MOD_FOOTPRINT) {
			setupRecommend(mTopScene);
		}
		mTopSceneData.registerDataChangedListener(this);
		mTopSceneData.requestData();
	}
	
	/**
	 * Needs at least six foreign scenes; with fewer, the six header buttons keep their previous
	 * text and tags. Each button's tag holds its SceneItem, which onClick reads back.
	 */
	private void setupRecommend(TopScene scene) {
		if (mHeader != null && scene != null && scene.data != null) {
			ArrayList<SceneItem> list = scene.data.foreign_list;
			if (list != null && list.size() >= 6) {
				Button name1 = (Button) mHeader.findViewById(R.id.guide1);
				Button name2 = (Button) mHeader.findViewById(R.id.guide2);
				Button name3 = (Button) mHeader.findViewById(R.id.guide3);
				Button name4 = (Button) mHeader.findViewById(R.id.guide4);
				Button name5 = (Button) mHeader.findViewById(R.id.guide5);
				Button name6 = (Button) mHeader.findViewById(R.id.guide6);
				
				name1.setText(list.get(0).sname);
				name1.setTag(list.get(0));
				name1.setOnClickListener(this);
				
				name2.setText(list.get(1).sname);
				name2.setTag(list.get(1));
				name2.setOnClickListener(this);
				
				name3.setText(list.get(2).sname);
				name3.setTag(list.get(2));
				name3.setOnClickListener(this);
				
				name4.setText(list.get(3).sname);
				name4.setTag(list.get(3));
				name4.setOnClickListener(this);
				
				name5.setText(list.get(4).sname);
				name5.setTag(list.get(4));
				name5.setOnClickListener(this);
				
				name6.setText(list.get(5).sname);
				name6.setTag(list.get(5));
				name6.setOnClickListener(this);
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
		
		// In default mode a missing header means the list is not wired yet; in footprint mode no
		// header is ever added, so this branch runs on each delivery and sets the adapter again.
		if (mListView.getHeaderViewsCount() < 1) {
			if (mod != MOD_FOOTPRINT) mListView.addHeaderView(mHeader);
			mListView.setAdapter(mAdapter);
			mListView.setOnGroupClickListener(this);
		}
		
		// A null result, as when the asset cannot be read, leaves the list empty while still
		// hiding the loading indicator.
		if (data != null) {
			mAdapter.addAll(data.list);
			mAdapter.notifyDataSetChanged();
		}
		// The loader is dropped after one delivery; the data now lives in the adapter, so a
		// recreated view takes the reattach branch instead of loading again.
		getLoaderManager().destroyLoader(CONTINENT_LOADER);
	}
	
	@Override
	public void onLoaderReset(Loader<Continents> loader) {
		if (loader != null) {
			loader.reset();
		}
	}
	
	/**
	 * Given to the adapter for every country button; the button's tag carries the CountryItem set
	 * by setupCity.
	 */
	private OnClickListener mItemSelectListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CountryItem item = (CountryItem) v.getTag();
			onSelected(item);
		}
	};
	
	/**
	 * The count string is parsed as an integer and any parse failure leaves it at 0. In footprint
	 * mode the existing entry for the sid is reused, or a new one with zero cities is built, and
	 * passed with request code 101. Otherwise a count of "12" opens the destinations list, while
	 * "0" or a non-numeric value opens the scene overview directly.
	 */
	public void onSelected(CountryItem item) {
		if (item == null) {
			return;
		}
		StatisticsHelper.onEvent("Searchguides_7.1", "国外全部目的地点击pv");
		int sceneCount = 0;
		try {
			sceneCount = Integer.valueOf(item.count);
		} catch (Exception e) {
		}
		if (mod == MOD_FOOTPRINT) {
			ProvinceOrCountry addItem = mCountryMap.get(item.sid);
			if (addItem == null) {
				addItem = new ProvinceOrCountry();
				addItem.city_count = 0;
				addItem.sid = item.sid;
				addItem.sname = item.sname;
				addItem.pic_url = null;
				addItem.city_list = null;
			}
			AddFootprintActivity.start4Result(getActivity(), addItem, 101, false);
		} else {
			if (sceneCount <= 0) {
				// 当国家下景点数为0时，直接进入景点概览页
				SceneOverviewActivity.toNewActivity(getActivity(), item.sid, null, item.sname, 19);
			} else {
				GuideDestinationsListActivity.start(getActivity(), item.sid, item.sname, false);
			}
		}
	}
	
	/**
	 * Groups are continent sections; each child is one row holding up to COUNT_EACH_LINE
	 * countries, built on demand by getChild.
	 */
	public static class AreaListAdapter extends BaseExpandableListAdapter {

		private static final int COUNT_EACH_LINE = 3;

		private List<ContinentSection> mData;

		private LayoutInflater mInflater;

		private OnClickListener mListener;

		public AreaListAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mData = new ArrayList<Continents.ContinentSection>();
		}

		public void registerSelectListener(OnClickListener listener) {
			mListener = listener;
		}

		public void addAll(List<ContinentSection> data) {
			if (data != null) {
				mData.addAll(data);
			}
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				ChildViewHolder holder = new ChildViewHolder();
				convertView = mInflater.inflate(R.layout.guide_foreign_child_item, parent, false);
				holder.mName1 = (Button) convertView.findViewById(R.id.name1);
				holder.mName2 = (Button) convertView.findViewById(R.id.name2);
				holder.mName3 = (Button) convertView.findViewById(R.id.name3);
				holder.mDivider = convertView.findViewById(R.id.child_divider);
				convertView.setTag(holder);
			}

			// The divider is hidden only under the last row of a group.
			ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
			if (isLastChild) {
				holder.mDivider.setVisibility(View.GONE);
			} else {
				holder.mDivider.setVisibility(View.VISIBLE);
			}
			List<CountryItem> itemList = (List<CountryItem>) getChild(groupPosition, childPosition);
			// Recycled rows keep their old buttons, so all three are reset first; INVISIBLE keeps
			// their width so a short last row stays aligned. With 7 countries, rows hold 3, 3 and
			// 1, leaving two buttons hidden in the last row.
			holder.mName1.setVisibility(View.INVISIBLE);
			holder.mName2.setVisibility(View.INVISIBLE);
			holder.mName3.setVisibility(View.INVISIBLE);
			if (itemList != null && itemList.size() > 0) {
				CountryItem item = itemList.get(0);
				setupCity(holder.mName1, item);
				if (itemList.size() > 1) {
					item = itemList.get(1);
					setupCity(holder.mName2, item);
				}
				if (itemList.size() > 2) {
					item = itemList.get(2);
					setupCity(holder.mName3, item);
				}

			}

			return convertView;
		}
		
		private void setupCity(Button button, CountryItem item) {
			button.setText(item.sname);
			button.setTag(item);
			button.setOnClickListener(mListener);
			button.setVisibility(View.VISIBLE);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positional and hasStableIds returns false, so they carry no identity across
			// data changes.
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<CountryItem> itemList = null;
			ContinentSection section = (ContinentSection) getGroup(groupPosition);
			if (section != null && section.list != null) {
				// Row n covers indexes 3n to 3n+2; for childPosition 2 that is items 6, 7 and 8,
				// and indexes past the list end are skipped, so a row may hold fewer than three
				// items.
				int begin = childPosition * COUNT_EACH_LINE;
				int end = begin + COUNT_EACH_LINE;
				itemList = new ArrayList<CountryItem>();
				for (int i = begin; i < end; i++) {
					if (i < section.list.size()) {
						CountryItem item = section.list.get(i);
						itemList.add(item);
					}
				}
			}
			return itemList;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition < 0 || groupPosition >= mData.size()) {
				return 0;
			}

			ContinentSection section = mData.get(groupPosition);
			if (section != null) {
				// The row count comes from the section's count field rather than its list size;
				// rows past the real list come back from getChild as empty lists and show no
				// buttons.
				return calChildrenCount(section.count);
			}

			return 0;
		}
		
		/**
		 * @param originCount
		 *            分组中城市总数
		 * @return 计算组中行数
		 */
		private int calChildrenCount(int originCount) {
			// Ceiling division: 7 countries give (7 + 2) / 3 = 3 rows, 6 give 2, and 0 gives 0.
			return (originCount + COUNT_EACH_LINE - 1) / COUNT_EACH_LINE;
		}

		@Override
		public Object getGroup(int groupPosition) {
			if (groupPosition < 0 || groupPosition >= mData.size()) {
				return null;
			}

			return mData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				GroupViewHolder holder = new GroupViewHolder();
				convertView = mInflater.inflate(R.layout.guide_foreign_group_item, parent, false);
				holder.mName = (TextView) convertView.findViewById(R.id.name);
				holder.mCityCount = (TextView) convertView.findViewById(R.id.guide_count);
				holder.mIndicator = (ImageView) convertView.findViewById(R.id.group_indicator);
				convertView.setTag(holder);
			}

			GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
			ContinentSection group = (ContinentSection) getGroup(groupPosition);
			if (group != null) {
				holder.mName.setText(group.sname);
				// The number shown next to the continent name is the section's count field.
				holder.mCityCount.setText(String.valueOf(group.count));
			}
			// The indicator's selected state mirrors expansion so its drawable can switch between
			// states.
			if (isExpanded) {
				holder.mIndicator.setSelected(true);
			} else {
				holder.mIndicator.setSelected(false);
			}

			return convertView;
		}

	}

	public static class GroupViewHolder {
		TextView mName;
		TextView mCityCount;
		ImageView mIndicator;
	}

	public static class ChildViewHolder {
		Button mName1;
		Button mName2;
		Button mName3;
		View mDivider;
	}
	
	/**
	 * Loads the continent list from the app's assets on a background thread; an IOException is
	 * logged and a null result is delivered.
	 */
	public static class ContinentsLoader extends AsyncTaskLoader<Continents> {

		public ContinentsLoader(Context context) {
			super(context);
		}

		@Override
		public Continents loadInBackground() {
			String file = "foreign.json";
			AssetManager assetManager = getContext().getAssets();
			Continents continents = null;
			try {
				InputStream is = assetManager.open(file);
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				// Decodes the bytes with the platform default charset before parsing them with
				// Continents.fromJson.
				String json = new String(buffer);
				continents = Continents.fromJson(json);
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			return continents;
		}

		@Override
		protected void onStartLoading() {
			super.onStartLoading();
			// No result is cached inside the loader, so each start forces a fresh read.
			forceLoad();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			final int position, long id) {
		// Collapses every other group, so at most one continent stays open at a time.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			if (position != i) {
				mListView.collapseGroup(i);
			}
		}
		
		if (mListView.isGroupExpanded(position)) {
			mListView.collapseGroup(position);
		} else {
			mListView.expandGroup(position);
		}

		// 滚动至相应group title
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null && mListView.getAdapter() != null && 
						position >= 0 && position < mAdapter.getGroupCount()) {
					mListView.setSelectedGroup(position);
				}
			}
		});
		// Returning true consumes the click so the list's own toggle does not undo the one done
		// above.
		return true;
	}
	
	@Override
	public void DataStatusChanged(LvyouData.RequestTask requestTask, int status, int result) {
		// Callbacks can arrive after the fragment is detached; then there is no context for the
		// header or statistics.
		if (getActivity() == null) {
			return;
		}
		
		switch (status) {
			case LvyouData.DATA_SUCCESS:
				// Only a non-empty foreign list replaces mTopScene, and setupRecommend still
				// ignores lists shorter than six.
				TopScene scene = mTopSceneData.getData();
				if (scene != null && scene.data != null && 
						scene.data.foreign_list != null && 
						scene.data.foreign_list.size() > 0) {
					mTopScene = scene;
					if (mod != MOD_FOOTPRINT) {
						setupRecommend(scene);
					}
				}
				
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles only the six header buttons; country buttons use mItemSelectListener instead.
		// The overview is opened with 18 here, where onSelected passes 19.
		switch (v.getId()) {
			case R.id.guide1:
			case R.id.guide2:
			case R.id.guide3:
			case R.id.guide4:
			case R.id.guide5:
			case R.id.guide6:
				SceneItem item = (SceneItem) v.getTag();
				if (item != null) {
					SceneOverviewActivity.toNewActivity(getActivity(), item.sid, null, item.sname, 18);
					StatisticsHelper.onEvent("Searchguides_7.1", "国外热门推荐点击pv");
				}
				break;
		}		
	}
}
