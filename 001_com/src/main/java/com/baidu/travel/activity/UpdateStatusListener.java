/*
 * Callback interface reporting an update status, an update source and a smart-app status as the
 * int codes declared here.
 */
package com.baidu.travel.activity;

public interface UpdateStatusListener {
    
    int SOURCE_KIRIN = 0;
    int SOURCE_91 = 1;
    
    int STATUS_NO_UPDATE = 0;
    int STATUS_UPDATE = 1;
    int STATUS_SMART_UPDATE = 2;
    
    int SMART_APP_NO_INSTALLED = 0;
    int SMART_APP_INSTALLED = 1;
    int SMART_APP_UPDATE = 2;
    
    void UpdateStatus(int updateStatus, int updateSource,int smartAppStatus);

}
