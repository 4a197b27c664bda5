/*
 * Parses a host configuration JSON string into a version, the original text and a list of module
 * descriptions. Each module points at a zip file in the plugins directory. toModuleMap then
 * indexes such a list by module name.
 */
package com.baidu.dynamicload.model;

import com.baidu.dynamicload.utils.DLFileUtil;
import java.util.HashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostInfo {
    /**版本号*/
    public String version;
    /**原始串*/
    public String json;
    /**模块列表*/
    public ArrayList<ModuleInfo> modules;
    /**
     * 解析jsonString
     */
    public static HostInfo parse(String json) throws JSONException {
        HostInfo info = new HostInfo();
        // A malformed string throws JSONException here. Missing fields read as empty strings
        // through optString.
        JSONObject objectJson = new JSONObject(json);
        info.version = objectJson.optString("version");
        JSONArray pluginListJson = objectJson.optJSONArray("list");
        // A missing or empty list leaves modules null rather than empty, so a caller must check it
        // before passing it to toModuleMap.
        if (pluginListJson != null && pluginListJson.length() > 0) {
            info.modules = new ArrayList<ModuleInfo>();
            for (int i = 0; i < pluginListJson.length(); i++) {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // parse.
                JSONObject pluginJson = pluginListJson.getJSONObject(i);
                ModuleInfo module = new ModuleInfo();
                module.moduleName = pluginJson.optString("module");
                // For example, module "map" gets the plugins directory followed by "map.zip".
                module.zipPath = DLFileUtil.getPluginsDir() + module.moduleName + ".zip";
                module.moduleVersion = pluginJson.optString("module_version");
                module.md5 = pluginJson.optString("md5");
                module.src = pluginJson.optString("src");
                info.modules.add(module);
            }
        }
        info.json = json;
        return info;
    }
    
    /**
     * 转HashMap
     */
    public static HashMap<String,ModuleInfo> toModuleMap(ArrayList<ModuleInfo> modules){
        HashMap<String,ModuleInfo> map = new HashMap<String,ModuleInfo>();
        for(ModuleInfo module : modules)
        {
            // If two modules share a name, the later one in the list replaces the earlier.
            map.put(module.moduleName,module);
        }
        return map;
    }
}
