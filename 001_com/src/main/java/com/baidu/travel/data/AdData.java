/*
 * Fetches the launch advertisement: getParams sends no parameters, and DataDownloaded maps the
 * reply text onto a LaunchAdvertise with Gson, logs its picture url and link and reports success.
 * Any exception while mapping or logging, and a null reply, report DATA_NET_ERROR with code
 * 0x5002.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.LaunchAdvertise;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LogUtil;
import com.google.gson.Gson;

public class AdData extends LvyouData {

    private static final long serialVersionUID = -6013253046959198318L;
    private final String TAG = "AdData";
    private LaunchAdvertise mAdvertise;

    public AdData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(162);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam requestParam = new DataRequestParam();
        return requestParam;
    }

    public LaunchAdvertise getAdvertise() {
        return mAdvertise;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        String ret = task.getData();
        if (ret != null) {
            try {
                Gson gson = new Gson();
                // Gson returns null for an empty reply; the log line below then throws a
                // NullPointerException, which the catch turns into the error status.
                mAdvertise = gson.fromJson(ret, LaunchAdvertise.class);

                LogUtil.d(TAG , "ret , pic url: " + mAdvertise.pic_url + " ,  linke "
                        +mAdvertise.link);

                updateStatus(task, DATA_SUCCESS, 0);
            } catch (Exception e) {
                updateStatus(task, DATA_NET_ERROR, 0x5002);
                e.printStackTrace();
            }
        } else {
            updateStatus(task, DATA_NET_ERROR, 0x5002);
        }
    }
}
