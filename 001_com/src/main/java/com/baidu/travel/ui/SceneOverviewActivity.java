/*
 * Shows a scene page: it reads the scene id, parent id and name from the launching intent, asks a
 * SceneLoader for the scene, and places a detail, list or intro fragment in the container
 * according to the scene type the loader reports. The activity is its loader's listener:
 * onLoadResult sends success to handleDataLoaded and failure to onLoadFailed, and these steps read
 * and reset the shared displayMode, reloadRequested and fromRetry fields. Fragment changes are
 * held back while stateSaved is true, and onResume later shows loaded content that was held back.
 * With no scene id, a scene selection fragment may be shown instead.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.statistics.Analytics;
import com.baidu.travel.content.CachedScene;
import com.baidu.travel.content.ContentManager;
import com.baidu.travel.fragment.SceneDetailFragment;
import com.baidu.travel.fragment.SceneInfoFragment;
import com.baidu.travel.fragment.SceneIntroFragment;
import com.baidu.travel.fragment.SceneListFragment;
import com.baidu.travel.model.SceneNew;
import com.baidu.travel.model.SearchHistoryItem;
import com.baidu.travel.net.LoadResult;
import com.baidu.travel.net.NearbyCallback;
import com.baidu.travel.net.SceneLoader;
import com.baidu.travel.statistics.AppLifecycle;
import com.baidu.travel.statistics.PageTracker;
import com.baidu.travel.ui.widget.FriendlyTipsListener;
import com.baidu.travel.ui.widget.FriendlyTipsState;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.AppUtils;
import com.baidu.travel.util.IntentUtils;
import com.baidu.travel.util.LocationUtils;
import com.baidu.travel.util.LogUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.ToastUtils;

/**
 * 城市页面
 */
public class SceneOverviewActivity extends BaseActivity implements View.OnClickListener, NearbyCallback, FriendlyTipsListener{

    /**
     * Values of displayMode, chosen by setDisplayMode and saved across recreation; the
     * scene-selected mode only records itself and changes no view.
     */
    private static final int DISPLAY_MODE_LOADER = 0;
    private static final int DISPLAY_MODE_CONTENT = 1;
    private static final int DISPLAY_MODE_FAILED = 2;
    private static final int DISPLAY_MODE_SCENE_SELECTED = 3;

    /**
     * Parent scene id from the intent or loadScene; it is passed to the loader on each request and
     * copied into the search history entry and the intro fragment's data.
     */
    private String parentSid = "";

    private FriendlyTipsLayout tipsLayout;

    private static final String TAG = "SceneOverviewActivity";

    /**
     * Read from the boolean intent extra "exit"; when true, finish hands the launching intent back
     * as the result.
     */
    private boolean exitOnFinish = false;
    private int sceneFrom = 0;

    SceneLoader sceneLoader = null;
    private String sceneId;
    private String sceneName;
    private boolean reloadRequested;

    private SceneNew sceneData;
    /**
     * Stays -1 until a load succeeds; 1 selects the detail fragment, 2 the list fragment, and any
     * other value the intro fragment.
     */
    private int sceneType = -1;
    private int version = 0;
    private boolean online = false;
    View titleBar;
    private FrameLayout container;

    private static final String STATE_SCENE_DATA = "state_scene_new";
    private static final String STATE_VERSION = "state_version";
    private static final String STATE_SCENE_TYPE = "state_scene_type";
    private static final String STATE_ONLINE = "state_online";
    private static final String STATE_CHECK = "state_check";
    private static final String STATE_RELOAD = "state_reload";
    private static final String STATE_DISPLAY_MODE = "state_display_mode";

    private TextView titleText;

    boolean checked = false;

    /**
     * True from onSaveInstanceState until the next onResume or onCreate; showSceneContent does
     * nothing while it is set, so no container fragment is rebuilt after state is saved.
     */
    private boolean stateSaved = false;

    /**
     * -1 means nothing is pending. It holds the id of the last result with request type 3, so that
     * onLoadResult can match a later result from source type 1.
     */
    private long pendingRequestId = -1;
    /**
     * Marks the next result as a refresh: a success then updates the shown SceneInfoFragment in
     * place instead of rebuilding the container, and a failure shows only a toast.
     */
    private boolean fromRetry;

