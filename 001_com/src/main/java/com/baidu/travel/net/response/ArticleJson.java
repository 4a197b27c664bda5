/*
 * Response whose data field deserializes as a list of SceneCate.Article items.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.SceneCate;

import java.util.List;

public class ArticleJson extends Response{
	public List<SceneCate.Article> data;
}
