/*
 * Serializable user profile record with identity, display fields, role flags and counts of trips,
 * notes and picture albums.
 */
package com.baidu.travel.model;

import java.io.Serializable;

/**
 * 用户信息
 *
 */
public class People implements Serializable {
    private static final long serialVersionUID = -2863331507644029467L;

    public String id;
    public String nickname;
    public String avatarUrl;
    public String location;
    public String counselor;
    public boolean isSelf;
    public boolean isFamous; // 是否是旅友大咖
    public boolean isDaren; // 是否是玩家

    public int travelCount;
    public int notesCount;
    public int pictureAlbumCount;
}
