/*
 * Models one downloadable offline package, either a scene guide or a travel note, and carries it
 * from download through unzip to an unpacked folder on external storage. download may first ask
 * OfflinePackageUpdate for a fresh URL, then queues a DownloadFileTask on
 * OfflinePackageDownloadManager, whose events come back through DownloadTaskStatusChanged and end
 * in unzipOfflinePackage. Each state change is stored through setStatus and passed to the
 * registered listeners, and most transitions also write the object through DownloadDBHelper.
 * Metadata comes from the unpacked index file, a bref JSON snapshot written after unzip, or the
 * database. Data, picture and zip paths are all built from the storage root, type, format version,
 * parent id and id, so these fields must be set before any file lookup.
 */
package com.baidu.travel.offline;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.OfflinePackageCountUpdate;
import com.baidu.travel.data.OfflinePackageInfo;
import com.baidu.travel.data.OfflinePackageUpdate;
import com.baidu.travel.db.DownloadDBHelper;
import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.model.SceneNew;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.job.DownloadFileTask;
import com.baidu.travel.net.job.DownloadTask;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StorageCardUtils;
import com.baidu.travel.util.TimeUtils;
import com.baidu.travel.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both to metadata requests (DataStatusChanged) and to its file transfer
 * (DownloadTaskStatusChanged); unzip and removal can run on background threads started here, and
 * most fields are read and written under _lock.
 */
public class NewOfflinePackage implements LvyouData.DataChangedListener, DownloadTask.DownloadTaskChangedListener {

	/**
	 * status is one of the PACKAGESTATUS_ values; object is an Integer percent for DOWNLOADING, an
	 * Integer result code for FAILED, the Integer newest-state for CHECK_COMPLETED, and null
	 * otherwise.
	 */
	public interface OfflinePackageStatusChangedListener {
		public void OfflinePackageStatusChanged(NewOfflinePackage pkg, int status, Object object);
	}

	private String mSceneName = null;
	private int mSceneLevel = -1;
	private String mCoverPic = null;
	private String mDesc = null;
	private int mCount = 0; // 下载数量统计
	private boolean mIsHot = false;
	/**
	 * Package id; it is also the zip file name and the name of the unpacked package folder.
	 */
	String mId;
	private String mParentId = null;
	private String mEnglishName = null;
	private String mAvatarPic = null; //头像
	private String mNickName = null;  //游记用
	private long mPackageLength = -1;
	/**
	 * Last percent sent to listeners; progress events that give the same whole percent are not
	 * forwarded, so listeners get at most one DOWNLOADING message per percent step.
	 */
	private int mOldPercent;
	private long mDownloadedLength = 0;
	private String mMD5;
	private long mDownloadedTime;
	/**
	 * Chooses the folder layout: version 1 scenes are unpacked one folder deeper than everything
	 * else (see getScenePath and getPicPath).
	 */
	private int mVersion = 2; // 保存下载包的版本 1: V1, 2: V2
	private String mApiVersion = null;
	/**
	 * One of the PACKAGESTATUS_ values; written by sendMessageToListener on each transition and
	 * read back by remove, loadOtherInfo and isValidPackage to decide what to do.
	 */
	private int mStatus = 0;
	/**
	 * PACKAGETYPE_SCENE or PACKAGETYPE_NOTE; selects the storage subfolder and which index fields
	 * are parsed.
	 */
	private int mType = 1;
	private int mIsNewest = 0; //是否最新  0:没有确认 1:最新 2:需要更新
	private Context mContext = null;
	private String mUpdateUrl;
	/**
	 * Guards against starting the same download twice; set by downloadStarted and cleared by
	 * downloadCompleted when a transfer ends, fails, pauses or is cancelled.
	 */
	private boolean mDownloadedStarted = false;
	private int mRank;  //序号

	public static final int PACKAGESTATUS_FAILED = -1;
	public static final int PACKAGESTATUS_NONE = 0;
	public static final int PACKAGESTATUS_READY = 1;
	public static final int PACKAGESTATUS_DOWNLOADING = 2;
	public static final int PACKAGESTATUS_UNZIPPING = 3;
	public static final int PACKAGESTATUS_WAITING = 4;
	public static final int PACKAGESTATUS_PAUSED = 5;
	public static final int PACKAGESTATUS_CANCELLED = 6;
	public static final int PACKAGESTATUS_CHECK_COMPLETED = 7;
	public static final int PACKAGESTATUS_GETINFO_COMPLETED = 8;
	public static final int PACKAGESTATUS_NEED_UPDATE = 9;
	public static final int PACKET_VER1 = 1;
	public static final int PACKET_VER2 = 2;

	public static final int PACKAGETYPE_SCENE = 1;
	public static final int PACKAGETYPE_NOTE = 2;

	public static final String NONE_PARENT_ID = "none";
	
	public static final String UNKNOW_PARENT_ID = "unknow";
	
	public static final int PACKAGE_LENGTH_INITIALIZATION = -1;

	public static final int NEWSTATUS_UNCOMFIRMED = 0;
	public static final int NEWSTATUS_NEWEST = 1;  //已是最新
	public static final int NEWSTATUS_NEEDUPDATE = 2;

	private static final String TAG = "NewOfflinePackage";

	/**
	 * Lock for the per-package fields read by UI code and by download callbacks; it is held only
	 * for single reads or writes.
	 */
	private Object _lock = new Object();

	// for listener
	private List<OfflinePackageStatusChangedListener> _taskListeners;

	/**
	 * Request objects are created lazily and reused; the update and info requests register this
	 * package as their listener, and DataStatusChanged tells their answers apart through
	 * isLastRequest.
	 */
	private OfflinePackageUpdate mOfflinePackageUpdate = null;
	private OfflinePackageInfo mOfflinePackageInfo = null;
	private OfflinePackageCountUpdate mOfflinePackageCount = null;

	/**
	 * Current transfer, replaced on each downloadOfflinePackageFromServer; cancel and pause act on
	 * this one.
	 */
	private DownloadFileTask mDownloadTask = null;
	/**
	 * Set when download must first fetch a new URL; the update-completed and update-failed
	 * handlers read and clear it to continue or abort that download.
	 */
	private boolean mDownloadAfterCheckUpdate = false;
	private static final int DAYS_EXPIRED = 30;

	private static final String BREF_JSONKEY_PACKAGEURL 	= "packageUrl";
	private static final String BREF_JSONKEY_MD5 			= "fileMd5";
	private static final String BREF_JSONKEY_ID 			= "id";
	private static final String BREF_JSONKEY_NAME 			= "name";
	private static final String BREF_JSONKEY_TIME 			= "time";
	private static final String BREF_JSONKEY_ISUNZIPPING 	= "isUnziping";
	private static final String BREF_JSONKEY_RANK 			= "numRank";
	private static final String BREF_JSONKEY_PACKAGELENGTH 	= "packageLength";
	private static final String BREF_JSONKEY_PACKAGEVERSION = "packageVersion";
	private static final String BREF_JSONKEY_DOWNLOADLENGTH = "downloadedLength";
	private static final String BREF_JSONKEY_EDITSTATE 		= "editState";
	private static final String BREF_JSONKEY_SELECTED 		= "selected";
	private static final String BREF_JSONKEY_STATE 			= "state";
	private static final String BREF_JSONKEY_LEVEL 			= "level";
	private static final String BREF_JSONKEY_TYPE			= "type";
	private static final String BREF_JSONKEY_ENGLISHNAME 	= "englishName";
	private static final String BREF_JSONKEY_AVATARPIC		= "avaratPic";
	private static final String BREF_JSONKEY_NICKNAME		= "nickname";

	DownloadDBHelper mDBHelper = null;
	
	public static final String PACKAGE_DATA = "data";
	
	/**
	 * PERCENT_DOWNLOADING caps progress during the transfer at 99; completion is reported by the
	 * READY status after unzip, not by a percent.
	 */
	private static final int PERCENT_UNZIPPING = 1;
	private static final int PERCENT_DOWNLOADING = 99;
	
	/**
	 * Storage root where this package was last unpacked; empty means primary external storage. It
	 * can differ from the card chosen for new downloads.
	 */
	private String mSDCardPath = null;
	
	public static final String PARAM_SUBMOD = "sub_mod";
	
	//sub module for detail get
	public static final String MOD_LIST = "list";

	//loading from db
	public NewOfflinePackage(Context context,String sdCardPath) {
		super();
		// Bare instance for rows loaded from the database and for the index builders; metadata is
		// filled in later by setters, loadDataWithBref or the index loaders.
		mContext = context;
		_taskListeners = new ArrayList<OfflinePackageStatusChangedListener>();
		mDBHelper = DownloadDBHelper.getInstance(mContext);
		mSDCardPath = sdCardPath;
	}
	
	//offline package download
	public NewOfflinePackage(Context context, String id, String updateUrl,String parentId,String sdCardPath) {
		// A newly requested package starts as NEEDUPDATE; mType keeps its default, scene.
		this(context,sdCardPath);
		mId = id;
		mUpdateUrl = updateUrl;
		mParentId = parentId;
		mIsNewest = NEWSTATUS_NEEDUPDATE; //新的下载包，待更新
	}
	
