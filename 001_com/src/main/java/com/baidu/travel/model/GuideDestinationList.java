/*
 * Holds one page of guide destinations with the parent's id, names, picture and abstract plus
 * paging numbers.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideDestinationList implements Serializable {

    private static final long serialVersionUID = -5769972759212347309L;

    public String id;
    public String name;
    public String eName;
    public String picUrl;
    public String abs;
    public int pn;
    public int rn;
    public int total;
    public ArrayList<GuideDestinationListItem> list;
}
