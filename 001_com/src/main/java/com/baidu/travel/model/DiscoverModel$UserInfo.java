package com.baidu.travel.model;

/**
 * Author of a note card. avatar_pic is used as the card's extra image.
 */
public class DiscoverModel$UserInfo {


    public String uid;
    public String nickname;
    public String avatar_pic;

}