	//offline package download
	public NewOfflinePackage(Context context, String id, String updateUrl,String parentId,int type,String sdCardPath) {
		this(context,sdCardPath);
		
		// Any type other than scene or note falls back to scene.
		mType = PACKAGETYPE_SCENE;
		if (type == PACKAGETYPE_SCENE || type == PACKAGETYPE_NOTE){
			mType = type;
		}
		
		mId = id;
		mUpdateUrl = updateUrl;
		mParentId = parentId;
		// A note with no parent id is filed under UNKNOW_PARENT_ID, the same folder
		// getZipFileNameV2 uses for such notes.
		if (mType == PACKAGETYPE_NOTE && SafeUtils.safeStringEmpty(parentId))
			mParentId = UNKNOW_PARENT_ID;
		mIsNewest = NEWSTATUS_NEEDUPDATE; //新的下载包，待更新
	}

	public void registerOfflinePackageStatusListener(
			OfflinePackageStatusChangedListener listener) {
		// Null listeners and duplicates are ignored, so each listener is called once per event.
		synchronized (_taskListeners) {
			if (listener != null && _taskListeners != null) {
				if (!_taskListeners.contains(listener)) {
					_taskListeners.add(listener);
				}
			}
		}
	}

	public void unregisterOfflinePackageStatusListener(
			OfflinePackageStatusChangedListener listener) {
		synchronized (_taskListeners) {
			if (_taskListeners != null && _taskListeners.contains(listener)) {
				_taskListeners.remove(listener);
			}
		}
	}

	void sendMessageToListener(int state, Object object) {
		// The status is stored before any listener runs, so a listener that calls getStatus
		// already sees the new value.
		setStatus(state);
		synchronized (_taskListeners) {
			for (OfflinePackageStatusChangedListener listener : _taskListeners) {
				if (listener != null)
					listener.OfflinePackageStatusChanged(this, state, object);
			}
		}
	}

	/**
	 * Unlike sendMessageToListener, the two completion notices leave mStatus unchanged; check and
	 * info results are not download states.
	 */
	void sendMessageforCheckCompleted(Object object) {
		synchronized (_taskListeners) {
			for (OfflinePackageStatusChangedListener listener : _taskListeners)
				listener.OfflinePackageStatusChanged(this,
						PACKAGESTATUS_CHECK_COMPLETED, object);
		}
	}

	void sendMessageforGetInfoCompleted() {
		synchronized (_taskListeners) {
			for (OfflinePackageStatusChangedListener listener : _taskListeners)
				listener.OfflinePackageStatusChanged(this,
						PACKAGESTATUS_GETINFO_COMPLETED, null);
		}
	}

	// download offlinepackage, checks storage card and network first
	public int download(boolean requireToWifi) {
		// Returns 0 when a transfer or an update check was started. Each failed precondition
		// (storage card, network, Wi-Fi when requested) has its own nonzero code, and 20482 means
		// this package already has a download running.
		int result = 0;
		if (downloadStarted()) {
			LogUtil.i(TAG, "Will start a download");
			// Each failed precondition clears the started flag through downloadCompleted, so a
			// later call can try again; the already-running branch must leave the flag set.
			if (!StorageCardUtils.isSDCardAvailable()) {
				downloadCompleted();
				result = 20483;
			} else if (!NetClient.isNetworkConnected(BaiduTravelApp
					.getContext())) {
				downloadCompleted();
				result = 20485;
			} else if (requireToWifi && !DeviceInfo.isWifi()) {
				downloadCompleted();
				result = 20493;
			} else {
				// A version 1 scene layout is not reused: its folder is deleted and the api
				// version is set to v3.2. setApiVersion leaves mVersion unchanged for that value,
				// and a successful unzip later sets version 2.
				if (!isSupportedVersion()){
					removePackageDir();
					setApiVersion("v3.2");
				}
				// A stale scene URL is refreshed first; the download then continues in
				// requestOfflinePackageUpdateCompleted when the response arrives, and download
				// still returns 0 at once.
				if (!isNewestPackage()){
					//需要更新
					mDownloadAfterCheckUpdate = true;
					forceRequestOfflinePackageUpdate();
				}else{
					downloadOfflinePackageFromServer(false);
				}
			}
		} else {
			LogUtil.i(TAG, "Downloading failed");
			result = 20482;
		}

		return result;
	}

	/**
	 * Uses the stored URL only, not mIsNewest: a scene is current only if its URL contains v3.2,
	 * so an empty URL gives false. Notes always count as current.
	 */
	boolean isNewestPackage(){
		boolean result = false;
		if (mType == PACKAGETYPE_SCENE){
			if (SafeUtils.safeStringEmpty(mUpdateUrl)){
				result = false;
			}else{
				result = mUpdateUrl.contains("v3.2");
			}
		}else{  //游记最新
			result = true;
		}
		return result;
	}

	//是否检查过版本
	public int isNewest() {
		return mIsNewest;
	}

	public void setNewestStatus(int status) {
		mIsNewest = status;
	}

	public int getStatus() {
		synchronized (_lock) {
			return mStatus;
		}
	}

	public void setStatus(int pstatus) {
		synchronized (_lock) {
			mStatus = pstatus;
		}
	}
	
	public int getType() {
		synchronized (_lock) {
			return mType;
		}
	}

	public void setType(int type) {
		synchronized (_lock) {
			mType = type;
		}
	}

	public String getMD5() {
		synchronized (_lock) {
			return mMD5;
		}
	}

	/**
	 * A null or empty value is ignored, so a known checksum is never cleared by a missing one.
	 */
	public void updateMD5(String MD5) {
		synchronized (_lock) {
			if (MD5 == null || MD5.length() <= 0)
				return;
			mMD5 = MD5;
		}
	}

	public String getSceneName() {
		synchronized (_lock) {
			return mSceneName;
		}
	}

	public void setSceneName(String pSName) {
		synchronized (_lock) {
			mSceneName = pSName;
		}
	}

	public String getId() {
		synchronized (_lock) {
			return mId;
		}
	}
	
	 public String getParentId(){
         synchronized(_lock){
                 return mParentId;
         }
	 }

     public void setParentId(String parentId) {
             synchronized(_lock){
                     mParentId = parentId;
             }
     }

	public void setId(String sid) {
		synchronized (_lock) {
			mId = sid;
		}
	}

	public int getRank(){
		synchronized (_lock){
			return mRank;
		}
	}

	public void setRank(int rank){
		synchronized (_lock) {
			mRank = rank;
		}
	}

	public String getCoverPic() {
		synchronized (_lock) {
			return mCoverPic;
		}
	}

	public void setCoverPic(String coverPic) {
		synchronized (_lock) {
			// Empty values are ignored, so an earlier picture path is kept; the avatar setter
			// below works the same way.
			if (coverPic == null || coverPic.length() <= 0)
				return;
			mCoverPic = coverPic;
		}
	}

	public String getAvatarPic() {
		synchronized (_lock) {
			return mAvatarPic;
		}
	}

	public void setAvatarPic(String avatarPic) {
		synchronized (_lock) {
			if (avatarPic == null || avatarPic.length() <= 0)
				return;
			mAvatarPic = avatarPic;
		}
	}
	
	public String getSceneEnglishName() {
		synchronized (_lock) {
			return mEnglishName;
		}
	}

	public void setEnglishName(String englishName) {
		synchronized (_lock) {
			mEnglishName = englishName;
		}
	}
	
	public String getNickName() {
		synchronized (_lock) {
			return mNickName;
		}
	}

	public void setNickName(String nickName) {
		synchronized (_lock) {
			mNickName = nickName;
		}
	}

	public void setSDCardPath(String path){
		synchronized (_lock) {
			mSDCardPath = path;
		}
	}

	public String getSDCardPath(){
		String path;
		synchronized(_lock){
			path = mSDCardPath;
		}

		// Falls back to primary external storage when no root was recorded, for example for a
		// package that has not been unpacked yet.
		if (SafeUtils.safeStringEmpty(path))
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		return path;
	}

	public String getDownloadSDCardPath(){
		//get current download path , different from mSDCardPath
		String path = StorageCardUtils.getCurrentDownloadStorageCard(mContext);
		if (SafeUtils.safeStringEmpty(path))
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		return path;
	}

	public long getPackageLength() {
		synchronized (_lock) {
			return mPackageLength;
		}
	}

	public void updatePackageLength(long length) {
		synchronized (_lock) {
			mPackageLength = length;
		}
	}

	public long getDownloadedLength() {
		synchronized (_lock) {
			return mDownloadedLength;
		}
	}

	public long getRemainderDownloaded() {
		synchronized (_lock) {
			// Can be negative: with the initial length -1 and nothing downloaded, the result is
			// -1.
			return (mPackageLength - mDownloadedLength);
		}
	}

	public void updateDownloadedLength(long length) {
		synchronized (_lock) {
			mDownloadedLength = length;
		}
	}

	public int getSceneLevel() {
		synchronized (_lock) {
			return mSceneLevel;
		}
	}

	public void setSceneLevel(int level) {
		synchronized (_lock) {
			mSceneLevel = level;
		}
	}

	public void setPackageUrl(String url) {
		synchronized (_lock) {
			mUpdateUrl = url;
		}
	}

	public String getPackageUrl() {
		synchronized (_lock) {
			return mUpdateUrl;
		}
	}

	public long getDownloadedTime(){
		synchronized (_lock) {
			return mDownloadedTime;
		}
	}

	public void updateDownloadedTime() {
		setDownloadedTime(System.currentTimeMillis());
	}

	public void setDownloadedTime(long time){
		synchronized (_lock) {
			mDownloadedTime = time;
		}
	}

	// package version 1 and 2
	public void setVersion(int v) {
		synchronized (_lock) {
			mVersion = v;
		}
	}

	public int getVersion() {
		synchronized (_lock) {
			return mVersion;
		}
	}
	
