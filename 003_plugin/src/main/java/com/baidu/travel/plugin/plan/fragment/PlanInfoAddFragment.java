/*
 * Shows a translucent menu for adding items to a travel plan, over a blurred screenshot of the
 * screen that opened it. The static start() stores the plan and city as arguments and keeps the
 * caller's screenshot in a static bitmap; onCreateView blurs that bitmap on a worker thread and
 * sets it as the background. Each add button opens a picker activity under REQUEST_ADD_POI.
 * onActivityResult then posts the picked trip items on the default EventBus and finishes the host
 * activity. The blur thread and onDestroy both take the class lock before touching the shared
 * bitmap, so one never recycles it while the other is using it.
 */
package com.baidu.travel.plugin.plan.fragment;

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

import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.plugin.plan.activity.PlanAddPoiActivity;
import com.baidu.travel.plugin.plan.activity.PlanAddSceneActivity;
import com.baidu.travel.plugin.plan.activity.PlanAddTrafficActivity;
import com.baidu.travel.plugin.plan.activity.PlanAddTrafficStationActicity;
import com.baidu.travel.plugin.plan.common.CommonFragmentActivity;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.EventFactory;
import com.baidu.travel.util.UiUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PlanInfoAddFragment extends Fragment implements View.OnClickListener {

	/**
	 * Every picker launched from onClick uses this request code, and onActivityResult posts
	 * results only for it.
	 */
	public static final int REQUEST_ADD_POI = 100;
	private PlanDetail.CityInfo city;
	private PlanDetail model;

	/**
	 * The screenshot is taken before the host activity starts, so it shows the caller's screen; it
	 * goes into a static field rather than the bundle and reaches the new fragment directly.
	 */
	public static void start(Context context, PlanDetail model, PlanDetail.CityInfo city) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", model);
		bundle.putSerializable("city", city);

		if(context instanceof Activity) {
			sBlurBitMap = UiUtil.getScreenShot((Activity) context);
		}
		CommonFragmentActivity.startFragment(context, "com.baidu.travel.plugin.plan", PlanInfoAddFragment.class.getName(), bundle, true);
	}

	/**
	 * Shared by start(), the blur thread and onDestroy; the thread and onDestroy read and change
	 * it only while holding the PlanInfoAddFragment class lock.
	 */
	private static Bitmap sBlurBitMap = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflate with the translucent theme
		Context ctxWithTheme = new ContextThemeWrapper(getActivity(), R.style.Theme_NoTitleTranslucent);
		// Cloning the inflater applies the translucent theme to this layout only, without changing
		// the host activity's theme.
		final View view = inflater.cloneInContext(ctxWithTheme).inflate(R.layout.layout_plan_addpoi, container, false);

		if(sBlurBitMap != null && !sBlurBitMap.isRecycled()) {

			// Kept locally so the thread can later tell whether the static field was replaced or
			// cleared while it waited.
			final Bitmap source = sBlurBitMap;
			new Thread() {
				public void run() {
					final Activity activity = getActivity();
					if (activity != null) {
						Bitmap blurred = null;
						synchronized (PlanInfoAddFragment.class) {
							// onDestroy may have recycled or replaced the screenshot meanwhile.
							if (source == sBlurBitMap && !source.isRecycled()) {
								// The returned bitmap replaces the screenshot in the static field,
								// so it is the one that onDestroy recycles later.
								blurred = UiUtil.blur(activity, source, 25);
								sBlurBitMap = blurred;
							}
						}
						final Bitmap result = blurred;
						if (result != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The runnable may run after the fragment has detached or
									// onDestroy has recycled the bitmap, so both are checked
									// before the bitmap is used.
									if (isAdded() && !result.isRecycled() && view != null && view.findViewById(R.id.home_container) != null) {
										// setBackground exists only from API 16; older devices
										// fall back to setBackgroundDrawable.
										if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
											view.findViewById(R.id.home_container)
												.setBackgroundDrawable(new BitmapDrawable(getResources(), result));
										}else {
											view.findViewById(R.id.home_container)
												.setBackground(new BitmapDrawable(getResources(), result));
										}
									}
								}
							});
						}
					}
				}
			}.start();
		}

		view.findViewById(R.id.add_scene).setOnClickListener(this);
        view.findViewById(R.id.add_restaurant).setOnClickListener(this);
        view.findViewById(R.id.add_hotel).setOnClickListener(this);
		view.findViewById(R.id.add_station).setOnClickListener(this);
		view.findViewById(R.id.add_intercity_transport).setOnClickListener(this);
		view.findViewById(R.id.add_remark).setOnClickListener(this);
		view.findViewById(R.id.close).setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			model = (PlanDetail) bundle.getSerializable("data");
			city = (PlanDetail.CityInfo) bundle.getSerializable("city");
			// Used when the caller passed no city.
			if (city == null) city = getCityForAddPoi(model);
		}
	}

	/**
	 * Prefers the plan's single destination, then the first entry of its city list, and otherwise
	 * builds a fixed default city.
	 */
	private PlanDetail.CityInfo getCityForAddPoi(PlanDetail model) {
		PlanDetail.CityInfo city;
		if(model.destination != null){ //目的地
			city = model.destination;
		}else if(ArrayUtil.notEmptyList(model.cities)){ //多目的地
			city = (PlanDetail.CityInfo) model.cities.get(0);
		}else{ // default city
			city = new PlanDetail.CityInfo();
			city.sid = "795ac511463263cf7ae3def3";
			city.sname = "北京";
			city.is_china = 1;
		}
		return city;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_scene:
			// Needs a plan with at least one day; the number of days is passed on to the picker.
			if(null != model && ArrayUtil.notEmptyList(model.day_list)){
				StatisticsV5Helper.onEvent("V5_1_plan_edit", "添加景点次数");
				PlanAddSceneActivity.startPlanAddPoiActivityForResult(getActivity(), REQUEST_ADD_POI, model.pl_id, model.day_list.size(), city.sid, city.sname, city.is_china == 1, model.cities);
			}
			break;

        case R.id.add_restaurant:
        	if(null != model && ArrayUtil.notEmptyList(model.day_list)) {
				StatisticsV5Helper.onEvent("V5_1_plan_edit", "添加餐馆次数");
				PlanAddPoiActivity.startPlanAddPoiActivityForResult(getActivity(), REQUEST_ADD_POI, model.pl_id, model
						.day_list.size(), 2, city.sid, city.sname, city.is_china == 1, model.cities);
        	}
            break;

        case R.id.add_hotel:
        	if(null != model && ArrayUtil.notEmptyList(model.day_list)){
				StatisticsV5Helper.onEvent("V5_1_plan_edit", "添加酒店次数");
				// Unlike the restaurant case, the hotel picker gets the day count plus one; for a
				// three-day plan it gets 4.
				PlanAddPoiActivity.startPlanAddPoiActivityForResult(getActivity(), REQUEST_ADD_POI, model.pl_id, model
						.day_list.size()+1, 3, city.sid, city.sname, city.is_china == 1, model.cities);
        	}
            break;

        case R.id.add_station:
			// Only the city is checked here, not the plan.
			if(city != null) {
				if (getActivity() != null) {
					PlanAddTrafficStationActicity.startActivityForResult(getActivity(), PlanInfoAddFragment.REQUEST_ADD_POI, city.sid, city.sname, city.is_china == 1
							, model.cities);
				}
				StatisticsV5Helper.onEvent("adjust_plan_page", "添加交通站点点击量");
			}
			break;
		case R.id.add_intercity_transport:
			if(null != model){
				StatisticsV5Helper.onEvent("V5_1_plan_edit", "添加城际交通次数");
				// Hands over the plan's departure, destination and city list as they are, even
				// when they are null.
				PlanAddTrafficActivity.startForResult(getActivity(), model.departure, model.destination, model.cities, REQUEST_ADD_POI);
			}
			break;
		case R.id.close:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker or an empty result also finishes the host, so the menu closes without
		// posting anything.
		if(resultCode == Activity.RESULT_OK && data != null) {
			if(requestCode == REQUEST_ADD_POI) {
				@SuppressWarnings("unchecked")
				ArrayList<PlanDetail.DayItem.TripItem> tripItems = (ArrayList<PlanDetail.DayItem.TripItem>) data
						.getSerializableExtra("trip_items");
				// Both days default to 0 when the picker sets no value.
				int checkinDay = data.getIntExtra("checkin_day", 0);
				int checkOutDay = data.getIntExtra("checkout_day", 0);
				// The AddPlanInfo event carries the items to whichever screen subscribes; this
				// menu then closes itself.
				EventBus.getDefault().post(new EventFactory.AddPlanInfo(tripItems, checkinDay, checkOutDay));
				getActivity().finish();
			}
		} else {
			getActivity().finish();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Holds the same lock as the blur thread, so the bitmap is never recycled while it is
		// being blurred.
		synchronized (PlanInfoAddFragment.class) {
			if(sBlurBitMap != null && !sBlurBitMap.isRecycled()) {
				sBlurBitMap.recycle();
				sBlurBitMap = null;
			}
		}
	}
}
