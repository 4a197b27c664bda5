/*
 * Shows a destination detail page as a Cordova web page and answers the page's native calls.
 * onCreate reads the scene id, name and entry source from the saved state or the intent, loads the
 * HTML page built from them, and starts a picture request. When the page asks for data,
 * requestData starts a SceneOverviewData request. Its listener stores the parsed SceneNew in
 * mData, replies to the page's callback and runs setupDownload to prepare the offline package.
 * Package status changes are pushed back to the page as a document event whose JSON comes from
 * generateJsonStr. Other page actions open native screens, share, report location or start, pause
 * and update offline downloads.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cordova.CordovaBaseActivity;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.data.DestinationPicsData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SceneOverviewData;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.dialog.SNSShareDialog.ShareEntity;
import com.baidu.travel.dialog.SNSShareDialog.ShareWriting;
import com.baidu.travel.dialog.SceneryIntroDialog;
import com.baidu.travel.fragment.DesStaggeredAlbumsFragment;
import com.baidu.travel.fragment.OpFrameFragment;
import com.baidu.travel.model.DestinationPicsModel.PicItem;
import com.baidu.travel.model.ImageModelImpl;
import com.baidu.travel.model.SceneNew;
import com.baidu.travel.model.SceneTabData;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackage.OfflinePackageStatusChangedListener;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.ui.MoreInformationActivity;
import com.baidu.travel.ui.SceneCommentActivity;
import com.baidu.travel.ui.SceneRemarkActivity;
import com.baidu.travel.ui.SceneSchematicActivity;
import com.baidu.travel.ui.ShoppingActivity;
import com.baidu.travel.ui.TrafficActivity;
import com.baidu.travel.ui.map.MapUtils;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.DirectionMode;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StorageCardUtils;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的景点概况
 */
@SuppressWarnings("deprecation")
public class SceneOverviewActivity extends CordovaBaseActivity implements OfflinePackageStatusChangedListener{
	/**
	 * Intent and saved-state key for the entry source; the SCENE_FROM_* value read under it is
	 * handed to SceneOverviewData.setSceneFrom in requestData.
	 */
	public static final String INTENT_SCENE_FROM = "scene_from";
	public static final int SCENE_FROM_HOME_UNKNOW = 0;
	public static final int SCENE_FROM_HOME_CITY = 6;
	public static final int SCENE_FROM_REMARK_LIST = 7;
	public static final int SCENE_FROM_PUSH = 8;
	public static final int SCENE_FROM_DOWNLOADED = 9;
	public static final int SCENE_FROM_DESTINATION_LIST = 10;
	public static final int SCENE_FROM_CITY_NEARBY_RECOMMEND = 11;
	public static final int SCENE_FROM_HOME_MESSAGEBAR = 14;
	public static final int SCENE_FROM_FAVORITE_LIST= 15;
	public static final int SCENE_FROM_DOMESTIC_RECOMMEND = 16;
	public static final int SCENE_FROM_DOMESTIC_LIST = 17;
	public static final int SCENE_FROM_FOREIGN_RECOMMEND = 18;
	public static final int SCENE_FROM_FOREIGN_LIST = 19;
	public static final int SCENE_FROM_ROUTE = 20;
	public static final int SCENE_FROM_LOCAL_PLAY = 21;
	public static final int SCENE_FROM_NEAR_ALL = 22;
	public static final int SCENE_FROM_WEEKEND_SEASON_RECOMMEND = 23;
	public static final int SCENE_FROM_WEEKEND_ALLGOING_RECOMMEND = 24; 
	public static final int SCENE_FROM_PLAN_DETAILS = 25;//从策略详情到景点概况
	public static final int SCENE_FROM_PLAN_DETAILS_MAP = 26;//从策略详情mapShow到景点概况
	public static final int SCENE_FROM_LIVE_IMAGE_DETAILS = 27;//图文直播to景点概况
	public static final int SCENE_FROM_TOPIC_DETAILS = 28;//专题to景点概况
	public static final int SCENE_FROM_REMARK_SUCCESS = 29;//点评页面等发表完成跳转页面
	public static final int SCENE_FROM_WEBVIEW=31;
	// 首页搜索结果
	public static final int SCENE_FROM_SEARCH_PAGE = 30;
	public static final int SCENE_FROM_SURROUND_RECOMMEND = 32;
	
	/**
	 * Extra set to true only by toNewActivityForResult; onCreate reads it and initBottomBar then
	 * shows the bottom bar that reports RESULT_OK to the caller.
	 */
	public static final String INTENT_FROM_ADDSCENE = "from_addscene";
	private int mSceneFrom = SCENE_FROM_HOME_UNKNOW;
	
	private boolean mSceneFromAddScene = false;
	
	/**
	 * Action strings compared against the action argument in onCordovaLoadNative to pick which
	 * native screen to open.
	 */
	protected static final String textDetailPage = "textDetailPage";
	protected static final String commentListPage = "CommentsList";
	protected static final String trafficRemotePage = "trafficRemotePage";
	protected static final String attentionPage = "attentionPage";
	protected static final String mapRoutePage = "mapRoutePage"; 
	protected static final String sceneNearbyPage = "sceneNearbyPage";

	private boolean mFromReciver;//是否是从推送消息启动的页面
	
	private String mSceneID = null;
	private String mParentId = null;
	private String mSceneName = null;
	/**
	 * Parsed scene model, null until the first successful response reaches
	 * SceneDataChagedListener; most page actions check it before reading scene fields.
	 */
	SceneNew mData;
	/**
	 * Data source for the scene request; requestData replaces it when a rebuild is needed and
	 * finish unregisters its listener.
	 */
	SceneOverviewData mSceneData;
	
	private AlertDialog mSnsDialog;
	private SceneryIntroDialog mIntroDialog;
	/**
	 * Picture source created once by requestDesPicsData; mPics holds the last non-empty picture
	 * list it delivered and feeds galleryPage.
	 */
	DestinationPicsData mPicsData;
	List<PicItem> mPics;
	/**
	 * Id of the most recent picture request, so mPicsDataListener can ignore replies from earlier
	 * requests.
	 */
	long mPicTaskId;
	
