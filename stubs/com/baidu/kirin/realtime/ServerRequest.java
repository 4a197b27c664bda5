// Part of the update SDK stand-in (com.baidu.kirin.realtime): posts a JSON object to KirinConfig.PREURL + a path
// and reads the JSON answer.
package com.baidu.kirin.realtime;

import android.content.Context;

import com.baidu.kirin.KirinConfig;
import com.baidu.kirin.collector.KirinCollector;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

abstract class ServerRequest {

    private final String path;
    private final JSONObject sendInfo = new JSONObject();
    private int retCode = -1;

    ServerRequest(Context context, String path) {
        this.path = path;
        try {
            sendInfo.put("package", context.getPackageName());
            sendInfo.put("versioncode", KirinCollector.getVersionCode(context));
            sendInfo.put("channel", KirinCollector.getAppChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fillOtherData(String key, String value) {
        try {
            sendInfo.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getSendInfo() {
        return sendInfo;
    }

    /** 0 once the server answered a JSON object, -1 otherwise. */
    public int getRetCode() {
        return retCode;
    }

    /** The server's answer, or null when there is no server or the call fails. */
    public JSONObject sendData() {
        retCode = -1;
        if (KirinConfig.PREURL == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(KirinConfig.PREURL + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(sendInfo.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            retCode = 0;
            return answer;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
