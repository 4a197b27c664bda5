/*
 * Shows a paged list of scenes that can be narrowed by three tag filters: district, time and
 * subject. The top tabs open a shared overlay holding either a category grid or a domestic/abroad
 * district grid, both filled from the cached CategoryRequest result. Picking a filter stores its
 * tag in one of three fields by currentFilterType, clears the list and asks RecommendData for the
 * first page again. Later pages are requested with the loaded count as the page value, fifteen
 * scenes at a time. Scene and category results arrive through registered listeners that must be
 * unregistered in onDestroy.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.CategoryGroup;
import com.baidu.travel.data.CategoryItem;
import com.baidu.travel.data.CategoryRequest;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.RecommendData;
import com.baidu.travel.data.ScopeGroup;
import com.baidu.travel.model.HotScene;
import com.baidu.travel.model.RaiderSceneData;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.offline.NewOfflinePackageManager.OfflinePackageChangedListener;
import com.baidu.travel.statistics.StatHelper;
import com.baidu.travel.ui.adapter.RaiderListAdapter;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoreScenesActivity extends BaseActivity{
	
	private ListView		sceneListView;
	private View				loadMoreTipView;
	private View    		loadingMoreView;
	private CategoryRequest        categoryRequest;
	private RecommendData    		sceneListRequest;
	/**
	 * Backing list shared with sceneAdapter; it is cleared and appended in place, never replaced,
	 * so the adapter keeps seeing the same list.
	 */
	ArrayList<RaiderSceneData> scenes;
	RaiderListAdapter             sceneAdapter;
	private ArrayList<CategoryItem> districtItems;
	private ArrayList<CategoryItem> categoryItems;
	private FilterAdapter categoryAdapter;
	private FilterAdapter districtAdapter;
	/**
	 * Total scene count reported by the server for the current filters; applyFilter resets it to 0
	 * and onScenesLoaded only overwrites it with positive values.
	 */
	int             totalCount;

	private NewOfflinePackageManager offlineManager;

	//顶部的按钮组按钮
	private Button          timeButton;
	private Button          subjectButton;
	private Button    		districtButton;

	//顶部的范围过滤视图
	private View            filterOverlay;
	private View            districtContainer;
	private GridView               categoryGridView;
	private GridView               districtGridView;
	private Button domesticButton;
	private Button  abroadButton;
	private Button unlimitedButton;
	private final DataChangedListener categoryListener = new CategoryCallback(this);

	View loadingView;
	TextView emptyInfoView;
	private int selectedTextColor;
	private int normalTextColor;
	/**
	 * Name of the category group to show, taken from the tapped tab's tag, which holds the tab's
	 * original label.
	 */
	private String currentCategory;
	private String selectedFilterName;
	/**
	 * Either "in_china" or "out_china" once a scope is picked; it selects which ScopeGroup fills
	 * the district grid.
	 */
	private String currentScope;
	private String districtTag = null;
	private String timeTag = null;
	private String subjectTag = null;
	/**
	 * 1 means district, 2 time, 3 subject; while it is still 0, saveFilterTag stores nothing.
	 */
	private int currentFilterType = 0;
	int pageIndex = -1;
	boolean isLoadingMore;
	final DataChangedListener sceneListListener = new SceneCallback(this);

	View.OnClickListener clickListener = new ClickHandler(this);
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);

	private View.OnTouchListener      touchListener = new TouchHandler(this);
    
    private OfflinePackageChangedListener offlineListener = new OfflineCallback(this);
    
	/**
	 * The toast is always shown, but the empty-state text only replaces the list when no scenes
	 * are loaded, so a failed later page leaves the loaded scenes visible.
	 */
	void showError(int messageRes, int emptyRes)
	  {
	    showToast(getString(messageRes));
	    if (scenes.size() == 0)
	    {
	      emptyInfoView.setText(emptyRes);
	      emptyInfoView.setVisibility(View.VISIBLE);
	    }
	  }

	
	/**
	 * Returns a copy with an entry carrying a null tag at index 0, leaving the group's own list
	 * unchanged; for example [A, B] becomes [unlimited, A, B]. A null tag, once stored by
	 * saveFilterTag, is skipped by requestScenes, so this entry removes that filter.
	 */
	ArrayList<CategoryItem> withUnlimitedItem(ArrayList<CategoryItem> items)
	  {
	    ArrayList<CategoryItem> result = (ArrayList<CategoryItem>)items.clone();
	    CategoryItem unlimitedItem = new CategoryItem();
	    unlimitedItem.name = getString(R.string.raider_tag_unlimited);
	    unlimitedItem.tag = null;
	    result.add(0, unlimitedItem);
	    return result;
	  }

	/**
	 * Only the first selected tab found is cleared; non-Button views are ignored.
	 */
	private void selectTab(View view)
	  {
	    if ((view == null) || (!(view instanceof Button))) {
	      return;
	    }
	    if (districtButton.isSelected()) {
	      districtButton.setSelected(false);
	    } else if (timeButton.isSelected()) {
	      timeButton.setSelected(false);
	    }else if (subjectButton.isSelected()) {
	    	subjectButton.setSelected(false);
	    }

	    view.setSelected(true);
	  }

	/**
	 * The scene id is always passed as "sid", while "sname" is added only when the name is
	 * non-empty.
	 */
	void openScene(RaiderSceneData sceneData)
	{
	    if (sceneData != null)
	    {
	      Bundle bundle = new Bundle();
	      bundle.putString("sid", sceneData.getId());
	      String sceneName =sceneData.getSceneName();
	      if (!TextUtils.isEmpty(sceneName)) {
	    	  bundle.putString("sname", sceneName);
	      }
	      Intent intent = new Intent(this, SceneOverviewActivity.class);
	      intent.putExtras(bundle);
	      this.startActivity(intent);
	    }
	}

	/**
	 * Each scene is marked with its offline package as soon as the manager has finished
	 * initializing.
	 */
	void updateOfflineState(List<RaiderSceneData> sceneList)
	  {
	    if (sceneList != null)
	    {
	      for (RaiderSceneData sceneData : sceneList)
	      {
	        // While the manager is still initializing the scene is marked unchecked and no package
	        // is looked up.
	        if( offlineManager.getStatus()==NewOfflinePackageManager.STATUS_INITIALIZING ){
	        	sceneData.setCheckOfflineFinsh(false);
	        }else{
		        sceneData.setCheckOfflineFinsh(true);
		        sceneData.setOfflinePackage(offlineManager.getOfflinePackage(sceneData.getId()));
	        }
	      }
	    }
	  }

	// Shows the load-more footer while the server still has more scenes than are loaded
	boolean updateLoadMoreFooter(int offset)
	  {
	    int loadedCount = scenes.size();
	    // For example, with totalCount 40, offset 0 and 30 loaded, 40 > 30 so the footer offers
	    // more; with offset 10, 30 > 30 is false and the footer hides.
	    boolean hasMore = totalCount - offset > loadedCount;
	    loadingMoreView.setVisibility(View.GONE);
	    if (hasMore) {
	      loadMoreTipView.setVisibility(View.VISIBLE);
	    } else {
	      loadMoreTipView.setVisibility(View.GONE);
	    }
	    return hasMore;
	  }

	/**
	 * Tapping the already selected tab closes the panel instead of reopening it.
	 */
	void onDistrictTabClick(View view)
	  {
	    if (districtButton.isSelected()) {
	      hideFilterPanel();
	      return;
	    }
	    selectTab(view);
	    currentFilterType= 1;
	    districtContainer.setVisibility(View.VISIBLE);
	    categoryGridView.setVisibility(View.GONE);
	    currentCategory = (String)districtButton.getTag();
	    // When a scope is already chosen its categories are shown again; otherwise the first open
	    // defaults to the domestic scope, which also loads categories.
	    if ((domesticButton.isSelected()) || (abroadButton.isSelected())) {
	    	loadCategories();
	      return;
	    }
	    selectDomestic();
	  }

	private void appendScenes(ArrayList<RaiderSceneData> sceneList)
	  {
	    // Each non-empty page is appended, counted in pageIndex and marked with offline state
	    // before the adapter is notified.
	    if ((sceneList != null) && (sceneList.size() > 0))
	    {
	      updateOfflineState(sceneList);
	      scenes.addAll(sceneList);
	      sceneAdapter.notifyDataSetChanged();
	      pageIndex = (1 + pageIndex);
	      return;
	    }
	    // An empty page only shows the retry text when nothing at all is loaded, so reaching the
	    // end of a list leaves it untouched.
	    if ((scenes.size() == 0) && (emptyInfoView != null))
	    {
	      emptyInfoView.setText(R.string.more_scene_category_content_empty_retry);
	      emptyInfoView.setVisibility(View.VISIBLE);
	    }
	  }
	
	void onTimeTabClick(View view)
	  {
	    if (timeButton.isSelected()) {
	      hideFilterPanel();
	      return;
	    }
	    selectTab(view);
	    currentFilterType = 2;
	    categoryGridView.setVisibility(View.VISIBLE);
	    districtContainer.setVisibility(View.GONE);
	    currentCategory = (String)timeButton.getTag();
	    loadCategories();
	  }
	
	void onSubjectTabClick(View view)
	  {
	    if (subjectButton.isSelected()) {
	      hideFilterPanel();
	      return;
	    }
	    selectTab(view);
	    currentFilterType = 3;
	    categoryGridView.setVisibility(View.VISIBLE);
	    districtContainer.setVisibility(View.GONE);
	    currentCategory = (String)subjectButton.getTag();
	    loadCategories();
	  }
	
	/**
	 * The running request is cancelled before the list is cleared so a reply for the old filter is
	 * not appended to the new one. With scenes emptied, requestScenes asks for page 0.
	 */
	void applyFilter(String tag)
	  {
	    loadingMoreView.setVisibility(View.GONE);
	    loadMoreTipView.setVisibility(View.GONE);
	    loadingView.setVisibility(View.VISIBLE);
	    sceneListRequest.cancelCurrentTask();
	    saveFilterTag(tag);
	    scenes.clear();
	    sceneAdapter.notifyDataSetChanged();
	    totalCount = 0;
	    requestScenes();
	  }

	/**
	 * A null name changes nothing. Otherwise only the selected tab takes the name and the
	 * highlight color; the other tabs keep their text but go back to the normal color.
	 */
	final void setFilterName(String name)
	  {
	    selectedFilterName = name;
	    if (selectedFilterName != null)
	    {
	      if (districtButton.isSelected())
	      {
	        districtButton.setText(selectedFilterName);
	        districtButton.setTextColor(selectedTextColor);
	      }
	      else
	      {
	        districtButton.setTextColor(normalTextColor);
	      }
	      if (timeButton.isSelected())
	      {
	        timeButton.setText(selectedFilterName);
	        timeButton.setTextColor(selectedTextColor);
	      }
	      else
	      {
	    	  timeButton.setTextColor(normalTextColor);
	      }
	      if (subjectButton.isSelected())
	      {
	        subjectButton.setText(selectedFilterName);
	        subjectButton.setTextColor(selectedTextColor);
	      }
	      else
	      {
	    	  subjectButton.setTextColor(normalTextColor);
	      }
	    }
	    return;
	  }

	private void saveFilterTag(String tag)
	  {
	    // The tag is stored for the active tab only, so the other two filters stay in force.
	    switch (currentFilterType)
	    {
	    case 1: 
	    	districtTag = tag;
	    	return;
	    case 2: 
	    	timeTag = tag;
	    	return;
	    case 3: 
	    	subjectTag = tag;
	    	return;
	    }
	  }

	final boolean checkNetwork()
	  {
	    if (NetworkUtils.isAvailable(BaiduTravelApp.getInstance())) {
	      return true;
	    }
	    showToast(getString(R.string.scene_network_failure));
	    return false;
	  }

	/**
	 * Locking on the scene listener and checking isLoadingMore means repeated scroll or footer
	 * triggers start one request; the flag stays set until something clears it.
	 */
	final void loadMore()
	  {
	    synchronized (sceneListListener)
	    {
	      if (isLoadingMore) {
	        return;
	      }
	      isLoadingMore = true;
	      loadingMoreView.setVisibility(View.VISIBLE);
	      loadMoreTipView.setVisibility(View.GONE);
	      requestScenes();
	    }
	  }

	/**
	 * Also closes the filter overlay, so every path that starts a load ends with the panel hidden.
	 */
	private void requestScenes()
	  {
	    // Collect the non-empty filter tags
	    ArrayList tagList = new ArrayList();
	    if (!TextUtils.isEmpty(districtTag)) {
	      tagList.add(districtTag);
	    }
	    if (!TextUtils.isEmpty(timeTag)) {
	      tagList.add(timeTag);
	    }
	    if (!TextUtils.isEmpty(subjectTag)) {
	      tagList.add(subjectTag);
	    }
	    // The page value is the number of scenes already loaded, used as an offset: after two full
	    // pages it is 30, with 15 asked for per request.
	    sceneListRequest.setPage(scenes.size());
	    sceneListRequest.setRn(15);
	    tagList.toArray().toString();
	    int tagCount = tagList.size();
	    // With no filters set, null is sent instead of an empty array.
	    String[] tags = null;
	    if (tagCount > 0)
	    {
	      tags = new String[tagCount];
	      for (int index = 0; index < tagCount; index++) {
	        tags[index] = ((String)tagList.get(index));
	        
	      }
	    }
	    sceneListRequest.setTags(tags);
	    sceneListRequest.requestData();
	    hideFilterPanel();
	  }

	private void initColors()
	  {
	    selectedTextColor = getResources().getColor(R.color.scene_cat_top_bar_btn_light_text);
	    normalTextColor = getResources().getColor(R.color.scene_cat_left_btn_text);
	  }

	private void findStateViews()
	  {
	    loadingView = findViewById(R.id.more_scene_loading);
	    emptyInfoView = (TextView)findViewById(R.id.more_scene_empty_info);
	  }

	/**
	 * Requires initViews to have run first, because requestScenes and the loading view use views
	 * it looks up.
	 */
	private void initData()
	  {
	    offlineManager = NewOfflinePackageManager.getInstance(getApplicationContext());
	    offlineManager.addOfflinePackageChangedListener(offlineListener);	    
	    if (categoryRequest == null) {
	      categoryRequest = new CategoryRequest(getApplicationContext());
	    }
	    categoryRequest.registerDataChangedListener(categoryListener);
	    if (sceneListRequest == null) {
	      // All scenes, not those of one scene: an empty sid (its map id lookup needs a non-null one).
	      sceneListRequest = new RecommendData(getApplicationContext(), null, "", RecommendData.TYPE_SCENE);
	    }
	    sceneListRequest.registerDataChangedListener(sceneListListener);
	    // The first page loads right away with no filters, since all three tags start out null.
	    loadingView.setVisibility(View.VISIBLE);
	    requestScenes();
	  }

	/**
	 * Items that fromHotSceneItem rejects are dropped, and a missing result counts as an empty
	 * page. A total of 0 keeps the earlier total, so the load-more footer is not hidden by a reply
	 * without a count.
	 */
	final void onScenesLoaded()
	  {
	    HotScene.HotSceneList data = (HotScene.HotSceneList) sceneListRequest.getData(RecommendData.TYPE_SCENE);
	    int total = data == null ? 0 : data.total;
	    ArrayList<RaiderSceneData> sceneList = new ArrayList<RaiderSceneData>();
	    if (data != null && data.scene_list != null) {
	      for (HotScene.HotSceneItem item : data.scene_list) {
	        RaiderSceneData sceneData = new RaiderSceneData();
	        if (sceneData.fromHotSceneItem(item)) {
	          sceneList.add(sceneData);
	        }
	      }
	    }
	    if (total > 0) {
	      totalCount = total;
	    }
	    appendScenes(sceneList);
	  }

	/**
	 * Categories are fetched once; later calls show the cached groups at once. Returns true only
	 * when a network request was started, whose result comes back through categoryListener.
	 */
	private boolean loadCategories()
	  {
	    boolean requested = false;
	    if (categoryRequest.getCategories() == null) {
	      loadingView.setVisibility(View.VISIBLE);
	      categoryRequest.requestData();
	      requested = true;
	    } else {
	      showCategories();
	    }
	    return requested;
	  }

	
	
	/**
	 * Adapters and item lists are created only when null, so the same lists stay bound to their
	 * grids.
	 */
	public void initViews()
	  {
	    if (scenes == null) {
	      scenes = new ArrayList<RaiderSceneData>();
	    }
	    if (sceneAdapter == null) {
	      sceneAdapter = new RaiderListAdapter(this, scenes, null, "V2_more_raider_page");
	    }
	    sceneListView = ((ListView)findViewById(R.id.scene_category_list));
	    View footerView = View.inflate(this, R.layout.hot_scene_foot, null);
	    footerView.setOnClickListener(clickListener);
	    loadMoreTipView = footerView.findViewById(R.id.loading_tip);
	    loadingMoreView = footerView.findViewById(R.id.loading_ongoing);
	    sceneListView.addFooterView(footerView);
	    sceneListView.setAdapter(sceneAdapter);
	    sceneListView.setOnItemClickListener(itemClickListener);
	    sceneListView.setOnScrollListener(new ScrollHandler(this));

	    View backView = findViewById(R.id.btn_back);
	    districtButton = ((Button)findViewById(R.id.scene_category_district));
	    // Each tab keeps its original label as its tag because setFilterName later overwrites the
	    // visible text, and currentCategory must still match the category group name.
	    districtButton.setTag(districtButton.getText());
	    districtButton.setOnClickListener(clickListener);
	    timeButton = ((Button)findViewById(R.id.scene_category_time));
	    timeButton.setTag(timeButton.getText());
	    timeButton.setOnClickListener(clickListener);
	    subjectButton = ((Button)findViewById(R.id.scene_category_subject));
	    subjectButton.setTag(subjectButton.getText());
	    subjectButton.setOnClickListener(clickListener);
	    domesticButton = (Button)findViewById(R.id.sc_domestic_btn);
	    domesticButton.setOnClickListener(clickListener);
	    abroadButton = (Button)findViewById(R.id.sc_aboard_btn);
	    abroadButton.setOnClickListener(clickListener);
	    unlimitedButton = (Button)findViewById(R.id.sc_unlimited_btn);
	    unlimitedButton.setOnClickListener(clickListener);
	    backView.setOnClickListener(clickListener);
	    filterOverlay = findViewById(R.id.scene_category_dark_bg);
	    filterOverlay.setVisibility(View.GONE);
	    filterOverlay.setOnTouchListener(touchListener);
	    districtContainer = findViewById(R.id.scene_category_district_catainer);
	    categoryGridView = ((GridView)findViewById(R.id.gridview));
	    districtGridView = ((GridView)findViewById(R.id.gridview_district));
	    if (districtItems == null) {
		      districtItems = new ArrayList<CategoryItem>();
		    }
	    if (districtAdapter == null) {
	      districtAdapter = new FilterAdapter(this, getApplicationContext(), districtItems);
	    }
	    if (categoryItems == null) {
	      categoryItems = new ArrayList<CategoryItem>();
	    }
	    if (categoryAdapter == null) {
	      categoryAdapter = new FilterAdapter(this, getApplicationContext(), categoryItems);
	    }
	    categoryGridView.setAdapter(categoryAdapter);
	    districtGridView.setAdapter(districtAdapter);
	  }

	/**
	 * Returns true only if the overlay was open; closing it also clears every tab's selected
	 * state.
	 */
	final boolean hideFilterPanel()
	  {
	    if (filterOverlay.getVisibility() == View.VISIBLE) {
	      filterOverlay.setVisibility(View.GONE);
	      clearTabSelection();
	      return true;
	    }
	    return false;
	  }

	private void clearTabSelection()
	  {
	    if (districtButton.isSelected()) {
	      districtButton.setSelected(false);
	    }
	    if (timeButton.isSelected()) {
	      timeButton.setSelected(false);
	    }
	    if (subjectButton.isSelected()) {
	      subjectButton.setSelected(false);
	    }
	  }

	/**
	 * Does nothing when domestic is already selected, so repeated taps do not reload categories.
	 */
	final void selectDomestic()
	  {
	    if (!domesticButton.isSelected())
	    {
	    	domesticButton.setSelected(true);
	      abroadButton.setSelected(false);
	      currentScope = "in_china";
	      loadCategories();
	      return;
	    }
	  }

	final void selectAbroad()
	  {
	    if (!abroadButton.isSelected()) {
	      domesticButton.setSelected(false);
	      abroadButton.setSelected(true);
	      currentScope = "out_china";
	      loadCategories();
	      return;
	    }
	  }

	/**
	 * Calls applyFilter with null, which clears only the tag of the active filter type and reloads
	 * from the first page.
	 */
	final void resetFilter(){
		emptyInfoView.setVisibility(View.GONE);
		setFilterName(getString(R.string.raider_tag_unlimited));
		applyFilter(null);
	}

	/**
	 * Finds the group whose name equals currentCategory. A group with its own items fills the
	 * category grid with an unlimited entry added; otherwise its scopes are searched for
	 * currentScope and that scope's items fill the district grid as they are. When nothing
	 * matches, the overlay stays as it was; only a null or empty category list is reported as an
	 * error.
	 */
	final void showCategories()
	  {
	    List<CategoryGroup> groupList = categoryRequest.getCategories();
	    if ((groupList != null) && (groupList.size() > 0))
	    {
	      Iterator<CategoryGroup> groupIterator = groupList.iterator();
	      while (groupIterator.hasNext())
	      {
	        CategoryGroup group = groupIterator.next();
	        if ((currentCategory == null) || (group.name == null) || (!currentCategory.equals(group.name)))
	          continue;
	        if (group.items != null)
	        {
	          categoryItems.clear();
	          ArrayList<CategoryItem> itemList = withUnlimitedItem(group.items);
	          categoryItems.addAll(itemList);
	          categoryAdapter.notifyDataSetChanged();
	          if (filterOverlay.getVisibility() != View.VISIBLE) {
	            filterOverlay.setVisibility(View.VISIBLE);
	          }
	          return;
	        }
	        if (group.scopes == null)
	          continue;
	        Iterator<ScopeGroup> scopeIterator = group.scopes.iterator();
	        while (scopeIterator.hasNext())
	        {
	          ScopeGroup scope = scopeIterator.next();
	          if ((currentScope == null) || (scope.scope == null) || (!currentScope.equals(scope.scope)) || (scope.items == null))
	            continue;
	          districtItems.clear();
	          districtItems.addAll(scope.items);
	          districtAdapter.notifyDataSetChanged();
	          if (filterOverlay.getVisibility() != View.VISIBLE) {
	            filterOverlay.setVisibility(View.VISIBLE);
	          }
	          return;
	        }
	      }
	      return;
	    }
	    showError(R.string.data_error, R.string.more_scene_category_content_empty_retry);
	  }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    // Views are found before data is set up because initData starts a request that touches the
	    // loading view, the footer and the overlay.
	    if (setContentViewSafely(R.layout.more_scenes_activity))
	    {
	      findStateViews();
	      initColors();
	      initViews();
	      initData();
	      
	    }
	  }

	@Override
	protected void onDestroy()
	  {
	    // The listeners are removed so the data sources and the shared offline manager stop
	    // calling back into this activity once it is gone.
	    categoryRequest.unregisterDataChangedListener(categoryListener);
	    sceneListRequest.unregisterDataChangedListener(sceneListListener);
	    offlineManager.removeOfflinePackageChangedListener(offlineListener);
	    super.onDestroy();
        ActivityStats.onActivityDestroy(this);

	  }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
	    // Key code 4 is the Back key; when the filter overlay is open, Back only closes it and the
	    // activity stays.
	    if ((4 == keyCode) && (hideFilterPanel())) {
	      return true;
	    }
	    return super.onKeyDown(keyCode, event);
	  }

	@Override
	protected void onResume()
	  {
	    super.onResume();
	    StatHelper.onEvent(getApplicationContext(), "V2_more_raider_page", "更多攻略页PV");
	  }

	@Override
	protected void onStart()
	  {
	    super.onStart();
	    ActivityStats.onActivityStart(this);
	  }

	@Override
	protected void onStop()
	  {
	    super.onStop();
	    ActivityStats.onActivityStop(this);
	  }
}
