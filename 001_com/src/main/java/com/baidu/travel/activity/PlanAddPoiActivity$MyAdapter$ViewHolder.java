package com.baidu.travel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.widget.ShowLevelImage;

/**
 * Holds one row's views so a recycled row skips findViewById. getView fills it once per inflated
 * row.
 */
class PlanAddPoiActivity$MyAdapter$ViewHolder {
    // 景点图片
    ImageView imageView;
    View blank;
    // 景点名称
    TextView name;
    // 用户评分星级
    ShowLevelImage rate;
    // 酒店星级
    TextView hotelLevel;
    // 评论数量
    TextView count;
    // 景点描述
    TextView desc;
    // 标签1
    TextView btn_tag1;
    // 标签2
    TextView btn_tag2;
    // 标签3
    TextView btn_tag3;
    // 点击项
    View select;
    // 价格数字
    TextView price_num;
    // 价格单位
    TextView price_unit;
}
