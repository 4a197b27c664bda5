/*
 * Reads one page of a user's fans, or of the users that user follows; the isFans flag picks the
 * endpoint. getParams sends pn, rn and uid. DataDownloaded copies the paging fields, is_self and
 * added_count into a new FansFollow. It turns each element of "fans_list", or of "follow_list"
 * when that is absent, into a User, marked isSelf when its uid equals the signed-in user's id.
 * Each response replaces mData, so pages are not merged.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.FansFollow;
import com.baidu.travel.model.User;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 达人粉丝和关注读取接口
 * @ClassName: FansFollowRequestData 
 */
public class FansFollowRequestData extends LvyouData{
    /**
     * Default page size, used until setRn changes it.
     */
    public static final int RN_MAX = 20;
    
    private static final long serialVersionUID = -5374890844778734047L;
    
    private FansFollow mData;
    /**
     * Sent as given; nothing here advances it after a response, so callers set the next offset
     * through setPn.
     */
    private int mPn;
    private int mRn = RN_MAX;
    private String mUid;
    private boolean mIsFans;
    
    public FansFollowRequestData(Context context,String uid,boolean isFans) {
        super(context);
        mUid = uid;
        mIsFans = isFans;
    }
    
    public void setPn(int pn) {
        mPn = pn;
    }
    
    public void setRn(int rn) {
        mRn = rn;
    }
    
    public int getPn() {
        return mPn;
    }
    
    public FansFollow getData() {
        return mData;
    }
    
    @Override
    public String getUrl() {
           return RequestHelper.getUrl(mIsFans?17:18);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("pn", String.valueOf(mPn));
        param.put("rn", String.valueOf(mRn));
        param.put("uid", mUid);
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if(task != null){
            JSONObject jsonObject = task.getObject();
            if(jsonObject != null){
                FansFollow data = new FansFollow();
                data.pn = jsonObject.optInt("pn");
                data.rn = jsonObject.optInt("rn");
                data.total = jsonObject.optInt("total");
                data.isSelf = jsonObject.optBoolean("is_self");
                data.added_count = jsonObject.optInt("added_count");
                JSONArray array = jsonObject.optJSONArray("fans_list");
                // Either list key is accepted, so the same parsing serves both endpoints.
                if(array == null){
                    array = jsonObject.optJSONArray("follow_list");
                }
                if(array != null){
                    try {
                        data.list = new ArrayList<User>();
                        // The signed-in user id is read once per response and compared with every
                        // element's uid.
                        String uid = UserCenterManager.getUserId(BaiduTravelApp.getContext());
                        for(int i=0; i<array.length();i++){
                            User user = new User();
                            JSONObject obj = array.getJSONObject(i);
                            user.id = obj.optString("uid");
                            user.nickname = obj.optString("nickname");
                            user.isDaren = obj.optInt("is_daren") == 1;
                            // optString turns a numeric 1 into "1", so is_famous matches whether
                            // the server sends it as text or as a number.
                            user.isFamous = "1".equals(obj.optString("is_famous"));
                            user.avatarUrl = obj.optString("avatar_pic");
                            user.relation = obj.optInt("relation") == 1;
                            user.notesCount = obj.optInt("notes_count");
                            user.pictureAlbumCount = obj.optInt("pictravel_count");
                            user.location = obj.optString("location");
                            user.isSelf = SafeUtils.safeEquals(uid, user.id);
                            data.list.add(user);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When neither list is present, data.list is not set here and success is still
                // reported.
                mData = data;
                updateStatus(task,DATA_SUCCESS,0);
                return;
            }
        }
        updateStatus(task,DATA_NET_ERROR,20489);
    }
}
