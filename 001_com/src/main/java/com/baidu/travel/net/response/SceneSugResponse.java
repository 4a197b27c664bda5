/*
 * Suggestion result: the keyword, the suggested scenes and an isPinyin flag.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.Scene;

import java.util.ArrayList;

public class SceneSugResponse extends MiscResponse {

    public String keyword;
    public ArrayList<Scene> sugScenes;
    public boolean isPinyin;
}
