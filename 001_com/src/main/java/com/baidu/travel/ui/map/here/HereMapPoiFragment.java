/*
 * A MapFragment that plots a list of BubbleItem points as markers and keeps one of them
 * highlighted. newInstance stores the list, a marker type and an entry source in the arguments,
 * and onCreate restores them. After the engine initializes, onViewCreated calls initOverlay to
 * build the markers and attaches a gesture listener. Tapping a marker or calling updateMap swaps
 * the highlighted icon via markWith and lastMarker and recenters the map. Taps also report the
 * marker's z-index, which equals its list position, to OnPointClick.
 */
package com.baidu.travel.ui.map.here;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.OnPointClick;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.ViewObject;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapFragment;
import com.here.android.mpa.mapping.MapGesture;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HereMapPoiFragment extends MapFragment {
	public static final String TAG = "HereMapPoiFragment";

	public static final String KEY_BUBBLE_ITEM = "key_bubble_item";
	public static final String INTENT_BUBBLE_LIST = "intent_bubble_list";
	public static final String BUNDLE_PARAM_FROM = "enter_from";
	public static final int ENTER_FROM_SURROUND = 15;
	private List<BubbleItem> mData = new ArrayList<BubbleItem>();

	/**
	 * 适用于一组的点，没必要再创建为List
	 * 
	 * @param bubbleList
	 * @param bubbleType
	 */
	public static HereMapPoiFragment newInstance(List<BubbleItem> bubbleList,
			int bubbleType) {
		HereMapPoiFragment fragment = new HereMapPoiFragment();
		Bundle args = new Bundle();
		args.putSerializable(INTENT_BUBBLE_LIST,
				(Serializable) bubbleList);
		args.putInt("intent_marker_type", bubbleType);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Same as the two-argument form, plus enterFrom stored under BUNDLE_PARAM_FROM; onCreate reads
	 * it back into mEnterFrom, defaulting to 0.
	 */
	public static HereMapPoiFragment newInstance(List<BubbleItem> bubbleList,
			int bubbleType, int enterFrom) {
		HereMapPoiFragment fragment = new HereMapPoiFragment();
		Bundle args = new Bundle();
		args.putSerializable(INTENT_BUBBLE_LIST,
				(Serializable) bubbleList);
		args.putInt("intent_marker_type", bubbleType);
		args.putInt(BUNDLE_PARAM_FROM, enterFrom);
		fragment.setArguments(args);
		return fragment;
	}

	// 中心点和标记的点
	private GeoCoordinate lastGeoCoordinate;
	MapMarker lastMarker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			@SuppressWarnings("unchecked")
			List<BubbleItem> list = (List<BubbleItem>) bundle
					.getSerializable(INTENT_BUBBLE_LIST);
			// A null list keeps the empty ArrayList, so initOverlay returns without drawing.
			if (list != null)
				mData = list;
			mMarkType = bundle.getInt("intent_marker_type", 0);
			mEnterFrom = bundle.getInt(BUNDLE_PARAM_FROM, 0);
		}
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Until this callback succeeds, mMap is null. Data given to updateOverlay before then is
		// only stored, and this initOverlay call draws it.
		init(new OnEngineInitListener() {
			@Override
			public void onEngineInitializationCompleted(
					final Error error) {
				if (error == OnEngineInitListener.Error.NONE) {
					mMap = getMap();
					mMap.setZoomLevel(13);
					mMap.setUseSystemLanguage();
					mMap.getPositionIndicator().setVisible(true);
					initOverlay();
					getMapGesture().addOnGestureListener(new MyOnGestureListener(HereMapPoiFragment.this));
				} else {
					Log.e(TAG, "Cannot initialize MapFragment (" + error + ")");
				}
			}
		});
	}
	
	private int mEnterFrom;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	Map mMap = null;
	private List<MapObject> mMarkerList = new ArrayList<MapObject>();

	public void setMarkerType(int type) {
		mMarkType = type;
	}

	/**
	 * Null or empty lists are ignored, so the markers already shown stay; after a redraw the zoom
	 * is reset to 13.
	 */
	public void updateOverlay(List<BubbleItem> overlayList) {
		if (overlayList != null && overlayList.size() > 0) {
			mData.clear();
			mData.addAll(overlayList);
			if (mMap != null) {
				initOverlay();
				mMap.setZoomLevel(13);
			}
		}
	}

	/**
	 * Empty data returns early and leaves any old markers on the map. Otherwise previous markers
	 * are removed before the new set is built, so markers from consecutive calls never mix.
	 */
	final void initOverlay() { 
		if (mData == null || mData.size() < 1)
			return;

		if (mMarkerList != null && mMarkerList.size() != 0) {
			mMap.removeMapObjects(mMarkerList);
			mMarkerList.clear();
		}

		for (int i = 0; i < mData.size(); i++) {// TODO 非选中使用MapRaster or
												// MapImage
			MapMarker marker = new MapMarker();
			BubbleItem temp = mData.get(i);
			double lat = temp.lat;
			double lon = temp.lng;
			GeoCoordinate coor = new GeoCoordinate(lat, lon);
			marker.setDraggable(false);
			marker.setCoordinate(coor);

			// 选中不同的地点
			Image img;
			// The first item gets the selected icon and becomes both lastMarker and the map
			// center; every other item gets the plain icon.
			if (i == 0) {
				img = markWith(true);
				lastGeoCoordinate = coor;
				lastMarker = marker;
			} else {
				img = markWith(false);
			}
			marker.setIcon(img);
			// The z-index equals the list index. For example, three items get z-indices 0, 1 and
			// 2, and tapping the third reports 2 through OnPointClick.
			marker.setZIndex(i);
			mMarkerList.add(marker);
		}
		mMap.setCenter(lastGeoCoordinate, Map.Animation.NONE);
		mMap.addMapObjects(mMarkerList);
	}

	OnPointClick onPointClick;

	public void setOnPointClick(OnPointClick onPointClick) {
		this.onPointClick = onPointClick;
	}

	int mMarkType;

	/**
	 * 标注显示样式
	 * 
	 * @param isSelected
	 */
	protected Image markWith(boolean isSelected) {
		Image bitmap = null;
		switch (mMarkType) {
		case 2:
			bitmap = isSelected ? getBitmapById(R.drawable.ic_map_marker_sel_hotel)
					: getBitmapById(R.drawable.ic_map_marker_hotel);
			break;
		case 3:
			bitmap = isSelected ? getBitmapById(R.drawable.ic_map_marker_sel_rest)
					: getBitmapById(R.drawable.ic_map_marker_rest);
			break;
		case 4:
			bitmap = isSelected ? getBitmapById(R.drawable.ic_map_marker_sel_poi)
					: getBitmapById(R.drawable.ic_map_marker_poi);
			break;
		case 5:
			bitmap = isSelected ? getBitmapById(R.drawable.ic_map_marker_sel_pin)
					: getBitmapById(R.drawable.ic_map_marker_pin);
			break;
		case 6:
			bitmap = isSelected ? getBitmapById(R.drawable.ic_mymap_ticket_s)
					: getBitmapById(R.drawable.ic_mymap_ticket);
			break;
		default:
			break;
		}
		return bitmap;
	}
	
	/**
	 * A static nested class that reaches the fragment only through the explicit reference it
	 * holds. Every gesture callback except onMapObjectsSelected returns false and so leaves the
	 * event to the map.
	 */
	static class MyOnGestureListener implements MapGesture.OnGestureListener {
		private final HereMapPoiFragment fragment;

        MyOnGestureListener(HereMapPoiFragment fragment) {
            this.fragment = fragment;
        }
        
		@Override
		public void onPanStart() {
		}

		@Override
		public void onPanEnd() {
		}

		@Override
		public void onMultiFingerManipulationStart() {
		}

		@Override
		public void onMultiFingerManipulationEnd() {
		}

		@Override
		public boolean onTapEvent(PointF point) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(PointF point) {
			return false;
		}

		@Override
		public void onPinchLocked() {
		}

		@Override
		public boolean onPinchZoomEvent(float scale, PointF point) {
			return false;
		}

		@Override
		public void onRotateLocked() {
		}

		@Override
		public boolean onRotateEvent(float angle) {
			return false;
		}

		@Override
		public boolean onTiltEvent(float angle) {
			return false;
		}

		@Override
		public boolean onLongPressEvent(PointF point) {
			return false;
		}

		@Override
		public void onLongPressRelease() {
		}

		@Override
		public boolean onTwoFingerTapEvent(PointF point) {
			return false;
		}

		/**
		 * Returning true consumes the selection. For marker type 4 taps change nothing; otherwise
		 * only the first selected object counts, and only if it is a MapMarker.
		 */
		@Override
		public boolean onMapObjectsSelected(List<ViewObject> list) {
			if (fragment.mMarkType == 4) return true;
			if (list == null || !(list.get(0) instanceof MapMarker)) return true;
			MapMarker marker = (MapMarker) list.get(0);
			if (marker == null) return true;

			// The old marker must be reset before the new one is highlighted so only one selected
			// icon shows; lastMarker was first set by initOverlay.
			fragment.lastMarker.setIcon(fragment.markWith(false));
			marker.setIcon(fragment.markWith(true));

			fragment.lastMarker = marker;

			fragment.mMap.setCenter(marker.getCoordinate(),
					Map.Animation.NONE);
			if (fragment.onPointClick != null)
				fragment.onPointClick.callback(null, marker.getZIndex());
			return true;
		}
	}

	public void updateMap(BubbleItem data, int index) {
		// Items whose latitude or longitude is within 0.001 of zero are ignored; for example, lat
		// 0.0005 skips the update.
		if (data != null && Math.abs(data.lat) > 0.001
				&& Math.abs(data.lng) > 0.001) {
			GeoCoordinate newCoor = new GeoCoordinate(data.lat, data.lng);
			int pos = -1;
			if (mData != null) {
				// indexOf depends on BubbleItem equality; the matching marker is found at the same
				// index because initOverlay added markers in list order. Unlike a tap, this path
				// fires no OnPointClick callback.
				pos = mData.indexOf(data);
			}
			MapMarker newMarker = pos != -1 && pos < mMarkerList.size() ? (MapMarker) mMarkerList
					.get(pos) : null;

			if (pos != -1 && newMarker != null && lastMarker != null
					&& data != null) {
				lastMarker.setIcon(markWith(false));
				newMarker.setIcon(markWith(true));
				lastMarker = newMarker;
				mMap.setCenter(newCoor,
						com.here.android.mpa.mapping.Map.Animation.NONE);
			}
		}
	}

	private Image getBitmapById(int resId) {
		Image bitmap = new Image();
		// A decode failure is printed and the Image is returned anyway, possibly without a bitmap.
		try {
			bitmap.setBitmap(BitmapFactory.decodeResource(getResources(), resId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private ImageButton mBackBtn;
	private TextView mTitleTv;
}
