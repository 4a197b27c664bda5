/*
 * Reads scene tags from an org.json object by hand rather than with Gson: loadSceneTags walks the
 * tags array and keeps one item for each object entry.
 */
package com.baidu.travel.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tags of a scene's places ("tags": [{"tag_id", "tag_name"}]).
 */
public class TopSceneTags implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<TagItem> mTagsList;

    public static TopSceneTags loadSceneTags(JSONObject data) {
        TopSceneTags tags = new TopSceneTags();
        tags.mTagsList = new ArrayList<TagItem>();
        // A missing or non-array tags key gives null, which the loop condition checks, so the
        // result is then an empty list rather than null.
        JSONArray array = data.optJSONArray("tags");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Entries that are not objects are skipped. optString does not return null for a
            // missing key, so an entry {} still adds an item.
            if (object != null) {
                TagItem item = new TagItem();
                item.tag_id = object.optString("tag_id");
                item.tag_name = object.optString("tag_name");
                tags.mTagsList.add(item);
            }
        }
        return tags;
    }

    public static class TagItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String tag_id;
        public String tag_name;
    }
}
