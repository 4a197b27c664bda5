/*
 * Keeps the device's push-service registration in step with the user's login state and the push
 * setting, and maintains location and version tags on that registration. init, login and logout
 * events and retries call bind or unbind. Bind results arrive through handleBinded and
 * handleBindFailed, and an unbind finishes in handleUnbinded; these record the session token, user
 * id and channel id, persist them in the default preferences and run any queued request through
 * nextHandle. mIsWorking, nNextWork and mNextBduss, guarded by mLockObject, hold one pending bind
 * or unbind to run after the current one finishes. Location updates store the city and province
 * and re-list tags, and handleTags turns a tag list into delete and set calls.
 */
package com.baidu.travel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pushservice.PushManager;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.data.PushBindData;
import com.baidu.travel.model.UserLocation;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocaSceneListener;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;

public class ChannelMessageManager implements
		UserCenterManager.IUserInfoChangedListener, LocaSceneListener {
	private static final String TAG = "ChannelMessageManager";

	/**
	 * Values of mBindStatus: binding requested, bound, and not bound (the initial state).
	 */
	public static final int TYPE_BINDING = 1;
	public static final int TYPE_BIND_OK = 0;
	public static final int TYPE_BIND_NOT = -1;

	private static final String KEY_PROVINCE = "province_";
	private static final String KEY_CITY = "city_";
	private static final String KEY_VERSION = "version_";

	private static final String PUSHKEY_DEBUG_MODE = "YOUR_DEBUG_PUSH_API_KEY";
	private static final String APP_KEY = "push_service_key"; // manifest meta-data key
	private static final String APP_ID_DEBUG_MODE = "YOUR_DEBUG_PUSH_APP_ID";
	private static final String APP_ID = "YOUR_PUSH_APP_ID";
	public static final boolean PUSH_RELEASE = true;

	private ChanelTag mCityTag = null;
	private ChanelTag mProTag = null;

	private int mBindStatus = TYPE_BIND_NOT;
	private String mUserId = null;
	private String mChannelId = null;
	private boolean mIsWorking = false;
	private int nNextWork = 0; // 1 表达绑定、2为解绑
	private String mNextBduss = null;
	private Object mLockObject = new Object();

	/**
	 * Compared with PreferenceHelper.isReleasedPush() in bind and written there by savePushData,
	 * so a stored logged-out registration is reused only if it was made under the same mode.
	 */
	private boolean mIsReleasedPush = true;// for release

	private String mAppID;
	private String mApiKey;
	/**
	 * Session token the current registration was made with: null when unregistered, "" for a
	 * registration made while logged out, otherwise the login token. bind compares against it to
	 * skip re-registration.
	 */
	private String mBduss;

	/**
	 * Counts consecutive bind failures retried by handleBindFailed; reset to 0 whenever a bind or
	 * unbind completes.
	 */
	private int mRetries = 0;
	private static final int MAX_RETRIES = 3;
	private static final int NEXT_NULL = 0;
	private static final int NEXT_BIND = 1;
	private static final int NEXT_UNBIND = 2;

	private Context mContext;
	private static ChannelMessageManager mInstance;
	private UserCenterManager mUserCenterManager;

	public ChannelMessageManager(Context ctx) {
		mContext = ctx;
		mUserCenterManager = UserCenterManager.getInstance(mContext);
		mUserCenterManager.addUserChangedListener(this);
		LocationUtil.getInstance().registerLocaSceneListener(this);

		// The API key comes from the manifest meta-data entry named by APP_KEY; getMetaValue gives
		// null if it is absent.
		if (!mIsReleasedPush) {
			mAppID = APP_ID_DEBUG_MODE;
			mApiKey = PUSHKEY_DEBUG_MODE;
		} else {
			mAppID = APP_ID;
			mApiKey = getMetaValue(APP_KEY);
		}

		// Restores the token and ids saved by savePushData, so bind can tell an existing
		// registration from a new one.
		loadPushData();

	}

	public static ChannelMessageManager getInstance(Context ctx) {
		if (null != ctx) {
			// The application context is kept so the long-lived singleton holds no shorter-lived
			// context; a null argument falls back to the app's global context.
			ctx = ctx.getApplicationContext();
		} else {
			ctx = BaiduTravelApp.getContext();
		}
		if (null == mInstance) {
			synchronized (ChannelMessageManager.class) {
				mInstance = new ChannelMessageManager(ctx);
			}

		}
		return mInstance;
	}

	// the session token is not written to the log
	private static String maskBduss(String bduss) {
		// A token that safeStringEmpty reports empty is logged as it is (String.valueOf turns null
		// into "null"); any other token is logged only as "***".
		return SafeUtils.safeStringEmpty(bduss) ? String.valueOf(bduss) : "***";
	}

	public void init() {
		// Bit 0 of the "pushingtag" preference is the push switch: a stored 3 gives 1 and binds, a
		// stored 2 gives 0 and unbinds.
		int push_set = PreferenceHelper.getInt(mContext, "pushingtag") & 1;
		boolean isOn = (push_set != 0);
		init(isOn);
	}

	public void onConfigChanged(boolean isOn) {
		init(isOn);
	}

	private void init(boolean isOn) {
		if (isOn) {
			this.bind();
		} else {
			this.unbind();
		}
	}

	/**
	 * Stores the three registration values under fixed keys, and commit writes them synchronously.
	 * The release flag is stored too, so bind can later check that a stored registration belongs
	 * to the same mode.
	 */
	public synchronized void savePushData() {
		if (mContext != null) {
			SharedPreferences pref = PreferenceHelper
					.getTravelDefaultPreferences(mContext);
			if (pref == null) {
				return;
			}

			SharedPreferences.Editor editor = pref.edit();
			LogUtil.d(TAG, "save push data: " + "++++++++++++");
			LogUtil.d(TAG, "mBduss = " + maskBduss(mBduss));
			LogUtil.d(TAG, "mUserId = " + mUserId);
			LogUtil.d(TAG, "mChannelId = " + mChannelId);
			LogUtil.d(TAG, "save push data. " + "++++++++++++");
			editor.putString("push_register_bduss", mBduss);
			editor.putString("push_register_userid", mUserId);
			editor.putString("push_register_channelid", mChannelId);
			editor.commit();

			if (PreferenceHelper.isReleasedPush() != this.mIsReleasedPush) {
				PreferenceHelper.setPushIsReleased(this.mIsReleasedPush);
			}

		}
	}

	public synchronized void loadPushData() {
		if (mContext != null) {
			SharedPreferences pref = PreferenceHelper
					.getTravelDefaultPreferences(mContext);
			if (pref == null) {
				return;
			}
			mBduss = pref.getString("push_register_bduss", null);
			mUserId = pref.getString("push_register_userid", null);
			mChannelId = pref.getString("push_register_channelid", null);
			LogUtil.d(TAG, "load push data: " + "++++++++++++");
			LogUtil.d(TAG, "mBduss = " + maskBduss(mBduss));
			LogUtil.d(TAG, "mUserId = " + mUserId);
			LogUtil.d(TAG, "mChannelId = " + mChannelId);
			LogUtil.d(TAG, "load push data. " + "++++++++++++");
		}
	}

	private void unbind() {
		LogUtil.d(TAG, "unbind...");
		// handleUnbinded clears local state one second after stopWork. new Handler() posts to the
		// calling thread's Looper, so unbind must run on a thread that has one.
		PushManager.stopWork(mContext);
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				handleUnbinded();
			}
		}, 1000);
	}

	/**
	 * Chooses among three cases. Logged in with a token that differs from mBduss, including a null
	 * mBduss: record the token and start the push service. Logged in with the same token: already
	 * registered, so only re-list tags. Logged out: if a "" registration exists under the same
	 * release mode, only re-list tags; otherwise set mBduss to "" and start the service.
	 */
	private void bind() {
		String bduss = UserCenterManager.getBduss(mContext);
		if (mUserCenterManager.isLogin() && !SafeUtils.safeStringEmpty(bduss)) {

			if (!bduss.equals(mBduss)) {
				mBduss = bduss;
				PushManager.startWork(mContext, 0, mApiKey);
				mBindStatus = TYPE_BINDING;
			} else {
				LogUtil.d(TAG, "push with bdusss has binded " + maskBduss(bduss));
				PushManager.listTags(mContext);
			}
		} else if (PreferenceHelper.isReleasedPush() == this.mIsReleasedPush
				&& this.mBduss != null && mBduss.length() == 0) {
			LogUtil.d(TAG, "push without bdusss has binded");
			PushManager.listTags(mContext);
		} else {
			LogUtil.d(TAG, "bind ... without bdusss" + " - " + mApiKey);
			this.mBduss = "";
			PushManager.startWork(mContext, 0, mApiKey);
			mBindStatus = TYPE_BINDING;
		}
	}

	/**
	 * Login or logout re-evaluates the push switch, so bind picks up the new token or the
	 * logged-out case. On logout the old user and channel ids are also reported as unbound through
	 * PushBindData with false.
	 */
	@Override
	public void onUserInfoChanged(int type, Bundle data) {

		if ((type == UserCenterManager.EVENT_LOGIN) || (type == UserCenterManager.EVENT_LOGOUT)) {
			init();
			if (type == UserCenterManager.EVENT_LOGOUT) {
				PushBindData bindData = new PushBindData(mContext, mUserId,
						mChannelId, false);
				bindData.requestData();
			}
		}
	}

	/**
	 * Returns null when the package info, meta-data or key is missing; NameNotFoundException is
	 * swallowed and also yields null.
	 */
	private String getMetaValue(String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		try {
			ApplicationInfo ai = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}

	/**
	 * Bind success re-lists tags and, for a login token, reports the ids through PushBindData; a
	 * "" registration is not reported. It then records the ids, resets retries, persists them and
	 * runs any queued request.
	 */
	public void handleBinded(String channelID, String userId) {
		LogUtil.d(TAG, "binded with bdusss" + maskBduss(mBduss));

		PushManager.listTags(mContext);

		if (!SafeUtils.safeStringEmpty(mBduss)) {
			PushBindData bindData = new PushBindData(mContext, userId,
					channelID, true);
			bindData.requestData();
		}

		mBindStatus = TYPE_BIND_OK;
		mUserId = userId;
		mChannelId = channelID;
		mRetries = 0;
		this.savePushData();
		this.nextHandle();
	}

	public void handleUnbinded() {
		LogUtil.d(TAG, "unbinded");
		// Only a registration made with a login token was reported, so only that one is withdrawn,
		// using the ids from before they are cleared below.
		if (!SafeUtils.safeStringEmpty(mBduss)) {
			PushBindData bindData = new PushBindData(mContext, mUserId,
					mChannelId, false);
			bindData.requestData();
		}

		// With mBduss null, the next bind reaches startWork in every branch, whether or not the
		// user is logged in.
		mBduss = null;
		mUserId = null;
		mChannelId = null;
		mCityTag = null;
		mProTag = null;
		mBindStatus = TYPE_BIND_NOT;
		mRetries = 0;
		this.savePushData();
		this.nextHandle();
	}

	public void finilize() {
		if (mUserCenterManager != null) {
			mUserCenterManager.removeUserChangedListener(this);
		}
		LocationUtil.getInstance().unregisterLocaSceneListener(this);
	}

	/**
	 * Gatekeeper for a bind: it proceeds and marks the manager busy only when idle and not bound.
	 * Otherwise it stores the request and its token for nextHandle and returns false.
	 */
	private boolean canBinded(String bduss) {
		synchronized (mLockObject) {
			boolean bCanBinded = true;
			if (!mIsWorking) {
				if (mBindStatus == ChannelMessageManager.TYPE_BIND_NOT) {// 未绑定
					mIsWorking = true;
				} else {
					nNextWork = NEXT_BIND;
					mNextBduss = bduss;
					bCanBinded = false;
				}
			} else {
				nNextWork = NEXT_BIND;
				mNextBduss = bduss;
				bCanBinded = false;
			}

			return bCanBinded;
		}
	}

	/**
	 * Gatekeeper for an unbind: it proceeds when idle, otherwise it queues NEXT_UNBIND with an
	 * empty token.
	 */
	private boolean canUnbinded() {
		synchronized (mLockObject) {
			boolean bCanUbinded = true;
			if (!mIsWorking) {
				mIsWorking = true;
			} else {
				nNextWork = NEXT_UNBIND;
				mNextBduss = "";
				bCanUbinded = false;
			}

			return bCanUbinded;
		}
	}

	/**
	 * Clears the busy flag and runs the queued request. A queued bind for the token already bound
	 * does nothing. A queued bind for another token first unbinds while NEXT_BIND stays queued;
	 * the handleUnbinded that follows calls back here, finds the status not bound and binds. A
	 * queued unbind runs only when bound.
	 */
	private void nextHandle() {
		synchronized (mLockObject) {
			mIsWorking = false;
			LogUtil.d(TAG, "next handle status: -----------------");
			LogUtil.d(TAG, "nNextWork: " + nNextWork);
			LogUtil.d(TAG, "mNextBduss: " + maskBduss(mNextBduss));
			LogUtil.d(TAG, "current bind status:");
			LogUtil.d(TAG, "mBindStatus: " + mBindStatus);
			LogUtil.d(TAG, "mBduss: " + maskBduss(mBduss));
			LogUtil.d(TAG, "next handle -----------------------");
			if (nNextWork != 0) {
				if (nNextWork == NEXT_BIND) {
					if (mBindStatus == ChannelMessageManager.TYPE_BIND_OK) {// 已绑定
						if (mNextBduss.equals(mBduss)) {// 绑定的就是当前正在绑定的
							return;
						} else {
							this.unbind();
						}
					} else if (true) {// 其它情况直接绑定
						nNextWork = NEXT_NULL;
						this.bind();
					}

				}

				if (nNextWork == NEXT_UNBIND) {
					nNextWork = NEXT_NULL;
					if (mBindStatus == ChannelMessageManager.TYPE_BIND_OK) {// 已绑定
						this.unbind();
					}

				}

			}

		}
	}

	/**
	 * With nothing queued, a failure is retried up to MAX_RETRIES times: mRetries reads 0, 1 and 2
	 * before the three retries, and the fourth failure stops. Clearing mBduss forces bind to call
	 * startWork instead of treating the token as already bound. With work queued, nextHandle runs
	 * it instead of a retry.
	 */
	public void handleBindFailed() {
		LogUtil.d(TAG, "binded failed");
		mBindStatus = TYPE_BIND_NOT;
		if (this.nNextWork == NEXT_NULL) {
			synchronized (mLockObject) {
				mIsWorking = false;
				if (mRetries < MAX_RETRIES) {
					LogUtil.d(TAG, "binded again" + " (" + mRetries + ") ..........");
					mRetries += 1;
					mBduss = null;
					this.bind();
				} else {
					LogUtil.d(TAG, "binded retries has MAX");
				}
			}
		} else {
			LogUtil.d(TAG, "Next Works.");
			this.nextHandle();
		}
	}

	public int getBindStatus() {
		return mBindStatus;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public static class ChanelTag {
		public String name;
		public long createTime;
	}

	/**
	 * Reconciles tags with the stored city, province and app version. A prefixed tag whose value
	 * differs is deleted and replaced, and a tag with no known prefix is deleted. A missing
	 * version tag is added in every case, missing city and province tags only when known. Example:
	 * tags city_A and other, stored city B, no province, version 5.0: deletes city_A and other,
	 * sets city_B and version_5.0.
	 */
	public void handleTags(ArrayList<ChanelTag> tags) {
		boolean hasCity = false;
		boolean hasPro = false;
		boolean hasVer = false;

		// 版本匹配也作为条件刷新
		String strVersionTag = KEY_VERSION + DeviceInfo.getVersionName();

		// 用户的信息
		ArrayList<String> addTags = new ArrayList<String>();
		ArrayList<String> delTags = new ArrayList<String>();
		// A null list is treated as empty, so only the additions run.
		if (tags == null) {
			tags = new ArrayList<ChanelTag>();
		}

		String city = PreferenceHelper.getString(mContext, "USERLOCATION_CITY");
		String pro = PreferenceHelper.getString(mContext,
				"USERLOCATION_PROVINCE");

		for (ChanelTag ct : tags) {
			// App升级, 只保留保留一个版本号
			if (ct.name.startsWith(KEY_CITY)) {
				hasCity = true;
				if (!SafeUtils.safeStringEmpty(city)
						&& !ct.name.equals(KEY_CITY + city)) {
					delTags.add(ct.name);
					addTags.add(KEY_CITY + city);
				}
			} else if (ct.name.startsWith(KEY_PROVINCE)) {
				hasPro = true;
				if (!SafeUtils.safeStringEmpty(pro)
						&& !ct.name.equals(KEY_PROVINCE + pro)) {
					delTags.add(ct.name);
					addTags.add(KEY_PROVINCE + pro);
				}
			} else if (ct.name.startsWith(KEY_VERSION)) {
				hasVer = true;
				if (!strVersionTag.equals(ct.name)) {
					delTags.add(ct.name);
					addTags.add(strVersionTag);
				}

			} else {// 老版本的tags
				delTags.add(ct.name);
			}
		}

		if (!hasVer) {
			addTags.add(strVersionTag);
		}
		if (!hasPro && !SafeUtils.safeStringEmpty(pro)) {
			addTags.add(KEY_PROVINCE + pro);
		}
		if (!hasCity && !SafeUtils.safeStringEmpty(city)) {
			addTags.add(KEY_CITY + city);
		}

		// Each push call is made only when its list is non-empty.
		if (delTags.size() > 0)
			PushManager.delTags(mContext, delTags);
		if (addTags.size() > 0)
			PushManager.setTags(mContext, addTags);
	}

	/**
	 * Stores a non-empty city or province that differs from the stored one, and re-lists tags if
	 * either changed. Null info or a null location is ignored.
	 */
	@Override
	public void onLocaSceneListener(LocalSceneInfo info) {
		if (info == null || info.userLocation == null) {
			return;
		}
		UserLocation userLocation = info.userLocation;
		String city = PreferenceHelper.getString(mContext, "USERLOCATION_CITY");
		String pro = PreferenceHelper.getString(mContext,
				"USERLOCATION_PROVINCE");

		boolean isChanged = false;
		if (!SafeUtils.safeStringEmpty(userLocation.city)
				&& !userLocation.city.equals(city)) {
			PreferenceHelper.setString(mContext, "USERLOCATION_CITY",
					userLocation.city);
			isChanged = true;
		}
		if (!SafeUtils.safeStringEmpty(userLocation.province)
				&& !userLocation.province.equals(pro)) {
			PreferenceHelper.setString(mContext, "USERLOCATION_PROVINCE",
					userLocation.province);
			isChanged = true;
		}

		if (isChanged)
			PushManager.listTags(mContext);

	}

}
