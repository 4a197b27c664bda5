/*
 * Loads travel directions for a scene, split into remote and local lists, into one Traffic object
 * that the constructor creates and that is then reused. Each successful DataDownloaded replaces
 * that object's data member and fills both lists through parser. parser copies text fields,
 * rich-text sections and recommending users from one JSON entry. getParentId and canOfflinePackage
 * let the base class serve this data from an offline package, and isOnline returns false only when
 * the data target is that package.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.ResUserInfo;
import com.baidu.travel.model.TabTraffic;
import com.baidu.travel.model.TabTrafficDesc;
import com.baidu.travel.model.Traffic;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficData extends LvyouData {
    private static final long serialVersionUID = 4829932577261585640L;
    private String mSid = null;
    private String mParentId = null;
    private String mMod = null;
    
    private Traffic mTraffic;
    
    public TrafficData(Context context, String sid, String parentId, String mod) {
        super(context);
        mSid = sid;
        mParentId = parentId;
        mMod = mod;
        // getTraffic never returns null, but its data member stays null until a response has been
        // parsed.
        mTraffic = new Traffic();
    }
    
    public Traffic getTraffic() {
        return mTraffic;
    }
    
    @Override
    public String getUrl() {
        return RequestHelper.getUrl(143);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        params.put("mod", mMod);
        params.put("apiv", "v1");
        return params;
    }

    @Override
	public void DataDownloaded(RequestTask task) {
    	JSONObject jsonObj = task.getObject();
		if (jsonObj != null) {
			// A new Data object is made for each response, so lists from an earlier response are
			// dropped; a list stays null when its array is missing or empty.
			mTraffic.data = new Traffic.Data();

			JSONArray remoteJson = jsonObj.optJSONArray("remote");
			if (remoteJson != null && remoteJson.length() > 0) {
				mTraffic.data.remote = new ArrayList<TabTraffic>();
				for (int i = 0; i < remoteJson.length(); i++) {
					TabTraffic traffic = new TabTraffic();
					parser(traffic, remoteJson.optJSONObject(i));
					// Entries with neither desc nor totalDetail text are dropped, even if they
					// carry pictures or users.
					if (!TextUtils.isEmpty(traffic.desc) || !TextUtils.isEmpty(traffic.newDesc)) {
						mTraffic.data.remote.add(traffic);
					}
				}
			}

			JSONArray localJson = jsonObj.optJSONArray("local");
			if (localJson != null && localJson.length() > 0) {
				mTraffic.data.local = new ArrayList<TabTraffic>();
				for (int i = 0; i < localJson.length(); i++) {
					TabTraffic traffic = new TabTraffic();
					parser(traffic, localJson.optJSONObject(i));
					if (!TextUtils.isEmpty(traffic.desc) || !TextUtils.isEmpty(traffic.newDesc)) {
						mTraffic.data.local.add(traffic);
					}
				}
			}

			updateStatus(task, DATA_SUCCESS, 0);
		} else {
			// On failure mTraffic.data keeps the lists from the previous successful response.
			updateStatus(task, DATA_NET_ERROR, 20482);
		}
	}
    
    /**
     * Expects a non-null object; optString gives an empty string for a missing key, which is what
     * the emptiness check in DataDownloaded tests for.
     */
    private void parser(TabTraffic traffic, JSONObject object) {
		traffic.key = object.optString("key");
		traffic.desc = object.optString("desc");
		traffic.picUrl = object.optString("pic_url");
		traffic.newDesc = object.optString("totalDetail");
		traffic.flight_sname= object.optString("flight_sname");
		
		JSONArray richTextJson = object.optJSONArray("richTextDesc");
        if (richTextJson != null && richTextJson.length() > 0) {
	        traffic.descList = new ArrayList<TabTrafficDesc>();
	        for (int i=0; i<richTextJson.length(); i++) {
	        	TabTrafficDesc descTemp = new TabTrafficDesc();
	        	JSONObject richTextTemp = richTextJson.optJSONObject(i);
	        	descTemp.title = richTextTemp.optString("title");
	        	descTemp.content = richTextTemp.optString("content");
	        	descTemp.tip = richTextTemp.optString("tip");
	        	traffic.descList.add(descTemp);
	        }
        }

		JSONArray jsonArray = object.optJSONArray("rec_users");
		if (jsonArray != null && jsonArray.length() > 0) {
			traffic.ResUsers = new ArrayList<ResUserInfo>();
			for (int index = 0; index < jsonArray.length(); index++) {
				ResUserInfo user = new ResUserInfo();
				JSONObject jsonUser = jsonArray.optJSONObject(index);
				user.uid = jsonUser.optString("uid");
				user.nickname = jsonUser.optString("nickname");
				// Only the avatar goes through getFullPath; the other user fields are copied as
				// given.
				user.avatar_pic = getFullPath(jsonUser.optString("avatar_pic"));
				user.words = jsonUser.optString("words");
				JSONArray jsonWorks = jsonUser.optJSONArray("work");
				// works is always a list, and it is empty when the user has no work array.
				user.works = new ArrayList<String>();
				if (jsonWorks != null && jsonWorks.length() > 0) {
					for (int index1 = 0; index1 < jsonWorks.length(); index1++) {
						user.works.add(jsonWorks.optString(index1));
					}
				}
				traffic.ResUsers.add(user);
			}
		}
    	
    }
        
    @Override
    String getParentId() {
        return mParentId;
    }
    
    @Override
    boolean canOfflinePackage() {
        return true;
    }
    
    public boolean isOnline() {
        if (getDataTarget() == TARGET_OFFLINE_PACKAGE) {
            return false;
        } else {
            return true;
        }
    }
}
