package com.baidu.travel.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.ServerMessageData;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.response.ServerMessageResponse;

/**
 * 从主动向服务器请求数据
 * 
 */
public class ServerMessageService {
    private static final String TAG = "ServerMessageService";

    private static final long PULL_INTERVAL = 1000 * 60 * 5;// 5mins

    private static final int MSG_REQUEST_SERVER_MESSAGE = 1;

    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_SERVER_MESSAGE:
                    requestServerMsg();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public static void start() {
        stop();
        mHandler.sendEmptyMessage(MSG_REQUEST_SERVER_MESSAGE);
    }

    public static ServerMessageData fastReqeust() {
        return doRequest();
    }

    private static void stop() {
        mHandler.removeMessages(MSG_REQUEST_SERVER_MESSAGE);
    }

    static void requestServerMsg() {
        Context context = BaiduTravelApp.getContext();
        int pushingtag = PreferenceHelper.getInt(context,
                "pushingtag");
        if (pushingtag != 0 && UserCenterManager.getInstance(context).isLogin()) {
            doRequest();
            mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SERVER_MESSAGE,
                    PULL_INTERVAL);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SERVER_MESSAGE,
                    PULL_INTERVAL);
        }

    }

    private static ServerMessageData doRequest() {
        Context context = BaiduTravelApp.getContext();
        boolean isLogin = UserCenterManager.getInstance(context).isLogin();
        final ServerMessageData data;
        if (!isLogin) {
            data = null;
        } else {
            data = new ServerMessageData(context, TAG, 1);
            data.registerDataChangedListener(new DataChangedListener() {
                @Override
                public void DataStatusChanged(RequestTask req, int status,
                        int errorCode) {
                    if (errorCode == 0) {
                        notifyUserCenter(data.getResponse());
                    }
                }
            });
            data.forceRequest(1);
        }
        return data;
    }

    static void notifyUserCenter(ServerMessageResponse response) {
        Context context = BaiduTravelApp.getContext();
        if (response != null) {
            if (response.errno == 0) {
                if (response.unread_notice_count < 0) {
                    response.unread_notice_count = 0;
                }
                if (response.unread_reply_count < 0) {
                    response.unread_reply_count = 0;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("count", response.unread_reply_count + response.unread_notice_count);
                UserCenterManager.getInstance(context).setUserInfoChange(
                        3, bundle);
                UserCenterManager.updateUserWealth(context, response.score,response.wealth);
            }
        }
    }
}
