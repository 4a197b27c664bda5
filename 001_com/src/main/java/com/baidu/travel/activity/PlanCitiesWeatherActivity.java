/*
 * Shows a list of per-city weather forecasts for the ids passed in the launching intent. onCreate
 * reads the ids, builds a PlanWeatherListData for them, registers this activity as its listener
 * and posts a request when the network is up. DataStatusChanged later takes the model, hands it to
 * the nested adapter and switches FriendlyTipsLayout between loading, empty and error tips, whose
 * reload hook calls reLoad to send the same request again. The adapter binds each city row as a
 * title plus five day cells, formatting temperature ranges and turning each forecast's timestamp
 * into a relative day label.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanWeatherListData;
import com.baidu.travel.model.PlanWeatherListModel;
import com.baidu.travel.model.PlanWeatherListModel.CityWeathers;
import com.baidu.travel.model.Ticket;
import com.baidu.travel.model.Weather;
import com.baidu.travel.model.WeatherInfo;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.AllSpecialTicketActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;

import java.util.Calendar;

/**
 * 城市天气列表页
 */
public class PlanCitiesWeatherActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DataChangedListener ,ReLoadListener{

    /**
     * Used as the log tag in getWeatherDay; Id below carries the same value.
     */
    public static final String TAG = "PlanCitiesWeatherActivity";
    public static final String Id = TAG;

    private FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * Read from the "sids" extra in onCreate; getStringArrayExtra yields null when the extra is
     * absent.
     */
    private String[] mSids;
    private PlanWeatherListData mData;
    private ListView mListView;
    /**
     * Set only by a successful DataStatusChanged; loadData reads it from there.
     */
    private PlanWeatherListModel mModel;
    private PlanWeatherListAdapter mAdapter;

