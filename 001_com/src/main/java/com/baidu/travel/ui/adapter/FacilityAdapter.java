/*
 * Shows one icon per facility code, looking each code up in the resource id array passed alongside
 * it, and recycles plain ImageViews.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Hotel facilities grid: each facility value is an index into the icons of R.array.service_icon.
 */
public class FacilityAdapter extends BaseAdapter {

    private Context mContext;
    private int[] mFacility;
    private int[] mResIds;

    public FacilityAdapter(Context context, int[] facility, int[] resIds) {
        mContext = context;
        mFacility = facility;
        mResIds = resIds;
    }

    @Override
    public int getCount() {
        return mFacility == null ? 0 : mFacility.length;
    }

    @Override
    public Object getItem(int position) {
        return mFacility[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        // Each facility value is used directly as an index into mResIds, so a value of 2 shows
        // mResIds[2]. Every value must lie between 0 and mResIds.length - 1, or this throws
        // ArrayIndexOutOfBoundsException.
        icon.setImageResource(mResIds[mFacility[position]]);
        return icon;
    }
}
