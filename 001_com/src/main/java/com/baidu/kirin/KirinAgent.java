/*
 * Runs an app self-update check against a server and reports the user's answer back. init starts a
 * background HandlerThread whose Handler later carries user-choice reports off the main thread.
 * checkUpdate calls doUpdateQuery, which asks StrategyController whether a request may go out. It
 * either sends one or builds a local "need_update":"0" reply, and stores the return code in a
 * static field that checkUpdate reads right after. The setters write KirinConfig fields, and debug
 * mode keeps the last request and response.
 */
package com.baidu.kirin;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.baidu.kirin.collector.KirinCollector;
import com.baidu.kirin.controller.StrategyController;
import com.baidu.kirin.objects.KirinCheckState;
import com.baidu.kirin.realtime.UpdateQuery;
import com.baidu.kirin.realtime.UserChoiceInfo;
import com.baidu.kirin.util.KirinLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KirinAgent {

    public static boolean mUseLocationService = false;
    public static boolean isInited = false;
    /**
     * Stays -1 until a query runs; doUpdateQuery then sets it to the UpdateQuery's code, or to 0
     * when the query is skipped.
     */
    private static int mReturnCode = -1;
    /**
     * Set only when KirinConfig.DEBUG_MODE is on, and overwritten by every query or choice report.
     */
    private static JSONObject mRequest = null;
    private static JSONObject mResponse = null;
    /**
     * Null until init runs, and postUserChoice dereferences it when called on the main thread, so
     * init must come first.
     */
    private static Handler mHandler;
    private  static Application mApplication;

    
    public static final KirinCheckState checkUpdate(final Context context, Boolean atStart,
            HashMap<String, String> updateResult) {
        //avoid call without "looper.prepare()"
        try {
            // Looper.prepare throws if this thread already has a looper, such as the main thread;
            // the catch logs it so the check still runs.
            Looper.prepare();
        } catch (Exception e) {
            KirinLog.e("some machine loop error!!");
            e.printStackTrace();
        }

        KirinCheckState result = KirinCheckState.ERROR_CHECK_VERSION;
        JSONObject updateQuery;
        try {
            if (atStart) {
                updateQuery = doUpdateQueryAtStart(context);
            } else {
                updateQuery = doUpdateQueryAtSetting(context);
            }
            
            // Only a null from sendData lands here; the skipped-query path always returns an
            // object.
            if (updateQuery == null) {
                KirinLog.e("updateResult is null, net error!");
            } else {
                // Reads the static code that the doUpdateQuery call just above has written.
                int rtCode = getRetCode();
                KirinLog.e("updateQuery's retCode is : " + rtCode);

                if (rtCode == 0) {
                    // need_update arrives as a string; a non-numeric value throws in parseInt and
                    // ends in the catch as ERROR_CHECK_VERSION.
                    if (Integer.parseInt(updateQuery.getString("need_update")) == 1) {
                        // has new version
                        if (Integer.parseInt(updateQuery.getString("buildid")) > KirinCollector
                                .getVersionCode(context)) {
                            // Parsing fails when any expected key is missing, for example no
                            // "attach" array, and that counts as up to date; entries put before
                            // the failure stay in the map.
                            if (!parserResponse(updateQuery, updateResult)) {
                                result = KirinCheckState.ALREADY_UP_TO_DATE;
                            } else {
                                // parse successful
                                if (!"".endsWith(updateQuery.getString("appurl"))
                                        && updateQuery.getString("appurl") != null) {
                                    if (updateQuery.getString("appurl").startsWith("http://") == false
                                            && updateQuery.getString("appurl").startsWith("https://") == false) {
                                        KirinLog.e("appurl is not start with http:// or https://");
                                        result = KirinCheckState.ERROR_CHECK_VERSION;
                                    } else {
                                        result = KirinCheckState.NEWER_VERSION_FOUND;
                                    }
                                } else {
                                    KirinLog.e("appurl is null or appurl'size is 0!");
                                    result = KirinCheckState.ALREADY_UP_TO_DATE;
                                }
                            }
                        } else {
                            // need_update == 1 but had newest version
                            result = KirinCheckState.ALREADY_UP_TO_DATE;
                        }
                    } else {
                        // need_update == 0
                        result = KirinCheckState.ALREADY_UP_TO_DATE;
                    }
                } else {
                    // retCode != 0
                    KirinLog.w("KirinSDK protocol error when mutual with backend");
                    // A non-zero server code is reported to the caller as up to date, not as an
                    // error.
                    result = KirinCheckState.ALREADY_UP_TO_DATE;
                }
            }
        } catch (Exception e) {
            result = KirinCheckState.ERROR_CHECK_VERSION;
            KirinLog.e("Error checking online version: " + e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends only when StrategyController allows server contact; the reply is kept only in debug
     * mode.
     */
    static void doPostUserChoice(Context context, int userChoice) {
        if (StrategyController.instance(context).isCanMutualWithServer()) {
            UserChoiceInfo info = new UserChoiceInfo(context, "/kirinsdk/updatecommit");
            info.fillOtherData("updateType", userChoice + "");
            JSONObject response = info.sendData();
            if (KirinConfig.DEBUG_MODE) {
                mRequest = info.getSendInfo();
                mResponse = response;
            }
        }
    }

    /**
     * The moment string is what StrategyController checks. When a request is not allowed, the
     * synthetic {"need_update":"0"} and code 0 make checkUpdate return ALREADY_UP_TO_DATE with no
     * network call.
     */
    public static JSONObject doUpdateQuery(Context context, String moment) {

        JSONObject updateResult = null;

        if (StrategyController.instance(context).isCanUpdateQuery(moment)) {
            // can do updateQuery
            UpdateQuery updateQuery = new UpdateQuery(context, "/kirinsdk/updatequery");
            updateQuery.fillOtherData("updateMoment", moment);
            updateResult = updateQuery.sendData();

            if (KirinConfig.DEBUG_MODE) {
                mRequest = updateQuery.getSendInfo();
                mResponse = updateResult;
            }
            mReturnCode = updateQuery.getRetCode();
            KirinLog.d("updateResult is : " + updateResult);
        } else {
            // If put throws, the half-built object is still returned and mReturnCode keeps its
            // earlier value.
            try {
                updateResult = new JSONObject();
                updateResult.put("need_update", "0");

                mReturnCode = 0;

                if (KirinConfig.DEBUG_MODE) {
                    mRequest = new JSONObject();
                    mRequest.put("Send", "didn't send request! at moment : " + moment);
                    mResponse = updateResult;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        return updateResult;
    }

    public static JSONObject doUpdateQueryAtSetting(Context context) {
        return doUpdateQuery(context, "atSetting");
    }

    public static JSONObject doUpdateQueryAtStart(Context context) {
        return doUpdateQuery(context, "atStart");
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static JSONObject getRequest() {
        return mRequest;
    }

    public static JSONObject getResponse() {
        return mResponse;
    }

    public static int getRetCode() {
        return mReturnCode;
    }

    /**
     * Only the first call has effect, so a later Application passed here is ignored and no second
     * thread is started.
     */
    public static void init(Application context) {
        if (!isInited) {
            mApplication = context;
            HandlerThread task = new HandlerThread("KirinAgent");
            task.start();
            mHandler = new Handler(task.getLooper());
            KirinLog.init(mApplication);
            isInited = true;
        }
    }

    /**
     * Copies eight fields as strings, with attach stored as the JSON array's text, and returns
     * false at the first missing key.
     */
    private static boolean parserResponse(JSONObject updateQuery, HashMap<String, String> result) {
        boolean flag = true;
        try {
            result.put("updatetype", updateQuery.getString("updatetype"));
            result.put("note", updateQuery.getString("note"));
            result.put("time", updateQuery.getString("time"));
            result.put("appurl", updateQuery.getString("appurl"));
            result.put("appname", updateQuery.getString("appname"));

            result.put("version", updateQuery.getString("version"));
            result.put("buildid", updateQuery.getString("buildid"));
            result.put("attach", updateQuery.getJSONArray("attach").toString());

        } catch (JSONException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    public static void postUserChoice(final Context context, final int userChoice) {
        // Android forbids network access on the main thread, so a call from there is posted to the
        // init thread. Any other thread sends the report directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                public void run() {
                    doPostUserChoice(context, userChoice);
                }
            });
        } else {
            doPostUserChoice(context, userChoice);
        }
    }

    public static void setAppChannel(String channelName) {
        KirinCollector.setAppChannel(channelName);
    }

    public static void setAutoLocation(boolean flag) {
        mUseLocationService = flag;
    }

    public static void setBaseURL(String baseUrl) {
        KirinConfig.PREURL = baseUrl;
    }

    public static void setFreqencyControl(int day) {
        KirinConfig.UPDATE_CTRL_GAP = day;
    }

    public static void setLogLevel(int level) {
        KirinConfig.LOG_LEVEL = level;
    }

    public static void setTestMode() {
        // Overwrites the same PREURL field as setBaseURL, so whichever of the two is called last
        // decides the server address.
        KirinConfig.PREURL = KirinConfig.PREURL_OFFLINE;
    }

}
