/*
 * Shows two lists of bubble items as markers on a Baidu map: path points, drawn as numbered badges
 * joined by a translucent polyline, and POI points, drawn as hotel or food icons. Both lists
 * travel through the fragment arguments set in newInstance and are read back in onCreate.
 * onViewCreated registers a load callback that places every marker and fits the camera to all
 * points, and a click callback that moves the selection. At most one marker is highlighted at a
 * time; last_marker holds it, and both the click handler and updateMark swap its icon and z-index
 * with the newly chosen marker. markWith picks each icon by mark type.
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
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.travel.R;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecPoiMapFragment extends SupportMapFragment {

	private static final String TAG = "RecPoiMapFragment";
	
	BaiduMap mBaiduMap;
	MapView mapView;
	OnMapPointClickListener onMapPointClickListener;
	/**
	 * The highlighted marker. It is set to the first POI marker when the map loads and replaced on
	 * each accepted click or updateMark call. With no POI items it stays null, and then clicks and
	 * updateMark change nothing.
	 */
	Marker last_marker;
	
	/**
	 * Cached icons that markWith uses when set. While a field is null, markWith loads a fresh
	 * descriptor from resources on every call. onDestroy recycles any that are set.
	 */
	private BitmapDescriptor mHotelNormalBitmap = null;
	private BitmapDescriptor mHotelSelectedBitmap = null;
	private BitmapDescriptor mFoodNormalBitmap = null;
	private BitmapDescriptor mFoodSelectedBitmap = null;
	
	List<BubbleItem> mPoiBubbleItems = null;
	List<BubbleItem> mPathBubbleItems = null;
	/**
	 * Unselected markers draw at z-index 3 and the selected one at 5, so the highlight sits above
	 * overlapping neighbours.
	 */
	public static final int defaultZIndex = 3;
	public static final int selectedZIndex = 5;
	/**
	 * Markers keyed by their position in mPoiBubbleItems and mPathBubbleItems, so updateMark can
	 * turn an item's list index back into its marker.
	 */
	SparseArray<Marker> poiMarkerArray = new SparseArray<Marker>();
	SparseArray<Marker> pathMarkerArray = new SparseArray<Marker>();
	
	
	/**
	 * The casts require the List instances passed in to be Serializable, as ArrayList is;
	 * otherwise a ClassCastException is thrown here.
	 */
	public static RecPoiMapFragment newInstance(List<BubbleItem> bubbles,
			List<BubbleItem> pathBubbles) {
		RecPoiMapFragment fragment = new RecPoiMapFragment();
		Bundle args = new Bundle();
		args.putSerializable("intent_poi_bubbles", (Serializable)bubbles);
		args.putSerializable("intent_path_bubbles", (Serializable)pathBubbles);
		fragment.setArguments(args);
		return fragment;
	}

	public RecPoiMapFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Either list may stay null if the arguments are missing; the log line counts a null list
		// as size 0.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mPoiBubbleItems = (List<BubbleItem>)bundle.getSerializable("intent_poi_bubbles");
			mPathBubbleItems = (List<BubbleItem>)bundle.getSerializable("intent_path_bubbles");
		}

		LogUtil.i(TAG, "poiSize=" + (mPoiBubbleItems != null ? mPoiBubbleItems.size() : 0)
				+ "pathSize=" + (mPathBubbleItems != null ? mPathBubbleItems.size() : 0));
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The map and its view come from the parent SupportMapFragment after super.onViewCreated,
		// so all map setup and listeners are attached here.
		mBaiduMap = this.getBaiduMap();
		this.mapView = this.getMapView();
		mapView.showZoomControls(false);
		mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// Places the scale control 10 dip from the left edge and 210 dip above the bottom
				// of the screen, both converted by WindowControl.dip2px.
				Point left_bottom = new Point();
				left_bottom.x = WindowControl.dip2px(getActivity(), 10);
				left_bottom.y = WindowControl.getScreenHeight(getActivity())
						- WindowControl.dip2px(getActivity(), 210);
				mapView.setScaleControlPosition(left_bottom);
				// Collects every path and POI position so the camera can be fitted to all of them
				// at the end.
				LatLngBounds.Builder build = new LatLngBounds.Builder();
				
				if (mPathBubbleItems != null && mPathBubbleItems.size() > 0) {
					// add polyline
					List<LatLng> pointList = new ArrayList<LatLng>();
					for (int i = 0; i < mPathBubbleItems.size(); ++i) {
						BubbleItem item = mPathBubbleItems.get(i);
						double lat = item.lat;
						double lon = item.lng;
						LatLng ll = new LatLng(lat, lon);
						// add marker
						Bundle bundle = new Bundle();
						// The extras carry the list index, item type and the item itself; the
						// click handler and updateMark read them back to redraw the marker.
						bundle.putInt("pointIndex", i);
						bundle.putInt("type", item.type);
						bundle.putSerializable("bubbleItem", item);
						// For markType 1 the badge shows index + 1, so the third path point reads
						// "3".
						BitmapDescriptor markBitmapDescriptor = markWith(i,
								item.markType, false);

						OverlayOptions mOverlayOption = new MarkerOptions()
								.position(ll).icon(markBitmapDescriptor)
								.zIndex(defaultZIndex).extraInfo(bundle);
						Marker overlay = (Marker) mBaiduMap
								.addOverlay(mOverlayOption);
						pathMarkerArray.append(i, overlay);
						markBitmapDescriptor.recycle();

						build.include(ll);
						pointList.add(ll);
					}
					// A polyline needs at least two points, so a lone path point gets a marker but
					// no line. The colour is ARGB with alpha 0x70, about 44% opaque.
					if (pointList != null && pointList.size() > 1) {
						OverlayOptions polylineOptions = new PolylineOptions()
								.width(
										WindowControl.dip2px(getActivity(), 2))
								.color(0x70f9465f).points(pointList);

						// add polyline to map layer
						mBaiduMap.addOverlay(polylineOptions);
					}
				}
				
				// POI indices restart at 0, so pointIndex alone does not tell which list a marker
				// came from; type and the stored item do.
				if (mPoiBubbleItems != null && mPoiBubbleItems.size()>0) {
					for (int i = 0; i < mPoiBubbleItems.size(); ++i) {
						BubbleItem item = mPoiBubbleItems.get(i);
						double lat = item.lat;
						double lon = item.lng;
						LatLng ll = new LatLng(lat, lon);
						// add marker
						Bundle bundle = new Bundle();
						bundle.putInt("pointIndex", i);
						bundle.putInt("type", item.type);
						bundle.putSerializable("bubbleItem", item);

						OverlayOptions mOverlayOption = new MarkerOptions()
								.position(ll)
								.icon(markWith(i, item.markType, false))
								.zIndex(defaultZIndex).extraInfo(bundle);
						Marker overlay = (Marker) mBaiduMap
								.addOverlay(mOverlayOption);
						poiMarkerArray.append(i, overlay);
						
						// The first POI starts selected with the selected icon and higher z-index,
						// and becomes last_marker so later clicks have a marker to swap with.
						if (i == 0) {
							overlay.setIcon(markWith(i, item.markType, true));
							overlay.setZIndex(selectedZIndex);
							last_marker = overlay;
						}

						build.include(ll);
					}
				}

				// Moves the camera so the bounds of all included path and POI points fit the view.
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newLatLngBounds(build.build());
				mBaiduMap.setMapStatus(msu);
			}
		});

		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// A click on the highlighted marker, or any click while nothing is highlighted,
				// changes nothing. Every path returns true to mark the click as handled.
				if (last_marker == marker)
					return true;
				if (marker == null || last_marker == null) {
					return true;
				}
				Bundle extraInfo = marker.getExtraInfo();
				Bundle lastExtraInfo = last_marker.getExtraInfo();
				if (extraInfo == null || lastExtraInfo == null) {
					return true;
				}
				int index = extraInfo.getInt("pointIndex");
				int lastIndex = lastExtraInfo.getInt("pointIndex");
				int type = extraInfo.getInt("type");
				int lastType = lastExtraInfo.getInt("type");
				BubbleItem item = (BubbleItem) extraInfo
						.getSerializable("bubbleItem");
				BubbleItem lastItem = (BubbleItem) lastExtraInfo
						.getSerializable("bubbleItem");
				// Swaps the highlight: the new marker gets the selected icon and z-index, and the
				// old one goes back to normal.
				marker.setIcon(markWith(index, item.markType, true));
				marker.setZIndex(selectedZIndex);

				last_marker.setIcon(markWith(lastIndex, lastItem.markType, false));
				last_marker.setZIndex(defaultZIndex);

				// Same type as the previous selection reports only the item and its index. A
				// change of type reports the whole list the item belongs to, with the POI list
				// checked first through BubbleItem equality. An item in neither list fires no
				// callback.
				if (type == lastType) {
					onMapPointClickListener.onSameTypeClick(item, index);
				} else {
					if (mPoiBubbleItems.contains(item))
						onMapPointClickListener.onDifferentTypeClick(
								mPoiBubbleItems, item);
					else if (mPathBubbleItems.contains(item))
						onMapPointClickListener.onDifferentTypeClick(
								mPathBubbleItems, item);
				}
				last_marker = marker;

				return true;
			}
		});
	}

	/**
	 * Maps mark type to an icon: 3 is hotel and 4 is food, each from its cached field or drawable,
	 * and 1 is a numbered badge from drawTextOnBitmap. Any other type returns null.
	 */
	protected BitmapDescriptor markWith(int index, int markType, boolean bSelected) {
		BitmapDescriptor mark = null;
		switch (markType) {
		case 3: {
			if (bSelected) {
				mark = (mHotelSelectedBitmap != null) ? mHotelSelectedBitmap : 
						getBitmapById(R.drawable.map_mark_hotel_selected);
			} else {
				mark = (mHotelNormalBitmap != null) ? mHotelNormalBitmap : 
						getBitmapById(R.drawable.map_mark_hotel);
			}
			break;
		}
		case 4:
		{
			if (bSelected) {
				mark = (mFoodSelectedBitmap != null) ? mFoodSelectedBitmap : 
						getBitmapById(R.drawable.map_mark_food_selected);
			} else {
				mark = (mFoodNormalBitmap != null) ? mFoodNormalBitmap : 
						getBitmapById(R.drawable.map_mark_food);
			}
			break;
		}
		case 1:{
			// numbered mark for a path point
			mark = drawTextOnBitmap(String.format("%d", index + 1), bSelected);
			break;
		}
		}
		return mark;
	}

	private BitmapDescriptor getBitmapById(int id)
	{
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(id);
		return bd;
	}
	
	/**
	 * Decodes the calendar badge drawable and draws the text near its centre. Selected badges use
	 * a different drawable, colour and font size.
	 */
	public BitmapDescriptor drawTextOnBitmap(String text, boolean bSelected) {
		if (text == null)
			return null;
		Paint p = new Paint();
		Bitmap bitmap = null;
		p.setStyle(Paint.Style.FILL);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		if (bSelected) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.map_mark_calendar_selected);
			p.setColor(getResources().getColor(R.color.on_primary_color));
			p.setTextSize(getResources().getDimensionPixelSize(R.dimen.mark_font_size_selected));
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.map_mark_calendar);
			p.setColor(getResources().getColor(R.color.primary_color));
			p.setTextSize(getResources().getDimensionPixelSize(R.dimen.mark_font_size_normal));
		}
		
		// Decoded resource bitmaps may be immutable, and Canvas needs a mutable bitmap, so it
		// draws on an ARGB_8888 copy and recycles the original.
		Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		bitmap.recycle();
		
		Canvas canvas = new Canvas(bitmapCopy);

		// drawText's x is the text's left edge and y its baseline. Numbers above 9, such as "12",
		// start 5 dip left of centre to fit two digits. Single digits start 4 dip left when
		// selected and 2.4 dip otherwise. Both cases sit 1.5 dip above centre.
		if (SafeUtils.safeString2int(text) > 9) {
			canvas.drawText(
					text,
					bitmapCopy.getWidth() / 2
							- WindowControl.dip2px(getActivity(), 5),
					bitmapCopy.getHeight() / 2
							- WindowControl.dip2px(getActivity(), 1.5f), p);
		} else {
			float y = bitmapCopy.getHeight() / 2
					- WindowControl.dip2px(getActivity(), 1.5f);
			canvas.drawText(
					text,
					bSelected ? bitmapCopy.getWidth() / 2
							- WindowControl.dip2px(getActivity(), 4)
							: bitmapCopy.getWidth() / 2
									- WindowControl.dip2px(getActivity(), 2.4f),
					y, p);
		}

		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromBitmap(bitmapCopy);
		return bitmapDescriptor;
	}
	
	/**
	 * Highlights the marker for the given item and pans the camera to it. It returns early when
	 * nothing is highlighted yet, when the item is null, or when the item is in neither list. The
	 * POI list is searched first, and the item's list index picks the marker from the matching
	 * sparse array.
	 */
	public void updateMark(BubbleItem item)
	{
		if (last_marker == null) {
			return;
		}
		
		if (item == null) {
			return;
		}
		
		// A latitude or longitude within 0.001 degrees of zero counts as missing; for example lat
		// 0.0005 returns here.
		if(Math.abs(item.lat) <= 0.001 || Math.abs(item.lng) <= 0.001)
			return;
		
		LatLng ll = new LatLng(item.lat, item.lng);
		
		Marker marker = null;
		if (mPoiBubbleItems != null && mPoiBubbleItems.contains(item)) {
			int idx = mPoiBubbleItems.indexOf(item);
			marker = poiMarkerArray.get(idx);
		} else if (mPathBubbleItems != null && mPathBubbleItems.contains(item)) {
			int idx = mPathBubbleItems.indexOf(item);
			marker = pathMarkerArray.get(idx);
		}
		if (marker == null)
			return;
		Bundle extraInfo = marker.getExtraInfo();
		Bundle lastExtraInfo = last_marker.getExtraInfo();
		if (extraInfo == null || lastExtraInfo == null) {
			return;
		}
		int index = extraInfo.getInt("pointIndex");
		int lastIndex = lastExtraInfo.getInt("pointIndex");
		BubbleItem curItem = (BubbleItem) extraInfo
				.getSerializable("bubbleItem");
		BubbleItem lastItem = (BubbleItem) lastExtraInfo
				.getSerializable("bubbleItem");

		marker.setIcon(markWith(index, curItem.markType, true));
		marker.setZIndex(selectedZIndex);

		// Unlike the click handler, this may reselect the current marker. Then the marker keeps
		// its selected icon and only the camera moves.
		if (last_marker != marker) {
			last_marker.setIcon(markWith(lastIndex, lastItem.markType, false));
			last_marker.setZIndex(defaultZIndex);
		}
		
		last_marker = marker;

		// Only the target is set, so the animation recentres the map on the item.
		MapStatus status = new MapStatus.Builder().target(ll).build();
		MapStatusUpdate msuUpdate = MapStatusUpdateFactory
				.newMapStatus(status);
		mBaiduMap.animateMapStatus(msuUpdate);
	}
	
	public void setOnMapPointClickListener(
			OnMapPointClickListener onMapPointClickListener) {
		this.onMapPointClickListener = onMapPointClickListener;
	}

	
	/**
	 * Releases any cached icon descriptors before the parent tears the map down.
	 */
	@Override
	public void onDestroy() {
		if (mFoodNormalBitmap != null)
			mFoodNormalBitmap.recycle();
		if (mFoodSelectedBitmap != null)
			mFoodSelectedBitmap.recycle();
		if (mHotelNormalBitmap != null)
			mHotelNormalBitmap.recycle();
		if (mHotelSelectedBitmap != null)
			mHotelSelectedBitmap.recycle();

		super.onDestroy();
	}
}
