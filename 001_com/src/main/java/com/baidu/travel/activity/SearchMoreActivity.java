/*
 * Hosts a Cordova web page that lists more search suggestions, and turns the page's native calls
 * into navigation or a returned pick. startSearchMoreActivity puts type, sid and word into the
 * intent and sets the static selection flag. onCreate reads those values back, builds a
 * SearchHelper from the numeric search type and loads a local page whose query string carries the
 * values and the current location. When the page reports a chosen suggestion, selection mode hands
 * it back to the caller as a Serializable result; otherwise SearchHelper opens the matching page,
 * using the hotel dates from the intent.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.cordova.CordovaBaseActivity;
import java.util.HashMap;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.manager.SearchHelper;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.model.PoiListModel.Point;
import com.baidu.travel.model.PoiSug;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.model.TopSceneList.SceneItem;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.StringUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更多搜索建议界面
 */
public class SearchMoreActivity extends CordovaBaseActivity {
    /**
     * Static, so every instance shares it. Only startSearchMoreActivity writes it, and it is kept
     * in neither the intent nor the saved state, so a screen sees the value from the latest launch
     * call.
     */
    private static boolean mGetResult = false;
    private String mType;
    private String mSid;
    private String mWord;
    private long mHotelCheckIn;
    private long mHotelCheckout;
    private SearchHelper mSearchHelper;
    private static final String selectSugPage = "selectSugPage";
    private static final String travelDetailPage = "travelDetailPage";
    private static final String noteDetailPage = "noteDetailPage";
    private static final String URL_PARAM_TYPE = "type";
    private static final String URL_PARAM_WORD = "word";
    private static final String URL_PARAM_SID = "sid";
    private static final String URL_PARAM_PLAN_PIO_SELECTION = "planpoiselection";

