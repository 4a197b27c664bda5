/*
 * Asks the server whether a newer build of the app exists. getParams describes the installed app
 * by package name, the MD5 of its file, the MD5 of its signature and its version code, all read
 * through the helper from the stored context. DataDownloaded builds an AppUpdate from the reply
 * object and exposes it through getmAppUpdate.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.AppUpdate;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.BaiduHelpUtil;

import org.json.JSONObject;

public class AppUpdateData extends LvyouData {
    private static final long serialVersionUID = -6013253046959198318L;
    private AppUpdate mAppUpdate;
    /**
     * Kept here because both getParams and DataDownloaded read the package's own data through it.
     */
    private Context mContext;

    public AppUpdateData(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(222);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam requestParam = new DataRequestParam();
        requestParam.put("package", mContext.getPackageName());
        requestParam.put("md5", BaiduHelpUtil.getAppFileMD5(mContext));
        requestParam.put("signmd5", BaiduHelpUtil.getSignMD5(mContext));
        requestParam.put("version_code", BaiduHelpUtil.getVersionCode(mContext));
        return requestParam;
    }

    public AppUpdate getmAppUpdate() {
        return mAppUpdate;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        JSONObject jsonObject = task.getObject();
        if (jsonObject != null) {
            try {
                mAppUpdate = AppUpdate.loadSelf(jsonObject);
                // new_md5 is overwritten with the local signature MD5, not a value taken from the
                // reply.
                mAppUpdate.new_md5 = BaiduHelpUtil.getSignMD5(mContext);
                updateStatus(task, DATA_SUCCESS, 0);
            } catch (Exception e) {
                // If loadSelf returns null the line above throws, and the call ends here with code
                // 0x5002.
                updateStatus(task, DATA_NET_ERROR, 0x5002);
                e.printStackTrace();
            }
        } else {
            updateStatus(task, DATA_NET_ERROR, 0x5002);
        }
    }

}
