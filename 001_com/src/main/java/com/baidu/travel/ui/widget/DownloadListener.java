/*
 * Click handler for one offline package. Depending on the package's status it either pauses the
 * download or checks that the network and a storage card are available, showing a toast when
 * either is missing. The status-change callback does nothing.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.StorageCardUtils;

public class DownloadListener implements View.OnClickListener,
        NewOfflinePackage.OfflinePackageStatusChangedListener {

    private Context mContext;
    private NewOfflinePackage mPackageInfo;

    DownloadListener(Context context, NewOfflinePackage packageInfo) {
        mPackageInfo = packageInfo;
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // -1 stands for no package, so a null package skips the pause branch and goes through the
        // network and storage checks.
        int status = -1;
        if (mPackageInfo != null) {
            status = mPackageInfo.getStatus();
        }
        if ((status == 2) || (status == 4)) {
            pauseDownload();
        } else if ((status != 1) && (status != 3)) {
            // statuses 1 and 3 leave the package untouched
            if (!HttpUtils.isNetworkConnected()) {
                DialogUtils.showToast(R.string.no_network_connected);
                return;
            }
            // The network is checked first and returns early, so only one toast appears even when
            // both are missing.
            if (!StorageCardUtils.isSDCardAvailable()) {
                DialogUtils.showToast(R.string.no_storage_card_available);
                return;
            }
        }
    }

    private void pauseDownload() {
        if (mPackageInfo != null) {
            mPackageInfo.pause();
        }
    }

    @Override
    public void OfflinePackageStatusChanged(NewOfflinePackage np, int status, Object arg) {
    }

}