	/**
	 * Offline package for this scene, found by isOldVersionOffilnePackage or created by
	 * downloadCurrentScene; it stays null when neither has produced one.
	 */
	protected NewOfflinePackage mPackageInfo = null;
	private NewOfflinePackageManager offlinePackageManager;
	/**
	 * Set once setupDownload has run past its guard, so later data responses skip setup and
	 * GetOfflinePackageInfo can answer at once.
	 */
	private boolean mDownloadSetuped = false;
	/**
	 * True when the last successful scene response came from the offline package target rather
	 * than the network.
	 */
	boolean mIsPackaged = false;
	boolean mIsOldPacakge;
	/**
	 * True when the server data carries a non-empty package URL; generateJsonStr reports
	 * isPackageExist as true whenever this is set.
	 */
	boolean mIsSupportedDownload = true;
	/**
	 * Set when a status check reports that the package needs an update; the data listener then
	 * runs onCheckUpdate on the next response for an old package.
	 */
	boolean mNeedUpdate;
	private SceneDataChagedListener mSceneDataChangedListener;
	/**
	 * Set by reLoad so the next requestData builds a fresh data source instead of reusing the
	 * current one.
	 */
	private boolean mIsReload = false;
	
	/**
	 * Page path with two %s slots filled in onCreate: sid "123" and name "Abc" give
	 * "page/destination/detail/destination.html?sid=123&sname=Abc".
	 */
	private String destinationUrl = "page/destination/detail/destination.html?sid=%s&sname=%s";
	
	/**
	 * Delegates to the int-flags overload with 0.
	 */
	public static void toNewActivity(Context context, String cityId, String parentId, String cityName, int sceneFrom) {
		toNewActivity(context, cityId, parentId, cityName, sceneFrom, 0);
	}

	/**
	 * Starts the page for a result and sets INTENT_FROM_ADDSCENE, which makes the page show the
	 * add button; nothing happens when pActivity is null.
	 */
	public static void toNewActivityForResult(Activity pActivity, String cityId, String parentId, String cityName, int sceneFrom, int requestCode) {
		LogUtil.d("onEventMainThread", "gotoSceneOverview---main");
		if (pActivity != null) {
			Intent intent = new Intent();
			intent.setClass(pActivity, SceneOverviewActivity.class);
			intent.putExtra("sid", cityId);
			// Empty parent id or name is not stored, so onCreate reads null for that key.
			if (!TextUtils.isEmpty(parentId))
				intent.putExtra("scene_parent_id", parentId);
			if (!TextUtils.isEmpty(cityName))
				intent.putExtra("sname", cityName);

			intent.putExtra("scene_from", sceneFrom);
			intent.putExtra(INTENT_FROM_ADDSCENE, true);
			pActivity.startActivityForResult(intent, requestCode);
		}
	}

    /**
     * Delegates to the seven-argument overload with flags 0.
     */
    public static void toNewActivity(Context context, String cityId, String parentId, String cityName, int sceneFrom,Boolean fromReciver) {
        toNewActivity(context, cityId, parentId, cityName, sceneFrom,fromReciver,0);
    }

	/**
	 * Builds the same extras as the other starters, but without INTENT_FROM_ADDSCENE or
	 * fromReciver, so onCreate reads false for both; nothing happens when context is null.
	 */
	public static void toNewActivity(Context context, String cityId, String parentId, String cityName, int sceneFrom, int flags){
		LogUtil.d("onEventMainThread", "gotoSceneOverview---1");
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, SceneOverviewActivity.class);
			intent.putExtra("sid", cityId);
			if (!TextUtils.isEmpty(parentId))
				intent.putExtra("scene_parent_id", parentId);
			if (!TextUtils.isEmpty(cityName))
				intent.putExtra("sname", cityName);

