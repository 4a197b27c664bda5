package com.baidu.travel.model;

import com.google.gson.Gson;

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
        final Gson gson = new Gson();
        model = gson.fromJson(json, GuideRecommendedModel.class);
        return model;
    }
}
