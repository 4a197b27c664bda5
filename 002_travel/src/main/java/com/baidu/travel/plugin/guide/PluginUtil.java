/*
 * Holds string constants for bundle keys, the plugin package name and the class name of a shared
 * fragment activity.
 */
package com.baidu.travel.plugin.guide;

public class PluginUtil {

    public static final String KEY_BUNDLE = "_bundle";

    public static final String PACKAGE_NAME = "com.baidu.travel.plugin.guide";

    public static final String COMMON_PLUGIN_FRAGMENTACTIVITY = "com.baidu.travel.plugin.plan.common.CommonFragmentActivity";
    
    public static final String KEY_FRAGMENT_NAME = "fragment_name";
}
