package com.baidu.travel.data;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.util.TimeUtils;

import org.json.JSONObject;

public class SceneSchematicData$SceneAbsAlbum {

    public String ptid;

    public String title;

    public String uid;

    public String uname;

    public String avatar_pic;

    public String pic_url;

    public String min_date;

    public int pic_count;

    public SceneSchematicData$SceneAbsAlbum parse(JSONObject album) {
        ptid = JsonHelper.getString(album, "ptid");
        title = JsonHelper.getString(album, "title");
        uid = JsonHelper.getString(album, "uid");
        uname = JsonHelper.getString(album, "uname");
        avatar_pic = JsonHelper.getString(album, "avatar_pic");
        pic_url = JsonHelper.getString(album, "pic_url");
        // min_date arrives in seconds and is multiplied by 1000 for milliseconds. Zero, negative
        // or a format failure leaves it null.
        long l = JsonHelper.getLong(album, "min_date");
        if (l > 0) {
            try {
                min_date = TimeUtils.format(l * 1000, "yyyy.MM.dd");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int pic_day_count = JsonHelper.getInt(album, "pic_day_count");
        // The day count is appended only to a formatted date, giving "yyyy.MM.dd 3D" for a count
        // of 3.
        if (min_date != null && pic_day_count > 0) {
            min_date += " " + pic_day_count + "D";
        }
        pic_count = JsonHelper.getInt(album, "pic_count");
        return this;
    }
}
