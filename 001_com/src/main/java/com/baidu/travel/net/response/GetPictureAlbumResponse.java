/*
 * Response whose data field holds one PictureAlbum.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.PictureAlbum;

public class GetPictureAlbumResponse extends Response{

	public PictureAlbum data;
}
