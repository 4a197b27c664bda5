/*
 * Holds the result of grouping gallery images by city and converts it into ImageSmart records.
 * fromJson parses a JSON string with Gson into the data field only, leaving errno and msg unset.
 * toImageSmart then looks for an image's id in each city's id list and copies the matching city's
 * sid and name.
 */
package com.baidu.travel.model;

import com.baidu.travel.gallery.IImage;
import com.baidu.travel.gallery.ImageSmartContract;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public class SmartArrangeResult {
    public int errno;
    public String msg;
    public ArrangeData data;

    /**
     * Compares ids with contentEquals, so each entry in the array must be non-null.
     */
    private boolean isContainsImage(SmartArrangeItem item, String imageId) {
        if (item == null || imageId == null) {
            return false;
        }
        if (item.id == null || item.id.length <= 0) {
            return false;
        }

        for (String iImageId : item.id) {
            if (iImageId.contentEquals(imageId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from an "unknown" city and keeps it when no city matches. The first city whose id
     * list contains the image wins, and the thumbnail and date are set only on a match.
     */
    public ImageSmartContract.ImageSmart toImageSmart(IImage image) {
        ImageSmartContract.ImageSmart imageSmart = new ImageSmartContract.ImageSmart();
        imageSmart.mImageId = image.getId();
        imageSmart.mCityId = "unknown";
        imageSmart.mCityName = "未知";

        if (data == null || data.city_list == null || data.city_list.length <= 0) {
            return imageSmart;
        }

        for (SmartArrangeItem city : data.city_list) {
            // The image id is converted with String.valueOf, so an id of 42 matches the string
            // "42".
            if (isContainsImage(city, String.valueOf(image.getId()))) {
                imageSmart.mCityId = city.sid;
                imageSmart.mCityName = city.sname;
                imageSmart.mThumbnail = image.getThumbnail();
                imageSmart.mDateTaken = image.getDateTaken();
                // When the image has no thumbnail, its data path is used instead.
                if (imageSmart.mThumbnail == null) {
                    imageSmart.mThumbnail = image.getDataPath();
                }
                break;
            }//end if
        }

        return imageSmart;
    }

    /**
     * Uses a lenient reader and catches every exception. On a parse failure it returns a result
     * whose data is null, and it never returns null itself.
     */
    public static SmartArrangeResult fromJson(String json) {
        Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setLenient(true);

        SmartArrangeResult result = new SmartArrangeResult();
        try {
            result.data = gson.fromJson(reader, ArrangeData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public class ArrangeData {
        public SmartArrangeItem[] city_list;
    }

    public class SmartArrangeItem {
        public String sid;
        public String sname;
        public String[] id;
    }
}
