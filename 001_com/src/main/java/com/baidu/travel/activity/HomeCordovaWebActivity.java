/*
 * Shows one of the home page list pages (theme trips, seasonal trips or notes) in a Cordova web
 * view. A caller puts a Title_Key value and, for notes, a sid into a bundle and starts the
 * activity with startHomeCordovaWeb. onCreate reads them back, sets the title from a
 * value-to-title table and builds the launch URL with configUrlParams. Without a network
 * connection it shows a toast and closes instead of loading.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.TextView;

import com.baidu.cordova.CordovaBaseActivity;
import java.util.HashMap;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkUtils;

import java.util.Map;

/**
 * 首页 － 主题游/当季节游的整个列表
 */
public class HomeCordovaWebActivity extends CordovaBaseActivity {

    public static final String TAG = "HomeWebActivity";
    public static final String INTENT_BUNDLE_CATEGORY = "bundle_category";
    public static final String INTENT_DATA_BUNDLE = "intent_bundle";
    public static final String LOCAL_NOTES_URL = "page/travel/findnotes/findnotes.html";
    private static final String CURRENT_SEASON_URL = "page/travel/list/list.html?type=season";
    private static final String ZHUTI_URL = "page/travel/list/list.html?type=theme";

    private static final String DIS_NOTES_URL = "page/travel/findnotes/findnotes.html";
    private int mCategoryType;
    private String mSid;
    /**
     * Static, so it holds whatever the last startHomeCordovaWeb call passed and is shared by all
     * instances; it is not carried in the intent.
     */
    private static boolean mGetResult = false;
    private SparseArray<String> mCategoryTitles;
    
    public static void startHomeCordovaWeb(Context context, Bundle bundle) {
        startHomeCordovaWeb(context, bundle, false, 0);
    }
    
    /**
     * Does nothing unless the context is an Activity and the bundle is non-null; resultFlag
     * chooses startActivityForResult with requestCode over a plain start.
     */
    public static void startHomeCordovaWeb(Context context, Bundle bundle, boolean resultFlag, int requestCode) {
        if (null != context && context instanceof Activity) {
            if (null != bundle) {
                Intent intent = new Intent(context, HomeCordovaWebActivity.class);
                intent.putExtra(INTENT_DATA_BUNDLE, bundle);
                mGetResult = resultFlag;
                if (resultFlag) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setResourceId(R.layout.activity_back_cordova_web_view);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null != intent) {
            // Extras are read on every creation: a recreated page gets its starting intent back.
            Bundle data = intent.getBundleExtra(INTENT_DATA_BUNDLE);
            mCategoryType = data.getInt(INTENT_BUNDLE_CATEGORY);
            mSid = data.getString("sid");
        }

        mCategoryTitles = new SparseArray<String>();
        mCategoryTitles.put(Title_Key.ZHUTI_TRAVEL.value, "主题游");
        mCategoryTitles.put(Title_Key.CURRENT_SEASON.value, "当季游");
        mCategoryTitles.put(Title_Key.HOT_NOTES.value, "热门游记");
        
        TextView title = (TextView) findViewById(R.id.tv_title);
        // DISCOVER_NOTES has no entry in the table, so its title lookup gives null.
        title.setText(mCategoryTitles.get(mCategoryType));
        
        // A category outside these four leaves launchUrl unassigned here.
        if (Title_Key.ZHUTI_TRAVEL.value == mCategoryType) {
            launchUrl = configUrlParams(ZHUTI_URL);
        } else if(Title_Key.HOT_NOTES.value == mCategoryType) {
            launchUrl = configUrlParams(DIS_NOTES_URL);
        } else if (Title_Key.CURRENT_SEASON.value == mCategoryType) {
             launchUrl = configUrlParams(CURRENT_SEASON_URL);
        } else if (Title_Key.DISCOVER_NOTES.value == mCategoryType) {
            launchUrl = configUrlParams(DIS_NOTES_URL);
        }
        
        if (!NetworkUtils.isNetworkConnected(BaiduTravelApp.getContext())) {
            DialogUtils.showToast(getApplicationContext(), "网络断开，请连接后重试！");
            finish();
        } else {
            showLoading();
            loadUrl(launchUrl);
        }
    }

    /**
     * Only the two notes categories get a query string. HOT_NOTES appends the caller's sid, so sid
     * 123 gives page/travel/findnotes/findnotes.html?sid=123, and DISCOVER_NOTES appends an empty
     * sid ending in ?sid=. The theme and season URLs already carry ?type= and come back unchanged.
     */
    private String configUrlParams(String launchUrl) {
        Map<String, Object> maps = new HashMap<String, Object>();
        if (Title_Key.DISCOVER_NOTES.value == mCategoryType) {
            maps.put("sid", "");
        } else if (Title_Key.HOT_NOTES.value == mCategoryType) {
            maps.put("sid", mSid);
        }
        if (!mGetResult) {
        }

        StringBuilder urlBuilder = new StringBuilder(launchUrl);
        if (Title_Key.HOT_NOTES.value == mCategoryType || Title_Key.DISCOVER_NOTES.value == mCategoryType) {
            // The first entry is joined with ? and later ones with &; with the single sid key only
            // the ? branch runs.
            int index = 0;
            for (Map.Entry<String, Object> entry : maps.entrySet()) {
                if (index == 0) {
                    urlBuilder.append("?").append(entry.getKey()).append("=").append(entry.getValue());
                } else {
                    urlBuilder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                }
                index++;
            }
        }
        return urlBuilder.toString();
    }
    
    /**
     * Category ids passed in the bundle under INTENT_BUNDLE_CATEGORY; apart from INVALID they are
     * powers of two. The no-argument constructor would give 0, but no constant uses it.
     */
    public enum Title_Key {
        INVALID(-1), 
        ZHUTI_TRAVEL(1),
        CURRENT_SEASON(2),
        HOT_NOTES(4),
        DISCOVER_NOTES(8);

        public int value;

        Title_Key(int value) {
            this.value = value;
        }

        Title_Key() {
            this.value = 0;
        }
    }
}
