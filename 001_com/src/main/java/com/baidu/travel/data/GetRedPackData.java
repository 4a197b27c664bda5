/*
 * Claims a red pack by id. Each request is signed with a timestamp, a random nonce and a Sha1Util
 * signature over both values. DataDownloaded only checks that the reply is a JSON object, and
 * reports success without reading anything from it.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.Sha1Util;

import java.security.SecureRandom;

public class GetRedPackData extends LvyouData {

    private String packId;
    /**
     * The timestamp (in seconds) and the nonce are fixed when the object is created. Repeated
     * getParams calls on one instance therefore send the same pair, and only a new instance gets a
     * new pair. The nonce lies from 0 up to Integer.MAX_VALUE - 1.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    private String nonce = String.valueOf(new SecureRandom().nextInt(Integer.MAX_VALUE));

    public GetRedPackData(Context context) {
        super(context);
    }

    public void setPackId(String redpack) {
        packId = redpack;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(251);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();

        params.put("redpack_id", packId);
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        params.put("signature", Sha1Util.encrypt(timestamp, nonce));

        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null && task.getObject() != null) {
            try {
                updateStatus(task, DATA_SUCCESS, 0);
            } catch (Exception e) {
                e.printStackTrace();
                updateStatus(task, DATA_NET_ERROR, 20489);
            }
        } else {
            updateStatus(task, DATA_NET_ERROR, 20489);
        }

    }
 
}
