/*
 * Holds a user's footprints, split into a domestic and a foreign FootprintList, together with
 * travel distance and rank. The getters read one or both groups and count a null group or null
 * foot list as 0. hasFootprint searches both lists for a scenic id.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

public class FootprintListModel implements Serializable {
    private static final long serialVersionUID = -8043991156737808960L;
    public FootprintList in_china;
    public FootprintList out_china;
    public long travel_distance;// 旅游距离
    public int travel_rank; // 这个排名表示在总排行榜里的排名
    
    /**
     * Counts list entries, not the city fields. For example, 3 domestic and 2 foreign footprints
     * give 5.
     */
    public int getDestinationNum(){
        int num = 0;
        if(in_china != null && in_china.foot != null){
            num += in_china.foot.size();
        }
        
        if(out_china != null && out_china.foot != null){
            num += out_china.foot.size();
        }
        return num;
    }
    
    /**
     * A null sid never matches, because String.equals(null) is false. The foreign list is scanned
     * even after a domestic match, but result can only change from false to true.
     */
    public boolean hasFootprint(String sid) {
        boolean result = false;
        
        if(in_china != null && in_china.foot != null){
            for(int i=0; i<in_china.foot.size(); i++) {
                Footprint foot = in_china.foot.get(i);
                if(foot.sid != null && foot.sid.equals(sid)) {
                    result = true;
                    break;
                }
            }
        }
        
        if(out_china != null && out_china.foot != null){
            for(int i=0; i<out_china.foot.size(); i++) {
                Footprint foot = out_china.foot.get(i);
                if(foot.sid != null && foot.sid.equals(sid)) {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }

    public int getOutChinaListCount(){
        int num = 0;
        if(out_china != null && out_china.foot != null){
            num = out_china.foot.size();
        }
        
        return num;
    }
    
    /**
     * Returns the server's city figure, which may differ from getOutChinaListCount, the size of
     * the list.
     */
    public int getOutChinaCityCount(){
        int count = 0;
        if(out_china != null){
            count = out_china.city;
        }
        return count;
    }
    
    public int getInChinaListCount(){
        int num = 0;
        if(in_china != null && in_china.foot != null){
            num = in_china.foot.size();
        }
        return num;
    }
    
    public int getInChinaCityCount(){
        int count = 0;
        if(in_china != null){
            count = in_china.city;
        }
        return count;
    }
    
    /**
     * provinceOrCountry holds countries in out_china and provinces in in_china, so getCountry and
     * getProvince read the same field from different groups.
     */
    public int getCountry(){
        int count = 0;
        if(out_china != null){
            count = out_china.provinceOrCountry;
        }
        
        return count;
    }
    
    public int getProvince(){
        int count = 0;
        if(in_china != null){
            count = in_china.provinceOrCountry;
        }
        
        return count;
    }
    
    public static class FootprintList implements Serializable{
        private static final long serialVersionUID = 5757093173241733000L;
        public int provinceOrCountry;
        public int city;
        public List<Footprint> foot;
    }
    
    public static class Footprint implements Serializable{
        private static final long serialVersionUID = -3229763746855138142L;
        public String sid;
        public String sname;
        public double x; // lon
        public double y; // lat
        public int type; // 坐标点的类型。0-来自点评；1-来自游记；2-来自画册；3-来自足迹
        public String is_china;// 是否中国，1为中国，其他不是中国

        public boolean isChina(){
            // Only the exact string "1" counts as China; null or any other value gives false.
            return "1".equals(is_china);
        }
        
        /**
         * Maps types 0 to 3 to their Chinese labels; any other type gives an empty string.
         */
        public String getTypeDescription(){
            String purpose = "";
            switch(type){
            case 0:
                purpose = "来自点评";
                break;
            case 1:
                purpose = "来自游记";
                break;
            case 2:
                purpose = "来自画册";
                break;
            case 3:
                purpose = "来自足迹";
                break;
            }
            return purpose;
        }
    }
}
