/*
 * Plain bean for a nearby scene: counts, score, ids, picture, residence flags and a layer string.
 * Some fields have getters and setters whose names keep the m and s prefixes, while the rest are
 * public and are accessed directly.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class NearScene implements Serializable {

    private static final long serialVersionUID = 6222508838600992857L;

    // 点评数
    public int mRemarkCount;

    // 评分
    public int mScore;

    // 已去过
    public int mhadgone;

    public String mapid;

    // 场景ID
    public String sId;

    // 场景名称
    public String sName;

    // 场景图片url
    public String sPicUrl;
    
    /**
     * Both flags default to false until they are assigned.
     */
    public boolean isUserInResidence;
    public boolean isUserSetResidence;
    //用户设置的住宅sname
    public String userResicenceSname;
    //用户设置的住宅sid
    public String userResidenceSid;
    public String flightName;
    
    public UserLocation userLocation;

    /**
     * Defaults to "4" until setLayer replaces it; getLayer returns it unchanged.
     */
    private String mLayer = "4";

    public int getMhadgone() {
        return mhadgone;
    }

    public void setMhadgone(int mhadgone) {
        this.mhadgone = mhadgone;
    }

    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public int getmScore() {
        return mScore;
    }

    public void setmScore(int mScore) {
        this.mScore = mScore;
    }

    public int getmRemarkCount() {
        return mRemarkCount;
    }

    public void setmRemarkCount(int mRemarkCount) {
        this.mRemarkCount = mRemarkCount;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsPicUrl() {
        return sPicUrl;
    }

    public void setsPicUrl(String sPicUrl) {
        this.sPicUrl = sPicUrl;
    }

    public void setLayer(String layer) {
        mLayer = layer;
    }

    public String getLayer() {
        return mLayer;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing NearScene. Its fields mirror
     * LocalSceneList.LocationAddress.
     */
    public class Address {
        public String province;  // 省
        public String city;  // 城市
        public String district;  // 区
        public String street;  // 街道
        public String street_number;    // 门牌号

    }
}
