/*
 * Describes one message-bar entry: an id, a numeric type code, a title, a text and an ext payload.
 * Which ext fields are meaningful depends on the type code, which falls into the 1xx, 2xx and 9xx
 * blocks.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class MessageBarModel implements Serializable {

    // 消息类型，100详情页，200详情页2，101写点评，102公众号图片
    public static final int TYPE_PLAN_DETAIL1 = 100;

    /**
     * Codes 1xx and 2xx are separate values, not ranges; for example 100 and 200 both concern plan
     * details but are distinct codes.
     */
    public static final int TYPE_PLAN_DETAIL2 = 200;

    public static final int TYPE_WRITE_COMMENT1 = 101;

    public static final int TYPE_PUBLIC_ALBUM1 = 102;

    public static final int TYPE_SPECIAL_ORDER1 = 103;

    public static final int TYPE_ORDER_AIRPLANE = 104;

    public static final int TYPE_ORDER_TRAIN = 105;

    // 设置出行日期
    public static final int TYPE_SET_PLAN_DATE = 106;

    /**
     * 900 to 906 form a separate block of codes named COMMON.
     */
    public static final int TYPE_WEATHER_COMMON = 900;

    public static final int TYPE_NOTE_DETAIL_COMMON = 901;

    public static final int TYPE_SCENE_COMMON = 902;

    public static final int TYPE_WRITE_COMMENT_COMMON = 903;

    public static final int TYPE_WEB_URL_COMMON = 904;

    public static final int TYPE_PUBLIC_ALBUM_COMMON = 905;

    public static final int TYPE_WEALTH_MALL_COMMON = 906;

    public static final int TYPE_SPECIAL_ORDER2 = 201;

    public static final int TYPE_ORDER_TICKET = 202;

    public static final int TYPE_SCENE_LIST = 203;

    public String message_id;
    /**
     * Holds one of the TYPE_ constants above.
     */
    public int type;
    public String title;
    public String message;
    public MsgProtocal ext;// 携带数据

    /**
     * A non-static inner class, so each instance is tied to an enclosing MessageBarModel. The
     * fields are grouped by the type code they serve.
     */
    public class MsgProtocal {
        // 100
        public String pl_id;// 计划iD
        public String nid;// 游记ID
        public String sid;// 弹框目的地yID
        public String sname;// 弹框目的地名称
        public String parent_sid;// 弹框目的地所属城市sid
        public int mapid;// 弹框目的地的maipID
        /**
         * Stored as a long.
         */
        public long setout_time;
        public int layer;// 公共账号消息的layer .
        // 101
        public String url;// 点评url
        // 102
        public String from_sid;// 从xxx
        public String from_sname;
        public String to_sid;// 到xxx
        public String to_sname;

    }
}
