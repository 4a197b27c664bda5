/*
 * Scene search screen that switches between a search-history list and a suggestion list under a
 * single text field. onCreate builds both adapters over lists the activity owns, wires the two
 * lists, the search bar and a text watcher, fills the history from SearchHistoryStore and posts a
 * ShowInputTask 300 ms later. loadSuggestions sends a keyword to a SuggestionListData loader, and
 * showSuggestions replaces suggestScenes with a response's scenes and swaps the suggestion list
 * in. onResume registers sugListener on a new loader and, when location is enabled, locates the
 * user for the optional current-location header; onDestroy unregisters the listener and stops the
 * location service.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.a;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.SuggestionListData;
import com.baidu.travel.storage.SearchHistoryStore;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.Logger;
import com.baidu.travel.model.Scene;
import com.baidu.travel.net.NetworkChecker;
import com.baidu.travel.net.response.SceneSugResponse;
import com.baidu.travel.service.LocationService;
import com.baidu.travel.ui.adapter.HistoryAdapter;
import com.baidu.travel.ui.adapter.SearchSuggestionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SceneSearchActivity extends BaseActivity {

	EditText searchField;
	Button clearButton, cancelButton;
	SearchHistoryStore historyStore;
	SuggestionListData suggestionLoader;
	boolean searchPending = false;

	// suggest history data
	ArrayList<String> historyKeywords;
	HistoryAdapter historyAdapter;
	private View historyFooter;
	View headerView;
	private RelativeLayout errorLayout;

	ArrayList<Scene> suggestScenes;
	private SearchSuggestionListAdapter suggestAdapter;
	
	private ListView historyListView;
	private Button clearHistoryButton;
	private ListView suggestListView;
	TextView locationText;
	Scene currentScene;
	double latitude, longitude;
	/**
	 * True only when the location service was enabled and the network available at creation; it
	 * decides whether the location header is added and whether locateUser does anything.
	 */
	private boolean locationEnabled; 

	/**
	 * Holds the last "all" flag passed to loadSuggestions.
	 */
	boolean suggestMode = false;
	Handler handler = new Handler();

	/**
	 * Counts how often the history footer is attached and stays at 0 or 1, so add and remove calls
	 * never double up.
	 */
	private int footerCount;

	public SceneSearchActivity() {
		footerCount = 0;
	}

	/**
	 * A null model clears the suggestions and still leaves an empty suggestion list on screen.
	 */
	void showSuggestions(SceneSugResponse model) {
		// 先隐藏历史，显示出联想的内容
		setHistoryVisible(false);

		// 异步返回的数组
		suggestScenes.clear();
		// addAll rejects null, so a non-null model must carry a non-null sugScenes list.
		if (model != null)
			suggestScenes.addAll(model.sugScenes);

		// 显示Suggest界面
		showSuggestList();

		// 刷新联想词列表
		suggestAdapter.notifyDataSetChanged();
	}

	private DataChangedListener sugListener = new SuggestListener(this);

	private AdapterView.OnItemClickListener historyItemClick = new SceneHistoryClickListener(this);

	private View.OnTouchListener touchListener = new ListTouchListener(this);

	private AdapterView.OnItemClickListener suggestItemClick = new SuggestItemClickListener(this);

	/**
	 * Each call sets a new keyword and issues a fresh request on the shared loader, creating the
	 * loader on first use.
	 */
	void loadSuggestions(String phrase, boolean all) {
		suggestMode = all;
		if (suggestionLoader == null) {
			suggestionLoader = new SuggestionListData(getApplicationContext());
		}

		suggestionLoader.setKeyWord(phrase);
		suggestionLoader.requestData();

	}

	TextWatcher textWatcher = new SearchTextWatcher(this);

	/**
	 * An empty search field forces show to false, so the error layout appears only when there is
	 * input; showing it also hides both lists.
	 */
	void setHistoryVisible(boolean show) {

		if (errorLayout == null) {
			errorLayout = (RelativeLayout) findViewById(R.id.rlSearchHistoryErr);
		}

		// 没有输入也隐藏
		if (searchField != null && TextUtils.isEmpty(searchField.getText()))
			show = false;

		if (show) {
			historyListView.setVisibility(View.GONE);
			suggestListView.setVisibility(View.GONE);

		}

		errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void setupLists() {

		// 历史的ListView
		historyFooter = View.inflate(this,
				R.layout.searchhistorylistfooterview, null);
		clearHistoryButton = (Button) historyFooter
				.findViewById(R.id.btnClearSearchHistory);
		clearHistoryButton.setOnClickListener(new SceneClearHistoryListener(this));

		headerView = View.inflate(this, R.layout.scene_search_history_header,
				null);
		headerView.setOnClickListener(new HeaderClickListener(this));
		locationText = (TextView) headerView.findViewById(R.id.scene_search_current_location);
		
		// Headers and the footer are added before setAdapter, as older ListView versions require,
		// and the header only when locationEnabled was true at creation.
		if(locationEnabled)
			historyListView.addHeaderView(headerView);

		// Attaches the footer once here; fillHistory may later remove it and attach it again.
		showHistoryFooter();
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnTouchListener(touchListener);
		historyListView.setOnItemClickListener(historyItemClick);

		// 初始化联想内容栏 suggestion list view
		suggestListView.setAdapter(suggestAdapter);
		suggestListView.setOnItemClickListener(suggestItemClick);
		suggestListView.setOnTouchListener(touchListener);
	}
	
	private void showSuggestList() {
		historyListView.setVisibility(View.GONE);
		suggestListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Showing the history always reloads it from the store, so entries saved since the last
	 * showing appear.
	 */
	final void showHistoryList() {
		historyListView.setVisibility(View.VISIBLE);
		suggestListView.setVisibility(View.GONE);
		refreshHistory();
	}

	private void initSearchBar2() {
		Logger.debug("SceneSearchActivity", "initSearchBar()..");
		searchField = (EditText) findViewById(R.id.txtSearchField);
		clearButton = (Button) findViewById(R.id.btnSearchBarClear);
		cancelButton = (Button) findViewById(R.id.btnCancel);

		clearButton.setOnClickListener(new ClearSearchListener(this));
		cancelButton.setOnClickListener(new CancelListener(this));
		// The clear button starts disabled.
		clearButton.setEnabled(false);

		bindSearchListeners();

	}

	private void bindSearchListeners() {
		searchField.setOnClickListener(new SearchFieldClickListener(this));
		searchField.addTextChangedListener(textWatcher);
	}

	private void refreshHistory() {
		fillHistory();
	}

	/**
	 * Rebuilds historyKeywords in place, which is the adapter's own list, in reverse store order
	 * and without empty entries; a store of ["a", "", "c"] becomes ["c", "a"]. The footer with the
	 * clear button shows whenever the store has entries.
	 */
	private void fillHistory() {
		setHistoryVisible(false);

		historyKeywords.clear();

		List<String> history = historyStore.getHistory();
		int size = history.size();
		if (size > 0) {
			for (int i = size - 1; i >= 0; i--) {
				String s = history.get(i);
				if (!s.equals(""))
					historyKeywords.add(s);
			}
			showHistoryFooter();
		} else {
			hideHistoryFooter();
		}
		historyAdapter.notifyDataSetChanged();
	}

	private void showHistoryFooter() {
		if (footerCount == 0) {
			historyListView.addFooterView(historyFooter);
			footerCount++;
		}
	}

	/**
	 * Counterpart to showHistoryFooter; it removes the footer only if it is attached.
	 */
	final void hideHistoryFooter() {
		if (footerCount > 0) {
			historyListView.removeFooterView(historyFooter);
			footerCount--;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debug("SceneSearchActivity", "onCreate()..");

		// On a layout failure this returns before any store, adapter or list is set up.
		if (!setContentViewSafely(R.layout.scenesearch))
			return;

		isSearchPage = true;
		isInputPage = true;

		historyStore = new SearchHistoryStore(this);
		historyKeywords = new ArrayList<String>();
		historyAdapter = new HistoryAdapter(this, historyKeywords);

		suggestScenes = new ArrayList<Scene>();
		suggestAdapter = new SearchSuggestionListAdapter(this, suggestScenes);

		historyListView = (ListView) this
				.findViewById(R.id.scene_search_history_list_view);
		suggestListView = (ListView) this
				.findViewById(R.id.scene_search__sugges_lList_view);
		historyListView.setFocusable(true);
		suggestListView.setFocusable(true);
		
		// Checked only once here, so later changes in location or network state do not affect this
		// screen.
		locationEnabled = LocationService.getInstance(getApplicationContext()).isEnabled()
				&& NetworkChecker.isAvailable(getApplicationContext());

		setupLists();
		setHistoryVisible(false);

		initSearchBar2();
		refreshHistory();

		handler.postDelayed(new ShowInputTask(this), 300);

	}

	/**
	 * Uses the cached last location when there is one and starts a NearbySceneTask at once;
	 * otherwise it starts the location service with a SearchLocateCallback. On both paths a
	 * SearchLocateTimeoutTask is posted for 30 seconds later, once per call.
	 */
	private void locateUser() {
		if (!locationEnabled)
			return;

		a location = LocationService.getInstance(getApplicationContext())
				.getLastLocation();
		if (location == null) {
			Logger.debug("BaseActivity", "locate start");

			LocationService.getInstance(getApplicationContext()).start();
			LocationService.getInstance(getApplicationContext()).setLocationCallback(
					new SearchLocateCallback(this));
		} else {
			latitude = location.a();
			longitude = location.b();
			Logger.debug("BaseActivity", "locate done");
			new NearbySceneTask(this).start();
		}
		// time out time:30s
		handler.postDelayed(new SearchLocateTimeoutTask(this), 30 * 1000);
	}

	@Override
	protected void onDestroy() {
		if (suggestionLoader != null) {
			suggestionLoader.unregisterDataChangedListener(sugListener);
		}

		// Clears the callback before stopping the service, so no location result reaches this
		// activity after it is destroyed.
		LocationService.getInstance(getApplicationContext())
				.setLocationCallback(null);
		LocationService.getInstance(getApplicationContext()).stop();
		super.onDestroy();

		ActivityStats.onActivityDestroy(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Logger.debug("SceneSearchActivity", "onResume()..");

		// The loader is created and given sugListener only on the first resume; later resumes
		// reuse it.
		if (suggestionLoader == null) {
			// 载入管理
			suggestionLoader = new SuggestionListData(getApplicationContext());
			suggestionLoader.registerDataChangedListener(sugListener);
		}

		// 获取当前GPS
		locateUser();
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityStats.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		ActivityStats.onActivityStop(this);
	}
}
