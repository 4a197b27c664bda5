/*
 * The list view is created in onCreateView, and a background task started in onViewCreated reads
 * the city sections. When it returns, the sections go into the adapter, and only then is the
 * adapter set on the list. Taps come from list rows or from the adapter's own city cells; both end
 * in onCitySelected, which passes the city to whichever of the two known host activities holds it.
 * onDestroyView cancels the task and detaches the adapter.
 */
package com.baidu.travel.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.travel.activity.HabitualResidenceSelectActivity;
import com.baidu.travel.db.CityDatabaseHelper;
import com.baidu.travel.model.CityList.CitySection;
import com.baidu.travel.model.CityListContract.CityItem;
import com.baidu.travel.ui.adapter.CityListAdapter;
import com.baidu.travel.ui.widget.PinnedHeaderListViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市的城市列表：第一组是热门城市（一行九宫格），其后按拼音首字母分组列出全部城市，
 * 数据来自本地城市库（CityDatabaseHelper）。选中的城市交给宿主页面的 onCitySelected。
 */
public class LocalCityListFragment extends Fragment implements CityListAdapter.OnCitySelect,
		AdapterView.OnItemClickListener {

	private PinnedHeaderListViewEx mListView;
	private CityListAdapter mAdapter;
	private LoadTask mLoadTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new PinnedHeaderListViewEx(getActivity());
		mListView.setOnItemClickListener(this);
		return mListView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new CityListAdapter(this);
		mLoadTask = new LoadTask();
		mLoadTask.execute();
	}

	@Override
	public void onDestroyView() {
		if (mLoadTask != null) {
			mLoadTask.cancel(true);
			mLoadTask = null;
		}
		mListView.setAdapter(null);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows that are not cities are ignored.
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof CityItem) {
			onCitySelected((CityItem) item);
		}
	}

	@Override
	public void onCitySelected(CityItem item) {
		// Any other host gets no callback.
		if (getActivity() instanceof LocalSelectCityActivity) {
			((LocalSelectCityActivity) getActivity()).onCitySelected(item);
		} else if (getActivity() instanceof HabitualResidenceSelectActivity) {
			((HabitualResidenceSelectActivity) getActivity()).onCitySelected(item);
		}
	}

	final void onSectionsLoaded(List<CitySection> sections) {
		// A failed read, or a fragment already detached from its activity, leaves the list empty.
		if (sections == null || getActivity() == null) {
			return;
		}
		mAdapter.addAll(sections);
		// The adapter is set only after it is filled.
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 在后台读城市库。热门城市要在 getCitySections 打开数据库之后读；不足九个时热门一组只有标题。
	 */
	private class LoadTask extends AsyncTask<Void, Void, List<CitySection>> {
		@Override
		protected List<CitySection> doInBackground(Void... params) {
			CityDatabaseHelper helper = CityDatabaseHelper.getInstance();
			List<CitySection> all = helper.getCitySections();
			// Without the section list nothing is shown, not even the hot cities.
			if (all == null) {
				return null;
			}
			List<CitySection> sections = new ArrayList<CitySection>();
			// CityListAdapter 总把第0组画成热门城市九宫格
			List<CityItem> hot = helper.getHotCities();
			CitySection hotSection = new CitySection();
			hotSection.mIndexName = "热门";
			hotSection.mName = "热门城市";
			// E.g. twelve hot cities give mCount 1, and five give 0.
			hotSection.mCount = hot != null && hot.size() >= 9 ? 1 : 0;
			// A null hot list becomes an empty one, so the adapter never sees null.
			hotSection.mCityList = hot != null ? hot : new ArrayList<CityItem>();
			sections.add(hotSection);
			// The hot group always comes first, ahead of the letter groups.
			sections.addAll(all);
			return sections;
		}

		@Override
		protected void onPostExecute(List<CitySection> sections) {
			onSectionsLoaded(sections);
		}
	}
}
