/*
 * Runs a silent update of the offline web package as a chain of callbacks. startUpdate requests
 * the server check data; if the server version differs from the stored one, downloadPackage
 * fetches the archive on a background thread, the download listener unpacks it, and
 * unpackAndInstall verifies the inner zip against the MD5 in its JSON descriptor and moves its
 * contents into www/. Each failure goes through reportError, which cancels the current work and
 * schedules startUpdate again; success and giving up both end in finishUpdate, which notifies the
 * listener.
 */
package com.baidu.cordova.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.baidu.cordova.download.CordovaDownloadFileTask;
import com.baidu.cordova.download.CordovaModulePackageInfo;
import com.baidu.travel.data.CordovaFileCheckData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.net.job.DownloadFileTask;
import com.baidu.travel.net.job.DownloadTask;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.BaiduHelpUtil;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.ZipUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * 离线包更新
 */

public class CordovaOfflineUpdateUtil {
    /**
     * cancelTasks sets this to null, so each retry in startUpdate builds a fresh request and
     * re-registers dataListener.
     */
    CordovaFileCheckData checkData;
    // 离线包下载
    CordovaDownloadFileTask downloadTask;
    private FileDownloadListener downloadListener;
    private Context context;
    private CordovaUpdateListener updateListener;
    private String zipPath;
    private String unzipDir;
    private final int requestErrorCode = 1;// 请求总控失败
    private final int downloadErrorCode = 2;// 下载失败
    private final int unzipErrorCode = 3;// 解压失败
    private final int verifyErrorCode = 4;// 离线包校验失败
    private final int installErrorCode = 5;// 离线包安装失败
    public static String serverUrl = "http://lvyou.baidu.com/";
    /**
     * Incremented by reportError; startUpdate gives up once it exceeds 3, so the check is
     * requested at most four times, at counts 0 to 3.
     */
    private int retryCount = 0;
    
    public static interface CordovaUpdateListener {
        public void onUpdateFinished();
    }
    
    public CordovaOfflineUpdateUtil(Context context, CordovaUpdateListener listener) {
        this.context = context;
        this.updateListener = listener;
    }
    
    public void startUpdate() {
        if (retryCount > 3) {
            finishUpdate();
        } else {
            // 请求总控
            if (checkData == null) {
                checkData = new CordovaFileCheckData(context);
                checkData.registerDataChangedListener(dataListener);
            }
            LogUtil.d("cordova", "requestData " + retryCount);
            checkData.requestData();
        }
    }
    
