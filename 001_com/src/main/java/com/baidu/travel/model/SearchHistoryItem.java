/*
 * Represents one saved search-history entry and rebuilds it from a database row.
 */
package com.baidu.travel.model;

import android.database.Cursor;

import java.io.Serializable;

public class SearchHistoryItem implements Serializable {

    /**
     * The value stored in type for entries that refer to a scene.
     */
    public static final int DATATYPE_SCENE = 1;

    private static final long serialVersionUID = -2921121874788794511L;

    public String name;
    public String id;
    public int type;

    // 比如搜索纳木错，此时纳木错的parent_sid是西藏
    public String parent_sid;
    // 对应scene返回的scene_layer
    public String scene_layer;

    /**
     * Reads only the cursor's current row, so the caller must move the cursor to it first. Each
     * column is looked up by name, so the cursor's projection must include all five columns.
     */
    public static SearchHistoryItem formCursor(Cursor cursor) {
        SearchHistoryItem item = new SearchHistoryItem();
        item.name = cursor.getString(cursor.getColumnIndex("searchHistory"));
        item.id = cursor.getString(cursor.getColumnIndex("searchDataId"));
        item.type = cursor.getInt(cursor.getColumnIndex("searchDataType"));
        item.parent_sid = cursor.getString(cursor.getColumnIndex("searchParentSid"));
        item.scene_layer = cursor.getString(cursor.getColumnIndex("searchSceneLayer"));
        return item;
    }

}
