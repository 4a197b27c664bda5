/*
 * Bridges data requests from web code to the app's native networking. execute hands
 * "startFetchData" to the Cordova thread pool, and startFetchData completes the URL and picks GET
 * or POST. Both paths report through onDataResponse, which turns status codes into success or
 * error on the JavaScript callback. GET requests stay in mCordovaCollection until their listener
 * fires, so onDestroy can cancel and unregister any still pending. For two tagged endpoints, a
 * successful GET payload is also parsed and handed to the hosting activity by filteData.
 */
package com.baidu.cordova.plugins;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.CordovaData;
import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanDetailData;
import com.baidu.travel.data.SceneOverviewData;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.job.DataPostTask;
import com.baidu.travel.net.job.DownloadTask;
import com.baidu.travel.net.job.DownloadTask.DownloadTaskChangedListener;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.MD5Util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoaderPlugin extends BasePlugin {
    /**
     * URL fragments that mark requests needing device identifiers in the query and whose parsed
     * result is copied into the current activity.
     */
    private final static String TAG_LOADER_PLANDETAIL = "plan/webapp/newdetail";
    private final static String TAG_LOADER_DESTINATION = "destination/app/view";

    /**
     * Key read from the GET params JSON: 0 means the params string is not forwarded and extra
     * params are turned off; a missing key or unparsable params give 1.
     */
    private final static String PARAM_USEEXTENDSPARAMS = "useExtendsParams";
    /**
     * 记录未完成的请求及其监听器
     */
    HashMap<CordovaData, DataChangedListener> mCordovaCollection = new HashMap<CordovaData, DataChangedListener>();

    /**
     * Only "startFetchData" is handled here, and the work runs on the thread pool. Returning true
     * only means the action was accepted; the real result reaches JavaScript later through
     * callbackContext.
     */
    @Override
    public boolean execute(String action, final JSONArray args,
            final CallbackContext callbackContext) throws JSONException {
        LogUtil.d(TAG, action + "  args: " + args);
        LogUtil.i("onDataRequest", "callbackContext  " + callbackContext);
        boolean ret = false;
        if ("startFetchData".equals(action)) {
            this.cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    // Arguments are positional: url, method type, params. optString yields "" for
                    // a missing index, so later string calls get an empty string rather than null.
                    final String url = args.optString(0);
                    final String type = args.optString(1);
                    final String params = args.optString(2);

                    startFetchData(type, url, params, callbackContext);
                }
            });
            ret = true;
        } else {
            callbackContext.error("no such action");
            ret = super.execute(action, args, callbackContext);
        }

        return ret;
    }

    final void startFetchData(
            final String type, String url, final String params, final CallbackContext callbackContext) {

        if (!TextUtils.isEmpty(url)) {
            // Relative URLs get the host address prepended after one leading slash is dropped,
            // e.g. "/a/b" becomes getHostAddress() + "a/b". Absolute http/https URLs and empty
            // URLs pass through unchanged.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {

                try {
                    if (url.startsWith("/")) {
                        url = url.substring(1, url.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                url = RequestHelper.getHostAddress() + url;
            }
        }

        // Only the exact lowercase "get" selects GET; anything else, including "" or "GET", is
        // sent as POST.
        if ("get".equals(type)) {
            if (url.contains(TAG_LOADER_PLANDETAIL) || url.contains(TAG_LOADER_DESTINATION)) {
                // For the tagged endpoints, deviceID is the IMEI followed by the MD5 of the MAC
                // address, and devCODE is an MD5 over that same value plus a fixed key. The pieces
                // are joined with "&", so the URL is expected to carry a query already. The true
                // flag lets a successful response reach filteData.
                url = url +
                "&deviceID=" + DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress() +
                "&devCODE=" +
                MD5Util.encode(DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress() +
                        "YOUR_APP_KEY");
                startFetchDataGet(url, params, callbackContext, true);
            } else {
                startFetchDataGet(url, params, callbackContext, false);
            }

        } else {
            startFetchDataPost(url, params, callbackContext);
        }
    }

    /**
     * params must be a flat JSON object. Booleans are stored as "true" or "false" and every other
     * value is read with nextString, so a nested object or array throws IllegalStateException.
     * That exception is sent to JavaScript as an error message. JsonReader needs API 11, hence the
     * annotation.
     */
    @TargetApi(11)
    private void startFetchDataPost(final String url, final String params,
            final CallbackContext callbackContext) {
        try {
            JsonReader reader = new JsonReader(new StringReader(params));

            reader.beginObject();

            DataRequestParam requestParams = new DataRequestParam();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.BOOLEAN) {
                    requestParams.put(name, String.valueOf(reader.nextBoolean()));
                } else {
                    requestParams.put(name, reader.nextString());
                }
            }
            ArrayList<BasicNameValuePair> paramLists = LvyouData
                   .generateHttpParam(requestParams);

            String content = RequestHelper.generateUrl(url, null, false, true);
            DataPostTask task = new DataPostTask(this.cordova.getActivity(),
                    content, paramLists, requestParams);

            // Whatever the task reports is forwarded unchanged to onDataResponse, with the payload
            // cast to String.
            task.registerDownloadTaskListener(new DownloadTaskChangedListener() {

                @Override
                public void DownloadTaskStatusChanged(DownloadTask task, int status, Object obj) {
                    onDataResponse(status, (String) obj, callbackContext);

                }
            });
            task.run();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    private void startFetchDataGet(final String url, final String params,
            final CallbackContext callbackContext, final boolean isFiltered) {
        // Example: params {"useExtendsParams":0} sends "" as params and calls
        // setExtraParam(false). Params "" or invalid JSON keep the default 1 and pass the raw
        // string along.
        int useExtendsParams = 1;
        if (params != null) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                useExtendsParams = jsonObject.optInt(PARAM_USEEXTENDSPARAMS, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Quotes and braces are percent-encoded so JSON placed in the query still forms a usable
        // URL, e.g. {"a":1} becomes %7b%22a%22:1%7d.
        String extentUrl = url.replaceAll("\"", "%22");
        extentUrl = extentUrl.replaceAll("\\{", "%7b");
        extentUrl = extentUrl.replaceAll("\\}", "%7d");

        final CordovaData data = new CordovaData(this.cordova.getActivity(),
                extentUrl, (useExtendsParams == 0) ? "" : params, true);
        if (useExtendsParams == 0) {
            data.setExtraParam(false);
        }

        // The listener removes its own entry first, so the map holds only requests still in
        // flight. Filtering gets the unencoded url, which is fine because the tag fragments
        // contain none of the encoded characters.
        final DataChangedListener listener = new DataChangedListener() {

            @Override
            public void DataStatusChanged(final RequestTask task, int status, int source) {

                mCordovaCollection.remove(data);
                final String originalContent = task.getOriginalContent();
                onDataResponse(status, originalContent, callbackContext);

                if (isFiltered && status == LvyouData.DATA_SUCCESS) {

                    filteData(url, originalContent);

                }

            }

        };

        // The listener is registered before requestData starts, so a fast response still reaches
        // it.
        data.registerDataChangedListener(listener);
        data.requestData();
        mCordovaCollection.put(data, listener);
    }

    /**
     * Serves both request kinds: LvyouData codes come from GET and DataPostTask codes from POST.
     * Any status outside these four is ignored, so JavaScript is answered only on a success or
     * failure code.
     */
    final void onDataResponse(int status, final String originalContent, final CallbackContext callbackContext) {
        LogUtil.i("onDataResponse", "callbackContext  " + callbackContext);
        LogUtil.i("onDataResponse", "data  " + originalContent);
        if (status == LvyouData.DATA_SUCCESS || status == DataPostTask.DATAREQUEST_COMPLETED) {

            callbackContext.success(originalContent);

        } else if (status == LvyouData.DATA_NET_ERROR || status == DataPostTask.DATAREQUEST_FAILED) {

            callbackContext.error(originalContent);
        }
    }

    /**
     * 将获取的过滤数据保留到当前的Activity中
     */
    final void filteData(String url, String fetchData) {
        // Takes the response's "data" object, wraps it in a RequestTask and passes it to the data
        // class's DataDownloaded. The resulting values go to the activity only when the host
        // activity is of the matching type. Parse failures are logged and otherwise ignored.
        try {
            if (url.contains(TAG_LOADER_PLANDETAIL)) {

                PlanDetailData pData = new PlanDetailData(cordova.getActivity());
                RequestTask task = new RequestTask(pData);
                JSONObject jo = new JSONObject(fetchData);
                task.setData(jo.optJSONObject("data"));

                pData.DataDownloaded(task);
                if (cordova.getActivity() instanceof PlanDetailActivity) {

                    PlanDetailActivity activity = (PlanDetailActivity) this.cordova.getActivity();
                    activity.setCompanionInfo(pData.getCompanionInfo());
                    activity.setData(pData.getData());

                }
            } else if (url.contains(TAG_LOADER_DESTINATION)) {

                SceneOverviewData sData = new SceneOverviewData(cordova.getActivity(), "v5");
                RequestTask task = new RequestTask(sData);
                JSONObject jo = new JSONObject(fetchData);
                task.setData(jo.optJSONObject("data"));
                sData.DataDownloaded(task);
                if (cordova.getActivity() instanceof SceneOverviewActivity) {

                    SceneOverviewActivity activity = (SceneOverviewActivity) this.cordova.getActivity();
                    activity.setSceneData(sData);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown so that pending GET requests no longer call back into the
        // destroyed page.
        clearStatus();
    }

    /**
     * 当前页面销毁时取消由CordovaPlugin处理的请求
     */
    private void clearStatus() {
        // Each pending request is cancelled and its listener unregistered, so DataStatusChanged
        // won't fire later; the map is then emptied.
        for (Map.Entry<CordovaData, DataChangedListener> map : mCordovaCollection.entrySet()) {
            CordovaData data = map.getKey();
            DataChangedListener listener = map.getValue();
            if (data != null && listener != null) {
                data.cancelCurrentTask();
                data.unregisterDataChangedListener(listener);
            }
        }
        mCordovaCollection.clear();
    }

}