    /**
     * 下载WEB包
     */
    public void downloadPackage() {
        String downloadUrl = checkData.downloadUrl;
        String hybridVersion = checkData.hybridVersion;
        if (downloadTask == null) {
            downloadTask = new CordovaDownloadFileTask(context, downloadUrl);
        }
        // The archive goes to update/V<hybridVersion>/<name> and is unpacked into the package
        // directory beside it, for example update/V2.1.0/pkg.zip_2.1.0/.
        zipPath = CordovaFileUtil.getUpdateVersionDir(hybridVersion) + checkData.name;
        downloadTask.setOutputFilePath(zipPath);
        
        if (downloadListener == null) {
            unzipDir = CordovaFileUtil.getPackageDir(hybridVersion, checkData.name, checkData.hybridVersion);
            downloadListener = new FileDownloadListener(this, zipPath, unzipDir);
        }
        downloadTask.registerDownloadTaskListener(downloadListener);
        
        // downloadTask.run performs the download on the calling thread, so a background-priority
        // thread is started for it.
        new Thread() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                downloadTask.run();
            }
            
        }.start();
    }
    
    /**
     * On completion it empties the unpack directory so leftovers from an earlier attempt are gone,
     * extracts the outer archive there and starts the install.
     */
    class FileDownloadListener implements DownloadTask.DownloadTaskChangedListener {
        protected String zipFile;
        protected String unzipTargetDir;
        final CordovaOfflineUpdateUtil owner;
        
        public FileDownloadListener(CordovaOfflineUpdateUtil owner, String zipFile, String unzipTargetDir) {
            this.owner = owner;
            this.zipFile = zipFile;
            this.unzipTargetDir = unzipTargetDir;
        }
        
        // 下载状态监听
        @Override
        public void DownloadTaskStatusChanged(DownloadTask task, int status, Object obj) {
            switch (status) {
            case DownloadFileTask.DOWNLOADFILE_STATUS_COMPLETED:// 下载完成
                try {
                    CordovaFileUtil.clearDirectory(unzipTargetDir);
                    ZipUtils.unzip(zipFile, unzipTargetDir);
                    owner.unpackAndInstall();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions escaping unpackAndInstall, such as a missing .json or .zip in
                    // findPackageInfo, are reported as the unzip error.
                    owner.reportError(unzipErrorCode);
                }
                break;
            case DownloadFileTask.DOWNLOADFILE_STATUS_FAILED:// 下载失败
            // Paused, expired and cancelled downloads count as failures and lead to a retry.
            case DownloadFileTask.DOWNLOADFILE_STATUS_PAUSED:
            case DownloadFileTask.DOWNLOADFILE_STATUS_EXPIRED:
            case DownloadFileTask.DOWNLOADFILE_STATUS_CANCELLED:
                owner.reportError(downloadErrorCode);
                break;
            default:
                break;
            }
            LogUtil.d("cordova", "FE文件下载中： " + status + "-" + obj);
        }
        
    }
    
    // unpack and install the package.
    final void unpackAndInstall() {
        // Verifies the inner zip by comparing the descriptor's MD5 with the computed one, unpacks
        // it into a folder named after that MD5 inside the package directory, and moves each
        // top-level entry into www/: a same-named entry is deleted first, files are moved with
        // renameTo and directories are copied. The temporary folder is then deleted, and the
        // stored version changes only on success.
        boolean success = false;
        CordovaModulePackageInfo packageInfo = findPackageInfo();
        try {
            success =
                    !TextUtils.isEmpty(packageInfo.md5) && !TextUtils.isEmpty(packageInfo.zipFilePath)
                            && packageInfo.md5.equals(computeFileMd5(packageInfo.zipFilePath));
            if (!success) {
                reportError(verifyErrorCode);
                return;
            }
            // do the install
            String fileInstallSrcDir = unzipDir + packageInfo.md5 + "/";
            String[] fileNames;
            CordovaFileUtil.ensureDirectory(fileInstallSrcDir);
            ZipUtils.unzip(packageInfo.zipFilePath, fileInstallSrcDir);
            
            File targetDir = new File(fileInstallSrcDir);
            fileNames = targetDir.list();
            for(int i=0;i<fileNames.length;i++){
                String fileName = fileNames[i];
                // 更新至www目录
                String installPath = CordovaFileUtil.getWwwDir() + fileName;
                File wwwDir = new File(installPath);
                if (wwwDir.exists()) {
                    // clear the install target dir
                    CordovaFileUtil.deleteFile(installPath);
                }
                File srcFile = new File(fileInstallSrcDir + fileNames[i]);
                if (srcFile.isFile()) {
                    // Turning a failed rename into an exception lets the catch mark the install
                    // failed, so reportError retries.
                    if (!srcFile.renameTo(wwwDir)) {
                        throw new IOException("install file failed: " + fileName);
                    }
                } else {
                    CordovaFileUtil.copyDirectory(installPath, fileInstallSrcDir + fileNames[i]);
                }
            }
            CordovaFileUtil.deleteFile(fileInstallSrcDir);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        
        if (success) {
            StatisticsHelper.onEventUV("WebappPackageUpdated",
                    String.format("ANDROID_APPV%s_WEBAPP_%s", DeviceInfo.getVersionName(), packageInfo.version));
            // 更新完成
            if (!packageInfo.version.equals(checkData.hybridVersion)) {
                StatisticsHelper.onEventUV("WebappPackageUpdated", "zip内version与接口返回hybridversion不一致");
            }
            // cordova版本号记录
            new PreferenceUtil().putString("hybrid_version", packageInfo.version);
            finishUpdate();
        } else {
            reportError(installErrorCode);
        }
    }
    
    /**
     * 查找包描述json文件和zip文件
     * 
     * @return
     */
    private CordovaModulePackageInfo findPackageInfo() {
        // Expects the outer archive to have unpacked a descriptor .json and a .zip directly into
        // unzipDir, which ends with a slash so names can be appended; when several match, the
        // first listed is used.
        File fileInstallDir = new File(unzipDir);
        
        String[] jsonFiles = fileInstallDir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".json");
            }
        });
        String[] zipFiles = fileInstallDir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".zip");
            }
        });
        CordovaModulePackageInfo packageInfo = new CordovaModulePackageInfo();
        packageInfo.parseJsonFile(unzipDir + jsonFiles[0]);
        packageInfo.zipFilePath = unzipDir + zipFiles[0];
        return packageInfo;
    }
    
    /**
     * 下载和安装完成，更新完成
     */
    final void finishUpdate() {
        // do clean up stuff;
        cancelTasks();
        
        if (updateListener != null) {
            updateListener.onUpdateFinished();
        }
    }
    
    // 错误码上报
    private void reportError(int errorCode) {
        // The label carries the code and app version, for example ERR_2_ANDROID_APPV<version name>
        // for a failed download.
        StatisticsHelper.onEventUV("WebappPackageUpdated",
                String.format("ERR_%s_ANDROID_APPV%s", String.valueOf(errorCode), DeviceInfo.getVersionName()));
        cancelTasks();
        retryCount++;
        try {
            // Posting 300 ms later on a new looper thread lets startUpdate run after this call
            // stack has unwound, not on the thread that reported the error.
            HandlerThread handlerThread = new HandlerThread("cordova_download_thread");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startUpdate();
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsHelper.onEventUV("WebappPackageUpdated", "H5静默更新异常中止");
        }
    }
    
    LvyouData.DataChangedListener dataListener = new LvyouData.DataChangedListener() {
        
        @Override
        public void DataStatusChanged(LvyouData.RequestTask task, int status, int errno) {
            // With a non-empty download URL, an empty server version or one equal to the stored
            // hybrid_version ends the update without downloading, and any other version starts the
            // download; a failed request counts as a retry.
            if (status == LvyouData.DATA_SUCCESS) {// 数据就绪
                StatisticsHelper.onEventUV("WebappPackageUpdated", "总控文件拉取成功");
                // 启动离线包下载
                if (!TextUtils.isEmpty(checkData.downloadUrl)) {
                    String localVersion = new PreferenceUtil().getString("hybrid_version");
                    if (TextUtils.isEmpty(checkData.hybridVersion)
                            || checkData.hybridVersion.equals(localVersion)) {// 线上版本号一致
                        finishUpdate();
                    } else {
                        downloadPackage();
                    }
                }
            } else {
                reportError(requestErrorCode);
            }
        }
    };
    
    /**
     * 计算文件的md5码
     * 
     * @param fileName
     *            待计算md5的文件名字
     * @return 文件的md5校验码
     */
    private String computeFileMd5(String fileName) {
        return BaiduHelpUtil.getFileMd5(fileName);
    }
    
    /**
     * Stops and unregisters the current request and download so their callbacks no longer reach
     * this object, and clears them so startUpdate and downloadPackage create new ones.
     */
    private void cancelTasks() {
        if (checkData != null) {
            checkData.cancelCurrentTask();
            checkData.unregisterDataChangedListener(dataListener);
            checkData = null;
        }
        if (downloadTask != null && downloadListener != null) {
            downloadTask.cancel();
            downloadTask.unregisterDownloadTaskListener(downloadListener);
            downloadTask = null;
        }
    }
    
}
