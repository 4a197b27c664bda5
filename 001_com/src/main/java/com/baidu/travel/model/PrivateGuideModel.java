/*
 * A serializable holder for one guide entry: its identifier, name, expert info, picture and a list
 * of services.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

public class PrivateGuideModel implements Serializable {

    /**
     * 位面guid
     */
    public String sid;
    /**
     * 位面名称
     */
    public String sname;
    /**
     * 专家guide信息。
     */
    public ExpertInfo expert_info;
    /**
     * 位面配图
     */
    public String pic_url;
    /**
     * 服务字符串，json  例如：[{"key":"ask","desc":"问问"},{"key":"group","desc":"旅游圈子"}]
     */
    public List<Type> type;

    /**
     * One service entry, holding a key and its description, read from objects of the form shown on
     * the type field.
     */
    public static class Type implements Serializable {
        /**
         * 服务key
         */
        public String key;
        /**
         * 服务说明
         */
        public String desc;
    }

}
