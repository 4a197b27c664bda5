/*
 * Presents a chooser over a blurred screenshot of the calling screen and launches the add-scene,
 * restaurant, hotel, station or intercity-traffic activity for a plan. start() captures the
 * screenshot into a static bitmap, packs the plan and city into arguments and opens this fragment
 * through CommonFragmentActivity. onCreateView blurs that bitmap on a background thread and sets
 * it as the background, while onDestroy recycles it; both hold the class lock. Every launch uses
 * REQUEST_ADD_POI, and onActivityResult posts the returned items as an AddPlanInfo event on
 * EventBus before finishing the host activity.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.travel.R;
import com.baidu.travel.activity.CommonFragmentActivity;
import com.baidu.travel.activity.PlanAddPoiActivity;
import com.baidu.travel.activity.PlanAddSceneActivity;
import com.baidu.travel.activity.PlanAddTrafficActivity;
import com.baidu.travel.activity.PlanAddTrafficStationActicity;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.EventFactory.AddPlanInfo;
import com.baidu.travel.util.UiUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 行程单添加信息fragment
 */
public class PlanInfoAddFragment extends Fragment implements View.OnClickListener {
	/** 添加poi的请求码 */
	public static final int REQUEST_ADD_POI = 100;

	/**
	 * Static so the screenshot taken in start() reaches the new fragment's onCreateView; the blur
	 * thread later swaps in the blurred copy, which is then the bitmap onDestroy recycles.
	 */
	static Bitmap sBlurBitMap;
	private PlanDetail model;
	private CityInfo city;

	/**
	 * 启动添加信息fragment
	 * @param context
	 * @param model PlanDetail数据对象
	 */
	public static void start(Context context, PlanDetail model, CityInfo city) {
		final Bundle args = new Bundle();
		args.putSerializable("data", model);
		args.putSerializable("city", city);
		if (context instanceof Activity) {
			// A screenshot is taken only for an Activity context; otherwise the field keeps its
			// previous value, possibly null, and no background is set.
			sBlurBitMap = UiUtil.getScreenShot((Activity)context);
		}
		CommonFragmentActivity.startFragment(context, PlanInfoAddFragment.class.getName(), args, true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater is cloned with the Font style so the layout resolves its attributes from
		// that theme.
		final View view = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Font))
				.inflate(R.layout.fragment_plan_info_add, container, false);