    private int displayMode;

    /**
     * Switches between the loading tip, the content and the failure tips. Loader mode shows the
     * loading tip but leaves the container's visibility as it was, and content mode fades the
     * title bar out.
     */
    private void setDisplayMode(int mode){
        switch(mode){
            case DISPLAY_MODE_LOADER:
                tipsLayout.showLoading(true);
                this.displayMode = mode;
                break;
            case DISPLAY_MODE_CONTENT:
                tipsLayout.hideTips();
                container.setVisibility(View.VISIBLE);
                hideTitleBar();
                this.displayMode = mode;
                break;
            case DISPLAY_MODE_FAILED:
                container.setVisibility(View.GONE);
                // While a reload is in flight, a failure leaves displayMode unchanged and shows no
                // tip. onLoadResult clears reloadRequested before it dispatches each result.
                if(!reloadRequested){
                    this.displayMode = mode;
                    showTitleBar();
                    if(!NetworkUtils.isNetworkAvailable()){
                        tipsLayout.showTip(FriendlyTipsState.TIP_NETWORK_NOT_AVAILABLE, true);
                    }else{
                        tipsLayout.showTip(FriendlyTipsState.TIP_LOAD_DATA_FAILED, true);
                    }
                }
                break;
            case DISPLAY_MODE_SCENE_SELECTED:
            default:
                this.displayMode = mode;
                break;
        }
    }

