/*
 * Shows the room prices of one foreign hotel for a stay and links each room to a booking page.
 * Once the activity exists and the network is up, it shows a loading view and asks
 * ForeignHotelBookData for rooms. mRoomDataChangeLinstenner then swaps the loading view for a date
 * header and one ForeignHotelRoomItem per room, and unfolds the first room. Tapping the header
 * opens a calendar, and the dates it returns start the same load again. mUnFoldItemIndex holds the
 * list-index tag of the unfolded room item, so showRoomItems keeps at most one room unfolded.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.ForeignHotelBookData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.ForeignHotelBookInfo;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.ForeignHotelRoomItem;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StatisticsPathUtil;
import com.baidu.travel.util.TimeUtils;

/**
 * 国外酒店预订Fragment
 *
 */
public class ForeignHotelBookFragment extends Fragment implements View.OnClickListener {
    /**
     * Stay dates are in epoch milliseconds, since requestData compares and replaces them with
     * System.currentTimeMillis().
     */
    public static final String KEY_DATE_CHECK_IN = "key_date_check_in";
    public static final String KEY_DATE_CHECK_OUT = "key_date_check_out";
    /**
     * onActivityResult only handles results that carry this code, sent when the calendar is
     * opened.
     */
    private static final int REQUEST_DATE_CODE = 1;
    private static final String KEY_HOTEL_ID = "key_hotel_id";
    private static final String KEY_HOTEL_NAME = "key_hotel_name";

    private long mCheckInDate;
    private long mCheckOutDate;
    private String mHotelId;
    private String mHotelName;
    LinearLayout mBookView;
    View mLoadingDataView;
    private View mBookHeader;// 显示日期header.(切换入住和离开日期)
    ForeignHotelBookData mHotelRoomData;
    /**
     * Becomes true after the first load that returns rooms. Later failed loads then keep the date
     * header and show failure text instead of hiding the whole view.
     */
    boolean mHasRoom = false;
    /**
     * Holds the tag, which is the list index, of the room item that is unfolded now, or -1 when
     * none is.
     */
    int mUnFoldItemIndex = -1;