		if (sBlurBitMap != null && !sBlurBitMap.isRecycled()) {
			// Captured before the thread starts so the thread can tell, once it holds the lock,
			// whether onDestroy recycled or replaced the bitmap.
			final Bitmap source = sBlurBitMap;
			new Thread() {
				public void run() {
					final Activity activity = getActivity();
					if (activity != null) {
						Bitmap blurred = null;
						synchronized (PlanInfoAddFragment.class) {
							// onDestroy may have recycled or replaced the screenshot meanwhile.
							if (source == sBlurBitMap && !source.isRecycled()) {
								blurred = UiUtil.blur(activity, source, 25f);
								sBlurBitMap = blurred;
							}
						}
						final Bitmap result = blurred;
						if (result != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The fragment may have been detached or destroyed during the
									// blur, so it must still be added and the result not yet
									// recycled.
									if (isAdded() && !result.isRecycled() && view != null) {
										if (view.findViewById(R.id.backgroud) != null) {
											// setBackground exists only from JELLY_BEAN, so older
											// releases use setBackgroundDrawable.
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
												view.findViewById(R.id.backgroud).setBackgroundDrawable(
														new BitmapDrawable(getResources(), result));
											} else {
												view.findViewById(R.id.backgroud).setBackground(
														new BitmapDrawable(getResources(), result));
											}
										}
									}
								};
							});
						}
					}
				};
			}.start();
		}

		view.findViewById(R.id.btn_add_poi).setOnClickListener(this);
		view.findViewById(R.id.btn_add_poi2).setOnClickListener(this);
		view.findViewById(R.id.btn_add_poi3).setOnClickListener(this);
		view.findViewById(R.id.btn_add_station).setOnClickListener(this);
		view.findViewById(R.id.btn_add_traffic_plan).setOnClickListener(this);
		// btn_board_plan has no case in onClick, so it reaches default and does nothing.
		view.findViewById(R.id.btn_board_plan).setOnClickListener(this);
		view.findViewById(R.id.tv_close).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final Bundle args = getArguments();
		if (args != null) {
			model = (PlanDetail) args.getSerializable("data");
			city = (CityInfo) args.getSerializable("city");
			if (city == null) {
				// A city passed in the arguments wins; otherwise it is derived from the plan,
				// which must then be present because getCityForAddPoi dereferences it.
				city = getCityForAddPoi(model);
			}
		}
	}

	/**
	 * Falls back from destination to the first entry of cities, then to a fixed default city with
	 * is_china set to 1.
	 */
	private CityInfo getCityForAddPoi(PlanDetail model) {
		CityInfo city;
		if (model.destination != null) {
			city = model.destination;
		} else if (ArrayUtil.notEmptyList(model.cities)) {
			city = model.cities.get(0);
		} else { // 没有目的地和途经地
			city = new CityInfo();
			city.sid = "795ac511463263cf7ae3def3"; // 北京的 sid;
			city.sname = "北京";
			city.is_china = 1;
		}
		return city;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add_poi: // 添加景点
			if (model != null
					&& ArrayUtil.notEmptyList(model.day_list)) {
				StatisticsV5Helper.onEvent("V5_1_plan_edit","添加景点次数");
				PlanAddSceneActivity.startPlanAddPoiActivityForResult(
						getActivity(), REQUEST_ADD_POI, model.pl_id,
						model.day_list.size(), // day_count
						city.sid,
						city.sname, city.is_china == 1?true:false, model.cities);
			}
			break;
		case R.id.btn_add_poi2: // 添加餐馆
			if (model != null
					&& ArrayUtil.notEmptyList(model.day_list)) {
				StatisticsV5Helper.onEvent("V5_1_plan_edit","添加餐馆次数");
				PlanAddPoiActivity.startPlanAddPoiActivityForResult(getActivity(), REQUEST_ADD_POI, model.pl_id,
						model.day_list.size(), // day_count
						2, city.sid, city.sname, city.is_china == 1?true:false, model.cities);
			}
			break;
		case R.id.btn_add_poi3: // 添加酒店
			if (model != null
					&& ArrayUtil.notEmptyList(model.day_list)) {
				StatisticsV5Helper.onEvent("V5_1_plan_edit","添加酒店次数");
				// Hotels pass one more than the number of days, so a 3-day plan sends 4 where
				// restaurants send 3; the type argument is 3 here versus 2 for restaurants.
				PlanAddPoiActivity.startPlanAddPoiActivityForResult(getActivity(), REQUEST_ADD_POI, model.pl_id,
						model.day_list.size() + 1, // day_count
						3, city.sid, city.sname, city.is_china == 1?true:false, model.cities);
			}
			break;
		case R.id.btn_add_station: // 交通站点

			// Stations need only the city, not day_list; the statistic is logged even when no
			// activity is attached.
			if (city != null) {
				if (getActivity()  != null) {
					PlanAddTrafficStationActicity.startActivityForResult(getActivity(),
						REQUEST_ADD_POI, city.sid, city.sname, city.is_china == 1?true:false
								,model.cities);
				}
				StatisticsV5Helper.onEvent("adjust_plan_page","添加交通站点点击量");
			}
			break;
		case R.id.btn_add_traffic_plan: // 添加城际交通
			if (model != null) {
				StatisticsV5Helper.onEvent("V5_1_plan_edit","添加城际交通次数");
				PlanAddTrafficActivity.startForResult(getActivity(), model.departure,
						model.destination, model.cities, REQUEST_ADD_POI);
			}
			break;
		case R.id.tv_close:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result finishes the host, so backing out of a sub-screen also
		// closes this chooser; an OK result with another request code leaves it open.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == REQUEST_ADD_POI) {
				ArrayList tripItems = (ArrayList) data
						.getSerializableExtra("trip_items");
				// Missing day extras default to 0.
				int checkinDay = data.getIntExtra("checkin_day", 0);
				int checkoutDay = data.getIntExtra("checkout_day", 0);
				EventBus.getDefault().post(new AddPlanInfo(tripItems,checkinDay,checkoutDay));
				getActivity().finish();
			}
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shares the blur thread's lock so the bitmap is never recycled while being blurred;
		// nulling it makes a later onCreateView skip the background until start() captures a new
		// screenshot.
		synchronized (PlanInfoAddFragment.class) {
			if (sBlurBitMap != null && !sBlurBitMap.isRecycled()) {
				sBlurBitMap.recycle();
				sBlurBitMap = null;
			}
		}
	}

}
