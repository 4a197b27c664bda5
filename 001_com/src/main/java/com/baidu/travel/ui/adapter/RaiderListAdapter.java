/*
 * Binds RaiderSceneData items into RaiderListItem rows, creating a row only when none is recycled
 * and passing each item with a statistics string to setData. Two switches can hide parts of every
 * row.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.travel.model.RaiderSceneData;
import com.baidu.travel.ui.widget.RaiderListItem;

import java.util.ArrayList;

/**
 * 攻略列表Adapter
 */
public class RaiderListAdapter extends ListBaseAdapter {

    private static final String TAG = "RaiderListAdapter";
    private boolean mHideDownloadNum = false;
    private boolean mHideDownloadDesc = false;
    /**
     * Handed to each row's setData; stays empty unless the four-argument constructor is used.
     */
    private String  mStaticsString = "";

    public RaiderListAdapter(Context context, ArrayList<RaiderSceneData> data, View.OnClickListener onClickListener) {
        super(context, data);
        mContext = context;
        mResource = 2130968745;
    }

    public RaiderListAdapter(Context context, ArrayList<RaiderSceneData> data, View.OnClickListener onClickListener, String staticsString) {
        this(context, data, onClickListener);
        mStaticsString = staticsString;
    }

    /**
     * 下载数不显示
     */
    public void hideDownloadNum() {
        // The flag is never cleared, so once set it applies to every row bound afterwards,
        // recycled ones included.
        mHideDownloadNum = true;
    }

    /**
     * 下载文字不显示
     */
    public void hideDownloadDesc() {
        // Like the download-count flag, this stays set for every later bind.
        mHideDownloadDesc = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // For a position outside the data or a null item nothing is bound, and the incoming
        // convertView is returned as it came.
        if (mData != null && position >= 0 && position < mData.size()) {

            RaiderSceneData item = (RaiderSceneData) mData.get(position);
            if (item != null) {
                if (convertView == null) {
                    // Recycled views are cast to RaiderListItem, so only rows made by this adapter
                    // can be passed back in.
                    convertView = new RaiderListItem(mContext);
                }

                if (mHideDownloadNum) {
                    ((RaiderListItem)convertView).hideDownloadCount();
                }
                if (mHideDownloadDesc) {
                    ((RaiderListItem)convertView).hideDownloadDesc();
                }
                ((RaiderListItem)convertView).setData(item, mStaticsString);
            }
        }

        return convertView;
    }

}
