/*
 * Reacts to the reply of a footprint save request for FootprintSelectCityActivity, which registers
 * this listener before posting the request. Every status first hides the loading tip. Success
 * shows a toast and, after a short delay, returns RESULT_OK with a reload flag and closes the
 * activity. A network error only shows a toast.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.util.DialogUtils;

class FootprintSaveChangedListener implements DataChangedListener {
    final FootprintSelectCityActivity activity;

    FootprintSaveChangedListener(final FootprintSelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int resultCode) {
        // This runs for every status, including ones the switch ignores, so the loading tip never
        // stays on screen after a reply.
        activity.showDialogLoading(false);
        switch (status) {
        case LvyouData.DATA_SUCCESS:
            DialogUtils.showToast(R.string.footprint_save_footprint_success);

            // 停留300毫秒再关闭
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // save 成功,通知上一页重新加载
                    final Intent intent = new Intent();
                    intent.putExtra("reload", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }, 300L);
            break;
        case LvyouData.DATA_NET_ERROR:
            DialogUtils.showToast(R.string.footprint_save_error);
            break;
        // Any other status leaves the page open with only the loading tip removed, so the user can
        // pick again.
        default:
            break;
        }
    }
}
