/*
 * Shows a city list for a booking search: hot cities while the search text is empty, and server
 * suggestions once text arrives from the host SearchActivity. onCreate builds two request objects
 * and two adapters. onActivityCreated asks for hot cities, whose listener refills the hot adapter.
 * onSearchTextChanged starts suggestion requests and remembers each request id, so
 * DataStatusChanged ignores callbacks from older requests. Tapping a row returns the chosen name
 * as the activity result and finishes the host. A downward drag closes the keyboard.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.SearchActivity;
import com.baidu.travel.data.BookSearchCityHotRequestData;
import com.baidu.travel.data.BookSearchRequestData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.BookSearchCityHot;
import com.baidu.travel.model.BookSearchCitySug;
import com.baidu.travel.model.BookSearchCitySug.SugItem;
import com.baidu.travel.ui.adapter.SearchAdapter;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;

/**
 * Acts as its own touch listener for the list, the empty button and the parent layout, passing
 * every touch to one GestureDetector whose callbacks are the methods below.
 */
public class BookSearchFragment extends Fragment implements OnGestureListener, OnTouchListener, OnItemClickListener, DataChangedListener {
    public static final String TAG = "BookSearchFragment";
    private ListView mListView;
    private Button mSearchEmpty;
    private BookSearchRequestData mRequestData;
    SearchAdapter.BookSearchHotAdapter mHotAdapter;
    private SearchAdapter.BookSugAdapter mSearchAdapter;
    private String mSearchText;
    private int mType;
    private TextView mHeaderText;
    private View mHeaderView;

    private GestureDetector mGestureDetector;

    /**
     * Id returned by the latest suggestion request; DataStatusChanged compares each callback's
     * task id against it.
     */
    private long mRequestId;

    /**
     * Caller's isSearch flag from the last text change; the empty and error button is shown only
     * when it is true.
     */
    private boolean mIsSearch;

    BookSearchCityHotRequestData mRequestHotData;


