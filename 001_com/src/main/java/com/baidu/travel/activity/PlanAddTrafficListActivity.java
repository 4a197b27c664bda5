/*
 * Loads the intercity traffic options between two cities and lets the user select some of them,
 * with one tab per traffic type. The selection is returned as trip items. onCreate needs both
 * cities in the intent and otherwise finishes at once. It then starts a PlanAddTrafficListData
 * request keyed by the two sids and waits for DataStatusChanged. A successful load builds
 * MyPageAdapter over mListType and decides whether tabs are visible. The selection lives in
 * mSelectedSet: addItem and removeItem change it, isSelected queries it, and the finish button
 * turns it into a trip_items result.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanAddTrafficListData;
import com.baidu.travel.fragment.PlanAddTrafficListFragment;
import com.baidu.travel.fragment.TopTabActivity;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem.TrafficListItem;
import com.baidu.travel.model.PlanDetail.LongTraffic;
import com.baidu.travel.model.PlanDetail.LongTraffic.TrafficItem;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.ResUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 城际交通选择列表
 */
public class PlanAddTrafficListActivity extends TopTabActivity implements DataChangedListener {
    private static final String TAG = PlanAddTrafficListActivity.class.getSimpleName();

    public static final String BUNDLE_TRAFFIC_TYPE_LIST = "long_traffic";
    public static final String BUNDLE_TRAFFIC_TYPE = "type";

    public static final String ARGS_LEAVE = "leave";
    public static final String ARGS_DESTINATION = "destination";

    /**
     * Traffic groups from the last successful load, one per page.
     */
    List<LongTraffic> mListType;
    CityInfo mLeave;
    CityInfo mDestination;
    /**
     * Null when onCreate finished early, in which case the selection methods do nothing.
     * Membership follows TrafficItem equality.
     */
    Set<TrafficItem> mSelectedSet;

    private PlanAddTrafficListData mData;

