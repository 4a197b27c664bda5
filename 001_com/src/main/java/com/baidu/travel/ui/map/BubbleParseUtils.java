/*
 * Converts model lists into map bubble items, skipping entries that lack usable coordinates or a
 * name. Both overloads return a new list in input order, and the list is empty for null or empty
 * input. Point x becomes longitude and y becomes latitude. The POI overload puts detail-page
 * parameters into data, while the scene overload puts in just the scene sid.
 */
package com.baidu.travel.ui.map;

import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.model.TopSceneList.SceneItem;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BubbleParseUtils {

    /**
     * parentSid is not read from the items; it is copied into every item's detail parameters.
     */
    public static ArrayList<BubbleItem> toBubbleItems(List<PoiItem> input, String parentSid) {
        ArrayList<BubbleItem> bubbleItems = new ArrayList<BubbleItem>();

        if (input != null && input.size() > 0) {
            for (int i = 0; i < input.size(); i++) {
                PoiItem poiItem = input.get(i);
                // A coordinate within 0.001 of zero on either axis counts as missing, so a point
                // (0.0005, 39.9) is dropped, as is a name that SafeUtils reports empty.
                if (poiItem != null && poiItem.point != null && Math.abs(poiItem.point.x) > 0.001
                        && Math.abs(poiItem.point.y) > 0.001 && !SafeUtils.safeStringEmpty(poiItem.name)) {
                    BubbleItem bubbleItem = new BubbleItem();
                    bubbleItem.lat = poiItem.point.y;
                    bubbleItem.lng = poiItem.point.x;
                    bubbleItem.name = poiItem.name;
                    bubbleItem.pic_url = poiItem.pic_url;
                    bubbleItem.desc = poiItem.desc;
                    // The rating arrives as text and is parsed by SafeUtils.safeString2double.
                    bubbleItem.overall_rating = SafeUtils.safeString2double(poiItem.overall_rating);
                    bubbleItem.price = poiItem.price;
                    bubbleItem.recommendation = poiItem.recommendation;
                    bubbleItem.address = poiItem.address;
                    bubbleItem.commentCount = poiItem.map_remark_count;
                    // CommonMapActivity later puts this object into the target intent under its
                    // configured data key.
                    bubbleItem.data = new PoiDetailActivity.Parameters(poiItem.place_uid, poiItem.poid, parentSid, true);
                    try {
                        // An empty distance gives 0 and "1200" gives 1200, while a non-integer
                        // string such as "1.5km" throws NumberFormatException, which the catch
                        // turns into 0.
                        bubbleItem.distance = StringUtils.isEmpty(poiItem.distance) ? 0 : Integer.valueOf(poiItem.distance);
                    } catch (Exception e) {
                        bubbleItem.distance = 0;
                    }
                    bubbleItems.add(bubbleItem);
                }
            }
        }

        return bubbleItems;
    }

    /**
     * The scene overload applies the same coordinate and name filter, but reads numeric
     * map_x/map_y fields directly.
     */
    public static ArrayList<BubbleItem> toBubbleItems(List<SceneItem> scenes) {
    	ArrayList<BubbleItem> bubbleItems = new ArrayList<BubbleItem>();
    	
    	if (scenes != null && scenes.size() > 0) {
    		for (int i = 0; i < scenes.size(); i++) {
    			SceneItem sceneItem = scenes.get(i);
    			if (sceneItem != null) {
    				double map_x = sceneItem.map_x;
    				double map_y = sceneItem.map_y;
    				if (Math.abs(map_x) > 0.001 && Math.abs(map_y) > 0.001 && !SafeUtils.safeStringEmpty(sceneItem.sname)) {
    					BubbleItem bubbleItem = new BubbleItem();
    					bubbleItem.lat = map_y;
    					bubbleItem.lng = map_x;
    					bubbleItem.name = sceneItem.sname;
    					bubbleItem.pic_url = sceneItem.pic_url;
    					bubbleItem.desc = sceneItem.desc;
    					bubbleItem.overall_rating = sceneItem.avg_remark_score;
    					// The price is turned into its string form because BubbleItem keeps price
    					// as text.
    					bubbleItem.price = String.valueOf(sceneItem.price);
    					bubbleItem.data = sceneItem.sid;
    					bubbleItem.commentCount = sceneItem.remark_count;
    					bubbleItem.distance = sceneItem.distance;
    					bubbleItems.add(bubbleItem);
    				}
    			}
    		}
    	}
    	return bubbleItems;
    }
}
