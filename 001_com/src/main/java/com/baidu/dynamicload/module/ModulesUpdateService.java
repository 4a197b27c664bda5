/*
 * Requests the latest host description from the server and compares its version with the saved
 * host version. When the remote version is greater, it hands the work to ModulesDownloadTask,
 * which then stops the service. Every other outcome stops the service directly. The bundled host
 * info loaded in onCreate is the local description passed along, and a non-null updateCheckData
 * keeps later start commands from issuing another request.
 */
package com.baidu.dynamicload.module;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.dynamicload.model.HostInfo;
import com.baidu.dynamicload.utils.DLVersionUtil;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.ModulesUpdateCheckData;
import com.baidu.travel.util.LogUtil;

public class ModulesUpdateService extends Service {

    ModulesUpdateCheckData updateCheckData;
    HostInfo hostInfo;
    private DLVersionUtil versionUtil;
    private ModuleHelper moduleHelper;
    /**
     * Reads updateCheckData and hostInfo through the stored service reference, so it relies on
     * checkForUpdates having created updateCheckData first.
     */
    DataChangedListener dataChangedListener = new UpdateDataChangedListener(this);

    static class UpdateDataChangedListener implements DataChangedListener {

        final ModulesUpdateService service;

        UpdateDataChangedListener(ModulesUpdateService service) {
            this.service = service;
        }

        @Override
        public void DataStatusChanged(RequestTask task, int status, int code) {
            LogUtil.e("dynamic_update", "dataChangedListener: " + task.getData());
            // Stops the service on a success carrying no hostInfo, and does the same on any
            // non-success status.
            if (status == LvyouData.DATA_SUCCESS) {
                if (service.updateCheckData.hostInfo != null) {
                    LogUtil.e("dynamic_service", "获取当前版本更新信息成功！");
                    service.onVersionInfoReceived(service.updateCheckData.hostInfo, service.hostInfo);
                } else {
                    service.finishService();
                    LogUtil.e("dynamic_service", "没有发现 当前版本的更新信息");
                }
            } else {
                service.finishService();
                LogUtil.e("dynamic_service", "解析remote版本信息失败");
            }

        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        this.versionUtil = new DLVersionUtil();
        this.moduleHelper = new ModuleHelper();
        hostInfo = versionUtil.loadHostInfoFromAssets();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Issues a request only on the first start command, and later ones during the same service
        // lifetime add nothing.
        if (updateCheckData == null) {
            checkForUpdates();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkForUpdates() {
        if (updateCheckData == null) {
            updateCheckData = new ModulesUpdateCheckData(this);
        }
        updateCheckData.registerDataChangedListener(dataChangedListener);
        // Delivers results through the registered DataStatusChanged callback.
        updateCheckData.forceRequest(LvyouData.TARGET_SERVER); // 强制请求。

    }

    final void onVersionInfoReceived(HostInfo remoteInfo, HostInfo localInfo) {
        // Covers the case where onCreate could not read host info from assets.
        if (localInfo == null) {
            LogUtil.e("dynamic_service", "localInfo is null");
            finishService();
            return;
        }
        LogUtil.e("dynamic_service", "hostVersion: local  " + versionUtil.getHostVersion() + "  remote  " + remoteInfo.version);

        // Compares against the saved host version from versionUtil, not against localInfo.version.
        if (DLVersionUtil.isVersionGreater(remoteInfo.version, versionUtil.getHostVersion())) { // 云端版本大于现在版本。有 可更新内容
            new ModulesDownloadTask(this, remoteInfo, localInfo, moduleHelper, versionUtil).execute();
        } else {
            finishService();
            LogUtil.e("dynamic_service", "当前版本不需要更新");
        }
    }

    final void finishService() {
        this.stopSelf();
    }

}
