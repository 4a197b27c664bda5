/*
 * Holds city suggestions returned for a user's input and converts them into PoiSugItem entries.
 */
package com.baidu.travel.model;

import com.baidu.travel.model.PoiSug.PoiSugItem;

import java.io.Serializable;
import java.util.ArrayList;

public class BookSearchCitySug implements Serializable {

    public String userInput;
    public ArrayList<SugItem> list;

    public static class SugItem {
        public String key;
        public int type;
        public String display;
        public String country;
        
        public Airport airport;
    }
    
    public static class Airport {
        public String length;
        public String key;
        public String type;
        public String display;
        public String country;
    }

    /**
     * Returns null when list is null; otherwise one PoiSugItem per SugItem, each with scene_layer
     * "1", parent_sname from display and sname from key, while type, country and airport are not
     * carried over.
     */
    public ArrayList<PoiSugItem> convert() {
        ArrayList<PoiSugItem> sug = null;
        if (list == null) {
            return sug;
        }

        sug = new ArrayList<PoiSugItem>();
        for (SugItem ca : list) {
            PoiSugItem sugItem = new PoiSugItem();
            sugItem.scene_layer = String.valueOf(1);
            sugItem.parent_sname = ca.display;
            sugItem.sname = ca.key;
            sug.add(sugItem);
        }

        return sug;
    }
}
