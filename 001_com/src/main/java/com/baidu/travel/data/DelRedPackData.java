/*
 * Builds a request that sends a red-pack id together with a timestamp, a nonce and a signature
 * that Sha1Util.encrypt computes from those two.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.Sha1Util;

public class DelRedPackData extends LvyouData {

    private String timestamp;
    private String nonce;

    public DelRedPackData(Context context) {
        super(context);
        // Timestamp in whole seconds and a random non-negative nonce are fixed at construction, so
        // every getParams call on one instance sends the same pair and signature.
        this.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        this.nonce = String.valueOf((int) (Math.random() * Integer.MAX_VALUE));
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(252);
    }

    private String packId;

    /**
     * Must be called before the request is built; otherwise getParams puts a null redpack_id.
     */
    public void setPackId(String packId) {
        this.packId = packId;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("redpack_id", packId);
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        String signature = Sha1Util.encrypt(timestamp, nonce);
        params.put("signature", signature);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {

    }
}
