/*
 * Holds a list of Follow results alongside whatever ListResponse already carries.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.Follow;

import java.util.ArrayList;

public class FollowListResponse extends ListResponse{
	public ArrayList<Follow> follows;
}
