package com.baidu.travel.ui.adapter;

import com.baidu.travel.model.RouteDetail;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.travel.model.RouteDetail.HeaderInfo;
import com.baidu.travel.model.RouteDetail.Pin;
import com.baidu.travel.model.RouteDetail.RouteContent;
import com.baidu.travel.ui.widget.PinnedHeaderListView.PinnedHeaderAdapter;
import com.baidu.travel.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A list of mixed route objects: one header, day pins and route content. The adapter also supplies
 * the pinned day header.
 */
public class RouteDetailAdapter extends ListBaseAdapter implements PinnedHeaderAdapter {

    static final String TAG = "RouteDetailAdapter";

    WeakReference<Activity> mActivityWeak;
    String mParentId;

    /**
     * context must be an Activity, or the cast throws. It is held weakly so the adapter does not
     * keep the activity alive.
     */
    public RouteDetailAdapter(Context context, ArrayList<Object> data, String parentId) {
        super(context, data);
        if(context != null) {
            mActivityWeak = new WeakReference<Activity>((Activity)context);
        }
        mParentId = parentId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ICell item = null;
        if (view == null) {
            // The row type fixes the ICell subclass. An unknown type (-1) produces no cell and a
            // null view.
            item = makeRow(getItemViewType(position));
            if (item != null) {
                view = item.newItemView(mLayoutInflater);
                view.setTag(item);
            }
        } else {
            item = (ICell) view.getTag();
        }

        if (item != null && mData != null && mData.size() > position) {
            item.bindData(mData.get(position));
        }
        return view;
    }

    private ICell makeRow(int type) {
        ICell row = null;
        switch (type) {
            case 1:
                row = new RouteDetailAdapter$HeaderRow(this);
                break;
            case 2:
                row = new RouteDetailAdapter$RouteContentRow(this);
                break;
            case 3:
                row = new RouteDetailAdapter$PinTitleRow(this);
                break;
            default:
                break;
        }
        return row;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 1 header, 2 content and 3 pin. -1 equals AdapterView's ignore type, so unknown
        // or out-of-range rows are not recycled.
        int type = -1;
        if (mData != null && mData.size() > position) {
            Object object = mData.get(position);
            if (object instanceof RouteDetail.RouteContent) {
                type = 2;
            } else if (object instanceof RouteDetail.Pin) {
                type =  3;
            } else if (object instanceof RouteDetail.HeaderInfo) {
                type = 1;
            } else {
                type = -1;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest type used, which is 3.
        return 4;
    }


    @Override
    public int getPinnedHeaderState(int position) {
        int viewType = getItemViewType(position);
        if ( 1 == viewType) return 0;
        if ( 3 == viewType) return 1;
        // Returns 0 on the header row and 1 on a pin row. It returns 2 on a row directly followed
        // by a pin. Past the end the next type is -1, which gives 1.
        return (3 == getItemViewType(position + 1)) ? 2 : 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

        if (header != null && mData != null && mData.size() > position) {
            Object object = mData.get(position);
            TextView tvDay = (TextView) header.findViewById(2131626238);

            if (object instanceof RouteDetail.Pin) {
                RouteDetail.Pin pin = (RouteDetail.Pin) object;
                // A null day leaves whatever the header showed before.
                if (pin.day != null) {
                    tvDay.setText(pin.day);
                }
                LogUtil.i("routedev", pin.day);
            } else if (object instanceof RouteDetail.RouteContent) {
                RouteDetail.RouteContent rc = (RouteDetail.RouteContent) object;
                if (rc.day != null) {
                    tvDay.setText(rc.day);
                }
                LogUtil.i("routedev", rc.day);
            }
        }
    }

    @Override
    public int getHeadCount() {
        return 0;
    }
}
