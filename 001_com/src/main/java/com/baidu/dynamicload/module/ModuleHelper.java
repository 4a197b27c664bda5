/*
 * Downloads module archives, installs them as plugins and checks or removes installed ones.
 * download saves the file under the download directory, then installModule copies that zip into
 * the plugins directory, replacing any installed zip of the same name. Paths come from plain
 * concatenation of a directory and the module name, so each call must use the same module name.
 */
package com.baidu.dynamicload.module;

import android.content.res.AssetManager;

import com.baidu.cordova.utils.CordovaFileUtil;
import com.baidu.dynamicload.utils.DLFileUtil;
import com.baidu.dynamicload.utils.LiteHttpUtil;
import com.baidu.travel.BaiduTravelApp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

import java.io.File;
import java.io.IOException;

public class ModuleHelper {

    public interface ModuleDownloadListener {
        void onDownloadSuccess();

        void onDownloading(long current, long total);

        void onDownloadFailed();
    }

    public void download(String url, final String moduleName,
                         final ModuleDownloadListener listener) {
        String destPath = DLFileUtil.getDownloadDir() + moduleName;
        // A name with neither extension gets ".zip", e.g. "foo" becomes "foo.zip", matching the
        // name installModule looks for; "foo.apk" is kept as is.
        if (!destPath.endsWith(".zip") && !destPath.endsWith(".apk")) {
            destPath = destPath + ".zip";
        }

        LiteHttpUtil.getInstance(BaiduTravelApp.getContext())
                .downloadFile(url, destPath, new HttpListener(false, true, false) {

                    @Override
                    public void onSuccess(Object t, Response res) {
                        super.onSuccess(t, res);
                        // The listener is optional, so a null listener still downloads, with no
                        // callbacks.
                        if (listener != null) {
                            listener.onDownloadSuccess();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response res) {
                        super.onFailure(e, res);
                        if (listener != null) {
                            listener.onDownloadFailed();
                        }
                    }

                    @Override
                    public void onLoading(AbstractRequest request, long total,
                                          long loaded) {
                        super.onLoading(request, total, loaded);
                        if (listener != null) {
                            listener.onDownloading(total, loaded);
                        }
                    }
                });

    }

    public void copyApkFromAssets(String moduleName) throws IOException {
        AssetManager assetManager = BaiduTravelApp.getContext().getAssets();
        // The asset path and target both come from modulesDir, and any IOException from the copy
        // reaches the caller.
        String path = DLFileUtil.modulesDir + "/" + moduleName + ".apk";
        DLFileUtil.copyAssetFile(assetManager, path);
    }

    public void deleteZip(String moduleName) {
        String dstPath = DLFileUtil.getPluginsDir() + moduleName + ".zip";
        File dist = new File(dstPath);
        // The result of delete is not checked, so a missing file is silently ignored.
        dist.delete();
    }

    public boolean installModule(String moduleName) {
        boolean succ = false;
        String pluginFile = DLFileUtil.getPluginsDir() + moduleName + ".zip";
        String tmpFile = DLFileUtil.getDownloadDir() + moduleName + ".zip";
        // Without a finished download in the download directory nothing is installed and false is
        // returned.
        if (CordovaFileUtil.fileExists(tmpFile)) {
            if (hasModule(moduleName)) {
                deleteZip(moduleName);
            }
            try {
                CordovaFileUtil.copyFile(pluginFile, tmpFile);
                succ = true;
            } catch (IOException e) {
                succ = false;
            }
        } else {
            succ = false;
        }
        return succ;
    }

    public boolean hasModule(String moduleName) {
        String pluginFile = DLFileUtil.getPluginsDir() + moduleName + ".zip";
        File file = new File(pluginFile);
        // True only when the installed zip exists in the plugins directory.
        if (file.exists()) {
            return true;
        }
        return false;
    }

}
