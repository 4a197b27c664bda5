/*
 * Shows a paged list of international flight quotes for one route and departure date. newInstance
 * packs the two route ids, the date and the two display names into the arguments, and onCreate
 * reads them back. onViewCreated binds the views and shows the loading tip, then onActivityCreated
 * fills the title, creates the data object, registers this fragment as its listener and sends the
 * first request. Each result arrives in DataStatusChanged, which appends rows or shows a tip;
 * load-more and the reload tip both call requestData on the same data object. onDestroy cancels
 * the pending task and unregisters the listener.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.InterFlightsActivity;
import com.baidu.travel.data.InternationalAirTicketsListData;
import com.baidu.travel.data.InternationalAirTicketsListData.AirTicketsListItem;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.adapter.InternationalAirTicketsListAdapter;
import com.baidu.travel.ui.widget.AutoLoadMoreListView;
import com.baidu.travel.ui.widget.AutoLoadMoreListView.OnLoadMoreListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class InternationalAirTicketsListFragment extends Fragment implements DataChangedListener, ReLoadListener {
    private TextView title_airport;
    private TextView title_time;
    private AutoLoadMoreListView mListView;
    private FriendlyTipsLayout mFriendlyTipsLayout;

    InternationalAirTicketsListData mData;
    InternationalAirTicketsListAdapter mAdapter;

    String mStart_sid;
    String mDest_sid;
    String mStart_date;
    private String mStart_sname;
    private String mDest_sname;

    /**
     * Values travel in the arguments Bundle so that a fragment recreated by the system gets them
     * back; onCreate reads exactly these keys.
     */
    public static InternationalAirTicketsListFragment newInstance(String start_sid, String dest_sid, String start_date, String start_sname, String dest_sname) {
        InternationalAirTicketsListFragment fragment = new InternationalAirTicketsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("start_sid", start_sid);
        bundle.putString("dest_sid", dest_sid);
        bundle.putString("start_date", start_date);
        bundle.putString("start_sname", start_sname);
        bundle.putString("dest_sname", dest_sname);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to be built through newInstance, since the arguments are read
        // without a null check.
        Bundle bundle = getArguments();
        mStart_sid = bundle.getString("start_sid");
        mDest_sid = bundle.getString("dest_sid");
        mStart_date = bundle.getString("start_date");
        mStart_sname = bundle.getString("start_sname");
        mDest_sname = bundle.getString("dest_sname");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_international_airtickets_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title_airport = (TextView) view.findViewById(R.id.title_airport);
        title_time = (TextView) view.findViewById(R.id.title_time);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tip_layout);
        mFriendlyTipsLayout.setReloadListener(this);
        mListView = (AutoLoadMoreListView) view.findViewById(R.id.flight_list);
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // The loading tip stays up until the first DataStatusChanged call hides it.
        showLoading(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The weekday name is derived from the date string and appended to the date in the title.
        String week = weekDay(dayForWeek(mStart_date));
        //机场信息
        title_airport.setText(mStart_sname + "-" + mDest_sname);
        //出发日期
        title_time.setText(mStart_date + " " + week);
        // The same data object serves the first load, every load-more and every reload, so all
        // pages share its state, including isDataEnd.
        mData = new InternationalAirTicketsListData(getActivity(), mStart_sid, mDest_sid, mStart_date);
        mData.registerDataChangedListener(this);
        mData.requestData();

        mAdapter = new InternationalAirTicketsListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks at positions that no adapter item backs are ignored.
                if (position < mAdapter.getCount()) {
                    StatisticsV5Helper.onEvent("foreign_ticket_page", "查看报价详情点击量");
                    AirTicketsListItem item = (AirTicketsListItem) mAdapter.getItem(position);
                    if(item!=null)
                        InterFlightsActivity.start(getActivity(), item.otacode, mStart_sid, mDest_sid, mStart_date);
                }
            }
        });

        mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadmore() {
                mData.requestData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mData != null) {
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }
    }

    private void showLoading(boolean show) {
        mFriendlyTipsLayout.showLoading(show);
    }

    /**
     * Turns a "yyyy-MM-dd" string into 1 for Monday through 7 for Sunday. A null string gives 0.
     * If parsing fails, the Calendar keeps the current time, so today's weekday is returned.
     */
    private int dayForWeek(String pTime) {
        if (pTime == null) {
            return 0;
        }
        int dayForWeek = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar numbers Sunday as 1 and Monday as 2, so Sunday becomes 7 and every other day
        // moves down by one. Monday goes from 2 to 1, and Saturday from 7 to 6.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek = 7;
        } else {
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return dayForWeek;
    }

    /**
     * Maps 1 to 7 onto weekday names from Monday to Sunday. Any other value, including the 0 that
     * a null date gives, returns null.
     */
    private String weekDay(int dayForWeek) {
        String weekType = null;
        switch (dayForWeek) {
            case 1:
                weekType = "星期一";
                break;
            case 2:
                weekType = "星期二";
                break;
            case 3:
                weekType = "星期三";
                break;
            case 4:
                weekType = "星期四";
                break;
            case 5:
                weekType = "星期五";
                break;
            case 6:
                weekType = "星期六";
                break;
            case 7:
                weekType = "星期日";
                break;

            default:
                break;
        }
        return weekType;
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int code) {
        // A callback that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null)
            return;
        showLoading(false);
        switch (status) {
            case LvyouData.DATA_SUCCESS:
                // A non-empty page is appended to the rows already shown. An empty page shows the
                // empty tip only when nothing has loaded yet, so an empty later page keeps the
                // existing rows.
                if (ArrayUtil.notEmptyList(mData.getmAirTicketsList())) {
                    mAdapter.addTomAirTicketsList(mData.getmAirTicketsList());
                    mAdapter.notifyDataSetChanged();
                } else if (mAdapter.getCount() == 0) {
                    mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE, true);
                    mFriendlyTipsLayout.setText("暂无航班信息，请稍后重试");
                }
                // In this branch the argument is always true.
                mListView.loadMoreComplete(status == LvyouData.DATA_SUCCESS);
                // Once the data reports its end, the list is told to stop offering further loads.
                if (mData.isDataEnd()) {
                    mListView.reachDataEnd();
                }
                break;
            // With rows already on screen, a network failure ends the load-more and shows a toast.
            // Otherwise a full-page tip is chosen from the code. Any other status only hides the
            // loading tip.
            case LvyouData.DATA_NET_ERROR:
                if (mAdapter.getCount() > 0) {
                    mListView.loadMoreComplete(status == LvyouData.DATA_NET_ERROR);
                    DialogUtils.showToast(getString(R.string.friendly_tips_request_data_failed));
                } else {
                    mFriendlyTipsLayout.showTipByResult(code);
                }
        }
    }

    @Override
    public void reLoad() {
        showLoading(true);
        mData.requestData();
    }
}
