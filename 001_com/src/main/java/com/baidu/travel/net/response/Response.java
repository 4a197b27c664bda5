/*
 * Holds the status fields shared by parsed server responses (errno, msg and tips) plus the JSON
 * key names used in parsing. parseResponse fills the status fields and accepts either of two key
 * spellings for each. isBadResponse treats a null response or a nonzero errno as failure. The
 * remaining constants are key strings and helpers for a function-call-wrapped suggestion format,
 * and several of them map to the same key.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.json.JsonHelper;

import org.json.JSONObject;

/**
 * 所有呼叫回傳的結果都是此類別。
 *
 */
public class Response {

    /**
     * The errno value that means success; isBadResponse compares against it.
     */
    public static final int ERROR_INTEGER                       = 0;
    /**
     * Together with JSON_SUG_TAIL, marks the function-call wrapper around suggestion text, which
     * is not JSON until the wrapper is removed.
     */
    public static final String JSON_SUG_HEAD                    = "window.baidu.sug(";
    public static final String JSON_SUG_TAIL                    = ");";
    /**
     * Captures one word character followed by a colon. With JSON_SUG_KEY_REPLACE it quotes bare
     * keys, e.g. q:1 becomes "q":1.
     */
    public static final String JSON_SUG_KEY_PATTERN             = "(\\w{1}):";
    public static final String JSON_SUG_KEY_REPLACE             = "\"$1\":";
    /**
     * These single-letter keys have the bare form that the quoting pattern above turns into quoted
     * JSON keys.
     */
    public static final String JSON_SUG_Q                       = "q";
    public static final String JSON_SUG_P                       = "p";
    public static final String JSON_SUG_S                       = "s";
    /**
     * Two spellings of the error code key; parseResponse uses errno when it is present and
     * otherwise falls back to err_no.
     */
    public static final String JSON_TAG_ERR_NO                  = "errno";
    public static final String JSON_TAG_ERR_NO1                 = "err_no";
    /**
     * msg is preferred over err_msg in the same way.
     */
    public static final String JSON_TAG_MSG                     = "msg";
    public static final String JSON_TAG_MSG1                    = "err_msg";
    public static final String JSON_TAG_UPDATE_TYPE             = "update_type";

    /**
     * Zero on success. It also stays at the int default 0 when nothing fills it, which
     * isBadResponse counts as success.
     */
    public int errno;
    public String msg;
    public String tips;

    /**
     * For example, null gives true, errno 0 gives false, and errno 5 gives true.
     */
    public static boolean isBadResponse(Response response) {
    	if (response == null || response.errno != ERROR_INTEGER) {
    		return true;
    	}
    	return false;
    }

    /**
     * jsonObject must not be null, because has() is called on it directly. For each field the
     * primary key wins when present; otherwise the alternate key is read even if it is also
     * absent, leaving whatever JsonHelper returns for a missing key.
     */
    public static void parseResponse(Response response, JSONObject jsonObject) {
    	if (jsonObject.has(Response.JSON_TAG_ERR_NO)) {
            response.errno = JsonHelper.getInt(jsonObject, Response.JSON_TAG_ERR_NO);
        } else {
        	response.errno = JsonHelper.getInt(jsonObject, Response.JSON_TAG_ERR_NO1);
        }
        if (jsonObject.has(Response.JSON_TAG_MSG)) {
        	response.msg = JsonHelper.getString(jsonObject, Response.JSON_TAG_MSG);
        } else {
        	response.msg = JsonHelper.getString(jsonObject, Response.JSON_TAG_MSG1);
        }
        // tips and err_tips follow the same preference, written here as literals rather than
        // constants.
        if (jsonObject.has("tips")) {
            response.tips = JsonHelper.getString(jsonObject, "tips");
        } else {
        	response.tips = JsonHelper.getString(jsonObject, "err_tips");
        }
    }
    
    /**
     * Key of the nested payload object; MessageReplyListResponse reads its paging values and
     * replies from it.
     */
    public static final String JSON_TAG_DATA               = "data";

    public static final String JSON_TAG_LEVEL              = "level";
	
    public static final String JSON_TAG_MAP                = "map";
    public static final String JSON_TAG_MAP_X              = "map_x";
    public static final String JSON_TAG_MAP_Y              = "map_y";

    /**
     * Paging keys read by ListResponse.parseListResponse.
     */
    public static final String JSON_TAG_TOTAL              = "total";
    public static final String JSON_TAG_PN                 = "pn";
    public static final String JSON_TAG_RN                 = "rn";
	
    public static final String JSON_TAG_SCENE_LIST         = "scene_list";
    public static final String JSON_TAG_SCENE_ID           = "sid";
    public static final String JSON_TAG_SCENE_NAME         = "sname";
    public static final String JSON_TAG_IS_FAVORITE        = "is_favorite";
    public static final String JSON_TAG_TOP_COUNT          = "top_count";
    public static final String JSON_TAG_NOTICE_CONTENT     = "page_content";
    public static final String JSON_TAG_NOTICE_TOTAL       = "notice_total";
	
    // user info
    public static final String JSON_TAG_REPLY_IS_SELF      = "is_self";

