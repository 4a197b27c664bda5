package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Offline package details for a scene.
 */
public class SceneNew$ScenePackage implements Serializable{
    private static final long serialVersionUID = -1620172771918088975L;
    public String package_url;
    public String package_size;
    public int package_exist;
    public String is_newest;

    /**
     * scene must be non-null. is_newest is always "0", and packageExist becomes 1 or 0.
     */
    public static SceneNew$ScenePackage fromScene(Scene scene) {
        SceneNew$ScenePackage result = new SceneNew$ScenePackage();
        result.is_newest = "0";
        result.package_exist = scene.packageExist ? 1 : 0;
        result.package_size = String.valueOf(scene.packageSize);
        result.package_url = scene.packageUrl;
        return result;
    }
}
