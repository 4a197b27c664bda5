/*
 * Shows how to reach and get around a destination scene. Intent extras are read first, then a
 * Traffic model is loaded through TrafficData, and on success onLoadFinish builds one swipeable
 * pager for each non-empty list: the remote routes for getting there and the local transport. Each
 * pager has a row of label buttons, and setSelector keeps those labels in step with the pages,
 * whether the user taps a label or swipes a page. Plane and train pages carry a
 * BookingTicketLayout whose city and date pickers report back through onActivityResult. Before a
 * picker is launched, the isClickType and isLeaveOrArrive flags are set, and onActivityResult uses
 * them to choose the panel and the side to update.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TrafficData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ALevelCityModel;
import com.baidu.travel.model.ResUserInfo;
import com.baidu.travel.model.TabTraffic;
import com.baidu.travel.model.TabTrafficDesc;
import com.baidu.travel.model.Traffic;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.RaiderTracer;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StatisticsPathUtil;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.TimeUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.view.DepthPageTransformer;
import com.baidu.travel.widget.BookingTicketLayout;
import com.baidu.utest.uarecord.local.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TrafficActivity extends BaseActivity implements OnClickListener, DataChangedListener, ReLoadListener {

    /**
     * Also used as the key for the PerformanceTest start in onCreate and the stop in onLoadFinish.
     */
    private static final String TAG = "TrafficActivity";

    /**
     * Intent extra key for the mode handed to TrafficData; an empty or absent value falls back to
     * "traffic" in initrializeData.
     */
    public static final String TRAFFIC_MOD = "Traffic_mod";

    /**
     * Extras for a preset departure city. The preset is used only when both the sid and the name
     * are non-empty; otherwise the located city is used.
     */
    public static final String DEPATURE_CITYSID = "Depature_sid";
    public static final String DEPATURE_CITYSNAME = "Depature_sname";
    /**
     * Read as a long in seconds and multiplied by 1000, so 86400 becomes 86,400,000 ms. An absent
     * extra stays 0, which is never in the future, so no date is preselected.
     */
    public static final String START_DATE = "Start_Date";

    private Button mTabLeft;
    private Button mTabRight;

    private TextView mTitleView;

    private View mBtnBack;
    private View mSwitcher;

    private View mLocalView;
    private View mRemoteView;

    /**
     * Compared with "6" in initPagerView; together with other conditions it decides whether the
     * first page shows the nearby button.
     */
    private String mSceneLayer;
    private String mSid;
    String mSName;

    private String mParentId;
    private String mMod;
    /**
     * Departure and arrival sid and name. Arrival starts as the scene itself. The international
     * switch button swaps these values, and the city picker result (request code 88) overwrites
     * them.
     */
    String mDepatureSid;
    String mDepatureSName;
    String mArriveSid;
    String mArriveSName;
    /**
     * Start date in milliseconds after initrializeData scales it. It preselects a booking date
     * only when it is later than the current time.
     */
    private long mStartTime;
    /**
     * Panels of the most recently built plane page and train page. Each stays null until such a
     * page is built, and onActivityResult skips its updates while the panel is null.
     */
    BookingTicketLayout mAirBookingTicketLayout;
    BookingTicketLayout mTrainBookingTicketLayout;
    /**
     * Selected train and plane dates in milliseconds. They start at construction time, move to
     * mStartTime when that is in the future, and are replaced by non-zero calendar results. They
     * are passed on to the calendar and booking screens.
     */
    long mSelectedTime = System.currentTimeMillis();
    long mSelectedAirTime = System.currentTimeMillis();
    /**
     * True only when the "ischina" extra equals "1". It chooses between the domestic booking
     * panels (plane and train) and the international one (plane only).
     */
    boolean mIsChina = false;
    /**
     * A value of 0 means no usable coordinate, either because the extra was absent or unparsable.
     * The nearby button needs both values to be non-zero.
     */
    double mLatitude = 0;
    double mLongitude = 0;
    /**
     * Set just before a booking picker starts. isClickType is true for the plane panel and false
     * for the train panel; isLeaveOrArrive is true for the departure side and false for the
     * arrival side.
     */
    boolean isClickType;
    boolean isLeaveOrArrive;

    /**
     * Loaded model; once a request succeeds it holds the result of mTrafficData.getTraffic().
     */
    private Traffic mTraffic;

    private TrafficData mTrafficData;

    private FriendlyTipsLayout mFriendlyTipsLayout;

    /**
     * When set to KEY_TAB_TRAFFIC and both lists exist, DataStatusChanged switches to the local
     * pager once loading ends. Any other value keeps the remote pager in front.
     */
    private int mGotoTab = KEY_TAB_REMOTE;
    public static final String KEY_GOTO_TAB = "key_goto_tab";
    public static final int KEY_TAB_REMOTE = 0;
    public static final int KEY_TAB_TRAFFIC = 1;

    /**
     * Pictures are stretched to the exact view size and cached on disc; used for every page
     * picture in initPagerView.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true)
            .build();

    /**
     * Shared by onLoadFinish for both the no-data case and the case where both lists are empty. It
     * hides both pagers and the tab switcher and leaves only the title and the empty tip.
     */
    private void showEmptyView() {
        mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
        mLocalView.setVisibility(View.GONE);
        mRemoteView.setVisibility(View.GONE);
        mSwitcher.setVisibility(View.GONE);
        mTitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int errorCode) {
        mFriendlyTipsLayout.hideTip();
        if (task == null || status != LvyouData.DATA_SUCCESS) {
            // The network tip wins whenever the error code matches or the device has no
            // connection. Every other failure shows the generic load-failed tip.
            if (20485 == errorCode || !HttpUtils.isNetworkConnected()) {
                mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
            }
        } else if (status == LvyouData.DATA_SUCCESS) {
            mTraffic = mTrafficData.getTraffic();
            onLoadFinish(mTraffic);
            // The switcher is visible only when both remote and local lists were built. Clicking
            // the right tab then runs the same path as a user tap, showing the local pager.
            if (mSwitcher.getVisibility() == View.VISIBLE && mGotoTab == KEY_TAB_TRAFFIC) {
                mTabRight.performClick();
            }
        }
    }

    /**
     * Syncs a pager's label row to a page index: it moves the page, scrolls the label strip,
     * highlights the chosen label and logs a statistic for it. With one page or none there is no
     * label row, so the method does nothing.
     */
    final void setSelector(View container, ViewPager pager, int index, int totalCount) {
        if (totalCount > 1) {
            LinearLayout layout = (LinearLayout) container.findViewById(R.id.linearLayout);
            HorizontalScrollView hsv = (HorizontalScrollView) container.findViewById(R.id.hsv);
            // Jumps without animation. When this call comes from a swipe, the index is already
            // current, so the jump changes nothing.
            pager.setCurrentItem(index, false);

            // Label ids equal page indices. For index 4 with 308 px labels, the strip scrolls to 4
            // × 308 = 1232 px. Indices 0 to 2 keep the strip at its start.
            int selectedWidth = layout.findViewById(index).getWidth();
            if (index > 2) {
                hsv.smoothScrollTo(selectedWidth * index, 0);
            } else {
                hsv.smoothScrollTo(0, 0);
            }

            int sColor = getResources().getColor(R.color.C2);
            int nColor = getResources().getColor(R.color.C3);
            // Labels are looked up by id rather than by child position, because separators sit
            // between them and carry no id of their own.
            for (int i = 0; i < totalCount; i++) {
                TextView b = (TextView) layout.findViewById(i);
                if (b != null) {
                    if (i == index) {
                        b.setSelected(true);
                        b.setTextColor(sColor);
                    } else {
                        b.setSelected(false);
                        b.setTextColor(nColor);
                    }
                }
            }

            // The container is compared by identity: any container other than mRemoteView counts
            // as the local pager. Labels without a mapping return null and are not logged.
            String statisticKey = getStatisticKey(
                    mRemoteView == container ? false : true,
                    ((TextView) layout.findViewById(index)).getText().toString().trim());
            if (statisticKey != null) {
                LvStatistics.getInstance().logSrc(this, statisticKey);
            }
        }
    }

    /**
     * Maps a trimmed label text to a statistics key, with separate tables for local transport and
     * remote routes. The same text can appear in both tables, as the ship label does, and yields a
     * different key in each. Unknown text returns null.
     */
    private String getStatisticKey(boolean isLocalTraffic, String textValue) {
        if (isLocalTraffic) {
            if (textValue.equals("自行车")) {
                return "local_traffic_bike";
            } else if (textValue.equals("轮船")) {
                return "local_traffic_ship";
            } else if (textValue.equals("公交")) {
                return "local_traffic_bus";
            } else if (textValue.equals("地铁")) {
                return "local_traffic_subway";
            } else if (textValue.equals("出租车")) {
                return "local_traffic_taxi";
            } else if (textValue.equals("租车")) {
                return "local_traffic_car_rental";
            } else if (textValue.equals("观光车")) {
                return "local_traffic_sightseeing_car";
            }
        } else {
            if (textValue.equals("飞机")) {
                return "get_there_plane";
            } else if (textValue.equals("火车")) {
                return "get_there_train";
            } else if (textValue.equals("客车")) {
                return "get_there_coach";
            } else if (textValue.equals("自驾")) {
                return "get_there_drive";
            } else if (textValue.equals("轮船")) {
                return "get_there_ship";
            }
        }
        return null;
    }

    /**
     * Builds one pager inside the container: a label per entry, one page view per entry, the
     * adapter and the page-change listener. It then selects page 0. The list must be non-empty,
     * because the label width divides by its size.
     */
    private void initPagerView(final View container, ArrayList<TabTraffic> infos) {
        LinearLayout layout = (LinearLayout) container.findViewById(R.id.linearLayout);
        ViewPager pager = (ViewPager) container.findViewById(R.id.vPager);
        pager.setPageTransformer(true, new DepthPageTransformer());
        LayoutInflater inflater = getLayoutInflater();
        List<View> list = new ArrayList<View>();
        int count = infos.size();
        int buttonW = 0;
        // Fewer than four labels share the screen equally; with three labels on a 1080 px screen,
        // each is 360 px. Four or more get 1080 × 2 / 7 = 308 px each, so the strip scrolls.
        if (count < 4) {
            buttonW = WindowControl.getScreenWidth(this) / count;
        } else {
            buttonW = WindowControl.getScreenWidth(this) * 2 / 7;
        }

        for (int i = 0; i < count; i++) {
            final TabTraffic info = infos.get(i);
            if (info != null) {
                // A label row is made only when there are at least two entries. A single page gets
                // no labels, which matches the early exit in setSelector.
                if (count > 1) {
                    TextView tv1 = new TextView(this);
                    tv1.setId(i);
                    tv1.setWidth(buttonW);
                    tv1.setHeight(WindowControl.dip2px(this, 40));
                    tv1.setText(info.key);
                    tv1.setGravity(Gravity.CENTER);
                    tv1.setTextSize(16);
                    tv1.setOnClickListener(new MyOnClickListener(i, pager, count, container));
                    layout.addView(tv1);

                    // A 1 px separator goes after every label except the last.
                    if (i != count - 1) {
                        TextView tv2 = new TextView(this);
                        tv2.setWidth(1);
                        tv2.setHeight(WindowControl.dip2px(this, 14));
                        tv2.setBackgroundResource(R.color.muti_tab_line);
                        layout.addView(tv2);
                    }
                }
                View view = inflater.inflate(R.layout.traffic_list_item, null);
                BookingTicketLayout bookingTicketLayout = (BookingTicketLayout) view.findViewById(R.id.booking_ticket_layout);
                // Without TrafficData the panel is treated as online.
                bookingTicketLayout.setIsOnlineData(mTrafficData == null ? true : mTrafficData.isOnline());
                TextView textView = (TextView) view.findViewById(R.id.textViewDesc);
                ImageView imageView = (ImageView) view.findViewById(R.id.traffic_picture);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.desc_content);
                // Domestic plane or train page. Both panels open the booking input screen for the
                // departure side (tab) or the arrival side (option), setting the flags
                // onActivityResult relies on. The plane or train choice is fixed per page at build
                // time.
                if (mIsChina && ("飞机".equals(info.key) || "火车".equals(info.key))) {
                    final boolean isClickAirPlane = "飞机".equals(info.key);
                    bookingTicketLayout.tabLayout
                            .setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    isClickType = isClickAirPlane;
                                    isLeaveOrArrive = true;
                                    InputBookingInfoActivity.launch(TrafficActivity.this, isClickAirPlane ?
                                            BookingTicketLayout.TrafficType.Plane :
                                            BookingTicketLayout.TrafficType.Train, true, isClickAirPlane ? mSelectedAirTime : mSelectedTime, mDepatureSName, mArriveSName);
                                }
                            });
                    bookingTicketLayout.optionLayout
                            .setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    isClickType = isClickAirPlane;
                                    isLeaveOrArrive = false;
                                    InputBookingInfoActivity.launch(TrafficActivity.this, isClickAirPlane ?
                                            BookingTicketLayout.TrafficType.Plane :
                                            BookingTicketLayout.TrafficType.Train, false, isClickAirPlane ? mSelectedAirTime : mSelectedTime, mDepatureSName, mArriveSName);
                                }
                            });
                    // Plane panel: the date picker uses request code 1002, and the date shown is
                    // mSelectedAirTime.
                    if ("飞机".equals(info.key)) {
                        mAirBookingTicketLayout = bookingTicketLayout;
                        if (mStartTime > System.currentTimeMillis()) {
                            mSelectedAirTime = mStartTime;
                            mAirBookingTicketLayout.setSelectData(TimeUtils.formattedDateToString(mStartTime, "yyyy-MM-dd"));
                        }
                        bookingTicketLayout.selectDataLayout.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                CalendarActivity.launch(TrafficActivity.this, mSelectedAirTime, 100, 1002, true);
                            }
                        });
                        bookingTicketLayout.setTitleText("飞机票查询");
                        bookingTicketLayout.setQueryButtonText("查询近期机票");
                        bookingTicketLayout.setTrafficType(BookingTicketLayout.TrafficType.Plane);
                        // The departure name comes from the preset extras when both sid and name
                        // are non-empty. Otherwise it comes from the located scene, which prefers
                        // its flight name and falls back to its plain name. If no located scene
                        // exists, the name is left unset.
                        if (!SafeUtils.safeStringEmpty(mDepatureSid) && !SafeUtils.safeStringEmpty(mDepatureSName)) {
                            bookingTicketLayout.setLeaveCityName(
                                    mDepatureSName);
                        } else {
                            LocalSceneInfo info1 = LocationUtil.getInstance().getLocaSceneInfo();
                            if (info1 != null) {
                                String leaveInfoName = info1.FlightName;
                                if (TextUtils.isEmpty(leaveInfoName)) {
                                    leaveInfoName = info1.Name;
                                }
                                bookingTicketLayout.setLeaveCityName(leaveInfoName);
                            }
                        }
                        // The entry's flight-specific city name is preferred for arrival when data
                        // has loaded; otherwise the scene name is used.
                        if (mTrafficData != null && mTrafficData.getTraffic() != null &&
                                !TextUtils.isEmpty(info.flight_sname)) {
                            bookingTicketLayout.setArriveCityName(info.flight_sname);
                        } else {
                            bookingTicketLayout.setArriveCityName(mSName);
                        }
                        StatisticsPathUtil.statisticsUv(TrafficActivity.this, "arrivalAndLeaveAirTicket", "arrivalAndLeaveAirTicket");
                    } else {
                        // Train panel: the date picker uses request code 1001, and the date row
                        // and city icons are switched on explicitly. The departure fallback uses
                        // only the located scene's plain name.
                        mTrainBookingTicketLayout = bookingTicketLayout;
                        if (mStartTime > System.currentTimeMillis()) {
                            mSelectedTime = mStartTime;
                            mTrainBookingTicketLayout.setSelectData(TimeUtils.formattedDateToString(mStartTime, "yyyy-MM-dd"));
                        }
                        bookingTicketLayout.selectDataLayout.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                CalendarActivity.launch(TrafficActivity.this, mSelectedTime, 100, 1001, true);
                            }
                        });
                        bookingTicketLayout.setSelectDataLayoutVisibility(true);
                        bookingTicketLayout.setCityIcons(R.drawable.icon_del_city, R.drawable.icon_del_city);
                        bookingTicketLayout.setTrafficType(BookingTicketLayout.TrafficType.Train);
                        if (!SafeUtils.safeStringEmpty(mDepatureSid) && !SafeUtils.safeStringEmpty(mDepatureSName)) {
                            bookingTicketLayout.setLeaveCityName(
                                    mDepatureSName);
                        } else {
                            LocalSceneInfo info1 = LocationUtil.getInstance().getLocaSceneInfo();
                            if (info1 != null) {
                                bookingTicketLayout.setLeaveCityName(info1.Name);
                            }
                        }
                        bookingTicketLayout.setArriveCityName(mSName);
                        StatisticsPathUtil.statisticsUv(TrafficActivity.this, "arrivalAndLeaveTrainTicket", "arrivalAndLeaveTrainTicket");
                    }
                    bookingTicketLayout.hideAll();
                    bookingTicketLayout.setVisibility(View.VISIBLE);
                } else if (!mIsChina && "飞机".equals(info.key)) {
                    final boolean isClickAirPlane = "飞机".equals(info.key);
                    bookingTicketLayout.tabLayout
                            .setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    isClickType = isClickAirPlane;
                                    isLeaveOrArrive = true;
                                    InputBookingInfoActivity.launch(TrafficActivity.this, isClickAirPlane ?
                                            BookingTicketLayout.TrafficType.Plane :
                                            BookingTicketLayout.TrafficType.Train, true, isClickAirPlane ? mSelectedAirTime : mSelectedTime, mDepatureSName, mArriveSName);
                                }
                            });
                    bookingTicketLayout.optionLayout
                            .setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    isClickType = isClickAirPlane;
                                    isLeaveOrArrive = false;
                                    InputBookingInfoActivity.launch(TrafficActivity.this, isClickAirPlane ?
                                            BookingTicketLayout.TrafficType.Plane :
                                            BookingTicketLayout.TrafficType.Train, false, isClickAirPlane ? mSelectedAirTime : mSelectedTime, mDepatureSName, mArriveSName);
                                }
                            });
                    mAirBookingTicketLayout = bookingTicketLayout;
                    if (mStartTime > System.currentTimeMillis()) {
                        mSelectedAirTime = mStartTime;
                        mAirBookingTicketLayout.setSelectData(TimeUtils.formattedDateToString(mStartTime, "yyyy-MM-dd"));
                    }
                    bookingTicketLayout.selectDataLayout.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            CalendarActivity.launch(TrafficActivity.this, mSelectedAirTime, 100, 1002, true);
                        }
                    });
                    bookingTicketLayout.setTitleText("飞机票查询");
                    bookingTicketLayout.setQueryButtonText("搜索机票");
                    bookingTicketLayout.hideAll();
                    bookingTicketLayout.setTrafficType(BookingTicketLayout.TrafficType.Plane);
                    // Swaps only the stored departure and arrival sid and name. The booking
                    // screens launched afterwards therefore receive the swapped names.
                    bookingTicketLayout.setSwitchCityBtnOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            String despSName = mDepatureSName;
                            mDepatureSName = mArriveSName;
                            mArriveSName = despSName;
                            String despSid = mDepatureSid;
                            mDepatureSid = mArriveSid;
                            mArriveSid = despSid;
                        }
                    });
                    if (!SafeUtils.safeStringEmpty(mDepatureSid) && !SafeUtils.safeStringEmpty(mDepatureSName)) {
                        bookingTicketLayout.setLeaveCityName(
                                mDepatureSName);
                    } else {
                        // The located scene's plain name and id are stored even when its flight
                        // name was the one displayed.
                        LocalSceneInfo info1 = LocationUtil.getInstance().getLocaSceneInfo();
                        if (info1 != null) {
                            String leaveInfoName = info1.FlightName;
                            if (TextUtils.isEmpty(leaveInfoName)) {
                                leaveInfoName = info1.Name;
                            }
                            bookingTicketLayout.setLeaveCityName(leaveInfoName);
                            mDepatureSName = info1.Name;
                            mDepatureSid = info1.Id;
                            Log.i(TAG, "leave info name : " + leaveInfoName);
                            Log.i(TAG, "leave info id : " + info1.Id);
                        }
                    }
                    if (mTrafficData != null && mTrafficData.getTraffic() != null &&
                            !TextUtils.isEmpty(info.flight_sname)) {
                        bookingTicketLayout.setArriveCityName(info.flight_sname);
                    } else {
                        bookingTicketLayout.setArriveCityName(mSName);
                    }
                    StatisticsPathUtil.statisticsUv(TrafficActivity.this, "arrivalAndLeaveInternationalAirTicket", "arrivalAndLeaveInternationalAirTicket");
                } else {
                    bookingTicketLayout.setVisibility(View.GONE);
                    if ("6".equals(mSceneLayer) && i == 0 && mIsChina && (mLatitude != 0 && mLongitude != 0)) {
                        View moreButton = view.findViewById(R.id.moreButton);
                        if (moreButton != null) {
                            moreButton.setVisibility(View.VISIBLE);
                            moreButton.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    // Opens the nearby screen on its traffic tab, centred on this
                                    // scene's coordinates, and logs the click.
                                    intent.putExtra(NearbyContentActivity.INTENT_PARAM_SID, mSid);
                                    intent.putExtra(NearbyContentActivity.INTENT_PARAM_SNAME, mSName);
                                    intent.putExtra(NearbyContentActivity.INTENT_PARAM_ISCHINA, mIsChina);
                                    intent.putExtra(NearbyContentActivity.INTENT_PARAM_FROMINDEX, true);
                                    intent.putExtra(NearbyContentActivity.INTENT_PARAM_CURTAB, NearbyContentActivity.TAB_TRAFFIC);
                                    intent.putExtra(NearbyContentActivity.INTENT_PARAM_NEARBY_LATITUDE, mLatitude);
                                    intent.putExtra(NearbyContentActivity.INTENT_PARAM_NEARBY_LONGITUDE, mLongitude);
                                    LvStatistics.getInstance().logSrc(TrafficActivity.this, "traffic_nearby");
                                    LvStatistics.getInstance().logPlayBtn(TrafficActivity.this, "NearbyContentActivity");
                                    intent.setClass(TrafficActivity.this, NearbyContentActivity.class);
                                    startActivity(intent);
                                    StatisticsPathUtil.statisticsUv(TrafficActivity.this, "transport", "transport");
                                }
                            });
                        }
                    }
                }
                // The picture is shown only when a URL exists. A tap opens the gallery at item 0
                // when the entry has a picture list; otherwise it opens a single-image page built
                // from the URL and the entry's description.
                if (!TextUtils.isEmpty(info.picUrl)) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageUtils.displayImage(info.picUrl, imageView, mOptions, 0);
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (info.picInfo != null && info.picInfo.size() > 0) {
                                SceneGalleryActivity.launch(TrafficActivity.this, info.picInfo, 0, mIsChina, mSid, LvStatistics.LvStatisticsPage.LvStatisticsMapPage.value);
                            } else {
                                PictureHelper picInfo = new PictureHelper();
                                picInfo.originalUrl = info.picUrl;
                                picInfo.content = info.desc;
                                picInfo.picInfoId = "";
                                LvStatisticsPageConfig config =
                                        new LvStatisticsPageConfig(LvStatistics.LvStatisticsPage.LvStatisticsMapPage.value);
                                ImagePageActivity.launch(TrafficActivity.this, picInfo, config);
                            }
                        }
                    });
                }
                // The newer description is preferred, and the older one is used only when newDesc
                // is empty. Either one is rendered as HTML.
                if (!TextUtils.isEmpty(info.newDesc)) {
                    textView.setText(StringUtils.convertHtmlFromString(info.newDesc));
                } else {
                    textView.setText(StringUtils.convertHtmlFromString(info.desc));
                }

                // Each extra description block is inflated and appended in list order. Its tip row
                // becomes visible only when the block's tip text is non-empty.
                if (info.descList != null && info.descList.size() > 0) {
                    for (int k = 0; k < info.descList.size(); k++) {
                        TabTrafficDesc desc = info.descList.get(k);
                        View trafficDescItem = inflater.inflate(R.layout.traffic_desc_item, null);
                        View titleTip = trafficDescItem.findViewById(R.id.title_tip);
                        TextView descTitle = (TextView) trafficDescItem.findViewById(R.id.textViewTitle);
                        TextView descContent = (TextView) trafficDescItem.findViewById(R.id.textViewDesc);
                        TextView descTip = (TextView) trafficDescItem.findViewById(R.id.textViewTip);
                        descTitle.setText(desc.title);
                        descContent.setText(StringUtils.convertHtmlFromString(desc.content));
                        if (!TextUtils.isEmpty(desc.tip)) {
                            titleTip.setVisibility(View.VISIBLE);
                            descTip.setText(desc.tip);
                        }
                        linearLayout.addView(trafficDescItem);
                    }
                }
                // The user list is cleared before refilling. Every item is passed true except the
                // last, which is passed false.
                if (info.ResUsers != null && info.ResUsers.size() > 0) {
                    LinearLayout user_view = (LinearLayout) view.findViewById(R.id.ll_user);
                    user_view.removeAllViews();
                    user_view.setVisibility(View.VISIBLE);
                    for (int k = 0; k < info.ResUsers.size(); k++) {
                        user_view.addView(ResUserInfo.addPlayerRecommendItem(this, info.ResUsers.get(k),
                                k == info.ResUsers.size() - 1 ? false : true));
                    }
                }
                list.add(view);
            }
        }
        // The adapter holds the prebuilt page views, so this pager shows exactly the views created
        // above.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(list);
        pager.setAdapter(myPagerAdapter);

        pager.clearAnimation();
        pager.setOnPageChangeListener(new MyViewPagerListener(container, pager, count));
        // Selecting page 0 here also highlights the first label and logs its statistic when the
        // pager has more than one page.
        setSelector(container, pager, 0, count);
    }

    /**
     * Decides which pagers to build and what to show. Remote routes take priority: with both
     * lists, the remote pager shows and the tab switcher appears. The local pager is built then
     * but stays hidden until the right tab is chosen.
     */
    protected void onLoadFinish(Traffic traffic) {
        if (traffic == null || traffic.data == null || (traffic.data.local == null
                && traffic.data.remote == null)) {
            showEmptyView();
        } else {
            ArrayList<TabTraffic> local = traffic.data.local;
            ArrayList<TabTraffic> remote = traffic.data.remote;
            if (remote != null && remote.size() > 0) {
                initPagerView(mRemoteView, remote);
                mRemoteView.setVisibility(View.VISIBLE);
                if (local != null && local.size() > 0) {
                    initPagerView(mLocalView, local);
                    mSwitcher.setVisibility(View.VISIBLE);
                    mTitleView.setVisibility(View.GONE);
                } else {
                    // Only remote routes exist, so a title replaces the switcher.
                    mTitleView.setText(R.string.traffic_remote);
                    mTitleView.setVisibility(View.VISIBLE);
                }
            } else if (local != null && local.size() > 0) {
                initPagerView(mLocalView, local);
                mLocalView.setVisibility(View.VISIBLE);
                mRemoteView.setVisibility(View.GONE);
                mTitleView.setText(R.string.traffic_local);
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                showEmptyView();
            }
            // Ends the timing started in onCreate. It is reached on every non-null path, including
            // the inner empty case.
            PerformanceTest.stop(TAG);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceTest.start(TAG);
        if (!setupContentView(R.layout.activity_layout_traffic)) {
            return;
        }
        initrializeData();
        initrializeView();
        setView();
        // The listener is registered before the request so that the result reaches
        // DataStatusChanged. With a model already present, it is rendered at once instead.
        if (mTraffic == null) {
            mTrafficData = new TrafficData(this, mSid, mParentId, mMod);
            mTrafficData.registerDataChangedListener(this);
            mTrafficData.requestData();
        } else {
            onLoadFinish(mTraffic);
        }
    }

    @Override
    protected void onResume() {
        // Logs a page view under a domestic or foreign event name, chosen by mIsChina; this runs
        // on every resume, not just the first.
        super.onResume();
        if (mIsChina) {
            StatisticsV5Helper.onEvent("domestic_ticket_page", "到达与离开页面PV");
        } else {
            StatisticsV5Helper.onEvent("foreign_ticket_page", "到达与离开页面PV");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request and unregisters this listener, so no result arrives after
        // destruction. Both steps are skipped when no TrafficData was created.
        super.onDestroy();
        if (mTrafficData != null) {
            mTrafficData.cancelCurrentTask();
            mTrafficData.unregisterDataChangedListener(this);
        }
        UARecorderUtils.destroyUARecorder(this);
    }

    /**
     * Both pagers start hidden; onLoadFinish or a tab click makes one visible.
     */
    private void setView() {
        mLocalView.setVisibility(View.GONE);
        mRemoteView.setVisibility(View.GONE);
    }

    /**
     * Click handler for a label in a pager's row. It selects its own fixed page index in its own
     * container.
     */
    class MyOnClickListener implements OnClickListener {

        private int position;
        private int mCount;
        private ViewPager mPager;
        private View mView;

        public MyOnClickListener(int i, ViewPager pager, int count, View v) {
            position = i;
            mCount = count;
            mPager = pager;
            mView = v;
        }

        @Override
        public void onClick(View v) {
            // Uses the same path as a swipe, so labels, scrolling and statistics stay consistent
            // whichever way the page changes.
            setSelector(mView, mPager, position, mCount);
            LvStatistics.getInstance().logPlayBtn(TrafficActivity.this, "traffic");
            RaiderTracer.addStepIfOnTrace();
        }

    }

    /**
     * Keeps a pager's label row in step when the user swipes. Only page selection is handled; the
     * scroll callbacks are intentionally empty.
     */
    class MyViewPagerListener implements OnPageChangeListener {
        private View mView;
        private View mPager;
        private int mCount;

        public MyViewPagerListener(View v, ViewPager pager, int count) {
            mView = v;
            mPager = pager;
            mCount = count;
        }

        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageScrolled(int index, float index2, int postion2) {
        }

        @Override
        public void onPageSelected(int index) {
            // mPager is stored as a View and cast back, because the constructor is always given
            // the ViewPager itself.
            setSelector(mView, (ViewPager) mPager, index, mCount);
        }

    }

    /**
     * Serves a fixed list of prebuilt page views. A view can sit in only one parent, so
     * instantiateItem attaches the stored view and destroyItem detaches it.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<View> list;

        public MyPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as moved makes the pager rebuild all pages whenever the data
            // set is reported as changed.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are detached when the pager drops them and re-added on instantiation
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = list.get(position);
            container.addView(view);
            return view;
        }
    }

    /**
     * Copies the scene, coordinate, booking and tab extras into fields. Arrival is initialised
     * from the scene, and the start date is converted to milliseconds.
     */
    private void initrializeData() {
        Intent intent = getIntent();
        mSid = intent.getStringExtra("sid");
        mSName = intent.getStringExtra("sname");
        String latitude = intent.getStringExtra("latitude");
        String longitude = intent.getStringExtra("longitude");
        // A coordinate that cannot be parsed leaves that value at 0, which later disables the
        // nearby button.
        try {
            if (latitude != null) {
                mLatitude = Double.parseDouble(latitude);
            }
            if (longitude != null) {
                mLongitude = Double.parseDouble(longitude);
            }
        } catch (Exception e) {
        }
        String isChina = intent.getStringExtra("ischina");
        if ("1".equals(isChina)) {
            mIsChina = true;
        }
        mParentId = intent.getStringExtra("scene_parent_id");
        mSceneLayer = intent.getStringExtra("intent_scene_layer");

        mMod = intent.getStringExtra(TRAFFIC_MOD);
        mDepatureSid = intent.getStringExtra(DEPATURE_CITYSID);
        mDepatureSName = intent.getStringExtra(DEPATURE_CITYSNAME);
        mStartTime = intent.getLongExtra(START_DATE, 0);
        mStartTime *= 1000L;

        mGotoTab = intent.getIntExtra(KEY_GOTO_TAB, KEY_TAB_REMOTE);

        // An empty mode falls back to "traffic" before TrafficData is created.
        if (TextUtils.isEmpty(mMod)) {
            mMod = "traffic";
        }
        mArriveSid = mSid;
        mArriveSName = mSName;
        Log.i(TAG, "Intent despsid : " + mDepatureSid);
        Log.i(TAG, "Intent despsname : " + mDepatureSName);
        Log.i(TAG, "Intent arrsid : " + mArriveSid);
        Log.i(TAG, "Intent arrsname : " + mArriveSName);
        Log.i(TAG, "Intent starttime : " + TimeUtils.formattedDateToString(mStartTime, "yyyy-MM-dd"));
    }

    /**
     * Binds the header views. The left tab starts selected, matching the remote pager that
     * onLoadFinish shows first. The tips layout reports reload requests to reLoad.
     */
    private void initrializeView() {
        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);

        mSwitcher = findViewById(R.id.switcher);
        mSwitcher.setVisibility(View.GONE);

        mTabLeft = (Button) findViewById(R.id.tab_left_button);
        mTabRight = (Button) findViewById(R.id.tab_right_button);
        mTitleView = (TextView) findViewById(R.id.textViewTitle);
        mTabLeft.setOnClickListener(this);
        mTabLeft.setSelected(true);
        mTabRight.setOnClickListener(this);

        mLocalView = findViewById(R.id.local_layout);
        mRemoteView = findViewById(R.id.remote_layout);
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_layout);
        mFriendlyTipsLayout.setReloadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
            }
            break;
            case R.id.tab_left_button: {
                mLocalView.setVisibility(View.GONE);
                mRemoteView.setVisibility(View.VISIBLE);
                mTabLeft.setSelected(true);
                mTabRight.setSelected(false);
                RaiderTracer.addStepIfOnTrace();
            }
            break;
            case R.id.tab_right_button: {
                mLocalView.setVisibility(View.VISIBLE);
                mRemoteView.setVisibility(View.GONE);
                mTabLeft.setSelected(false);
                mTabRight.setSelected(true);
                RaiderTracer.addStepIfOnTrace();
            }
            break;

            default: {
                break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String retDataKey = null;
        ALevelCityModel.ALevelCity city = null;
        if (data != null) {
            // The plane or train panel and the departure or arrival side are chosen by the flags
            // set when the picker was opened. Only the displayed name changes; the stored sid and
            // name fields stay as they were.
            if (requestCode == 1000) {
                if (resultCode == Activity.RESULT_OK) {
                    retDataKey = data.getStringExtra("data_key");
                    if (!TextUtils.isEmpty(retDataKey)) {
                        if (isClickType) {
                            if (mAirBookingTicketLayout != null) {
                                if (isLeaveOrArrive) {
                                    mAirBookingTicketLayout.setLeaveCityName(retDataKey);
                                } else {
                                    mAirBookingTicketLayout.setArriveCityName(retDataKey);
                                }
                            }
                        } else {
                            if (mTrainBookingTicketLayout != null) {
                                if (isLeaveOrArrive) {
                                    mTrainBookingTicketLayout.setLeaveCityName(retDataKey);
                                } else {
                                    mTrainBookingTicketLayout.setArriveCityName(retDataKey);
                                }
                            }
                        }
                    }
                }
            } else if (requestCode == 1001) { // 出发时刻
                // Train date. Only a non-zero selected value replaces mSelectedTime and the shown
                // date.
                if (mTrainBookingTicketLayout != null) {
                    long selected = data.getLongExtra("calendar_selected", 0);
                    if (selected != 0) {
                        mSelectedTime = selected;
                        mTrainBookingTicketLayout.setSelectData(TimeUtils.formattedDateToString(mSelectedTime, "yyyy-MM-dd"));
                    }
                }
            } else if (requestCode == 1002) { // 出发时刻
                // Plane date. It needs RESULT_OK and a non-zero value before it replaces
                // mSelectedAirTime.
                if (resultCode == Activity.RESULT_OK) {
                    if (mAirBookingTicketLayout != null) {
                        long selected = data.getLongExtra("calendar_selected", 0);
                        if (selected != 0) {
                            mSelectedAirTime = selected;
                            mAirBookingTicketLayout.setSelectData(TimeUtils.formattedDateToString(mSelectedAirTime, "yyyy-MM-dd"));
                        }
                    }
                }
            } else if (requestCode == 88) {
                if (resultCode == Activity.RESULT_OK) {
                    city = (ALevelCityModel.ALevelCity) data.getSerializableExtra("city");
                    if (!TextUtils.isEmpty(city.sname)) {
                        if (isClickType) {
                            if (mAirBookingTicketLayout != null) {
                                if (isLeaveOrArrive) {
                                    mDepatureSid = city.sid;
                                    mDepatureSName = city.sname;
                                    mAirBookingTicketLayout.setLeaveCityName(city.sname);
                                } else {
                                    mArriveSid = city.sid;
                                    mArriveSName = city.sname;
                                    mAirBookingTicketLayout.setArriveCityName(city.sname);
                                }
                            }
                        } else {
                            if (mTrainBookingTicketLayout != null) {
                                if (isLeaveOrArrive) {
                                    mDepatureSid = city.sid;
                                    mDepatureSName = city.sname;
                                    mTrainBookingTicketLayout.setLeaveCityName(city.sname);
                                } else {
                                    mArriveSid = city.sid;
                                    mArriveSName = city.sname;
                                    mTrainBookingTicketLayout.setArriveCityName(city.sname);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void reLoad() {
        mFriendlyTipsLayout.showLoading(true);
        mTrafficData.requestData();
    }

}
