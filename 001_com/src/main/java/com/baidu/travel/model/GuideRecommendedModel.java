package com.baidu.travel.model;

import com.b.a.j;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideRecommendedModel implements Serializable {
    private static final long serialVersionUID = -148880381699302022L;

    public ArrayList<GuideRecommendedModel$Topic> current_topic;
    public ArrayList<GuideRecommendedModel$Topic> hot_topic;
    
    /**
     * Exceptions from parsing are not caught here and reach the caller.
     */
    public static GuideRecommendedModel parse(String json) {
        GuideRecommendedModel model = null;
        final j gson = new j();
        model = gson.a(json, GuideRecommendedModel.class);
        return model;
    }
}
