/*
 * Holds a scene's id and name together with its list of expert user entries.
 */
package com.baidu.travel.model;

import java.util.List;

public class DarenList 
{
    public String                           sname;
    public String                           sid;
    public List<ExpertInfo.ExpertUserInfo>  list;
}
