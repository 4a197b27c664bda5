/*
 * Records whether the item with a given id is favorited, using the STATUS_ values, along with the
 * favorite's own id. The TYPE_ constants give item kinds, but no field here stores the type.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class FavoriteStatus implements Serializable
{
    public static final int TYPE_NOTE = 1;
    public static final int TYPE_PICALBUM = 9;
    public static final int TYPE_DESTINATION = 10;
    public static final int TYPE_SCENE = 11;
    public static final int TYPE_ACTIVITY = 12;

    public static final int STATUS_NOT_FAVORITE = 0;
    public static final int STATUS_FAVORITE = 1;
    /**
     * Value 3 reports that the user is not logged in rather than a favorite state; 2 is not
     * defined.
     */
    public static final int STATUS_USER_NOT_LOGIN = 3;

    private static final long serialVersionUID = 8897168568506345991L;
    public String id;
    public int status;
    public String favoriteId;

    public FavoriteStatus()
    {
    }

    public FavoriteStatus(String id, int status, String favoriteId)
    {
        super();
        this.id = id;
        this.status = status;
        this.favoriteId = favoriteId;
    }

}
