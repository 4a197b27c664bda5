/*
 * Runs the search screen. With an empty query it shows three chip sections: hot picks and hot
 * destinations from the passed SugRecommendModel, and saved history read by a loader. With a query
 * it sends a suggestion request through SearchRequestData and shows the results in a list.
 * onCreate reads the arguments and registers for request callbacks; onViewCreated binds the views
 * and fills the sections. DataStatusChanged accepts only the request whose id matches mRequestId.
 * Taps open other screens through SearchHelper, or in keyword mode hand the keyword back to
 * HotelReserveActivity; both paths cast the host to SearchActivity.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.data.LvyouData;
import java.util.HashMap;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.DiscoverWebViewActivity;
import com.baidu.travel.activity.GuideTopicActivity;
import com.baidu.travel.activity.HotelReserveActivity;
import com.baidu.travel.activity.MallWebViewActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.SearchActivity;
import com.baidu.travel.activity.WebViewPromotionActivity;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SearchRequestData;
import com.baidu.travel.manager.SearchHelper;
import com.baidu.travel.manager.StatisticsPushManager;
import com.baidu.travel.model.DiscoverModel;
import com.baidu.travel.model.PoiSug;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.model.SearchHistoryItem;
import com.baidu.travel.model.SugRecommendModel;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.ui.adapter.SearchAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serves as loader callback for history, touch listener that hides the keyboard, item listener for
 * the suggestion list, and receiver of request completions.
 */
public class SearchFragment extends Fragment implements LoaderCallbacks<List<SearchHistoryItem>>, OnTouchListener, OnItemClickListener, DataChangedListener{
	public static final String TAG = SearchFragment.class.getSimpleName();
	private static final String KEY_SID = "key_sid";
	/**
	 * Posted by the worker thread in clearSearchHistory; mHandler then restarts the history
	 * loader.
	 */
	private static final int MSG_CLEAR_HISTORY = 1;
	private ListView mListView;
	private SearchAdapter.PoiSugAdapter mPoiSugAdapter;
	private EditText mSearchInput;
	private Button mSearchEmpty;
	LinearLayout mHostory;
	private LinearLayout mHot, mScene;
	private TextView mHostoryClean, mHotTitle, mSceneTitle, mSceneChange;
	private FlowLayout mHostoryFlow, mHotFlow, mSceneFlow;
	private View mRecommendLayout;
	private int mType;
	private String mSid = null;
	/**
	 * Id returned by the latest requestData call; DataStatusChanged ignores any task whose id
	 * differs, so replies to earlier keystrokes are dropped.
	 */
	private long mRequestId;
	SearchHelper mSearchHelper;
	private SearchRequestData mSearchRequestData;
	private SugRecommendModel mSugRecommendModel;
	private String mSearchText;
	/**
	 * The full hot-destination list is kept so the change button can draw a fresh sample of up to
	 * 8 from it.
	 */
	List<SugRecommendModel.RecommendEntity.HotsceneEntity.ListEntity> mSceneList;
	/**
	 * Passed to directToPage with mHotelCheckout; both default to 0 when the arguments lack them.
	 */
	long mHotelCheckIn;
	long mHotelCheckout;
	/**
	 * When true, picking a history chip or suggestion returns the keyword to HotelReserveActivity
	 * and finishes instead of navigating.
	 */
	boolean mStartForKeyWord;
	/**
	 * Set in onCreateLoader and never cleared, even after onStop destroys the loader; non-null
	 * selects restartLoader over initLoader.
	 */
	private SearchHistoryLoader mHistoryLoader;
	private static final int SEARCH_HISTORY_LOADER = 2;
	/**
	 * True for an explicit search; only then do an empty result or a network failure show a toast.
	 */
	private boolean mIsSearch = false;
	
