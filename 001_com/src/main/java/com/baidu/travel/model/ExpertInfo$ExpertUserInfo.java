package com.baidu.travel.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * One expert. one_of_work is not filled by ExpertInfo.loadExpertInfo.
 */
public class ExpertInfo$ExpertUserInfo implements Serializable {

    private static final long serialVersionUID = 6646107477777844063L;

    public String uid;
    public String nickname;
    public String avatar_pic;
    public int contribute_count;
    public int answer_count;
    public String words;
    public List<String> work;
    public String one_of_work;

    /**
     * Joins the works with two spaces, including a trailing pair, e.g. ["A", "B"] becomes "A  B
     * ". A null or empty list gives "".
     */
    public String worksToString() {
        String worksStr = "";
        if (work != null && work.size() > 0) {
            StringBuilder sb = new StringBuilder();
            Iterator<String> it = work.iterator();
            while (it.hasNext()) {
                sb.append(it.next() + "  ");
            }
            worksStr = sb.toString();
        }
        return worksStr;
    }
}
