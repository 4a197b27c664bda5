/*
 * Shows a paged list of one country's cities, lets the user tick the ones to download and returns
 * them to the calling fragment. CityListData fetches each page and reports through
 * DataStatusChanged, which appends the page, advances loadedCount and drops the footer once the
 * total is reached. Tapping the footer asks for the next page starting at loadedCount. Row taps
 * and the select-all button change the adapter's selection, after which refreshViews recomputes
 * the counter, the download button and the select-all label. The download button turns the
 * selection into a CitySelectResult under the "data" extra and finishes.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.CityListData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.model.RaiderSceneData;

import java.util.ArrayList;

/**
 * 城市选择界面
 */
public class CitySelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LvyouData.DataChangedListener {

	private TextView countText;
	private TextView tipText;
	private Button downloadButton;
	private Button selectAllButton;
	private View loadingView;
	private TextView failedText;

	View footerView;
	View loadingTipView;
	View loadingProgressView;

    Handler handler = new Handler();

	private CityAdapter adapter;
	private String countryId;
	private int loadedCount;
	private CityListData loader;
	ListView cityList;
	
	private AbsListView.OnScrollListener scrollListener = new CityListScrollListener(this);
	
	public static void start(Fragment f, String countryId, String countryName, int requestCode)
	{
		// Without a fragment or a country id nothing is launched, so no result ever comes back for
		// this request code.
		if (countryId == null || f == null)
		{
			return;
		}
		
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setClass(f.getActivity(), CitySelectActivity.class);
		intent.putExtra("country_id", countryId);
		intent.putExtra("country_name", countryName);
		
		f.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Converts bytes to megabytes with two decimals and a floor of 0.01: 1,572,864 bytes gives
	 * "1.50M", and 5,000 bytes gives "0.01M" rather than "0.00M".
	 */
	private String formatSize(long size)
	{
		float s = size;
		s = s / (1024 * 1024);
		float min = 0.01f;
		if (s < min)
		{
			s = min;
		}
		
		return String.format("%.2fM", s);
	}
	
	private void setLoadingVisible(boolean loading)
	{
		if (loading)
		{
			loadingView.setVisibility(View.VISIBLE);
		}
		else
		{
			loadingView.setVisibility(View.GONE);
		}
	}
	
	private void setFailedVisible(boolean failed, int text)
	{
		if (failed)
		{
			failedText.setVisibility(View.VISIBLE);
			failedText.setText(text);
		}
		else
		{
			failedText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The footer shows either the spinner or the tap-to-load tip, never both; the null checks
	 * cover a footer without those children.
	 */
	private void setFooterState(boolean loading)
	{
		if (loadingProgressView != null)
		{
			loadingProgressView.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
		
		if (loadingTipView != null)
		{
			loadingTipView.setVisibility(loading ? View.GONE : View.VISIBLE);
		}
	}
	
    private void refreshViews()
    {
        updateCountText();
        updateDownloadButton();
        updateSelectAllButton();
    }
    
    private void updateCountText()
    {
        int count = adapter.getSelectedCount();
        // The format gets three arguments, an opening font tag, the count and the closing tag, and
        // Html.fromHtml turns the tags into coloured text.
        String text = String.format(ResUtils.getString(R.string.selected_city_count),
                "<font color='#686E70'>",
                count,
                "</font>");
        countText.setText(Html.fromHtml(text));
    }
    
    private void updateDownloadButton()
    {
        long size = adapter.getSelectedSize();
        // An empty selection, total size 0, disables the button and shows the bare label;
        // otherwise the size is appended in brackets, such as "(1.50M)".
        if (size <= 0)
        {
            downloadButton.setText(R.string.download_note);
            downloadButton.setEnabled(false);
        }
        else
        {
            StringBuilder builder = new StringBuilder(getString(R.string.download_note));
            builder.append("(").append(formatSize(size)).append(")");
            downloadButton.setText(builder.toString());
            downloadButton.setEnabled(true);
        }
    }
    
    private void updateSelectAllButton()
    {
        // With nothing selectable the button is disabled; otherwise its label offers the opposite
        // of the current state, deselect when everything is selected.
        if (adapter.getSelectableCount() == 0)
        {
            selectAllButton.setText(R.string.select_all);
            selectAllButton.setEnabled(false);
        }
        else
        {
            selectAllButton.setEnabled(true);
            if (adapter.isAllSelected())
            {
                selectAllButton.setText(R.string.unselect_all);
            }
            else
            {
                selectAllButton.setText(R.string.select_all);
            }
        }
    }
    
    /**
     * Only redraws the rows; callers must run refreshViews themselves to update the counter and
     * buttons.
     */
    private void selectAll()
    {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
    }
    
    private void deselectAll()
    {
        adapter.deselectAll();
        adapter.notifyDataSetChanged();
    }
	
	private void loadCities(int pn)
	{
		// The loader is created once and reused for every page; pn receives the number of cities
		// already loaded, 0 for the first request.
		if (loader == null)
		{
			loader = new CityListData(this, countryId);
		}

		loader.registerDataChangedListener(this);
		loader.setPn(pn);
		loader.requestData();
	}
	
    private void onLoadSuccess()
    {
        // loadedCount grows here before DataStatusChanged calls updateFooter, which compares it
        // with the total; the download button is made visible on every success.
        loadedCount += resultCount();
        adapter.addItems(loader.getList());
        adapter.notifyDataSetChanged();
        downloadButton.setVisibility(View.VISIBLE);
        refreshViews();
    }
    
	/** How many cities the last page brought. */
	private int resultCount()
	{
		// A null list counts as zero.
		return loader.getList() == null ? 0 : loader.getList().size();
	}

	private void onLoadFailed()
	{
		// A failed later page keeps the cities already shown; the failure text appears only while
		// the list is still empty.
		if (adapter.getCount() <= 0)
		{
			setFailedVisible(true, R.string.load_city_list_failed);
		}
	}
	
    /**
     * Copies the fields the caller needs into a CitySceneItem, which is what goes into the result
     * intent.
     */
    private CitySceneItem toSceneItem(RaiderSceneData city)
    {
        CitySceneItem item = new CitySceneItem();
        item.parentId = city.getParentId();
        item.id = city.getId();
        item.sceneName = city.getSceneName();
        item.coverPic = city.getCoverPic();
        item.desc = city.getDesc();
        item.packageUrl = city.getPackageUrl();
        item.packageLength = city.getPackageLength();
        item.downloadCount = city.getDownloadCount();
        return item;
    }
	
	private void confirmSelection()
    {
        Stats.onEvent(this, "V2_nation_homepage", "【城市下载列表】下载按钮点击次数");
        // With no network, a toast is shown and the activity stays open with its selection intact.
        if (!NetworkUtils.isAvailable())
        {
            DialogUtils.showToast(getString(R.string.scene_network_failure), false);
            return;
        }
        
        ArrayList<RaiderSceneData> items = adapter.getSelectedItems();
        if (items != null)
        {
            Stats.onEventCount(this, "V2_nation_homepage", "【城市下载列表】从城市下载列表点击下载的城市数", items.size());
        }
        
        // An empty selection returns without setting a result or finishing.
        if (items == null || items.size() <= 0)
        {
            return;
        }
        
        Intent intent = new Intent();
        
        CitySelectResult result = new CitySelectResult();
        result.items = new ArrayList<CitySceneItem>();
        
        for (RaiderSceneData city : items)
        {
            result.items.add(toSceneItem(city));
        }
        
        intent.putExtra("data", result);
        setResult(RESULT_OK, intent);
        finish();
    }
	
	/**
	 * 没有更多数据时移除底栏
	 */
	private void updateFooter()
	{
		// Example: a total of 45 with 45 loaded removes the footer; with 40 loaded it stays.
		boolean hasMore = loader.getTotal() > loadedCount;
		if (footerView != null && cityList != null && hasMore == false) {
			cityList.removeFooterView(footerView);
		}
		
	}

	@Override
	public void DataStatusChanged(RequestTask task, int errCode, int typeId) {
		// Callbacks that arrive while the activity is finishing are ignored, so no views are
		// touched.
		if (isFinishing())
		{
			return;
		}
		// Both spinners are hidden for every outcome; error codes other than the two handled get
		// only this and the footer check.
		setLoadingVisible(false);
		setFooterState(false);
		switch (errCode)
		{
		case LvyouData.DATA_SUCCESS:
			onLoadSuccess();
			break;
		case LvyouData.DATA_NET_ERROR:
			onLoadFailed();
			break;
		}
		
		updateFooter();
		PageStatistics.onPageEnd("CitySelectActivity");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
		case R.id.btn_back:
			Stats.onEvent(this, "V2_nation_homepage", "【城市下载列表】返回按钮点击次数");
			finish();
			break;
		case R.id.btn_select_all:
			if (adapter.isAllSelected())
			{
				Stats.onEvent(this, "V2_nation_homepage", "【城市下载列表】取消全选按钮点击次数");
				deselectAll();
			}
			else
			{
				Stats.onEvent(this, "V2_nation_homepage", "【城市下载列表】全选按钮点击次数");
				selectAll();
			}
			refreshViews();
			break;
		case R.id.btn_download:
			confirmSelection();
			break;
		default:
		    // The footer has this activity as its click listener, set in onCreate, and lands here;
		    // it loads from loadedCount after a network check.
		    if (view == footerView)
		    {
		        if (!NetworkUtils.isAvailable())
		        {
		            DialogUtils.showToast(getString(R.string.scene_network_failure), false);
		            return;
		        }
		        setFooterState(true);
		        loadCities(loadedCount);
		    }
		    break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PageStatistics.onPageStart("CitySelectActivity");
		
		setContentView(R.layout.city_select_activity);

		/* Add On FootView */
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.hot_scene_foot, null);
			loadingTipView = footerView.findViewById(R.id.loading_tip);
			loadingProgressView = footerView.findViewById(R.id.loading_ongoing);
			
		}
		footerView.setOnClickListener(this);
		
		Intent intent = getIntent();
		String countryName = "";
		// Without an intent the country id stays null and the country name stays empty.
		if (intent != null)
		{
			countryId = intent.getStringExtra("country_id");
			countryName = intent.getStringExtra("country_name");
		}
		
		tipText = (TextView) findViewById(R.id.download_city_tip);
		downloadButton = (Button) findViewById(R.id.btn_download);
		downloadButton.setOnClickListener(this);
		selectAllButton = (Button) findViewById(R.id.btn_select_all);
		selectAllButton.setOnClickListener(this);

		cityList = (ListView) findViewById(R.id.city_list);
		
		// The footer is added before setAdapter, which older ListView versions require.
		cityList.addFooterView(footerView);
		cityList.setOnScrollListener(scrollListener);
		
		countText = (TextView) findViewById(R.id.city_count);
		loadingView = findViewById(R.id.loading);
		failedText = (TextView) findViewById(R.id.load_failed);

		Button backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		adapter = new CityAdapter(this);
		cityList.setAdapter(adapter);
		cityList.setOnItemClickListener(this);

        String tip = String.format(getString(R.string.city_raider_downloading), countryName) + "\r\n" + 
                String.format(getString(R.string.download_city_tip), countryName);
        tipText.setText(tip);
		
		// The full-screen loading view covers the first page; later pages use the footer spinner.
		setLoadingVisible(true);
		loadCities(0);
		refreshViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStats.activityDestroyed(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		// The footer sits at index getCount(), so this range check also drops taps on it, leaving
		// footer taps to onClick.
		if (position < 0 || position >= this.adapter.getCount())
		{
			return;
		}
		
        RaiderSceneData scene = (RaiderSceneData)this.adapter.getItem(position);
        // Cities already downloaded or downloading can't be toggled.
        if (scene.isDownloaded() || scene.isDownloading())
        {
            return;
        }
        
        if (scene.isSelected())
        {
            this.adapter.deselect(scene);
        }
        else
        {
            this.adapter.select(scene);
        }
        
        this.adapter.notifyDataSetChanged();
        
        refreshViews();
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
    protected void onStart()
    {
        super.onStart();
        ActivityStats.activityStarted(this);
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        ActivityStats.activityStopped(this);
    }
    
}
