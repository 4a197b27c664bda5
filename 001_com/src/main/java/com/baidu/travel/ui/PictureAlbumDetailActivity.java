/*
 * Shows one picture album as a sliding-menu screen: a detail fragment fills the main content and a
 * catalog fragment sits in the side menu. The static start helpers pack the album fields into
 * intent extras, which onCreate reads back to build both fragments and to start an asynchronous
 * album fetch through PictureAlbumHelper. Replies come back through PictureAlbumHander, which
 * calls loadData to pass the same album to both fragments and to unlock menu sliding once the
 * detail fragment accepts the data. A broadcast receiver, registered between onStart and onStop,
 * shows a lottery dialog when a matching broadcast arrives.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.dialog.LotteryDialogOk;
import com.baidu.travel.fragment.OpFrameFragment;
import com.baidu.travel.manager.PictureAlbumHelper;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PAScene;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.lang.ref.WeakReference;

/**
 * The casts in onMenuItemClicked, onBackPressed and loadData assume R.id.menu_frame holds the
 * catalog fragment and R.id.layout_at_content holds the detail fragment.
 */
public class PictureAlbumDetailActivity extends SlidingFragmentActivity {
    

    /**
     * Opens a plain view, with both the upload query flag and the new-album flag set to false.
     */
    public static void start(Context context, String ptid, String title,
            String coverUrl, String userId, String userName, String avatarUrl,
            String maxDate, String dayCount) {
        start(context, ptid, title, coverUrl, userId, userName, avatarUrl, maxDate, dayCount, false, false);
    }

    /**
     * Builds the same extras as the boolean form with both flags false, and adds each value in
     * flags as an intent flag. Nothing starts when context is null or ptid is empty.
     */
    public static void start(Context context, String ptid, String title,
            String coverUrl, String userId, String userName, String avatarUrl,
            String maxDate, String dayCount, int... flags) {
        if (context == null) {
            return;
        }
        if (SafeUtils.safeStringEmpty(ptid)) {
            return;
        }
        Intent intent = new Intent(context, PictureAlbumDetailActivity.class);
        intent.putExtra("ptid", ptid);
        intent.putExtra("title", title);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("avatarUrl", avatarUrl);
        intent.putExtra("minDate", maxDate);
        intent.putExtra("dayCount", dayCount);
        intent.putExtra("queryUpload", false);
        intent.putExtra("newCreated", false);
        // An empty or absent flags array leaves the intent's flags untouched.
        if (flags != null && flags.length > 0) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        context.startActivity(intent);
    }

    /**
     * onCreate reads these extras back by the same keys, so a renamed key has to be renamed there
     * too.
     */
    public static void start(Context context, String ptid, String title,
            String coverUrl, String userId, String userName, String avatarUrl,
            String maxDate, String dayCount, boolean queryUpload, boolean newCreated) {
        if (context == null) {
            return;
        }
        if (SafeUtils.safeStringEmpty(ptid)) {
            return;
        }
        Intent intent = new Intent(context, PictureAlbumDetailActivity.class);
        intent.putExtra("ptid", ptid);
        intent.putExtra("title", title);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("avatarUrl", avatarUrl);
        intent.putExtra("minDate", maxDate);
        intent.putExtra("dayCount", dayCount);
        intent.putExtra("queryUpload", queryUpload);
        intent.putExtra("newCreated", newCreated);
        context.startActivity(intent);
    }
    
    public static void start(Context context, PictureAlbumAbstract abs) {
        start(context, abs, false);
    }
    /**
     * A null abstract is ignored; the overload called here drops an empty ptid.
     */
    public static void start(Context context, PictureAlbumAbstract abs, boolean newCreated) {
        if (abs == null) {
            return;
        }
        start(context, abs.ptid, abs.title,
                abs.cover_url, abs.uid, abs.uname,
                abs.avatar_pic, abs.min_date, abs.pic_day_count, false, newCreated);
    }