	public void setApiVersion(String apiVersion){
		// Null or empty input keeps the previous value. Only the prefixes v2 and v1 change
		// mVersion; "v3.2" is stored but mVersion stays as it was.
		if (apiVersion == null || apiVersion.length() == 0)
			return;
		synchronized (_lock){
			mApiVersion = apiVersion;
			if (mApiVersion.startsWith("v2"))
				mVersion = 2;
			else if (mApiVersion.startsWith("v1"))
				mVersion = 1;
		}
	}
	
	public String getApiVersion(){
		synchronized (_lock){
			return mApiVersion;
		}
	}

	public boolean isSceneHot() {
		return mIsHot;
	}

	public void setSceneHot(boolean isHot) {
		mIsHot = isHot;
	}

	public String getDesc() {
		synchronized (_lock) {
			return mDesc;
		}
	}

	public void setDesc(String desc){
		synchronized (_lock) {
			mDesc = desc;
		}
	}

	public int getDownloadCount() {
		synchronized (_lock) {
			return mCount;
		}
	}

	public void setDownloadCount(int count) {
		synchronized (_lock) {
			mCount = count;
		}
	}

	public String getPackagePath() {
		return getScenePath(null);
	}

	public String getPackageParentPath() {
		return getLvyouPath();
	}

	public int getDownloadingProgress() {
		return getPercent();
	}

	public boolean isValid() {
		// Every status except NONE counts as valid, including FAILED and PAUSED.
		int status = getStatus();
		return status != PACKAGESTATUS_NONE;
	}

	boolean downloadStarted() {
		synchronized (_lock) {
			// Test-and-set under _lock: the first caller gets true, and later callers get false
			// until downloadCompleted clears the flag.
			if (!mDownloadedStarted) {
				mDownloadedStarted = true;
				LogUtil.i(TAG, "start download : " + getSceneName());
				return true;
			} else
				return false;
		}
	}

	void downloadCompleted() {
		synchronized (_lock) {
			mDownloadedStarted = false;
			LogUtil.i(TAG, "End download : " + getSceneName());
		}
	}

	private DownloadFileTask getDownloadTask(){
		synchronized(_lock){
			return mDownloadTask;
		}
	}

	private void setDownloadTask(DownloadFileTask task){
		synchronized(_lock){
			mDownloadTask = task;
		}
	}
	
	public boolean isVersionAbove(String v){
		String simpleVersion;
		synchronized (_lock){
			simpleVersion = mApiVersion;
		}
		
		// Compares numeric forms: a current "v3.2" gives 32 and "v2.5" gives 25, so the result is
		// true; a null or dotless version counts as 0.
		int currentVersion = getVersionInt(simpleVersion);
		int inputVersion = getVersionInt(v);
		
		return (currentVersion > inputVersion);
		
	}
	
	// "vX.Y" -> X * 10 + Y
	private int getVersionInt(String simpleVersion){
		int big = 0;
		int small = 0;
		int result = 0;
		
		if (simpleVersion != null){
			int pos = simpleVersion.indexOf('.');
			if (pos != -1){
				// substring(1, pos) skips the leading character. A part that does not parse stays
				// 0, so "vA.2" yields 0*10 + 2 = 2.
				String bv = simpleVersion.substring(1,pos);
				String sv = simpleVersion.substring(pos + 1);
				
				if (bv != null){
					try{
						big = Integer.parseInt(bv);
					}catch(Exception e){
					}
				}
				if (sv != null){
					try{
						small = Integer.parseInt(sv);
					}catch(Exception e){
					}
				}
				result = big*10 + small;
			}
		}
		return result;
	}
	
	void downloadOfflinePackageFromServer(final boolean fromCheck) {
		// The count request (scenes only) goes out first; then the old task is detached, and the
		// new task gets its zip path, is registered, queued, announced as WAITING and persisted.
		updateOfflinePackageCount();
		
		// Detaching the previous task keeps its late progress, cancel or failure events from
		// changing this package's state.
		DownloadFileTask previousTask = getDownloadTask();
		if (previousTask != null)
			previousTask.unregisterDownloadTaskListener(this);	
		
		DownloadFileTask task = new DownloadFileTask(mContext, mUpdateUrl,fromCheck);
		if (task != null) {
			setDownloadTask(task);
			// The output path comes from the current download card, which is also where
			// unzipOfflinePackage, isValidPackage and remove look for the zip.
			task.setOutputFilePath(getZipFileNameV2(mId));
			task.registerDownloadTaskListener(this);
			OfflinePackageDownloadManager.download(mContext, task);
			sendMessageToListener(PACKAGESTATUS_WAITING, null);
			updateInfoToDB();
		}
	}

