/*
 * Sends a request to a URL the caller supplies, with parameters given as a flat JSON object
 * string. The isGet flag decides where the parameters go: for GET, getParams parses them and
 * getPostUrlParams returns an empty set; for POST, it is the other way round. Success only means
 * that some original content came back, and the body is not parsed here.
 */
package com.baidu.travel.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.JsonReader;

import com.baidu.travel.util.SafeUtils;

import java.io.IOException;
import java.io.StringReader;

/**
 * 通用请求，参数由JSON字符串解析得到
 *
 */
public class CordovaData extends LvyouData {

    private static final long serialVersionUID = 3550057806258412228L;
    private String url;
    private String mParams;
    private boolean isGet;

    public CordovaData(Context context, String url, String params, boolean isGet) {
        super(context);
        this.url = url;
        mParams = params;
        this.isGet = isGet;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    protected DataRequestParam getPostUrlParams() {
        DataRequestParam p = null;
        if (isGet) {
            p = new DataRequestParam();
        } else {
            try {
                if (!SafeUtils.safeStringEmpty(mParams)) {
                    DataRequestParam _params = new DataRequestParam();

                    // Each member becomes one parameter; nextString returns numbers as text, so
                    // values must be strings or numbers.
                    JsonReader _reader = new JsonReader(new StringReader(mParams));
                    _reader.beginObject();
                    while (_reader.hasNext()) {
                        _params.put(_reader.nextName(), _reader.nextString());
                    }
                    p = _params;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return p;
    }

    @TargetApi(11)
    @Override
    public DataRequestParam getParams() {
        DataRequestParam p = null;
        if (!isGet) {
            p = new DataRequestParam();
        } else {
            try {
                // Same parsing as getPostUrlParams, used for GET; e.g. {"id":"5"} becomes the
                // parameter id=5.
                if (!SafeUtils.safeStringEmpty(mParams)) {
                    DataRequestParam _params = new DataRequestParam();

                    JsonReader _reader = new JsonReader(new StringReader(mParams));
                    _reader.beginObject();
                    while (_reader.hasNext()) {
                        _params.put(_reader.nextName(), _reader.nextString());
                    }
                    p = _params;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return p;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            // The task's original content is checked rather than parsed data, so any non-null
            // reply, even one that is not JSON, counts as success.
            if (task.getOriginalContent() != null) {
                updateStatus(task, DATA_SUCCESS, 0);
            } else {
                updateStatus(task, DATA_NET_ERROR, 20482);
            }
        } else {
            updateStatus(task, DATA_NET_ERROR, 20482);
        }
    }

}
