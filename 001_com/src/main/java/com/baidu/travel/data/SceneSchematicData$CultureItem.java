package com.baidu.travel.data;

/**
 * A key and description pair. SceneInfo adds one only when both strings are non-empty.
 */
public class SceneSchematicData$CultureItem {

    public String key;

    public String desc;

    public SceneSchematicData$CultureItem(String k, String d) {
        this.key = k;
        this.desc = d;
    }
}
