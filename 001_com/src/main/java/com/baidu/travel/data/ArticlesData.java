/*
 * Downloads one guide article of a scene: getParams asks the v1 "article" module for the given sid
 * and article id. DataDownloaded parses the object into a RaiderArticleDetail and turns each
 * content entry's pic_url into a full path with getFullPath. canOfflinePackage answers true.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.RaiderArticleDetail;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class ArticlesData extends LvyouData {

    private static final long serialVersionUID = 4829932577261585640L;

    private String mSid = null;
    private String mArticleId = null;
    private RaiderArticleDetail mArticle;
    

    public ArticlesData(Context context, String mSid, String articleId) {
        super(context);
        this.mSid = mSid;
        this.mArticleId = articleId;
        // Starts with an empty RaiderArticleDetail, and later assignments are also new objects, so
        // getData never returns null.
        mArticle = new RaiderArticleDetail();
    }
    
    public RaiderArticleDetail getData() {
    	return mArticle;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(5);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        params.put("apiv", "v1");
        params.put("mod", "article");
        params.put("article_id", mArticleId);
        return params;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        JSONObject jsonObject = task.getObject();
        if (jsonObject != null) {
        	// The article is built in a new object and swapped in only when complete, so getData
        	// does not expose a half-filled result.
        	RaiderArticleDetail article = new RaiderArticleDetail();
        	article.data = RaiderArticleDetail.ArticleData.prase(jsonObject);
            // Entries are rewritten in place; a null or empty content array skips this step.
            if(article.data.content != null && article.data.content.length>0){
                for(RaiderArticleDetail.ArticleContent content : article.data.content){
                		content.pic_url =getFullPath(content.pic_url);
                	}
                }
            mArticle = article;
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            // Without an object the previous article stays in place.
            updateStatus(task, DATA_NET_ERROR, 0x5002);
        }
    }

    @Override
    boolean canOfflinePackage() {
        return true;
    }
}
