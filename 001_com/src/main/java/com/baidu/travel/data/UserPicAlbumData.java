/*
 * Loads one page of a user's picture albums, parsing the raw reply text with Gson rather than
 * walking a JSONObject. The uid, page number and page size are sent, and only the owner's first
 * page is cached, under a name built from the uid. A reply with albums sets the list and paging
 * values and reports code 0; an empty or unreadable reply reports code 1 and leaves earlier values
 * untouched.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.GetPictureAlbumListResponse;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 用户图集数据
 *
 */
public class UserPicAlbumData extends LvyouData {

    public static final String TAG = "UserPicAlbumData";
    public static final int USER_NOT_HAVE = 1;
    private static final long serialVersionUID = -7265896550553239622L;

    /**
     * Request paging as given to the constructor; rn, pn and total below hold the values read from
     * the reply, and those are what the getters return.
     */
    private int mRn;
    private int mPn;
    private String mUid;

    private int rn;
    private int pn;
    private int total;

    private ArrayList<PictureAlbumAbstract> pictureAlbumAbstracts;

    private boolean mSelf;

    public UserPicAlbumData(Context c, String uid, int rn, int pn, boolean self) {
        super(c);
        this.mRn = rn;
        this.mPn = pn;
        this.mUid = uid;
        this.mSelf = self;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(95);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam drp = new DataRequestParam();
        drp.put("pn", String.valueOf(mPn));
        drp.put("rn", String.valueOf(mRn));
        drp.put("uid", mUid);
        return drp;
    }

    @Override
    protected boolean shouldCache() {
        return mPn == 0 && mSelf;
    }

    @Override
    protected String getCacheName() {
        return TAG + mUid;
    }

    @Override
    protected String getCacheKey() {
        return TAG;
    }

    @Override
    public void DataDownloaded(RequestTask rt) {
        if (rt != null) {
            String root = rt.getData();
            if (root != null) {
                try {
                    LogUtil.d(TAG, "DataDownloaded " + "Object: " + root);
                    GetPictureAlbumListResponse.PictureAlbumList pictureAlbumList = new Gson().fromJson(root,
                            GetPictureAlbumListResponse.PictureAlbumList.class);

                    // An empty list counts the same as a missing one: status 1 is reported and no
                    // field changes.
                    if (pictureAlbumList != null && pictureAlbumList.list != null && pictureAlbumList.list.size() > 0) {
                        pictureAlbumAbstracts = pictureAlbumList.list;
                        pn = SafeUtils.safeString2int(pictureAlbumList.pn);
                        // A page number that converts to 0 is replaced by the requested one, so
                        // with mPn of 2 and a reply pn of "0" getPn gives 2.
                        if (pn == 0) {
                            pn = mPn;
                        }
                        rn = SafeUtils.safeString2int(pictureAlbumList.rn);
                        total = SafeUtils.safeString2int(pictureAlbumList.total);
                    } else {
                        updateStatus(rt, DATA_SUCCESS, 1);
                        return;
                    }

                    updateStatus(rt, DATA_SUCCESS, 0);
                    return;

                } catch (Exception e) {
                    // Gson syntax errors and other failures land here and fall through to the
                    // status-1 call below.
                    e.printStackTrace();
                }
            }
            updateStatus(rt, DATA_SUCCESS, 1);
        }
    }


    public int getRn() {
        return rn;
    }

    public int getPn() {
        return pn;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<PictureAlbumAbstract> getList() {
        return pictureAlbumAbstracts;
    }

}