    /**
     * Starts the activity for a result but sets no queryUpload or newCreated extras, so onCreate
     * falls back to false for both.
     */
    public static void startForResult(Activity activity, PictureAlbumAbstract abs, int requestCode) {
        if (activity == null) {
            return;
        }
        if (abs == null) {
            return;
        }
        if (SafeUtils.safeStringEmpty(abs.ptid)) {
            return;
        }
        Intent intent = new Intent(activity, PictureAlbumDetailActivity.class);
        intent.putExtra("ptid", abs.ptid);
        intent.putExtra("title", abs.title);
        intent.putExtra("coverUrl", abs.cover_url);
        intent.putExtra("userId", abs.uid);
        intent.putExtra("userName", abs.uname);
        intent.putExtra("avatarUrl", abs.avatar_pic);
        intent.putExtra("minDate", abs.min_date);
        intent.putExtra("dayCount", abs.pic_day_count);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * reloadData sets this and nothing clears it. While it is false, loadData holds back a fast
     * first reply, and the detail fragment is told the load is not a reload.
     */
    private boolean mIsReload = false;
    /**
     * Time the latest fetch was requested; loadData compares against it.
     */
    private long mStartTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPtid = getIntent().getStringExtra("ptid");
        String title = getIntent().getStringExtra("title");
        String coverUrl = getIntent().getStringExtra("coverUrl");
        String userId = getIntent().getStringExtra("userId");
        String userName = getIntent().getStringExtra("userName");
        String avatarUrl = getIntent().getStringExtra("avatarUrl");
        String minDate = getIntent().getStringExtra("minDate");
        String dayCount = getIntent().getStringExtra("dayCount");
        // These booleans default to false because startForResult does not set them.
        boolean queryUpload = getIntent().getBooleanExtra("queryUpload", false);
        boolean newCreated = getIntent().getBooleanExtra("newCreated", false);
        setBehindContentView(R.layout.menu_frame);
        setContentView(R.layout.activity_picture_album_detail);

        SlidingMenu menu = getSlidingMenu();
        
        menu.setMode(1);
        menu.setFadeEnabled(false);
        menu.setTouchModeAbove(1);
        menu.getAboveView().setScaleAnimationEnabled(true).setScaleRatio(0.2f).setContentThumbnailWidth(87);
        // Sliding stays off until loadData learns that the detail fragment accepted the album
        // data.
        menu.setSlidingEnabled(false);
        PictureAlbumMenuFragment menuFragment = new PictureAlbumMenuFragment();
        // The avatar URL is passed in early so the menu can show it before the album itself
        // arrives.
        Bundle menuArgs = new Bundle();
        menuArgs.putString("avatarUrl", avatarUrl);
        menuFragment.setArguments(menuArgs);
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.menu_frame, menuFragment)
        .commit();
        
        
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.layout_at_content, 
                PictureAlbumDetailFragment.newInstance(mPtid, coverUrl, avatarUrl, userName, userId, title, minDate, dayCount, newCreated, queryUpload))
                .commit();

        // The handler holds the activity only weakly, so replies that arrive after the activity
        // has been collected are dropped.
        mHander = new PictureAlbumHander(this);
        mDataHelper = new PictureAlbumHelper(mHander);
        // loadData checks each fragment for null before using it.
        mDataHelper.asyncGet(mPtid);
        mStartTime = TimeUtils.getNowTime();
        
        OpFrameFragment.deployRedPackageActivity(getSupportFragmentManager(), this, android.R.id.content,
        		"pictravel", mPtid);
        
        PerformanceTest.start("picture labum view");
    }
    
    /**
     * Shows the lottery dialog only when the broadcast carries a positive num and a non-zero id.
     * The dialog is built on the first such broadcast and reused for later ones.
     */
    private BroadcastReceiver mRecevier = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int num = intent.getIntExtra("num", 0);
			int id = intent.getIntExtra("id", 0);
			if (num > 0 && id != 0) {
				if (lotteryDialogOk == null) {
					lotteryDialogOk = new LotteryDialogOk(context, id, false);
				}
				lotteryDialogOk.show();
			}
		}
	};
	
	LotteryDialogOk lotteryDialogOk;
	@Override
    protected void onStart() {
    	super.onStart();
    	// Registered here and unregistered in onStop, so each register has a matching unregister
    	// and broadcasts arrive only while the activity is started.
    	registerReceiver(mRecevier, new IntentFilter("activity_lottery_info"));
    }	

	@Override
    protected void onStop() {
    	super.onStop();
    	unregisterReceiver(mRecevier);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsV4Helper.onEvent("V4_wealth_sys", "画册页PV");
        
        LvStatistics.getInstance().logSrc(this, "album_detail");
        StatisticsHelper.onEvent("Pictravel_7.1", "画册展现页pv");
    }
    private PictureAlbumHander mHander;
    private String mPtid;

    /**
     * Refetches the same album. Setting the reload flag first makes loadData skip the startup
     * delay and tells the detail fragment this is a reload.
     */
    public void reloadData() {
        mIsReload = true;
        mDataHelper.asyncGet(mPtid);
        mStartTime = TimeUtils.getNowTime();
    }

    private PictureAlbumHelper mDataHelper;
    

    /**
     * The catalog fragment calls this when a scene row is tapped, and the scene is forwarded to
     * the detail fragment if one exists.
     */
    public void onMenuItemClicked(PAScene scene) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.layout_at_content);
        if(f != null) {
            PictureAlbumDetailFragment aboveFm = (PictureAlbumDetailFragment) f;
            aboveFm.onMenuItemClicked(scene);
        }
        getSlidingMenu().d();
    }
    
    @Override
    public void onBackPressed() {
        //先让子fragment处理返回
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.layout_at_content);
        // The detail fragment gets the first chance at the back press. The default behaviour runs
        // only when that fragment is absent or returns false.
        if(f == null || !((PictureAlbumDetailFragment)f).onBackPressed()) {
            super.onBackPressed();
        }
    }   

    /**
     * Passes the album, or null after an error, to both fragments. The menu ignores null, and the
     * detail fragment's return value decides whether the side menu can slide.
     */
    final void loadData(PictureAlbum data) {
        if (!mIsReload) {
            long now = TimeUtils.getNowTime();
            // On a first load, a reply that arrives within 1000 ms of the request is reposted to
            // run 1500 ms after the request. For example, a reply at 400 ms gets a delay of 1500 +
            // start - now = 1100 ms, and on the rerun 1500 ms have passed, so it falls through. A
            // reply after 1000 ms is shown at once.
            if (now - mStartTime <= 1000) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadData(data);
                    }
                }, 1500 + mStartTime - now);
                return;
            }
        }
        
        PictureAlbumMenuFragment menu = (PictureAlbumMenuFragment)
        getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        if (menu != null) {
            menu.setData(data);
        }
        
        PictureAlbumDetailFragment f = (PictureAlbumDetailFragment)getSupportFragmentManager().findFragmentById(R.id.layout_at_content);
        if(f != null) {
            // Sliding is enabled only if the fragment reports the data as usable, so a later
            // failed reload turns it back off.
            if (f.setPictureAlbumData(data, mIsReload)) {
                getSlidingMenu().setSlidingEnabled(true);                
            } else {
                getSlidingMenu().setSlidingEnabled(false);
            }
        }
    }

    /**
     * Turns fetch replies into loadData calls. A message with what 0 and arg1 1 carries the album
     * in obj; arg1 2 is an error whose code is in arg2.
     */
    static class PictureAlbumHander extends Handler {
        private WeakReference<PictureAlbumDetailActivity> mFragmentReference;

        public PictureAlbumHander(PictureAlbumDetailActivity f) {
            mFragmentReference = new WeakReference<PictureAlbumDetailActivity>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PictureAlbumDetailActivity activity = mFragmentReference.get();
            if (activity != null) {
                switch (msg.what) {
                case 0:
                    if (msg.arg1 == 1) {
                        PictureAlbum data = (PictureAlbum) msg.obj;
                        activity.loadData(data);
                    } else if (msg.arg1 == 2) {
                        // The error is shown first, then loadData(null) still runs so the detail
                        // fragment can react to the failure.
                        handleErrorMessage(msg.arg2);
                        activity.loadData(null);
                    }
                    break;
                }
            }
        }

        /**
         * Holds one error toast at a time; any previous toast is cancelled before a new one is
         * shown.
         */
        private Toast mToast;
        /**
         * Code 1 shows the network error message and code 4 the missing-album message; any other
         * code shows nothing.
         */
        private void handleErrorMessage(int msgErrno) {
            if (msgErrno == 1) {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = DialogUtils.getToast(BaiduTravelApp.getContext(), R.string.ls_network_error, false);
                mToast.show();
            } else if (msgErrno == 4) {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = DialogUtils.getToast(BaiduTravelApp.getContext(), R.string.pa_missed, false);
                mToast.show();
            }
        }


    }
}
