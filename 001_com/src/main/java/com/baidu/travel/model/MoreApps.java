/*
 * Mutable bean for one recommended app: four text fields read and written through plain getters
 * and setters with no checks. Every field stays null until its setter is called, and the setters
 * store null or empty values as given.
 */
package com.baidu.travel.model;

import java.io.Serializable;

/**
 * An app recommended on the "more apps" page.
 */
public class MoreApps implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appId;
    private String appName;
    private String iconUrl;
    private String downUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }
}
