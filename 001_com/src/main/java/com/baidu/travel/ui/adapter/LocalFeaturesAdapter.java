/*
 * Fills ListView rows with point-of-interest items from the inherited mData list. getView inflates
 * a row once, caches its child views in a ViewHolder stored as the row's tag, and hands both to
 * bindData. bindData writes the name, text, rounded price, distance, rating, up to two tags, cover
 * image and recommendation count. When the item's recommender has words, the rating and
 * description are swapped for the recommender's avatar, name and quote.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.ui.widget.CircularImageView;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.QuotesTextView;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * the adapter for local features
 */
public class LocalFeaturesAdapter extends ListBaseAdapter {
	
	/**
	 * Cover options: the default list picture shows while loading or for an empty URL, scaled
	 * exactly, cached in memory and on disk.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.icon_pic_default_list) 
	.showImageForEmptyUri(R.drawable.icon_pic_default_list)
	.imageScaleType(ImageScaleType.EXACTLY)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.build();
	
	/**
	 * Same settings as mOptions but with the default head picture, used for recommender avatars.
	 */
	private DisplayImageOptions mUserOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.icon_pic_default_head) 
	.showImageForEmptyUri(R.drawable.icon_pic_default_head)
	.imageScaleType(ImageScaleType.EXACTLY)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.build();

	public LocalFeaturesAdapter(Context context, ArrayList<?> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as tag, so inflation and view lookups
		// happen only for new rows.
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) BaiduTravelApp
				.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_localfeatures, parent, false);
			ViewHolder holders = new ViewHolder(this);
			holders.mName = (TextView)convertView.findViewById(R.id.name);
			holders.mDistance = (TextView)convertView.findViewById(R.id.l);
			holders.mCover = (ImageView)convertView.findViewById(R.id.photo);
			holders.mRate = (ShowLevelImage)convertView.findViewById(R.id.sl);
			holders.mPrice = (TextView)convertView.findViewById(R.id.price);
			holders.mDesc = (TextView)convertView.findViewById(R.id.desc);
			holders.mTvpriceUnit = (TextView)convertView.findViewById(R.id.tv_price_unit);
			holders.mTvTag = new TextView[]{
				(TextView)convertView.findViewById(R.id.status_layout_1),
				(TextView)convertView.findViewById(R.id.status_layout_2),
			};
			holders.rec_tv = (TextView)convertView.findViewById(R.id.rec);
			holders.user_iv = (CircularImageView)convertView.findViewById(R.id.user_pic);
			holders.user_tv = (TextView)convertView.findViewById(R.id.user_name);
			holders.user_words = (QuotesTextView)convertView.findViewById(R.id.user_words);
			
			convertView.setTag(holders);
		}
		ViewHolder holders = (ViewHolder)convertView.getTag();
		PoiItem poi = (PoiItem) mData.get(position);
		bindData(holders, poi);
		// Keeps the bound item on the holder alongside its views.
		holders.data = poi;
		
		return convertView;
	}

	/**
	 * Null or empty text clears the view's current text.
	 */
	private void setText(TextView tvView , String text){
		// Does nothing when the view is absent from the layout.
		if(tvView != null){
			tvView.setText(text);
		}
	}


	private void bindData(ViewHolder holder, PoiItem poi) {
		if(poi==null || holder==null)
			return;
		
		setText(holder.mName, poi.name);
		
		// A non-empty reason takes precedence over desc for the description line.
		if(!TextUtils.isEmpty(poi.reason)){
			setText(holder.mDesc, poi.reason);
		}else{
			setText(holder.mDesc, poi.desc);
		}
		
		int price = 0;
		if(!TextUtils.isEmpty(poi.price)){			
			try {
				// Rounds half up by adding 0.5 before truncating, e.g. "12.5" gives 13 and "12.4"
				// gives 12. An unparsable string leaves price at 0, which hides both price and
				// unit.
				price = (int) (Double.parseDouble(poi.price) + 0.5);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(price>0){
			holder.mPrice.setVisibility(View.VISIBLE);
			holder.mPrice.setText("￥" + String.valueOf(price));
			holder.mTvpriceUnit.setVisibility(View.VISIBLE);
		}else{
			holder.mPrice.setVisibility(View.GONE);
			holder.mTvpriceUnit.setVisibility(View.GONE);
		}
		
		int distance = 0;
		if(!TextUtils.isEmpty(poi.distance)){
			try {
				// Truncates toward zero, so "850.9" gives 850. A zero, negative or unparsable
				// distance hides the view.
				distance = (int) Double.valueOf(poi.distance).doubleValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(distance>0){
			holder.mDistance.setVisibility(View.VISIBLE);
			holder.mDistance.setText(StringUtils.convertDistance(distance));
		}else{
			holder.mDistance.setVisibility(View.GONE);
		}
		
		double score = 0;
		if(!TextUtils.isEmpty(poi.overall_rating)){
			try{
				score = Double.parseDouble(poi.overall_rating);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// A missing or unparsable rating passes 0 to setImageLevel.
		holder.mRate.setImageLevel(score);
		
		if(poi.recommendation != null && poi.recommendation.length>0){
			// Every tag view is hidden first so a recycled row does not keep tags from its
			// previous item.
			for (TextView tv : holder.mTvTag) {
				tv.setVisibility(View.GONE);
			}
			int tvCount = 0;
			// Tags fill the views in order up to their count. An empty tag still uses a slot but
			// leaves it hidden, e.g. ["", "Quiet"] shows only the second view.
			for (String tag : poi.recommendation) {
				if(tvCount>=holder.mTvTag.length)
					break;
				
				if(!TextUtils.isEmpty(tag)){
					holder.mTvTag[tvCount].setVisibility(View.VISIBLE);
					holder.mTvTag[tvCount].setText(tag);
				}
				tvCount++;
			}
		}else{
			for (TextView tv : holder.mTvTag) {
				tv.setVisibility(View.GONE);
			}
		}
		ImageUtils.displayImage(poi.pic_url, holder.mCover, mOptions, 5);
		//有推荐值则显示推荐数
		if(poi.rec_count>0){
			holder.rec_tv.setVisibility(View.VISIBLE);
			holder.rec_tv.setText(String.format(mContext.getResources().getString(R.string.title_dcm_item_rec_count), poi.rec_count));
		}else{
			holder.rec_tv.setVisibility(View.GONE);
		}	
		// 有推荐理由显示达人推荐样式 否则显示普通样式
		if(poi.rec_user!=null&&!SafeUtils.safeStringEmpty(poi.rec_user.words)){
			//有头像显示头像
			if(!TextUtils.isEmpty(poi.rec_user.avatar_pic)){
				ImageUtils.displayImage(poi.rec_user.avatar_pic, holder.user_iv, mUserOptions, 2);
			}else{
				// Setting the default head directly keeps a recycled row from showing the previous
				// user's avatar.
				holder.user_iv.setImageResource(R.drawable.icon_pic_default_head);
			}
			holder.user_tv.setText(poi.rec_user.nickname);
			holder.user_words.setText(poi.rec_user.words);
			holder.user_words.setQuotesEnabled(true);
			holder.user_iv.setVisibility(View.VISIBLE);
			holder.user_tv.setVisibility(View.VISIBLE);
			holder.user_words.setVisibility(View.VISIBLE);
			// Recommender mode hides rating and description; the else branch restores them, so
			// each bind sets all five visibilities.
			holder.mRate.setVisibility(View.GONE);
			holder.mDesc.setVisibility(View.GONE);
		}else{
			holder.user_iv.setVisibility(View.GONE);
			holder.user_tv.setVisibility(View.GONE);
			holder.user_words.setVisibility(View.GONE);
			holder.mRate.setVisibility(View.VISIBLE);
			holder.mDesc.setVisibility(View.VISIBLE);
		}	
	}

	/**
	 * For Display UI
	 */
	public static class ViewHolder{
		final LocalFeaturesAdapter adapter;
		public ViewHolder(LocalFeaturesAdapter adapter){
			this.adapter = adapter;
		}
		/**
		 * The item last bound to this row, set in getView after bindData.
		 */
		public PoiItem data;
		TextView mName;
		TextView mDistance;
		ImageView mCover;
		ShowLevelImage mRate;
		TextView mPrice;
		TextView mDesc;
		/**
		 * Two views, filled in order by bindData from the recommendation array.
		 */
		TextView[] mTvTag;
		TextView mTvpriceUnit;
		TextView rec_tv;	//推荐数
		CircularImageView user_iv;	
		TextView user_tv;
		QuotesTextView user_words;
	}
	
}
