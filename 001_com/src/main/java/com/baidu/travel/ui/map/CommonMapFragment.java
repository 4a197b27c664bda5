/*
 * Shows a list of BubbleItem points as markers on a Baidu map and keeps one of them highlighted.
 * newInstance packs the list, marker type and entry source into the arguments, and onCreate reads
 * them back. onViewCreated registers a marker click handler and a map-loaded callback, and that
 * callback calls initOverlay to draw the markers and fit the camera around them. lastMarker holds
 * the highlighted marker, which both marker clicks and updateMap use: each restores the old
 * marker's icon and z-index before raising the new one. markWith chooses icons by mMarkType.
 */
package com.baidu.travel.ui.map;

import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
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
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.WindowControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图相关fragment
 * 
 */
public class CommonMapFragment extends SupportMapFragment {
    /**
     * When mEnterFrom equals this value, each marker click that changes the selection also reports
     * a statistics event.
     */
    public static final int ENTER_FROM_SURROUND = 15;
    public static final String BUNDLE_PARAM_FROM = "enter_from";

    public static final String TAG = "CommonMapFragment";
    public static final String INTENT_BUBBLE_LIST = "intent_bubble_list";
    public static final String KEY_BUBBLE_ITEM = "key_bubble_item";

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private BitmapDescriptor mFoodNormalBitmap = null;
    private BitmapDescriptor mFoodSelectedBitmap = null;
    private BitmapDescriptor mHotelNormalBitmap = null;
    private BitmapDescriptor mHotelSelectedBitmap = null;
    private BitmapDescriptor mSceneNormalBitmap = null;
    private BitmapDescriptor mSceneSelectedBitmap = null;
    private BitmapDescriptor mEnterNormalBitmap = null;
    private BitmapDescriptor mEnterSelectedBitmap = null;
    private BitmapDescriptor mStationNormalBitmap = null;
    private BitmapDescriptor mStationSelectedBitmap = null;

    /**
     * Points in display order; a point's position here is stored as "pointIndex" in its marker's
     * extra info and is its key in mMarkerArray.
     */
    private List<BubbleItem> mData = new ArrayList<BubbleItem>();
    /**
     * Rebuilt by every initOverlay, keyed by the point's position in mData.
     */
    private SparseArray<Marker> mMarkerArray = new SparseArray<Marker>();
    /**
     * Selects the icon set in markWith: only 2 to 6 have icons, and any other value yields a null
     * icon.
     */
    private int mMarkType;
    MapView mapView;
    /**
     * Selected markers use the higher z-index so they draw above the others.
     */
    public static final int defaultZIndex = 3;
    public static final int selectedZIndex = 5;
    int mEnterFrom;
    /**
     * The highlighted marker. It stays null until initOverlay draws at least one point, and while
     * it is null both click handling and updateMap do nothing.
     */
    Marker lastMarker;
    OnPointClick onPointClick;

    /**
     * The list is cast to Serializable, so a list type that does not implement it throws
     * ClassCastException here; the entry source is left unset and later reads as 0.
     */
    public static CommonMapFragment newInstance(List<BubbleItem> poiList, int type) {
        CommonMapFragment instance = new CommonMapFragment();
        Bundle args = new Bundle();
        args.putSerializable(INTENT_BUBBLE_LIST, (Serializable) poiList);
        args.putInt(IntentParams.INTENT_MARKER_TYPE, type);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Same as the two-argument form, but also records the entry source that decides whether clicks
     * are reported.
     */
    public static CommonMapFragment newInstance(List<BubbleItem> poiList, int type, int from) {
        CommonMapFragment instance = new CommonMapFragment();
        Bundle args = new Bundle();
        args.putSerializable(INTENT_BUBBLE_LIST, (Serializable) poiList);
        args.putInt(IntentParams.INTENT_MARKER_TYPE, type);
        args.putInt(BUNDLE_PARAM_FROM, from);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            List<BubbleItem> poiList = (List<BubbleItem>) args.getSerializable(INTENT_BUBBLE_LIST);
            // If no list was passed, the empty list from the field initializer is kept and
            // initOverlay draws nothing.
            if (poiList != null) {
                mData = poiList;
            }
            // Missing keys read as 0, which matches no icon case in markWith.
            mMarkType = args.getInt(IntentParams.INTENT_MARKER_TYPE, 0);
            mEnterFrom = args.getInt(BUNDLE_PARAM_FROM, 0);
        }
    }

