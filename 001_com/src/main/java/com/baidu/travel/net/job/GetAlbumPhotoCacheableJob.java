/*
 * Loads the photos of one album for a set of pdids and flattens them into a single list.
 * onHttpRequest posts every pdid as a repeated form field along with apiv=v2. onHttpResponse walks
 * data.photos, an object keyed by pdid whose values are arrays of scenes, each with its own
 * pic_url array. Each photo records its pdid and its scene. The cache id is tied to the album id
 * and the page id to the exact pdid array.
 */
package com.baidu.travel.net.job;

import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.net.AbstractCacheableHttpTask;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.GetPAPhotoResponse;
import com.baidu.travel.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlbumPhotoCacheableJob extends AbstractCacheableHttpTask<GetPAPhotoResponse> {

    private static final String TAG = "GetAlbumPhotoCacheableJob";
    private String mPtid;
    private String[] mPdids;

    public GetAlbumPhotoCacheableJob(String ptid, String[] pdids) {
        this.mPtid = ptid;
        this.mPdids = pdids;
    }

    @Override
    protected Object onHttpRequest() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // mPdids must not be null. Every pdid goes out under the same "pdid[]" name, in array
        // order.
        for (String pdid : mPdids) {
            params.add(new BasicNameValuePair("pdid[]", pdid));
        }
   
        params.add(new BasicNameValuePair("apiv", "v2"));
        
        // The URL carries no query parameters; every parameter travels in the POST body through
        // uploadString.
        String url = RequestHelper.generateUrl(
                RequestHelper.getUrl(85), new ArrayList<BasicNameValuePair>());
        String jsonString = NetClient.uploadString(BaiduTravelApp.getContext(), url, params);
        return jsonString;
    }

    @Override
    protected GetPAPhotoResponse onHttpResponse(Object body) {
        String jsonString = (String) body;
        LogUtil.d(TAG, "resp = " + jsonString);
        // An empty body, or one that fails to parse, gives null. A body without data or photos
        // still gives a result with an empty list.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                GetPAPhotoResponse result = new GetPAPhotoResponse();
                List<PictureAlbum.PAPhoto> photos = new ArrayList<PictureAlbum.PAPhoto>();
                JSONObject json = new JSONObject(jsonString);

                result.errno = json.optInt("errno");
                result.msg = json.optString("msg");
                // The list is attached before parsing and then filled in place below.
                result.data = photos;

                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONObject jsonPhotos = data.optJSONObject("photos");
                    if (jsonPhotos != null) {
                        // Example: {"photos":{"p1":[{"psid":"s1","pic_url":[{},{}]}]}} gives two
                        // photos, both with pdid "p1" and the same scene "s1".
                        Iterator<String> iter = jsonPhotos.keys();
                        while (iter.hasNext()) {
                            String pdid = iter.next();
                            JSONArray jsonScenes = jsonPhotos.optJSONArray(pdid);
                            if (null != jsonScenes && jsonScenes.length() > 0) {
                                for (int i = 0; i < jsonScenes.length(); i++) {
                                    JSONObject jsonScene = jsonScenes.optJSONObject(i);
                                    if (jsonScene != null) {
                                        // One scene instance is shared by all photos parsed from
                                        // it.
                                        PictureAlbum.PAScene scene = new PictureAlbum.PAScene();
                                        scene.psid = jsonScene.optString("psid");
                                        scene.xid = jsonScene.optString("xid");
                                        scene.type = jsonScene.optInt("type");
                                        scene.remarked = jsonScene.optInt("remarked");

                                        JSONArray jsonPics = jsonScene.optJSONArray("pic_url");
                                        for (int j = 0; jsonPics != null && j < jsonPics.length(); j++) {
                                            JSONObject jsonPhoto = jsonPics.optJSONObject(j);
                                            if (jsonPhoto != null) {
                                                PictureAlbum.PAPhoto photo = new PictureAlbum.PAPhoto();
                                                photo.puid = jsonPhoto.optString("puid");
                                                photo.psid = jsonPhoto.optString("psid");
                                                photo.desc = jsonPhoto.optString("desc");
                                                photo.url = jsonPhoto.optString("url");
                                                photo.urlSmall = jsonPhoto.optString("url_320");
                                                photo.createTime = jsonPhoto.optLong("create_time");
                     
                                                JSONObject jsonExt = jsonPhoto.optJSONObject("ext");
                                                if (jsonExt != null) {
                                                    photo.picWidth = jsonExt.optInt("width");
                                                    photo.picHeight = jsonExt.optInt("height");
                                                }
                                                
                                                photo.pdid = pdid;
                                                photo.scene = scene;
                                                photos.add(photo);
                                            }
                                        }
                                    }
                                }
                            }
                        } // while
                    } // jsonPhotos
                } // data

                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onHttpError() {
    }

    @Override
    protected boolean shouldClearBeforeSave() {
        return false;
    }

    @Override
    protected String getCacheId() {
        // This id uses the same getUrl(84), "_v2_" and ptid formula as
        // GetPictureAlbumCacheableJob, so both jobs produce the same cache id for an album. Their
        // page ids differ.
        return RequestHelper.getUrl(84) + "_v2" + "_" + mPtid;
    }

    @Override
    protected String getPageId() {
        // Gives text such as "[a, b]", so the same pdids in another order make a different page
        // id.
        return Arrays.toString(mPdids);
    }

}
