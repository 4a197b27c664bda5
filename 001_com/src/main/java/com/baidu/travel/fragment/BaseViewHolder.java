/*
 * Holds the views that every nearby card shares, so card-specific holders such as CaterViewHolder
 * only add their own fields; the constructor leaves all of them unset.
 */
package com.baidu.travel.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Card holder shared by the nearby list adapters (DataAdapter, RecommendDataAdapter). The
 * adapters fill the views after inflating; type records the view type of the bound row.
 */
class BaseViewHolder extends RecyclerView.ViewHolder {
    int type;
    TextView mType;
    ImageView mPicture;
    TextView mName;
    TextView mDistance;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