	/**
	 * The bundle keys must match the ones onCreate reads; the model is stored with
	 * putSerializable, so it travels as a Serializable.
	 */
	public static SearchFragment newInstance(Activity activity, final String sid, final int type, long checkIn, long checkOut, boolean startForKeyW, SugRecommendModel sugRecommendModel) {
		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putString(KEY_SID, sid);
		b.putLong("checkIn", checkIn);
		b.putLong("checkOut", checkOut);
		b.putSerializable("sugRecommendModel", sugRecommendModel);
		b.putBoolean("startForKeyWord", startForKeyW);
		return (SearchFragment) SearchFragment.instantiate(activity, SearchFragment.class.getName(), b);
	}
	
	/**
	 * A null argument is ignored and keeps the earlier view; searchInputIsEmpty reads this field.
	 */
	public void setSearchEditView(EditText editText) {
		if (editText != null) {
			mSearchInput = editText;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			mType = bundle.getInt("type");
			mSid = bundle.getString(KEY_SID);
			mHotelCheckIn = bundle.getLong("checkIn", 0);
			mHotelCheckout = bundle.getLong("checkOut", 0);
			mStartForKeyWord = bundle.getBoolean("startForKeyWord");
			mSugRecommendModel = (SugRecommendModel) bundle.getSerializable("sugRecommendModel");
		}
		// Built after the arguments are read so it gets the real type and sid; without arguments
		// these are 0 and null.
		mSearchHelper = new SearchHelper(mType, mSid);
		mSearchRequestData = mSearchHelper.getSearchRequestData();
		// Paired with the unregister in onDestroy; in between, every finished task reaches
		// DataStatusChanged.
		mSearchRequestData.registerDataChangedListener(this);
		// PoiSugAdapter is an inner class, so it needs an enclosing SearchAdapter instance. It is
		// created once here and outlives each view.
		mPoiSugAdapter = new SearchAdapter().new PoiSugAdapter();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		return view;
	}

