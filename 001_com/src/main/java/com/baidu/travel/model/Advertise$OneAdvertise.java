package com.baidu.travel.model;

import android.text.TextUtils;

import com.baidu.travel.util.Emptyable;

public class Advertise$OneAdvertise implements Emptyable{
        public String pic_src;
        public String ad_link;
        public Advertise$OneAdvertiseLink ad_link_new;
        
        @Override
        public boolean isEmpty() {
            return TextUtils.isEmpty(pic_src);
        }
    }