    /**
     * Maps 9 to type 0 and 10 to type 1. Any other value stores no "type" key, so onCreate reads 0
     * through getInt's default.
     */
    public static BookSearchFragment newInstance(Activity activity, int type) {
        Bundle args = new Bundle();
        switch(type){
            case 9:
                args.putInt("type", 0);
                break;
            case 10:
                args.putInt("type", 1);
                break;
            default:
                break;
        }
        return (BookSearchFragment) Fragment.instantiate(activity, BookSearchFragment.class.getName(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt("type");
        }
        mRequestData = new BookSearchRequestData(BaiduTravelApp.getContext(),mType) ;
        mRequestHotData = new BookSearchCityHotRequestData(BaiduTravelApp.getContext());
        mRequestHotData.registerDataChangedListener(mHotDataChangeListener);

        mRequestData.registerDataChangedListener(this);
        // The two adapters are inner classes, so they need an enclosing SearchAdapter instance.
        SearchAdapter adapter = new SearchAdapter();
        mHotAdapter = adapter.new BookSearchHotAdapter();
        mSearchAdapter = adapter.new BookSugAdapter();
        // Country is shown in suggestions only for type 0, which also picks the
        // flight_from_no_result text.
        mSearchAdapter.setShowCountry(mType == 0);

        mGestureDetector = new GestureDetector(BaiduTravelApp.getContext(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and cancels both requests so no late callback reaches a destroyed fragment.
        if(mRequestHotData != null){
            mRequestHotData.unregisterDataChangedListener(mHotDataChangeListener);
            mRequestHotData.cancelCurrentTask();
        }
        if (mRequestData != null) {
            mRequestData.unregisterDataChangedListener(this);
            mRequestData.cancelCurrentTask();
        }
    }

    /**
     * Ignores the status and reacts to any non-null task. It replaces the hot list with the
     * converted data, or with an empty BookSearchCityHot's conversion when there is no data.
     */
    private DataChangedListener mHotDataChangeListener = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask task, int parameter1, int parameter2) {
            if (task != null) {
                BookSearchCityHot hotCity = mRequestHotData.getData();
                if (hotCity == null) {
                    hotCity = new BookSearchCityHot();
                }
                mHotAdapter.clear();
                mHotAdapter.addAll(hotCity.convert());
                mHotAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent so that onViewCreated can add it as a list header before the
        // first setAdapter call.
        mHeaderView = inflater.inflate(R.layout.fragment_book_serach_header, null);
        mHeaderText = (TextView)mHeaderView.findViewById(R.id.header_text);
        return inflater.inflate(R.layout.fragment_book_serach, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView)view.findViewById(R.id.booksearch_list);
        // With a header present, ListView wraps whichever adapter is set in a
        // HeaderViewListAdapter, which onItemClick relies on when it unwraps.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mHotAdapter);
        mListView.setFooterDividersEnabled(true);
        mListView.setOnItemClickListener(this);
        mListView.setOnTouchListener(this);
        mSearchEmpty = (Button)view.findViewById(R.id.search_empty);
        showEmpty(false);
        mSearchEmpty.setOnTouchListener(this);
        View parentLayout = view.findViewById(R.id.search_parentlayout);
        parentLayout.setOnTouchListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hot cities are requested only once the activity exists, after the view and adapters are
        // wired.
        mRequestHotData.requestData();
    }

    private void showEmpty(boolean show) {
        if (mSearchEmpty != null) {
            mSearchEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setSearchEmptyView() {
        if(mSearchEmpty != null){
            if(mType == 0){
                mSearchEmpty.setText(R.string.flight_from_no_result);
            } else {
                mSearchEmpty.setText(R.string.flight_to_no_result);
            }
        }
    }

    /**
     * The text is set in both branches, but the button is visible only for an explicit search.
     */
    private void showSearchErrorView(String text,boolean isSearch) {
        if(mSearchEmpty != null){
            if(isSearch){
                mSearchEmpty.setVisibility(View.VISIBLE);
                mSearchEmpty.setText(text);
            } else  {
                mSearchEmpty.setVisibility(View.GONE);
                mSearchEmpty.setText(text);
            }
        }
    }

    /**
     * Example: typing "Be" with isSearch false clears the list and starts a request. Pressing
     * search with the same "Be" starts nothing new. If that request has already finished, loading
     * is reported done and the empty button appears when no rows came back. Any new text, or a
     * repeat with isSearch false, cancels the pending task and requests again. Null or empty text
     * switches back to the hot list.
     */
    public void onSearchTextChanged(String text, boolean isSearch) {
        mIsSearch = isSearch;
        showEmpty(false);

        if (text != null && text.length() > 0) {
            if (isSearch && text.equals(mSearchText)) {
                if(!mRequestData.isGettingData()){
                    setLoadingFinished();
                    if(mSearchAdapter.getCount() == 0){
                        showEmpty(true);
                    }
                }
            } else {
                mSearchText = text;
                mSearchAdapter.clear();
                if (mRequestData == null) {
                    mRequestData = new BookSearchRequestData(BaiduTravelApp.getContext(),mType);
                } else{
                    // Cancelling first keeps at most one suggestion request in flight, and
                    // mRequestId is overwritten below anyway.
                    mRequestData.cancelCurrentTask();
                }
                mRequestData.setSearchText(mSearchText);
                mRequestId = mRequestData.requestData();
            }
            mSearchAdapter.setIsResult(isSearch);
            mSearchAdapter.notifyDataSetChanged();
            setListViewAdapter(true);
        } else {
            setListViewAdapter(false);
        }
    }

    /**
     * The header view stays in the list; only its text is hidden while suggestions show.
     */
    private void setListViewAdapter(boolean isSearchAdapter ) {
        if (mListView != null) {
            mListView.setAdapter(isSearchAdapter ? mSearchAdapter : mHotAdapter);
        }
        if (mHeaderText != null) {
            mHeaderText.setVisibility(isSearchAdapter ? View.GONE : View.VISIBLE);
        }
    }

    /**************************OnGestureListener************************/
    /**
     * @param ev The down motion event.
     */
    @Override
    public boolean onDown(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // Fires when vertical movement dominates and the finger is below its start point. Example:
        // distanceX 3, distanceY -10, start y 300, current y 400 closes the input method.
        // Returning false leaves the scroll to the list.
        if (e1 !=null && e2 != null && Math.abs(distanceY) >= Math.abs(distanceX) && e2.getY() > e1.getY()) {
                SearchActivity activity = (SearchActivity)getActivity();
                if (activity != null) {
                    activity.onCloseInputMethod();
                }
        }
        return false;
    }

    /**
     * @param e MotionEvent info about the touch.
     */
    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**************************DataChangedListener************************/
    @Override
    public void DataStatusChanged(RequestTask task, int status, int extra) {
        // A detached fragment has no host to notify or strings to load.
        if(getActivity() == null){
            return ;
        }
        // Any matching status ends loading. Statuses other than the two handled here only stop the
        // loading indicator.
        if (task != null && task.getRequestId() == mRequestId) {
            setLoadingFinished();
            switch(status){
                case LvyouData.DATA_NET_ERROR: // request failed
                    onRequestFailed();
                    break;
                case LvyouData.DATA_SUCCESS: // request succeeded
                    onRequestSuccess();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Appends to the suggestion adapter, relying on onSearchTextChanged having cleared it. A null
     * response leaves the list unchanged. An empty list shows the no-result text only for an
     * explicit search with non-empty text.
     */
    public void onRequestSuccess() {
        BookSearchCitySug citySug = mRequestData.getData();
        if (citySug == null) {
            return;
        }
        ArrayList<BookSearchCitySug.SugItem> data = citySug.list;

        if (data == null || data.size() <= 0) {
            setSearchEmptyView();
            boolean show = mSearchText != null && mSearchText.length() > 0 && mIsSearch;
            showEmpty(show);
            return;
        }

        if (mSearchText == null || mSearchText.length() == 0) {
            return;
        }
        showEmpty(false);
        mSearchAdapter.addAll(data);
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * The message depends on connectivity: offline gives the network error, and otherwise a
     * generic fetch error is shown.
     */
    public void onRequestFailed() {
        if(getActivity() == null){
            return ;
        }
        if(!HttpUtils.isNetworkConnected()){
            showSearchErrorView(getString(R.string.search_network_error), mIsSearch);
        } else {
            showSearchErrorView(getString(R.string.error_fetch_hotel_data), mIsSearch);
        }
    }
    /**
     * Tells the host SearchActivity that loading has ended; this is skipped when detached.
     */
    private void setLoadingFinished() {
        if (getActivity() != null) {
            SearchActivity activity = (SearchActivity)getActivity();
            activity.onLoadingDataFinished();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchActivity activity = (SearchActivity)getActivity();
        if(activity != null){
            // The row id is used instead of position because position also counts the header row.
            int location = (int) id;
            ListAdapter adapter = ((HeaderViewListAdapter) mListView
                    .getAdapter()).getWrappedAdapter();
            if (adapter != null) {
                String destName = "";
                if (adapter instanceof SearchAdapter.BookSugAdapter) {
                    SugItem item = (SugItem) mSearchAdapter.getItem(location);
                    if (item != null) {
                        // Types 1 and 6 use the airport key; if it is missing, destName stays
                        // empty and the click does nothing.
                        if(item.type == 1 ||item.type == 6){
                            if (item.airport != null && !SafeUtils.safeStringEmpty(item.airport.key)){
                                destName = item.airport.key;
                            }
                        } else {
                            destName = item.key;
                        }
                    }
                } else if (adapter instanceof SearchAdapter.BookSearchHotAdapter) {
                    destName = (String) mHotAdapter.getItem(location);
                }
                // An empty name leaves the activity open with no result set.
                if (!SafeUtils.safeStringEmpty(destName)) {
                    Bundle args = new Bundle();
                    // The name travels as a Serializable under "data_key" in the result intent.
                    args.putSerializable("data_key", destName);
                    Intent intent = new Intent();
                    intent.putExtras(args);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }

            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touched view keep its normal scrolling and click handling after
        // the detector sees the event.
        mGestureDetector.onTouchEvent(event);
        return false;
    }
}
