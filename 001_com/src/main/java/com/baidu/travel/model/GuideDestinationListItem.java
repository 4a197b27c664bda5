/*
 * Holds one guide destination entry and whether it has been downloaded.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class GuideDestinationListItem implements Serializable {

    private static final long serialVersionUID = -5724351605228561532L;

    public String id;
    public String coverPic;
    public String name;
    public String eName;
    
    public boolean isDowloaded;
}
