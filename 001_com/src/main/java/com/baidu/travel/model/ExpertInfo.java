/*
 * Builds an expert summary from a JSON object: its name and description, the expert count, and one
 * ExpertUserInfo per listed expert. Avatar paths are widened through LvyouData.getFullPath when a
 * LvyouData is given. Everything is Serializable so it can be stored or passed on as a whole.
 * ExpertUserInfo can also join its works into one display string.
 */
package com.baidu.travel.model;

import android.text.TextUtils;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Iterator;

public class ExpertInfo implements Serializable {

    private static final long serialVersionUID = -4006997251077173123L;

    public String name;
    public String desc;
    public int expertCount;
    public List<ExpertInfo.ExpertUserInfo> ExpertUsers;

    /**
     * Returns null when the object or its expert_info is missing, or when the count is 0 and no
     * expert_list array is present.
     */
    public static ExpertInfo loadExpertInfo(LvyouData lvyou, JSONObject object) {
        ExpertInfo expertInfo = null;
        if (object != null) {
            JSONObject expertInfoJson = object.optJSONObject("expert_info");
            if (expertInfoJson != null) {
                expertInfo = new ExpertInfo();
                // name and desc come from the outer object, not from expert_info.
                expertInfo.name = object.optString("sname");
                expertInfo.desc = object.optString("desc");
                expertInfo.expertCount = expertInfoJson.optInt("expert_count");
                JSONArray expertUsersJson = expertInfoJson
                        .optJSONArray("expert_list");
                if (expertUsersJson != null) {
                    expertInfo.ExpertUsers = new ArrayList<ExpertInfo.ExpertUserInfo>();
                    for (int i = 0, l = expertUsersJson.length(); i < l; ++i) {
                        JSONObject expertUserJson = expertUsersJson
                                .optJSONObject(i);
                        if (expertUserJson != null) {
                            ExpertInfo.ExpertUserInfo expertUser = new ExpertInfo.ExpertUserInfo();
                            expertUser.uid = expertUserJson.optString("uid");
                            expertUser.nickname = expertUserJson
                                    .optString("nickname");
                            expertUser.avatar_pic = expertUserJson
                                    .optString("avatar_pic");
                            // The avatar is resolved only when it is non-empty and a LvyouData is
                            // given; otherwise the raw value is kept.
                            if (!SafeUtils.safeStringEmpty(expertUser.avatar_pic) && lvyou != null) {
                                expertUser.avatar_pic = lvyou.getFullPath(expertUser.avatar_pic);
                            }
                            JSONArray worksJson = expertUserJson
                                    .optJSONArray("work");
                            if (worksJson != null) {
                                expertUser.work = new ArrayList<String>();
                                for (int j = 0, l2 = worksJson.length(); j < l2; ++j) {
                                    String temStr = worksJson.optString(j);
                                    // Empty work strings are dropped.
                                    if (!TextUtils.isEmpty(temStr))
                                        expertUser.work.add(temStr);
                                }
                            }
                            expertUser.contribute_count = expertUserJson
                                    .optInt("contribute_count");
                            expertUser.answer_count = expertUserJson
                                    .optInt("answer_count");
                            expertUser.words = expertUserJson
                                    .optString("words");

                            expertInfo.ExpertUsers.add(expertUser);
                        }
                    }

                }

                // An empty expert_list array still counts: {"expert_info":{"expert_list":[]}}
                // gives an object with an empty list, while {"expert_info":{}} gives null.
                if (expertInfo.expertCount == 0
                        && expertInfo.ExpertUsers == null)
                    expertInfo = null;
            }
        }
        return expertInfo;
    }

public static class ExpertUserInfo implements Serializable {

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
     * Each work is followed by two spaces, so ["a","b"] becomes "a  b  "; a null or empty list
     * gives "".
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
}
