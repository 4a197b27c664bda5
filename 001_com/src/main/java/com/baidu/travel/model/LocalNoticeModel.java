/*
 * Public-field holder that Gson fills from the notice list; each entry is an icon, a title and its
 * ids as one string, and list is null when the key is absent.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The notices of the Local tab (Gson from the request's "data"): icon, title and the ids that the
 * notice page shows.
 */
public class LocalNoticeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<LocalNoticeModel.ListEntity> list;

    public static class ListEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        public String icon;
        public String title;
        public String ids;
    }
}
