/*
 * Forwards analytics calls from web code to native statistics. The two event actions pass their
 * first two arguments straight to StatisticsHelper. "lvLogInfo" packs four positional arguments
 * into a map for StatisticsPushManager. Each handled action calls success as soon as the
 * statistics call returns.
 */
package com.baidu.cordova.plugins;

import java.util.HashMap;
import com.baidu.travel.manager.StatisticsPushManager;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.LogUtil;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class MtjPlugin extends BasePlugin {

    @Override
    public boolean execute(String action, JSONArray args,
            CallbackContext callbackContext) throws JSONException {
        boolean ret = false;
        LogUtil.d(TAG, action + "  args: " + args);
        if ("mtjLogEvent".equals(action)) {
            StatisticsHelper.onEvent(args.optString(0), args.optString(1));
            ret = true;
            callbackContext.success();
        } else if ("mtjLogUV".equals(action)) {
            StatisticsHelper.onEventUV(args.optString(0), args.optString(1));
            ret = true;
            callbackContext.success();
        } else if ("lvLogInfo".equals(action)) {
            // Arguments are read by position as model, part, action and keyword. Missing ones
            // become "" through optString, so the map always carries all four keys.
            String model = args.optString(0);
            String part = args.optString(1);
            String act = args.optString(2);
            String keyword = args.optString(3);
            Map<String, String> info = new HashMap<String, String>();
            info.put("model", model);
            info.put("part", part);
            info.put("action", act);
            info.put("keyword", keyword);
            StatisticsPushManager.getInstance().pushStatisticsFromFE(
                    getActivity(), info);
            ret = true;
            callbackContext.success();
        } else {
            ret = super.execute(action, args, callbackContext);
        }

        return ret;

    }
}
