/*
 * Runs place searches for one scene through SearchHelper. The activity calls search() as the user
 * types or presses search. Each call sends a request through the single SearchRequestData and
 * remembers the returned id. DataStatusChanged shows only the answer whose task id matches the
 * latest one, and refills the adapter from that answer's suglist. The no-results toast appears
 * only for an explicit search, not while typing.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.SearchRequestData;
import com.baidu.travel.manager.SearchHelper;
import com.baidu.travel.model.PoiSug;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.ui.adapter.SearchAdapter;
import com.baidu.travel.util.DialogUtils;

/**
 * The places of the scene "sid" that match what LocalSearchActivity's box holds: the local
 * suggestion request of SearchHelper; a tap opens the place.
 */
public class LocalSearchFragment extends Fragment implements LvyouData.DataChangedListener,
        AdapterView.OnItemClickListener {

    private SearchHelper mSearchHelper;
    private SearchRequestData mRequestData;
    private SearchAdapter.PoiSugAdapter mAdapter;
    /**
     * Id returned by the newest requestData call; answers with any other id are dropped.
     */
    private long mRequestId;
    /**
     * Whether the newest request came from the search button; it decides whether an empty result
     * shows a toast.
     */
    private boolean mIsSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sid = getArguments() == null ? null : getArguments().getString("sid");
        mSearchHelper = new SearchHelper(SearchHelper.SEARCH_TYPE_LOCAL, sid);
        mRequestData = mSearchHelper.getSearchRequestData();
        mRequestData.registerDataChangedListener(this);
        // PoiSugAdapter is an inner class, so a SearchAdapter instance is needed to create it.
        mAdapter = new SearchAdapter().new PoiSugAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        return list;
    }

    /** Asks for the places matching keyword; isSearch is the search button, not typing. */
    public void search(String keyword, boolean isSearch) {
        mIsSearch = isSearch;
        mAdapter.setSearchText(keyword);
        // A null or empty keyword clears the rows and sends no request.
        if (keyword == null || keyword.length() == 0) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            return;
        }
        mRequestData.setSearchText(keyword);
        mRequestData.setSearchType(isSearch);
        mRequestId = mRequestData.requestData();
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
        // Only the answer to the latest request counts.
        if (getActivity() == null || task == null || task.getRequestId() != mRequestId) {
            return;
        }
        ((LocalSearchActivity) getActivity()).hideLoading();
        // By this point the loading view is hidden whatever the status; a failed or empty answer
        // leaves an empty list.
        PoiSug data = mRequestData.getData();
        mAdapter.clear();
        if (status == LvyouData.DATA_SUCCESS && data != null && data.data != null && data.data.suglist != null) {
            mAdapter.addAll(data.data.suglist);
        }
        mAdapter.notifyDataSetChanged();
        // While typing, isSearch is false, so zero rows show no toast; pressing search with zero
        // rows shows the helper's empty text.
        if (mIsSearch && mAdapter.getCount() == 0) {
            DialogUtils.showToast(mSearchHelper.getEmptyTextId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSearchHelper.startDetailPage(getActivity(), (PoiSugItem) mAdapter.getItem(position));
    }

    @Override
    public void onDestroy() {
        // Cancelled and unregistered before the fragment goes, so no later answer calls into it.
        mRequestData.cancelCurrentTask();
        mRequestData.unregisterDataChangedListener(this);
        super.onDestroy();
    }
}
