/*
 * Holds one page of a fans or follows user list, with total, page number, page size, added count
 * and an own-list flag.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 粉丝列表 json结果
 */
public class FansFollow implements Serializable {
    private static final long serialVersionUID = -6267535840453159854L;
    public ArrayList<User> list = null;
    public int total = 0;
    public int pn = 0; // 分页页码
    public int rn = 0; // 分页每页数量
    public int added_count = 0;
    public boolean isSelf = false;

}
