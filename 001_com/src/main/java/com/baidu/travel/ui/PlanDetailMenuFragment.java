/*
 * Shows a plan's table of contents as a list plus a static map preview, and reports user actions
 * to its host activity. newInstance packs the plan and the selected row into arguments, and
 * onCreate unpacks them. onViewCreated builds PlanDetailMenuAdapter, which fills transit_map; only
 * after that can the selected row be found and scrolled to. The map picture's URL is built from
 * city coordinates or from first-day coordinates. Clicks, row choices and touches are forwarded
 * through MenuFragmentInterface, which the host activity is cast to.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.model.PlanDetail.DayItem;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description 行程详情-行程目录_界面
 */
public class PlanDetailMenuFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
    public static final String TAG = PlanDetailMenuFragment.class.getSimpleName().toString();

    /**
     * Position-to-row map shared with the adapter. Keys 0 to n-1 hold DayItem, TripItem, the
     * section-header String or saved points, in list order.
     */
    SparseArray<Object> transit_map = new SparseArray<Object>();
    /**
     * The row to highlight; the adapter compares rows against it by identity.
     */
    Object mSelect;

    private PlanDetailMenuAdapter mAdapter;
    private MenuFragmentInterface mCallBack;
    private PlanDetail mData;
    private DisplayImageOptions mImgOptions;
    private ImageView mImageMap;
    private ListView mListView;

    public static PlanDetailMenuFragment newInstance(PlanDetail detail, Object select) {
        PlanDetailMenuFragment fragment = new PlanDetailMenuFragment();

        Bundle args = new Bundle();
        args.putSerializable("data", detail);
        // select is cast to Serializable, so a row object that does not implement it throws
        // ClassCastException here.
        args.putSerializable("selected_obj", (Serializable) select);
        fragment.setArguments(args);

        return fragment;
    }

    public PlanDetailMenuFragment() {
        // The map preview uses one placeholder drawable while loading, on failure and for an empty
        // URL, and caches images in memory and on disk.
        mImgOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.pic_default_5).showImageOnFail(R.drawable.pic_default_5)
                .showStubImage(R.drawable.pic_default_5).cacheOnDisc(true).cacheInMemory(true).build();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement MenuFragmentInterface, the cast failure is swallowed
        // and mCallBack stays null.
        try {
            mCallBack = (MenuFragmentInterface) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mData = (PlanDetail) args.getSerializable("data");
            mSelect = args.getSerializable("selected_obj");
        }

        if (mData == null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View detailMenuView = inflater.inflate(R.layout.plan_menu_layout, null);

        return detailMenuView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View cancelView = view.findViewById(R.id.img_plan_menu_cancel);
        cancelView.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.plan_menu_list);
        mListView.setOnItemClickListener(this);
        // The adapter fills transit_map in its constructor, so it must be built before
        // indexOfValue. SparseArray.indexOfValue matches by identity and returns an index rather
        // than a key. Here that index equals the list position because the keys run without gaps
        // from 0. It is -1 when mSelect is not in the map.
        mAdapter = new PlanDetailMenuAdapter(this, getActivity(), mData);
        mListView.setAdapter(mAdapter);
        int index = transit_map.indexOfValue(mSelect);
        mListView.setSelection(index);
        // Every touch on the list reaches onTouch, which notifies the host.
        mListView.setOnTouchListener(this);

        mImageMap = (ImageView) view.findViewById(R.id.img_plan_menu_map);
        mImageMap.setOnClickListener(this);

        ImageUtils.displayImage(getMapUrl(), mImageMap, mImgOptions);
        System.out.println(getMapUrl());
    }

    private final String DEFAULT_URL = "http://api.map.baidu.com/staticimage?width=480&height=240&zoom=3&center=105.563374,34.626468&scale=2";

    /**
     * With at most one city, markers come from the first day's trip items; with more cities, they
     * come from each city. A coordinate pair is used only when both values parse above 0.001.
     * Example: cities at (116.4, 39.9) and (121.5, 31.2) give "&markers=116.4,39.9|121.5,31.2"
     * once the trailing bar is cut.
     */
    private String getMapUrl() {
        String urlString = DEFAULT_URL;
        if (mData != null && mData.cities != null && mData.cities.size() > 0) {
            int cityCount = 0;
            String markers = "";
            if (mData.cities != null && mData.cities.size() <= 1) {
                if (mData.day_list != null && mData.day_list.size() > 0) {
                    // For a single-city plan only the first day is read; later days add no
                    // markers.
                    PlanDetail.DayItem dayItem = mData.day_list.get(0);
                    if (dayItem.path_list != null && dayItem.path_list.size() > 0) {
                    	markers = "&markers=";
                        for (PlanDetail.DayItem.TripItem tripItem : dayItem.path_list) {
                            if (SafeUtils.safeString2double(tripItem.map_x) > 0.001
                                    && SafeUtils.safeString2double(tripItem.map_y) > 0.001) {
                                markers += SafeUtils.safeString2double(tripItem.map_x) + "," + SafeUtils.safeString2double(tripItem.map_y)
                                        + "|";
                            }
                        }
                    }
                }
            } else {
                cityCount = mData.cities.size();
                if (cityCount > 0) {
                	markers = "&markers=";
                }
                for (int i = 0; i < cityCount; ++i) {
                    PlanDetail.CityInfo city = mData.cities.get(i);
                    if (city != null && SafeUtils.safeString2double(city.map_x) > 0.001 && SafeUtils.safeString2double(city.map_y) > 0.001) {
                        markers += SafeUtils.safeString2double(city.map_x) + "," + SafeUtils.safeString2double(city.map_y) + "|";
                    }
                }
            }

            // If no pair qualified, markers is empty or just "&markers=", never ends in "|", and
            // DEFAULT_URL is returned.
            if (markers.endsWith("|")) {
            	urlString = "http://api.map.baidu.com/staticimage?width=480&height=240" +
            			"&markerStyles=-1,http://api.map.baidu.com/images/marker_red.png,-1,23,25" + 
            			markers.substring(0, markers.length() - 1);
            }
        }

        return urlString;
    }

    /**
     * Joins city short names with " — ", starting from the first city. A null first city returns
     * an empty string, and later nulls are skipped; [A, null, C] gives "A — C".
     */
    final String getDestinationCites(ArrayList<PlanDetail.CityInfo> cities) {
        String ret = "";
        int size = 0;
        if (cities != null && (size = cities.size()) > 0) {
            PlanDetail.CityInfo city = cities.get(0);
            if (city != null) {
                ret = city.sname;
            } else {
                return ret;
            }
            for (int i = 1; i < size; ++i) {
                city = cities.get(i);
                if (city == null) {
                    continue;
                }

                ret += " — " + city.sname;
            }
        }

        return ret;
    }

    /**
     * Replaces each em dash in the text with the arrow icon, using an ImageSpan over that single
     * character. The search requires a positive index, so a dash at position 0 stays as text; "A —
     * B" gets one span, at index 2.
     */
    final Spannable getDestinationSpannable(String origin) {
        SpannableString sp = new SpannableString(origin);

        Drawable drawable = getResources().getDrawable(R.drawable.icon_plan_arrow);
        // ImageSpan draws the drawable within its bounds, so they are set to its intrinsic size
        // first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        final String arrow = "—";

        int index = 0;
        while ((index = origin.indexOf(arrow, index)) > 0) {
            sp.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), index, index + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ++index;
        }

        return sp;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive after the fragment is detached are ignored.
        if (getActivity() == null) {
            return;
        } else if (view == null) {
            return;
        }

        switch (view.getId()) {
        case R.id.img_plan_menu_cancel:
            mCallBack.onFinishMenu();
            break;

        case R.id.img_plan_menu_map:
            mCallBack.onShowMap();
            // A map click is also logged as a statistics event.
            StatisticsV5Helper.onEvent("journey_detail_page", "目录中地图点击量");
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the row object itself, looked up by position, to the host: a DayItem, TripItem,
        // header String or saved point.
        mCallBack.onMenuSelected(transit_map.get(position));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mCallBack.onScroll();
        // Returning false leaves the event to the ListView, so scrolling and item clicks still
        // work. The host is notified on every touch event, not only on scrolls.
        return false;
    }

    /**
     * @description 行程详情-行程目录_界面接口Interface
     */
    public interface MenuFragmentInterface {
        public void onShowMap();

        public void onFinishMenu();

        public void onMenuSelected(Object item);

        public void onScroll();
    }

    /**
     * Holds a row's views so getView can skip repeated findViewById, and is stored as the row
     * view's tag. findViewById gives null for ids missing from the inflated layout, which is why
     * getView null-checks the lines and colour targets.
     */
    public static class ViewHolder {
        View itemView;
        TextView dayFirst;
        TextView dayNumber;
        TextView dayEnd;
        TextView menuName;
        View line_top;
        View line_bottom;
        final PlanDetailMenuFragment fragment;

        public ViewHolder(PlanDetailMenuFragment f) {
            fragment = f;
        }
    }
}
