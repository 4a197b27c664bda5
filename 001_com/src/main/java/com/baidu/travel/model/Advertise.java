package com.baidu.travel.model;

import com.baidu.travel.util.CollectionUtils;

import java.util.List;

public class Advertise {

    public int total;
    public long card_lastest_time;
    public List<Advertise$OneAdvertise> list;
    
    /**
     * Only list is checked; total is not consulted.
     */
    public boolean exist() {
        return CollectionUtils.isValid(list);
    }
    
}
