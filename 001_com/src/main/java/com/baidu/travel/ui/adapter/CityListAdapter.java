/*
 * Adapts a list of city sections to a sectioned list, where section 0 is drawn as a single grid of
 * nine clickable hot-city names and every other section as one name per row under a header.
 * Sections arrive through addAll and are read by index, and section 0's cities can be swapped in
 * place with updateHotCity. Each hot-city name uses this adapter as its click listener, so onClick
 * maps the clicked view's id back to an index in section 0, logs a statistics event and hands that
 * city to the OnCitySelect callback.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.model.CityList.CitySection;
import com.baidu.travel.model.CityListContract.CityItem;
import com.baidu.travel.statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends SectionedBaseAdapter implements OnClickListener {

    /**
     * Rows outside section 0 get ITEM_VIEW_TYPE and rows of section 0 get ITEM_VIEW_TYPE_HOT, so
     * recycled views of the two layouts are kept apart.
     */
    public static int ITEM_VIEW_TYPE = 1; // 视图类型，用于getItemViewType
    private static int ITEM_VIEW_TYPE_HOT = 2; // 视图类型，用于getItemViewType

    /**
     * Section order is list order; index 0 is treated as the hot-city section by updateHotCity,
     * getItemView and onClick.
     */
    private List<CitySection> mSections = new ArrayList<CitySection>();
    private Context mContext;
    private OnCitySelect mListener;

    /**
     * The listener is called only from onClick, which handles the hot-city names.
     */
    public CityListAdapter(OnCitySelect listener) {
        mContext = BaiduTravelApp.getContext();
        mListener = listener;
    }

    /**
     * Appends without removing duplicates, so the first section ever added becomes the hot
     * section.
     */
    public void addAll(List<CitySection> sections) {
        mSections.addAll(sections);
    }

    /**
     * Replaces section 0's city list in place, leaving mCount and the other sections unchanged;
     * with no sections yet it does nothing. setupHotItemView later reads entries 0 to 8 of this
     * list.
     */
    public void updateHotCity(List<CityItem> hotCityList) {
        CitySection sec = null;
        if (mSections.size() > 0) {
            sec = mSections.get(0);
            if (null != sec) {
                sec.mCityList.clear();
                sec.mCityList.addAll(hotCityList);
            }
        }
    }

    /**
     * Returns the flat position of the header of the section whose mIndexName equals key, counting
     * mCount rows plus one header for each earlier section. Example: counts 1, 3, 2 and key
     * matching section 2 give pos = 1 + 3 + 2 (the index i, one header per earlier section) = 6.
     * With no match the result is the sum of all counts, with no headers added.
     */
    public final int getSectionPosition(String key) {
        int pos = 0;
        for (int i = 0; i < mSections.size(); i++) {
            CitySection ss = mSections.get(i);
            if (null != ss.mIndexName) {
                if (ss.mIndexName.contentEquals(key)) {
                    pos += i;
                    break;
                }
            }
            pos += ss.mCount;
        }

        return pos;
    }

    @Override
    public Object getItem(int section, int position) {
        CityItem info = null;
        if (section >= 0 && section < mSections.size()) {
            CitySection cs = mSections.get(section);
            if (null != cs) {
                List<CityItem> list = cs.mCityList;
                if (null != list) {
                    if(position >= 0 && position < list.size()) {
                        info = list.get(position);
                    }
                }
            }
        }

        return info;
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        return mSections.size();
    }

    @Override
    public int getCountForSection(int section) {

        CitySection cs = mSections.get(section);

        if (null != cs) {
            return cs.mCount;
        }

        return 0;
    }

    @Override
    public int getItemViewType(int section, int position) {
        if (section == 0) {
            return ITEM_VIEW_TYPE_HOT;
        } else {
            return ITEM_VIEW_TYPE;
        }
    }

    @Override
    public int getItemViewTypeCount() {
        return 2;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View item = convertView;

        if (null != item) {
            Object tag = item.getTag();

            switch (section) {
            case 0: // 热门城市
                if (!(tag instanceof HotItemHolder)) {
                    item = null;
                }
                break;

            default:
                if (!(tag instanceof ItemHolder)) {
                    item = null;
                }
                break;
            }
        }

        if (null == item) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            switch (section) {
            case 0: // 热门城市
                item = inflater.inflate(R.layout.listitem_hotcity, parent, false);
                HotItemHolder holder = new HotItemHolder();
                holder.mHotCity1 = (TextView)item.findViewById(R.id.hotcity1);
                holder.mHotCity2 = (TextView)item.findViewById(R.id.hotcity2);
                holder.mHotCity3 = (TextView)item.findViewById(R.id.hotcity3);
                holder.mHotCity4 = (TextView)item.findViewById(R.id.hotcity4);
                holder.mHotCity5 = (TextView)item.findViewById(R.id.hotcity5);
                holder.mHotCity6 = (TextView)item.findViewById(R.id.hotcity6);
                holder.mHotCity7 = (TextView)item.findViewById(R.id.hotcity7);
                holder.mHotCity8 = (TextView)item.findViewById(R.id.hotcity8);
                holder.mHotCity9 = (TextView)item.findViewById(R.id.hotcity9);
                item.setTag(holder);
                break;

            default:
                item = inflater.inflate(R.layout.listitem_city, parent, false);
                ItemHolder itemHolder = new ItemHolder();
                itemHolder.mName = (TextView)item.findViewById(R.id.city_name);
                item.setTag(itemHolder);
                break;
            }
        }

        switch (section) {
        case 0: // 热门城市
            HotItemHolder hot = (HotItemHolder)item.getTag();
            setupHotItemView(mSections.get(0), hot);
            break;

        default:
            ItemHolder holder = (ItemHolder)item.getTag();
            CityItem info = (CityItem)getItem(section, position);
            if (null != info) {
                holder.mName.setText(info.sname);
            }
            break;

        }

        return item;
    }

    /**
     * Fills the nine slots from entries 0 to 8 of the hot list and sets this adapter as click
     * listener on each; fewer than nine entries make get throw IndexOutOfBoundsException. A null
     * section or list leaves the slots as they were.
     */
    private void setupHotItemView(CitySection sectionInfo, HotItemHolder holder) {
        if (null != sectionInfo) {
            List<CityItem> hotCities = sectionInfo.mCityList;
            if (null != hotCities) {
                CityItem city1 = hotCities.get(0);
                holder.mHotCity1.setText(city1.sname);
                holder.mHotCity1.setOnClickListener(this);
                CityItem city2 = hotCities.get(1);
                holder.mHotCity2.setText(city2.sname);
                holder.mHotCity2.setOnClickListener(this);
                CityItem city3 = hotCities.get(2);
                holder.mHotCity3.setText(city3.sname);
                holder.mHotCity3.setOnClickListener(this);

                CityItem city4 = hotCities.get(3);
                holder.mHotCity4.setText(city4.sname);
                holder.mHotCity4.setOnClickListener(this);
                CityItem city5 = hotCities.get(4);
                holder.mHotCity5.setText(city5.sname);
                holder.mHotCity5.setOnClickListener(this);
                CityItem city6 = hotCities.get(5);
                holder.mHotCity6.setText(city6.sname);
                holder.mHotCity6.setOnClickListener(this);

                CityItem city7 = hotCities.get(6);
                holder.mHotCity7.setText(city7.sname);
                holder.mHotCity7.setOnClickListener(this);
                CityItem city8 = hotCities.get(7);
                holder.mHotCity8.setText(city8.sname);
                holder.mHotCity8.setOnClickListener(this);
                CityItem city9 = hotCities.get(8);
                holder.mHotCity9.setText(city9.sname);
                holder.mHotCity9.setOnClickListener(this);
            }
        }
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View item = convertView;

        if (null != item) {
            Object tag = item.getTag();

            if (!(tag instanceof ItemHolder)) {
                item = null;
            }
        }

        if (null == item) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            item = inflater.inflate(R.layout.list_item_section_header, parent, false);
            ItemHolder holder = new ItemHolder();
            holder.mName = (TextView)item.findViewById(R.id.header_text);
            item.setTag(holder);
        }

        CitySection cs = mSections.get(section);

        if (null != cs) {
            ItemHolder holder = (ItemHolder)item.getTag();
            holder.mName.setText(cs.mName);
        }

        return item;
    }

    class ItemHolder {
        public TextView mName; // 城市名称
    };

    /**
     * Keeps the nine name views of a hot grid so rebinding a recycled grid needs no findViewById
     * calls.
     */
    class HotItemHolder {
        public TextView mHotCity1;
        public TextView mHotCity2;
        public TextView mHotCity3;

        public TextView mHotCity4;
        public TextView mHotCity5;
        public TextView mHotCity6;

        public TextView mHotCity7;
        public TextView mHotCity8;
        public TextView mHotCity9;
    };

    @Override
    public void onClick(View view) {
        int cityIndex = -1;
        switch (view.getId()) {
        case R.id.hotcity1:
            cityIndex = 0;
            break;
        case R.id.hotcity2:
            cityIndex = 1;
            break;
        case R.id.hotcity3:
            cityIndex = 2;
            break;

        case R.id.hotcity4:
            cityIndex = 3;
            break;
        case R.id.hotcity5:
            cityIndex = 4;
            break;
        case R.id.hotcity6:
            cityIndex = 5;
            break;

        case R.id.hotcity7:
            cityIndex = 6;
            break;
        case R.id.hotcity8:
            cityIndex = 7;
            break;
        case R.id.hotcity9:
            cityIndex = 8;
            break;
        default:
            break;
        }

        CitySection cs = mSections.get(0);

        if (null != cs && null != cs.mCityList) {
            List<CityItem> hotCities = cs.mCityList;
            int count = hotCities.size();

            if (-1 < cityIndex && cityIndex < count) {
                // 切换城市热门城市点击量
                StatisticsHelper.onEvent(mContext, "V2_local_page", "切换城市热门城市点击量");
                CityItem info = hotCities.get(cityIndex);

                if (null != info && null != mListener) {
                    mListener.onCitySelected(info);
                }
            }
        }
    }

    /**
     * Receives the chosen CityItem, taken from section 0's list.
     */
    public interface OnCitySelect {
        public void onCitySelected(CityItem item);
    };
}
