package com.baidu.travel.model;

import java.io.Serializable;

/**
 * desc is never filled by either SceneNew$Abstract loader; the summary text lives on
 * SceneNew$Abstract.desc.
 */
public class SceneNew$AbstractInfo implements Serializable{
    private static final long serialVersionUID = 7295106196335455843L;
    public String level;//景区等级
    public String opening_hours;//开放时间
    public String price;//价格
    public String phone;//联系电话
    public String address;//地址
    public String best_visit_time;//最佳游览时间
    public String recommend_visit_time;//建议游览时间
    public String desc;
}
