/*
 * Shows a list of BubbleItem points on a Baidu map as numbered markers joined by a line, with
 * exactly one marker highlighted at a time. newInstance packs the list and marker type into the
 * fragment arguments and onCreate reads them back. Once the map reports it has loaded, initOverlay
 * draws the markers and line and fits the camera to them. Marker taps, updateMap and updatePlanMap
 * all share lastMarker and mMarkerArray. Each of them redraws the previous marker with the
 * unselected icon and lower z-index, and gives the new one the selected icon and higher z-index.
 */
package com.baidu.travel.ui.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.travel.R;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LineMapFragment extends SupportMapFragment {
	public static final String INTENT_BUBBLE_LIST = "intent_bubble_list";
	/**
	 * Key under which each marker's extra-info bundle stores its BubbleItem, read back when the
	 * marker is tapped.
	 */
	public static final String KEY_BUBBLE_ITEM = "key_bubble_item";
	protected static final String TAG = "LineMapFragment";

	/**
	 * Points in display order; the item at index i gets label i+1 and is stored under key i in
	 * mMarkerArray.
	 */
	private List<BubbleItem> mData;
	/**
	 * Zoom level used instead of the bounds fit when mNeedAutoZoom is set and there is only one
	 * point.
	 */
	private float mZoomSize = 9.0f;
	MapView mapView;
	private BaiduMap mBaiduMap;
	
	/**
	 * Passed to markWith, which draws an icon only for MarkTypeValues.MARK_NUMBER.
	 */
	int mMarkType;

	OnPointClick onPointClick;

	// 按点序号保存的marker
	private SparseArray<Marker> mMarkerArray = new SparseArray<Marker>();
	private MapView mMapView;
	/**
	 * False unless setNeedAutoZoom is called, so a single point is shown at whatever zoom the
	 * bounds fit gives.
	 */
	private boolean mNeedAutoZoom;
	
	public static LineMapFragment newInstance(List<BubbleItem> items, int markType){
		LineMapFragment mapFragment =  new LineMapFragment();
		Bundle mapArg = new Bundle();
		// The cast requires the list's runtime class to be Serializable (ArrayList is); any other
		// List throws ClassCastException here.
		mapArg.putSerializable(INTENT_BUBBLE_LIST, (Serializable) items);
		// This literal key must match the one read in onCreate.
		mapArg.putInt("intent_marker_type", markType);
		mapFragment.setArguments(mapArg);
		return mapFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments mData stays null and mMarkType stays 0, so initOverlay returns without
		// drawing anything.
		if(args != null){
			mData = (List<BubbleItem>) args.getSerializable(INTENT_BUBBLE_LIST);
			mMarkType = args.getInt("intent_marker_type",0);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mapView = getMapView();
		mBaiduMap = getBaiduMap();
		mapView.showZoomControls(false); // 不用放大缩小控件

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Tapping the already highlighted marker does nothing, and so does any tap before
				// initOverlay has set lastMarker; the click is consumed in every case.
				if (marker != lastMarker && marker != null && lastMarker != null) {

					int pointIndex;
					int lastIndex;
					BubbleItem selectedItem;

					Bundle info = marker.getExtraInfo();
					Bundle lastInfo = lastMarker.getExtraInfo();

					// Both markers must carry the bundle attached when they were created; a marker
					// without one leaves the selection unchanged.
					if(info != null && lastInfo != null){
						pointIndex = info.getInt("pointIndex");
						lastIndex = lastInfo.getInt("pointIndex");
						selectedItem = (BubbleItem) info.getSerializable(KEY_BUBBLE_ITEM);

						marker.setIcon(markWith(pointIndex,mMarkType, true));
						marker.setZIndex(LineMapFragment.selectedZIndex);

						lastMarker.setIcon(markWith(lastIndex,mMarkType, false));
						lastMarker.setZIndex(LineMapFragment.defaultZIndex);
						// Keeps lastMarker as the single highlighted marker that the next tap or
						// updateMap will un-highlight.
						lastMarker = marker;

						if (onPointClick != null) {
							onPointClick.callback(selectedItem, pointIndex);
						}
					}

				}

				return true;
			}
		});

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// The callback can arrive after the fragment has left its Activity, and
				// initOverlay and dip2px both need one.
				if(getActivity() != null){
					initOverlay();

					Point point = new Point();
					point.x = WindowControl.dip2px(getActivity(), 10);
					// Places the scale control 10dp from the left edge and 210dp above the bottom
					// of the screen; for example, if dip2px gives 630 for 210 on a 1920px-tall
					// screen, y is 1290.
					point.y = WindowControl.getScreenHeight(getActivity()) - WindowControl.dip2px(getActivity(), 210);
					mapView.setScaleControlPosition(point);
				}
			}
		});

	}

	/**
	 * 在行程详情页地图上.初始化覆盖物
	 */
	public void initOverlay() {
		BubbleItem item;
		BitmapDescriptor bitmapDescriptor;
		double lat; double lon;
		MarkerOptions ooDot;
		Marker marker;
		LatLngBounds.Builder builderBounds;
		LatLng latLngDot;
		List<LatLng> latLngDots;

		// With no points there is nothing to mark and no bounds to fit.
		if (mData == null || mData.size() < 1) {
			return;
		}

		builderBounds = new LatLngBounds.Builder(); // 获取所有点的范围
		latLngDots = new ArrayList<LatLng>(); // 将景点的所有点保存成集合,用于划线

		for (int i = 0; i < mData.size(); i++) {
			item = mData.get(i);

			lat = item.lat;
			lon = item.lng;
			latLngDot = new LatLng(lat, lon);
			latLngDots.add(latLngDot);
			Bundle bundle = new Bundle();
			bundle.putInt("pointIndex", i);
			bundle.putSerializable(KEY_BUBBLE_ITEM, item);

			bitmapDescriptor = markWith(i, mMarkType, false);

			ooDot = new MarkerOptions()
			.position(latLngDot)
			.icon(bitmapDescriptor)
					  .zIndex(LineMapFragment.defaultZIndex)
			.extraInfo(bundle);

			marker = (Marker) mBaiduMap.addOverlay(ooDot);

			// The descriptor is released right after the marker is added, so every later icon
			// change asks markWith for a fresh one.
			bitmapDescriptor.recycle();
			mMarkerArray.append(i, marker); // 将指针存入，供updateMap时获取并改变图标用

			// Point 0 starts highlighted and becomes lastMarker, which the tap handler and
			// updateMap both need to be non-null.
			if (i == 0) { // 默认对0号点进行高亮
				lastMarker = marker;

					bitmapDescriptor = markWith(i,mMarkType, true);

				marker.setIcon(bitmapDescriptor);
				marker.setZIndex(LineMapFragment.selectedZIndex);

				bitmapDescriptor.recycle();
			}

			builderBounds.include(latLngDot);
		}

		// A line needs at least two points; a single point is drawn only as a marker.
		if (latLngDots != null && latLngDots.size() > 1) {
			PolylineOptions polyLine = new PolylineOptions()
					.width(WindowControl.dip2px(getActivity(), 2))
					.color(0x70F9465F).points(latLngDots);
			mBaiduMap.addOverlay(polyLine);
		}

		// 缩放至所有点的范围
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builderBounds.build());
		// Fits the camera to every point first; with auto-zoom and one point, the zoom is then
		// replaced by mZoomSize (9 by default).
		mBaiduMap.setMapStatus(mapStatusUpdate);
    if(mNeedAutoZoom && mData != null && mData.size() < 2){
			mapStatusUpdate = MapStatusUpdateFactory.zoomTo(mZoomSize);
			mBaiduMap.setMapStatus(mapStatusUpdate);
		}
	}

	/**
	 * The currently highlighted marker; it stays null until initOverlay or updatePlanMap has drawn
	 * the markers.
	 */
	Marker lastMarker;

	/**
	 * The selected z-index is higher than the default (5 against 3), so the highlighted marker is
	 * drawn above overlapping neighbours.
	 */
	public static final int defaultZIndex = 3;
	public static final int selectedZIndex = 5;

	/**
	 * 给图标数字上标号
	 *
	 * @param index
	 *            当前序号
	 * @param markType
	 *            标记类型
	 * @param selected
	 *            是否选中
	 * @return 处理好的图像
	 */
	protected BitmapDescriptor markWith(int index,int markType, boolean selected) {
		// Labels are 1-based: index 0 gives "1" and index 11 gives "12". Any mark type other than
		// MARK_NUMBER returns null.
		BitmapDescriptor result = null;
		switch (markType) {
			case MarkTypeValues.MARK_NUMBER:
				result = drawTextOnBitmap(String.format("%d", index + 1), selected);
				break;
		}
		return result;
	}


	public BitmapDescriptor drawTextOnBitmap(String text, boolean selected) {
		// A null text yields a null descriptor.
		if (text == null)
			return null;

		Bitmap bitmap ;
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Selection picks the background drawable, text colour and text size together.
		if (selected) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker_on);
			paint.setColor(getResources().getColor(R.color.marker_text_selected_color));
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.marker_text_size_cur));
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker_off);
			paint.setColor(getResources().getColor(R.color.marker_text_unselected_color));
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.marker_text_size));
		}

		Bitmap source = bitmap;
		// The decoded resource is copied into a mutable ARGB_8888 bitmap because a Canvas can only
		// draw into a mutable one; the decoded original is recycled at once.
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true); // 复制为可绘制的Bitmap
		source.recycle();
		Canvas canvas = new Canvas(bitmap);
		// Two-digit labels are shifted 5dp left of centre. Single digits are shifted 4dp when
		// selected or 2.4dp when not, matching the two text sizes. Both put the baseline 1.5dp
		// above centre.
		if (SafeUtils.safeString2int(text) > 9) {
			canvas.drawText(text, bitmap.getWidth() / 2
					- WindowControl.dip2px(getActivity(), 5), bitmap.getHeight()
					/ 2 - WindowControl.dip2px(getActivity(), 1.5f), paint);
		} else {
			float marginTop = bitmap.getHeight() / 2
					- WindowControl.dip2px(getActivity(), 1.5f);
			float marginLeft = selected ? bitmap.getWidth()
					/ 2 - WindowControl.dip2px(getActivity(), 4) : bitmap.getWidth()
					/ 2 - WindowControl.dip2px(getActivity(), 2.4f);
			canvas.drawText(text, marginLeft, marginTop, paint);
		}
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
	
	public void setOnPointClick(OnPointClick onPointClick) {
		this.onPointClick = onPointClick;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public float getZoomSize() {
		return mZoomSize;
	}

	public void setZoomSize(float zoomSize) {
		mZoomSize = zoomSize;
	}

	public void updateMap(BubbleItem bubbleItem) {
		// Rejects a null item, and any item whose latitude or longitude lies within 0.001 of zero,
		// such as lat 0.0005. The negated comparisons also reject NaN, since every comparison with
		// NaN is false.
		if (bubbleItem == null || !(Math.abs(bubbleItem.lat) > 0.001) || !(Math.abs(bubbleItem.lng) > 0.001)) {
			return;
		}

		LatLng latLng = new LatLng(bubbleItem.lat, bubbleItem.lng);
		if(mData == null || mData.size() < 1){
			return;
		}

		// indexOf matches by equals. An item not in mData gives -1, mMarkerArray.get(-1) returns
		// null, and nothing changes.
		int pointIndex = mData.indexOf(bubbleItem);
		Marker marker = mMarkerArray.get(pointIndex);

		if (marker != null && lastMarker != null) {
			int index;
			int lastIndex;

			Bundle info = marker.getExtraInfo();
			Bundle lastInfo = lastMarker.getExtraInfo();

			if (info != null && lastInfo != null) {
				index = info.getInt("pointIndex");
				lastIndex = lastInfo.getInt("pointIndex");

				marker.setIcon(markWith(index,mMarkType, true));
				marker.setZIndex(LineMapFragment.selectedZIndex);

				// Unlike a tap, choosing the already highlighted item still refreshes its icon and
				// recentres the camera.
				if (lastMarker != marker) {
					lastMarker.setIcon(markWith(lastIndex,mMarkType, false));
					lastMarker.setZIndex(LineMapFragment.defaultZIndex);
				}

				lastMarker = marker;

				MapStatus mapStatus;
				MapStatusUpdate mapStatusUpdate;

				// Only the centre target is set, and the camera moves to it with animation.
				mapStatus = new MapStatus.Builder().target(latLng).build();
				mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
				mBaiduMap.animateMapStatus(mapStatusUpdate);
			}
		}
	}
	/**
	 *更改路线
	 * @param bubbleItems
	 * */
	public void updatePlanMap(List<BubbleItem> bubbleItems,int selectedIndex){
		BubbleItem item;
		BitmapDescriptor bitmapDescriptor;
		double lat; double lon;
		MarkerOptions ooDot;
		Marker marker;
		LatLngBounds.Builder builderBounds;
		LatLng latLngDot;
		List<LatLng> latLngDots;

		// A null or empty list leaves the current map as it is.
		if (bubbleItems == null || bubbleItems.size() < 1) {
			return;
		}
		// Removes every overlay, including the old markers and line, and empties the index map so
		// keys refer only to the new list, which replaces mData.
		mBaiduMap.clear();
		mMarkerArray.clear();
		mData = bubbleItems;

		builderBounds = new LatLngBounds.Builder(); // 获取所有点的范围
		latLngDots = new ArrayList<LatLng>(); // 将景点的所有点保存成集合,用于划线

		for (int i = 0; i < mData.size(); i++) {
			item = mData.get(i);

			lat = item.lat;
			lon = item.lng;
			latLngDot = new LatLng(lat, lon);
			latLngDots.add(latLngDot);
			Bundle bundle = new Bundle();
			bundle.putInt("pointIndex", i);
			bundle.putSerializable(KEY_BUBBLE_ITEM, item);

			bitmapDescriptor = markWith(i, mMarkType, false);

			ooDot = new MarkerOptions()
					.position(latLngDot)
					.icon(bitmapDescriptor)
					.zIndex(LineMapFragment.defaultZIndex)
					.extraInfo(bundle);

			marker = (Marker) mBaiduMap.addOverlay(ooDot);

			bitmapDescriptor.recycle();
			mMarkerArray.append(i, marker); // 将指针存入，供updateMap时获取并改变图标用

			// Highlights selectedIndex instead of point 0; lastMarker is reassigned only when the
			// index falls inside the new list.
			if (i == selectedIndex) { // 对传入的index进行高亮
				lastMarker = marker;

				bitmapDescriptor = markWith(i,mMarkType, true);

				marker.setIcon(bitmapDescriptor);
				marker.setZIndex(LineMapFragment.selectedZIndex);

				bitmapDescriptor.recycle();
			}

			builderBounds.include(latLngDot);
		}

		if (latLngDots != null && latLngDots.size() > 1) {
			PolylineOptions polyLine = new PolylineOptions()
					.width(WindowControl.dip2px(getActivity(), 2))
					.color(0x70F9465F).points(latLngDots);
			mBaiduMap.addOverlay(polyLine);
		}

		MapStatusUpdate mapStatusUpdate ;
		if(mData != null && mData.size() > 0){
			mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builderBounds.build());
			// Unlike initOverlay, the bounds fit and the single-point zoom here are animated.
			mBaiduMap.animateMapStatus(mapStatusUpdate);
		}

		if(mNeedAutoZoom && mData.size() < 2){
			mapStatusUpdate = MapStatusUpdateFactory.zoomTo(mZoomSize);
			mBaiduMap.animateMapStatus(mapStatusUpdate);
		}
	}

	public boolean isNeedAutoZoom() {
		return mNeedAutoZoom;
	}

	public void setNeedAutoZoom(boolean needAutoZoom) {
		this.mNeedAutoZoom = needAutoZoom;
	}
	
}
