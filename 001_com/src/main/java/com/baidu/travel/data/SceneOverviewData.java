/*
 * Loads the overview of one scene, city or region by sid, caches it under the scene id, and
 * normalizes the returned SceneNew before publishing it through getData. getParams picks the pv
 * value from the apiv string passed to the constructor. DataDownloaded validates the model,
 * rewrites its traffic tags and runs its picture and avatar URLs through getFullPath, and only
 * then stores it and reports success. setSceneId must run before the request because the same id
 * feeds the sid parameter, the cache key and the cache name. getSceneType and isOnline read the
 * stored model and the data target afterwards.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.ResUserInfo;
import com.baidu.travel.model.SceneCommentList;
import com.baidu.travel.model.SceneNew;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SceneOverviewData extends LvyouData {

	private static final long serialVersionUID = 8903953429779908165L;

	private static final String TAG = "SceneOverviewData";  
	
    public static final int SCENETYPE_SCENE = 0;

    public static final int SCENETYPE_CITY = 1;
    
    public static final int SCENETYPE_COUNTRY_PROVINCE = 2;

    private String mParent = null;

    private String mSceneId = null;

    private int mSceneFrom = 0;

    private SceneNew mSceneNew = null;
    
    /**
     * The constructor always overwrites this default; the value becomes both the apiv parameter
     * and the switch for pv in getParams.
     */
    private String apiv = "v4";
    
    public SceneOverviewData(Context aContext, String dataType) {
        super(aContext);
        this.apiv = dataType;
    }

    @Override
    protected boolean shouldCache() {
        return true;
    }

    @Override
    protected String getCacheKey() {
        // Cache key and cache name both come from mSceneId, so they follow whatever setSceneId
        // last stored, including null.
        return mSceneId;
    }

    @Override
    protected String getCacheName() {
        return "SceneOverviewData"+mSceneId;
    }

    @Override
    protected int getCacheReadingMode() {
        return 2;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(4);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("sid", mSceneId);
        param.put("from", mSceneFrom);
        // Only the exact string "v4" selects pv v3.2; any other apiv, including null, sends v2.10.
        if("v4".equals(apiv)){
        	 param.put("pv", "v3.2");
        }else{
        	param.put("pv", "v2.10");
        }
        param.put("apiv", apiv);

        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // A null task returns without updating status, so listeners get no callback. A null JSON
        // object is reported as error 20489.
        if (task == null) {
            return;
        }

        JSONObject jsonContent = task.getObject();
        if (jsonContent != null) {
            try {
                LogUtil.d(TAG, "DataDownloaded Object: "+jsonContent.toString());
                SceneNew model = SceneNew.loadFromJson(jsonContent);
                
                // Success requires a parsed model, non-null data and errno equal to zero; anything
                // else reports 20489 and keeps the earlier mSceneNew.
                if (model == null || model.data == null
                        || !(model.errno == 0)) {
                    updateStatus(task, DATA_NET_ERROR, 20489);
                } else {
                	
                	// Both rewrites run before mSceneNew is assigned, so getData never exposes
                	// unconverted tags or paths; an exception in either lands in the catch below.
                	modifyTrafficTag(model);
                	rerangePicPath(model);
                    mSceneNew = model;
                    
                    updateStatus(task, DATA_SUCCESS, 0);
                }
            } catch (Exception e) {
                // Catches failures from parsing, logging and both rewrites alike.
                updateStatus(task, DATA_NET_ERROR, 20489);
            }
        } else {
            updateStatus(task, DATA_NET_ERROR, 20489);
        }
    }
    
    // 将"traffic"标签拆分为"traffic.remote"和"traffic.local",并去除重复标签
    private void modifyTrafficTag(SceneNew model){
    	
    	if(model != null && model.data != null && 
    			null != model.data.tag_list && model.data.tag_list.length > 0){
			
			// Builds the new list in first-seen order with duplicates dropped, so ["food",
			// "traffic", "food"] becomes ["food", "traffic.remote", "traffic.local"].
			List<String> oldType = new ArrayList<String>();
			boolean needToChange = false;
			for(String tag : model.data.tag_list){
				if("traffic".equals(tag)){
					if(!oldType.contains("traffic.remote")){
						oldType.add("traffic.remote");
					}
					if(!oldType.contains("traffic.local")){
						oldType.add("traffic.local");
					}
					
					needToChange = true;
				}else{
					if(!oldType.contains(tag)){
						oldType.add(tag);
					}
				}
				
				
			}
			
			// The list is replaced only when a "traffic" tag was seen, so without one any
			// duplicates stay, e.g. ["food", "food"] is left unchanged.
			if(oldType.size() > 0 && needToChange){
					String[] tagList = new String[oldType.size()];
					for(int i = 0; i < oldType.size(); i++){
						tagList[i] = oldType.get(i);
					}
					
					model.data.tag_list = tagList;
			}
		}
    }

    @Override
    boolean canOfflinePackage() {
        return true;
    }

    @Override
    String getParentId() {
        // Returns whatever setParentId stored, or null if it was never called.
        return mParent;
    }

    public void setParentId(String id) {
        mParent = id;
    }

    public void setSceneId(String id) {
        mSceneId = id;
    }

    public SceneNew getData() {
        return mSceneNew;
    }

    public boolean isOnline() {
        // True only when the inherited data target equals 1.
        return (getDataTarget() == 1);
    }

    public int getSceneType() {
        // Defaults to SCENETYPE_CITY, which also covers a missing model or layer; layer "6" maps
        // to SCENETYPE_SCENE and "2" or "3" to SCENETYPE_COUNTRY_PROVINCE, so for example "4"
        // stays CITY.
        int result = SCENETYPE_CITY;

        if (mSceneNew != null && mSceneNew.data != null && mSceneNew.data.scene_layer != null) {
            if ("6".equals(mSceneNew.data.scene_layer)) {
                result = SCENETYPE_SCENE;
            } else if ("3".equals(mSceneNew.data.scene_layer)
                    || "2".equals(mSceneNew.data.scene_layer)) {
                result = SCENETYPE_COUNTRY_PROVINCE;
            }
        }

        return result;
    }
    
    /**
     * Rewrites the picture and avatar URLs of each model section in place through getFullPath;
     * each section is checked for null separately, so a missing album or list skips only that
     * section.
     */
    private void rerangePicPath(SceneNew model) {
        if (model != null && model.data != null) {
            // The top-level picture URL is converted with no emptiness check, unlike classic_play,
            // advance_play and plan items below.
            model.data.pic_url = getFullPath(model.data.pic_url);

            if ((model.data.high_light_album != null)
                    && (model.data.high_light_album.pic_list != null)) {
                int sum = model.data.high_light_album.pic_list.length;
                for (int i = 0; i < sum; i++) {
                    SceneNew.AlbumItem info = model.data.high_light_album.pic_list[i];
                    if (info != null) {
                        info.pic_url = getFullPath(info.pic_url);
                    }
                }
            }

            if ((model.data.scene_album != null) && (model.data.scene_album.pic_list != null)) {
                int sum = model.data.scene_album.pic_list.length;
                for (int i = 0; i < sum; i++) {
                    SceneNew.AlbumItem info = model.data.scene_album.pic_list[i];
                    if (info != null) {
                        info.pic_url = getFullPath(info.pic_url);
                    }
                }
            }

            if (model.data.remark != null) {
                int sum = model.data.remark.size();
                for (int i = 0; i < sum; i++) {
                    SceneCommentList.CommentItem info = model.data.remark.get(i);
                    if (info != null && info.user != null) {
                        info.user.avatar_pic = getFullPath(info.user.avatar_pic);
                    }
                }
            }
            
            if (model.data.recUsers != null) {
                final int size = model.data.recUsers.size();
                for (int i = 0; i < size; i++) {
                    ResUserInfo item = model.data.recUsers.get(i);
                    // recUsers avatars are converted only when non-null, while remark avatars and
                    // note URLs are passed on as they are.
                    if (item != null && item.avatar_pic != null) {
                        item.avatar_pic = getFullPath(item.avatar_pic);
                    }
                }
            }
            if (model.data.notes != null && model.data.notes.notes != null) {
                final int size = model.data.notes.notes.size();
                for (int i = 0; i < size; i++) {
                    SceneNew.SceneNote item = model.data.notes.notes.get(i);
                    if (item != null) {
                        item.picUrl = getFullPath(item.picUrl);
                        item.avatarUrl = getFullPath(item.avatarUrl);
                    }
                }
            }
            if (model.data.pictravel != null && model.data.pictravel.albums != null) {
                final int size = model.data.pictravel.albums.size();
                for (int i = 0; i < size; i++) {
                    SceneNew.ScenePicAlbum item = model.data.pictravel.albums.get(i);
                    if (item != null) {
                        item.pic_url = getFullPath(item.pic_url);
                        item.avatar_pic = getFullPath(item.avatar_pic);
                    }
                }
            }
            if (model.data.classic_play != null
                    && !TextUtils.isEmpty(model.data.classic_play.pic_url)) {
                model.data.classic_play.pic_url = getFullPath(model.data.classic_play.pic_url);
            }
            if (model.data.advance_play != null
                    && !TextUtils.isEmpty(model.data.advance_play.pic_url)) {
                model.data.advance_play.pic_url = getFullPath(model.data.advance_play.pic_url);
            }
            if(model.data.plan != null && model.data.plan.list != null){
            	final int size = model.data.plan.list .size();
                for(int i= 0; i < size;i ++){
                	SceneNew.PlanItem item = model.data.plan.list.get(i);
                	if(!TextUtils.isEmpty(item.pic_url)){
                		item.pic_url = getFullPath(item.pic_url);
                	}
                }
            }
        }
    }
    
    /**
     * Sent as the from parameter; it stays 0 unless set.
     */
    public void setSceneFrom(int from){
    	mSceneFrom = from;
    }
}