    /**
     * Puts the ids under the "sids" key that onCreate reads back. When newtask is true it adds
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a context that
     * is not an activity. A null context starts nothing.
     */
    public static void startPlanTicketListActivity(Context context, String[] sids,  boolean newtask) {
        if (context != null) {
            Intent intent = new Intent(context, PlanCitiesWeatherActivity.class);
            if (newtask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("sids", sids);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with PerformanceTest.stop under the same key in DataStatusChanged, which runs on
        // success and failure alike.
        PerformanceTest.start("plan_weather");
        setContentView(R.layout.activity_plan_cities_weather);

        mSids = getIntent().getStringArrayExtra(
                "sids");

        // The data object and listener must exist before postRequest below and before any reLoad,
        // both of which use mData.
        mData = new PlanWeatherListData(this, mSids);
        mData.registerDataChangedListener(this);
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendlytips_layout);
        mFriendlyTipsLayout.setReloadListener(this);

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);

        // The adapter starts without a model, so getCount returns 0 and the list is empty until
        // loadData calls setData.
        mAdapter = new PlanWeatherListAdapter(this, this);
        mListView.setAdapter(mAdapter);
        findViewById(R.id.leftbtn).setOnClickListener(this);

        // Offline, no request is sent; a toast and the error tip appear instead, and the tip's
        // reload hook can retry later through reLoad.
        if (NetworkUtils.isNetworkConnected(this)) {
            showLoading(true);
            mData.postRequest();
        } else {
            DialogUtils.showToast(this, R.string.net_not_available);
            showErrorView(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending task and unregistering keep DataStatusChanged from reaching this
        // activity after it is destroyed.
        if (mData != null) {
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftbtn:
                onBackPressed();
                break;
        }
    }

    /**
     * Returns true only when the model holds at least one city; with a null model or empty list
     * the adapter keeps whatever data it had.
     */
    private boolean loadData() {
        boolean dataLoaded = false;
        if (mModel != null && mModel.plan_weathers != null && mModel.plan_weathers.size() > 0) {
            mAdapter.setData(mModel);
            mAdapter.notifyDataSetChanged();
            dataLoaded = true;
        }
        return dataLoaded;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemId returns the position, so id here equals the clicked position.
        Object item = mAdapter.getItem((int)id);
        if (item instanceof Ticket) {
            startTicketActivty((Ticket)item);
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int type, int res) {
        PerformanceTest.stop("plan_weather");
        showLoading(false);
        if (type != LvyouData.DATA_SUCCESS || mData == null || mData.getModel() == null) {
            showErrorView(true);
            return;
        }

        mModel = mData.getModel();
        // A successful response with zero cities still counts as loaded data for the request but
        // shows the empty-page tip.
        if (loadData()) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
    }

    /**
     * Hiding the tip here happens before the result is known; showEmptyView or showErrorView then
     * sets the final tip.
     */
    private void showLoading(boolean show) {
        if (mFriendlyTipsLayout != null) {
            if (show) {
                mFriendlyTipsLayout.showLoading(true);
            } else {
                mFriendlyTipsLayout.hideTip();
            }
        }
    }

    private void startTicketActivty(Ticket ticket) {
        if (ticket != null) {
            AllSpecialTicketActivity.start(this, ticket.sid);
        }
    }

    /**
     * Shows the list and hides the tip for false, or hides the list behind the empty-page tip for
     * true. Both views must exist.
     */
    private void showEmptyView (boolean empty) {
        if (mListView != null && mFriendlyTipsLayout != null) {
            if (empty) {
                mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mFriendlyTipsLayout.hideTip();
            }
        }
    }

    /**
     * The tip is chosen from connectivity at the moment of the error: a failed request while
     * online shows load-failed, while offline shows network-unavailable.
     */
    private void showErrorView(boolean error) {
        if (mFriendlyTipsLayout != null) {
            if (error) {
                if (HttpUtils.isNetworkConnected()) {
                    mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
                } else {
                    mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
                }
            } else {
                mFriendlyTipsLayout.hideTip();
            }
        }
    }

    @Override
    public void reLoad() {
        if (NetworkUtils.isNetworkConnected(this)) {
            showLoading(true);
            mData.postRequest();
        } else {
            DialogUtils.showToast(this, R.string.net_not_available);
            showErrorView(true);
        }
    }

    /**
     * Backs the ListView with the model's plan_weathers list, one row per city. Rows are bound
     * through getView and a cached ViewHolder holding the title and five day cells.
     */
    static class PlanWeatherListAdapter extends BaseAdapter {
        private PlanWeatherListModel mModel;
        private Context mContext;

        final PlanCitiesWeatherActivity mActivity;

        public PlanWeatherListAdapter(
                final PlanCitiesWeatherActivity activity, Context context) {
            super();
            this.mActivity = activity;
            mContext = context;
        }

        public void setData(PlanWeatherListModel model) {
            mModel = model;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only CityWeathers items are bound; any other item returns the given convertView as
            // is.
            Object item = getItem(position);
            if (item instanceof CityWeathers) {
                convertView = getCityWeathersView((CityWeathers)item, convertView, parent);
            }
            return convertView;
        }

        public View getCityWeathersView(CityWeathers item, View convertView, ViewGroup parent) {
            if (item != null) {
                // A row is inflated only when there is no view to recycle; its six sub-views are
                // looked up once and kept in the tag, so recycled rows skip findViewById.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.plan_ticket_item, parent, false);
                    ViewHolder holder = new ViewHolder(
                            this);
                    holder.mTitleView = convertView.findViewById(R.id.weather_title);
                    holder.mWeatherDay1 = convertView.findViewById(R.id.weather_day1);
                    holder.mWeatherDay2 = convertView.findViewById(R.id.weather_day2);
                    holder.mWeatherDay3 = convertView.findViewById(R.id.weather_day3);
                    holder.mWeatherDay4 = convertView.findViewById(R.id.weather_day4);
                    holder.mWeatherDay5 = convertView.findViewById(R.id.weather_day5);
                    convertView.setTag(holder);
                }

                ViewHolder holder = (ViewHolder)convertView.getTag();
                setDayWeatherTitle(holder.mTitleView, item);
                // Cells 1 to 5 show forecast entries 0 to 4; the index is also the day offset used
                // for the label.
                setDayWeather(holder.mWeatherDay1, item, 0);
                setDayWeather(holder.mWeatherDay2, item, 1);
                setDayWeather(holder.mWeatherDay3, item, 2);
                setDayWeather(holder.mWeatherDay4, item, 3);
                setDayWeather(holder.mWeatherDay5, item, 4);
            }
            return convertView;
        }

        private void setDayWeather(View itemView, CityWeathers item, int index) {
            if (itemView != null) {
                // A cell is hidden when the list has no entry at its index, e.g. with three
                // forecasts the fourth and fifth cells become GONE.
                if (item != null && item.weather_list != null && item.weather_list.size() > index) {
                    WeatherInfo weather = item.weather_list.get(index);
                    if (weather != null) {
                        itemView.setVisibility(View.VISIBLE);
                        ImageView weatherImage = (ImageView)itemView.findViewById(R.id.weather_icon);
                        TextView tempView = (TextView)itemView.findViewById(R.id.weather_temp);
                        TextView dayView = (TextView)itemView.findViewById(R.id.weather_day);

                        // A value with a slash becomes a range, so "5/12" shows as "5~12°C", while
                        // "8" shows as "8°C". Icon and day label are set only inside this branch.
                        if (!SafeUtils.safeStringEmpty(weather.temp)) {
                            String temp;
                            int splitIndex = weather.temp.indexOf('/');
                            if (splitIndex != -1) {
                                temp = weather.temp.substring(0, splitIndex) + "~"
                                        + weather.temp.substring(splitIndex + 1) + "°C";
                            } else {
                                temp = weather.temp + "°C";
                            }
                            tempView.setText(temp);
                            weatherImage.setImageResource(getWeatherImage(weather.wid));
                            // The label is computed from the city's single timestamp plus the cell
                            // index, not from a per-day time.
                            dayView.setText(getWeatherDay(item.time, index));
                        }
                    } else {
                        itemView.setVisibility(View.GONE);
                    }
                } else {
                    itemView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Shows the city name, hiding the whole title when it is empty, and fills the title
         * temperature and weather text from the first forecast entry.
         */
        private void setDayWeatherTitle(View titleView, CityWeathers item) {
            if (titleView != null) {
                if (!SafeUtils.safeStringEmpty(item.sname)) {
                    TextView cityView = (TextView)titleView.findViewById(R.id.city_name);
                    cityView.setText(item.sname);
                } else {
                    titleView.setVisibility(View.GONE);
                }

                // The first entry is read only when the list has at least two entries; with one
                // entry the temperature and weather text keep their current content.
                if (item.weather_list != null && item.weather_list.size() > 1) {
                    WeatherInfo weather = item.weather_list.get(0);
                    if (weather != null) {
                        TextView tempView = (TextView)titleView.findViewById(R.id.title_temp);
                        TextView weatherView = (TextView) titleView.findViewById(R.id.weather);
                        if (!SafeUtils.safeStringEmpty(weather.temp)) {
                            String temp;
                            int splitIndex = weather.temp.indexOf('/');
                            if (splitIndex != -1) {
                                temp = weather.temp.substring(0, splitIndex) + "~"
                                        + weather.temp.substring(splitIndex + 1) + "°C";
                            } else {
                                temp = weather.temp + "°C";
                            }
                            tempView.setText(temp);
                            tempView.setVisibility(View.VISIBLE);
                        } else {
                            tempView.setVisibility(View.GONE);
                        }

                        if (!SafeUtils.safeStringEmpty(weather.weather)) {
                            weatherView.setText(weather.weather);
                            weatherView.setVisibility(View.VISIBLE);
                        } else {
                            weatherView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        // 相对今天的日期描述：昨天/今天/明天/周几，超出范围时为“月日”
        private String getWeatherDay(long time, int offset) {
            // The timestamp is in seconds, hence the multiplication by 1000 before setting it as
            // milliseconds.
            Calendar now = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time * 1000);
            LogUtil.d(PlanCitiesWeatherActivity.TAG, calendar.toString());
            int year = now.get(Calendar.YEAR);
            int targetYear = calendar.get(Calendar.YEAR);
            int days = targetYear - year;
            // Only a target in the current or next calendar year is compared by day; any other
            // year goes straight to the month-day form. For the next year the length of the
            // current year is added: now on day 364 of a 365-day year, target on day 1, offset 0
            // gives 365 + 1 - 364 = 2.
            if (days == 0 || days == 1) {
                days = days * now.getActualMaximum(Calendar.DAY_OF_YEAR);
                days = days + calendar.get(Calendar.DAY_OF_YEAR);
                days = days - now.get(Calendar.DAY_OF_YEAR);
                days += offset;
                // Labels cover from yesterday (-1) up to six days ahead; anything else falls
                // through to the month-day form.
                if (days >= -1 && days < 7) {
                    if (days == -1) {
                        return "昨天";
                    } else if (days == 0) {
                        return "今天";
                    } else if (days == 1) {
                        return "明天";
                    }
                    // DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 gives 0 for Sunday; the
                    // offset is added and wrapped by 7. A Friday base (6) with offset 2 gives 5 +
                    // 2 = 7, and 7 % 7 = 0, so 周日.
                    days = calendar.get(Calendar.DAY_OF_WEEK);
                    days = days - 1;
                    days = days + offset;
                    days = days % 7;
                    switch (days) {
                        case 0:
                            return "周日";
                        case 1:
                            return "周一";
                        case 2:
                            return "周二";
                        case 3:
                            return "周三";
                        case 4:
                            return "周四";
                        case 5:
                            return "周五";
                        case 6:
                            return "周六";
                    }
                }
            }
            // Moves the date by the offset and prints it with the month made 1-based, since
            // Calendar.MONTH counts from 0.
            calendar.add(Calendar.DAY_OF_YEAR, offset);
            return calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        }

        public int getWeatherImage(int wid) {
            // The one weather-id table: a negative or unlisted wid yields weather_none.
            return Weather.DayWeather.getWeatherImage(wid, 0);
        }

        @Override
        public int getCount() {
            // Zero when no model or list is set, which keeps the list empty before the first
            // successful load.
            return mModel != null && mModel.plan_weathers != null ? mModel.plan_weathers.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            // Returns null for an out-of-range index or a missing model rather than throwing.
            Object obj = null;
            if (mModel != null && mModel.plan_weathers != null) {
                int count = mModel.plan_weathers.size();
                if (index >= 0 && index < count) {
                    obj = mModel.plan_weathers.get(index);
                }
            }
            return obj;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; onItemClick relies on this to look the item up by id.
            return position;
        }

        /**
         * Caches the title view and the five day-cell views of one inflated row, stored in that
         * row's tag.
         */
        static class ViewHolder {
            public View mTitleView;
            public View mWeatherDay1;
            public View mWeatherDay2;
            public View mWeatherDay3;
            public View mWeatherDay4;
            public View mWeatherDay5;

            final PlanWeatherListAdapter mAdapter;

            ViewHolder(final PlanWeatherListAdapter adapter) {
                super();
                this.mAdapter = adapter;
            }
        }
    }

    static class AccessTag {}
}
