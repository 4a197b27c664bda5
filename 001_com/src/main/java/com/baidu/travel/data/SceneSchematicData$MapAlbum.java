package com.baidu.travel.data;

import android.text.TextUtils;

import com.baidu.travel.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * pics_count is the server's figure and need not equal maps.size(), because empty URLs are
 * skipped.
 */
public class SceneSchematicData$MapAlbum {

    public String aid;

    public int pics_count;

    public String coverUrl;

    public List<String> maps;

    public SceneSchematicData$MapAlbum parse(JSONObject album) {
        aid = JsonHelper.getString(album, "aid");
        pics_count = JsonHelper.getInt(album, "pics_count");

        JSONArray pic_list = JsonHelper.getJsonArray(album, "pic_list");
        final int picCount = JsonHelper.getLength(pic_list);
        maps = new ArrayList<String>();
        for (int i = 0; i < picCount; ++i) {
            JSONObject json = JsonHelper.getJsonObjectAt(pic_list, i);
            String pic_url = JsonHelper.getString(json, "pic_url");
            if (TextUtils.isEmpty(pic_url)) {
                continue;
            }

            // the first cover picture goes to the front of the list
            boolean isCover = false;
            if (coverUrl == null && 1 == JsonHelper.getInt(json, "is_cover")) {
                coverUrl = pic_url;
                maps.add(0, coverUrl);
                isCover = true;
            }
            // Later is_cover pictures are appended in order: A, B(cover), C(cover) gives B, A, C.
            // coverUrl stays null if none is flagged.
            if (!isCover) {
                maps.add(pic_url);
            }
        }

        return this;
    }
}
