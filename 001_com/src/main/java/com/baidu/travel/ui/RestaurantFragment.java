/*
 * Builds the POI info layout from a PoiData kept in the fragment's arguments, hides every empty
 * field, and wires the phone field to PoiActivity's phone dialog. The arguments survive
 * recreation, so onCreateView can always rebuild from them. The fragment must be hosted by a
 * PoiActivity, because it casts getActivity.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.Poi;

/**
 * A restaurant's details on the POI page: name, address, phone, price, rating and description.
 * The phone opens the page's phone dialog; the page's map button shows while the POI has a point.
 */
public class RestaurantFragment extends Fragment {

	static final String ARG_DATA = "data";
	static final String ARG_USE_SCENE_MAP = "use_scene_map";

	public static RestaurantFragment newInstance(PoiActivity activity, Poi.PoiData data, int type,
			boolean useSceneMap, boolean needsConfirmation) {
		RestaurantFragment fragment = new RestaurantFragment();
		fragment.setArguments(arguments(data, useSceneMap));
		return fragment;
	}

	/**
	 * PoiData must be Serializable to go into the Bundle; the scene map flag is stored with it for
	 * setLocateVisible.
	 */
	static Bundle arguments(Poi.PoiData data, boolean useSceneMap) {
		Bundle args = new Bundle();
		args.putSerializable(ARG_DATA, data);
		args.putBoolean(ARG_USE_SCENE_MAP, useSceneMap);
		return args;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_poi_info, container, false);
		final Poi.PoiData data = (Poi.PoiData) getArguments().getSerializable(ARG_DATA);
		// Without data, the bare layout is returned and the map button is left as it was.
		if (data == null) {
			return view;
		}
		setText(view, R.id.poi_info_name, data.name);
		setText(view, R.id.poi_info_address, data.address);
		setText(view, R.id.poi_info_price, data.price);
		setText(view, R.id.poi_info_rating, data.overall_rating);
		setText(view, R.id.poi_info_desc, data.desc);
		// setText returns the view so the listener can be attached; an empty phone leaves the view
		// hidden, so it cannot be tapped.
		TextView phone = setText(view, R.id.poi_info_phone, data.phone);
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PoiActivity) getActivity()).showPhoneDialog(data.phone);
			}
		});
		((PoiActivity) getActivity()).setLocateVisible(data.point != null,
				getArguments().getBoolean(ARG_USE_SCENE_MAP));
		return view;
	}

	private static TextView setText(View parent, int id, String text) {
		TextView view = (TextView) parent.findViewById(id);
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return view;
	}
}
