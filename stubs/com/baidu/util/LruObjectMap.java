// Stand-in for the utility LruObjectMap (com.baidu.util): a map that keeps at most MAX_ENTRIES entries and drops
// the one used least recently.
package com.baidu.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruObjectMap<K, V> extends LinkedHashMap<K, V> {

    public static final int MAX_ENTRIES = 10;

    public LruObjectMap() {
        super(16, 0.75f, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > MAX_ENTRIES;
    }
}
