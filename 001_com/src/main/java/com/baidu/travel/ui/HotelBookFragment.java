/*
 * Shows a hotel's bookable room types for a check-in/check-out range, loading the room list first
 * and then each room's price on demand. The fragment arguments supply the dates and place id, and
 * onActivityCreated starts requestData when the network is up. The HotelRoomData listener then
 * fills the promo banner and adds one HotelRoomItem per room, tagged with its list index. Tapping
 * a room toggles it open and fetches its price through a new HotelPriceData, except when book_type
 * is 1 (isCycle), where prices come with the room list. A date picked in the calendar dialog
 * clears the list and repeats the room request, and onDestroy cancels and detaches both loaders.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.HotelPriceData;
import com.baidu.travel.data.HotelRoomData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.HotelRoom;
import com.baidu.travel.model.HotelRoom.HotelPromo;
import com.baidu.travel.model.HotelRoom.Room;
import com.baidu.travel.model.HotelRoomPrice;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.HotelRoomItem;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StatisticsPathUtil;
import com.baidu.travel.util.TimeUtils;
import com.baidu.travel.widget.calendar.HotelCalendarDialog;
import com.baidu.travel.widget.calendar.HotelCalendarDialog.OnHotelSelectCalendarListener;

public class HotelBookFragment extends Fragment implements View.OnClickListener, OnHotelSelectCalendarListener {

	public static final String KEY_DATE_CHECK_IN = "key_date_check_in";
	public static final String KEY_DATE_CHECK_OUT = "key_date_check_out";
	private static final String KEY_PLACE_ID = "key_place_id";
	
	private LinearLayout mBookHeaderView;
	private LinearLayout mContainerView;
	/**
	 * Holds the room rows plus the shared loading view; rows are looked up with findViewWithTag
	 * using their Integer index.
	 */
	LinearLayout mBookView;
	HotelRoomData mHotelRoomData;
	HotelPriceData mHotelPriceData;
	private View mBookHeader;
	private TextView mBookDate;
	private View mBookPromoLayout;
	private TextView mBookPromoTitle;
	private TextView mBookPromoDesc;
	HotelRoom mHotelRoom;
	/**
	 * One view serves as both the spinner and the error message; the code swaps its text and hides
	 * or shows its waiting image.
	 */
	View mLoadingDataView;
	/**
	 * Set true by the first successful result that has rooms and never reset, so a later failed
	 * reload takes the "has earlier rooms" branch of the room listener.
	 */
	boolean mHasRoom = false;
	private String mPlaceId;
	/**
	 * True when the room result's book_type is 1; prices then come from the room list itself
	 * instead of separate price requests.
	 */
	boolean isCycle = false; //闭环
	
	/**
	 * Times in milliseconds; values below 100 count as unset in requestData.
	 */
	private long mCheckInDate;
	private long mCheckOutDate;
	
	/**
	 * 第几个被打开了，须设-1恢复初始状态，不支持同时打开多个
	 */
	int mUnFoldItemIndex = -1;
	
	public static HotelBookFragment getInstance(long checkInDate, long checkOutDate, String poiId){
		HotelBookFragment fragment = new HotelBookFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(KEY_DATE_CHECK_IN, checkInDate);
		bundle.putLong(KEY_DATE_CHECK_OUT, checkOutDate);
		bundle.putString(KEY_PLACE_ID, poiId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; without arguments both dates stay 0 and requestData
		// substitutes today.
		if (getArguments() != null) {
			mCheckInDate = getArguments().getLong(KEY_DATE_CHECK_IN);
			mCheckOutDate = getArguments().getLong(KEY_DATE_CHECK_OUT);
			mPlaceId = getArguments().getString(KEY_PLACE_ID);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainerView = (LinearLayout) inflater.inflate(R.layout.hotel_book_listheaderview_fragment, null);
		mBookView = (LinearLayout) mContainerView.findViewById(R.id.hotel_book_other_rooms_listitems);
		mBookHeaderView = (LinearLayout) mContainerView.findViewById(R.id.hotel_book_date_listitems);
		mLoadingDataView = getLoadingDataView(inflater);
		return mContainerView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When offline, nothing is requested and the list is hidden; a later calendar pick only
		// reloads if the network check there passes.
		if (NetClient.isNetworkConnected() && mBookView != null){
			mBookView.setVisibility(View.VISIBLE);
			// Added before the request so the room listener can later remove it or turn it into an
			// error message.
			mBookView.addView(mLoadingDataView);
			requestData();
		} else if (mBookView != null) {
			mBookView.removeAllViews();
			mBookView.setVisibility(View.GONE);
		}
	}
	
	/***
	 * 全部房型打开状态刷新
	 * @param index 第几个
	 * @param isUnFold 是否显示
	 */
	final void showRoomItemLoading(int index, boolean isUnFold){
		if (mBookView != null) {
			View view = mBookView.findViewWithTag(index);
			if (view != null && view instanceof HotelRoomItem) {
				HotelRoomItem item = ((HotelRoomItem)view);
				if (isUnFold) {
					// Recorded before the isShowing check, so closing a showing row overwrites it
					// with -1 just below.
					mUnFoldItemIndex = index;
					if (item.isShowing()) {
						mUnFoldItemIndex = -1;
						item.hideItemsAndLoading();
					} else {
						item.showItemsOrLoading();
					}
				} else {
					mUnFoldItemIndex = -1;
					item.hideItemsAndLoading();
				}
			}
		}
	}
	private View getLoadingDataView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.too_near_hotel_load_data, null);
		((TextView)view.findViewById(R.id.hotel_load_data_tv)).setText(R.string.hotel_loading_data);
		return view;
	}

	private void requestData() {
		// A date under 100 (for example 0 from missing arguments) or a check-out before check-in
		// replaces both with a default one-day stay.
		if (mCheckInDate < 100 || mCheckOutDate < 100 || mCheckOutDate < mCheckInDate) {
			mCheckInDate = System.currentTimeMillis();
			// 60*60*24*1000 is 86,400,000 ms, so check-out lands 86,399,999 ms after check-in;
			// this fits in int arithmetic.
			mCheckOutDate = mCheckInDate + 60 * 60 * 24 * 1000 - 1;
		}
		fillBookHeadView(TimeUtils.getDateShowString(mCheckInDate, mCheckOutDate));
		
		// The loader and its listener are created once; later calls from selectCalendar only
		// update its dates before requesting again.
		if (mHotelRoomData == null) {
			mHotelRoomData = new HotelRoomData(getActivity(), mPlaceId, mCheckInDate, mCheckOutDate);
			mHotelRoomData.registerDataChangedListener(mRoomDataChangeLinstenner);
		} else {
			mHotelRoomData.setTime(mCheckInDate, mCheckOutDate);
		}
		mHotelRoomData.requestData();
	}
	
	/**
	 * 查询房型报价的获取
	 */
	final void requestPrice(String url, int id) {
		if (!SafeUtils.safeStringEmpty(url) && id >= 0) {
			if (mHotelPriceData != null) {
				mHotelPriceData.unregisterDataChangedListener(mPriceDataChangedListener);
			}
			mHotelPriceData = new HotelPriceData(getActivity(), mPlaceId, url, id);
			mHotelPriceData.registerDataChangedListener(mPriceDataChangedListener);
			mHotelPriceData.requestData();
		}
	}
	
	/**
	 * Runs only when the promo has a non-empty link. The views are looked up and made visible
	 * once. Text, tag and click listener are set only when titles has at least one entry, using
	 * the first title as the description.
	 */
	final void fillBookPromoView() {
		if (getActivity() != null && mHotelRoom.promo != null && !SafeUtils.safeStringEmpty(mHotelRoom.promo.linkHref)) {
			if (mBookPromoLayout == null) {
				mBookPromoLayout = mContainerView.findViewById(R.id.hotel_date_price);
				mBookPromoTitle = (TextView) mBookPromoLayout.findViewById(R.id.tv_title);
				mBookPromoDesc = (TextView) mBookPromoLayout.findViewById(R.id.tv_desc);
				mBookPromoLayout.setVisibility(View.VISIBLE);
			}
			HotelPromo promo = mHotelRoom.promo;
			if (promo.titles != null && promo.titles.size() > 0) {
				mBookPromoDesc.setText(promo.titles.get(0));
				mBookPromoTitle.setText(promo.name);
				// The link is kept as the view tag for the hotel_date_price case in onClick.
				mBookPromoLayout.setTag(promo.linkHref);
				mBookPromoLayout.setOnClickListener(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.hotel_book_date_bottom_margin));
				mBookPromoLayout.setLayoutParams(layoutParams);
			}
		}
	}
	/**
	 * The header row is inflated and added once; later calls, such as after a date change, only
	 * replace its text.
	 */
	private void fillBookHeadView(String title) {
		if (getActivity() != null) {
			if (mBookHeader == null) {
				mBookHeader = View.inflate(getActivity(), R.layout.hotel_book_date_listitem_book, null);
				mBookDate = (TextView) mBookHeader.findViewById(R.id.hotel_book_date_name_tv);
				mBookHeaderView.addView(mBookHeader);
			}
			// The first 13 characters get colour A2 and the rest get size f2.
			// Shorter titles are shown plain, with no click listener.
			if (!SafeUtils.safeStringEmpty(title) && title.length() >= 13) {
				SpannableString spanTitle = new SpannableString(title);
				spanTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.A2)), 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanTitle.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.textsize_f2)), 13, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mBookDate.setText(spanTitle);
				mBookHeader.setOnClickListener(this);
			} else {
				mBookDate.setText(title);
			}
		}
	}

	/**
	 * Appends one row per room after whatever mBookView already holds. The tag i becomes the row
	 * index used by showRoomItemLoading, the requestPrice id and mUnFoldItemIndex.
	 */
	final void fillBookRoomView(HotelRoom room) {
		if (getActivity() != null && room != null && room.list != null
				&& room.list.size() > 0) {
			
			for (int i = 0;i < room.list.size(); i++) {
				Room roomDetail = room.list.get(i);
				HotelRoomItem item = new HotelRoomItem(getActivity(), mBookClickListener, isCycle);
				item.setInitData(roomDetail);
				// In closed-loop mode the price is built from the room entry at the same index
				// right away, so no price request is made for these rows.
				if (isCycle) {
					HotelRoomPrice data = HotelRoomPrice.fillHotelRoomPrice(mHotelRoom.list.get(i));
					if (data != null) {
						item.setPriceData(data);
					}
				}
				item.setTag(i);
				item.setOnClickListener(mFoldClickListener);
				mBookView.addView(item);
			}
		}
	}
	/**
	 * Opens the tagged detail URL, with "&hidenav=1" appended, in a web view when the network
	 * check passes. The statistics events below fire on every click that gets past the null
	 * checks, even offline or without a URL, and the label depends on isCycle.
	 */
	private View.OnClickListener mBookClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(getActivity() == null || v == null){
				return;
			}
			if (DialogUtils.checkNetWorkWithToast()) {
				Object object = v.getTag();
				if (object instanceof String) {
					String detailUrl = (String) object;
					if (!SafeUtils.safeStringEmpty(detailUrl)) {
						detailUrl = detailUrl + "&hidenav=1";
						WebViewActivity.startWithTitle(getActivity(), detailUrl);
					}
				}
			}
			if(isCycle){
				StatisticsV5Helper.onEvent("domestic_hotel_detail_page", "\u3010\u9884\u5b9a\u3011\u3010NA\u9152\u5e97\u3011\u3010\u56fd\u5185\u3011\u8be6\u60c5\u9875-\u95ed\u73af\u9884\u8ba2\u70b9\u51fb");
			}else{
				StatisticsV5Helper.onEvent("domestic_hotel_detail_page", "\u3010\u9884\u5b9a\u3011\u3010NA\u9152\u5e97\u3011\u3010\u56fd\u5185\u3011\u8be6\u60c5\u9875-\u975e\u95ed\u73af\u9884\u8ba2\u70b9\u51fb");
			}
			StatisticsV5Helper.onEvent("domestic_hotel_detail_page", "\u9884\u8ba2\u70b9\u51fb\u91cf");
			StatisticsPathUtil.statisticsClick(getActivity(), "click", "hotelDetail");
		}
	};

	/**
	 * The clicked view carries its HotelRoomItem under the R.id.hotel_room_item tag, and the
	 * item's own tag is its index. Clicking the open row closes it. Otherwise, outside closed-loop
	 * mode, a row with no price yet triggers a price request; offline the click is dropped and the
	 * row stays closed. Rows that already hold a price are opened without refetching.
	 */
	private View.OnClickListener mFoldClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (getActivity() != null && v != null) {
				Object object = v.getTag(R.id.hotel_room_item);
				if (object instanceof HotelRoomItem) {
					HotelRoomItem hotelRoomItem = (HotelRoomItem) object;
					Room roomDetail = hotelRoomItem.getRoomData();
					if (roomDetail != null) {
						int index = (Integer) hotelRoomItem.getTag();
						if (index == mUnFoldItemIndex) {//重复点击，折叠
							showRoomItemLoading(index, false);
						} else {
							if (!isCycle && !hotelRoomItem.isSetPriceData()) {
								if (DialogUtils.checkNetWorkWithToast()) {
									requestPrice(roomDetail.url, index);
								} else {
									return;
								}
							}
							showRoomItemLoading(index, true);
						}
					}
				}
			}
		}
	};

	/**
	 * The target row is found by the current loader's id. A successful result with data is set on
	 * the row, which stays open. Any other outcome closes the row, and the error toast is shown
	 * only when the network check passes.
	 */
	private DataChangedListener mPriceDataChangedListener = new DataChangedListener() {
		
		@Override
		public void DataStatusChanged(RequestTask task, int dataStatus, int requestStatus) {
			if (getActivity() != null && mHotelPriceData.getId() >= 0) {
				View view = mBookView.findViewWithTag(mHotelPriceData.getId());
				if (view != null && view instanceof HotelRoomItem) {
					HotelRoomItem hotelRoomItem = (HotelRoomItem) view;
					if (dataStatus == LvyouData.DATA_SUCCESS) {
						HotelRoomPrice data = mHotelPriceData.getData();
						if (data != null) {
							hotelRoomItem.setPriceData(data);
							return;
						}
					}
					showRoomItemLoading(mHotelPriceData.getId(), false);
					boolean isNetWorkGood = DialogUtils.checkNetWorkWithToast();
					if (isNetWorkGood) {
						DialogUtils.showToast(R.string.hotel_book_detail_error_data);
					}
				}
			}
		}
	};

	/**
	 * On success it stores the result and derives isCycle. Rooms count as present only when total
	 * is above 0, list is non-null and its first entry is non-null. Then the loading view is
	 * removed, the promo and rows are filled, and row 0 is opened, after requesting its price
	 * outside closed-loop mode. A failed or empty result falls through to the error display below.
	 */
	private DataChangedListener mRoomDataChangeLinstenner = new DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask task, int dataStatus,
				int requestStatus) {
			if (getActivity() != null) {
				if (dataStatus == LvyouData.DATA_SUCCESS) {
					mHotelRoom = mHotelRoomData.getHotelRoom();
					isCycle = (mHotelRoom.book_type == 1) ? true : false;
					if (mHotelRoom.total > 0 && mHotelRoom.list != null && mHotelRoom.list.get(0) != null) {
						mHasRoom = true;
						mBookView.removeView(mLoadingDataView);
						fillBookPromoView();
						fillBookRoomView(mHotelRoom);
						//默认点开第一个房型
						if(!isCycle){
							requestPrice(mHotelRoom.list.get(0).url, 0);
						}
						showRoomItemLoading(0, true);
						if(isCycle){
							StatisticsV5Helper.onEvent("domestic_hotel_detail_page", "\u3010\u9884\u5b9a\u3011\u3010NA\u9152\u5e97\u3011\u3010\u56fd\u5185\u3011\u8be6\u60c5\u9875-\u95ed\u73af\u9152\u5e97\u6709\u62a5\u4ef7");
						}else{
							StatisticsV5Helper.onEvent("domestic_hotel_detail_page", "\u3010\u9884\u5b9a\u3011\u3010NA\u9152\u5e97\u3011\u3010\u56fd\u5185\u3011\u8be6\u60c5\u9875-\u975e\u95ed\u73af\u9152\u5e97\u6709\u62a5\u4ef7");
						}
						return;
					} else {
						if(isCycle){
							StatisticsV5Helper.onEvent("domestic_hotel_detail_page", "\u3010\u9884\u5b9a\u3011\u3010NA\u9152\u5e97\u3011\u3010\u56fd\u5185\u3011\u8be6\u60c5\u9875-\u95ed\u73af\u9152\u5e97\u6ca1\u62a5\u4ef7");
						}else{
							StatisticsV5Helper.onEvent("domestic_hotel_detail_page", "\u3010\u9884\u5b9a\u3011\u3010NA\u9152\u5e97\u3011\u3010\u56fd\u5185\u3011\u8be6\u60c5\u9875-\u975e\u95ed\u73af\u9152\u5e97\u65e0\u62a5\u4ef7");
						}
					}
				}
				// With no earlier rooms the loading view stays where it is and becomes an error
				// message with the spinner hidden; otherwise it is removed and re-added so the
				// message moves to the end of mBookView.
				if (!mHasRoom) {//没有房价
					mLoadingDataView.findViewById(R.id.hotel_load_data_waiting_iv).setVisibility(View.GONE);
					((TextView)mLoadingDataView.findViewById(R.id.hotel_load_data_tv)).setText(R.string.hotel_book_room_error_data);
				} else {// 有历史房价无最新房价
					mBookView.removeView(mLoadingDataView);
					mLoadingDataView.findViewById(R.id.hotel_load_data_waiting_iv).setVisibility(View.GONE);
					((TextView)mLoadingDataView.findViewById(R.id.hotel_load_data_tv)).setText(R.string.hotel_book_room_error_data);
					mBookView.addView(mLoadingDataView);
				}
			}
		}
	};

	/**
	 * Handles the date header, which opens the calendar dialog whose pick returns through
	 * selectCalendar, and the promo banner, which opens its tagged link when online. Other ids are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		if (getActivity() != null && v != null) {
			switch (v.getId()) {
			case R.id.hotel_book_date_layout:
				new HotelCalendarDialog(getActivity(), this, R.style.Custom_Progress).show();
				StatisticsHelper.onEvent("V2_hotel_order", "【预定】【NA酒店】详情页-切换时间 点击量");
				break;
			case R.id.hotel_date_price:
				if (DialogUtils.checkNetWorkWithToast()) {
					Object object = v.getTag();
					if (object instanceof String) {
						String detailUrl = (String) object;
						if (!SafeUtils.safeStringEmpty(detailUrl)) {
							WebViewActivity.startWithTitle(getActivity(), detailUrl);
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * The new dates are stored even when offline, but only an online pick reloads. A reload
	 * cancels and detaches the pending price loader, clears every row, resets the loading view to
	 * its waiting state and calls requestData, which refreshes the header text and requests the
	 * rooms again.
	 */
	@Override
	public void selectCalendar(long checkInDate, long checkOutDate) {
		mCheckInDate = checkInDate;
		mCheckOutDate = checkOutDate;
		if (DialogUtils.checkNetWorkWithToast() && mBookView != null) {
			if (mHotelPriceData != null) {
				mHotelPriceData.cancelCurrentTask();
				mHotelPriceData.unregisterDataChangedListener(mPriceDataChangedListener);
			}
			mBookView.removeAllViews();
			if (mLoadingDataView != null) {
				mLoadingDataView.findViewById(R.id.hotel_load_data_waiting_iv).setVisibility(View.VISIBLE);
				((TextView)mLoadingDataView.findViewById(R.id.hotel_load_data_tv)).setText(R.string.hotel_loading_data);	
			}
			mBookView.addView(mLoadingDataView);
			requestData();
		}
	}
	
	/**
	 * Both loaders are cancelled and detached so that no callback reaches views after destruction;
	 * the listeners also check getActivity().
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHotelRoomData != null) {
			mHotelRoomData.cancelCurrentTask();
			mHotelRoomData.unregisterDataChangedListener(mRoomDataChangeLinstenner);
		}
		if (mHotelPriceData != null) {
			mHotelPriceData.cancelCurrentTask();
			mHotelPriceData.unregisterDataChangedListener(mPriceDataChangedListener);
		}
	}
}
