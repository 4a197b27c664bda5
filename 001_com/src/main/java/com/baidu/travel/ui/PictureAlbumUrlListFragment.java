/*
 * Loads album lists in pages of 50 on a background task and shows them in a pull-to-refresh list.
 * The url id from newInstance becomes a request url only once the view exists. Every load, the
 * first one included, goes through LoadTask, and its offset decides whether the list is replaced
 * or extended. mList is shared with the adapter, so it is changed only in onPostExecute on the
 * main thread, each time followed by notifyDataSetChanged.
 */
package com.baidu.travel.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.job.GetPictureAlbumListCacheableJob;
import com.baidu.travel.net.response.GetPictureAlbumListResponse;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.ui.adapter.PictureAlbumMyListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * One page of PictureAlbumListActivity: the albums of the list request whose RequestHelper url id
 * is given in the arguments (featured or latest). Pull down reloads, pull up loads the next page.
 */
public class PictureAlbumUrlListFragment extends Fragment implements OnRefreshListener<ListView> {

	/**
	 * Argument key read back in onViewCreated. The fragment must be made with newInstance so that
	 * the arguments are present.
	 */
	private static final String KEY_URL_ID = "url_id";

	final ArrayList<PictureAlbumAbstract> mList = new ArrayList<PictureAlbumAbstract>();
	PictureAlbumMyListAdapter mAdapter;
	PullToRefreshListView mListView;
	String mURL;

	static PictureAlbumUrlListFragment newInstance(int urlId) {
		PictureAlbumUrlListFragment fragment = new PictureAlbumUrlListFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_URL_ID, urlId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pictrue_album_mylist_main, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mURL = RequestHelper.getUrl(getArguments().getInt(KEY_URL_ID));
		mListView = (PullToRefreshListView) view.findViewById(R.id.pictrue_mylist);
		mAdapter = new PictureAlbumMyListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setEmptyView(view.findViewById(R.id.ll_empty_data_holder));
		// The empty layout's create button is hidden, so an empty result shows the empty view
		// alone.
		view.findViewById(R.id.btn_create_gallery_empty).setVisibility(View.GONE);
		// The first page loads as soon as the view exists; its offset of 0 replaces whatever mList
		// held.
		new LoadTask(0).execute();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the top reloads from offset 0. A pull from the bottom asks for the next
		// page, starting at the current size: with 50 albums shown, the offset is 50.
		new LoadTask(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START
				? 0 : mList.size()).execute();
	}

	/** Loads 50 albums from offset pn; the first page replaces the list, later pages add to it. */
	private class LoadTask extends AsyncTask<Void, Void, GetPictureAlbumListResponse> {
		private final int pn;

		LoadTask(int pn) {
			this.pn = pn;
		}

		@Override
		protected GetPictureAlbumListResponse doInBackground(Void... params) {
			// The page size is fixed at 50, which matches the offset arithmetic in onRefresh.
			return new GetPictureAlbumListCacheableJob(getActivity(), mURL, mURL, pn, 50, null, true,
					pn == 0).run();
		}

		@Override
		protected void onPostExecute(GetPictureAlbumListResponse data) {
			// The task can end after the view is gone. onDestroyView sets mListView to null, so
			// this check stops updates to a list that no longer exists.
			if (mListView == null) {
				return;
			}
			// Called before the response is checked, so the refresh indicator stops even when the
			// load fails. On failure the list keeps what it had.
			mListView.onRefreshComplete();
			if (!Response.isBadResponse(data) && data.data != null && data.data.list != null) {
				if (pn == 0) {
					mList.clear();
				}
				mList.addAll(data.data.list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Tells any LoadTask still running that the view is gone; the task itself keeps running
		// and returns at its null check.
		mListView = null;
		super.onDestroyView();
	}
}
