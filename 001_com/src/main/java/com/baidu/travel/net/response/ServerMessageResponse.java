/*
 * Deserializes a server message summary with Gson: notice, fan and reply counts, score, wealth and
 * a notice list. It then removes from message_list each notice whose isLegal() returns false. Gson
 * exceptions are not caught here.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.Notice;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ServerMessageResponse extends MiscResponse {

	private static final String TAG = ServerMessageResponse.class.getSimpleName();	
	
    public int notice_total;
    public int added_fans_count;
    public int unread_notice_count;
    public String new_fans_avatar_pic;
	public int score;
	public int wealth;
    public int unread_reply_count;	
    public ArrayList<Notice> message_list;
    
    public static ServerMessageResponse parseServerMessageResponse(String result) {
    	Gson gson = new Gson();
    	ServerMessageResponse response = gson.fromJson(result, ServerMessageResponse.class);   
    	if (response != null && response.message_list != null) {
    		// Walking from the end means remove(i) shifts only items already checked; a forward
    		// loop would skip the element after each removal.
    		for (int i=response.message_list.size()-1; i>=0; --i) {
    			Notice item = response.message_list.get(i);
    			if (!item.isLegal()) {
    				response.message_list.remove(i);
    			}
    		}
    	}
    	return response;
    }
}
