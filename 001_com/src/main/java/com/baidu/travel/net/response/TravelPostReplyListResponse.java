/*
 * Paged response holding a list of replies on top of pn, rn and total.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.Reply;

import java.util.ArrayList;

public class TravelPostReplyListResponse extends ListResponse {
	public ArrayList<Reply> replies;
}
