/*
 * Serializable data for one tab: a key, a title, an icon resource id and an optional array of
 * values.
 */
package com.baidu.travel.widget;

import java.io.Serializable;

/**
 * One tab of a destination: its key (the tab's tag from the server), title, icon and, for the
 * must-read tab, the values it opens.
 */
public class TabItem implements Serializable {

    /**
     * Fixed, so serialized TabItem data stays readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 3502871207331604818L;

    public String key;
    public String title;
    public int iconRes;
    public String[] values;
}