			intent.putExtra("scene_from", sceneFrom);
			context.startActivity(intent);
		}
	}

    /**
     *从推送进入启动方式
     * @param context
     * @param cityId 目的地ID
     * @param parentId 父级ID
     * @param cityName 目的地名称
     * @param sceneFrom 从哪个地方进入
     * @param fromReciver 是否是推送，是则以新的Task启动
     */
    public static void toNewActivity(Context context, String cityId, String parentId, String cityName, int sceneFrom,
                                     Boolean fromReciver, int flags) {
        // Does nothing when context is null.
        LogUtil.d("onEventMainThread", "gotoSceneOverview---2");
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, SceneOverviewActivity.class);
            intent.putExtra("sid", cityId);
            if (!TextUtils.isEmpty(parentId))
                intent.putExtra("scene_parent_id", parentId);
            if (!TextUtils.isEmpty(cityName))
                intent.putExtra("sname", cityName);
            intent.putExtra("scene_from", sceneFrom);
            intent.putExtra("fromReciver", fromReciver);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, so the push path adds it.
            if(fromReciver){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

	/**
	 * Restores launch arguments, loads the destination page, and starts the picture request and
	 * the red-package fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setUIMode(2);
		super.onCreate(savedInstanceState);
		// On a first launch there is no saved state, so the intent extras are read with the same
		// keys that onSaveInstanceState writes.
		if (savedInstanceState == null)
			savedInstanceState = this.getIntent().getExtras();
		
		mSceneID = savedInstanceState.getString("sid");
		mParentId = savedInstanceState.getString("scene_parent_id");
		mSceneName = savedInstanceState.getString("sname");
		mSceneFrom = savedInstanceState.getInt(INTENT_SCENE_FROM);
		mSceneFromAddScene = savedInstanceState.getBoolean(INTENT_FROM_ADDSCENE);
        mFromReciver = savedInstanceState.getBoolean("fromReciver");

		// Must run after mSceneFromAddScene is read, since it decides from that flag whether to
		// show the bottom bar.
		initBottomBar();

		setTitle(mSceneName);
		mBtnBack.setSelected(true);

		// launchUrl is filled before loadUrl; example in destinationUrl's comment.
		launchUrl = String.format(destinationUrl, mSceneID,mSceneName);
		loadUrl(launchUrl);
		showLoading();
		
		// Started here so mPics can be filled before the user opens the gallery.
		requestDesPicsData();
		
		OpFrameFragment.deployRedPackageActivity(getSupportFragmentManager(),
				this, android.R.id.content, "destination", mSceneID);
		
		LvStatistics.getInstance().logSrc(this,"Scenic_spot_detail");
	}
	
	/**
	 * When the page was opened to add a scene, a tap sets RESULT_OK for the caller and relabels
	 * the bar; the activity is not finished here.
	 */
	private void initBottomBar() {
		LogUtil.d("onEventMainThread", "mSceneFromAddScene="+mSceneFromAddScene);
		if (mSceneFromAddScene) {
			showBottomBar();
			mBottomBarText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SceneOverviewActivity.this.setResult(RESULT_OK);
					SceneOverviewActivity.this.setBottomBarText("已添加");
				}
			});
		} else {
			hideBottomBar();
		}
	}
	
	/**
	 * The data object and its listener are set up only on the first call; each call starts a new
	 * request, stores its id, and resets mPics to an empty list until a reply arrives.
	 */
	private void requestDesPicsData() {
		if (mPicsData == null) {
			mPicsData = new DestinationPicsData(this);
			mPicsData.registerDataChangedListener(mPicsDataListener);
			mPicsData.setSid(mSceneID);
		}
		
		mPicTaskId = mPicsData.requestData();
		mPics = new ArrayList<PicItem>();
	}

	/**
	 * Clears the statistics info kept for this activity after the base teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LvStatistics.getInstance().clearInfo(this);
	}
	/**
	 * Writes the same keys onCreate reads, so a restored instance rebuilds the same page and entry
	 * source.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("sid", mSceneID);
		outState.putString("scene_parent_id", mParentId);
		outState.putString("sname", mSceneName);
		outState.putInt(INTENT_SCENE_FROM,mSceneFrom);
		outState.putBoolean(INTENT_FROM_ADDSCENE, mSceneFromAddScene);
		outState.putBoolean("fromReciver",mFromReciver);
		super.onSaveInstanceState(outState);
	}

	/**
	 * One-shot hook that lets a GetOfflinePackageInfo call made before setupDownload be answered
	 * once setup runs; setupDownload may pass null.
	 */
	interface OnStatusReadyListener{
		void onSatusReady(NewOfflinePackage nop);
	}
	/**
	 * Only one listener is kept; a second registration replaces the first, so only the newest
	 * waiting callback is answered.
	 */
	OnStatusReadyListener mOnStatusReadyListener;
	private void registerOnStatusReadyListener(OnStatusReadyListener pOnStatusReadyListener){
		mOnStatusReadyListener = pOnStatusReadyListener;
	}
	
	/**
	 * A READY or NEED_UPDATE package whose API version is not "v3.2" is marked NEED_UPDATE on the
	 * package itself before replying. For example, READY with version "v3.1" becomes NEED_UPDATE
	 * and the page gets "待更新".
	 */
	final void onGetOfflinePackageInfo(NewOfflinePackage pNewOfflinePackage, CallbackContext pCallbackContext) {
		boolean needUpdate = ((pNewOfflinePackage.getStatus() == NewOfflinePackage.PACKAGESTATUS_READY || pNewOfflinePackage
				.getStatus() == NewOfflinePackage.PACKAGESTATUS_NEED_UPDATE) && !"v3.2".equals(pNewOfflinePackage.getApiVersion()));
		if (needUpdate && pNewOfflinePackage.getStatus() != NewOfflinePackage.PACKAGESTATUS_PAUSED) {
			pNewOfflinePackage.setStatus(NewOfflinePackage.PACKAGESTATUS_NEED_UPDATE);
		}
		// Replies with the package's current status and progress, as built by generateJsonStr.
		pCallbackContext.success(generateJsonStr(pNewOfflinePackage.getStatus(), pNewOfflinePackage.getDownloadingProgress()));
	}
	
	/**
	 * Handles page calls by action name; any action not matched here goes to the base class.
	 */
	@Override
	public void onCordovaExecute(String action, JSONArray rawArgs, CallbackContext callbackContext) {
		if("photoAndShareThisMoment".equals(action)) {//图说行摄
			if(mData != null && mData.scene != null && mData.scene.sceneInfo != null){
				SceneRemarkActivity.toLiveBroadcastList(this, mData.scene.sceneInfo.sid, mData.scene.sceneInfo.sname, "SceneLayerType_City", 1);
			}
		} else if("GetOfflinePackageInfo".equals(action)) {//H5获取离线包信息
			// Three cases: a known package reports its own status; after setup with no package,
			// READY is reported if the data came from an offline package, else NONE; before setup
			// the reply waits for setupDownload.
			if (mPackageInfo != null) {
				onGetOfflinePackageInfo(mPackageInfo, callbackContext);
			}else {
				// Setup has finished but no package object exists, so status is taken from where
				// the data came from, with progress 0.
				if (mDownloadSetuped) {
					String jsonStr = generateJsonStr(mIsPackaged ? NewOfflinePackage.PACKAGESTATUS_READY : NewOfflinePackage.PACKAGESTATUS_NONE, 0);
					callbackContext.success(jsonStr);
				}else {						
					// The callback is kept by the listener and answered later when setupDownload
					// calls onSatusReady.
					registerOnStatusReadyListener(new OnStatusReadyListener() {
						@Override
						public void onSatusReady(NewOfflinePackage nop) {
							if (nop!=null) {
								onGetOfflinePackageInfo(nop, callbackContext);
							}else{
								callbackContext.success(generateJsonStr(NewOfflinePackage.PACKAGESTATUS_NONE, 0));
							}
						}
					});
				}
			}
		} else if("DownloadOfflinePackage".equals(action)) {//离线下载
			onDownloadViewClicked();
		} else if("ShareTOSNS".equals(action)) {//进入分享
			shareScene();
		} else if("GetLocationInfo".equals(action)||"GetLocatonInfo".equals(action)) {//获取当前位置信息
			LocalSceneInfo info = LocationUtil.getInstance().getLocaSceneInfo();
			if (info != null && !SafeUtils.safeStringEmpty(info.Id)) {
				JSONObject json = new JSONObject();
				try {
					json.put("sid", info.Id);
					json.put("sceneName", info.Name);
					json.put("x", info.Latitude);
					json.put("y",info.Longitude);
					json.put("mapid",info.MapId);
					json.put("sceneLayer",info.Layer);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callbackContext.success(json.toString());
			}else {
				callbackContext.error("");
			}
		} else if("ShowDialog".equals(action)){//景点简介
			try {
				String content = rawArgs.getString(0);
				showSceneryIntroDialog(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			callbackContext.success();
		} else {
			super.onCordovaExecute(action, rawArgs, callbackContext);
		}
	}
	
	/**
	 * Builds the JSON the page reads for download state. statusText is "下载中" for every status
	 * except READY, PAUSED and NEED_UPDATE. On a JSON failure the empty string is returned.
	 */
	final String generateJsonStr(int status, double progress) {
		String jsonStr = "";
		String statusText = "下载中";
		if(status == NewOfflinePackage.PACKAGESTATUS_READY) {
			statusText = "已下载";
		}
		try {
			switch (status) {
			case NewOfflinePackage.PACKAGESTATUS_PAUSED:
				statusText = "暂停中";
				break;
			case NewOfflinePackage.PACKAGESTATUS_NEED_UPDATE:
				statusText = "待更新";
				break;
			}
			JSONObject json = new JSONObject();
			
			// isPackageExist is true for READY or whenever the server offers a package; otherwise
			// only paused, need-update and downloading count. For example, NONE with
			// mIsSupportedDownload false gives false.
			boolean isPackageExist = (status == NewOfflinePackage.PACKAGESTATUS_READY)||mIsSupportedDownload;
			if (!isPackageExist) {
				switch (status) {
				case NewOfflinePackage.PACKAGESTATUS_PAUSED:
				case NewOfflinePackage.PACKAGESTATUS_NEED_UPDATE:
				case NewOfflinePackage.PACKAGESTATUS_DOWNLOADING:
					isPackageExist = true;
					break;
				default:
					isPackageExist = false;
					break;
				}
				
			}
			
			json.put("isPackageExist", isPackageExist);
			boolean isDataFromOfflinePackage = (status == NewOfflinePackage.PACKAGESTATUS_READY);
			json.put("isDataFromOfflinePackage", isDataFromOfflinePackage);
			json.put("downloadState", status);
			json.put("downloadStateText", statusText);
			json.put("downloadingProgress", progress);
			jsonStr = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonStr;
	}
	
	/**
	 * Every data request from the page goes to requestData with that request's callback.
	 */
	@Override
	public void onCordovaFetchData(String action, String data, CallbackContext pCallbackContext) {
		requestData(pCallbackContext);
	}
	
	/**
	 * pSceneData must not be null; mData is taken from it directly.
	 */
	public void setSceneData(SceneOverviewData pSceneData) {
		mSceneData = pSceneData;
		mData = mSceneData.getData();
	}
	
	/**
	 * The data listener holds the callback it replies to, so a request carrying a different
	 * callback needs a new listener to answer the right one.
	 */
	private void requestData(CallbackContext pCallbackContext) {
		boolean isContextChanged = false;
		// isContextChanged is true only when both callbacks exist and differ; a null incoming
		// callback keeps the current listener.
		if (mSceneDataChangedListener!=null && pCallbackContext != null && pCallbackContext != mSceneDataChangedListener.callbackContext) {
			isContextChanged = true;
		}
		// A new source is built on the first call, for an old-format package, after a reload, or
		// when the callback changed; otherwise the current source is asked again.
		if (mSceneData == null || mIsOldPacakge || mIsReload || isContextChanged) {
			mIsReload = false;
			// The old listener is removed first, so the replaced source cannot still answer the
			// previous callback.
			if(mSceneData != null && mSceneDataChangedListener != null) {
				mSceneData.unregisterDataChangedListener(mSceneDataChangedListener);
			}
			mSceneData = new SceneOverviewData(this, "v5");
			mSceneDataChangedListener = new SceneDataChagedListener(pCallbackContext);
			mSceneData.registerDataChangedListener(mSceneDataChangedListener);
			mSceneData.setSceneId(mSceneID);
			mSceneData.setParentId(mParentId);
			mSceneData.setSceneFrom(mSceneFrom);
		}
		// For an old-format package the request is forced to the server target; otherwise
		// requestData is called without a target.
		if (mIsOldPacakge) {
			mSceneData.forceRequest(LvyouData.TARGET_SERVER);
		}else {
			mSceneData.requestData();
		}
	}
	
	/**
	 * Opens native screens for page actions. An empty payload becomes an empty JSONObject, so
	 * optString calls return "" rather than failing, and any exception is only logged.
	 */
	@Override
	public void onCordovaLoadNative(String action, String dataJSONStr) {
		try {
			JSONObject json = new JSONObject();
			if (!TextUtils.isEmpty(dataJSONStr)) {
				json = new JSONObject(dataJSONStr);
			}
			if ("intruductionPage".equals(action)) {// 风格分类页面
				if(mData != null && mData.scene != null && mData.scene.sceneInfo != null){
					Intent introIntent = new Intent();				 
					introIntent.setClass(this,SceneSchematicActivity.class);
					introIntent.putExtra("keysceneid",mData.scene.sceneInfo.sid);
					introIntent.putExtra("sname",mData.scene.sceneInfo.sname);
					introIntent.putExtra("tags",mData.scene.firstTags);
					introIntent.putExtra("album",mData.scene.albumItems);
					introIntent.putExtra("sceneInfo",mData.scene.sceneInfo);
					introIntent.putExtra("companion_info", mData.compa_info);
					this.startActivity(introIntent);
				}
			} else if ("trafficPage".equals(action)) {//本地交通信息
				if(mData != null && mData.scene != null && mData.scene.sceneInfo != null){
					Intent intent = new Intent();
					intent.setClass(this, TrafficActivity.class);
					intent.putExtra("sid", mData.scene.sceneInfo.sid);
					intent.putExtra("scene_parent_id", mData.scene.sceneInfo.parent_sid);
					intent.putExtra("intent_scene_layer", mData.scene.sceneInfo.scene_layer);
					intent.putExtra("sname", mData.scene.sceneInfo.sname);
					intent.putExtra("loadonline", mSceneData.isOnline());
					intent.putExtra("Traffic_mod", "traffic.local");
					intent.putExtra("ischina", mData.scene.sceneInfo.is_china);
					this.startActivity(intent);
				}
			} else if("AddComments".equals(action)) {//添加点评
				if(mData != null && mData.scene != null && mData.scene.sceneInfo != null){
					SceneRemarkActivity.toNewActivity(this, mData.scene.sceneInfo.sid, mData.scene.sceneInfo.sname,
							"" + mData.scene.sceneInfo.scene_layer, false);
				}
			} else if("visaPage".equals(action)) {//签证
				Intent intent = new Intent();
				intent.setClass(this, MoreInformationActivity.class);
				String visaSid = json.optString("sid");
				intent.putExtra("keysceneid", visaSid);
				SceneTabData tabData = new SceneTabData();
				tabData.key="leave_info";
				tabData.name="签证";
				intent.putExtra("intent_tabdata", tabData);
				this.startActivity(intent);
			} else if("galleryPage".equals(action)) {//景点画册
				// Converts the current pictures into image models from a copy of mPics; nothing
				// opens when no pictures have arrived yet.
				ArrayList<ImageModelImpl> imageModels = new ArrayList<ImageModelImpl>();
				int size = mPics.size();
				List<PicItem> pics = new ArrayList<PicItem>(mPics);
				for (int i = 0; i < size; i++) {
					ImageModelImpl model = new ImageModelImpl();
					PicItem item = pics.get(i);
					model.url = item.pic_url;
					model.width = item.width;
					model.height = item.height;
					imageModels.add(model);
				}
				// The name is added only when scene info is present; the sid comes from the page
				// payload.
				if (imageModels.size() > 0) {
					Bundle args = new Bundle();
					args.putString("sid",json.optString("sid"));
					if (mData.scene != null && mData.scene.sceneInfo != null) {
						args.putString("sname",mData.scene.sceneInfo.sname);
					}
					args.putSerializable("model_data", imageModels);
					DesStaggeredAlbumsFragment.launchWithActivity(this, args, false, 0);
				}
			} else if(commentListPage.equals(action)) {//点评列表
				SceneCommentActivity.startSceneCommentActivity(this, json.optString("sid"),json.optString("sname"),"");
			}   else if(trafficRemotePage.equals(action)) {//远途交通信息
				Intent intent = new Intent();
				intent.setClass(this, TrafficActivity.class);
				intent.putExtra("sid", json.optString("sid"));
				intent.putExtra("scene_parent_id",json.optString("parent_sid"));
				intent.putExtra("intent_scene_layer", json.optString("scene_layer"));
				intent.putExtra("sname", json.optString("sname"));
				intent.putExtra("loadonline", true);
				intent.putExtra("ischina", json.optString("is_china"));
				this.startActivity(intent);
			} else if(textDetailPage.equals(action)) {//景点简介
				Intent intent = new Intent();
				intent.putExtra("title", "景点简介");
				intent.putExtra("content", json.optString("content"));
				intent.setClass(this, TextDetailActivity.class);
				startActivity(intent);
			}else if(attentionPage.equals(action)) {//各种注意事项
				SceneTabData tabData = new SceneTabData();
				tabData.key="attention";
				tabData.name=getString(2131691500);
				Intent attentionInfoIntent = new Intent(this, MoreInformationActivity.class);
				attentionInfoIntent.putExtra("keysceneid",json.optString("sid"));
				attentionInfoIntent.putExtra("scene_parent_id",json.optString("parent_sid"));
				attentionInfoIntent.putExtra("intent_tabdata", tabData);
				startActivity(attentionInfoIntent);
			} else if(mapRoutePage.equals(action)) {//查看地图
				try {
					// getString throws when is_china is missing, which the catch below turns into
					// a log line and no map.
					boolean isChina = "1".equals(json.getString("is_china"));
					double mapX = json.optDouble("map_x");
					double mapY = json.optDouble("map_y");
					double curX = LocationUtil.getInstance().getLatitude();
					double curY = LocationUtil.getInstance().getLongitude();
					LocalSceneInfo localInfo = LocationUtil.getInstance().getLocaSceneInfo();
					String curSceneName = "";
					if(localInfo != null){
						curSceneName = localInfo.Name;
					}
					// A fix counts as valid only when both coordinates are more than 0.001 from
					// zero; for example a latitude of 0.0 falls back to a plain marker with no
					// route.
					if(Math.abs(curX)>0.001 && Math.abs(curY)>0.001){
						MapUtils.directions(this, curX, curY, curSceneName, mapY,mapX,json.optString("sname"),DirectionMode.driving.ordinal(),isChina);
					}else{
						MapUtils.showMarker(this, mapY,mapX, json.optString("sname"),"1".equals(mIsChina));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(sceneNearbyPage.equals(action)) {
				// Opens the nearby list with coordinates from the payload; is_china counts as true
				// only for the string "1".
				SceneNearbyActivity.start(this, json.optString("sid"), json.optDouble("map_x"), json.optDouble("map_y"), "", "1".equals(json.optString("is_china")));
			} else if("shoppingPage".equals(action)) {
				Intent intent = new Intent();
				intent.setClass(this, ShoppingActivity.class);
				intent.putExtra("sid", json.optString("sid"));
				intent.putExtra("scene_parent_id",json.optString("parent_sid"));
				startActivity(intent);
			} else if("localPlayPage".equals(action)){
				LocalPlayActivity.gotoPlayActivity(this,json.optString("sid"),2,1);
			} else {
				super.onCordovaLoadNative(action, dataJSONStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the dialog once and reuses it, replacing its content on each call.
	 */
	private void showSceneryIntroDialog(String pContent) {
		if (mIntroDialog == null) {
			mIntroDialog = new SceneryIntroDialog(this);
		}
		mIntroDialog.setContent(pContent);
		mIntroDialog.show();
	}
	
	/**
	 * Looks up the stored package by the scene's sid, or by data.sid when there is no scene info,
	 * and returns true only on the data.sid path. When mData is null it returns false and leaves
	 * mPackageInfo unchanged.
	 */
	final boolean isOldVersionOffilnePackage() {
		boolean isTProject = false;
		if (mData != null) {
			if(offlinePackageManager == null) {
				offlinePackageManager = NewOfflinePackageManager.getInstance(this);
			}
			if (mData.scene != null && mData.scene.sceneInfo !=null) {
				mPackageInfo = offlinePackageManager.getOfflinePackage(mData.scene.sceneInfo.sid);
			}else if(mData.data != null){
				mPackageInfo = offlinePackageManager.getOfflinePackage(mData.data.sid);
				isTProject = true;
			}
		}
		return isTProject;
	}
	
	/**
	 * Runs at most once after data arrives: it returns early while mData is null or after setup
	 * has finished.
	 */
	protected void setupDownload(CallbackContext pCallbackContext) {
		if(mData == null || mDownloadSetuped) {
			return;
		}
		// An old-format package first triggers a server request that reuses the same page
		// callback.
		if (mIsOldPacakge) {
			requestData(pCallbackContext);
		}
		// Set before the listener is notified, so any later GetOfflinePackageInfo call takes the
		// immediate-reply path.
		mDownloadSetuped = true;
		
		// A waiting GetOfflinePackageInfo call is answered even when no package exists, in which
		// case it gets NONE.
		if (mOnStatusReadyListener!=null) {
			//mPackageInfo有可能为空
			mOnStatusReadyListener.onSatusReady(mPackageInfo);
		}
		// Without a package there is nothing to watch or update, so setup ends here.
		if(mPackageInfo == null) {
			return;
		}
		mPackageInfo.registerOfflinePackageStatusListener(this);
		// For a supported version, a READY or NEED_UPDATE package asks for an update check only on
		// Wi-Fi.
		if (mPackageInfo.isSupportedVersion()) {
			int status = mPackageInfo.getStatus();
			if(((status == NewOfflinePackage.PACKAGESTATUS_NEED_UPDATE) || (status == NewOfflinePackage.PACKAGESTATUS_READY))
					&& DeviceInfo.isWifi()) {
				mPackageInfo.requestOfflinePackageUpdate();
			}
		}else {//不支持的版本：按服务端信息更新包地址和大小，并提示包已过期
			// For an unsupported version, the package URL and size are taken from the server data
			// and the package is marked as needing an update.
			if (mData.scene != null) {
                if (mData.scene.packageInfo != null) {
                    mPackageInfo.setPackageUrl(mData.scene.packageInfo.package_url);
                    if(mData.scene.packageInfo.package_size != null) {
                        // A size that fails to parse is recorded as 0.
                        long packageSize = 0;
                        try {
                            packageSize = Long.parseLong(mData.scene.packageInfo.package_size);
                        } catch (Exception e) {
                        }
                        mPackageInfo.updatePackageLength(packageSize);
                    }
                    mPackageInfo.setNewestStatus(NewOfflinePackage.NEWSTATUS_NEEDUPDATE);
                }
				// A downloaded package of an unsupported version asks the user to download again;
				// cancel does nothing.
				if (mPackageInfo.getStatus() == NewOfflinePackage.PACKAGESTATUS_READY) {
					DialogUtils.showOfflinePackageOutDated(this, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startDownload(false);
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
                if(mData.scene.packageInfo != null && mData.scene.packageInfo.package_exist==0){
                }
			}
		}
	}

	/**
	 * Picks the download action from the package status, treating a missing package as NONE: NONE
	 * and NEED_UPDATE start fresh, DOWNLOADING and WAITING pause, FAILED and PAUSED resume,
	 * CHECK_COMPLETED runs onCheckUpdate, and READY restarts only for an unsupported version.
	 */
	protected void onDownloadViewClicked() {
		int status = NewOfflinePackage.PACKAGESTATUS_NONE;
		if(mPackageInfo != null) {
			status = mPackageInfo.getStatus();
		}
		switch (status) {
		case NewOfflinePackage.PACKAGESTATUS_NONE:
			startDownload(false);
			break;
		case NewOfflinePackage.PACKAGESTATUS_DOWNLOADING:
		case NewOfflinePackage.PACKAGESTATUS_WAITING:
			pauseDownloading();
			break;
			
		case NewOfflinePackage.PACKAGESTATUS_NEED_UPDATE:
			startDownload(false);
			break;
			
		case NewOfflinePackage.PACKAGESTATUS_READY:
			if(!mPackageInfo.isSupportedVersion()) {
				startDownload(false);
			}
			break;

		case NewOfflinePackage.PACKAGESTATUS_FAILED:
		case NewOfflinePackage.PACKAGESTATUS_PAUSED:
			startDownload(true);
			break;
			
		case NewOfflinePackage.PACKAGESTATUS_CHECK_COMPLETED:
			onCheckUpdate();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * When a storage choice is needed a dialog is shown first; both of its buttons go on to
	 * ContinueDownload with the same isContinue.
	 */
	protected void startDownload(final boolean isContinue) {
		
		if (StorageCardUtils.checkSDCardSelect(this)) {

			StorageCardUtils.showSDCardSelectDialog(this, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ContinueDownload(isContinue);
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ContinueDownload(isContinue);
				}
			});
		} else {
			ContinueDownload(isContinue);
		}
	}
	
	/**
	 * The first attempt passes pIsClicked true. When it returns 20493, a traffic tip shows the
	 * remaining size for a resume or the full size for a fresh start, and confirming repeats the
	 * download with pIsClicked false.
	 */
	protected void ContinueDownload(final boolean isContinue){
		int result = downloadCurrentScene(true, isContinue);
		if(result==20493) {
			
			String message;
			if (isContinue) {
				long remainderDownloaded = mPackageInfo.getRemainderDownloaded();
				message= String.format(getString(2131689831), StringUtils.getPackageSize(remainderDownloaded));
			}else {
				long packageLength = mPackageInfo.getPackageLength();
				message = String.format(getString(2131690747), StringUtils.getPackageSize(packageLength));
			}
			
			DialogUtils.showNetWorkTrafficTipsForOfflineDownload(this,
					message,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadCurrentScene(false, isContinue);
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}
					);
		}
	}
	
	/**
	 * Returns 20492 when mData is null or no package could be found or made; otherwise it returns
	 * the package's download result.
	 */
	protected int downloadCurrentScene(boolean pIsClicked, boolean isContinue) {
		int result = 20492;
		if (mData != null) {

			NewOfflinePackageManager manager = NewOfflinePackageManager.getInstance(this);
			

			// A missing package is created from the server's scene and package info and filled
			// with the name, cover and layer the download list needs.
			if (mPackageInfo == null && manager != null && mData.scene != null && mData.scene.sceneInfo != null && mData.scene.packageInfo != null) {
				mPackageInfo = manager.generatePackage(mData.scene.sceneInfo.sid, mData.scene.packageInfo.package_url,
						mData.scene.sceneInfo.parent_sid);
				if (mPackageInfo != null) {
					mPackageInfo.setSceneName(mData.scene.sceneInfo.sname);
					mPackageInfo.setEnglishName(mData.scene.sceneInfo.enname);
					mPackageInfo.setCoverPic(mData.getCoverImageUrl());
					mPackageInfo.setSceneLevel(mData.scene.sceneInfo.scene_layer);
					try {
						// A size that fails to parse is stored as -1.
						mPackageInfo.updatePackageLength(Long.parseLong(mData.scene.packageInfo.package_size));
					} catch (Exception e) {
						e.printStackTrace();
						mPackageInfo.updatePackageLength(-1);
					}
				}
			}
			
			if (mPackageInfo != null) {
				result = mPackageInfo.download(isContinue);
				// On a 0 result, details are requested when the description is empty, and a
				// package new to the manager is added and watched.
				if(result == 0) {
					if (SafeUtils.safeStringEmpty(mPackageInfo.getDesc())) {
						mPackageInfo.requestOfflinePackageInfo();
					}
					// The manager's copy returned by addPackage replaces mPackageInfo, and the
					// listener is registered on that copy.
					if(manager.getOfflinePackage(mPackageInfo.getId())==null) {
						mPackageInfo = manager.addPackage(mPackageInfo);
						mPackageInfo.registerOfflinePackageStatusListener(this);
					}
				}
			}
		}
		return result;
	}
	
	protected void pauseDownloading() {
		if (mPackageInfo != null) {
			mPackageInfo.pause();
		}
	}

	/**
	 * Posts status updates to the UI thread before touching the web view.
	 */
	@Override
	public void OfflinePackageStatusChanged(final NewOfflinePackage pNewOfflinePackage, final int pStatus, final Object pData) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				double progress = 0;
				int intProgress = 0;
				// For most statuses pData is a whole percent, so 45 becomes a progress of 0.45.
				if(pData != null) {
					intProgress = (Integer) pData;
					progress = intProgress*0.01;
				}
				
				if(pStatus != NewOfflinePackage.PACKAGESTATUS_PAUSED) {
					// For CHECK_COMPLETED, pData holds the newest status and not a percent; a
					// need-update result marks the package NEED_UPDATE, and onCheckUpdate runs
					// only when the package is not old-format.
					if(pStatus == NewOfflinePackage.PACKAGESTATUS_CHECK_COMPLETED) {
						if (intProgress == NewOfflinePackage.NEWSTATUS_NEEDUPDATE) {
							pNewOfflinePackage.setStatus(NewOfflinePackage.PACKAGESTATUS_NEED_UPDATE);
							mNeedUpdate = true;
							if (!mIsOldPacakge) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										onCheckUpdate();
									}
								});
							}
						}
					}
				}
				// Sends the page the same JSON shape that GetOfflinePackageInfo returns, as the
				// OfflinePackageDownloadStateChanged document event.
				String jsonStr = generateJsonStr(pStatus, pData == null ? 0 : progress);
	            appView.loadUrl(String.format("javascript:cordova.fireDocumentEvent('OfflinePackageDownloadStateChanged',%s);",jsonStr));
            LogUtil.d("SceneOverviewActivity","下载状态： "+ pStatus+"   "+pData);
            LogUtil.d("SceneOverviewActivity","下载状态： "+ "content  "+jsonStr);
			}
		});
	}

	/**
	 * Cancels a share dialog that is still showing before opening a new one.
	 */
	private void shareScene() {
		if (mSnsDialog != null && mSnsDialog.isShowing()) {
			mSnsDialog.cancel();
		}
		share();
	}
	
	/**
	 * Types 1, 2 and 4 all give the same name-plus-link text; any other type gives an empty
	 * string. mData must not be null here.
	 */
	final String getShareContent(int type) {
		String shareUrl = getShareUrl();
		String content = "";
		switch (type) {
		case 1:
			if(mData.scene != null && mData.scene.sceneInfo != null) {
				content = getString(2131691491, mData.scene.sceneInfo.sname, shareUrl);
			}			
			break;
		case 2:
		case 4:
			if(mData.scene != null && mData.scene.sceneInfo != null) {
				content = getString(2131691491, mData.scene.sceneInfo.sname, shareUrl);
			}
			break;
		}
		return content;
	}
	
	/**
	 * Gives an empty string when there is no scene info or its sid is empty.
	 */
	private String getShareUrl() {
		String shareUrl = "";
		
		if(mData.scene != null && mData.scene.sceneInfo != null) {
			if(!SafeUtils.safeStringEmpty(mData.scene.sceneInfo.sid)) {
				shareUrl = RequestHelper.getHostAddress() + "scene/webapp/view?sid=" + mData.scene.sceneInfo.sid;
			}
		}
		
		return shareUrl;
	}
	
	/**
	 * Uses mData.data's name, and an empty name when it is blank.
	 */
	final String getShareTitle() {
		return BaiduTravelApp.getContext().getString(2131691492,
		            SafeUtils.safeStringEmpty(mData.data.sname) ? "" : mData.data.sname);
	}
	
	/**
	 * Builds the share entity; mShareWriting then supplies the title and abstract for each network
	 * type.
	 */
	public void share(){
		
		SNSShareDialog.ShareEntity shareEntity = new SNSShareDialog.ShareEntity();
		
		shareEntity.bigPicUrl = mData.scene.sceneInfo.pic_url;
		shareEntity.content = getShareContent(2);
		shareEntity.title = getShareTitle();
		shareEntity.url = getShareUrl();
		
		mSnsDialog = new SNSShareDialog(shareEntity, 0, this, null).setShareWriting(mShareWriting).show2();

	}
	
	private ShareWriting mShareWriting = new SNSShareDialog.ShareWriting() {
		
		@Override
		public String getTitle(int snsType, Context context, ShareEntity shareEntity) {
			return getShareTitle();
		}
		
		@Override
		public String getAbstract(int snsType, Context context, ShareEntity shareEntity) {
			return getShareContent(snsType);
		}

		
	};
	
	/**
	 * After finishing, cancels the pending scene request, removes the data listener, and stops
	 * watching and cancels the package.
	 */
	@Override
	public void finish() {
		super.finish();
		if(mSceneData != null && mSceneDataChangedListener != null) {
			mSceneData.cancelCurrentTask();
			mSceneData.unregisterDataChangedListener(mSceneDataChangedListener);
		}
		
		if (mPackageInfo != null) {
			mPackageInfo.unregisterOfflinePackageStatusListener(this);
			mPackageInfo.cancel();
		}
	}
	
	/**
	 * Bound to one page callback. It answers that callback and updates download state from each
	 * scene response.
	 */
	class SceneDataChagedListener implements DataChangedListener {
		CallbackContext callbackContext;
		public SceneDataChagedListener(CallbackContext pCallbackContext) {
			callbackContext = pCallbackContext;
		}
		/**
		 * On success it stores the model, sets the China flag and the download support flag,
		 * records whether the data came from the package, and runs setupDownload. Any other
		 * status, or empty content, sends the raw content as an error.
		 */
		@Override
		public void DataStatusChanged(RequestTask requestTask, int statusCode, int errorCode) {
			String data = requestTask.getOriginalContent();
			if (statusCode == LvyouData.DATA_SUCCESS && !TextUtils.isEmpty(data)) {
				mData = mSceneData.getData();
				if(mData != null && mData.scene != null) {
					if (mData.scene.sceneInfo != null) {
						mIsChina = mData.scene.sceneInfo.is_china;
					}
					mIsSupportedDownload = ((mData.scene.packageInfo != null) && (!TextUtils.isEmpty(mData.scene.packageInfo.package_url)));
					LvStatistics.getInstance().setSceneDataModel(SceneOverviewActivity.this, mData.scene);
				}
				// Must be set before setupDownload, since GetOfflinePackageInfo uses it once setup
				// has finished without a package.
				mIsPackaged = (LvyouData.TARGET_OFFLINE_PACKAGE == requestTask.getRequestTarget());
				// Uses the old-format flag from the previous response, before the line below
				// recomputes it.
				if (mIsOldPacakge && mNeedUpdate) {
					onCheckUpdate();
				}
				mIsOldPacakge = isOldVersionOffilnePackage();
				setupDownload(callbackContext);
				// For an old-format package no reply is sent here; the server request started from
				// setupDownload carries the same callback.
				if (!mIsOldPacakge) {
					callbackContext.success(data);
				}
			}else{
				callbackContext.error(data);
			}
		}
	}
	
	/**
	 * Runs reLoad, which also makes the next data request rebuild its source.
	 */
	public void refreshPage() {
		reLoad();
	}
	
	/**
	 * Unzipping and waiting count as downloading, along with downloading itself.
	 */
	protected boolean isDownloading() {
		int status = NewOfflinePackage.PACKAGESTATUS_NONE;
		if(mPackageInfo != null) {
			status = mPackageInfo.getStatus();
		}
		boolean isDownloading = false;
		switch(status) {
			case NewOfflinePackage.PACKAGESTATUS_DOWNLOADING:
			case NewOfflinePackage.PACKAGESTATUS_UNZIPPING:
			case NewOfflinePackage.PACKAGESTATUS_WAITING:
				isDownloading = true;
				break;
		}
		return isDownloading;
	}
	
	/**
	 * Asks the user to update only when the package reports that an update is needed and no
	 * download is under way; confirming starts a fresh download.
	 */
	protected void onCheckUpdate() {
		if(mPackageInfo == null) {
			return;
		}
		int newestStatus = mPackageInfo.isNewest();
		if(newestStatus == NewOfflinePackage.NEWSTATUS_NEEDUPDATE && isDownloading()) {
			return;
		}
		if(newestStatus == NewOfflinePackage.NEWSTATUS_NEEDUPDATE) {
			DialogUtils
			.getIconQueryDialogEx(
					this,
					this.getString(2131689906),
					this.getString(2131691418),
					android.R.drawable.ic_dialog_alert,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface pDialog, int pWhich) {
							startDownload(false);
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface pDialog, int pWhich) {
						}
					}, true).show();
		}
	}
	
	/**
	 * Reloads through the base class, then flags requestData to rebuild the data source.
	 */
	@Override
	public void reLoad() {
		super.reLoad();
		mIsReload = true;
	}
	
	/**
	 * Ignores replies that arrive after finishing or that belong to an earlier picture request.
	 */
	private DataChangedListener mPicsDataListener = new DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask pRequestTask, int pStatusCode, int pHttpStatusCode) {
			if (isFinishing() || mPicTaskId != pRequestTask.getRequestId()) {
				return;
			}
			switch (pStatusCode) {
			case LvyouData.DATA_SUCCESS:
				if (mPicsData.getData() != null && mPicsData.getData().list!=null) {
					List<PicItem> list = mPicsData.getData().list;
					// Only a non-empty list replaces mPics, so an empty result keeps the pictures
					// already loaded.
					if (list.size()>0) {
						mPics.clear();
						mPics.addAll(list);
					}
				}
				break;
			
			default:
				break;
			}
		}
	};
}
