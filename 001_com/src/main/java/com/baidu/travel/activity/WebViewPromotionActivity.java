package com.baidu.travel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cordova.utils.DebugUtils;
import com.baidu.hybrid.BaseWebChromeClient;
import com.baidu.hybrid.BaseWebViewClient;
import com.baidu.hybrid.HBWebView;
import com.baidu.travel.R;
import com.baidu.travel.config.WebViewProtocol;
import com.baidu.travel.config.WebViewProtocol.ShareInterface;
import com.baidu.travel.dialog.LotteryDialogOk;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.dialog.SNSShareDialog.ShareEntity;
import com.baidu.travel.dialog.SNSShareDialog.ShareListener;
import com.baidu.travel.dialog.SNSShareDialog.ShareWriting;
import com.baidu.travel.fragment.OpFrameFragment;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.SceneRemarkActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocaSceneListener;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WebViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Acts as its own SensorEventListener for shake detection, as the click listener of the share
 * button, and as the LocaSceneListener that gets the scene requested by the sceneSelectRemark
 * command.
 */
public class WebViewPromotionActivity extends BaseActivity implements
		SensorEventListener,View.OnClickListener,LocationUtil.LocaSceneListener {
	/** 日志 */
	public static final String TAG = "WebViewPromotionActivity";

	/**
	 * Relative path added after RequestHelper.getHostAddress() when the intent carries no url or
	 * an empty one.
	 */
	private static final String DEFAULT_URL = "event/s/app/tuijian-51huodong.html";

	/**
	 * MSG_PAGE_LOAD_SUCCESS and MSG_PAGE_LOAD_FAIL only forward an empty MSG_PAGE_LOAD_FINISH, so
	 * they never change the title.
	 */
	private static final int MSG_PAGE_LOAD_SUCCESS = 1;

	/**
	 * Carries the URL String as obj; the handler shows the loading tip and loads it.
	 */
	private static final int MSG_PAGE_LOAD_URL = 2;

	private static final int MSG_PAGE_LOAD_FAIL = 3;

	/**
	 * Changes the title only when obj is a String URL; an empty message does nothing.
	 */
	private static final int MSG_PAGE_LOAD_FINISH = 4;

	/**
	 * Posted by onSensorChanged so that sound and vibration run from the handler.
	 */
	private static final int MSG_SHAKE_DONE = 5;

	/**
	 * Vibration length in milliseconds, passed to Vibrator.vibrate.
	 */
	private static final long VIBRATE_DURATION = 500L;

	/**
	 * The share button in the title bar is shown only when the raw intent URL contains this
	 * substring.
	 */
	private static final String SHARE_PARAMS = "sharebar=1";

	/**
	 * Intent extra; when true, finish() launches MainActivity before this activity closes.
	 */
	private static final String KEY_START_HOME = "key_start_home";
	
	private boolean mShouldStartHome ;

	private MediaPlayer mediaPlayer;

	private SNSShareDialog mSNSShareDialog;

	// 当前页面url
	private String originalUrl;

	/** invoke start() method to create intent and start activity */
	public static void start(Context context, String url, int... flags) {
		// Flags from the caller are combined with FLAG_ACTIVITY_CLEAR_TOP, and KEY_START_HOME is
		// always false here, so finishing never opens the home screen.
		Intent intent = new Intent();
		// Passing null or no varargs means no extra flags are added.
		if (flags != null && flags.length > 0) {
			for (int flag : flags) {
				intent.addFlags(flag);
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.setClass(context, WebViewPromotionActivity.class);

		intent.putExtra("url", url);
		intent.putExtra(KEY_START_HOME, false);

		context.startActivity(intent);

	}

	/**
	 * 打开url的活动页
	 * 
	 * @param activity
	 * @param url
	 */
	public static void gotoNewsPage(Activity activity, Bundle bundle, String url,boolean homeStart) {
		// Does nothing for a null activity. The bundle is merged after url and KEY_START_HOME, so
		// a bundle holding either key overwrites them; startHomeActivity later hands the same
		// extras to MainActivity.
		if (activity != null) {
			Intent intent = new Intent();
			intent.setClass(activity, WebViewPromotionActivity.class);
			intent.putExtra("url", url);
			intent.putExtra(KEY_START_HOME, homeStart);
			if(bundle!=null){
				intent.putExtras(bundle);
			}
			activity.startActivity(intent);
		}
	}

	private static final int MAX_COUNTING_OVERRIDE_URL = 2;

	HBWebView mWebView;

	/**
	 * Kept in step with onPause/onResume; it stops the start_shake_listening command from arming
	 * shake_flag while the activity is paused.
	 */
	boolean isPaused;

	/**
	 * True from a handler-driven load until MyWebChromeClient first sees progress above 20.
	 */
	boolean mLoading;

	LocationUtil mLocationUtil;

	FriendlyTipsLayout mFriendlyTipsLayout;

	private View mBtnBack;

	private TextView mTextViewTitle;

	/**
	 * The fully decorated load URL; the reload listener uses it again. The raw intent value stays
	 * in originalUrl.
	 */
	String mOriginalUrl;

	private ImageView mSharePromotion;

	/**
	 * Registered once in setUserInfo and removed in onDestroy.
	 */
	private UserCenterManager.IUserInfoChangedListener mUserListener = null;

	// sensor 相关
	private SensorManager sensorManager;

	/**
	 * Gravity estimate per axis: gravity-sensor readings overwrite it and accelerometer readings
	 * are blended into it.
	 */
	private float[] gravity = new float[3];

	/**
	 * Gate checked first in onSensorChanged: it is set by onResume and start_shake_listening, and
	 * cleared by onPause, stop_shake_listening and each detected shake.
	 */
	boolean shake_flag;

	/**
	 * Exposed to page script as "delegate"; share() reads its fields at the moment the user
	 * shares.
	 */
	private WebViewProtocol.ShareInterface mShareInterface;

	private View mCloseTv;

	/**
	 * Copied from mShareInterface.type in share() and read by getAbstract to choose the text.
	 */
	String mShareType;
	
	/**
	 * If setupContentView fails the method returns at once, because all later steps need the
	 * layout's views.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!setupContentView(R.layout.activity_webview_promotion)) {
			return;
		}
		// Paired with PerformanceTest.stop in onPageFinished.
		PerformanceTest.start(TAG);

		mWebView = (HBWebView) findViewById(R.id.webview);
		mWebView.disableLongClick();
		mWebView.getSettings().setSupportZoom(true);
		// 支持js
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(
				WebSettings.LOAD_DEFAULT);
		// Cache limit of 10485760 bytes, which is 10 × 1024 × 1024.
		mWebView.getSettings().setAppCacheMaxSize(
				10485760L);
		// 设置WebView的渲染优先级
		mWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		String orignalUserAgent = mWebView.getSettings().getUserAgentString();
		// A version tag is appended to the default user agent so the page can tell it runs inside
		// this app.
		String groupchatUserAgent = " baidutravel-" + DeviceInfo.getVersionName();
		String userAgent = orignalUserAgent + groupchatUserAgent;
		mWebView.getSettings().setUserAgentString(userAgent);

		// The activity is passed twice: once as the typed reference for callbacks, once as the
		// host Activity for the base client.
		mWebView.setWebViewClient(new InnerWebViewClient(this, this));
		mWebView.setWebChromeClient(new MyWebChromeClient(this, this));

		mBtnBack = findViewById(R.id.btn_back);
		mCloseTv  = findViewById(R.id.btn_close);
		mTextViewTitle = (TextView) findViewById(R.id.txt_title);
		mSharePromotion = (ImageView) findViewById(R.id.btn_titlebar_share);
		mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.layout_friendly_tips);
		mFriendlyTipsLayout.setReloadListener(mReloadListener);
		mSharePromotion.setOnClickListener(this);
		mShareInterface = new WebViewProtocol.ShareInterface();
		mWebView.addJavascriptInterface(mShareInterface, "delegate");

		// The scene lookup starts early if nothing is cached, so a scene may already be known when
		// the page sends sceneSelectRemark.
		mLocationUtil = LocationUtil.getInstance();
		if (mLocationUtil.getLocaSceneInfo() == null) {
			mLocationUtil.startRequestLocaSceneInfo();
		}

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backward();
			}
		});

		mCloseTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				WebViewPromotionActivity.this.finish();
			}
		});

		// Shows the default title until the first page finishes.
		showTitle(null);
		originalUrl = getIntent().getStringExtra("url");
		String url = originalUrl;
		mShouldStartHome = getIntent().getBooleanExtra(KEY_START_HOME, false);
		
		// Checked on the raw intent URL, before a default URL can replace it.
		if (url!=null && url.contains(SHARE_PARAMS)) {
			mSharePromotion.setVisibility(View.VISIBLE);
		}
		
		if (TextUtils.isEmpty(url)) {
			url = RequestHelper.getHostAddress() + DEFAULT_URL;
		}

		int markLocation = url.indexOf("#");
		if (markLocation == -1) {
			url = append(url);
			url = url + "&hybrid_os=android&"
					+ RequestHelper.getExtraParams(false);
		} else {
			String prev = append(url.substring(0, markLocation));
			String last = url.substring(markLocation, url.length());
			url = prev + "&hybrid_os=android&"
					+ RequestHelper.getExtraParams(false) + last;
		}
		// Runs before the first load so the cookie matches the login state on the first request.
		setUserInfo();

		// Assigned before the network check, so the reload tip can load it even when the first
		// load was skipped.
		mOriginalUrl = url;

		initShakeSound();

		// When offline, the page is not loaded and only the network tip is shown; its reload
		// callback posts mOriginalUrl later.
		if (!NetClient.isNetworkConnected()) {
			String message = getResources().getString(
					R.string.connt_connect_network);
			mFriendlyTipsLayout.showTip(
					FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, message);
		} else {
			// Posting to the handler delays the load until onCreate has returned to the main
			// looper.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_PAGE_LOAD_URL, url));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		shake_flag = true;
		isPaused = false;
		// Sent on every resume, so each return to the page counts again.
		StatisticsHelper.onEvent("V4_activity_20140501",
				"\u3010\u4e94\u4e00\u6d3b\u52a8\u3011\u6d3b\u52a8\u9875PV");
		if (mWebView != null)
			mWebView.loadUrl("javascript:resume()");
		
		// Debug hook: only when the raw URL equals DebugUtils.baseUrlTest and debugging is enabled
		// does it deploy the OpFrameFragment overlay into android.R.id.content.
		if(!TextUtils.isEmpty(originalUrl)&&originalUrl.equals(DebugUtils.baseUrlTest)){
			if (DebugUtils.debugEnabled) {
				OpFrameFragment.deployRedPackageActivity(getSupportFragmentManager(),
						this,android.R.id.content, "activityview", null);
			}
			
		}
	}

	/**
	 * Adds "?" when the URL has none, so the "&..." that follows lands in a query string; for
	 * example "a.html" becomes "a.html?". A null URL is returned unchanged.
	 */
	private String append(String url) {
		if (url != null) {
			if (!url.contains("?")) {
				url += "?";
			}
		}
		return url;
	}

	/**
	 * Sets or clears the cookie to match the current login. The null check registers the listener
	 * only once, however often this is called.
	 */
	private void setUserInfo() {
		UserCenterManager userCenter = UserCenterManager.getInstance(this);
		if (userCenter.isLogin()) {
			WebViewUtils.setBdussInCookie(this);
		} else {
			WebViewUtils.clearBdussInCookie(this);
		}

		if (mUserListener == null) {
			mUserListener = new UserCenterManager.IUserInfoChangedListener() {

				@Override
				public void onUserInfoChanged(int event, Bundle data) {
					if (event == UserCenterManager.EVENT_LOGIN) {
						WebViewUtils.setBdussInCookie(WebViewPromotionActivity.this);
						// Reloads after a login or logout so the page sees the changed cookie.
						refreshWebScreen();
					} else if (event == UserCenterManager.EVENT_LOGOUT) {
						WebViewUtils.clearBdussInCookie(WebViewPromotionActivity.this);
						refreshWebScreen();
					}
				}
			};
			userCenter.addUserChangedListener(mUserListener);
		}
	}

	void refreshWebScreen() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	final void showLoading(boolean show) {
		mFriendlyTipsLayout.showLoading(show);
	}

	/**
	 * Falls back to R.string.travels when the title is empty or decoding throws. For example,
	 * "Hello%20World" shows "Hello World", while a malformed "%zz" keeps the default.
	 */
	private void showTitle(String title) {
		String showTitle = getString(R.string.travels);
		if (!TextUtils.isEmpty(title)) {
			try {
				showTitle = URLDecoder.decode(title, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		mTextViewTitle.setText(showTitle);
	}
	
	final void showTitleWithUrl(String url) {
		String titfe = WebViewProtocol.getTitleWithUrl(url);
		showTitle(titfe);
	}

	/**
	 * Every load and title update goes through this handler, which is created on the main thread,
	 * so the web-view clients and the sensor callback can post to it.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAGE_LOAD_SUCCESS:
				mHandler.sendEmptyMessage(MSG_PAGE_LOAD_FINISH);
				break;

			case MSG_PAGE_LOAD_URL:
				// A message without a String obj is ignored.
				if (msg.obj instanceof String) {
					if (mWebView != null) {
						String url = (String) msg.obj;
						// mLoading is set before loadUrl so that the progress callback can clear
						// the loading tip.
						mLoading = true;
						showLoading(true);
						LogUtil.v(TAG, "url ========" + url);
						mWebView.loadUrl(url);
					}
				}
				break;

			case MSG_PAGE_LOAD_FAIL:
				mHandler.sendEmptyMessage(MSG_PAGE_LOAD_FINISH);
				break;

			case MSG_PAGE_LOAD_FINISH:
				if (msg.obj instanceof String) {
					if (mWebView != null) {
						String url = (String) msg.obj;
						showTitleWithUrl(url);
					}
				}
				break;

			case MSG_SHAKE_DONE:
				playBeepSoundAndVibrate();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Retries the decorated URL from onCreate, not the page that failed.
	 */
	private FriendlyTipsLayout.ReLoadListener mReloadListener = new FriendlyTipsLayout.ReLoadListener() {

		@Override
		public void reLoad() {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_PAGE_LOAD_URL,
					mOriginalUrl));
		}
	};

	/**
	 * Reached from the close button, from backward() with no history, and from the "back" page
	 * command; MainActivity starts first when mShouldStartHome is set.
	 */
	@Override
	public void finish() {
		if (mShouldStartHome) {
			startHomeActivity();
		}
		super.finish();
	}
	
	/**
	 * Forwards this intent's extras, including url and key_start_home, to MainActivity.
	 */
	private void startHomeActivity(){
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	/**
	 * Goes back through the page history first and finishes only when there is none.
	 */
	final void backward() {
		if (mWebView.canGoBack())
			mWebView.goBack();
		else
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same as backward() when history exists; otherwise the key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		shake_flag = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes the login listener so login events no longer reach this activity.
		if (mUserListener != null) {
			UserCenterManager userCenter = UserCenterManager.getInstance(this);
			userCenter.removeUserChangedListener(mUserListener);
			mUserListener = null;
		}

		if (mWebView != null) {
			// Detaching the clients stops further callbacks from posting to mHandler.
			mWebView.setWebViewClient(null);
			mWebView.setWebChromeClient(null);
			mWebView.freeMemory();
		}

		if (mLocationUtil != null) {
			// Matches the registration made by the sceneSelectRemark command.
			mLocationUtil.unregisterLocaSceneListener(this);
		}
		
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// Also clears shake_flag, so a late sensor event does nothing.
		unRegisterShakeListener();
	}

	@Override
	public void onLocaSceneListener(LocationUtil.LocalSceneInfo lInfo) {
		// Hides the loading tip shown when the lookup began; a null result or an empty Id shows a
		// failure toast instead of navigating.
		showLoading(false);
		if (lInfo == null || SafeUtils.safeStringEmpty(lInfo.Id)) {
			DialogUtils
					.showToast(R.string.yousicloudcenter_activity_webview_remark_failed);
			return;
		}
		gotoSelectScene(lInfo);
	}

	final void gotoSelectScene(LocationUtil.LocalSceneInfo lInfo) {
		SceneRemarkActivity.toNewActivity(this, lInfo.Id, lInfo.Name,
				lInfo.Layer, false);
	}

	/**
	 * optInt gives 0 when the JSON from the URL has no lottery_id.
	 */
	public void showLotteryDialog(WebView view,String u) {
		JSONObject jsonObject = WebViewProtocol.getJsonObject(u);
		LotteryDialogOk loDialogOk = new LotteryDialogOk(this,
				jsonObject.optInt("lottery_id"),true);
		loDialogOk.setWebView(view);
		loDialogOk.show();
	}

	/**
	 * Takes a snapshot of whatever page script last put into mShareInterface and builds a new
	 * dialog on each call.
	 */
	public void share(SNSShareDialog.ShareWriting shareWriting) {
		SNSShareDialog.ShareEntity shareEntity = new SNSShareDialog.ShareEntity();
		shareEntity.bigPicUrl = mShareInterface.bigPicUrl;
		shareEntity.content = mShareInterface.content;
		shareEntity.imageUrl = mShareInterface.thumbPicUrl;
		shareEntity.title = mShareInterface.title;
		shareEntity.url = mShareInterface.webpageUrl;
		mShareType = mShareInterface.type;
		mSNSShareDialog = new SNSShareDialog(shareEntity, 0, this,
				new SNSShareDialog.ShareListener() {

					@Override
					public void onShareSuccess(int channel) {
						// Builds a JavaScript object literal with an unquoted key; for example,
						// channel 3 calls "javascript:sharedone({channel:3})".
						String jsonStr = "{" + "channel" + ":" + channel + "}";
						if (mWebView != null) {
							mWebView.loadUrl("javascript:sharedone(" + jsonStr
									+ ")");
						}
					}

					@Override
					public void onShareStart(int channel) {
					}

					@Override
					public void onShareError(int channel) {
					}

					@Override
					public void onShareComplete(int channel) {
					}
				});

		mSNSShareDialog.setShareWriting(shareWriting).show2();
	}

	SNSShareDialog.ShareWriting mShareWriting = new SNSShareDialog.ShareWriting() {
		// The value of mShareType that selects the truncated content over the title on platform 1.
		private static final String TYPE_POSTCARD = "1";

		@Override
		public String getTitle(int platform, Context context, SNSShareDialog.ShareEntity data) {
			return context.getString(R.string.weixin_title_format_promotion, data.title);
		}

		@Override
		public String getAbstract(int platform, Context context, SNSShareDialog.ShareEntity data) {
			// Content longer than 70 characters is cut to 70 and "..." is appended; for example,
			// 100 characters become 73. An empty content gives "".
			String defaultTitle = "";
			if(!TextUtils.isEmpty(data.content)){
				if(data.content.length()>70){
					defaultTitle = data.content.substring(0, 70)+"...";
				}else{
					defaultTitle = data.content;
				}
			}
			String shareTitle = defaultTitle;
			if(!TextUtils.isEmpty(data.title)){
				shareTitle = data.title;
			}
			// Platform 1 uses the truncated content for the postcard type, and otherwise the
			// title, or the truncated content when the title is empty. Platforms 2 and 4 use the
			// full content, and any other platform gets "".
			if (platform == 1) {
				return TYPE_POSTCARD.equals(mShareType)?context.getString(R.string.weixin_abstract_format_friends, defaultTitle,data.url):
					context.getString(R.string.weixin_abstract_format_friends, shareTitle,data.url);
			} else if (platform == 4
					|| platform == 2) {
				return context.getString(R.string.weixin_abstract_format_qzone,
						data.content);
			} else {
				return "";
			}
		}

	};

	// ------------------------------------------------摇一摇
	// BEGIN----------------------------------------------------------

	public void registerShakeListener(Context context) {
		// Registers both sensors at normal rate: the gravity sensor feeds the estimate directly
		// and the accelerometer drives detection. A device without a gravity sensor relies on the
		// blended estimate alone.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
                SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Always clears the flag, but touches the sensors only when they are registered.
	 */
	public void unRegisterShakeListener() {
		shake_flag = false;
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
	}

	/**
	 * initialize the beep sound
	 */
	private void initShakeSound() {
		// Runs once; any exception during setup leaves mediaPlayer null, and then a shake only
		// vibrates.
		if (mediaPlayer == null) {
			// Lets the volume keys control the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file;
			try {
				file = getResources().openRawResourceFd(R.raw.shake);
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Prepared in the background; start() is called only later, when a shake is
				// detected.
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Rewinds after each playback so the next shake plays the sound from the start.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * plays the shake sound and vibrates
	 */
	final void playBeepSoundAndVibrate() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		// play vibrate
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for VIBRATE_DURATION even when no sound could be loaded.
		vibrator.vibrate(VIBRATE_DURATION);
	}

	/*
	 * 传感器数值变化时调用，用于检测摇一摇。
	 * 
	 * @see
	 * android.hardware.SensorEventListener#onSensorChanged(android.hardware
	 * .SensorEvent)
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(!shake_flag){
			return;
		}
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;

		switch (sensorType) {
		case Sensor.TYPE_ACCELEROMETER:
			// Each accelerometer reading moves the gravity estimate 20% of the way toward the
			// reading.
			final float alpha = 0.8f;

			gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
			gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
			gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

			// The difference between the reading and the estimate is the movement with gravity
			// removed.
			float dx = event.values[0] - gravity[0];
			float dy = event.values[1] - gravity[1];
			float dz = event.values[2] - gravity[2];
			// Counts as a shake when, on any axis, both the movement and the raw reading exceed 14
			// in magnitude. For example, with gravity[0]=0 a reading of 20 gives an estimate of 4
			// and dx=16, which is a shake; a reading of 15 gives dx=12, which is not.
			if (((Math.abs(dx) > 14) && (Math.abs(event.values[0]) > 14))
					|| ((Math.abs(dy) > 14) && (Math.abs(event.values[1]) > 14))
					|| ((Math.abs(dz) > 14) && (Math.abs(event.values[2]) > 14))) {
				// Unregistering first makes one shake fire only once; the page must send
				// start_shake_listening again to rearm it.
				unRegisterShakeListener();
				mWebView.loadUrl("javascript:shakedone()");
				Message msg = mHandler.obtainMessage(MSG_SHAKE_DONE);
				mHandler.sendMessage(msg);
			}
			break;

		case Sensor.TYPE_GRAVITY:
			// Readings from the gravity sensor replace the estimate instead of being blended in.
			gravity[0] = values[0];
			gravity[1] = values[1];
			gravity[2] = values[2];
			break;

		default:
			break;
		}
	}

	// ------------------------------------------------摇一摇
	// END----------------------------------------------------------

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titlebar_share:
			share(mShareWriting);
			break;

		default:
			break;
		}
	}

	/**
	 * Static class that keeps its own reference to the activity and reaches the activity's
	 * package-private fields through it.
	 */
	public static class InnerWebViewClient extends BaseWebViewClient {
		private int mOverrideCount = 0;
		final WebViewPromotionActivity activity;

		public InnerWebViewClient(WebViewPromotionActivity webviewActivity, Activity hostActivity) {
			super(hostActivity);
			this.activity = webviewActivity;
		}

		/**
		 * Always returns true, so the WebView never navigates by itself. Panel commands are
		 * checked first, then WebViewProtocol.redirect, and any other URL is loaded again through
		 * MSG_PAGE_LOAD_URL, which also shows the loading tip.
		 */
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			if (WebViewProtocol.isProtocolUrl(url, "lv://Panel?type=send_to_friend")) {
				this.activity.share(this.activity.mShareWriting);
			} else if (WebViewProtocol.isProtocolUrl(url, "lv://Panel?type=start_shake_listening")) {
				// Registers the sensors but arms the flag only when the activity is not paused;
				// otherwise onResume arms it later.
				this.activity.registerShakeListener(this.activity);
				if (!this.activity.isPaused) {
					this.activity.shake_flag = true;
				}
			} else if (WebViewProtocol.isProtocolUrl(url, "lv://Panel?type=stop_shake_listening")) {
				this.activity.unRegisterShakeListener();
				this.activity.shake_flag = false;
			} else if (url.contains("lv://Panel?type=back")) {
				this.activity.finish();
			} else if (WebViewProtocol.isProtocolUrl(url, "lv://Panel?type=sceneSelectRemark")) {
				StatisticsHelper.onEvent("V4_activity_20140501",
						"\u3010\u4e94\u4e00\u6d3b\u52a8\u3011\u6d3b\u52a8\u9875\u53c2\u4e0e\u6d3b\u52a8\u6309\u94ae\u70b9\u51fb\u91cf");
				// Uses a cached scene when one has an Id; otherwise it shows the loading tip and
				// requests one, and the result arrives in onLocaSceneListener.
				LocationUtil.LocalSceneInfo lInfo = this.activity.mLocationUtil.getLocaSceneInfo();
				if (lInfo == null || SafeUtils.safeStringEmpty(lInfo.Id)) {
					this.activity.showLoading(true);
					this.activity.mLocationUtil.registerLocaSceneListener(this.activity);
					this.activity.mLocationUtil.startRequestLocaSceneInfo();
				} else {
					this.activity.gotoSelectScene(lInfo);
				}
			} else if (!WebViewProtocol.redirect(url, this.activity)) {
				if (WebViewProtocol.isProtocolUrl(url, "lv://Panel?type=lottery_num")) {
					this.activity.showLotteryDialog(webView, url);
				} else if (!WebViewProtocol.checkExtendRedirect(this.mActivityRef, webView, url)) {
					this.activity.mHandler.sendMessage(this.activity.mHandler.obtainMessage(MSG_PAGE_LOAD_URL, url));
				}
			}
			return true;
		}

		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			// Passes the URL along so the handler can set the title from it.
			this.activity.mHandler.sendMessage(this.activity.mHandler.obtainMessage(MSG_PAGE_LOAD_FINISH, url));
			LogUtil.d("WebViewPromotionActivity", "onPageFinished ");
			PerformanceTest.stop("WebViewPromotionActivity");
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogUtil.d("WebViewPromotionActivity", "onReceivedError errorCode : " + errorCode);
			// Posts an empty finish message, so the title stays unchanged, and then shows the
			// network tip with its reload option.
			this.activity.mHandler.sendEmptyMessage(MSG_PAGE_LOAD_FINISH);
			if (this.activity.mFriendlyTipsLayout != null) {
				String errorTip = this.activity.getResources().getString(R.string.connt_connect_network);
				this.activity.mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, errorTip);
			}
		}
	}

	public static class MyWebChromeClient extends BaseWebChromeClient {
		final WebViewPromotionActivity activity;

		public MyWebChromeClient(WebViewPromotionActivity webviewActivity, Activity hostActivity) {
			super(hostActivity);
			this.activity = webviewActivity;
		}

		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			// The first progress report above 20 after a load hides the tip and clears mLoading,
			// so later reports skip this step; for example, 10 keeps the tip and 25 hides it.
			if (progress > 20 && this.activity.mLoading) {
				this.activity.mLoading = false;
				this.activity.showLoading(false);
			}
		}
	}
}
