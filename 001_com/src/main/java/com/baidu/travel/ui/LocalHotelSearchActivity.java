/*
 * Searches hotels near a scene by keyword, and before any results exist shows the saved search
 * history. One ListView switches between two modes: history mode uses HistoryAdapter with a
 * clear-history footer and is filled by loader id 2, and results mode uses HotelResultAdapter with
 * a load-more footer and a scroll listener. Pressing the search button clears the results, sends a
 * LocalHotelRequest from offset 0 and saves the keyword on a background thread. DataStatusChanged
 * switches to results mode and appends each page. The loading flag, guarded by synchronizing on
 * the activity, stops loadMore from sending a second request while one is pending.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.a;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LocalHotelRequest;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.KeyboardUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.model.LocalHotelList;
import com.baidu.travel.model.Poi;
import com.baidu.travel.model.SearchHistoryItem;
import com.baidu.travel.service.LocationService;

import java.util.ArrayList;
import java.util.List;

public class LocalHotelSearchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<SearchHistoryItem>>, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
        LvyouData.DataChangedListener {
    String sid;
    private String mapId;
    private String keyword;
    /**
     * Check-in and check-out times from the intent, passed unchanged to the hotel detail page in
     * onItemClick.
     */
    private long checkInTime;
    private long checkOutTime;

    EditText searchInput;
    Button cancelButton;

    private ImageButton clearButton;
    /**
     * Starts at 0, matching neither mode, so the first call to showHistoryList or showResultList
     * always sets up the list.
     */
    private int mode = 0;
    private boolean hasText = false;

    /**
     * Total result count from the latest response; compared with the adapter count to decide
     * whether the load-more tip shows.
     */
    int total;
    protected HotelResultAdapter resultAdapter = null;
    HistoryAdapter historyAdapter;

    private LocalHotelRequest hotelRequest = null;

    private ListView listView = null;
    private View loadingView = null;
    private TextView failedView = null;
    private View loadingTipView = null;
    private View loadingOngoingView = null;

    /**
     * Set by loadMore and cleared in DataStatusChanged; read and written only inside synchronized
     * (this).
     */
    boolean loading = false;
    Handler handler = new SearchHandler(this);
    private HistoryLoader mHistoryLoader;
    TextView clearHistoryButton;
    private View hotFooter;
    private View historyFooter;

    private static final int MODE_HISTORY = 1;
    private static final int MODE_RESULTS = 2;

    public static void start(Context context, String sid, String mapId, long checkInTime, long checkOutTime) {
        Intent intent = new Intent();
        intent.setClass(context, LocalHotelSearchActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("mapid", mapId);
        // The keys "ckeckin" and "ckeckout" must match the spelling onCreate reads, or the times
        // arrive as 0.
        intent.putExtra("ckeckin", checkInTime);
        intent.putExtra("ckeckout", checkOutTime);
        context.startActivity(intent);
    }

    void showHistory(List<SearchHistoryItem> data) {
        showHistoryList();
        // Non-empty data replaces the adapter's rows; null or empty data keeps the old rows and
        // only changes the footer text.
        if (data != null && data.size() > 0) {
            clearHistoryButton.setText(R.string.clear_search_history);
            historyAdapter.clearItems();
            //反序处理data数组，使得历史记录最后输入的项置顶
            List<SearchHistoryItem> reverseData = new ArrayList<SearchHistoryItem>();
            for (int i = data.size() - 1; i >= 0; --i) {
                reverseData.add(data.get(i));
            }
            historyAdapter.addItems(reverseData);
            historyAdapter.notifyDataSetChanged();
        } else {
            clearHistoryButton.setText(R.string.search_history_empty);
        }
        // Once any history row is shown, a leftover failure message is hidden.
        if (historyAdapter.getCount() > 0) {
            showFailure(false, R.string.load_data_fail);
        }
    }

    private void setLoadingTipVisible(boolean visible) {
        if (visible) {
            loadingTipView.setVisibility(View.VISIBLE);
        } else {
            loadingTipView.setVisibility(View.GONE);
        }
    }

    private void showFailure(boolean visible, int text) {
        if (visible) {
            failedView.setVisibility(View.VISIBLE);
            failedView.setText(text);
        } else {
            failedView.setVisibility(View.GONE);
        }
    }

    private void showFailureText(boolean visible, String text) {
        if (visible) {
            failedView.setVisibility(View.VISIBLE);
            failedView.setText(text);
        } else {
            failedView.setVisibility(View.GONE);
        }
    }

    private void setLoadingVisible(boolean visiable) {
        if (visiable) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void saveSearchHistory(String keyword) {
        new SaveHistoryThread(this, keyword).start();
    }

    private void search(String keyword) {
        this.keyword = keyword;
        // The offset is the number of rows already shown: 0 right after the search button clears
        // the adapter, 20 after a first page of 20, so the next request continues from there.
        hotelRequest.setOffset(resultAdapter.getCount());
        hotelRequest.setKeyword(keyword);

        // When no last location is known, setLocation is skipped and the request keeps whatever
        // location it held before.
        a location = LocationService.getInstance(BaiduTravelApp.getInstance()).getLastLocation();
        if (location != null) {
            double x = location.b();
            double y = location.a();
            hotelRequest.setLocation(x, y);
        }
        hotelRequest.registerDataChangedListener(this);
        hotelRequest.requestData();
    }

    private void showResultList() {
        if (mode != MODE_RESULTS) {
            mode = MODE_RESULTS;
            // The adapter is detached before footers change because older ListView versions allow
            // addFooterView only while no adapter is set; it is reattached afterwards.
            listView.setAdapter(null);
            listView.removeFooterView(hotFooter);
            listView.removeFooterView(historyFooter);
            listView.addFooterView(hotFooter);
            listView.setOnScrollListener(new ResultScrollListener(this));
            listView.setAdapter(resultAdapter);
            listView.setOnItemClickListener(this);
        }
    }

    private void showHistoryList() {
        if (mode != MODE_HISTORY) {
            mode = MODE_HISTORY;
            listView.setAdapter(null);
            listView.removeFooterView(hotFooter);
            listView.removeFooterView(historyFooter);
            listView.addFooterView(historyFooter);
            // History mode has no paging, so the results scroll listener is removed.
            listView.setOnScrollListener(null);
            listView.setAdapter(historyAdapter);
            listView.setOnItemClickListener(historyItemClickListener);
        }
    }

    final void startHistoryLoad() {
        new HistoryLoadThread(this).start();
    }

    private void showHotelResults() {
        // Rows are appended to the existing ones while total is replaced by the latest response's
        // value.
        LocalHotelList list = hotelRequest.getData();
        if (list != null && list.data != null) {
            this.total = list.data.total;
            resultAdapter.addItems(list.data.list);
            resultAdapter.notifyDataSetChanged();
        }
        // The not-found text, formatted with the current keyword, shows only when the server
        // reports 0 and no rows are already listed.
        if (total == 0 && resultAdapter.getCount() == 0) {
            showFailureText(true, String.format(ResUtils.getString(R.string.hotel_search_not_found), keyword));
        }
    }

    final void loadMore() {
        // Check-and-set under the lock so two quick taps start only one request.
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            // Without a network the flag is cleared again so a later tap can retry.
            synchronized (this) {
                loading = false;
            }
            showToast(getString(R.string.networkerr_message));
            setLoadingVisible(false);
        } else {
            // If the in-progress footer is already visible, no second search is sent.
            if (loadingOngoingView.getVisibility() != View.VISIBLE) {
                loadingTipView.setVisibility(View.GONE);
                loadingOngoingView.setVisibility(View.VISIBLE);
                search(keyword);
            }
        }
    }

    private void updateLoadMoreVisibility() {
        // The tip shows while fewer rows are listed than the total, e.g. 20 of 45; with 45 of 45
        // or a total of 0 it is hidden.
        setLoadingTipVisible(resultAdapter.getCount() < total);
    }

    public void onHistoryLoaded(Loader<List<SearchHistoryItem>> loader, List<SearchHistoryItem> data) {
        if (loader instanceof HistoryLoader) {
            showHistory(data);
        }
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask load, int resultCode, int errCode) {
        // Cleared first and for every result code, so loadMore can run again after a failure.
        synchronized (this) {
            loading = false;
        }
        // A response arriving while the activity finishes changes no views.
        if (!isFinishing()) {
            setLoadingVisible(false);
            loadingOngoingView.setVisibility(View.GONE);
            // Any response, failed or not, switches the list to results mode.
            showResultList();
            switch (resultCode) {
            case LvyouData.DATA_SUCCESS:
                showHotelResults();
                break;
            case LvyouData.DATA_NET_ERROR:
                // Only error code 20485 gets a toast; the failure text shows only when no result
                // rows are listed, so earlier pages stay visible after a failed next page.
                if (errCode == 20485) {
                    DialogUtils.showToast(getString(R.string.networkerr_message), false);
                }
                if (resultAdapter.getCount() <= 0) {
                    showFailure(true, R.string.load_data_fail);
                }

                break;
            }
            // Result codes other than success and net error only refresh the load-more tip.
            updateLoadMoreVisibility();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null || s.toString() == null) {
            return;
        }

        // An empty box turns the right button into cancel and hides clear; any text turns it into
        // the search button.
        if (s.toString().length() <= 0) {
            clearButton.setVisibility(View.GONE);
            cancelButton.setText(R.string.app_title_cancel);
            hasText = false;
        } else {
            clearButton.setVisibility(View.VISIBLE);
            cancelButton.setText(R.string.searchbar_searchbutton);
            hasText = true;
        }
        // Editing while no results are listed switches back to history and reloads it: initLoader
        // the first time, restartLoader once the loader exists.
        if (mode != MODE_HISTORY && (resultAdapter != null && resultAdapter.getCount() == 0)) {
            showHistoryList();
            if (mHistoryLoader == null) {
                getSupportLoaderManager().initLoader(2, null, this);
            } else {
                getSupportLoaderManager().restartLoader(2, null, this);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.load_more:
            loadMore();
            break;
        case R.id.clear:
            searchInput.getEditableText().clear();
            break;
        case R.id.cancel:
            // hasText decides the button's role: with text it searches, without text it closes the
            // screen.
            if (hasText) {
                hasText = false;
                KeyboardUtils.setKeyboardVisibility(this, searchInput, false);
                cancelButton.setText(R.string.app_title_cancel);
                loadingView.setVisibility(View.VISIBLE);
                // Clearing rows and total before searching makes search use offset 0 and hides the
                // load-more tip until the new response arrives.
                resultAdapter.clearItems();
                resultAdapter.notifyDataSetChanged();
                total = 0;
                updateLoadMoreVisibility();
                String keyword = searchInput.getText().toString().trim();
                search(keyword);
                // The keyword is written to history on a separate thread, in parallel with the
                // request.
                saveSearchHistory(keyword);
            } else {
                finish();
            }
            break;
        default:

            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_hotel_search_activity);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(this);
        searchInput.setOnClickListener(this);
        clearButton = (ImageButton) findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.content_list);
        listView.setFooterDividersEnabled(true);
        loadingView = findViewById(R.id.loading);
        failedView = (TextView) findViewById(R.id.load_failed);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        hotFooter = View.inflate(this, R.layout.hot_scene_foot, null);
        hotFooter.setOnClickListener(this);
        if (hotFooter != null) {
            loadingTipView = hotFooter.findViewById(R.id.loading_tip);
            loadingOngoingView = hotFooter.findViewById(R.id.loading_ongoing);
        }
        historyFooter = View.inflate(this, R.layout.clear_search_history_footer, null);
        clearHistoryButton = (TextView) historyFooter.findViewById(R.id.clear_search_history);
        historyFooter.setOnClickListener(new ClearHistoryClickListener(this));
        clearHistoryButton.setText(R.string.search_history_empty);
        loadingView.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            sid = intent.getStringExtra("sid");
            mapId = intent.getStringExtra("mapid");
            checkInTime = intent.getLongExtra("ckeckin", 0);
            checkOutTime = intent.getLongExtra("ckeckout", 0);
        }
        historyAdapter = new HistoryAdapter(this);
        resultAdapter = new HotelResultAdapter();
        // Built once with sid and mapId and reused for every search and every further page; only
        // keyword, offset and location change between requests.
        hotelRequest = new LocalHotelRequest(BaiduTravelApp.getInstance(), sid, mapId, 1);
        updateLoadMoreVisibility();
        // mHistoryLoader is null in a new instance, so the first history load starts from here.
        if (mHistoryLoader == null) {
            getSupportLoaderManager().initLoader(2, null, this);
        }
    }

    @Override
    public Loader<List<SearchHistoryItem>> onCreateLoader(int id, Bundle args) {
        Loader<List<SearchHistoryItem>> result = null;
        // Id 2 is the only loader id handled; any other id gets null.
        if (id == 2) {
            result = this.mHistoryLoader = new HistoryLoader(this);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Pending work is cancelled and the request dropped when the activity is destroyed.
        if (hotelRequest != null) {
            hotelRequest.cancelCurrentTask();
            hotelRequest = null;
        }
        super.onDestroy();
        ActivityStats.onDestroy(this);
    }

    @Override
    public void onItemClick(AdapterView<?> l, View view, int position, long id) {
        // The row id selects the result item, which is wrapped as POI data and opens the hotel
        // detail page with this scene's sid and the stay times.
        LocalHotelList.LocalHotelItem item = (LocalHotelList.LocalHotelItem) resultAdapter.getItem((int) id);
        Poi.PoiData poi = new Poi.PoiData(item);
        PoiActivity.startHotel(this, new PoiIntentData(poi, sid, 3, true), checkInTime, checkOutTime);
    }

    @Override
    public void onLoadFinished(Loader<List<SearchHistoryItem>> loader, List<SearchHistoryItem> data) {
        onHistoryLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<List<SearchHistoryItem>> loader) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStats.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStats.onStop(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Created when the activity is constructed, so it exists before showHistoryList first installs
     * it.
     */
    private AdapterView.OnItemClickListener historyItemClickListener = new HistoryItemClickListener(this);
}
