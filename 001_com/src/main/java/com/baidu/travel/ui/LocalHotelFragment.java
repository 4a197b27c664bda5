/*
 * Shows the hotels of one scene. onCreate reads the scene, map id and optional place from the
 * arguments, and onCreateView builds a HotelListAdapter over mHotels. onActivityCreated creates
 * the HotelRetrieveData request and sends the first load. Each successful answer replaces the
 * contents of mHotels and refreshes the adapter, so only the latest page shows. relocate() asks
 * MyLocation for a fix; didGetLocation converts it with LocationUtil and calls load() again. mData
 * must exist before load() can run, so a fix that arrives before onActivityCreated is dropped.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.data.HotelRetrieveData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.HotelModel;
import com.baidu.travel.ui.adapter.HotelListAdapter;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.MyLocation;

import java.util.ArrayList;

/**
 * The hotels of the scene "keysceneid" (and "mapid"), from HotelRetrieveData. When the screen was
 * given a place ("x", "y"; -123.0 means none) the list is asked for around it, and relocate()
 * loads it again around the current location.
 */
public class LocalHotelFragment extends Fragment implements LvyouData.DataChangedListener,
        AdapterView.OnItemClickListener, MyLocation.OnGetLocationListener {

    private static final double NO_LOCATION = -123.0;

    private String mSid;
    private String mMapId;
    private double mX = NO_LOCATION;
    private double mY = NO_LOCATION;
    /**
     * DataStatusChanged refills this list in place rather than replacing it, and the adapter is
     * built over this same list object.
     */
    private final ArrayList<HotelModel> mHotels = new ArrayList<HotelModel>();
    private HotelListAdapter mAdapter;
    private HotelRetrieveData mData;
    private final MyLocation mLocation = new MyLocation();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSid = args.getString("keysceneid");
            mMapId = args.getString("mapid");
            mX = args.getDouble("x", NO_LOCATION);
            mY = args.getDouble("y", NO_LOCATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        mAdapter = new HotelListAdapter(inflater.getContext(), mHotels);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mData = new HotelRetrieveData(getActivity(), mSid, mMapId);
        mData.registerDataChangedListener(this);
        // The locate button is offered only when a place came with the arguments; any other host
        // activity gets no button.
        if (getActivity() instanceof LocalHotelActivity) {
            ((LocalHotelActivity) getActivity()).setLocateButtonVisible(hasLocation());
        }
        load();
    }

    private boolean hasLocation() {
        // Either coordinate equal to the sentinel counts as no place: x 116.4 with y -123.0 gives
        // false.
        return mX != NO_LOCATION && mY != NO_LOCATION;
    }

    private void load() {
        // Without a place, x and y are not set on the request, so any values it already holds
        // stay.
        if (hasLocation()) {
            mData.setX(mX);
            mData.setY(mY);
        }
        // Every load asks for page 0 with rn 15, so it restarts the list rather than adding to it.
        mData.setPn(0);
        mData.setRn(15);
        mData.requestData();
    }

    /** Locates the user and loads the hotels around the new place. */
    public void relocate() {
        if (getActivity() != null) {
            // Waits up to 30 000 ms; didTimeout does nothing, so the list keeps its previous
            // place.
            mLocation.locate(getActivity(), this, 30 * 1000);
        }
    }

    @Override
    public void didGetLocation(BDLocation location) {
        // A fix can arrive after the fragment has left its activity, or before onActivityCreated
        // has created mData; both cases are ignored.
        if (getActivity() == null || mData == null) {
            return;
        }
        mX = LocationUtil.getX(location.getLatitude(), location.getLongitude());
        mY = LocationUtil.getY(location.getLatitude(), location.getLongitude());
        load();
    }

    @Override
    public void didTimeout() {
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
        // A failed answer, or one with no hotels, leaves the current rows in place.
        if (getActivity() == null || status != LvyouData.DATA_SUCCESS || mData.hotels == null) {
            return;
        }
        mHotels.clear();
        mHotels.addAll(mData.hotels);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mHotels directly, since this ListView has no header rows.
        HotelModel hotel = mHotels.get(position);
        PoiDetailActivity.startPoiActivity(getActivity(), hotel.uid, null, mSid, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
    }
}
