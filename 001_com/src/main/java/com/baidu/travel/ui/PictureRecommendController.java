/*
 * Shows a like count and liked state for the current picture on a TextView. Each picture id keeps
 * its own cached count and flag in a map. setPicId either shows the cached entry at once or hides
 * the view and sends a "get" request. A click first checks the network and login, then updates the
 * cache optimistically and sends "add" or "del". Each request replaces the previous FavorPicData,
 * and DataStatusChanged reads the action of that current request. clear drops the cache and any
 * pending request.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import com.baidu.travel.data.FavorPicData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.NetworkUtils;

import java.util.Map;

public class PictureRecommendController implements DataChangedListener{
	/**
	 * Passed unchanged to FavorPicData as the content type of the picture.
	 */
	public static final String TYPE_NOTE = "notes", TYPE_DESTINATION = "destination";
	private Context mContext;
	private TextView mImageView;
	private String pic_id;
	/**
	 * An entry is created lazily by getCurrentRecommandData and stays until clear, so revisiting a
	 * picture shows its state without a request.
	 */
	private Map<String, RecommandData> recommandList = new HashMap<String, PictureRecommendController.RecommandData>();
	private String mType;
	/**
	 * The only live request. Callbacks read its action field, so it must always be the request
	 * whose result is being delivered.
	 */
	FavorPicData fpData;	
	public PictureRecommendController(final Context context, TextView img, final String type){
		mContext = context;
		mType = type;
		mImageView = img;
		// Stays hidden until the first state for a picture is known.
		mImageView.setVisibility(View.INVISIBLE);
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetworkUtils.isNetworkConnected(context, true)){
					if(!UserCenterManager.getInstance(context).isLogin()){
						UserCenterManager.getInstance(context).gotoLoginPage(context);
					}else{
						// The cached flag decides the toggle: a liked picture is unliked, any
						// other is liked.
						if(getCurrentRecommandData().recommand)
							delRecommand();
						else{
							addRecomand();
							StatisticsHelper.onEvent("Picture_7.1", "图片大图页点赞PV");
						}
					}
				}
			}
		});
	}
	
	public void clear(){
		recommandList.clear();
		if(fpData != null){
			fpData.cancelCurrentTask();
			fpData.unregisterDataChangedListener(this);
			fpData = null;
		}
		
	}
	
	public void setPicId(String picId){
		pic_id = picId;
		// Disabled so no click can fire until the cached state is shown or the "get" response
		// arrives.
		mImageView.setEnabled(false);
		getRecommand();
	}
	
	//添加、删除点赞
	final void addRecomand(){
		mImageView.setEnabled(false);
		// The cache is updated before the server answers. For example, count 3 and not liked
		// becomes 4 and liked at once.
		getCurrentRecommandData().count++;
		getCurrentRecommandData().recommand = true;
		mImageView.setSelected(true);
		dataRequest("add");
	}
	
	final void delRecommand(){
		mImageView.setEnabled(false);
		getCurrentRecommandData().count--;
		getCurrentRecommandData().recommand = false;
		mImageView.setSelected(false);
		dataRequest("del");
	}
	/**
	 * The old request is cancelled and unregistered first. Otherwise a late callback from it would
	 * be read against the new request's action.
	 */
	private void dataRequest(String action){
		if(fpData != null){
			fpData.cancelCurrentTask();
			fpData.unregisterDataChangedListener(this);
		}
		fpData = new FavorPicData(mContext, action, pic_id, mType);
		fpData.registerDataChangedListener(this);
		fpData.requestData();
	}
	private void getRecommand(){
		// Uses containsKey rather than getCurrentRecommandData so the check does not create an
		// empty entry.
		if(recommandList.containsKey(pic_id)){
			mImageView.setText(String.valueOf(getCurrentRecommandData().count));
			mImageView.setSelected(getCurrentRecommandData().recommand);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setEnabled(true);
		}else{
			mImageView.setVisibility(View.INVISIBLE);
			dataRequest("get");
			
		}
	}
	
	@Override
	public void DataStatusChanged(RequestTask task, int extra0, int extra1) {
		switch (extra0) {
		case LvyouData.DATA_SUCCESS:
			if("get".equals(fpData.action)){
				// The "is_favor" value 1 means liked; any other value means not liked.
				getCurrentRecommandData().count = fpData.res.optInt("total");
				getCurrentRecommandData().recommand = fpData.res.optInt("is_favor") == 1 ? true : false;
			}else if("del".equals(fpData.action)){
				
			}else if("add".equals(fpData.action)){
				
			}
			break;

		case LvyouData.DATA_NET_ERROR:
		
		default:
			break;
		}
		// A failed "get" caches nothing and leaves the view hidden and disabled, so a later visit
		// to the picture requests its state again.
		if(extra0 != LvyouData.DATA_SUCCESS && "get".equals(fpData.action)){
			return;
		}
		// Runs for every other status, including a failed "add" or "del", so the view comes back
		// enabled with the cached or optimistic values.
		mImageView.setVisibility(View.VISIBLE);
		mImageView.setText(String.valueOf(getCurrentRecommandData().count));
		mImageView.setSelected(getCurrentRecommandData().recommand);
		mImageView.setEnabled(true);
	}
	

	/**
	 * Creates a zero-count, not-liked entry on first access, so callers never receive null.
	 */
	final RecommandData getCurrentRecommandData(){
		RecommandData d = recommandList.get(pic_id);
		if(d == null){
			d = new RecommandData();
			recommandList.put(pic_id, d);
		}
		return d;
	}
	
	/**
	 * A mutable holder that callers change in place through getCurrentRecommandData.
	 */
	static class RecommandData{
		public int count;
		public boolean recommand;
	}
}
