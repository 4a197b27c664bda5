/*
 * Holds a list of Fans results alongside whatever ListResponse already carries.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.Fans;

import java.util.ArrayList;

public class FansListResponse extends ListResponse {
	public ArrayList<Fans> fanses;
}
