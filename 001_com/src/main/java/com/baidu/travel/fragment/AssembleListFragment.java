/*
 * Shows a list of Assemble places, each row with its key as the title and its description beneath.
 * onCreate copies the places from the cate argument into mPlaces. The ArrayAdapter built in
 * onCreateView uses mPlaces itself as its backing list, so updatePlaceList only has to refill that
 * list and notify the adapter.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.model.SceneCate;
import com.baidu.travel.model.SceneCate.Assemble;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 美食聚集地: the food places (name and description) of a destination's cate page. The page loads
 * the places and hands them over through updatePlaceList.
 */
public class AssembleListFragment extends Fragment {

    /**
     * Backing list of the adapter. It outlives the view, so places stored before onCreateView
     * appear once the list is built.
     */
    private final ArrayList<Assemble> mPlaces = new ArrayList<Assemble>();
    private ArrayAdapter<Assemble> mAdapter;

    /**
     * cate is the destination's cate data (its places, if any, are shown at once); type names the
     * list, online whether the data comes from the network.
     */
    public static AssembleListFragment getInstance(SceneCate cate, String type, boolean online) {
        AssembleListFragment fragment = new AssembleListFragment();
        Bundle args = new Bundle();
        args.putSerializable("cate", cate);
        args.putString("type", type);
        args.putBoolean("online", online);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            SceneCate cate = (SceneCate) getArguments().getSerializable("cate");
            if (cate != null && cate.place != null) {
                mPlaces.addAll(Arrays.asList(cate.place));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code, with no layout resource.
        ListView list = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<Assemble>(inflater.getContext(), android.R.layout.simple_list_item_2,
                android.R.id.text1, mPlaces) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or recycles the two-line row and puts the item's toString
                // in text1, which the next lines overwrite.
                View row = super.getView(position, convertView, parent);
                Assemble place = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(place.key);
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        StringUtils.isEmpty(place.desc) ? "" : place.desc);
                return row;
            }
        };
        list.setAdapter(mAdapter);
        return list;
    }

    /**
     * Replaces the places shown; false when there are none.
     */
    public boolean updatePlaceList(Assemble[] places) {
        // Null or empty input keeps the current places instead of blanking the list.
        if (places == null || places.length == 0) {
            return false;
        }
        mPlaces.clear();
        mPlaces.addAll(Arrays.asList(places));
        // Before onCreateView there is no adapter yet; the refilled list is picked up when the
        // adapter is created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        return true;
    }
}