    /**
     * Only affects icons computed afterwards; existing markers keep their icons until they are
     * redrawn or reselected.
     */
    public void setMarkerType(int type) {
        mMarkType = type;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = getMapView();
        mBaiduMap = getBaiduMap();
        mapView.showZoomControls(false);
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A click on the already-selected marker, or any click before a marker is
                // selected, is consumed without change.
                if (marker == null || lastMarker == null || marker == lastMarker) {
                    return true;
                }

                Bundle bundle = marker.getExtraInfo();
                Bundle bundle2 = lastMarker.getExtraInfo();
                if (bundle == null || bundle2 == null)
                    return true;
                BubbleItem item = (BubbleItem) bundle.getSerializable(KEY_BUBBLE_ITEM);
                int index = bundle.getInt("pointIndex", -1);
                // A value of -1 means the marker's extra info has no index; such clicks are
                // ignored.
                int lastIndex = bundle2.getInt("pointIndex", -1);
                if (item == null || index == -1 || lastIndex == -1)
                    return true;
                if (mEnterFrom == ENTER_FROM_SURROUND) {
                    StatisticsHelper.onEvent("NearBy7.0", "地图信息点点击");
                }
                // Lower the previous marker before raising the clicked one, so exactly one marker
                // stays highlighted.
                lastMarker.setIcon(markWith(lastIndex, false));
                lastMarker.setZIndex(defaultZIndex);

                marker.setIcon(markWith(index, true));
                marker.setZIndex(selectedZIndex);
                lastMarker = marker;
                if (onPointClick != null) {
                    onPointClick.callback(item, index);
                }

                // Returning true on every path tells the map the click was fully handled.
                return true;
            }
        });
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Markers are drawn only once the map has loaded; the check skips this when the
                // fragment has no activity, since sizes need a context.
                if (getActivity() != null) {
                    initOverlay();
                    Point point = new Point();
                    point.x = WindowControl.dip2px(getActivity(), 10.0F);
                    // The scale control sits 10dp from the left and 210dp above the screen bottom;
                    // for example, if 210dp were 630px on a 1920px-tall screen, y would be 1290.
                    point.y = WindowControl.getScreenHeight(getActivity()) - WindowControl.dip2px(getActivity(), 210.0F);
                    mapView.setScaleControlPosition(point);
                }
            }
        });

    }

    /**
     * A null or empty list is ignored and the old markers stay. There is no activity check here,
     * so call it only after onViewCreated while the fragment is attached.
     */
    public void updateOverlay(List<BubbleItem> poiList) {
        if (poiList != null && poiList.size() > 0) {
            mData.clear();
            mData.addAll(poiList);
            initOverlay();
            Point point = new Point();
            point.x = WindowControl.dip2px(getActivity(), 10.0F);
            point.y = WindowControl.getScreenHeight(getActivity()) - WindowControl.dip2px(getActivity(), 210.0F);
            mapView.setScaleControlPosition(point);
        }
    }

    /**
     * Clears all overlays, adds one marker per item with the first one selected, and fits the
     * camera to the bounds of every point. With a single point, the bounds collapse to that point.
     */
    final void initOverlay() {
        // Returning early on empty data leaves the previously drawn markers on the map.
        if (mData == null || mData.size() < 1)
            return;
        mMarkerArray.clear();
        mBaiduMap.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < mData.size(); i++) {
            BubbleItem item = mData.get(i);
            double lat = item.lat;
            double lng = item.lng;
            LatLng point = new LatLng(lat, lng);
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_BUBBLE_ITEM, item);
            bundle.putInt("pointIndex", i);
            BitmapDescriptor resId = markWith(i, false);
            OverlayOptions oo = new MarkerOptions().position(point).icon(resId).zIndex(defaultZIndex).extraInfo(bundle);
            Marker marker = (Marker) mBaiduMap.addOverlay(oo);
            // append suits ascending keys, which holds because i increases after the clear.
            mMarkerArray.append(i, marker);
            if (i == 0) {
                marker.setIcon(markWith(i, true));
                marker.setZIndex(selectedZIndex);
                lastMarker = marker;
            }
            builder.include(point);
        }
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * 地图上所有点的点击事件, 不重复调用即可保证只触发最后一个绑定的事件;
     */
    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    /**
     * A cached descriptor field is used when it is non-null; otherwise a new descriptor is loaded
     * from the drawable resource on each call.
     */
    protected BitmapDescriptor markWith(int index, boolean selected) {
        BitmapDescriptor resId = null;
        switch (mMarkType) {
        case 2:
            resId = selected ? (mSceneSelectedBitmap != null ? mSceneSelectedBitmap : getBitmapById(2130838850)) 
                    : (mSceneSelectedBitmap != null ? mSceneSelectedBitmap : getBitmapById(2130838849));
            break;
        case 3:
            resId = selected ? (mHotelSelectedBitmap != null ? mHotelSelectedBitmap : getBitmapById(2130838856)) 
                    : (mHotelNormalBitmap != null ? mHotelNormalBitmap : getBitmapById(2130838855));
            break;
        case 4:
            resId = selected ? (mFoodSelectedBitmap != null ? mFoodSelectedBitmap : getBitmapById(2130838854)) 
                    : (mFoodNormalBitmap != null ? mFoodNormalBitmap : getBitmapById(2130838853));
            break;
        case 5:
            resId = selected ? (mEnterSelectedBitmap != null ? mEnterSelectedBitmap : getBitmapById(2130838852)) 
                    : (mEnterNormalBitmap != null ? mEnterNormalBitmap : getBitmapById(2130838851));
            break;
        case 6:
            resId = selected ? (mStationSelectedBitmap != null ? mStationSelectedBitmap : getBitmapById(2130838860)) 
                    : (mStationNormalBitmap != null ? mStationNormalBitmap : getBitmapById(2130838859));
            break;
        // An unknown marker type falls through with a null result.
        default:
            break;
        }
        return resId;
    }

    /**
     * 点击相应的item更新地图view
     * 
     * @param item
     */
    public void updateMap(BubbleItem item) {
        if (item == null)
            return;
        // Coordinates within 0.001 of zero count as missing; for example, lat 0.0005 returns here
        // with no change.
        if (Math.abs(item.lat) <= 0.001 || Math.abs(item.lng) <= 0.001)
            return;
        LatLng point = new LatLng(item.lat, item.lng);
        int index = -1;
        if (mData != null) {
            // indexOf relies on BubbleItem equality. A miss gives -1, SparseArray.get(-1) returns
            // null, and the check below then returns.
            index = mData.indexOf(item);
        }
        Marker currentMarker = mMarkerArray.get(index);
        if (index == -1 || currentMarker == null || lastMarker == null)
            return;
        Bundle bundle = currentMarker.getExtraInfo();
        Bundle bundle2 = lastMarker.getExtraInfo();
        if (bundle == null || bundle2 == null) {
            return;
        }
        BubbleItem item2 = (BubbleItem) bundle.getSerializable(KEY_BUBBLE_ITEM);
        LogUtil.i(TAG, "name=" + item2.name);

        int currentIndex = bundle.getInt("pointIndex", -1);
        int lastIndex = bundle2.getInt("pointIndex", -1);
        if (item2 == null || currentIndex == -1 || lastIndex == -1) {
            return;
        }
        // This swaps the highlight as a click does but calls no OnPointClick callback, then
        // animates the map center to the item's point.
        lastMarker.setIcon(markWith(lastIndex, false));
        lastMarker.setZIndex(defaultZIndex);

        currentMarker.setIcon(markWith(currentIndex, true));
        currentMarker.setZIndex(selectedZIndex);
        lastMarker = currentMarker;
        MapStatus mMapStatus = new MapStatus.Builder().target(point).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
    }

    private BitmapDescriptor getBitmapById(int bitmap) {
        // Each call creates a fresh descriptor; these are not stored in the cached fields.
        return BitmapDescriptorFactory.fromResource(bitmap);
    }

    @Override
    public void onDestroy() {
        // Releases every cached descriptor that has been set before the base fragment tears down
        // the map.
        if (mFoodNormalBitmap != null)
            mFoodNormalBitmap.recycle();
        if (mFoodSelectedBitmap != null)
            mFoodSelectedBitmap.recycle();
        if (mHotelNormalBitmap != null)
            mHotelNormalBitmap.recycle();
        if (mHotelSelectedBitmap != null)
            mHotelSelectedBitmap.recycle();
        if (mSceneNormalBitmap != null)
            mSceneNormalBitmap.recycle();
        if (mSceneSelectedBitmap != null)
            mSceneSelectedBitmap.recycle();
        if (mEnterNormalBitmap != null)
            mEnterNormalBitmap.recycle();
        if (mEnterSelectedBitmap != null)
            mEnterSelectedBitmap.recycle();
        if (mStationNormalBitmap != null)
            mStationNormalBitmap.recycle();
        if (mStationSelectedBitmap != null)
            mStationSelectedBitmap.recycle();
        super.onDestroy();
    }
}