    /**
     * Starts the activity with the extras onCreate reads back: sid, scene_parent_id, sname and
     * scene_from.
     */
    public static void start2(Context context, String sid, String parentSid, String sname, int sceneFrom) {

        Intent intent = new Intent();
        intent.setClass(context, SceneOverviewActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("scene_parent_id", parentSid);
        intent.putExtra("sname", sname);
        intent.putExtra("scene_from", sceneFrom);
        context.startActivity(intent);

    }

    /**
     * Uses the same extras as start2 and adds FLAG_ACTIVITY_NEW_TASK only when newTask is true; a
     * null newTask throws when it is unboxed.
     */
    public static void startNewTask(Context context, String sid, String parentSid, String sname, int sceneFrom, Boolean newTask) {

        Intent intent = new Intent();
        intent.setClass(context, SceneOverviewActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("scene_parent_id", parentSid);
        intent.putExtra("sname", sname);
        intent.putExtra("scene_from", sceneFrom);
        if(newTask){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    /**
     * Used when there is no scene id: it records the selection mode and replaces the container
     * with a SceneSelectFragment that gets the name and the select flag.
     */
    private void showSceneFragment(String sname, boolean showSelect){
        setDisplayMode(DISPLAY_MODE_SCENE_SELECTED);
        SceneSelectFragment sceneSelectFragment = new SceneSelectFragment();
        Bundle data = new Bundle();
        data.putString("sname", sname);
        data.putBoolean("select", showSelect);
        sceneSelectFragment.setArguments(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, sceneSelectFragment).commitAllowingStateLoss();
    }

    /**
     * The toast appears on every failure. The failure tip appears only when the load was not a
     * refresh, so a failed refresh leaves the current content on screen.
     */
    final void onLoadFailed(LoadResult loadResult, int state, int stateCode) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(getString(R.string.scene_network_failure), false);
        } else {
            ToastUtils.show(getString(R.string.get_data_fail), false);
        }
        if(fromRetry){
            fromRetry = false;
        }else{
            setDisplayMode(DISPLAY_MODE_FAILED);
        }
    }

    private void hideTitleBar(){
        // Fades the title bar to alpha 0 over 10 ms after a 200 ms delay; TitleHideAnimListener
        // receives the animation callbacks.
        com.nineoldandroids.view.ViewPropertyAnimator.animate(titleBar).alpha(0.0f).setDuration(10).setListener(new TitleHideAnimListener(this)).setStartDelay(200).start();
    }

    private void showTitleBar(){
        // Visibility is set before the alpha fade back to 1, so the bar can be seen as it fades
        // in.
        titleBar.setVisibility(View.VISIBLE);
        com.nineoldandroids.view.ViewPropertyAnimator.animate(titleBar).alpha(1.0f).setDuration(10).start();
    }

    /**
     * Copies the scene type and online flag from the loader, and takes the name from the loaded
     * data only when none was passed in. A refresh with data updates the shown fragment, and a
     * refresh without data shows the failure tip. Any other load rebuilds the container through
     * showSceneContent. Analytics.end is not called on the refresh-without-data path.
     */
    private void handleDataLoaded(){
        LogUtils.e(TAG, "onGetDataSuccess");
        if(sceneLoader != null){
            sceneType = sceneLoader.getSceneType();
            if (sceneName == null) {
                sceneData = sceneLoader.getSceneData();
                if (sceneData != null && sceneData.data != null) {
                    sceneName = sceneData.data.sname;
                    titleText.setText(sceneName);
                }
            }
            online = sceneLoader.isOnline();
            sceneData = sceneLoader.getSceneData();
            if (fromRetry) {
                if (sceneData == null) {
                    setDisplayMode(DISPLAY_MODE_FAILED);
                    return;
                }
                setDisplayMode(DISPLAY_MODE_CONTENT);
                refreshFragment();
            }else{
                showSceneContent();
            }
            Analytics.end(TAG);
        }
    }

    /**
     * Only a SceneInfoFragment in the container gets the new data; any other fragment, or an empty
     * container, is left as it is.
     */
    private void refreshFragment(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment != null && fragment instanceof SceneInfoFragment){
            ((SceneInfoFragment)fragment).updateData(sceneData, online);
        }
    }

    /**
     * Also called from onResume to show data held back while state was saved. For example,
     * sceneType 2 removes the old fragment and adds a SceneListFragment, while sceneType -1 or 0
     * falls through to the intro fragment. Only the detail path writes search history.
     */
    final void showSceneContent() {
        if (stateSaved) {
            return;
        }
        if (sceneData == null) {
            setDisplayMode(DISPLAY_MODE_FAILED);
        } else {
            setDisplayMode(DISPLAY_MODE_CONTENT);
            removeContainerFragment();
            if (sceneType == 1) {
                showDetailFragment();
                saveSearchHistory();
            } else if (sceneType == 2) {
                showListFragment();
            } else {
                showIntroFragment();
            }
        }
    }

    private void removeContainerFragment(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment != null){
            // executePendingTransactions runs the removal now instead of queuing it, so the old
            // fragment is gone before the replace that follows.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private void saveSearchHistory(){
        // Nothing is saved without a scene name. The entry carries the scene id, parent id and
        // type 1, and SaveSearchHistoryTask writes it.
        if (!StringUtils.isEmpty(sceneName)) {
            SearchHistoryItem historyItem = new SearchHistoryItem();
            historyItem.name = sceneName;
            historyItem.id = sceneId;
            historyItem.parent_sid = parentSid;
            historyItem.type = 1;
            new SaveSearchHistoryTask(SceneOverviewActivity.this, historyItem).start();
        }
    }

    /**
     * Passes the whole SceneNew and the online flag as arguments; the list and intro builders
     * below do the same for their own fragments.
     */
    private void showDetailFragment(){
        SceneDetailFragment sceneDetailFragment = new SceneDetailFragment();
        Bundle data = new Bundle();
        data.putSerializable("data", sceneData);
        data.putBoolean("online", online);
        sceneDetailFragment.setArguments(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, sceneDetailFragment).commitAllowingStateLoss();
    }

    private void showListFragment(){
        SceneListFragment sceneListFragment = new SceneListFragment();
        Bundle data = new Bundle();
        data.putSerializable("data", sceneData);
        data.putBoolean("online", online);
        sceneListFragment.setArguments(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, sceneListFragment).commitAllowingStateLoss();
    }

    private void showIntroFragment(){
        // Writes parentSid into the shared sceneData before it is serialized. This is skipped
        // when sceneData.data is null.
        if (sceneData.data != null) {
            sceneData.data.parent_sid = parentSid;
        }
        SceneIntroFragment sceneIntroFragment = new SceneIntroFragment();
        Bundle data = new Bundle();
        data.putSerializable("data", sceneData);
        data.putBoolean("online", online);
        sceneIntroFragment.setArguments(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, sceneIntroFragment).commitAllowingStateLoss();
    }

    private void reloadScene(){
        // The flag marks a reload in flight. onLoadResult clears it before it dispatches the
        // result, so a failed reload still shows the failure tip.
        reloadRequested = true;
        requestScene();
    }

    @Override
    public void onLoadResult(LoadResult result, int state, int stateCode) {
        // For example, a result with request type 3 and id 7 stores 7. A later result from source
        // type 1 with id 7 sets fromRetry and clears the id, so its data refreshes the shown
        // fragment. Any other result clears the id. The first test runs first, so a matching
        // source-type-1 result is not recorded even if its request type is 3.
        if ((result.getSourceType() == 1)
                && (pendingRequestId == result.getRequestId())) {
            fromRetry = true;
            pendingRequestId = -1;
        } else if (result.getRequestType() == 3) {
            pendingRequestId = result.getRequestId();
        } else {
            pendingRequestId = -1;
        }
        reloadRequested = false;
        // State 0 counts as success; any other state goes to onLoadFailed along with the result
        // and codes.
        if (state == 0) {
            handleDataLoaded();
        } else {
            onLoadFailed(result, state, stateCode);
        }
        // fromRetry is reset after every result, success or failure, so it applies to one result
        // only.
        fromRetry = false;
    }

    /**
     * Replaces all three scene values and requests again; a null or empty sid makes requestScene
     * return before the loading tip appears.
     */
    public void loadScene(String sid, String parentId, String sname) {
        sceneId = sid;
        parentSid = parentId;
        sceneName = sname;
        reloadScene();
    }

    void requestScene(){
        // With no id, nothing is shown or requested and the current display mode stays.
        if (TextUtils.isEmpty(sceneId)) {
            return;
        }

        setDisplayMode(DISPLAY_MODE_LOADER);

        // The loader is created and given this listener only once per activity. The scene ids are
        // set on every request.
        if(sceneLoader == null){
            sceneLoader = new SceneLoader(this);
            sceneLoader.addListener(this);
            sceneLoader.setSceneFrom(sceneFrom);
        }
        sceneLoader.setSceneId(sceneId);
        sceneLoader.setParentSid(parentSid);

        if (!TextUtils.isEmpty(sceneName)) {
            titleText.setText(sceneName);
        }

        if(sceneLoader != null){
            ContentManager contentManager = ContentManager.getInstance(this);
            if(contentManager != null){
                // A cached scene that is out of date turns the request into a dialog when there is
                // no network or no Wi-Fi. With no cache entry, an up-to-date one, or Wi-Fi, the
                // loader is asked straight away.
                CachedScene cachedScene = contentManager.getCachedScene(sceneId);
                if(cachedScene != null && !cachedScene.isUpToDate()){
                    if(!NetworkUtils.isNetworkAvailable() || !AppUtils.isWifiConnected()){
                        // let the user decide before loading; the callbacks continue the request
                        ToastUtils.showNetworkDialog(this, new OfflineDataCallback(this, cachedScene), new LoadErrorCallback(this));
                        return;
                    }
                }
            }

            sceneLoader.request();
        }
    }

    /**
     * Marks the request as a refresh before sending it, so its success updates the shown fragment
     * and its failure keeps the fragment on screen.
     */
    public void refreshScene() {
        fromRetry = true;
        requestScene();
    }

    @Override
    public void onRetryClick() {
        if(!ToastUtils.isNetworkConnected()){
            tipsLayout.showTip(FriendlyTipsState.TIP_NETWORK_NOT_AVAILABLE, true);
        }else{
            requestScene();
        }
    }

    @Override
    public void finish() {
        if (exitOnFinish) {
            // Hands back the launching intent with result code 10010.
            setResult(10010, getIntent());
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Reports the exit with the current scene id before finishing; the back button in onClick
        // takes the same path.
        AppLifecycle.onSceneExit(sceneId);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scene_overview_btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(TAG, "onCreate");

        stateSaved = false;

        // Captured before anything else and passed to the location callback below.
        boolean isRestoring = savedInstanceState != null;
        Intent intent = getIntent();
        sceneId = intent.getStringExtra("sid");
        parentSid = intent.getStringExtra("scene_parent_id");
        sceneName = intent.getStringExtra("sname");
        exitOnFinish = intent.getBooleanExtra("exit", false);
        sceneFrom = intent.getIntExtra("scene_from", 0);

        // Restored values are read before the views exist. displayMode is assigned directly here,
        // so no tip or view changes until a later setDisplayMode.
        if (savedInstanceState != null) {
            sceneData = (SceneNew) savedInstanceState.getSerializable(STATE_SCENE_DATA);
            version = savedInstanceState.getInt(STATE_VERSION);
            sceneType = savedInstanceState.getInt(STATE_SCENE_TYPE);
            online = savedInstanceState.getBoolean(STATE_ONLINE);
            checked = savedInstanceState.getBoolean(STATE_CHECK);
            reloadRequested = savedInstanceState.getBoolean(STATE_RELOAD);
            displayMode = savedInstanceState.getInt(STATE_DISPLAY_MODE);
        }
        Analytics.begin(TAG);
        if (!setContentViewSafely(R.layout.activity_scene_city)) {
            // can't initialize views if setContentViewSafely failed.
            return;
        }

        container = (FrameLayout)findViewById(R.id.container);
        titleBar = findViewById(R.id.scene_overview_titlebar);
        titleText = (TextView)findViewById(R.id.scene_overview_text_title);
        View backBtn = findViewById(R.id.scene_overview_btn_back);

        tipsLayout = (FriendlyTipsLayout)findViewById(R.id.friendly_tips);
        tipsLayout.setTipsListener(this);

        backBtn.setOnClickListener(this);

        if (sceneName != null) {
            titleText.setText(sceneName);
        }

        // With no scene id: a valid intent with a name shows the selection fragment, reading
        // "select" with a default of true. A valid intent without a name shows nothing, and an
        // invalid intent finishes the activity. The location request below still runs in every
        // case.
        if(TextUtils.isEmpty(sceneId)){
            if(IntentUtils.isValidIntent(getIntent())){
                if (!TextUtils.isEmpty(sceneName)) {
                    showSceneFragment(sceneName, getIntent().getBooleanExtra("select", true));
                }
            }else{
                finish();
            }
        }

        LocationUtils.requestLocation(this, new OnCreateDataCallback(this, isRestoring), false);

        PageTracker.onEvent("domestic_hotel_jump_route", "【NA酒店】城市详情页pv");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sceneLoader != null) {
            // Cancels any running load and removes this activity as listener, so no result reaches
            // it after destruction.
            sceneLoader.cancel();
            sceneLoader.removeListener(this);
        }
        ActivityStats.onActivityDestroy(this);
    }

    @Override
    protected void onResume() {
        stateSaved = false;
        // Shows loaded data that is not yet on screen, such as data that arrived while stateSaved
        // was holding showSceneContent back.
        if(displayMode != DISPLAY_MODE_CONTENT && sceneData != null){
            showSceneContent();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null bundle is replaced. stateSaved is set first, so a load that finishes after this
        // point leaves the fragments alone.
        if(outState == null){
            outState = new Bundle();
        }
        stateSaved = true;
        outState.putSerializable(STATE_SCENE_DATA, sceneData);
        outState.putInt(STATE_VERSION, version);
        outState.putInt(STATE_SCENE_TYPE, sceneType);
        outState.putBoolean(STATE_ONLINE, online);
        outState.putBoolean(STATE_CHECK, checked);
        outState.putBoolean(STATE_RELOAD, reloadRequested);
        outState.putInt(STATE_DISPLAY_MODE, displayMode);
        super.onSaveInstanceState(outState);
    }

}
