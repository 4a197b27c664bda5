/*
 * Holds one row's views, so MyAdapter.getView looks them up only when it inflates a new row.
 */
package com.baidu.travel.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

    final MyAdapter adapter;

    ViewHolder(MyAdapter adapter) {
        this.adapter = adapter;
    }
    public TextView city_name;
    public TextView day_count;
    public ImageView img_minus;// 减号
    public ImageView img_add;// 加号
    public ImageView img_delete;// 删除按钮

}
