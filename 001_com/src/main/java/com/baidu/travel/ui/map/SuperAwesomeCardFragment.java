/*
 * Builds, entirely in code, a full-size FrameLayout holding one empty, centred TextView with an 8
 * dip margin.
 */
package com.baidu.travel.ui.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SuperAwesomeCardFragment extends Fragment {

	private static final String ARG_POSITION = "position";

	public static SuperAwesomeCardFragment newInstance() {
		SuperAwesomeCardFragment fragment = new SuperAwesomeCardFragment();

		return fragment;
	}

	public SuperAwesomeCardFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(params);

		// Converts 8 dip to pixels using the display density, for example 24 px at density 3,
		// truncated by the int cast.
		final int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
						.getDisplayMetrics());

		TextView v = new TextView(getActivity());
		// The same params object is shared by the frame and the text view, so these margins are
		// set on the frame's params as well.
		params.setMargins(margin, margin, margin, margin);
		v.setLayoutParams(params);
		v.setGravity(Gravity.CENTER);

		fl.addView(v);
		return fl;
	}
}
