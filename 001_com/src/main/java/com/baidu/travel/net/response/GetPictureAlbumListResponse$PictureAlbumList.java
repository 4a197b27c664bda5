package com.baidu.travel.net.response;

import com.baidu.travel.model.PictureAlbumAbstract;

import java.util.ArrayList;

/**
 * Gson target. total, pn and rn stay strings here, not numbers.
 */
public class GetPictureAlbumListResponse$PictureAlbumList {

	public ArrayList<PictureAlbumAbstract> list;	
	public String is_self;
    public String total;
    public String pn;
    public String rn;
}
