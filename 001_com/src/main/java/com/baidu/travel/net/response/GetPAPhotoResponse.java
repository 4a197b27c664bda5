/*
 * Response whose data field holds a list of PictureAlbum.PAPhoto items.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.PictureAlbum;

import java.util.List;

public class GetPAPhotoResponse extends Response {

	public List<PictureAlbum.PAPhoto> data;
}