	@Override
	public void onDestroy() {
		// Cancels the pending request and unregisters so no completion arrives after the fragment
		// is gone.
		if (mSearchRequestData != null) {
			mSearchRequestData.cancelCurrentTask();
			mSearchRequestData.unregisterDataChangedListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// The adapter lives for the whole fragment, so it is detached from the list that is being
		// torn down.
		mListView.setAdapter(null);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initUi must run first because the show methods use the view fields it sets.
		initUi(view);
		updateUI();
	}
	
	/**
	 * Fills hot picks, then destinations, then starts the history read; history arrives later in
	 * onLoadFinished. restartLoader is used once a loader exists so the history is read again
	 * rather than reused.
	 */
	private void updateUI() {
		showHot(mSugRecommendModel);
		showScene(mSugRecommendModel);
		if (mHistoryLoader == null) {
			getLoaderManager().initLoader(SEARCH_HISTORY_LOADER, null, this);
		} else {
			getLoaderManager().restartLoader(SEARCH_HISTORY_LOADER, null, this);
		}
	}
	
	public void showRecommendPage() {
		mListView.setVisibility(View.GONE);
		mRecommendLayout.setVisibility(View.VISIBLE);
		updateUI();
	}
	
	/**
	 * Touching the empty tip, the recommend area or the list hides the keyboard through onTouch.
	 */
	private void initUi(View view){
		mSearchEmpty = (Button) view.findViewById(R.id.search_tips);
		mSearchEmpty.setOnTouchListener(this);
		mRecommendLayout = view.findViewById(R.id.search_recommend_layout);
		mRecommendLayout.setOnTouchListener(this);
		mListView = (ListView)view.findViewById(R.id.main_search_listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(this);
		mHostory = (LinearLayout) view.findViewById(R.id.search_hostory);
		mHostoryClean = (TextView) view.findViewById(R.id.search_hostory_clear);
		mHostoryFlow = (FlowLayout) view.findViewById(R.id.search_hostory_flow);
		mHot = (LinearLayout) view.findViewById(R.id.search_hot);
		mHotTitle = (TextView) view.findViewById(R.id.title);
		mHotFlow = (FlowLayout) view.findViewById(R.id.search_hot_flow);
		mScene = (LinearLayout) view.findViewById(R.id.search_scene);
		mSceneTitle = (TextView) view.findViewById(R.id.company_title);
		mSceneChange = (TextView) view.findViewById(R.id.search_scene_change);
		mSceneFlow = (FlowLayout) view.findViewById(R.id.search_scene_flow);
	}

	/**
	 * Only SEARCH_HISTORY_LOADER is known; any other id returns null.
	 */
	@Override
	public Loader<List<SearchHistoryItem>> onCreateLoader(int id, Bundle args) {
		Loader<List<SearchHistoryItem>> loader = null;
		switch (id) {
		case SEARCH_HISTORY_LOADER:
			mHistoryLoader = new SearchHistoryLoader(getActivity(), mSearchHelper);
			loader = mHistoryLoader;
			break;
		}
		return loader;
	}
	
	/**
	 * Handles messages on the Looper of the thread that built the fragment, so the loader restart
	 * does not run on the worker thread; once the fragment is detached, messages are skipped.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() != null) {
				switch (msg.what) {
				case MSG_CLEAR_HISTORY: {
					getLoaderManager().restartLoader(SEARCH_HISTORY_LOADER, null, SearchFragment.this);
					break;
				}
				}
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Hides the suggestion list and rebuilds the history chips from scratch, so repeated loads do
	 * not add duplicates; null items are skipped, and a null or empty list hides the section. The
	 * clear link hides the section at once while the delete runs in the background.
	 */
	private void showHistory(List<SearchHistoryItem> items) {
		mListView.setVisibility(View.GONE);
		if (items != null && items.size() > 0) {
			mHostory.setVisibility(View.VISIBLE);
			mHostoryFlow.removeAllViews();
			mHostoryClean.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clearSearchHistory();
					mHostory.setVisibility(View.GONE);
					StatisticsPushManager.getInstance().pushStatisticsData(getActivity(), 2, null);
				}
			});
			for (int i = 0; i < items.size(); i++) {
				final SearchHistoryItem item = items.get(i);
				if (item != null) {
					TextView textView = getFlowView();
					textView.setId(R.id.discover_type_history_text);
					textView.setOnClickListener(getHostoryClickListener(item));
					textView.setText(item.name);
					mHostoryFlow.addView(textView);
				}
			}
		} else {
			mHostory.setVisibility(View.GONE);
		}
		updateEmptyView();
	}
	
	/**
	 * The recommend area becomes INVISIBLE, not GONE, so it keeps its space; the list's visibility
	 * is only set when it changes.
	 */
	public void showSugListView(boolean showSug) {
		mRecommendLayout.setVisibility(View.INVISIBLE);
		int visibility = showSug?View.VISIBLE : View.INVISIBLE;
		if (mListView.getVisibility() != visibility) {
			mListView.setVisibility(visibility);
		}
	}
	
	/**
	 * In keyword mode, returns parent_sid and name. Otherwise it builds a PoiSugItem where type 1
	 * puts the id in sid and any other type in puid. For example, type 1 with id "a" gives sid
	 * "a", and type 2 gives puid "a".
	 */
	private OnClickListener getHostoryClickListener(final SearchHistoryItem item) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (mStartForKeyWord && getActivity() != null) {
					HotelReserveActivity.setKeyWordResult(getActivity(), item.parent_sid , item.name);
					getActivity().finish();
				}else{
				String keyword = item.name;
				Map<String, String> params = new HashMap<String, String>();
				params.put("keyword", keyword);
				StatisticsPushManager.getInstance().pushStatisticsData(getActivity(), 1, params);

				final PoiSugItem sugItem = new PoiSugItem();
				sugItem.type = item.type;
				sugItem.parent_sid = item.parent_sid;
				sugItem.scene_layer = item.scene_layer;
				sugItem.sname = item.name;

				if (item.type == 1) {
					sugItem.sid = item.id;
				} else {
					sugItem.puid = item.id;
				}
				mSearchHelper.staticsHistoryClick();
				mSearchHelper.directToPage((SearchActivity) getActivity(), sugItem, mHotelCheckIn, mHotelCheckout);
				}
			}
		};
	}
	
	/**
	 * The tip shows only when all three sections are GONE; an INVISIBLE section still counts as
	 * shown.
	 */
	private void updateEmptyView() {
		if (mHot.getVisibility() == View.GONE && mScene.getVisibility() == View.GONE && mHostory.getVisibility() == View.GONE) {
			mSearchEmpty.setVisibility(View.VISIBLE);
		} else {
			mSearchEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * The chip is inflated without a parent, so its FlowLayout params are set here, with the same
	 * dimension used for the right and bottom margins.
	 */
	private TextView getFlowView() {
		TextView textView = (TextView) View.inflate(getActivity(), R.layout.search_flow_view, null);
		FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = (int) getActivity().getResources().getDimension(R.dimen.search_hot_margin_right_and_bottom);
		layoutParams.bottomMargin = (int) getActivity().getResources().getDimension(R.dimen.search_hot_margin_right_and_bottom);
		textView.setLayoutParams(layoutParams);
		return textView;
	}
	
	/**
	 * Removes the old chips and hides the section first; it becomes visible only when the activity
	 * list has entries.
	 */
	private void showHot(SugRecommendModel sugRecommendModel) {
		if (mHotFlow != null) {
			mHotFlow.removeAllViewsInLayout();
		}
		mHot.setVisibility(View.GONE);
		if (sugRecommendModel != null) {
			SugRecommendModel.RecommendEntity.ActivityEntity activity = sugRecommendModel.recommend.activity;
			if (activity != null) {
				if (!TextUtils.isEmpty(activity.title)) {
					mHotTitle.setText(activity.title);
				}
				List<SugRecommendModel.RecommendEntity.ActivityEntity.ListEntity> list = activity.list;
				if (list != null && list.size() > 0) {
					mHot.setVisibility(View.VISIBLE);
					for (int i = 0; i < list.size(); i++) {
						final SugRecommendModel.RecommendEntity.ActivityEntity.ListEntity entity = list.get(i);
						if (entity != null) {
							TextView textView = getFlowView();
							textView.setId(R.id.discover_type_text);
							// A highlight of 1 turns the chip orange; any other value keeps the
							// layout's color.
							if (entity.highlight == 1) {
								textView.setTextColor(getResources().getColor(R.color.orange));	
							}
							textView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									StatisticsV5Helper.onEvent("search_page", "\u70ed\u95e8\u641c\u7d22\u5404\u8bcd\u70b9\u51fb\u91cf");
									Map<String, String> params = new HashMap<String, String>();
									params.put("keyword", TextUtils.isEmpty(entity.title) ? "" : entity.title);
									StatisticsPushManager.getInstance().pushStatisticsData(getActivity(), 3, params);
									// Routes by the type string. Types that need ext do nothing
									// when ext is null, Mall and Discovery_List need no ext, and
									// an unknown type only records the statistics push.
									if ("Recommend_Topic".equals(entity.type)) {
										if (entity.ext != null)
										GuideTopicActivity.startGuideTopicActivity(getActivity(), entity.ext.stid, null, false);
									} else if ("Plan_Detail".equals(entity.type)) {
										if (entity.ext != null)
											PlanDetailActivity.startPlanDetailActivity(getActivity(), entity.ext.pl_id);
									} else if ("PicTravel".equals(entity.type)) {
										if (entity.ext != null && entity.ext.pictravel_info != null) {
											DiscoverModel.PictravelInfo pictravel_info= entity.ext.pictravel_info;
											PictureAlbumDetailActivity.start(getActivity(), entity.ext.ptid, pictravel_info.title, pictravel_info.cover_url, pictravel_info.uid, pictravel_info.nickname, pictravel_info.avatar_pic, pictravel_info.min_date, pictravel_info.pic_day_count);
										}
									} else if ("page_topic".equals(entity.type)) {
										if (entity.ext != null)
											WebViewPromotionActivity.start(getActivity(), entity.ext.url);
									} else if ("Notes".equals(entity.type)) {
										if (entity.ext != null)
											NoteDetailActivity.start(getActivity(), entity.ext.nid);
									} else if ("Mall".equals(entity.type)) {
										MallWebViewActivity.startActivity(getActivity());
									} else if ("Discovery_User".equals(entity.type)) {
										if (entity.ext != null)
											DiscoverWebViewActivity.startUser(getActivity(), entity.ext.channel_id, entity.ext.channel_name , false);
									} else if ("Discovery_List".equals(entity.type)) {
										DiscoverWebViewActivity.startUser(getActivity(), "", "" , false);
									} else if ("Discovery_Detail".equals(entity.type)) {
										if (entity.ext != null)
											DiscoverWebViewActivity.start(getActivity(), entity.ext.card_id, entity.ext.channel_name, false);
									}
								}
							});
							// A chip without a title is still added but hidden, so it can never be
							// tapped.
							if (!TextUtils.isEmpty(entity.title)) {
								textView.setText(entity.title);
							} else {
								textView.setVisibility(View.GONE);
							}
							mHotFlow.addView(textView);
						}
					}
				}
				updateEmptyView();
			}
		}
	}
	
	/**
	 * Starts with the section hidden; randomScene shows it when the list has entries. The change
	 * button reshuffles the stored list on every tap.
	 */
	private void showScene(SugRecommendModel sugRecommendModel) {
		mScene.setVisibility(View.GONE);
		if (sugRecommendModel != null) {
			SugRecommendModel.RecommendEntity.HotsceneEntity hotsceneEntity = sugRecommendModel.recommend.hotscene;
			if (hotsceneEntity != null) {
				mSceneList = hotsceneEntity.list;

				if (!TextUtils.isEmpty(hotsceneEntity.title)) {
					mSceneTitle.setText(hotsceneEntity.title);
				}
				mSceneChange.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						StatisticsV5Helper.onEvent("search_page", "\u70ed\u95e8\u65c5\u884c\u5730\u5404\u8bcd\u70b9\u51fb\u91cf");
						randomScene(mSceneList);
						StatisticsPushManager.getInstance().pushStatisticsData(getActivity(), 5, null);
					}
				});
				randomScene(mSceneList);
				updateEmptyView();
			}
		}
	}

	/**
	 * Up to 8 entries are shown in list order with the change button hidden. With more, 8 distinct
	 * random indices are drawn. For example, 12 entries call randomArray(0, 11, 8), show 8 of
	 * them, and show the button.
	 */
	final void randomScene(List<SugRecommendModel.RecommendEntity.HotsceneEntity.ListEntity> list) {
		if (list != null && list.size() > 0) {
			mScene.setVisibility(View.VISIBLE);
			mSceneFlow.removeAllViews();
			int len = list.size();
			List<SugRecommendModel.RecommendEntity.HotsceneEntity.ListEntity> tempList = new ArrayList<SugRecommendModel.RecommendEntity.HotsceneEntity.ListEntity>();
			int max = 8;
			if (len <= max) {
				mSceneChange.setVisibility(View.GONE);
			} else {
				mSceneChange.setVisibility(View.VISIBLE);
				int[] array = randomArray(0, len-1, max);
				for (int i = 0; i < array.length; i++) {
					tempList.add(list.get(array[i]));
				}
				list = tempList;
				len = max;
			}
			for (int i = 0; i < len; i++) {
				final SugRecommendModel.RecommendEntity.HotsceneEntity.ListEntity entity = list.get(i);
				if (entity != null) {
					TextView textView = getFlowView();
					textView.setId(R.id.discover_type_scene_text);
					textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							SceneOverviewActivity.toNewActivity(getActivity(), entity.sid, entity.parent_sid, entity.sname, 30, com.baidu.travel.util.SafeUtils.safeString2int(entity.scene_layer));
							Map<String, String> params = new HashMap<String, String>();
							params.put("keyword", TextUtils.isEmpty(entity.sname) ? "" : entity.sname);
							StatisticsPushManager.getInstance().pushStatisticsData(getActivity(), 4, params);
						}
					});
					if (!TextUtils.isEmpty(entity.sname)) {
						textView.setText(entity.sname);
					} else {
						textView.setVisibility(View.GONE);
					}
					mSceneFlow.addView(textView);
				}
			}
		}
	}
	
	/**
	 * Draws n distinct values from min..max with a partial shuffle. Each draw takes a random slot
	 * of the live pool, copies the pool's last value into that slot and shrinks the pool. It
	 * returns null if max < min or n exceeds the range. Example: (0, 3, 2) starts with [0,1,2,3];
	 * drawing slot 1 yields 1 and leaves [0,3,2] for the second draw.
	 */
	private int[] randomArray(final int min, final int max, final int n) {
		int len = max - min + 1;

		if (max < min || n > len) {
			return null;
		}
		int[] source = new int[len];
		for (int i = min; i < min + len; i++) {
			source[i - min] = i;
		}
		int[] result = new int[n];
		Random rd = new Random();
		int index = 0;
		for (int i = 0; i < result.length; i++) {
			// Java's % keeps the sign of nextInt, so abs maps the remainder into 0..len-1. The
			// post-decrement uses the old size for the modulus and then points len at the last
			// live slot used on the next line.
			index = Math.abs(rd.nextInt() % len--);
			result[i] = source[index];
			source[index] = source[len];
		}
		return result;
	}

	@Override
	public void onLoadFinished(Loader<List<SearchHistoryItem>> loader, List<SearchHistoryItem> data) {
		if (loader instanceof SearchHistoryLoader) {
			showHistory(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<SearchHistoryItem>> loader) {
		// do nothing
	}

	/**
	 * A static class, so it holds no fragment reference. onStartLoading always calls forceLoad, so
	 * every start reads the history again on a background thread.
	 */
	public static class SearchHistoryLoader extends AsyncTaskLoader<List<SearchHistoryItem>> {
		private SearchHelper mHelper = null;
		public SearchHistoryLoader(Context context, SearchHelper helper) {
			super(context);
			mHelper = helper;
		}

		@Override
		public List<SearchHistoryItem> loadInBackground() {
			return mHelper.getSearchHistory();
		}

		@Override
		protected void onStartLoading() {
			super.onStartLoading();
			forceLoad();
		}
	}
	
	/**
	 * Destroying the loader here makes the history reload when the screen returns; mHistoryLoader
	 * stays set, so the next load uses restartLoader.
	 */
	@Override
	public void onStop() {
		getLoaderManager().destroyLoader(SEARCH_HISTORY_LOADER);
		super.onStop();
	}
	
	/**
	 * Non-empty text sends a suggestion request and records its id; null or empty text reloads the
	 * history instead.
	 */
	public void onSearchTextChanged(String s, boolean isSearch) {
		mIsSearch = isSearch;
		mSearchText = s;
		if(mSearchText != null && mSearchText.length() > 0){
			// Timing started here is stopped in onRequestSuccess.
			PerformanceTest.start("search");
			mSearchRequestData.setSearchText(mSearchText);
			mSearchRequestData.setSearchType(mIsSearch);
			mRequestId = mSearchRequestData.requestData();
		} else {
			if (mHistoryLoader == null) {
				getLoaderManager().initLoader(SEARCH_HISTORY_LOADER, null, this);
			} else {
				getLoaderManager().restartLoader(SEARCH_HISTORY_LOADER, null, this);
			}
		}
	}

	/**
	 * Looks up the suggestion by position in the adapter. In keyword mode it returns sid and sname
	 * and stops; otherwise it navigates with the hotel dates.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int posistion, long id) {
		PoiSugItem item = (PoiSugItem) mPoiSugAdapter.getItem(posistion);
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", TextUtils.isEmpty(item.sname) ? "" : item.sname);
		StatisticsPushManager.getInstance().pushStatisticsData(getActivity(), 19, params);

		if (mStartForKeyWord && getActivity() != null) {
			HotelReserveActivity.setKeyWordResult(getActivity(), item.sid , item.sname);
			getActivity().finish();
			return;
		}
		mSearchHelper.directToPage((SearchActivity) getActivity(), item, mHotelCheckIn, mHotelCheckout);
	}
	
	/**
	 * Deletes on a background-priority thread, then posts MSG_CLEAR_HISTORY so the reload happens
	 * through mHandler.
	 */
	final void clearSearchHistory() {
		new Thread() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);  
				mSearchHelper.clearSearchHistory();
				mHandler.sendEmptyMessage(MSG_CLEAR_HISTORY);
			}
		}.start();
	}

	/**
	 * Returning false lets the touch still reach the view, so scrolling and clicks keep working.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hidKeyboard();
		return false;
	}
	
	private void hidKeyboard() {
		SearchActivity activity = (SearchActivity) getActivity();
		if (activity != null) {
			activity.onCloseInputMethod();
		}
	}
	
	/**
	 * True only when an input view is set and its text is empty; with no view set, results are not
	 * dropped.
	 */
	private boolean searchInputIsEmpty() {
		return (mSearchInput != null && mSearchInput.getText() != null && StringUtils.isEmpty(mSearchInput.getText().toString()));
	}
	
	//判断是否在显示分类页
	private boolean isShowingCategoryPage() {
		boolean ret = false;
		Fragment child = getFragmentManager().findFragmentByTag("GlobalSearchFragment");
		if(child!= null && child.getView()!=null) {
			ret = child.getView().getVisibility()==View.VISIBLE;
		}
		return ret;
	}

	/**
	 * Drops results when the query or the input was cleared while the request was running. The
	 * history loader is destroyed first so a late history load cannot call showHistory, which
	 * hides the list. With no suggestions on an explicit search, it shows the empty-result toast.
	 */
	public void onRequestSuccess() {
		PerformanceTest.stop("search");
		final PoiSug data = mSearchRequestData.getData();
		if (data.data != null) {
			List<PoiSugItem> list = data.data.suglist;
			if(list != null && list.size() > 0) {
				if (mSearchText == null || mSearchText.length() == 0 || searchInputIsEmpty() ) {
					return;
				}
				if(mHistoryLoader != null ){
					getLoaderManager().destroyLoader(SEARCH_HISTORY_LOADER);
				}
				mPoiSugAdapter.clear();
				mPoiSugAdapter.notifyDataSetChanged();
				showSugListViw(list);
			} else if (mSearchText != null && mSearchText.length() > 0 && mIsSearch) {
				BaiduTravelApp.getContext().getResources().getString(mSearchHelper.getEmptyTextId());
				DialogUtils.showToast(mSearchHelper.getEmptyTextId());
			}
		}
	}

	/**
	 * The adapter is attached on every call, and the search text is set before the items are added
	 * and the list is refreshed.
	 */
	private void showSugListViw(List<PoiSugItem> list) {
		mListView.setVisibility(View.VISIBLE);
		mListView.setAdapter(mPoiSugAdapter);
		mPoiSugAdapter.setSearchText(mSearchText);
		mPoiSugAdapter.addAll(list);
		mPoiSugAdapter.notifyDataSetChanged();
	}

	/**
	 * Only explicit searches show a toast: one message when offline, another when connected.
	 */
	public void onRequestFailed() {
		if (mIsSearch) {
			if (!HttpUtils.isNetworkConnected()) {
				DialogUtils.showToast(R.string.rc_network_error);
			} else {
				DialogUtils.showToast(R.string.search_msg_network_errr_desc);
			}
		}
	}
	/**
	 * Requires an attached activity, a non-null task and the latest request id. It ends the
	 * loading indicator unless the loading type is GL_SEARING, then handles success or network
	 * error; other types are ignored.
	 */
	@Override
	public void DataStatusChanged(RequestTask task, int requestType, int errno) {
		if(getActivity() != null && task != null && task.getRequestId() == mRequestId){
			if(((SearchActivity)getActivity()).getLoadingType() != FriendlyTipsLayout.TipsLoadingType.GL_SEARING.valueOf()){
				((SearchActivity)getActivity()).onLoadingDataFinished();
			}
			switch(requestType){
			case LvyouData.DATA_SUCCESS:
				onRequestSuccess();
				break;
			case LvyouData.DATA_NET_ERROR:
				onRequestFailed();
				break;
			default:
				break;
			}
		}
	}	
}
