/*
 * Base for paged responses. parseListResponse copies the integer pn, rn and total values from the
 * given JSON object into these fields; MessageReplyListResponse passes the nested data object to
 * it.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.json.JsonHelper;

import org.json.JSONObject;

public class ListResponse extends Response {
    public int pn;
    public int rn;
    public int total;
    
    public static void parseListResponse(ListResponse response, JSONObject jsonObject){
    	response.pn = JsonHelper.getInt(jsonObject, JSON_TAG_PN);
    	response.rn = JsonHelper.getInt(jsonObject, JSON_TAG_RN);
    	response.total = JsonHelper.getInt(jsonObject, JSON_TAG_TOTAL);
    }
}