    public static void startForResult(Activity activity, CityInfo leave, CityInfo destination, int requestCode) {
        if (activity != null) {
            Log.i(TAG, "选择交通");
            Intent intent = new Intent();
            intent.setClass(activity, PlanAddTrafficListActivity.class);
            intent.putExtra("leave", leave);
            intent.putExtra("destination", destination);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private void showFinishNum(int num) {
        // String.format inserts the count into the done_num resource string.
        mBtnFinish.setText(String.format(getString(R.string.done_num), num));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFriendlyTipsLayout.showLoading(true);
        mTabContainer.setVisibility(View.GONE);

        Intent intent = getIntent();
        mLeave = (CityInfo) intent.getSerializableExtra(ARGS_LEAVE);
        mDestination = (CityInfo) intent.getSerializableExtra(ARGS_DESTINATION);

        // Both cities are required, because the title uses their names and the request uses their
        // sids.
        if (mLeave == null || mDestination == null) {
            finish();
        } else {
            setTitleString(mLeave.sname + "-" + mDestination.sname);
            mSelectedSet = new HashSet<TrafficItem>();
            mData = new PlanAddTrafficListData(this, mLeave.sid, mDestination.sid);
            mData.registerDataChangedListener(this);
            mData.requestData();
            mBtnBack.setVisibility(View.GONE);
			mBtnFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each TrafficListItem inside each selected TrafficItem becomes its own
					// TripItem. For example, two selected items holding 3 entries and 1 entry give
					// 4 trips. Trip order follows HashSet iteration, not the order of selection.
					List<TripItem> trip_items = new ArrayList<TripItem>();
					for (TrafficItem item : mSelectedSet) {
						if (null != item && null != item.data) {
							for (TrafficListItem data : item.data) {
								TripItem trip = new TripItem();
								trip.citys = new ArrayList<CityInfo>();
								// Each trip's endpoints come from the entry's own from and to
								// cities. A missing endpoint falls back to the page's departure or
								// destination city.
								if (data.from != null) {
									CityInfo ci = new CityInfo();
									ci.sid = data.from.city_sid;
									ci.sname = data.from.city_name;
									ci.mapid = data.from.city_uid;
									trip.citys.add(ci);
								} else {
									trip.citys.add(mLeave);
								}
								if (data.to != null) {
									CityInfo ci = new CityInfo();
									ci.sid = data.to.city_sid;
									ci.sname = data.to.city_name;
									ci.mapid = data.to.city_uid;
									trip.citys.add(ci);
								} else {
									trip.citys.add(mDestination);
								}
								// Each trip holds exactly one traffic entry and gets type 0.
								trip.type = 0;
								trip.item_list = new ArrayList<>();
								trip.item_list.add(data);
								trip_items.add(trip);
							}
						}
					}
					Intent intent = new Intent();
					// PlanAddTrafficActivity receives this result under request code 100 and
					// forwards it unchanged to its own caller.
					intent.putExtra("trip_items", (Serializable) trip_items);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
        }

    }

    public boolean isSelected(TrafficItem traffic) {
        return mSelectedSet != null && mSelectedSet.contains(traffic);
    }

    public void addItem(TrafficItem traffic) {
        if (mSelectedSet != null) {
            mSelectedSet.add(traffic);
            // The finish label is refreshed after every change, so it shows the current set size.
            // Adding an item that is already present leaves the count unchanged.
            showFinishNum(mSelectedSet.size());
        }
    }

    public void removeItem(TrafficItem traffic) {
        if (mSelectedSet != null) {
            mSelectedSet.remove(traffic);
            showFinishNum(mSelectedSet.size());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mData != null) {
            // Cancelling and unregistering keeps a pending request from reporting back into this
            // destroyed activity.
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int result, int status) {
        // Every result hides the loading indicator, but only success and network errors change
        // anything else.
        mFriendlyTipsLayout.showLoading(false);
        switch (result) {
            case LvyouData.DATA_SUCCESS:
                mListType = mData.getListType();
                setView();
                break;
            case LvyouData.DATA_NET_ERROR:
                mFriendlyTipsLayout.showTipByResult(status);
                // On failure the back button, which onCreate hid, replaces the finish button, so
                // the user still has a way out.
                mBtnBack.setVisibility(View.VISIBLE);
                mBtnFinish.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void setView() {
        // A missing or empty list shows the empty tip. Tabs appear only when there is more than
        // one traffic type.
        if (mListType == null || mListType.size() < 1) {
            mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
            mBtnBack.setVisibility(View.VISIBLE);
            mBtnFinish.setVisibility(View.GONE);
        } else {
            mBtnFinish.setVisibility(View.VISIBLE);
            showFinishNum(0);
            if (mListType.size() > 1) {
                mTabContainer.setVisibility(View.VISIBLE);
            }
            setAdapter(new MyPageAdapter(this, getSupportFragmentManager()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsV5Helper.onEvent("V5_1_add_traffic", "添加城际交通页展现量");
    }

    class MyPageAdapter extends FragmentStatePagerAdapter {
        /**
         * Read once at construction, so getCount does not follow later changes to mListType.
         */
        private int COUNT = mListType.size();
        private Context mContext;
        private LongTraffic mTrain;
        private LongTraffic mPlane;
        private LongTraffic mCar;

        public MyPageAdapter(PlanAddTrafficListActivity planAddTrafficListActivity,
                FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            mContext = BaiduTravelApp.getContext();
            // 交通类型：4 汽车，1 火车，2 飞机
            for (LongTraffic longTraffic : planAddTrafficListActivity.mListType) {
                if (longTraffic.type == 4) {
                    mCar = longTraffic;
                } else if (longTraffic.type == 1) {
                    mTrain = longTraffic;
                } else if (longTraffic.type == 2) {
                    mPlane = longTraffic;
                }

            }
        }

        @Override
        public Fragment getItem(int position) {

            String className = PlanAddTrafficListFragment.class.getName();
            Bundle args = new Bundle();
            LongTraffic longTraffic = mListType.get(position);
            // Types other than 4, 1 and 2 put no list into the arguments, only the type code.
            if (longTraffic.type == 4) {
                args.putSerializable(BUNDLE_TRAFFIC_TYPE_LIST, mCar);
            } else {
                if (longTraffic.type == 1) {
                    args.putSerializable(BUNDLE_TRAFFIC_TYPE_LIST, mTrain);
                } else if (longTraffic.type == 2) {
                    args.putSerializable(BUNDLE_TRAFFIC_TYPE_LIST, mPlane);
                }
            }
            args.putInt(BUNDLE_TRAFFIC_TYPE, longTraffic.type);
            // The page fragment is created from its class name with these arguments attached.
            return Fragment.instantiate(mContext, className, args);
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            LongTraffic longTraffic = mListType.get(position);
            // Unknown type codes fall back to the car title.
            return ResUtils
                    .getString((longTraffic.type == 4) ? R.string.addtraffic_car
                            : (longTraffic.type == 1) ? R.string.addtraffic_train
                                    : (longTraffic.type == 2) ? R.string.addtraffic_plane
                                            : R.string.addtraffic_car);
        }
    }

}