    public static ForeignHotelBookFragment getInstance(long checkIn, long checkOut, String hotelId,
            String hotelName) {
        ForeignHotelBookFragment fragment = new ForeignHotelBookFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_DATE_CHECK_IN, checkIn);
        bundle.putLong(KEY_DATE_CHECK_OUT, checkOut);
        bundle.putString(KEY_HOTEL_ID, hotelId);
        bundle.putString(KEY_HOTEL_NAME, hotelName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments both dates stay 0, and requestData replaces them with a one-day stay
        // from now.
        if (getArguments() != null) {
            mCheckInDate = getArguments().getLong(KEY_DATE_CHECK_IN);
            mCheckOutDate = getArguments().getLong(KEY_DATE_CHECK_OUT);
            mHotelId = getArguments().getString(KEY_HOTEL_ID);
            mHotelName = getArguments().getString(KEY_HOTEL_NAME);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBookView = (LinearLayout) inflater.inflate(R.layout.fragment_book_hotel, container, false);
        mBookView.setBackgroundColor(getResources().getColor(android.R.color.white));
        // The loading view is inflated with mBookView only for layout params and is not attached
        // yet. onActivityCreated or onActivityResult adds it.
        mLoadingDataView = getLoadingDataView(inflater, mBookView);
        return mBookView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a network no request is made and the whole fragment view is emptied and hidden.
        if (NetClient.isNetworkConnected()) {
            if (mBookView != null) {
                mBookView.setVisibility(View.VISIBLE);
                mBookView.addView(mLoadingDataView);
                requestData();
            }

        } else {
            if (mBookView != null) {
                mBookView.removeAllViews();
                mBookView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Folds the room item tagged with the current unfolded index, then unfolds the one tagged
     * index. The index must be the tag of a room item already added. Example: unfolded 2, index 0
     * gives item 2 hidden, item 0 shown, mUnFoldItemIndex 0.
     */
    final void showRoomItems(int index) {
        if (mBookView == null || index < 0) {
            return;
        }
        // When nothing is unfolded the lookup uses -1, finds no room item, and nothing is hidden.
        View view = mBookView.findViewWithTag(mUnFoldItemIndex);
        if (view != null && view instanceof ForeignHotelRoomItem) {
            ((ForeignHotelRoomItem) view).hideItems();
        }
        mUnFoldItemIndex = index;
        ((ForeignHotelRoomItem) mBookView.findViewWithTag(mUnFoldItemIndex)).showItems();
    }

    /**
     * 隐藏Items，使之只显示一个
     *
     * @param index 序号
     */
    final void hideRoomItems(int index) {
        // Does nothing unless index is the unfolded item, so folding a closed item is a no-op.
        if (index == mUnFoldItemIndex) {
            ((ForeignHotelRoomItem) mBookView.findViewWithTag(mUnFoldItemIndex)).hideItems();
            mUnFoldItemIndex = -1;
        }
    }

    private View getLoadingDataView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_book_hotel_loading, container, false);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(R.string.load_data);

        return view;
    }

    private void requestData() {
        // A date under 100 ms counts as unset, such as 0 from missing arguments or extras, and so
        // does a checkout before checkin. Both then default to now through now plus one day minus
        // 1 ms, e.g. now 1,000,000 gives checkout 87,399,999.
        if (mCheckInDate < 100 || mCheckOutDate < 100 || mCheckOutDate < mCheckInDate) {
            mCheckInDate = System.currentTimeMillis();
            mCheckOutDate = mCheckInDate + 86400000L - 1;
        }

        // The data object and its listener are set up once. Later calls only change the times, so
        // the listener is never registered twice.
        if (mHotelRoomData == null) {
            mHotelRoomData = new ForeignHotelBookData(getActivity(), mHotelId, mCheckInDate, mCheckOutDate);
            mHotelRoomData.registerDataChangedListener(mRoomDataChangeLinstenner);
        } else {
            mHotelRoomData.setTime(mCheckInDate, mCheckOutDate);
        }
        mHotelRoomData.requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销监听
        if (mHotelRoomData != null) {
            mHotelRoomData.unregisterDataChangedListener(mRoomDataChangeLinstenner);
        }
    }

    /**
     * 返回时间显示字符串
     *
     * @return 时间显示字符串
     */
    public String getDateShowString() {
        // Divides by 1000 because formatTime is given seconds.
        String strStartDate = TimeUtils.formatTime(mCheckInDate / 1000, "yyyy.MM.dd");
        String strEndDate = TimeUtils.formatTime(mCheckOutDate / 1000, "yyyy.MM.dd");
        // Only the start date is checked for emptiness before both are formatted into the range
        // text.
        if (SafeUtils.safeStringEmpty(strStartDate)) {
            return "";
        } else {
            return String.format("%1$s 至 %2$s", strStartDate, strEndDate);
        }
    }

    /**
     * 返回日期间隔字符串串.(码表:["共1天","共2天"])
     *
     * @return 日期间隔字符串串
     */
    private String getDayCountString() {
        // The stay length in seconds is turned into days by TimeUtils. The default stay of one day
        // minus 1 ms gives 86,399 seconds.
        int days = TimeUtils.countDataFromSecond((mCheckOutDate - mCheckInDate) / 1000);
        return String.format("共%1$d天", days);
    }

    /**
     * 填充HeadView
     */
    final void fillBookHeadView() {
        // The header is inflated once and reused. Android throws when a view that still has a
        // parent is added, so callers add it only after mBookView has been emptied.
        if (getActivity() != null) {
            if (mBookHeader == null) {
                mBookHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_hotel_calendar, mBookView, false);
                // Header clicks reach onClick, which opens the date calendar.
                mBookHeader.setOnClickListener(this);
            }
            TextView tvBookDate = (TextView) mBookHeader.findViewById(R.id.tv_book_calendar);
            TextView tvBookDays = (TextView) mBookHeader.findViewById(R.id.tv_book_day);
            tvBookDate.setText(getDateShowString());
            tvBookDays.setText(getDayCountString());
            mBookView.addView(mBookHeader);
        }
    }

    /**
     * 填充房间显示item
     */
    final void fillBookRoomView(ForeignHotelBookInfo data) {
        // Each room item gets its list index as its tag. showRoomItems, hideRoomItems and
        // mFoldClickListener find items through that tag.
        if (getActivity() != null && data != null
                && data.room_prices != null && data.room_prices.size() > 0) {
            for (int i = 0; i < data.room_prices.size(); i++) {
                ForeignHotelBookInfo.Room room = data.room_prices.get(i);
                // Every item shares the booking listener and the hotel name.
                ForeignHotelRoomItem item = new ForeignHotelRoomItem(getActivity(), mOnBookHotelClickListener, mHotelName);
                item.setInitData(room);
                item.setTag(i);
                item.setOnClickListener(mFoldClickListener);
                mBookView.addView(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null || v == null) {
            return;
        }
        FragmentActivity fa = this.getActivity();
        switch (v.getId()) {
            // Sends the current dates under the same extra keys that onActivityResult reads back.
            case R.id.layout_book_hotel_calendar:
                Intent intent = new Intent();
                intent.setClass(fa, HotelSelectCalendarActivity.class);
                intent.putExtra("calendar_checkin", mCheckInDate);
                intent.putExtra("calendar_checkout", mCheckOutDate);
                startActivityForResult(intent, REQUEST_DATE_CODE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }
        // New dates are applied only for this request code, an OK result and a passing network
        // check.
        if (REQUEST_DATE_CODE == requestCode && resultCode == Activity.RESULT_OK
                && DialogUtils.checkNetWorkWithToast()) {
            // 日期选择界面返回
            mCheckInDate = data.getLongExtra("calendar_checkin", 0);
            mCheckOutDate = data.getLongExtra("calendar_checkout", 0);
            if (mBookView != null) {
                // Clears the header and room items too, since the data listener adds them again.
                mBookView.removeAllViews();

                if (mLoadingDataView != null) {
                    // A failed load earlier may have hidden the progress bar and set failure text,
                    // so both are reset here.
                    View loadingBar = mLoadingDataView.findViewById(R.id.loadingBar);
                    TextView text = (TextView) mLoadingDataView.findViewById(R.id.text);
                    // 需要把loading显示出来
                    loadingBar.setVisibility(View.VISIBLE);
                    text.setText(R.string.load_data);
                }

                mBookView.addView(mLoadingDataView);
                requestData();
            }
        }
    }

    /**
     * 跳转到预定界面点击事件
     */
    private View.OnClickListener mOnBookHotelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity == null || view == null) {
                return;
            }
            // The detail event is logged on every tap while attached, before the network check.
            // The path statistic is logged after it, whatever the check returned.
            StatisticsV5Helper.onEvent("foreign_hotel_detail_page", "酒店详情点击量");
            if (DialogUtils.checkNetWorkWithToast()) {
                // The booking URL comes from the clicked view's tag and opens in WebViewActivity
                // only when it is a non-empty String.
                Object oRule = view.getTag();
                if (oRule instanceof String) {
                    String url = (String) oRule;
                    if (!SafeUtils.safeStringEmpty(url)) {
                        WebViewActivity.start(getActivity(), url);
                    }
                }
            }
            StatisticsPathUtil.statisticsClick(getActivity(), "click", "foreignHotelDetail", "bookingNow");
        }
    };

    /**
     * 展开/收起房间Item点击事件
     */
    private View.OnClickListener mFoldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity == null || view == null) {
                return;
            }
            // The tag under R.id.first_room holds the owning room item, and that item's plain tag
            // is its list index. Tapping the unfolded item folds it; tapping any other unfolds it
            // and folds the old one.
            Object obj = view.getTag(R.id.first_room);
            if (obj instanceof ForeignHotelRoomItem) {
                ForeignHotelRoomItem v = (ForeignHotelRoomItem) obj;
                if (v.getRoomData() != null) {
                    int position = (Integer) v.getTag();
                    // 点击了已经展开的Item则收起
                    if (position == mUnFoldItemIndex) {
                        hideRoomItems(position);
                    } else {
                        showRoomItems(position);
                    }
                }
            }
        }
    };

    private DataChangedListener mRoomDataChangeLinstenner = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int count) {
            if (getActivity() == null) {
                return;
            }
            // Rooms count as loaded only on DATA_SUCCESS with a non-empty list whose first entry
            // is not null. Anything else takes one of the failure branches.
            ForeignHotelBookInfo data = status == LvyouData.DATA_SUCCESS ? mHotelRoomData.getHotelRoom() : null;
            if (data != null && data.room_prices != null
                    && data.room_prices.size() > 0 && data.room_prices.get(0) != null) {
                // 数据刷新成功,并且能解析出来数据.
                mHasRoom = true;
                mBookView.removeView(mLoadingDataView);
                fillBookHeadView();
                fillBookRoomView(data);
                // The index is reset before unfolding item 0, so showRoomItems does not fold a new
                // item that shares the old index as its tag.
                mUnFoldItemIndex = -1;
                showRoomItems(0);// 默认显示第一个Item
            } else if (mHasRoom) {
                // The load failed after rooms were shown before. The header with the new dates
                // stays, and below it the loading view shows failure text with its bar hidden.
                mBookView.removeView(mLoadingDataView);
                fillBookHeadView();
                View loadingBar = mLoadingDataView.findViewById(R.id.loadingBar);
                TextView text = (TextView) mLoadingDataView.findViewById(R.id.text);
                loadingBar.setVisibility(View.GONE);
                text.setText(R.string.load_data_failed);
                mBookView.addView(mLoadingDataView);
            } else {
                // No rooms have ever been loaded, so failure text is shown, and 2000 ms later the
                // whole fragment view is emptied and hidden.
                View loadingBar = mLoadingDataView.findViewById(R.id.loadingBar);
                TextView text = (TextView) mLoadingDataView.findViewById(R.id.text);
                loadingBar.setVisibility(View.GONE);
                text.setText(R.string.load_data_failed);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 没有获取到房间信息则隐藏
                        if (mBookView != null) {
                            mBookView.removeAllViews();
                            mBookView.setVisibility(View.GONE);
                        }
                    }
                }, 2000);
            }
        }
    };

}
