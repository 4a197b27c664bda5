/*
 * Shows the page for the city the user is in: a header with image, names and weather, an optional
 * trip-plan card, nearby restaurants, hotel and ticket tabs, and a live-photo module. onCreate
 * reads the sid and coordinates and starts two requests. A successful CurrentCityData response
 * reaches DataStatusChanged, which fills the page through updateUi and then starts TopScenesData
 * through requestMapData. LiveShowRequestData is handled by LiveDataListener, which calls
 * updateLive. The helper listener classes read the package-private fields mDataMode, mSid,
 * mLiveData, mViewLive, mSceneData and mSceneList at click or callback time. onScrollChange fades
 * the title bars and logs one-time reach events from heights that updateUi records.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.sapi2.view.CircularImageView;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.CurrentCityData;
import com.baidu.travel.data.LiveShowRequestData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TopScenesData;
import com.baidu.travel.fragment.LiveShowFragment;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.CurrentCityMode;
import com.baidu.travel.model.LiveShow;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.model.User;
import com.baidu.travel.model.Weather.DayWeather;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.plugin.gallery.GalleryCreateActivity;
import com.baidu.travel.ui.InformationActivity;
import com.baidu.travel.ui.SceneRemarkActivity;
import com.baidu.travel.ui.TrafficActivity;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.BubbleParseUtils;
import com.baidu.travel.ui.map.CommonMapActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.widget.SceneOverViewScrollView;
import com.baidu.travel.widget.SceneOverViewScrollView.OnScrollChangeListener;
import com.baidu.travel.widget.ShowLevelImage;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class CurrentCityActivity extends BaseActivity implements View.OnClickListener,
        DataChangedListener, ReLoadListener, OnScrollChangeListener {
    /**
     * Scene id from the Intent. It is package-private because TicketClickListener copies it into
     * the ticket's closeLoopInfo as bid.
     */
    String mSid;
    /**
     * Longitude and latitude kept as strings and passed to CurrentCityData. onCreate fills them
     * from LocationUtil when the Intent value is absent or empty.
     */
    private String mX;
    private String mY;
    /**
     * Forwarded unchanged to TrafficActivity as the loadonline extra. This class assigns it
     * nowhere else.
     */
    private boolean mIsLoadOnline = false;
    private CurrentCityData mData;
    private FriendlyTipsLayout mTipsLayout;
    /**
     * Image options shared by every image on this page. The default background appears while
     * loading, for empty URIs and on failure, and images are cached in memory and on disc.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_default_image)
            .showImageForEmptyUri(R.drawable.bg_default_image).showImageOnFail(R.drawable.bg_default_image)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisc(true).cacheInMemory(true).build();
    /**
     * Parsed page model, null until the first successful main response. Click paths and listeners
     * read it, so most of them check it before navigating.
     */
    CurrentCityMode mDataMode;
    private View mViewCater;
    private RelativeLayout mCaterTitle;
    private LinearLayout mCaterContainer;
    private TextView mCaterTitleSub;
    private TextView mCaterTitleName;
    /**
     * Each module height field holds the module's height plus the divider dimension. They are set
     * at the end of updateUi and summed in onScrollChange, and they stay 0 while a module is
     * hidden.
     */
    private int mViewCaterHeight = 0;
    private LinearLayout mTicketLayout;
    private TextView mTitleName;
    private View mViewHotelTicket;
    private LinearLayout mHotelBar;
    private TextView mHotelBarText;
    private LinearLayout mHotelLayout;
    private LinearLayout mHotelContainer;
    private int mViewHotelTicketHeight = 0;
    private LinearLayout mTicketBar;
    private TextView mTicketBarText;
    private LinearLayout mTicketContainer;
    private TextView mHotelMore;
    private TextView mTicketMore;
    View mViewLive;
    private TextView mLiveTitleSub;
    private LinearLayout mLiveContainer;
    private TextView mLiveTitleName;
    private RelativeLayout mLiveTitle;
    private View mViewPlan;
    private int mViewPlanHeight = 0;
    private View mBuleTitleBar;
    private View mTransparentTitleBar;
    private ImageView mSceneImg;
    private TextView mSceneName;
    private TextView mSceneNameEn;
    private TextView mSceneWeatherTemp;
    private ImageView mSceneWeatherImg;
    /**
     * A quarter of the header height. onScrollChange uses it both as the scroll offset where the
     * fade starts and as the length of the fade.
     */
    private int mViewSceneHeight = 0;
    private LinearLayout mScenePackage;
    private CircularImageView mPlanImg;
    private TextView mPlanTitle;
    private TextView mPlanTime;
    /**
     * These two flags make each module reach event fire at most once per activity instance.
     */
    private boolean isFristShowHotelTicket;
    private boolean isFristShowLive;
    private LinearLayout mSceneButtonLayout;
    private TextView mSceneButtonMap;
    private TextView mSceneButtonTraffic;
    private TextView mSceneButtonTravel;
    private TextView mSceneButtonMore;

    /**
     * s is the scene id, and s1 and s2 are the x and y coordinates that onCreate reads back. An
     * empty x or y makes onCreate use LocationUtil's position instead.
     */
    public static void start(Context context, String s, String s1, String s2) {
        Intent intent = new Intent();
        intent.setClass(context, CurrentCityActivity.class);
        intent.putExtra("sid", s);
        intent.putExtra("x", s1);
        intent.putExtra("y", s2);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_current_city);

        mSid = getIntent().getStringExtra("sid");
        mX = getIntent().getStringExtra("x");
        // An absent or empty coordinate falls back to LocationUtil's longitude, turned into a
        // string by concatenation. The same rule applies to y just below.
        if (TextUtils.isEmpty(mX)) {
            mX = "" + LocationUtil.getInstance().getLongitude();
        }
        mY = getIntent().getStringExtra("y");
        if (TextUtils.isEmpty(mY)) {
            mY = "" + LocationUtil.getInstance().getLatitude();
        }
        // initUi must run before showLoading and before any request, because the tips layout and
        // every callback use the views it looks up.
        initUi();

        mTipsLayout.showLoading(true);
        // The main request reports back to DataStatusChanged on this activity.
        mData = new CurrentCityData(this, mSid, mX, mY);
        mData.registerDataChangedListener(this);
        mData.requestData();

        // The live module has its own request and listener. Its callback touches only the live
        // views and mLiveData.
        mLiveData = new LiveShowRequestData(this, mSid);
        // mLiveDataChangedListener is set by a field initializer, so it already exists when
        // onCreate runs.
        mLiveData.registerDataChangedListener(mLiveDataChangedListener);
        mLiveData.requestData();
    }

    protected void onResume() {
        super.onResume();
        // Repeats the live request when the user returns to the page while no live data has loaded
        // yet.
        if (mViewLive != null && mLiveData.getData() == null) {
            mLiveData.requestData();
        }
    }

    protected void onDestroy() {
        // Each request is cancelled and its listener detached before the activity goes away.
        // mSceneData exists only after a successful main response.
        if (mData != null) {
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }
        if (mLiveData != null) {
            mLiveData.cancelCurrentTask();
            mLiveData.unregisterDataChangedListener(mLiveDataChangedListener);
        }
        if (mSceneData != null) {
            mSceneData.cancelCurrentTask();
            mSceneData.unregisterDataChangedListener(mSceneDataChangedListener);
        }
        super.onDestroy();
    }

    /**
     * Callback for the main request: i is the status and j the underlying error code. Loading is
     * hidden for every status. Success with a model fills the page and starts the nearby-scenes
     * request. A null model, or any network error other than the one below, shows the load-failed
     * tip, and other statuses leave only the loading tip hidden.
     */
    public void DataStatusChanged(RequestTask requesttask, int i, int j) {
        mTipsLayout.showLoading(false);
        switch (i) {
            case LvyouData.DATA_SUCCESS:
                mDataMode = mData.getModel();
                if (mDataMode == null) {
                    mTipsLayout.showLoadFailed(true);
                } else {
                    updateUi(mDataMode);
                    requestMapData();
                }
                break;

            case LvyouData.DATA_NET_ERROR:
                // error code 20485 is reported as a network error
                if (20485 == j) {
                    mTipsLayout.showNetworkError(true);
                } else {
                    mTipsLayout.showLoadFailed(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * FriendlyTipsLayout calls this on retry. Only the main request is repeated, and a successful
     * retry runs updateUi and requestMapData again.
     */
    public void reLoad() {
        mTipsLayout.showLoading(true);
        mData.requestData();
    }

    /**
     * One dispatcher for every view that initUi registers, keyed by view id. Most branches log a
     * statistics event and then check mDataMode before navigating, because taps can arrive before
     * the main response.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.current_city_back:
            case R.id.current_city_back_1:
                finish();
                break;
            case R.id.ratingbar_layout:
            case R.id.ratingbar_layout_1:
                if (DialogUtils.checkNetWorkWithToast() && mDataMode != null && mDataMode.scene_info != null) {
                    StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页点评点击量_6.0");
                    SceneRemarkActivity.toNewActivity(this, mSid, mDataMode.scene_info.sname, mDataMode.scene_info.scene_layer, false);
                }
                break;

            case R.id.moment_share:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页分享此刻点击量_6.0");
                if (mDataMode != null && mDataMode.scene_info != null) {
                    SceneRemarkActivity.toLiveBroadcastList(this, mDataMode.scene_info.sid, mDataMode.scene_info.sname,
                            "SceneLayerType_City",
                            1);
                }
                break;

            case R.id.plan_create:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页发画册点击量_6.0");
                if (mDataMode != null) {
                    GalleryCreateActivity.gotoCreateActivity(this);
                }
                break;

            case R.id.plan_container:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页我的行程计划点击量_6.0");
                if (mDataMode != null && mDataMode.plan_info != null) {
                    // A signed-in user opens the plan detail page. Anyone else is sent to the
                    // login page instead.
                    if (UserCenterManager.getInstance(this).isLogin()) {
                        PlanDetailActivity.startPlanDetailActivity(this, mDataMode.plan_info.pl_id);
                    } else {
                        UserCenterManager.getInstance(this).gotoLoginPage(this);
                    }
                }
                break;

            case R.id.cater_title:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页附近餐厅更多点击量_6.0");
                if (mDataMode != null && mDataMode.scene_info != null) {
                    GuideAllPoiListActivity.start(this, 1, mDataMode.scene_info.sid, "", "", true);
                }
                break;
            // The two tab cases mirror each other. The chosen tab's layout becomes visible and its
            // bar gets the selected background and indicator text color, while the other tab goes
            // back to the normal background and text color.
            case R.id.hotel_tab:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页酒店预定tab点击量_6.0");
                mHotelLayout.setVisibility(View.VISIBLE);
                mTicketLayout.setVisibility(View.GONE);
                mHotelBar.setBackgroundResource(R.drawable.tab_bg_selected);
                mTicketBar.setBackgroundResource(R.color.tab_bg_normal);
                mHotelBarText.setTextColor(getResources().getColor(R.color.text_ticket_indicator));
                mTicketBarText.setTextColor(getResources().getColor(R.color.text_content_color));
                break;
            case R.id.ticket_tab:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页门票超值tab点击量_6.0");
                mTicketLayout.setVisibility(View.VISIBLE);
                mHotelLayout.setVisibility(View.GONE);
                mHotelBar.setBackgroundResource(R.color.tab_bg_normal);
                mTicketBar.setBackgroundResource(R.drawable.tab_bg_selected);
                mTicketBarText.setTextColor(getResources().getColor(R.color.text_ticket_indicator));
                mHotelBarText.setTextColor(getResources().getColor(R.color.text_content_color));
                break;

            case R.id.hotel_more:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页门更多酒店点击量_6.0");
                GuideAllPoiListActivity.start(this, 3, mDataMode.scene_info.sid, mDataMode.scene_info.mapid, "", true);
                break;
            case R.id.tickets_more:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页门更多门票点击量_6.0");
                CityTicketsActivity.start(this, mDataMode.scene_info.sid);
                break;
            case R.id.show_now_layout:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页此刻更多点击量_6.0");
                // startLiveShow runs its own network and model checks.
                startLiveShow();
                break;
            case R.id.weather_img:
            case R.id.weather_text:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页天气点击量_6.0");
                if (mDataMode != null && mDataMode.scene_info != null
                        && !TextUtils.isEmpty(mDataMode.scene_info.weather_info.acc_url)) {
                    WebViewActivity.start(this, mDataMode.scene_info.weather_info.acc_url);
                }
                break;
            case R.id.scene_button_map:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页景点分布点击量_6.0");
                // gotoMap checks the network and mSceneList. The traffic and tips helpers below
                // read mDataMode.scene_info directly.
                gotoMap();
                break;

            case R.id.scene_button_traffic:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页本地交通点击量_6.0");
                startLocalTraffic();
                break;

            case R.id.scene_button_tips:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页旅行贴士点击量_6.0");
                startTravelTips();
                break;

            case R.id.scene_button_getmore:
                StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页更多攻略点击量_6.0");
                if (mDataMode != null && mDataMode.scene_info != null) {
                    SceneOverviewActivity.toNewActivity(this, mDataMode.scene_info.sid, mDataMode.scene_info.parent_sid,
                            mDataMode.scene_info.sname,
                            6, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Looks up every view once and points the click handlers at this activity. The blue title bar
     * starts GONE and is revealed by onScrollChange. No data is shown yet.
     */
    private void initUi() {

        // The cast applies to the dimension before the integer division. For example, 202.5px
        // becomes 202 and then 50, so the blue bar fades in between 50 and 100px of scroll.
        mViewSceneHeight = (int) getResources().getDimension(R.dimen.scene_header_height) / 4;

        SceneOverViewScrollView mSceneOverViewScrollView = (SceneOverViewScrollView) findViewById(R.id.scene_over_scrollView);
        mSceneOverViewScrollView.setOnScrollChangeListener(this);

        ((RelativeLayout) findViewById(R.id.moment_share)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.plan_create)).setOnClickListener(this);
        mTipsLayout = (FriendlyTipsLayout) findViewById(R.id.layout_tips);
        mTipsLayout.setReloadListener(this);
        findViewById(R.id.current_city_back).setOnClickListener(this);
        findViewById(R.id.current_city_back_1).setOnClickListener(this);
        findViewById(R.id.ratingbar_layout).setOnClickListener(this);
        findViewById(R.id.ratingbar_layout_1).setOnClickListener(this);

        mBuleTitleBar = findViewById(R.id.title_bar);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mBuleTitleBar.setVisibility(View.GONE);

        mTransparentTitleBar = findViewById(R.id.title_bar_transparent);

        mSceneImg = (ImageView) findViewById(R.id.scene_img);
        mSceneName = (TextView) findViewById(R.id.scene_name);
        mSceneNameEn = (TextView) findViewById(R.id.scene_name_en);
        mScenePackage = (LinearLayout) findViewById(R.id.package_layout);
        mScenePackage.setOnClickListener(this);
        mSceneWeatherTemp = (TextView) findViewById(R.id.weather_text);
        mSceneWeatherTemp.setOnClickListener(this);
        mSceneWeatherImg = (ImageView) findViewById(R.id.weather_img);
        mSceneWeatherImg.setOnClickListener(this);

        mSceneButtonLayout = (LinearLayout) findViewById(R.id.scene_button_layout);
        mSceneButtonMap = (TextView) findViewById(R.id.scene_button_map);
        mSceneButtonMap.setOnClickListener(this);
        mSceneButtonTraffic = (TextView) findViewById(R.id.scene_button_traffic);
        mSceneButtonTraffic.setOnClickListener(this);
        mSceneButtonTravel = (TextView) findViewById(R.id.scene_button_tips);
        mSceneButtonTravel.setOnClickListener(this);
        mSceneButtonMore = (TextView) findViewById(R.id.scene_button_getmore);
        mSceneButtonMore.setOnClickListener(this);

        mViewPlan = findViewById(R.id.plan_container);
        mViewPlan.setOnClickListener(this);
        mPlanImg = (CircularImageView) findViewById(R.id.plan_img);
        mPlanTitle = (TextView) findViewById(R.id.plan_title);
        mPlanTime = (TextView) findViewById(R.id.plan_time);

        mViewCater = findViewById(R.id.cater_container);
        mCaterTitle = (RelativeLayout) findViewById(R.id.cater_title);
        mCaterTitle.setOnClickListener(this);
        mCaterContainer = (LinearLayout) findViewById(R.id.cater_content);
        mCaterTitleSub = (TextView) findViewById(R.id.cater_title_sub);
        mCaterTitleName = (TextView) findViewById(R.id.cater_title_text);

        mViewHotelTicket = findViewById(R.id.hotel_ticket_container);
        mHotelBar = (LinearLayout) findViewById(R.id.hotel_tab);
        mHotelBarText = (TextView) findViewById(R.id.hotel_text);
        mHotelBar.setOnClickListener(this);
        mHotelLayout = (LinearLayout) findViewById(R.id.hotel_layout);
        mHotelMore = (TextView) findViewById(R.id.hotel_more);
        mHotelMore.setOnClickListener(this);
        mHotelContainer = (LinearLayout) findViewById(R.id.hotel_content);
        mTicketBar = (LinearLayout) findViewById(R.id.ticket_tab);
        mTicketBarText = (TextView) findViewById(R.id.ticket_text);
        mTicketBar.setOnClickListener(this);
        // The ticket tab starts as the selected one, which matches updateUi showing the ticket
        // layout with the indicator color.
        mTicketBar.setSelected(true);
        mTicketLayout = (LinearLayout) findViewById(R.id.ticket_layout);
        mTicketMore = (TextView) findViewById(R.id.tickets_more);
        mTicketMore.setOnClickListener(this);
        mTicketContainer = (LinearLayout) findViewById(R.id.tickets_content);

        mViewLive = findViewById(R.id.now_container);
        mLiveTitleSub = (TextView) findViewById(R.id.show_now_text_sub);
        mLiveContainer = (LinearLayout) findViewById(R.id.cater_content_live);
        mLiveTitleName = (TextView) findViewById(R.id.show_now_text);
        mLiveTitle = (RelativeLayout) findViewById(R.id.show_now_layout);
        mLiveTitle.setOnClickListener(this);
    }

    /**
     * Fills every module from one model. Each text view is hidden first and shown only for a
     * non-empty value, and each module container is hidden unless its list has items. Rows are
     * appended to the containers with addView. The last block records module heights for scroll
     * tracking.
     */
    private void updateUi(CurrentCityMode data) {

        if (data.scene_info != null) {

            if (!TextUtils.isEmpty(data.scene_info.pic_url)) {
                ImageUtils.displayImage(data.scene_info.pic_url, mSceneImg, mOptions, 0);
            }

            // INVISIBLE rather than GONE keeps the view's space in the header when the name is
            // missing.
            mSceneName.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(data.scene_info.sname)) {
                mTitleName.setText(data.scene_info.sname);
                mSceneName.setText(data.scene_info.sname);
                mSceneName.setVisibility(View.VISIBLE);
            }

            mSceneNameEn.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(data.scene_info.en_sname)) {
                mSceneNameEn.setText(data.scene_info.en_sname);
                mSceneNameEn.setVisibility(View.VISIBLE);
            }

            if (data.scene_info.weather_info != null) {
                setWeather(data.scene_info.weather_info.wid,
                        data.scene_info.weather_info.temp);
            } else {
                mSceneWeatherTemp.setVisibility(View.GONE);
                mSceneWeatherImg.setVisibility(View.GONE);
            }

            mSceneButtonLayout.setVisibility(View.GONE);
            // The shortcut buttons appear only when mod_open is exactly 1.
            if (data.mod_open == 1) {
                mSceneButtonLayout.setVisibility(View.VISIBLE);
            }
        }

        // The plan card needs a non-empty pl_name. Otherwise the card is set GONE.
        if (data.plan_info != null && !TextUtils.isEmpty(data.plan_info.pl_name)) {
            StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页我的行程计划展现量_6.0");
            mViewPlan.setVisibility(View.VISIBLE);

            // The bundled avatar is used when no user is signed in or the user has no avatar URL.
            User mUser = UserCenterManager.getInstance(this).getUser();
            if (mUser == null) {
                mPlanImg.setImageResource(R.drawable.avatar_72);
            } else {
                if (SafeUtils.safeStringEmpty(mUser.avatarUrl)) {
                    mPlanImg.setImageResource(R.drawable.avatar_72);
                } else {
                    ImageUtils.displayImage(mUser.avatarUrl, mPlanImg, mOptions, 2);
                }
            }

            mPlanTitle.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.plan_info.pl_name)) {
                mPlanTitle.setText(data.plan_info.pl_name);
                mPlanTitle.setVisibility(View.VISIBLE);
            }

            mPlanTime.setVisibility(View.GONE);
            // A zero setout_time keeps the time line hidden. Any other value is shown as the raw
            // number followed by a fixed suffix.
            if (data.plan_info.setout_time != 0) {
                mPlanTime.setText(data.plan_info.setout_time + "出发");
                mPlanTime.setVisibility(View.VISIBLE);
            }

        } else {
            mViewPlan.setVisibility(View.GONE);
        }

        // The restaurant module stays GONE unless the list has at least one entry. The title and
        // subtitle are still filled when the list is empty.
        mViewCater.setVisibility(View.GONE);
        if (data.lbs_cater != null) {

            mCaterTitleName.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(data.lbs_cater.title)) {
                mCaterTitleName.setText(data.lbs_cater.title);
                mCaterTitleName.setVisibility(View.VISIBLE);
            }

            mCaterTitleSub.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(data.lbs_cater.sub_title)) {
                mCaterTitleSub.setText(data.lbs_cater.sub_title);
                mCaterTitleSub.setVisibility(View.VISIBLE);
            }

            if (data.lbs_cater.list != null && data.lbs_cater.list.size() != 0) {

                mViewCater.setVisibility(View.VISIBLE);
                View caterItemLayout = null;

                // Worked example: 3 restaurants give sizeI 2, so rows 0 and 1 are built, and row 1
                // holds item 2 on the left and hides the right cell. With 4 or more, the i < 2
                // bound stops after items 0 to 3.
                int size = data.lbs_cater.list.size();
                // each row shows two restaurants, at most two rows
                for (int i = 0, sizeI = (size + 1) / 2; i < sizeI && i < 2; i++) {
                    caterItemLayout = View.inflate(this, R.layout.view_cater_item, null);

                    // sizeI rounds up, so every built row has a left item. The left layout's
                    // listener stores row i, and CaterLeftClickListener maps it back to item i*2.
                    if (i * 2 < size) {
                        ImageUtils.displayImage(data.lbs_cater.list.get(i * 2).pic_url,
                                (ImageView) caterItemLayout.findViewById(R.id.cater_left_img), mOptions, 1);

                        ((TextView) caterItemLayout.findViewById(R.id.cater_left_text)).setVisibility(View.INVISIBLE);
                        if (!TextUtils.isEmpty(data.lbs_cater.list.get(i * 2).name)) {
                            ((TextView) caterItemLayout.findViewById(R.id.cater_left_text))
                                    .setText(data.lbs_cater.list.get(i * 2).name);
                            ((TextView) caterItemLayout.findViewById(R.id.cater_left_text)).setVisibility(View.VISIBLE);
                        }

                        // The model keeps score and distance as strings, converted here with
                        // Double.valueOf and Integer.valueOf.
                        if (!TextUtils.isEmpty(data.lbs_cater.list.get(i * 2).score)) {
                            ((ShowLevelImage) caterItemLayout.findViewById(R.id.cater_left_score))
                                    .setVisibility(View.VISIBLE);
                            ((ShowLevelImage) caterItemLayout.findViewById(R.id.cater_left_score))
                                    .setImageLevel(Double.valueOf(data.lbs_cater.list.get(i * 2).score).doubleValue());
                        }

                        ((TextView) caterItemLayout.findViewById(R.id.cater_left_pl))
                                .setVisibility(View.INVISIBLE);
                        // The review count and distance lines use the name check, not their own
                        // values, so an item with no name shows neither line.
                        if (!TextUtils.isEmpty(data.lbs_cater.list.get(i * 2).name)) {
                            ((TextView) caterItemLayout.findViewById(R.id.cater_left_pl))
                                    .setText("(" + data.lbs_cater.list.get(i * 2).remark_count + ")");
                            ((TextView) caterItemLayout.findViewById(R.id.cater_left_pl)).setVisibility(View.VISIBLE);
                        }

                        ((TextView) caterItemLayout.findViewById(R.id.cater_left_jl))
                                .setVisibility(View.INVISIBLE);
                        if (!TextUtils.isEmpty(data.lbs_cater.list.get(i * 2).name)) {
                            ((TextView) caterItemLayout.findViewById(R.id.cater_left_jl)).setText(getDistance(
                                    Integer.valueOf(data.lbs_cater.list.get(i * 2).distance).intValue()));
                            ((TextView) caterItemLayout.findViewById(R.id.cater_left_jl)).setVisibility(View.VISIBLE);
                        }

                        ((RelativeLayout) caterItemLayout.findViewById(R.id.cater_left_layout))
                                .setOnClickListener(new CaterLeftClickListener(this, i));
                    }

                    ((RelativeLayout) caterItemLayout.findViewById(R.id.cater_right_layout))
                            .setVisibility(View.INVISIBLE);
                    // The right cell starts INVISIBLE. It is filled only when item i*2+1 exists,
                    // so an odd count leaves the last row's right half blank.
                    if (i * 2 + 1 < size) {
                        ((RelativeLayout) caterItemLayout.findViewById(R.id.cater_right_layout))
                                .setVisibility(View.VISIBLE);
                        ImageUtils.displayImage(data.lbs_cater.list.get(i * 2 + 1).pic_url,
                                (ImageView) caterItemLayout.findViewById(R.id.cater_right_img), mOptions, 1);

                        ((TextView) caterItemLayout.findViewById(R.id.cater_right_text))
                                .setVisibility(View.INVISIBLE);
                        if (!TextUtils.isEmpty(data.lbs_cater.list.get(i * 2 + 1).name)) {
                            ((TextView) caterItemLayout.findViewById(R.id.cater_right_text))
                                    .setText(data.lbs_cater.list.get(i * 2 + 1).name);
                            ((TextView) caterItemLayout.findViewById(R.id.cater_right_text))
                                    .setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(data.lbs_cater.list.get(i * 2 + 1).score)) {
                            ((ShowLevelImage) caterItemLayout.findViewById(R.id.cater_right_score))
                                    .setVisibility(View.VISIBLE);
                            ((ShowLevelImage) caterItemLayout.findViewById(R.id.cater_right_score))
                                    .setImageLevel(
                                            Double.valueOf(data.lbs_cater.list.get(i * 2 + 1).score).doubleValue());
                        }

                        ((TextView) caterItemLayout.findViewById(R.id.cater_right_pl))
                                .setVisibility(View.INVISIBLE);
                        if (!TextUtils.isEmpty(data.lbs_cater.list.get(i * 2 + 1).name)) {
                            ((TextView) caterItemLayout.findViewById(R.id.cater_right_pl)).setText(
                                    "(" + data.lbs_cater.list.get(i * 2 + 1).remark_count + ")");
                            ((TextView) caterItemLayout.findViewById(R.id.cater_right_pl)).setVisibility(View.VISIBLE);
                        }

                        ((TextView) caterItemLayout.findViewById(R.id.cater_right_jl))
                                .setVisibility(View.INVISIBLE);
                        if (!TextUtils.isEmpty(data.lbs_cater.list.get(i * 2 + 1).name)) {
                            ((TextView) caterItemLayout.findViewById(R.id.cater_right_jl)).setText(getDistance(
                                    Integer.valueOf(data.lbs_cater.list.get(i * 2 + 1).distance).intValue()));
                            ((TextView) caterItemLayout.findViewById(R.id.cater_right_jl)).setVisibility(View.VISIBLE);
                        }

                        ((RelativeLayout) caterItemLayout.findViewById(R.id.cater_right_layout))
                                .setOnClickListener(new CaterRightClickListener(this, i));
                    }

                    // The tag holds the list index of the row's left item.
                    caterItemLayout.setTag(Integer.valueOf(i * 2));
                    mCaterContainer.addView(caterItemLayout);
                }
            }
        }

        // Container shared by the hotel and ticket tabs. A non-empty hotel or ticket list makes it
        // VISIBLE below.
        mViewHotelTicket.setVisibility(View.GONE);

        if (data.hotel_book != null) {
            // The hotel views are reset to hidden. mHotelLayout stays GONE because the ticket tab
            // is the default, and a hotel_tab click reveals it.
            mHotelContainer.setVisibility(View.GONE);
            mHotelMore.setVisibility(View.GONE);
            mHotelLayout.setVisibility(View.GONE);
            if (data.hotel_book.list != null && data.hotel_book.list.size() != 0) {
                View hLayout = null;
                mViewHotelTicket.setVisibility(View.VISIBLE);
                mHotelContainer.setVisibility(View.VISIBLE);
                mHotelMore.setVisibility(View.VISIBLE);

                int size = data.hotel_book.list.size();
                // i <= 2 caps the list at three hotels, indexes 0 to 2, which matches
                // HotelClickListener's three event branches.
                for (int i = 0; i < size && i <= 2; i++) {
                    hLayout = View.inflate(this, R.layout.view_hotel_item, null);

                    ImageUtils.displayImage(data.hotel_book.list.get(i).pic_url,
                            (ImageView) hLayout.findViewById(R.id.hotel_img),
                            mOptions, 5);

                    ((TextView) hLayout.findViewById(R.id.name)).setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(data.hotel_book.list.get(i).name)) {
                        ((TextView) hLayout.findViewById(R.id.name))
                                .setText(data.hotel_book.list.get(i).name);
                        ((TextView) hLayout.findViewById(R.id.name)).setVisibility(View.VISIBLE);
                    }

                    ((TextView) hLayout.findViewById(R.id.hotel_pl)).setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(data.hotel_book.list.get(i).remark_count)) {
                        ((TextView) hLayout.findViewById(R.id.hotel_pl))
                                .setText("(" + data.hotel_book.list.get(i).remark_count + ")");
                        ((TextView) hLayout.findViewById(R.id.hotel_pl)).setVisibility(View.VISIBLE);
                    }

                    ((TextView) hLayout.findViewById(R.id.price)).setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(data.hotel_book.list.get(i).price)) {
                        ((TextView) hLayout.findViewById(R.id.price)).setText(
                                "￥" + data.hotel_book.list.get(i).price);
                        ((TextView) hLayout.findViewById(R.id.price)).setVisibility(
                                View.VISIBLE);
                    }

                    ((ShowLevelImage) hLayout.findViewById(R.id.hotel_score))
                            .setImageLevel(Double.valueOf(data.hotel_book.list.get(i).score).doubleValue());
                    hLayout.setTag(Integer.valueOf(i));


                    // The listener keeps only the index and reads
                    // activity.mDataMode.hotel_book.list when tapped.
                    hLayout.setOnClickListener(new HotelClickListener(this, i));

                    mHotelContainer.addView(hLayout);
                }
            }
        }

        // The ticket tab is made current on every call, whether or not tickets exist.
        mTicketLayout.setVisibility(View.VISIBLE);
        mTicketBarText.setTextColor(getResources().getColor(R.color.text_ticket_indicator));
        mTicketContainer.setVisibility(View.GONE);
        mTicketMore.setVisibility(View.GONE);

        if (data.ticket_info != null && data.ticket_info.list != null && data.ticket_info.list.size() != 0) {
            View tLayout = null;
            mViewHotelTicket.setVisibility(View.VISIBLE);
            mTicketContainer.setVisibility(View.VISIBLE);
            mTicketMore.setVisibility(View.VISIBLE);

            int size = data.ticket_info.list.size();
            // At most three tickets, as with hotels.
            for (int i = 0; i < size && i <= 2; i++) {
                tLayout = View.inflate(this, R.layout.view_ticket_item, null);

                ((TextView) tLayout.findViewById(R.id.price)).setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(data.ticket_info.list.get(i).price)) {
                    ((TextView) tLayout.findViewById(R.id.price)).setText(
                            "￥" + data.ticket_info.list.get(i).price);
                    ((TextView) tLayout.findViewById(R.id.price)).setVisibility(
                            View.VISIBLE);
                }

                ((TextView) tLayout.findViewById(R.id.ticket_jh)).setVisibility(View.INVISIBLE);
                // The original price appears with a strike-through beside the current price.
                if (!TextUtils.isEmpty(data.ticket_info.list.get(i).originPrice)) {
                    ((TextView) tLayout.findViewById(R.id.ticket_jh))
                            .setText("￥" + data.ticket_info.list.get(i).originPrice);
                    ((TextView) tLayout.findViewById(R.id.ticket_jh)).setVisibility(View.VISIBLE);
                    ((TextView) tLayout.findViewById(R.id.ticket_jh)).getPaint()
                            .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }

                ((TextView) tLayout.findViewById(R.id.name)).setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(data.ticket_info.list.get(i).title)) {
                    ((TextView) tLayout.findViewById(R.id.name))
                            .setText(data.ticket_info.list.get(i).title);
                    ((TextView) tLayout.findViewById(R.id.name)).setVisibility(View.VISIBLE);
                }

                ((TextView) tLayout.findViewById(R.id.ticket_time)).setVisibility(View.GONE);
                // ticket_time uses GONE rather than INVISIBLE, so a ticket without a time limit
                // takes no space for it.
                if (!TextUtils.isEmpty(data.ticket_info.list.get(i).timeLimit)) {
                    ((TextView) tLayout.findViewById(R.id.ticket_time))
                            .setText(data.ticket_info.list.get(i).timeLimit);
                    ((TextView) tLayout.findViewById(R.id.ticket_time)).setVisibility(View.VISIBLE);
                }

                ((LinearLayout) tLayout.findViewById(R.id.ticket_item_layout))
                        .setOnClickListener(new TicketClickListener(this, i));
                ((LinearLayout) tLayout.findViewById(R.id.ticket_btn))
                        .setOnClickListener(new TicketBookClickListener(this));

                ((LinearLayout) tLayout.findViewById(R.id.ticket_btn))
                        .setTag(data.ticket_info.list.get(i));

                ((LinearLayout) tLayout.findViewById(R.id.ticket_item_layout))
                        .setTag(data.ticket_info.list.get(i));

                // The ticket item itself was set as the tag of both clickable areas above.
                // TicketClickListener and TicketBookClickListener read it back after an instanceof
                // check, and this row view carries the plain index.
                tLayout.setTag(Integer.valueOf(i));
                mTicketContainer.addView(tLayout);
            }

        }


        // getHeight gives the size from the view's most recent layout pass. The divider dimension
        // is added so the thresholds in onScrollChange include the gap after each module.
        if (mViewHotelTicket.getVisibility() == View.VISIBLE) {
            mViewHotelTicketHeight =
                    mViewHotelTicket.getHeight() + (int) (getResources().getDimension(R.dimen.module_divider_height));
        }
        if (mViewCater.getVisibility() == View.VISIBLE) {
            mViewCaterHeight = mViewCater.getHeight() + (int) (getResources().getDimension(R.dimen.module_divider_height));
        }
        if (mViewPlan.getVisibility() == View.VISIBLE) {
            mViewPlanHeight = mViewPlan.getHeight() + (int) (getResources().getDimension(R.dimen.module_divider_height));
        }
    }

    /**
     * Listener for the nearby-scenes request. It stores the result in mSceneList for gotoMap.
     */
    private DataChangedListener mSceneDataChangedListener = new SceneDataListener(this);
    TopScenesData mSceneData;
    TopSceneList mSceneList;
    /**
     * Starts the nearby-scenes request after a successful main response and needs
     * mDataMode.scene_info to be set. The TopScenesData instance is created once and reused on
     * later calls, such as after reLoad.
     */
    private void requestMapData() {
        if (mSceneData == null) {
            mSceneData = new TopScenesData(this);
        }
        mSceneData.setSid(mDataMode.scene_info.sid);
        double longitude = LocationUtil.getInstance().getLongitude();
        double latitude = LocationUtil.getInstance().getLatitude();
        // Coordinates are sent only when one of them is positive. Otherwise the request goes out
        // with just the sid.
        if (longitude > 0 || latitude > 0) {
            mSceneData.setXY(longitude, latitude);
        }
        mSceneData.registerDataChangedListener(mSceneDataChangedListener);
        mSceneData.requestData();
    }

    private DataChangedListener mLiveDataChangedListener = new LiveDataListener(this);



    /**
     * Opens the nearby-scenes map. Without a network it only shows a toast. Until
     * SceneDataListener has stored a list, or when BubbleParseUtils returns null, the tap does
     * nothing.
     */
    private void gotoMap() {
        if (!NetClient.isNetworkConnected(BaiduTravelApp.getContext())) {
            DialogUtils.showToast(getString(R.string.error_common_network), false);
        } else if (mSceneList != null && mSceneList.mTopSceneList != null) {
            ArrayList<BubbleItem> mBubbleItems = BubbleParseUtils.toBubbleItems(mSceneList.mTopSceneList);
            if (mBubbleItems != null) {
                Intent mIntent = new Intent();
                mIntent.putExtra("bubbleitems", mBubbleItems);
                // targetclass and target_intent_data_key tell CommonMapActivity to use
                // SceneOverviewActivity and the sid key for its target screen.
                // intent_target_online is set to 1.
                mIntent.putExtra("intent_marker_type", 2);
                mIntent.putExtra("activitytitle", getString(R.string.near_scene));
                mIntent.putExtra("target_intent_data_key", "sid");
                mIntent.putExtra("intent_target_online", 1);
                // ischina is sent as a boolean that is true only for the string 1.
                // startLocalTraffic sends the raw string instead.
                mIntent.putExtra("ischina", "1".equals(mDataMode.scene_info.is_china));
                if (!TextUtils.isEmpty(mDataMode.scene_info.parent_sid)) {
                    mIntent.putExtra("scene_parent_id", mDataMode.scene_info.parent_sid);
                }
                mIntent.putExtra("targetclass", SceneOverviewActivity.class);
                mIntent.setClass(this, CommonMapActivity.class);
                startActivity(mIntent);
            }
        }
    }

    /**
     * Requires mDataMode and its scene_info to be loaded, because they are read without checks.
     * The fixed Traffic_mod value selects local traffic.
     */
    private void startLocalTraffic() {
        Intent mIntent = new Intent();
        mIntent.setClass(this, TrafficActivity.class);
        mIntent.putExtra("sid", mDataMode.scene_info.sid);
        mIntent.putExtra("scene_parent_id", mDataMode.scene_info.parent_sid);
        mIntent.putExtra("intent_scene_layer", mDataMode.scene_info.scene_layer);
        mIntent.putExtra("sname", mDataMode.scene_info.sname);
        mIntent.putExtra("loadonline", mIsLoadOnline);
        mIntent.putExtra("Traffic_mod", "traffic.local");
        mIntent.putExtra("ischina", mDataMode.scene_info.is_china);
        startActivity(mIntent);
    }

    /**
     * Requires mDataMode.scene_info to be loaded. The tag list holds the single tag attention.
     */
    private void startTravelTips() {
        Intent mIntent = new Intent();
        mIntent.setClass(this, InformationActivity.class);
        mIntent.putExtra("keysceneid", mDataMode.scene_info.sid);
        mIntent.putExtra("intent_tag_list", new String[] {"attention"});
        startActivity(mIntent);
    }

    /**
     * The network is checked before the model, so an offline tap always gets a toast, even when no
     * data has loaded yet.
     */
    private void startLiveShow() {
        if (!HttpUtils.isNetworkConnected()) {
            DialogUtils.showToast(getString(R.string.error_network_not_connected), false);
            return;
        }
        if (mDataMode == null || mDataMode.scene_info == null) {
            return;
        }
        LiveShowFragment.start(this, mDataMode.scene_info.sid, mDataMode.scene_info.scene_layer, null);
    }

    /**
     * Empty because this page reacts only to scroll positions, in onScrollChange.
     */
    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScrollEnd() {

    }

    /**
     * topnow is used as the vertical scroll offset. A reach event fires once the offset passes the
     * heights of the modules above plus the margin_top_tip dimension. The else-if logs at most one
     * event per call, so the live event can only fire on a later scroll.
     */
    @Override
    public void onScrollChange(int leftnow, int topnow, int leftprev, int topprev) {
        // Example: a scene height of 50, plan 300, cater 400 and margin 20 put the ticket
        // threshold at 770px. The live threshold also adds the hotel and ticket height.
        if (isFristShowHotelTicket == false && topnow
                > mViewSceneHeight + mViewPlanHeight + mViewCaterHeight + (int) (
                getResources().getDimension(R.dimen.margin_top_tip))) {
            StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页门票模块到达量_6.0");
            isFristShowHotelTicket = true;
        } else if (isFristShowLive == false
                && topnow > mViewSceneHeight + mViewPlanHeight + mViewCaterHeight + mViewHotelTicketHeight
                + (int) (
                getResources().getDimension(R.dimen.margin_top_tip))) {
            StatisticsV6Helper.onEvent("current_city_page", "【NA行中】行中页现场直播模块到达量_6.0");
            isFristShowLive = true;
        }
        // Alpha ramps linearly over one mViewSceneHeight. With 50, a topnow of 50 or less gives 0,
        // 75 gives 0.5, and 100 or more gives 1.
        float alpha;
        if (topnow <= mViewSceneHeight) {
            alpha = 0;
        } else if (topnow >= (mViewSceneHeight * 2)) {
            alpha = 1;
        } else {
            alpha = (float) (topnow - mViewSceneHeight) / mViewSceneHeight;
        }
        // Views are touched only when the alpha changes. The blue bar is GONE at 0 and VISIBLE
        // above it, and the transparent bar fades the opposite way to 1 - alpha.
        if (mBuleTitleBar != null && ViewHelper.getAlpha(mBuleTitleBar) != alpha) {
            ViewHelper.setAlpha(mBuleTitleBar, alpha);
            if (alpha > 0) {
                mBuleTitleBar.setVisibility(View.VISIBLE);
            } else {
                mBuleTitleBar.setVisibility(View.GONE);
            }
            ViewHelper.setAlpha(mTransparentTitleBar, 1 - alpha);
        }
    }

    /**
     * Formats metres. Above 10000 it gives whole kilometres (12345 gives 12km), above 1000 one
     * truncated decimal (2350 gives 2.3km), and otherwise metres (850 gives 850m). Exactly 1000
     * gives 1000m and exactly 10000 gives 10.0km.
     */
    private String getDistance(int mi) {
        if (mi > 10000) {
            return (mi / 1000) + "km";
        } else if (mi > 1000) {
            return (mi / 1000) + "." + ((mi % 1000) / 100) + "km";
        } else {
            return mi + "m";
        }
    }

    /**
     * A temp of the form low/high becomes low~high with a degree sign, so 18/25 gives 18~25°,
     * while a temp without a slash gives 25°. An empty temp hides both the text and the icon. A
     * missing wid asks DayWeather for the image of -1.
     */
    private void setWeather(String wid, String temp) {
        if (!SafeUtils.safeStringEmpty(temp)) {
            // The split uses the first slash. Everything after it becomes the high value.
            int end = temp.indexOf('/');
            String t = null;
            if (end != -1) {
                t = temp.substring(0, end) + "~" + temp.substring(end + 1) + "°";
            } else {
                t = temp + "°";
            }
            mSceneWeatherTemp.setText(t);
            mSceneWeatherTemp.setVisibility(View.VISIBLE);

            int img = -1;

            if (!SafeUtils.safeStringEmpty(wid)) {
                img = DayWeather.getWeatherImage(Integer.valueOf(wid), 0);
            } else {
                img = DayWeather.getWeatherImage(-1, 0);
            }
            mSceneWeatherImg.setImageResource(img);
            mSceneWeatherImg.setVisibility(View.VISIBLE);
        } else {
            mSceneWeatherTemp.setVisibility(View.GONE);
            mSceneWeatherImg.setVisibility(View.GONE);
        }
    }

    /**
     * Package-private so that LiveDataListener can read the loaded LiveShow.
     */
    LiveShowRequestData mLiveData;

    /**
     * Shows the live module only for non-null data. The title is the sname after a fixed label.
     * The subtitle shows the total in a highlight color through Html.fromHtml, and only when sname
     * is set and total is non-zero. Photos are laid out three per row.
     */
    final void updateLive(LiveShow data) {
        mViewLive.setVisibility(View.GONE);
        if (data != null) {
            mViewLive.setVisibility(View.VISIBLE);
            mLiveTitleName.setVisibility(View.INVISIBLE);
            mLiveTitleSub.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(data.sname)) {
                mLiveTitleName.setText("此刻・" + data.sname);
                mLiveTitleName.setVisibility(View.VISIBLE);
                if (data.total != 0) {
                    mLiveTitleSub.setText(
                            Html.fromHtml("<font color=#fed431>" + data.total + "</font>" + "人正在" + data.sname));
                    mLiveTitleSub.setVisibility(View.VISIBLE);
                }
            }
            if (data.list != null && data.list.size() != 0) {
                View liveLayout = null;
                // Only full rows are built, because sizeI rounds down. For example, 8 photos give
                // rows 0 and 1 with photos 0 to 5, and photos 6 and 7 are not shown. i <= 2 caps
                // the module at nine photos.
                for (int i = 0, sizeI = data.list.size() / 3; i < sizeI && i <= 2; i++) {
                    if (data.list.size() < i * 3 + 3) {
                        continue;
                    }
                    liveLayout = View.inflate(this, R.layout.view_scene_live_item, null);

                    ImageUtils.displayImage(data.list.get(i * 3).pic_url,
                            (ImageView) liveLayout.findViewById(R.id.live_1), mOptions, 5);

                    ImageUtils.displayImage(data.list.get(i * 3 + 1).pic_url,
                            (ImageView) liveLayout.findViewById(R.id.live_2), mOptions, 5);

                    ImageUtils.displayImage(data.list.get(i * 3 + 2).pic_url,
                            (ImageView) liveLayout.findViewById(R.id.live_3), mOptions, 5);

                    // Each cell's listener keeps row i and the whole LiveShow. The left, middle
                    // and right cells map to list indexes i*3, i*3+1 and i*3+2.
                    liveLayout.setTag(Integer.valueOf(i));
                    ((ImageView) liveLayout.findViewById(R.id.live_1))
                            .setOnClickListener(new LiveLeftClickListener(this, i, data));
                    ((ImageView) liveLayout.findViewById(R.id.live_2))
                            .setOnClickListener(new LiveMiddleClickListener(this, i, data));
                    ((ImageView) liveLayout.findViewById(R.id.live_3))
                            .setOnClickListener(new LiveRightClickListener(this, i, data));
                    mLiveContainer.addView(liveLayout);

                }
            }


        }
    }
}