    public static final String JSON_TAG_USER_UID                    = "user_uid";
    public static final String JSON_TAG_USER_NICKNAME               = "user_nickname";
    public static final String JSON_TAG_USER_IS_MYSELF              = "is_myself";
    public static final String JSON_TAG_USER_IS_DAREN               = "user_is_daren";
    public static final String JSON_TAG_USER_IS_FAMOUS              = "user_is_famous";
    public static final String JSON_TAG_USER_IS_DEFAULT_PERSON      = "is_default_person";
    public static final String JSON_TAG_USER_AVATAR_PIC             = "user_avatar_pic";
    /**
     * Same string as JSON_TAG_LOCATION, so both constants name one key.
     */
    public static final String JSON_TAG_USER_LOCATION               = "location";
    public static final String JSON_TAG_USER_FAVORITE_COUNT         = "favorite_count";
    public static final String JSON_TAG_USER_FOLLOW_COUNT           = "follow_count";
    public static final String JSON_TAG_USER_RELATION               = "relation";

    // myself
    public static final String JSON_TAG_USER_FANS_COUNT             = "fans_count";
    public static final String JSON_TAG_USER_PIC_ALBUM_COUNT        = "pictravel_count";
    public static final String JSON_TAG_USER_TRAVEL_COUNT           = "travel_count";
    public static final String JSON_TAG_USER_NOTES_COUNT            = "notes_count";
    public static final String JSON_TAG_USER_RECOMMEND_COUNT        = "recommend_count";

    public static final String JSON_TAG_PEOPLE_UID                  = "uid";
    public static final String JSON_TAG_PEOPLE_NICKNAME             = "nickname";
    public static final String JSON_TAG_PEOPLE_IS_DAREN             = "is_daren";
    public static final String JSON_TAG_PEOPLE_IS_FAMOUS            = "is_famous";
    public static final String JSON_TAG_PEOPLE_AVATAR_PIC           = "avatar_pic";

    public static final String JSON_TAG_VERSION                 = "ver";

    // location
    public static final String JSON_TAG_LOCATION                = "location";

    public static final String JSON_TAG_DISTANCE                = "distance";
    public static final String JSON_TAG_ADDRESS                 = "address";
    public static final String JSON_TAG_TIME                    = "time";

    public static final String JSON_TAG_IS_SELF                 = "is_self";

    // reply
    public static final String JSON_TAG_REPLY_LIST              = "reply_list";
    public static final String JSON_TAG_REPLY_TOTAL             = "reply_total";
    public static final String JSON_TAG_REPLY_NICKNAME          = "reply_nickname";

    // sug
    public static final String JSON_TAG_TYPE                    = "type";
    public static final String JSON_TAG_HOST                    = "host";
    public static final String JSON_TAG_FULL_PATH               = "full_path";
    public static final String JSON_TAG_URL                     = "url";
    public static final String JSON_TAG_INFORMATION             = "information";

    /**
     * The two integer values that encode booleans.
     */
    public static final int JSON_BOOL_TRUE                  = 1;
    public static final int JSON_BOOL_FALSE                 = 0;

    // notes
    public static final String JSON_TAG_NOTES_LIST              = "notes_list";
    public static final String JSON_TAG_NOTES                   = "notes";
    public static final String JSON_TAG_NOTES_ID                = "nid";

    public static final String JSON_TAG_POSTS                   = "posts";

    // common list tags
    public static final String JSON_TAG_TITLE_LIST              = "title_list";
    public static final String JSON_TAG_TITLE                   = "title";
    public static final String JSON_TAG_COUNT                   = "count";

    // message
    public static final String JSON_TAG_MESSAGE_LIST            = "message_list";
    /**
     * Address parts of a nearby location, from province down to street number.
     */
    public static final String JSON_TAG_NEARBY_ADDRESS_PROVINCE = "province";
    public static final String JSON_TAG_NEARBY_ADDRESS_CITY     = "city";
    public static final String JSON_TAG_NEARBY_ADDRESS_DISTRICT = "district";
    public static final String JSON_TAG_NEARBY_ADDRESS_STREET   = "street";
    public static final String JSON_TAG_NEARBY_ADDRESS_STREET_NUMBER   = "street_number";

    // favorite
    public static final String JSON_TAG_FAVORITE_LIST           = "favorite_list";
    public static final String JSON_TAG_FAVORITE_TOTAL_COUNT    = "favorite_total_count";
    public static final String JSON_TAG_FAVORITE_ID             = "favorite_id";

    // friends
    public static final String JSON_TAG_FOLLOW_LIST             = "follow_list";
    public static final String JSON_TAG_FANS_LIST               = "fans_list";

    // travel
    public static final String JSON_TAG_TRAVEL_LIST             = "travel_list";
    public static final String JSON_TAG_TRAVEL_ID               = "tid";
    public static final String JSON_TAG_TRAVEL_POST_ID          = "tpid";

    // recommend
    public static final String JSON_TAG_RECOMMEND_LIST          = "recommend_list";

    // feed list
    public static final String JSON_TAG_FEED_LIST          = "feed_list";

    // location list
    public static final String JSON_TAG_LOCATION_LIST          = "location_list";

    // pic
    public static final String JSON_TAG_PIC_ID                  = "pic_id";
    /**
     * pic_url names the normal image and pic_url_large the large one.
     */
    public static final String JSON_TAG_PIC_URL                 = "pic_url";
    public static final String JSON_TAG_PIC_BIG_URL             = "pic_url_large";
    public static final String JSON_TAG_PIC_TITLE               = "pic_title";
    public static final String JSON_TAG_PIC_LOCATION            = "pic_location";
    
    // pic_urls
    public static final String JSON_TAG_PIC_URLS               = "pic_urls";
}
