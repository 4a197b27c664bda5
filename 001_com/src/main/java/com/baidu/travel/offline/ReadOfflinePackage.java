/*
 * Finds the folder through getScenePath and reads one file from it, giving null when the package,
 * the file name or the folder is missing.
 */
package com.baidu.travel.offline;

import com.baidu.travel.data.DataRequestParam;

/**
 * Reads an answer out of an offline package: the file named filename in the package's folder,
 * or in its sub-module folder when param has NewOfflinePackage.PARAM_SUBMOD. Files are read each
 * time (no copy is kept), so withoutCache changes nothing.
 */
class ReadOfflinePackage {

    static String ReadOfflinePackageData(NewOfflinePackage pkg, String filename, DataRequestParam param,
            boolean withoutCache) {
        if (pkg == null || filename == null) {
            return null;
        }
        // A PARAM_SUBMOD value that is not a String is treated as absent, giving the package's
        // main folder.
        Object subModule = param == null ? null : param.get(NewOfflinePackage.PARAM_SUBMOD);
        String path = pkg.getScenePath(subModule instanceof String ? (String) subModule : null);
        if (path == null) {
            return null;
        }
        // The path and file name are joined with no separator added, so the path must end with one
        // for the file to be found inside the folder.
        return NewOfflinePackage.readFileData(path + filename);
    }
}
