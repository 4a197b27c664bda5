/*
 * Builds and manages a Cordova web-content tree under the app's external storage data folder
 * (external storage root + /Android/data/<package>/cordova/). In that tree, www/ holds the pages
 * in use and update/V<version>/<name>_<version>/ holds downloaded packages. Each path getter
 * creates its directory as it goes, so callers always receive a folder that has been requested on
 * disk. getPageUrl prefers a page present in www/ and otherwise points at the bundled assets copy.
 * The remaining helpers delete, copy or empty whole trees, and copies go through FileChannel
 * transfers.
 */
package com.baidu.cordova.utils;

import android.os.Environment;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 存储根路径、更新地址
 */

public class CordovaFileUtil {
    
    public static String getPageUrl(String pagePath) {
        String url = getWwwFileUrl() + pagePath;
        String filePath = pagePath;
        if (pagePath.indexOf("?") != -1) {
            filePath = pagePath.substring(0, pagePath.indexOf("?"));
        }
        LogUtil.e(filePath);
        if (fileExists(getWwwDir() + filePath)) {
            // 使用外部存储文件
            LogUtil.e("加载外部存储FE页面");
        } else {
            // 使用本地assets文件
            url = "file:///android_asset/www/" + pagePath;
        }
        return url;
    }
    
    private static String getWwwFileUrl() {
        return "file://" + getWwwDir();
    }
    
    /**
     * For example, version "2", name "pkg" and hybridVersion "1.0.1" give
     * .../cordova/update/V2/pkg_1.0.1/, with a trailing slash, and each level is created if
     * absent.
     */
    public static String getPackageDir(String string, String fileName, String hybridVersion) {
        String packageDir = getUpdateVersionDir(string) + fileName + "_" + hybridVersion + "/";
        ensureDirectory(packageDir);
        return packageDir;
    }
    
    public static String getUpdateVersionDir(String string) {
        String versionDir = getUpdateDir() + "V" + string + "/";
        ensureDirectory(versionDir);
        return versionDir;
    }
    
    public static String getUpdateDir() {
        String updateDir = getCordovaRootDir() + "update/";
        ensureDirectory(updateDir);
        return updateDir;
    }
    
    public static String getWwwDir() {
        String wwwDir = getCordovaRootDir() + "www/";
        ensureDirectory(wwwDir);
        return wwwDir;
    }
    
    /**
     * cordova root directory on external storage
     * 
     * @return
     */
    private static String getCordovaRootDir() {
        // The path is rebuilt on every call from the current external storage root and the
        // application context's package name, and every getter above goes through here.
        String dir = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append("/Android/data/") // Android/data是固定路径
                .append(BaiduTravelApp.getContext().getPackageName()).append("/cordova/").toString();
        ensureDirectory(dir);
        return dir;
    }
    
    /**
     * ensure that the directory exists
     * 
     * @param dirString
     */
    public static void ensureDirectory(String dirString) {
        File dir = new File(dirString);
        // mkdirs also creates missing parent directories, and its boolean result is not checked
        // here.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
    
    public static void clearDirectory(String dirString) {
        LogUtil.e("File", "clearDicectory " + dirString);
        File dir = new File(dirString);
        String[] dirFiles = dir.list();
        if (dirFiles != null) {
            // Repeats full deleteChildren passes and stops once a listing taken at the start of a
            // pass is empty. The directory itself is kept, and the logged count is the one taken
            // before that pass.
            while (dirFiles.length > 0) {
                dirFiles = dir.list();
                deleteChildren(dir);
                LogUtil.e("File", "clearDicectory " + dirFiles.length);
            }
        }
        
    }
    
    public static void deleteFile(String fileString) {
        LogUtil.e("File", "deleteFile " + fileString);
        File file = new File(fileString);
        // File.delete fails on a non-empty directory, so after a failed attempt the contents are
        // removed and the loop retries until the path no longer exists.
        while (file.exists()) {
            file.delete();

            if (file.exists()) {
                deleteChildren(file);
            }
            LogUtil.e("cordova", "deleteFile");
        }
    }
    
    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        int fileLength = files.length;
        for(int i=0;i<fileLength;i++){
            LogUtil.e("cordova", "deletFile *** "+files[i]);
            File file = files[i];
            // Directories are tried directly first, and a non-empty one is emptied recursively. It
            // is left in place for the caller's next pass, which is why both callers loop.
            file.delete();
            if (file.exists() && file.isDirectory()) {
                deleteChildren(file);
            }
        }
    }
    
    public static void resetCordova() {
        deleteFile(getCordovaRootDir());
        // Removing the whole cordova tree also resets the stored "hybrid_version" preference to
        // 0.0.0.
        new PreferenceUtil().putString("hybrid_version", "0.0.0");// cordova 重置为0.0.0
    }
    
    /**
     * 是否有可用的webapp包：www目录及目的页面是否存在
     * 
     * @return
     */
    public static boolean isOfflinePackageReady() {
        // getWwwDir creates www/, so readiness depends on the two page files being present.
        return fileExists(getWwwDir()) && fileExists(getWwwDir()+"page/destination/detail/destination.html") && fileExists(getWwwDir()+"page/plan/detail/detail.html");
    }
    
    public static void copyDirectory(String targetDir, String sourceDir) throws IOException {
        ensureDirectory(targetDir);
        File sourceFile = new File(sourceDir);
        File[] files = sourceFile.listFiles();
        
        int fileLength = 0;
        if (files != null) {
            LogUtil.e(sourceDir + " ===  " + files);
            fileLength = files.length;
            for(int i=0;i<fileLength;i++){
                // 如果是一个文件, 则直接拷贝, 如果是文件夹, 则递归拷贝该文件夹
                if (files[i].isFile()) {
                    File tempFile = files[i];
                    // Files land in the target directory under the same name. Subdirectories
                    // recurse with "/"-joined paths, and each level calls ensureDirectory first.
                    File targetFile = new File(new File(targetDir).getAbsolutePath() + File.separator
                            + tempFile.getName());
                    transferFile(targetFile, tempFile);
                }
                if (files[i].isDirectory()) {
                    String sourceTempDir = sourceDir + "/" + files[i].getName();
                    String targetTempDir = targetDir + "/" + files[i].getName();
                    copyDirectory(targetTempDir, sourceTempDir);
                }
            }
        }
    }
    
    public static void copyFile(String target, String source) throws IOException {
        File sourceFile = new File(source);
        File targetFile = new File(target);
        transferFile(targetFile, sourceFile);
    }
    
    /**
     * transfer contents of source to target
     * 
     * @param targetFile
     * @param sourceFile
     */
    public static void transferFile(File targetFile, File sourceFile) throws IOException {
        FileInputStream sourceInputStream = null;
        FileOutputStream targetOutputStream = null;
        FileChannel sourceFChannel = null;
        FileChannel targetFChannel = null;
        try {
            sourceInputStream = new FileInputStream(sourceFile);
            targetOutputStream = new FileOutputStream(targetFile);
            
            sourceFChannel = sourceInputStream.getChannel();
            targetFChannel = targetOutputStream.getChannel();
            // The whole source is sent in one transferTo call starting at offset 0. Opening a
            // FileOutputStream creates the target or truncates an existing one.
            sourceFChannel.transferTo(0, sourceFChannel.size(), targetFChannel);
        } finally {
            try {
                sourceInputStream.close();
                targetOutputStream.close();
                sourceFChannel.close();
                targetFChannel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * True for either a file or a directory at the path.
     */
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }
}
