/*
 * Runs the few server calls that do not go through request type numbers: a server clock sync, the
 * avatar upload and album lookups, all against RequestHelper's current host. One process-wide
 * instance holds the application context, the registered time-sync callbacks and the last measured
 * clock offset. setTimeOffset works on its own thread and reports to the callbacks from that
 * thread. submitAvatar, getAlbum and getAlbumByPicId block their caller until NetClient returns.
 */
package com.baidu.travel.net;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import android.graphics.Bitmap;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.model.Album;
import com.baidu.travel.net.response.AlbumResponse;
import com.baidu.travel.net.response.PostAvatarResponse;
import com.baidu.travel.net.response.Response;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.baidu.travel.data.DataRequestParam;

/**
 * Requests that are no data class: the server time (setTimeOffset), the avatar upload and the
 * albums of a note. Paths are under RequestHelper's host.
 */
public class NetEngine {

    /** Told when the server time has been read (setTimeOffset). */
    public interface TimeSyncCallback {
        /**
         * Receives the server time in seconds, or 0 when it could not be read, and the round trip
         * in milliseconds. It is called on the sync thread, not the main thread.
         */
        void onGotServerTime(long time, int rtt);

        /**
         * Keys are compared with equals in addListener, so this must not return null.
         */
        String getKey();
    }

    private static final String PATH_SERVER_TIME = "app/servertime";
    private static final String PATH_AVATAR = "user/app/avatar";
    private static final String PATH_ALBUM = "notes/app/album";

    private static NetEngine sInstance;

    private final Context mContext;
    private final List<TimeSyncCallback> mCallbacks = new ArrayList<TimeSyncCallback>();
    /** Server time minus local time, in milliseconds. */
    private volatile long mTimeOffset = 0L;

    private NetEngine(Context context) {
        // Activities call this from a field initializer, before their base context is attached.
        mContext = BaiduTravelApp.getContext() != null ? BaiduTravelApp.getContext() : context;
    }

    /**
     * getInstance is synchronized so two threads cannot each create an instance. Only the first
     * caller's context is considered; later contexts are ignored.
     */
    public static synchronized NetEngine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetEngine(context);
        }
        return sInstance;
    }

    /** One callback a key: a callback replaces the one with its key. */
    public void addListener(TimeSyncCallback callback) {
        synchronized (mCallbacks) {
            // The list is walked backwards so that removing an entry does not shift an unvisited
            // one into the current index.
            for (int i = mCallbacks.size() - 1; i >= 0; i--) {
                if (mCallbacks.get(i).getKey().equals(callback.getKey())) {
                    mCallbacks.remove(i);
                }
            }
            mCallbacks.add(callback);
        }
    }

    public long getTimeOffset() {
        return mTimeOffset;
    }

    /**
     * Reads the server time ({"errno":0,"data":{"time":seconds}}) on a thread, keeps the offset
     * and tells the callbacks the time (0 when it could not be read) and the round trip.
     */
    public void setTimeOffset() {
        new Thread() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                String content = NetClient.downloadString(mContext, RequestHelper.getHostAddress() + PATH_SERVER_TIME);
                // rtt covers the whole download, from before connecting until the body has been
                // read.
                int rtt = (int) (System.currentTimeMillis() - start);
                long time = 0L;
                JSONObject object = JsonHelper.parseJsonObject(content);
                if (object != null && object.optInt("errno", -1) == 0) {
                    time = JsonHelper.getLong(JsonHelper.getJsonObject(object, "data"), "time");
                }
                // A zero or missing time leaves the previous offset as it was.
                if (time > 0) {
                    // This assumes the server read its clock halfway through the round trip.
                    // Example: server time 1000 s, start 999000 ms and rtt 400 ms give 1000000 -
                    // (999000 + 200) = 800 ms.
                    mTimeOffset = time * 1000L - (start + rtt / 2);
                }
                List<TimeSyncCallback> callbacks;
                synchronized (mCallbacks) {
                    // The callbacks are copied under the lock and called outside it. A callback
                    // can then call addListener without changing the list being walked, and slow
                    // callbacks do not hold the lock.
                    callbacks = new ArrayList<TimeSyncCallback>(mCallbacks);
                }
                for (TimeSyncCallback callback : callbacks) {
                    callback.onGotServerTime(time, rtt);
                }
            }
        }.start();
    }

    /**
     * Uploads the avatar as a JPEG; null when the request failed.
     */
    public PostAvatarResponse submitAvatar(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The JPEG is written at quality 90. The ByteArrayBody makes postData send a multipart
        // request, and the empty params list adds no form fields.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        DataRequestParam bodies = new DataRequestParam();
        bodies.put("upload_file", new ByteArrayBody(bos.toByteArray(), "avatar.jpg"));
        String content = NetClient.postData(mContext, RequestHelper.getHostAddress() + PATH_AVATAR,
                new ArrayList<BasicNameValuePair>(), bodies);
        // A body that cannot be parsed into an object gives null. A parsed answer gives a response
        // even when its errno marks an error.
        JSONObject object = JsonHelper.parseJsonObject(content);
        if (object == null) {
            return null;
        }
        PostAvatarResponse response = new PostAvatarResponse();
        Response.parseResponse(response, object);
        response.avatarPic = JsonHelper.getString(JsonHelper.getJsonObject(object, "data"), "avatar_pic");
        return response;
    }

    public AlbumResponse getAlbum(String albumId) {
        return album("album_id", albumId);
    }

    public AlbumResponse getAlbumByPicId(String picId) {
        return album("pic_id", picId);
    }

    private AlbumResponse album(String key, String value) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(key, value));
        // generateUrl appends the one key and the common extra parameters to the query string.
        String content = NetClient.downloadString(mContext,
                RequestHelper.generateUrl(RequestHelper.getHostAddress() + PATH_ALBUM, params));
        JSONObject object = JsonHelper.parseJsonObject(content);
        if (object == null) {
            return null;
        }
        AlbumResponse response = new AlbumResponse();
        Response.parseResponse(response, object);
        JSONObject data = JsonHelper.getJsonObject(object, "data");
        // When the answer has no data object, the album stays unset.
        if (data != null) {
            // Gson maps the fields of data onto an Album built on each call.
            response.album = new Gson().fromJson(data.toString(), Album.class);
        }
        return response;
    }
}
