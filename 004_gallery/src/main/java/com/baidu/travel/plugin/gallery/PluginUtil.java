package com.baidu.travel.plugin.gallery;

/**
 * Holds the plugin's package name as a shared string constant.
 */
public class PluginUtil {
    final public static String PACKAGE_NAME = "com.baidu.travel.plugin.gallery";
}
