/*
 * Parses a reply-list JSON string with org.json. Status fields come from the top level, and the
 * paging fields and reply array come from the nested data object. Each array entry is filled by
 * JsonParser.parseReply and kept only when legal() returns true. A JSONException is logged and the
 * method returns null.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.json.JsonParser;
import com.baidu.travel.model.Reply;
import com.baidu.travel.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReplyListResponse extends ListResponse {

	private static final String TAG = MessageReplyListResponse.class.getSimpleName();
	
    public ArrayList<Reply> replies;
    
    public static MessageReplyListResponse parseMessageReplyListResponse(Object result) {
        JSONObject jsonObject;
        JSONArray jsonArray;
        MessageReplyListResponse response = new MessageReplyListResponse();
        try {
            jsonObject = new JSONObject((String)result);
            // Status must be read before jsonObject is replaced by its data child; swapping the
            // order would look for errno inside data.
            parseResponse(response, jsonObject);
            jsonObject = JsonHelper.getJsonObject(jsonObject, JSON_TAG_DATA);
            parseListResponse(response, jsonObject);
            jsonArray = JsonHelper.getJsonArray(jsonObject, JSON_TAG_REPLY_LIST);
            
            // Without a reply_list array, replies stays null rather than an empty list, so callers
            // must handle both.
            if (jsonArray != null) {
                response.replies = new ArrayList<Reply>();
                int count = JsonHelper.getLength(jsonArray);
                for (int i = 0; i < count; i++) {
                    JSONObject json = (JSONObject) jsonArray.opt(i);
                    Reply reply = new Reply();
                    JsonParser.parseReply(reply, json);
                    if (reply != null && reply.legal())
                    	response.replies.add(reply);
                }
            }
        } catch (JSONException e) {
            LogUtil.d(TAG, "Exception : " + e.getMessage());
            // Only JSONException is caught here; other exceptions, such as a ClassCastException
            // from a non-String result, leave this method.
            response = null;
        }
        return response;
    }
}
