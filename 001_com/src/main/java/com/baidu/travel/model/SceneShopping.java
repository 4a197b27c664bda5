/*
 * Holds a scene's shopping tab: its id, name and description, plus arrays of goods, business
 * places and articles. The element classes here each carry a key, a picture URL and a description,
 * and no parsing happens in this file.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class SceneShopping implements Serializable {

    private static final long serialVersionUID = 4252963683396551368L;

    // fields
    public String sid;
    public String sname;

    public String desc;
    public Good[] goods;
    public BusinessPlace[] business;

    public SceneCate.Article[] article;

    public static class BusinessPlace implements Serializable {

        private static final long serialVersionUID = 250512410285641670L;
        public String key;
        public String pic_url;
        public String desc;

    }

    /**
     * scene tab good
     */
    public static class Good implements Serializable {

        private static final long serialVersionUID = 9043376372763856756L;
        public String key;
        public String pic_url;
        public String desc;
    }

}
