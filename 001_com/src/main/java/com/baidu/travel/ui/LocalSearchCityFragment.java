/*
 * Shows city suggestions for the typed search text and, when the text is empty, the saved search
 * history, in a single ListView. Two AsyncTaskLoaders query CityDatabaseHelper, and onLoadFinished
 * tells their results apart by loader type. The shared CitySugAdapter only appends, so it is
 * cleared before each reload. A footer clears the history on a background thread, and mHandler
 * then refreshes the list. Touches on the list feed a GestureDetector, and a downward drag asks
 * the activity to close the input method.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.db.CityDatabaseHelper;
import com.baidu.travel.model.CityListContract.CityItem;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchCityFragment extends Fragment implements
		LoaderCallbacks<List<CityItem>>, GestureDetector.OnGestureListener,
		View.OnTouchListener, AdapterView.OnItemClickListener {
	public static final String TAG = "LocalSearchCityFragment";
	/**
	 * CitySugLoader reads the literal "search", which must stay equal to this key.
	 */
	private static final String KEY_SEARCH = "search";
	private static final int CITY_SUG_LOADER = 1;
	private static final int SEARCH_HISTORY_LOADER = 2;
	private static final int MSG_CLEAR_HISTORY = 1;
	private GestureDetector mGestureDetector;
	private CitySugLoader mLoader;
	private SearchHistoryLoader mHistoryLoader;
	View mClearSearchHistoryFooter;
	private ListView mListView;
	private TextView mSearchEmpty;
	private String mSearchText;
	CitySugAdapter mAdapter;

	/**
	 * Receives MSG_CLEAR_HISTORY from the clearing thread so that views and the adapter are
	 * changed on the thread that created this handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_CLEAR_HISTORY: {
				mClearSearchHistoryFooter.setVisibility(View.GONE);
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
				// Rerunning the history query after the clear lets onLoadHistoryFinished show the
				// no-history text when the list comes back empty.
				getLoaderManager().restartLoader(SEARCH_HISTORY_LOADER, null,
						LocalSearchCityFragment.this);
				break;
			}
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdapter = new CitySugAdapter();
		mGestureDetector = new GestureDetector(BaiduTravelApp.getContext(),
				this);
		// The first load has a null bundle, so loadInBackground returns null. onLoadFinished then
		// reaches its last branch with mSearchText null and starts the history loader, which puts
		// the history on screen first.
		getLoaderManager().initLoader(CITY_SUG_LOADER, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_select_city_search_fragment,
				container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// The adapter is created in onCreate and outlives the view, so the list is detached from
		// it here.
		mListView.setAdapter(null);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.listView);
		mListView.setFooterDividersEnabled(true);
		mClearSearchHistoryFooter = View.inflate(getActivity(),
				R.layout.view_clear_search_history, null);
		mClearSearchHistoryFooter
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The database is cleared off the main thread, and the UI update is posted
						// back through mHandler.
						new Thread() {
							@Override
							public void run() {
								Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
								CityDatabaseHelper.getInstance()
										.clearSearchHistory();
								mHandler.sendEmptyMessage(MSG_CLEAR_HISTORY);
							}
						}.start();
					}
				});
		mListView.addFooterView(mClearSearchHistoryFooter);
		mClearSearchHistoryFooter.setVisibility(View.GONE);
		// When the view is rebuilt, the adapter may still hold history rows; the footer is shown
		// only in that case.
		if ((mAdapter.getCount() > 0) && mAdapter.isHistory()) {
			mClearSearchHistoryFooter.setVisibility(View.VISIBLE);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(this);
		mSearchEmpty = (TextView) view.findViewById(R.id.searchEmpty);
		mSearchEmpty.setOnTouchListener(this);
	}

	@Override
	public Loader<List<CityItem>> onCreateLoader(int id, Bundle bundle) {
		Loader<List<CityItem>> l = null;
		// Any id other than CITY_SUG_LOADER yields a history loader.
		if (id == CITY_SUG_LOADER) {
			mLoader = new CitySugLoader(getActivity(), bundle);
			l = mLoader;
		} else {
			mHistoryLoader = new SearchHistoryLoader(getActivity());
			l = mHistoryLoader;
		}
		return l;
	}

	private void onLoadHistoryFinished(List<CityItem> citys) {
		if ((citys != null) && (citys.size() > 0)) {
			mClearSearchHistoryFooter.setVisibility(View.VISIBLE);
			mSearchEmpty.setVisibility(View.GONE);
			mAdapter.setHistory(true);
			mAdapter.addAll(citys);
			mAdapter.notifyDataSetChanged();
		} else {
			mClearSearchHistoryFooter.setVisibility(View.GONE);
			mSearchEmpty
					.setText(R.string.select_city_search_empty_and_no_history);
			mSearchEmpty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadFinished(Loader<List<CityItem>> loader, List<CityItem> citys) {
		if (loader instanceof SearchHistoryLoader) {
			onLoadHistoryFinished(citys);
		} else {
			mClearSearchHistoryFooter.setVisibility(View.GONE);
			if ((citys != null) && (citys.size() > 0)) {
				mSearchEmpty.setVisibility(View.GONE);
				mAdapter.setHistory(false);
				mAdapter.addAll(citys);
				mAdapter.notifyDataSetChanged();
			} else if ((mSearchText != null) && (mSearchText.length() > 0)) {
				mSearchEmpty.setText(R.string.select_city_search_empty);
				mSearchEmpty.setVisibility(View.VISIBLE);
			} else {
				mSearchEmpty.setVisibility(View.GONE);
				// The first time, initLoader creates the history loader. Later, restartLoader is
				// used so an existing loader runs the query again.
				if (mHistoryLoader == null) {
					getLoaderManager().initLoader(SEARCH_HISTORY_LOADER, null,
							this);
				} else {
					getLoaderManager().restartLoader(SEARCH_HISTORY_LOADER,
							null, this);
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<List<CityItem>> loader) {
	}

	@Override
	public void onStop() {
		// Both loaders are destroyed, so no results are delivered after the fragment stops.
		getLoaderManager().destroyLoader(CITY_SUG_LOADER);
		getLoaderManager().destroyLoader(SEARCH_HISTORY_LOADER);
		super.onStop();
	}

	public void onSearchTextChanged(String s) {
		mSearchText = s;
		mClearSearchHistoryFooter.setVisibility(View.GONE);
		// Cleared before the restart because onLoadFinished appends to the adapter rather than
		// replacing its rows.
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_SEARCH, s);
		mLoader.setBundle(bundle);
		// restartLoader builds a new loader through onCreateLoader with the same bundle, and
		// mLoader then points to it.
		getLoaderManager().restartLoader(CITY_SUG_LOADER, bundle, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LocalSelectCityActivity activity = (LocalSelectCityActivity) getActivity();
		if (activity == null) {
			return;
		}
		final CityItem item = (CityItem) mAdapter.getItem(position);
		// Clicks outside the item range, such as on the footer, get null from getItem and are
		// ignored.
		if (item == null) {
			return;
		}
		// Rows picked from the history are not written back; only suggestion picks are saved, on a
		// background thread.
		if (!mAdapter.isHistory()) {
			new Thread() {
				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					CityDatabaseHelper.getInstance().addSearchHistory(item);
				}
			}.start();
		}
		// The activity is told at once, without waiting for the history write.
		activity.onCitySelected(item);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// e1 may be null when the detector missed the down event.
		if ((e1 != null) && (e2 != null)) {
			// Acts only on mostly vertical drags whose current point is below the start point. For
			// example, from y=100 to y=160 with distanceY=-8 and distanceX=2, the activity closes
			// the input method.
			if (Math.abs(distanceY) >= Math.abs(distanceX)) {
				if (e2.getY() > e1.getY()) {
					LocalSelectCityActivity activity = (LocalSelectCityActivity) getActivity();
					if (activity != null) {
						activity.onCloseInputMethod();
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// Returns false so the ListView and the empty text still handle the touch themselves.
		return false;
	}

	class CitySugAdapter extends BaseAdapter {
		private Context mContext;
		private List<CityItem> mItems;
		private boolean bHistory;

		public CitySugAdapter() {
			mContext = BaiduTravelApp.getContext();
			mItems = new ArrayList<CityItem>();
			bHistory = false;
		}

		public void setHistory(boolean flag) {
			bHistory = flag;
		}

		public boolean isHistory() {
			return bHistory;
		}

		public void clear() {
			mItems.clear();
		}

		public void addAll(List<CityItem> items) {
			mItems.addAll(items);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null; getView and onItemClick both check for it.
			if ((position >= 0) && (position < mItems.size())) {
				return mItems.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row reuses the ItemHolder stored in its tag; only new rows are inflated.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.adapter_city_list_item, parent,
						false);
				ItemHolder holder = new ItemHolder();
				holder.mName = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			}
			ItemHolder holder = (ItemHolder) view.getTag();
			CityItem item = (CityItem) getItem(position);
			if (item != null) {
				holder.mName.setText(item.sname);
			}
			return view;
		}

		class ItemHolder {
			public TextView mName;
		}
	}

	public static class CitySugLoader extends AsyncTaskLoader<List<CityItem>> {
		private Bundle mBundle;

		public CitySugLoader(Context context, Bundle bundle) {
			super(context);
			mBundle = bundle;
		}

		public void setBundle(Bundle bundle) {
			mBundle = bundle;
		}

		@Override
		public List<CityItem> loadInBackground() {
			List<CityItem> items = null;
			// A null bundle or empty text returns null, which onLoadFinished treats as no
			// suggestions.
			if (mBundle != null) {
				String s = mBundle.getString("search");
				if ((s != null) && (s.length() > 0)) {
					items = CityDatabaseHelper.getInstance().queryCitiesByKeyword(s);
				}
			}
			return items;
		}

		@Override
		protected void onStartLoading() {
			super.onStartLoading();
			// No result is cached, so every start runs the query again.
			forceLoad();
		}

	}

	public static class SearchHistoryLoader extends AsyncTaskLoader<List<CityItem>> {

		public SearchHistoryLoader(Context context) {
			super(context);
		}

		@Override
		public List<CityItem> loadInBackground() {
			return CityDatabaseHelper.getInstance().getSearchHistoryCities();
		}

		@Override
		protected void onStartLoading() {
			super.onStartLoading();
			// Forced on each start, so history restarts always reread the database.
			forceLoad();
		}

	}
}