	//unzip
	void completeUnzipTask() {
		// Runs the same finishing steps as a completed transfer, on a low-priority background
		// thread, using the zip at its default location; continueUncompletedTask uses it for a
		// package still marked UNZIPPING.
		Thread event = new Thread() {
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				if (unzipOfflinePackage(null)){
					// Version 2 must be set before updateInfoFromPackage and writeInfoToBref,
					// because both build paths from mVersion; a stale version 1 would send them to
					// the old scene folder.
					setVersion(PACKET_VER2);
					updateDownloadedTime();
					
					int sceneLayer = updateInfoFromPackage();
					writeInfoToBref();
					sendMessageToListener(PACKAGESTATUS_READY, null);
					
					sendDownloadedStatistics(sceneLayer);
				} else {
					NotifyDownloadFailed(20482);
				}
			}
		};
		event.setPriority(Thread.MIN_PRIORITY);
		try {
			event.start();
		} catch (Exception e) {
		}
	}

	//更新下载统计
	final void sendDownloadedStatistics(int sceneLayer){

		// Only note downloads, and scenes whose index reports scene_layer 2 or 3, are counted; an
		// unreadable index gives -1 and sends nothing for a scene.
		if (mType == PACKAGETYPE_NOTE){
			StatisticsHelper.onEvent("V2_note_detail", "单独游记下载完成篇数");
		}
		if (mType == PACKAGETYPE_SCENE) {

			if (sceneLayer == 2 || sceneLayer == 3) {
				StatisticsHelper.onEvent("V2_nation_homepage", "【国家攻略】国家攻略下载量");
			}
		}
	}
	
	public void requestOfflinePackageUpdate() {
		// Unlike forceRequestOfflinePackageUpdate, this asks the server only when needCheck finds
		// a version other than v3.2 or a download older than DAYS_EXPIRED.
		if (needCheck()){
			if (mOfflinePackageUpdate == null)
				CreatePackageUpdate();

			if (mOfflinePackageUpdate != null)
				mOfflinePackageUpdate.requestData();
		}
	}
	
	public boolean forceRequestOfflinePackageUpdate(){
		// Returns true when a request was sent. The update object is built once from the id and
		// MD5 held at that moment and is reused afterwards.
		boolean result = false;
		if (mOfflinePackageUpdate == null)
			CreatePackageUpdate();
		if (mOfflinePackageUpdate != null) {
			mOfflinePackageUpdate.requestData();
			result = true;
		}
		return result;
	}
	
	public void requestOfflinePackageInfo() {
		if (mOfflinePackageInfo == null)
			CreatePackageInfo();

		if (mOfflinePackageInfo != null)
			mOfflinePackageInfo.requestData();
	}
	
	public void updateOfflinePackageCount() {
		// Count requests are sent only for scenes and have no listener, so their result is not
		// seen here.
		if (mType == PACKAGETYPE_SCENE){
			if (mOfflinePackageCount == null)
				CreatePackageCountRequest();
	
			if (mOfflinePackageCount != null)
				mOfflinePackageCount.requestData();
		}
	}
	
	public void continueUncompletedTask(){
		// Only the UNZIPPING status is resumed; every other status is left as it is.
		if (getStatus() == PACKAGESTATUS_UNZIPPING)
			completeUnzipTask();
	}

	private boolean needCheck(){
		String version = getApiVersion();
		// Any non-null api version other than exactly "v3.2" needs a check; for null or "v3.2" the
		// answer depends on the age of mDownloadedTime.
		boolean result = (version != null && !version.equals("v3.2"));
		if (!result){
			result = checkExpired(getDownloadedTime());
		}
		return result;
	}

	private boolean checkExpired(long time){
		// The seconds elapsed since time are converted by TimeUtils.countDataFromSecond, and that
		// value must be strictly greater than DAYS_EXPIRED (30).
		long seconds = (System.currentTimeMillis()  - time)/1000;
		return (TimeUtils.countDataFromSecond(seconds) > DAYS_EXPIRED);
	}

	@Override
	public void DownloadTaskStatusChanged(DownloadTask task, int status,
			Object object) {
		// Codes 2 to 7 and 9 are labelled below; 0 and 8 are handled as shown, and any other code
		// is ignored.
		switch (status) {
		case 0:
			// Announces the current percent, which stays 0 until a size is known.
			sendMessageToListener(PACKAGESTATUS_DOWNLOADING, getDownloadingProgress());
			updateInfoToDB();
			break;
		case 2: // md5 provided
			if (object instanceof String) {
				updateMD5((String) object);
				updateInfoToDB();
			}
			break;
		case 3: // file size provided
			if (object instanceof Long) {
				long length = ((Long) object).longValue();
				updatePackageLength(length);
				if (length > 0){
					// A new size can change the percent on its own when mDownloadedLength is
					// already nonzero.
					int per = getPercent();
					if (mOldPercent != per){
						sendMessageToListener(PACKAGESTATUS_DOWNLOADING, per);
						mOldPercent = per;
					}
				}
				updateInfoToDB();
			}
			break;
		case 4: // progress reported
			if (object instanceof Long) {
				long length = ((Long) object).longValue();
				updateDownloadedLength(length);
			}

			// The percent is recomputed even without a Long payload. Only whole-percent changes
			// reach listeners: 4,000,000 of 10,000,000 bytes gives 99*4,000,000/10,000,000 = 39,
			// and later bytes stay silent until the value reaches 40.
			int per = getPercent();
			if (mOldPercent != per){
				sendMessageToListener(PACKAGESTATUS_DOWNLOADING, per);
				mOldPercent = per;
			}
			break;

		case 5: // completed
			// The started flag is cleared and UNZIPPING announced before extraction, so listeners
			// can show the unzip phase; the unzip itself runs on this callback's thread.
			downloadCompleted();
			sendMessageToListener(PACKAGESTATUS_UNZIPPING, null);
			
			String zipFileName = null;
			
			// Uses the task's own output path; for any other task type, unzipOfflinePackage falls
			// back to the default zip name.
			if (task instanceof DownloadFileTask){
				zipFileName = ((DownloadFileTask)task).getOutputFilePath();
			}
			
			if (unzipOfflinePackage(zipFileName)) {
				setVersion(PACKET_VER2);
				updateDownloadedTime();
				
				int sceneLayer = updateInfoFromPackage();
				writeInfoToBref();
				//UI 通知
				sendMessageToListener(PACKAGESTATUS_READY, null);

				sendDownloadedStatistics(sceneLayer);
			} else {
				NotifyDownloadFailed(20482);
			}
			// Persisted after either branch, so the database holds READY or FAILED.
			updateInfoToDB();
			break;
		case 6: // failed
			downloadCompleted();
			// Without a String payload the code is 20482. A String payload replaces it with its
			// parsed value, or 0 if it is not a number, so "abc" reports 0. Only 20486 also shows
			// the network error toast.
			int errorCode = 20482;
			if (object != null && object instanceof String) {
				errorCode = 0;
				try {
					errorCode = Integer.parseInt((String) object);
				} catch (Exception e) {

				}
				if (errorCode == 20486) {
					showToast(R.string.network_err);
				}
			}
			NotifyDownloadFailed(errorCode);
			updateInfoToDB();
			break;
		case 7: // paused
			downloadCompleted();
			sendMessageToListener(PACKAGESTATUS_PAUSED, null);
			updateInfoToDB();
			break;
		case 8:
			downloadCompleted();
			NotifyDownloadFailed(20482);
			updateInfoToDB();
			break;
		case 9: // cancelled
			downloadCompleted();
			sendMessageToListener(PACKAGESTATUS_CANCELLED, null);
			updateInfoToDB();
			break;	
		default:
			break;
		}
	}

	private void showToast(final int stringResId) {
		// Posted to the main looper, so the toast is shown on the UI thread whichever thread
		// reported the problem.
		Handler toastHandler = new Handler(
				Looper.getMainLooper());
		if (toastHandler != null) {
			toastHandler.post(new Runnable() {
				@Override
				public void run() {
					DialogUtils.showToast(stringResId);
				}
			});
		}

	}

	void CreatePackageUpdate() {
		mOfflinePackageUpdate = new OfflinePackageUpdate(mContext, mId, mMD5);
		if (mOfflinePackageUpdate != null)
			mOfflinePackageUpdate.registerDataChangedListener(this);
	}

	void CreatePackageInfo() {
		mOfflinePackageInfo = new OfflinePackageInfo(mContext, mId);
		if (mOfflinePackageInfo != null)
			mOfflinePackageInfo.registerDataChangedListener(this);
	}

	void CreatePackageCountRequest() {
		// Unlike the two creators above, no listener is registered on the count request.
		mOfflinePackageCount = new OfflinePackageCountUpdate(mContext, mId);
	}

	void NotifyDownloadFailed(int result) {
		// The Integer result code is the payload, and the status becomes FAILED.
		sendMessageToListener(PACKAGESTATUS_FAILED, result);
	}

	// downloading takes 0..99 percent
	private int getPercent() {
		// The result lies in 0..99. An unknown length (0 or -1) gives 0, more downloaded bytes
		// than the length are clamped to 99, and a negative value to 0; for example 1,500 of 3,000
		// bytes gives 99*1500/3000 = 49.
		long downloadRemainderlength = getDownloadedLength();
		long downloadPackageLength = getPackageLength();
		int percent = 0;

		if (downloadPackageLength > 0)
			percent = (int) (PERCENT_DOWNLOADING*downloadRemainderlength / downloadPackageLength );

		return (percent > PERCENT_DOWNLOADING ? PERCENT_DOWNLOADING : percent) >= 0 ? (percent > PERCENT_DOWNLOADING ? PERCENT_DOWNLOADING
				: percent)
				: 0;
	}

	public void clearZipFile(){
		// Deletes only the zip on the current download card.
		String zipFileName = getZipFileNameV2(mId);
		if (zipFileName != null && FileUtils.exists(zipFileName)) {
			FileUtils.deleteFile(new File(zipFileName));
		}
	}
	
	final String getZipFileNameV2(String nid) {
		// Scenes give <download root>/<app folder>/scene2/<id>.zip; notes give .../note/<parent or
		// unknow>/<id>.zip. For root /sdcard, note n1 with parent 12 gives /sdcard/<app
		// folder>/note/12/n1.zip, in the folder the package is later unpacked into.
		String zipFileName = null;
		String fullPath = getDownloadSDCardPath();
		String fileName = nid + ".zip";
		if (fullPath != null && !TextUtils.isEmpty(fileName)) {
			String path;
			
			if (mType == PACKAGETYPE_SCENE){
				path = fullPath + File.separator + "BaiduLvyou/scene2/";
			}else{
				path = fullPath + File.separator + "BaiduLvyou/note/";
				if (!SafeUtils.safeStringEmpty(mParentId))
					path +=  mParentId + File.separator;
				else
					path += UNKNOW_PARENT_ID + File.separator;
			}
			
			if (path != null && path.length() > 0) {
				zipFileName = path + fileName;
			}
		}

		return zipFileName;
	}

	// notification from offlinepackageupdate
	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int action) {
		// Each branch acts only when isLastRequest matches the task to that request object.
		// Network errors are handled only for the update request, and other statuses are ignored.
		switch (status) {
			case LvyouData.DATA_SUCCESS:
				if (mOfflinePackageUpdate != null
						&& mOfflinePackageUpdate.isLastRequest(task))
					requestOfflinePackageUpdateCompleted();
	
				if (mOfflinePackageInfo != null
						&& mOfflinePackageInfo.isLastRequest(task))
					requestPackageInfoCompleted();
				break;
			case LvyouData.DATA_NET_ERROR:
				if (mOfflinePackageUpdate != null
						&& mOfflinePackageUpdate.isLastRequest(task)) {
					requestOfflinePackageUpdateFailed();
				}
				break;
			default:
				break;
		}
	}

	public void cancel(){
		// cancel and pause go through the download manager on the current task; before any
		// download there is no task and nothing happens.
		DownloadFileTask task = getDownloadTask();
		if (task != null){
			OfflinePackageDownloadManager.cancel(mContext,task);
		}
	}

	public void pause(){
		DownloadFileTask task = getDownloadTask();
		if (task != null){
			OfflinePackageDownloadManager.pause(mContext, task);
		}
	}

	void requestOfflinePackageUpdateCompleted() {
		if (mOfflinePackageUpdate != null) {
			// The package counts as current when the server reports isNewest 1, or returns neither
			// URL nor size; otherwise the new URL and size are stored and the package is marked
			// NEEDUPDATE.
			long packageSize = mOfflinePackageUpdate.getPackageSize();
			String url = mOfflinePackageUpdate.getPackageUrl();
			if (mOfflinePackageUpdate.isNewest() == 1) {
				setNewestStatus(NEWSTATUS_NEWEST);
			}else{
				if (SafeUtils.safeStringEmpty(url) && packageSize == 0){
					setNewestStatus(NEWSTATUS_NEWEST);
				}else{
					setNewestStatus(NEWSTATUS_NEEDUPDATE);
					setPackageUrl(mOfflinePackageUpdate.getPackageUrl());
					updatePackageLength(mOfflinePackageUpdate.getPackageSize());
				}
			}

			// With a pending download, a non-empty URL starts the transfer with fromCheck true and
			// an empty one ends in failure 20482; without one, listeners get CHECK_COMPLETED
			// carrying mIsNewest.
			if (mDownloadAfterCheckUpdate){
				mDownloadAfterCheckUpdate = false;
				if (!SafeUtils.safeStringEmpty(url)){
					downloadOfflinePackageFromServer(true);
				}else{
					downloadCompleted();
					NotifyDownloadFailed(20482);
				}
			}else{
				sendMessageforCheckCompleted(isNewest());
			}
		}
	}

	void requestPackageInfoCompleted() {
		if (mOfflinePackageInfo != null) {
			// The description is copied before listeners are told, so they can read getDesc right
			// away.
			setDesc(mOfflinePackageInfo.getDesc());
			sendMessageforGetInfoCompleted();
		}
	}
	
	void updateInfoToDB() {
		if (mDBHelper != null) {
			// Writes the whole object through updateRecord; it is called after most transitions
			// and after metadata fixes in loadOtherInfo.
			mDBHelper.updateRecord(this);
		}
	}

	void requestOfflinePackageUpdateFailed() {
		// Both branches report failure 20482; only a pending download also has its started flag
		// cleared.
		if (mDownloadAfterCheckUpdate){
			mDownloadAfterCheckUpdate = false;
			downloadCompleted();
			NotifyDownloadFailed(20482);
		}else{
			NotifyDownloadFailed(20482);
		}
	}

	//zip file sdcard use the download sdcard
	boolean unzipOfflinePackage(String pFileName) {
 		boolean result = false;
 		String zipFileName = null;
 		
 		// With no name given, the default zip on the current download card is used.
 		if (pFileName == null || pFileName.length() == 0){
			zipFileName = getZipFileNameV2(mId);
 		}else
 			zipFileName = pFileName;

		if (zipFileName != null && FileUtils.exists(zipFileName)) {
			//offline package dir
			String fullPath;
			File zipFile = new File(zipFileName);
			// Extraction goes into the zip's own folder.
			fullPath = zipFile.getParentFile().getAbsolutePath() + File.separator;

			try {
				// The old package folder is removed first, so files of an earlier version do not
				// mix with the new ones; removal uses the previously recorded root.
				removePackageDir();

				ZipUtils.unzip(zipFileName, fullPath);
				
				nomediaCreated();

				// Success is set once extraction and .nomedia creation pass. The zip is then
				// deleted, the downloaded length reset, and the download card recorded as this
				// package's root, so later path lookups point where the files now are.
				result = true;

				FileUtils.deleteFile(new File(zipFileName));
				updateDownloadedLength(0);
				setSDCardPath(getDownloadSDCardPath());
			} catch (IOException e) {
				showToast(R.string.network_err);
			}catch (Exception e) {
				FileUtils.deleteFile(new File(zipFileName));
				updateDownloadedLength(0);
			}
		}

		return result;
	}

	//scene download completed
	String generateJsonData() {
		// Writes 18 fields into the bref snapshot; isUnziping, editState and selected are always
		// false. A JSON error returns null, and writeInfoToBref then writes nothing.
		String requestData = null;
		try {
			JSONObject object = new JSONObject();
			object.put(BREF_JSONKEY_PACKAGEURL, getPackageUrl());
			object.put(BREF_JSONKEY_MD5, getMD5());
			object.put(BREF_JSONKEY_ID, getId());
			object.put(BREF_JSONKEY_NAME, getSceneName());
			object.put(BREF_JSONKEY_TIME, getDownloadedTime());
			object.put(BREF_JSONKEY_ISUNZIPPING, false);
			object.put(BREF_JSONKEY_RANK, getRank());
			object.put(BREF_JSONKEY_PACKAGELENGTH, getPackageLength());
			object.put(BREF_JSONKEY_EDITSTATE, false);
			object.put(BREF_JSONKEY_PACKAGEVERSION, getVersion());
			object.put(BREF_JSONKEY_DOWNLOADLENGTH, getDownloadedLength());
			object.put(BREF_JSONKEY_SELECTED, false);
			object.put(BREF_JSONKEY_STATE, getStatus());
			object.put(BREF_JSONKEY_LEVEL,getSceneLevel());
			object.put(BREF_JSONKEY_TYPE,  getType());
			object.put(BREF_JSONKEY_ENGLISHNAME, getSceneEnglishName());
			object.put(BREF_JSONKEY_AVATARPIC, getAvatarPic());
			object.put(BREF_JSONKEY_NICKNAME, getNickName());
			requestData = object.toString();
		} catch (Exception e) {

		}
		return requestData;
	}

	/**
	 * Reads a snapshot from generateJsonData. A malformed text throws before any field changes.
	 * The status is forced to READY whatever was saved, and parent id, cover picture, description
	 * and api version are not restored here.
	 */
	public void loadDataWithBref(String text) throws JSONException{
		JSONObject jObj = new JSONObject(text);

		mUpdateUrl 			= JsonHelper.getString(jObj, BREF_JSONKEY_PACKAGEURL);
		mMD5 				= JsonHelper.getString(jObj, BREF_JSONKEY_MD5);
		mId 				= JsonHelper.getString(jObj, BREF_JSONKEY_ID);
		mSceneName 			= JsonHelper.getString(jObj, BREF_JSONKEY_NAME);
		mDownloadedTime 	= JsonHelper.getLong(jObj, BREF_JSONKEY_TIME);
		mRank    			= JsonHelper.getInt(jObj, BREF_JSONKEY_RANK);
		mPackageLength 		= JsonHelper.getLong(jObj, BREF_JSONKEY_PACKAGELENGTH);
		mVersion 	= JsonHelper.getInt(jObj, BREF_JSONKEY_PACKAGEVERSION);
		mDownloadedLength 	= JsonHelper.getLong(jObj, BREF_JSONKEY_DOWNLOADLENGTH);
		mStatus = PACKAGESTATUS_READY;
		mSceneLevel = JsonHelper.getInt(jObj, BREF_JSONKEY_LEVEL);
		mType				= JsonHelper.getInt(jObj,BREF_JSONKEY_TYPE);
		mEnglishName = JsonHelper.getString(jObj, BREF_JSONKEY_ENGLISHNAME);
		mAvatarPic = JsonHelper.getString(jObj, BREF_JSONKEY_AVATARPIC);
		mNickName = JsonHelper.getString(jObj, BREF_JSONKEY_NICKNAME);
	}

	void writeInfoToBref() {
		String data = generateJsonData();
		if (data != null) {
			String fullname = getScenePath(null);
			// The snapshot file is the package folder path plus "bref", so it is stored inside the
			// unpacked package.
			File file = new File(fullname + "bref");
			FileUtils.writeStringToFile(file, data, false);
		}
	}

	public static NewOfflinePackage generateOfflinePackageWithIndexV1(Context context,
														String sceneId,String sdCardPath) {
		// Returns null when the version 1 index is missing, has no sid or sname, or when any
		// exception occurs.
		NewOfflinePackage pkg = null;
		try {
			pkg = new NewOfflinePackage(context,sdCardPath);
			pkg.setId(sceneId);

			if (!pkg.loadOfflinePackageWithIndexV1())
				pkg = null;
		} catch (Exception e) {
			e.printStackTrace();
			pkg = null;
		}

		return pkg;
	}

	boolean loadOfflinePackageWithIndexV1() {
		boolean result = false;

		// Version 1 must be set before getIndexData, because it selects the scene/<id>/<id>/
		// layout; the caller's id finds the file, and the sid read from it then replaces mId.
		setVersion(PACKET_VER1);

		String jsonResult = getIndexData();

		if (jsonResult != null) {
			try {
				JSONObject data = new JSONObject(jsonResult);
				JSONObject object = data.getJSONObject("data");

				String sid = readSid(object);
				if (sid == null)
					return false;
				setId(sid);

				String sname = readSceneName(object);
				if (sname == null)
					return false;
				setSceneName(sname);

				// A missing level gives 0; cover, size and URL default to null or 0.
				setSceneLevel(readSceneLevel(object));

				setCoverPic(readCoverPicV1(object));

				long packageSize = readPackageSizeV1(object);
				updatePackageLength(packageSize);

				String packageUrl = readPackageUrlV1(object);
				setPackageUrl(packageUrl);

				updateDownloadedLength(0);
				// "v1" keeps mVersion at 1 through setApiVersion.
				setApiVersion("v1");
				setStatus(PACKAGESTATUS_READY);
				setType(PACKAGETYPE_SCENE);
				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			}
		}

		return result;
	}

	public static NewOfflinePackage generateOfflinePackageWithIndexV2(Context context,
																	  String sceneId,String sdCardPath) {
		// Same as the version 1 builder, for the version 2 layout; if the index found there is a
		// note index, the result is a note package.
		NewOfflinePackage pkg = null;
		try {
			pkg = new NewOfflinePackage(context,sdCardPath);
			pkg.setId(sceneId);

			if (!pkg.loadOfflinePackageWithIndexV2())
				pkg = null;
		} catch (Exception e) {
			e.printStackTrace();
			pkg = null;
		}

		return pkg;
	}
	
	//will return null if parse is failed  
	public static NewOfflinePackage generateOfflineNoteWithIndex(Context context,String parentId,String nid, String sdCardPath) {
		NewOfflinePackage pkg = null;
		try {
			// Created as a note with the given parent, so the index is read from
			// note/<parent>/<nid>/, or from the unknow folder when the parent is empty.
			pkg = new NewOfflinePackage(context,nid,null,parentId,PACKAGETYPE_NOTE,sdCardPath);

			if (!pkg.loadOfflinePackageWithIndexV2())
				pkg = null;

		} catch (Exception e) {
			e.printStackTrace();
			pkg = null;
		}

		return pkg;
	}

	// scene index has "sid", note index has "notes"
	boolean loadOfflinePackageWithIndexV2() {
		// An index with sid is parsed as a scene, and sname is required; one without sid must have
		// data.notes.nid. A missing notes object throws, is caught, and gives false. Version 2 is
		// set first so the index is read from the version 2 layout.
		boolean result = false;

		setVersion(PACKET_VER2);

		String jsonResult = getIndexData();

		if (jsonResult != null) {
			try {
				JSONObject data = new JSONObject(jsonResult);
				
				JSONObject object = data.getJSONObject(PACKAGE_DATA);

				// readSid returns null for a missing key, and that null is what sends parsing to
				// the note branch.
				String sid = readSid(object);
				if (sid != null) {
					setId(sid);

					String sname = readSceneName(object);
					if (sname == null)
						return false;
					setSceneName(sname);

					setParentId(readParentId(object));

					setSceneLevel(readSceneLevel(object));

					setCoverPic(readCoverPicV2(object));

					long packageSize = readPackageSizeV2(object);
					updatePackageLength(packageSize);

					String packageUrl = readPackageUrlV2(object);
					setPackageUrl(packageUrl);

					updateDownloadedLength(0);
					setApiVersion(readApiVersion(object));
					// The MD5 comes from a separate md5 file in the package folder; an absent or
					// empty file keeps the previous value.
					String md5 = readPackageMD5();
					updateMD5(md5); // update from index file
					updateDownloadedTime();
					setDesc(loadDesc());
					setStatus(PACKAGESTATUS_READY);
					// The type is set to scene last; reading the index already used the type the
					// instance was created with.
					setType(PACKAGETYPE_SCENE);
					result = true;
				} else {
					JSONObject noteObject = object.getJSONObject("notes");
					if (noteObject != null) {
						String nid = JsonHelper.getString(noteObject, "nid");
						if (nid != null) {
							setId(nid);
							updateDownloadedLength(0);
							// The note's api version is data.version, read through JsonHelper.
							setApiVersion(JsonHelper.getString(object, "version"));

							String title = readNoteTitle(object);
							if (title != null)
								setDesc(title);

							String coverPic = readNoteCoverPic(object);
							if (coverPic != null)
								setCoverPic(coverPic);

							String avatarPic = readNoteAvatarPic(object);
							if (avatarPic != null)
								setAvatarPic(avatarPic);

							String nickName = readNoteNickName(object);
							if (nickName != null)
								setNickName(nickName);

							long packageSize = readNotePackageSize(object);
							// A note size is applied only when positive, so a missing size keeps
							// the previous length.
							if (packageSize > 0)
								updatePackageLength(packageSize);

							setStatus(PACKAGESTATUS_READY);
							setType(PACKAGETYPE_NOTE);
							result = true;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			}
		}

		return result;
	}

	void setPackageToTop(){
		// Passes this package to the manager's updatePackageRank with rank -1.
		NewOfflinePackageManager mgr = NewOfflinePackageManager.getInstance(mContext);
		if (mgr != null)
			mgr.updatePackageRank(this,-1);
	}

	//检查场景文件是否有效
	boolean isValidPackage(){
		// A READY package is valid when its index file exists. In other states an existing zip on
		// the download card makes it valid, and the zip's size is copied into mDownloadedLength so
		// progress reflects the partial file.
		boolean result  = true;

		if (mStatus == PACKAGESTATUS_READY) {
			result = false;

			String fullname = getScenePath(null);

			if (!TextUtils.isEmpty(fullname)){
				fullname += "index";
				File file = new File(fullname);
				if (file != null && file.exists())
					result = true;
			}
		}else{
			String zipFileName = getZipFileNameV2(mId);

			if (zipFileName != null){
				File file = new File(zipFileName);
				if (file != null && file.exists()){
					result = true;
					mDownloadedLength = file.length();
				}
			}else{
				result = false;
			}
		}

		return result;
	}

	//检查游记文件是否有效
	boolean isValidNote(){
		// Same checks as isValidPackage, used for notes.
		boolean result  = true;

		if (mStatus == PACKAGESTATUS_READY) {
			result = false;

			String fullname = getScenePath(null);

			if (!TextUtils.isEmpty(fullname)){
				fullname += "index";
				File file = new File(fullname);
				if (file != null && file.exists())
					result = true;
			}
		}else{
			String zipFileName = getZipFileNameV2(mId);

			if (zipFileName != null){
				File file = new File(zipFileName);
				if (file != null && file.exists()){
					result = true;
					mDownloadedLength = file.length();
				}
			}else{
				result = false;
			}
		}

		return result;
	}

	void loadOtherInfo(){
		// On reload, NONE, DOWNLOADING, WAITING, UNZIPPING and CANCELLED become PAUSED; READY,
		// FAILED and PAUSED stay.
		if (mStatus == PACKAGESTATUS_NONE || mStatus == PACKAGESTATUS_DOWNLOADING
				|| mStatus == PACKAGESTATUS_WAITING || mStatus == PACKAGESTATUS_UNZIPPING
				|| mStatus == PACKAGESTATUS_CANCELLED)
			mStatus = PACKAGESTATUS_PAUSED;

		// Everything below needs the index file; without it, metadata and downloaded length stay
		// as loaded.
		String jsonResult = getIndexData();

		if (jsonResult != null) {
			try {
				boolean update = false;

				JSONObject data = new JSONObject(jsonResult);
				JSONObject object = data.getJSONObject(PACKAGE_DATA);

				setApiVersion(readApiVersion(object));

				if (mType == PACKAGETYPE_NOTE) {
					if (SafeUtils.safeStringEmpty(mDesc)){
						String desc = readNoteTitle(object);
						if (desc != null) {
							setDesc(desc);
						}
					}
					// Note pictures that are missing or still start with http are replaced by
					// local paths: first the index picture, then the first .jpg in the pic folder.
					if (SafeUtils.safeStringEmpty(mCoverPic) || mCoverPic.startsWith("http")) {
						String cpic = readNoteCoverPic(object);
						if (cpic == null)
							cpic = getCoverFromPicFolder();
						if (cpic != null) {
							setCoverPic(cpic);
						}
					}
					if (SafeUtils.safeStringEmpty(mAvatarPic) || mAvatarPic.startsWith("http")) {
						String apic = readNoteAvatarPic(object);
						if (apic != null) {
							setAvatarPic(apic);
						}
					}
					if (SafeUtils.safeStringEmpty(mNickName)){
						String nickName = readNoteNickName(object);
						if (nickName != null)
							setNickName(nickName);
					}
					// The note size is read only when no positive length is known yet.
					if (mPackageLength <= 0){
						long packageLength = readNotePackageSize(object);
						if (packageLength > 0){
							updatePackageLength(packageLength);
						}
					}
				}else{
					// Scene fields are filled only when empty or unset, and update marks a change
					// so the database is written once at the end.
					if (SafeUtils.safeStringEmpty(mDesc)) {
						setDesc(loadDesc());
						update = true;
					}
					if (SafeUtils.safeStringEmpty(mParentId)){
						String parentId = readParentId(object);
						setParentId(parentId);  //can be none or other
						update = true;
					}
					if (mPackageLength <= 0){
						long size = readPackageSizeV2(object);
						// size >= 0 also accepts 0, which readPackageSizeV2 returns when
						// package_info is missing.
						if (size >= 0){
							updatePackageLength(size);
							update = true;
						}
					}
				}

				if (update){
					updateInfoToDB();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// An unfinished package takes the size of its partial zip as its downloaded length; a
			// READY one is reset to 0.
			if (mStatus != PACKAGESTATUS_READY) {
				updateDownloadedLength(getDownloadedSize());
			}else
				updateDownloadedLength(0);
		}
	}

	//更新场景信息
	int updateInfoFromPackage(){
		// Refreshes the api version and cover picture from the unpacked index and returns its
		// scene_layer, or -1 when the index is missing or cannot be parsed.
		int sceneLayer = -1;
		String jsonResult = getIndexData();

		if (jsonResult != null) {
			try {
				String address = null;
				JSONObject data = new JSONObject(jsonResult);
				JSONObject object = data.getJSONObject(PACKAGE_DATA);

				setApiVersion(readApiVersion(object));

				if (mType == PACKAGETYPE_SCENE) {
					address = getPicAddress(object);
				}else if (mType == PACKAGETYPE_NOTE){
					// For notes, the file named by the current cover is looked for in the local
					// pic folder first, then the index picture is used, then the first .jpg.
					address = findPictureFromPicFolder(getCoverPic());
					if (address == null)
						address = readNoteCoverPic(object);
					if (address == null)
						address = getCoverFromPicFolder();

				}
				if (address != null)
					setCoverPic(address);

				sceneLayer = JsonHelper.getInt(object, "scene_layer");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sceneLayer;
	}

	long getDownloadedSize(){
		// Size of the zip on the current download card, or 0 when there is none.
		long result = 0;
		String zipFileName = getZipFileNameV2(mId);
		if (zipFileName != null){
			File file = new File(zipFileName);
			if (file != null && file.exists()){
				result = file.length();
			}
		}
		return result;
	}
	public boolean isSupportedVersion(){
		// Only scene packages with version 1 or lower are unsupported; notes always pass.
		return !(mType == PACKAGETYPE_SCENE && mVersion <= 1);
	}

	public String getOfflineData(String filename,DataRequestParam param,boolean withoutCache){
		String result = "";

		// Delegates to ReadOfflinePackage.ReadOfflinePackageData and returns its result unchanged.
		result = ReadOfflinePackage.ReadOfflinePackageData(this, filename, param,withoutCache);

		return result;
	}
	//如果是ver1的包，因为父目录就是scene_id, picpath != scenepath
	public String getPicPath(){
		String picPath = null;
		String path = getLvyouPath();

		// For id 7, version 1 scene pictures resolve under .../scene/7/; all other packages
		// resolve directly under their type folder, for example .../scene2/.
		if (path != null){
			if (mVersion == PACKET_VER1 && mType == PACKAGETYPE_SCENE)
				picPath = path + mId + File.separator;
			else
				picPath = path;
		}
		return picPath;
	}


	/**
	 * Package folder with a trailing separator: version 1 scenes use <type folder>/<id>/<id>/, all
	 * others <type folder>/<id>/, and a non-empty sub module adds one more folder.
	 */
	public String getScenePath(String pSubModule) {
		String packagePath = getLvyouPath();
		if (packagePath != null) {
			if (mVersion == PACKET_VER1 && mType == PACKAGETYPE_SCENE)
				packagePath += mId + File.separator + mId + File.separator;
			else
				packagePath += mId + File.separator;

			if (!TextUtils.isEmpty(pSubModule))
				packagePath += pSubModule + File.separator;
		}

		return packagePath;
	}

	public String getPicFullName(String picName) {
		// A null name returns null; when there is no picture path, the bare name is returned.
		String fullPicName = picName;
		if (picName != null) {
			String picPath = getPicPath();
			if (picPath != null) {
				fullPicName = picPath + picName;
			}
		}
		return fullPicName;
	}
	
	//add file:// for picname
	public String getCordovaPicFullName(String picName) {
		String fullPicName = picName;
		if (picName != null) {
			String picPath = getPicPath();
			if (picPath != null) {
				fullPicName = picPath + picName;
			}
			fullPicName = "file://" + fullPicName;
		}
		return fullPicName;
	}
	
	private String getLvyouPath() {
		// Type folder under the recorded root: scenes use scene2 for version 2 and scene for
		// version 1, and any other version gives null; notes use note/<parent>/ when a parent is
		// set and scene2 otherwise.
		String packagePath = null;
		String rootPath = getSDCardPath();
		
		if (mType == PACKAGETYPE_SCENE) {
			if (mVersion == PACKET_VER2) {
				packagePath = rootPath + File.separator + "BaiduLvyou/scene2/";
			} else if (mVersion == PACKET_VER1) {
				packagePath = rootPath + File.separator + "BaiduLvyou/scene/";
			}
		} else {
			if (!SafeUtils.safeStringEmpty(mParentId)) {
				packagePath = rootPath + File.separator + "BaiduLvyou/note/";
				packagePath += mParentId + File.separator;
			}else{
				packagePath = rootPath + File.separator + "BaiduLvyou/scene2/";
			}
		}
		
		return packagePath;
	}

	/**
	 * 
	 * nomedia so exclude from picture browser
	 * 
	 */
	void nomediaCreated(){
		// Creates an empty .nomedia file in the package's pic folder; if that folder is missing,
		// createNewFile throws an IOException that is only printed.
		String path = getScenePath(null);
		path += "pic";
		File pDir = new File(path + File.separator + ".nomedia");
		if (!pDir.exists()) {
			try {
				pDir.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getIndexData() {
		// Raw text of the package's index file, or null when it is absent.
		String fullName = getScenePath(null);
		if (TextUtils.isEmpty(fullName))
			return null;
		return readFileData(fullName + "index");
	}

	private String getOfflinePackageData(String module) {
		String fullName = getScenePath(null);
		if (TextUtils.isEmpty(fullName))
			return null;
		return readFileData(fullName + module);
	}

	// read scene id from index
	String readSid(JSONObject object) {
		// The readers below print a missing-key JSONException and return null, or 0 for numbers,
		// so callers check for absence instead of catching.
		String sid = null;
		try {
			sid = object.getString("sid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sid;
	}

	// read scene name from index
	String readSceneName(JSONObject object) {
		String sname = null;
		try {
			sname = object.getString("sname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sname;
	}

	// read scene parent id from index
	String readParentId(JSONObject object) {
		String pid = null;
		try {
			pid = object.getString("parent_sid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pid;
	}

	//只有scene存在
	int readSceneLevel(JSONObject object) {
		int level = 0;
		try {
			level = object.getInt("level");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return level;
	}

	// ver1
	String readCoverPicV1(JSONObject object) {
		// The cover is the first pic_list entry with is_cover 1, turned into a local path; an
		// entry without is_cover throws and ends the search with null.
		String coverPic = null;

		try {
			JSONObject spotsObject = object.getJSONObject("high_light_album");

			JSONArray cityArray = spotsObject.getJSONArray("pic_list");

			int length = JsonHelper.getLength(cityArray);
			for (int i = 0; i < length; i++) {
				JSONObject cObject = JsonHelper.getJsonObjectAt(cityArray, i);
				if (cObject != null && cObject.getInt("is_cover") == 1) {
					String originImage = cObject.getString("pic_url");
					coverPic = getPicFullName(originImage);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coverPic;
	}

	// ver2
	String readCoverPicV2(JSONObject object) {
		String coverPic = null;

		try {
			coverPic = object.getString("pic_url");
			coverPic = getPicFullName(coverPic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coverPic;
	}

	/**
	 * Reads the separate high_light_album file and returns the bare pic_url of its first cover
	 * entry, not a full path.
	 */
	String getCoverPicFromPicList() {
		String coverPic = null;

		String info = getOfflinePackageData("high_light_album");
		if (info != null) {
			JSONObject object;
			try {
				JSONObject data = new JSONObject(info);
				object = data.getJSONObject("data");

				JSONArray cityArray = object.getJSONArray("pic_list");

				int length = JsonHelper.getLength(cityArray);
				for (int i = 0; i < length; i++) {
					JSONObject cObject = JsonHelper.getJsonObjectAt(cityArray,
							i);

					if (cObject.getInt("is_cover") == 1) {
						String originImage = cObject.getString("pic_url");
						coverPic = originImage;
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return coverPic;
	}

	public List<SceneNew.TopScene> getNearbySceneList(String sid){
		List<SceneNew.TopScene> list = null;

		// A null sid is logged and null is returned.
		if (sid == null){
			LogUtil.e(TAG, "sid cannot be null!");
		}else{
			// The matching entry is removed and used as the origin, distances to it are written
			// into the remaining entries, and the list is sorted nearest first; without a match,
			// distances are left unchanged before sorting.
			list = getHotSceneList();
			if (list != null){
				SceneNew.TopScene target = null;
				for(SceneNew.TopScene summary : list){
					if (summary.sid != null && sid.equals(summary.sid)){
						target = summary;
						break;
					}
				}
				
				if (target != null){
					list.remove(target);
				}
				calculateDistance(list,target);

				Collections.sort(list,new SortByDistance());
			}
		}
		
		return list;
	}

	class SortByDistance implements Comparator<SceneNew.TopScene> {
		@Override
		public int compare(SceneNew.TopScene s1, SceneNew.TopScene s2) {
			// Orders by ascending distance; a null on either side compares as greater.
			if (s1 == null || s2== null){
				LogUtil.e(TAG, "fatal error happens at comparator!");
				return 1;
			}else if (s1.distance == s2.distance)
				return 0;
			else
				return (s1.distance < s2.distance ? -1 : 1);
		}
	}

	public List<SceneNew.TopScene> getHotSceneList(){
		// Parses data.list from the top_scene file, skipping entries that SceneNew.TopScene.load
		// rejects; returns null when the file or list is missing.
		List<SceneNew.TopScene> list = null;
		String address = getScenePath(null);
		if (!TextUtils.isEmpty(address)){
			String jsonResult = readFileData(address + "top_scene");
			if (jsonResult != null) {
				JSONObject object;
				try {
					object = JsonHelper.getJsonObject(new JSONObject(jsonResult),"data");
					JSONArray dArray = JsonHelper.getJsonArray(object, "list");
					if (dArray != null) {
						int count = dArray.length();
						list = new ArrayList<SceneNew.TopScene>();

						for (int i = 0; i < count; i++) {
							object = JsonHelper.getJsonObjectAt(dArray, i);
							SceneNew.TopScene ts = SceneNew.TopScene.load(object);
							if (ts != null) {
								list.add(ts);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	private List<SceneNew.TopScene> calculateDistance(List<SceneNew.TopScene> hotScenes,SceneNew.TopScene scene){
		// Sets each element's distance in place; getNearbySceneList ignores the return value.
		// map_x is passed as longitude and map_y as latitude.
		if (hotScenes == null || scene == null){
			hotScenes = null;
		}else{
			for (SceneNew.TopScene hotScene:hotScenes){
				hotScene.distance = (int)getDistance(hotScene.map_x,hotScene.map_y,scene.map_x,scene.map_y);
			}
		}
		return hotScenes;
	}

	//经度范围是（-180° ～ 180°），纬度范围是（-90° ～ 90°），角度
	public static double getDistance(double longitude1, double latitude1,
									 double longitude2, double latitude2) {
		// Spherical law of cosines: 0.01745329252 is π/180, turning degrees into radians, and the
		// central angle is acos(sin φ1 sin φ2 + cos φ1 cos φ2 cos Δλ), scaled by a constant
		// radius.
		double lat1 = 0.01745329252 * latitude1;
		double lat2 = 0.01745329252 * latitude2;
		double sinProduct = Math.sin(lat1) * Math.sin(lat2);
		double cosProduct = Math.cos(lat1) * Math.cos(lat2);
		double cosAngle = Math.cos(0.01745329252 * longitude1 - 0.01745329252 * longitude2) * cosProduct + sinProduct;
		// Rounding can push the cosine just past ±1, where acos returns NaN, so it is clamped. Two
		// points on the equator 90° apart give cosine 0, an angle of π/2, and π/2 times the
		// radius.
		if (cosAngle > 1.0) {
			cosAngle = 1.0;
		} else if (cosAngle < -1.0) {
			cosAngle = -1.0;
		}
		return Math.acos(cosAngle) * 6370693.5;
	}

	String readPackageMD5() {
		// Raw text of the md5 file in the package folder, or null when it is absent.
		return getOfflinePackageData("md5");
	}

	//ver1 no note
	long readPackageSizeV1(JSONObject object) {
		long size = 0;

		try {
			size = object.getLong("package_size");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return size;
	}

	//ver2
	long readPackageSizeV2(JSONObject object) {
		// Version 2 nests the size under package_info; if it is missing, 0 is returned.
		long size = 0;
		try {
			JSONObject obj = object.getJSONObject("package_info");
			size = obj.getLong("package_size");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return size;
	}

	String readPackageUrlV1(JSONObject object) {
		String packageUrl = null;

		try {
			packageUrl = object.getString("package_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return packageUrl;
	}

	// ver2
	String readPackageUrlV2(JSONObject object) {
		// Version 2 nests the URL under package.package_url; if it is missing, null is returned.
		String packageUrl = null;

		try {
			JSONObject obj = object.getJSONObject("package");
			packageUrl = obj.getString("package_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return packageUrl;
	}
	
	String readApiVersion(JSONObject object){
		String apiVersion = null;
		try {
			apiVersion = object.getString("version");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return apiVersion;
	}

	private String loadDesc() {
		// The description is data.info.abstract from the abs file; optString gives an empty string
		// when that key is absent, so null means the file is missing or malformed.
		String summary = null;

		String fullName = getScenePath(null);
		if (!TextUtils.isEmpty(fullName)) {
			fullName += "abs";

			String info = readFileData(fullName);
			if (info != null) {
				try {
					JSONObject object = new JSONObject(info);
					object = object.getJSONObject(PACKAGE_DATA);

					object = object.getJSONObject("info");
					if (object != null)
						summary = object.optString("abstract"); // might be
																// empty string
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return summary;
	}

	String getPicAddress(JSONObject object) {
		// The scene cover comes from scene_info.pic_url, prefixed with the type folder rather than
		// the package folder.
		String addr = null;
		try {
			JSONObject pObject = object.getJSONObject("scene_info");
			addr = pObject.getString("pic_url");
			if (addr != null) {
				String locPath = getLvyouPath();
				if (locPath != null)
					addr = locPath + addr;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return addr;
	}
	
	long readNotePackageSize(JSONObject object){
		// The note readers below all look inside data.notes, and any missing level gives the
		// default value.
		long size = 0;
		try {
			JSONObject noteObject = object.getJSONObject("notes");
			if (noteObject != null){
				JSONObject pkgObject = noteObject.getJSONObject("package");
				if (pkgObject != null)
					size = pkgObject.getLong("package_size");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return size;
	}
	
	String readNoteNickName(JSONObject object){
		String name = null;
		try {
			JSONObject noteObject = object.getJSONObject("notes");
			if (noteObject != null)
				name = noteObject.getString("user_nickname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return name;
	}
	
	String readNoteCoverPic(JSONObject object){
		String picUrl = null;
		try {
			JSONObject noteObject = object.getJSONObject("notes");
			if (noteObject != null){
				picUrl = noteObject.getString("pic_url");
				picUrl = getPicFullName(picUrl);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return picUrl;
	}

	//在pic文件夹中找第一张jpg图片
	String getCoverFromPicFolder(){
		// First listFiles entry ending in lowercase .jpg; listFiles has no set order, so which
		// picture is picked may vary between devices.
		String fullName = getScenePath(null) + "pic/";
		File dir = new File(fullName);
		if (dir.exists() && dir.isDirectory()){
			File[] files = dir.listFiles();
			if (files == null || files.length == 0)
				return null;
			for (File file : files){
				if (file == null)
					continue;
				String filename = file.getAbsolutePath();
				if (filename.endsWith(".jpg")){
					return filename;
				}
			}
		}

		return null;
	}
	//找到对应图片的绝对路径
	String findPictureFromPicFolder(String url){
		// Only the last path segment of url is used, so a remote URL or an older local path maps
		// to the same file name in this package's pic folder; null unless that name is a regular
		// file there.
		String address = null;
		if (url != null){
			File file = new File(url);
			String filename = file.getName();
			String fullName = getScenePath(null) + "pic/";
			fullName += filename;
			File desFile = new File(fullName);
			if (desFile.exists() && desFile.isFile()){
				address = fullName;
			}
		}
		return address;
	}
	
	String readNoteAvatarPic(JSONObject object){
		String picUrl = null;
		try {
			JSONObject noteObject = object.getJSONObject("notes");
			if (noteObject != null){
				picUrl = noteObject.getString("user_avatar_pic");
				picUrl = getPicFullName(picUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return picUrl;
	}
	
	String readNoteTitle(JSONObject object){
		String title = null;
		try {
			JSONObject noteObject = object.getJSONObject("notes");
			if (noteObject != null){
				title = noteObject.getString("title");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return title;
	}

	public static String readFileData(String fullName) {
		// Null when the file is absent; otherwise whatever FileUtils.readFileToString2 returns.
		File file = new File(fullName);
		String data = null;
		if (file.exists()) {
			data = FileUtils.readFileToString2(file);
		}
		return data;
	}
	
	// rename to a dirty dir first, then delete it
	void removePackageDir(){
		// Removes <type folder>/<id> by renaming it to dirty.<id> and deleting that, so the
		// package path is free as soon as the rename succeeds; the delete always targets the dirty
		// path.
		String path = getPackageParentPath();
		if (path != null && path.length() != 0){
			String scenePath = getId();
			String packagePath = path + scenePath;
			String dirtyPackagePath = path + "dirty." + scenePath;
			File pkgDir = new File(packagePath);
			File dirtyDir = new File(dirtyPackagePath);
			if (pkgDir.exists()){
				pkgDir.renameTo(dirtyDir);
			}
			FileUtils.deleteFile(dirtyDir);
		}
	}

	public void remove() {
		// lengthy operation, should not call @main thread
		try{
			// Runs on a background thread, so remove returns at once. The status is read when the
			// thread runs: READY deletes the folder, DOWNLOADING and WAITING cancel, UNZIPPING is
			// left alone, and any other status deletes the leftover zip.
			Thread remove = new Thread() {
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

					int status = getStatus();
					switch (status) {
					case PACKAGESTATUS_READY:
						removePackageDir();
						break;
					case PACKAGESTATUS_DOWNLOADING:
					case PACKAGESTATUS_WAITING:
						cancel();
						break;
					case PACKAGESTATUS_UNZIPPING:
						break;
					default:
						String zipFileName = getZipFileNameV2(mId);
						// delete the zip file first
						if (zipFileName != null && FileUtils.exists(zipFileName)) {
							FileUtils.deleteFile(new File(zipFileName));
						}
						break;
					}
				}
			};
			remove.start();
		}catch(Exception e){

		}
	}

	private void RemoveAllNotes() {
		// Skipped for notes or an empty id. The manager's in-memory notes for this scene are
		// removed first, then note/<id>/ on primary external storage, not the recorded root, is
		// removed by the same rename-then-delete scheme.
		if (mType == PACKAGETYPE_NOTE || SafeUtils.safeStringEmpty(mId))
			return;
		//更新内存
		removeSceneNotes(mId);

		String fullPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String path = fullPath + File.separator + "BaiduLvyou/note/";
		String notePath = path + mId;
		String dirtyNotePath = path + "dirty." + mId;
		File noteDir = new File(notePath);
		File dirtyDir = new File(dirtyNotePath);
		if (noteDir.exists()) {
			noteDir.renameTo(dirtyDir);
		}
		FileUtils.deleteFile(dirtyDir);
	}

	private void removeSceneNotes(String sceneId){
		NewOfflinePackageManager mgr = NewOfflinePackageManager.getInstance(mContext);
		if (mgr != null){
			mgr.removeSceneNotes(sceneId);
		}
	}
	//检查文件夹里的游记对应的scene id是否存在内存
	public void checkNotesOnSceneFolder(){
		// Only non-note packages have a notes list; each nid in data.list that the manager reports
		// as stored in the scene folder is given this scene as its parent.
		if (mType != PACKAGETYPE_NOTE){
			String fullName = getScenePath(null);
			fullName += "notes";

			String info = readFileData(fullName);
			if (info != null) {
				JSONObject object;
				try {
					object = JsonHelper.getJsonObject(new JSONObject(info),"data");
					if (object != null) {
						JSONArray dArray = JsonHelper.getJsonArray(object, "list");
						if (dArray != null) {
							int count = dArray.length();

							NewOfflinePackageManager mgr = NewOfflinePackageManager.getInstance(mContext);
							for (int i = 0; i < count; i++) {
								object = JsonHelper.getJsonObjectAt(dArray, i);
								if (object != null){
									String nid = JsonHelper.getString(object,"nid");
									if (mgr.isNoteInSceneFolder(nid)){
										mgr.setParentToNote(nid,mId);
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	//搬移scene中的游记到note文件夹
	public boolean moveNoteToNotesFolder(String nid,String sceneId){
		// Moves scene2/<nid>/ to note/<sceneId or unknow>/<nid>/ on primary external storage,
		// creating the destination parent first. It returns false whenever renameTo fails, and
		// nothing is copied.
		boolean result = false;
		File path = Environment.getExternalStorageDirectory();
		String sceneNotePath = path.getAbsolutePath() + File.separator + "BaiduLvyou/scene2/" + nid + File.separator;
		String newPath = path.getAbsolutePath() + File.separator + "BaiduLvyou/note/";
		if (!SafeUtils.safeStringEmpty(sceneId))
			newPath += sceneId + File.separator;
		else
			newPath += UNKNOW_PARENT_ID + File.separator;
		File newDir = new File(newPath);
		newDir.mkdirs();
		String newFullPath = newPath + nid + File.separator;
				
		File dir1 = new File(sceneNotePath);
		File dir2 = new File(newFullPath);
		
		if (dir1.renameTo(dir2))
			result = true;
		
		return result;
	}

	public String getRegionId(){
		// Returns the same field as getParentId.
		synchronized (_lock){
			return mParentId;
		}
	}
}
