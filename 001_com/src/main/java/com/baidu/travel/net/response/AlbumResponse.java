/*
 * Response carrying a single Album model besides the shared status fields.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.Album;

public class AlbumResponse extends Response {
	public Album album;
}