    /**
     * A null context makes this a no-op. A result is requested only when getResult is true and the
     * context is an Activity. From any other context the screen starts normally and no result
     * comes back, yet the flag is still set to getResult.
     */
    public static void startSearchMoreActivity(Context activity, String type,
            String sid, String word, boolean getResult, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SearchMoreActivity.class);
        intent.putExtra(URL_PARAM_TYPE, type);
        intent.putExtra(URL_PARAM_SID, sid);
        intent.putExtra(URL_PARAM_WORD, word);
        if (getResult && activity instanceof Activity) {
            ((Activity) activity).startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        mGetResult = getResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setResourceId(R.layout.activity_search_more);
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Intent intent = getIntent();
            // Hotel dates come only from the intent, default to 0 and are not restored from the
            // saved state.
            mHotelCheckIn = intent.getLongExtra("checkIn", 0);
            mHotelCheckout = intent.getLongExtra("checkOut", 0);
            // A fresh start has no saved bundle, so the extras fill in. After recreation, the
            // bundle written by onSaveInstanceState supplies the same three keys.
            if (savedInstanceState == null) {
                savedInstanceState = getIntent().getExtras();
            }
            if (savedInstanceState != null) {
                mType = savedInstanceState
                        .getString(URL_PARAM_TYPE);
                mSid = savedInstanceState.getString(URL_PARAM_SID);
                mWord = savedInstanceState.getString(URL_PARAM_WORD);
            }
        }
        int type = getSearchType(mType);
        mSearchHelper = new SearchHelper(type, mSid);
        launchUrl = configUrlParams();
        // Without a network connection the screen shows a toast and closes before any page is
        // loaded.
        if (!NetworkUtils.isNetworkConnected(BaiduTravelApp.getContext())) {
            DialogUtils.showToast(getApplicationContext(), "网络断开，请连接后重试！");
            finish();
        } else {
            showLoading();
            loadUrl(launchUrl);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Maps the type string to SearchHelper's numeric type: "plan" gives 12, "hotel" 11 and "cater"
     * 13. "scene", "notes", any other value, null and empty all give 1.
     */
    private int getSearchType(String mType) {
        int type = 1;
        if (!StringUtils.isEmpty(mType)) {
            if ("scene".equals(mType)) {
                type = 1;
            } else if ("notes".equals(mType)) {
                type = 1;
            } else if ("plan".equals(mType)) {
                type = 12;
            } else if ("hotel".equals(mType)) {
                type = 11;
            } else if ("cater".equals(mType)) {
                type = 13;
            }
        }
        return type;
    }

    /**
     * Builds a relative page path with each parameter written as key=value, the first after "?"
     * and the rest after "&". A HashMap fixes no order, and StringBuilder writes a null value as
     * the text "null". For example, type "hotel" and sid "12" outside selection mode give
     * type=hotel, word=..., sid=12, planpoiselection=false, x and y, in some order.
     */
    private String configUrlParams() {
        String url = "";
        String openPage = "page/hotel/list/list.html";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(URL_PARAM_TYPE, mType);
        // In selection mode the word is left out of the query.
        if (!mGetResult) {
            params.put(URL_PARAM_WORD, mWord);
        }
        params.put(URL_PARAM_SID, mSid);
        params.put(URL_PARAM_PLAN_PIO_SELECTION, mGetResult);
        params.put("x", LocationUtil.getInstance().getLongitude());
        params.put("y", LocationUtil.getInstance().getLatitude());
        StringBuilder urlBuilder = new StringBuilder(openPage);
        int i = 0;
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (i == 0) {
                urlBuilder.append("?").append(e.getKey()).append("=")
                        .append(e.getValue());
            } else {
                urlBuilder.append("&").append(e.getKey()).append("=")
                        .append(e.getValue());
            }
            i++;
        }
        url = urlBuilder.toString();
        return url;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the built URL under "loadUrl", along with the three launch values that onCreate
        // reads back.
        outState.putString("loadUrl", launchUrl);
        outState.putString(URL_PARAM_TYPE, mType);
        outState.putString(URL_PARAM_SID, mSid);
        outState.putString(URL_PARAM_WORD, mWord);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCordovaLoadNative(String target, String data) {
        try {
            // The data is parsed before dispatch. Data that is not a JSON object throws, is caught
            // below, and then no target runs, even selectSugPage, which itself uses the raw
            // string.
            JSONObject json = new JSONObject(data);
            if (selectSugPage.equals(target)) {
                directToNaPage(data);
            } else if (travelDetailPage.equals(target)) {
                PlanDetailActivity.startPlanDetailActivity(SearchMoreActivity.this,
                        json.optString("plid"));
            } else if (noteDetailPage.equals(target)) {
                NoteDetailActivity.start(SearchMoreActivity.this,
                        json.optString("noteID"));
            } else {
                // Targets not handled here go to the base class.
                super.onCordovaLoadNative(target, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择模式下返回所选结果，否则根据搜索类型跳转到相应页面
     */
    private void directToNaPage(String data) {
        PoiSugItem item = PoiSug.sugItemFromJson(data);
        // In selection mode the picked item is returned under "data_key" with RESULT_OK and the
        // screen closes. The value is null when getSelectedItem has no mapping for the type.
        if (mGetResult) {
            Intent intent = new Intent();
            intent.putExtra("data_key",
                    getSelectedItem(item));
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            mSearchHelper
                    .directToPage(this, item, mHotelCheckIn, mHotelCheckout);
        }
    }

    /**
     * Copies the suggestion into the model the caller expects: a SceneItem for "scene", or a
     * PoiItem for "hotel" or "cater". Any other type, or a null item, gives null. Coordinates are
     * parsed from strings, with 0 as the fallback.
     */
    private Serializable getSelectedItem(PoiSugItem item) {
        Serializable result = null;
        if (item != null) {
            if ("scene".equals(mType)) {
                SceneItem scene = new SceneItem();
                scene.sid = item.sid;
                scene.sname = item.sname;
                scene.parent_sid = item.parent_sid;
                scene.map_x = StringUtils.toDouble(item.x, 0);
                scene.map_y = StringUtils.toDouble(item.y, 0);
                scene.desc = item.desc;
                scene.remark_count = item.remark_count;
                scene.avg_remark_score = item.remark_score;
                scene.pic_url = item.pic_url;
                result = scene;
            } else if ("hotel".equals(mType)
                    || "cater".equals(mType)) {
                PoiItem poi = new PoiItem();
                poi.place_uid = item.puid;
                poi.name = item.sname;
                poi.price = item.price;
                poi.desc = item.desc;
                poi.map_remark_count = item.remark_count;
                poi.point = new Point();
                poi.point.x = StringUtils.toDouble(item.x, 0);
                poi.point.y = StringUtils.toDouble(item.y, 0);
                poi.recommendation = item.recommendation;
                poi.overall_rating = String.valueOf(item.remark_score);
                poi.pic_url = item.pic_url;
                result = poi;
            }
        }
        return result;
    }

    /**
     * Stays false until the first onResume, so only later resumes refresh the page.
     */
    private boolean isResumed = false;
    @Override
    protected void onResume() {
        super.onResume();
        if ("hotel".equals(mType)) {
            LvStatistics.getInstance().logSrc(this, "hotel_search");
        } else if ("scene".equals(mType)) {
            LvStatistics.getInstance().logSrc(this, "Scenic_spot_detail");
        }
        // A 'refresh' document event is fired into the web page only on resumes after the first,
        // because the first resume follows the initial loadUrl in onCreate.
        if (isResumed) {
            appView.loadUrl("javascript:cordova.fireDocumentEvent('refresh');");
        }
        if (!isResumed) {
            isResumed = true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key with no repeat closes the screen and consumes the event, so the
        // base class never sees it. No result is set here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
