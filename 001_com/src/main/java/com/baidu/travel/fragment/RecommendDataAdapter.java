/*
 * Binds a SurroundRecommendModel list to RecyclerView cards of two kinds. Items whose type is 2
 * become scene cards, and other items become POI cards with a per-person price. getItemViewType
 * returns each item's own type field, so onCreateViewHolder picks the layout and onBindViewHolder
 * picks the cast from that same value. Every card root stores its adapter position as a tag, which
 * the shared click listener reads back to find the item and open a detail activity. Pictures stay
 * hidden until the shared image listener reports a finished load.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.SurroundRecommendModel;
import com.baidu.travel.model.SurroundRecommendModel.PoiRecommendInfo;
import com.baidu.travel.model.SurroundRecommendModel.RecommendBaseModel;
import com.baidu.travel.model.SurroundRecommendModel.SceneRecommendInfo;
import com.baidu.travel.model.SurroundRecommendModel.SubPoiInfo;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * @ClassName RecommendDataAdapter.java
 * @Description 附近推荐景点，美食卡片数据展示适配器
 */
class RecommendDataAdapter extends RecyclerView.Adapter<BaseViewHolder>{
	/**
	 * Assigned only when the list is non-empty, so it is either null or a model holding at least
	 * one item.
	 */
	SurroundRecommendModel mData;	

	/**
	 * Left null unless an Activity was passed in. The click path checks for null, and the bind
	 * methods read screen density from it.
	 */
	private Context mContext;
	
	/**
	 * No default cover is configured. The bind methods hide the ImageView before loading, and
	 * mImgLoadLinstener shows it again once the bitmap arrives.
	 */
	DisplayImageOptions opWithoutDefCover = new DisplayImageOptions.Builder()
    .imageScaleType(ImageScaleType.EXACTLY)
    .cacheOnDisc(true)
    .cacheInMemory(true)
    .build();

	/**
	 * A null, list-less or empty model leaves mData null, so getItemCount reports 0.
	 */
	public RecommendDataAdapter(Context context, SurroundRecommendModel data) {
		if (null != context && context instanceof Activity) {
			mContext = context;
		}
		
		if (null != data && null != data.list && data.list.size() > 0) {
			mData = data;
		}
	}
	
	/**
	 * A null or empty model keeps the previous data rather than clearing the list.
	 */
	public void updateDataSet(SurroundRecommendModel data) {
		if (null != data && null != data.list && data.list.size() > 0) {
			mData = data;
		}
		
		// Looper.myLooper() is null on a thread without a looper, so any off-main call only swaps
		// the data and the RecyclerView is not told to redraw.
		boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
		if (isMainThread) {
			notifyDataSetChanged();
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// 卡片的tag保存的是其位置
        	Object tag = v.getTag();
        	// A freshly inflated view has no tag until a bind sets one. bindPoiHolderData returns
        	// before tagging when poi is null, so clicks on such a view are ignored.
        	if (!(tag instanceof Integer)) {
        		return;
        	}
        	int position = (Integer) tag;
        	
        	RecommendBaseModel model = getDataItem(position);
        	if (null != model) {
        		// The type here is the item's own type field, the same value onBindViewHolder used
        		// to choose the cast.
        		int type = getItemViewType(position);
        		directToDetailPage(type, model);
        	}
        	
        }
    };
     
    /**
     * Only success is handled, so a failed load leaves the picture in the GONE state the bind
     * methods set.
     */
    private ImageLoadingListener mImgLoadLinstener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        	if (null != view) {
        		view.setVisibility(View.VISIBLE);
        	}
        }
    };

	/**
	 * Returns silently without an Activity context or item, because both detail screens are
	 * started from an Activity.
	 */
	final void directToDetailPage(int type, RecommendBaseModel dataInfo) {
		if (null == mContext || !(mContext instanceof Activity) || null == dataInfo) {
			return;
		}
		
		switch (type) {
		case 1:
			StatisticsHelper.onEvent("local_page", "附件推荐美食卡片点击量");			
			// Relies on type-1 items being PoiRecommendInfo; any other class throws
			// ClassCastException here.
			PoiRecommendInfo poiInfo = (PoiRecommendInfo) dataInfo;
			SubPoiInfo subPoiInfo = poiInfo.poi;
			if (null != subPoiInfo) {
				// Nothing opens when the food card has no nested poi, though the click statistic
				// was already sent.
				PoiDetailActivity.startPoiActivity((Activity)mContext, subPoiInfo.place_uid, "", subPoiInfo.sid, true);
			}
			
			break;
		case 2:
			StatisticsHelper.onEvent("local_page", "附近推荐景点卡片点击量");
			SceneRecommendInfo sceneInfo = (SceneRecommendInfo) dataInfo;
			// Passes the scene id, parent id and name straight from the item; the trailing
			// constant is forwarded unchanged.
			SceneOverviewActivity.toNewActivity((Activity)mContext, sceneInfo.sid, sceneInfo.parent_sid, sceneInfo.sname, 32);
			break;
		}
	}
	
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		BaseViewHolder holder = null;
    	// Only type 2 gets the scene layout. Every other value, including the default 0 that
    	// getItemViewType falls back to, gets the POI layout.
    	if (2 == viewType) {
    		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_surround_recommend_item_scene, parent, false);
    		// The listener is attached once per inflated view; the position it needs comes from
    		// the tag refreshed on every bind.
    		convertView.setOnClickListener(mOnClickListener);
            SceneViewHolder sceneHolder = new SceneViewHolder(convertView);
            
            sceneHolder.mType = (TextView) convertView.findViewById(R.id.recommend_type_name);
            sceneHolder.mPicture = (ImageView) convertView.findViewById(R.id.poi_item_picture);
            
            sceneHolder.mName = (TextView) convertView.findViewById(R.id.poi_item_name);
            sceneHolder.mCommentsLevel = (ShowLevelImage) convertView.findViewById(R.id.surround_poi_comment_level);
            sceneHolder.mExtraInfo1 = (TextView) convertView.findViewById(R.id.poi_recommendation_1);
            sceneHolder.mExtraInfo2 = (TextView) convertView.findViewById(R.id.poi_recommendation_2);
            sceneHolder.mPrice = (TextView) convertView.findViewById(R.id.cater_price);
            sceneHolder.mPriceIcon = (TextView) convertView.findViewById(R.id.surround_poi_price_icon);
            // Scene cards have a free-price label, which POI cards lack.
            sceneHolder.mFreePrice = (TextView) convertView.findViewById(R.id.surround_poi_free);
            sceneHolder.mDistance = (TextView) convertView.findViewById(R.id.poi_distance);
            
            holder = sceneHolder;
    		
    	} else {
    		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_surround_recommend_item_poi, parent, false);
    		convertView.setOnClickListener(mOnClickListener);
    		CaterViewHolder caterHolder = new CaterViewHolder(convertView);
    		
    		caterHolder.mType = (TextView) convertView.findViewById(R.id.recommend_type_name);
    		caterHolder.mPicture = (ImageView) convertView.findViewById(R.id.poi_item_picture);
    		
    		caterHolder.mName = (TextView) convertView.findViewById(R.id.poi_item_name);
    		caterHolder.mCommentsLevel = (ShowLevelImage) convertView.findViewById(R.id.surround_poi_comment_level);
    		// POI cards have a review-count view, which scene cards lack.
    		caterHolder.mRemarkCounts = (TextView) convertView.findViewById(R.id.surround_poi_comment_count);
    		caterHolder.mExtraInfo1 = (TextView) convertView.findViewById(R.id.poi_recommendation_1);
    		caterHolder.mExtraInfo2 = (TextView) convertView.findViewById(R.id.poi_recommendation_2);
    		caterHolder.mPrice = (TextView) convertView.findViewById(R.id.cater_price);
    		caterHolder.mPriceIcon = (TextView) convertView.findViewById(R.id.surround_poi_price_icon);
    		caterHolder.mDistance = (TextView) convertView.findViewById(R.id.poi_distance);
    		
    		holder = caterHolder;
    		
    	}
    	
		return holder;
	}
	
	/**
	 * Sets a left padding of 15dp for the first card and 10dp for the rest, zeroing the other
	 * sides. At density 1.5 that is 22px (22.5 truncated) and 15px.
	 */
	private void updateLayoutParams(View convertView, int position) {
		if (null != convertView && position >= 0) {
			int defWidth = (int) (15.0F * mContext.getResources().getDisplayMetrics().density);
			int nextWidth = (int) (10.0F * mContext.getResources().getDisplayMetrics().density);

			int horizontalPadding = position == 0 ? defWidth : nextWidth;
			convertView.setPadding(horizontalPadding, 0, 0, 0);

		}
	}
	
	/*
	 * 根据内容绑定景点数据
	 */
	private void bindSceneHolderData(BaseViewHolder holder, int position, SceneRecommendInfo sceneInfo) {
		// Rewritten on every bind so a recycled view reports its current position to the click
		// listener.
		holder.itemView.setTag(position);
		
		updateLayoutParams(holder.itemView, position);
		
		// 记录当前view类型
		holder.type = getItemViewType(position);
		
		// 名称
		String name = "";
		if (!StringUtils.isEmpty(sceneInfo.sname)) {
			name = sceneInfo.sname;
		}
		holder.mName.setText(name);
		
		// Types below 1 get an empty label. Otherwise the label text comes from the fragment's
		// mRecommendTypeWords, keyed by the item's type.
		int viewType = -1;
		if (sceneInfo.type >= 1) {
			viewType = sceneInfo.type;
		}

		if (viewType != -1) {
			holder.mType.setText((CharSequence) SurroundRecommendFragment.mRecommendTypeWords.get(viewType));
		} else {
			holder.mType.setText("");
		}
		
		// 图片
		holder.mPicture.setVisibility(View.GONE);
		// The picture was just set to GONE so a recycled card never shows the previous item's
		// image before the new one loads.
		if (!StringUtils.isEmpty(sceneInfo.pic_url)) {
			ImageUtils.displayImage(sceneInfo.pic_url, holder.mPicture, opWithoutDefCover, 0, View.GONE, mImgLoadLinstener);
		} else {
			// With no URL, the placeholder is set as the background of a view that stays GONE.
			holder.mPicture.setBackgroundResource(com.baidu.travel.R.drawable.default_small_background);
		}
		
		// 等级
		Double rating = sceneInfo.avg_remark_score;
		// The level view is shown for a rating above 0 and hidden when the rating is 0 or
		// less.
		if (rating > 0) {
			((SceneViewHolder)holder).mCommentsLevel.setVisibility(View.VISIBLE);
			((SceneViewHolder)holder).mCommentsLevel.setImageLevel(rating);
		} else {
			((SceneViewHolder)holder).mCommentsLevel.setVisibility(View.GONE);
		}
		
		// A null or empty tags array is treated the same way, clearing both tag views.
		String[] recommendation = null;
		if (null != sceneInfo.tags && sceneInfo.tags.length > 0) {
			recommendation = sceneInfo.tags;
		}
		
		// The first two tags fill the two tag views; any further tags are ignored. A non-empty tag
		// gets the tag background and an empty one gets none. Example: {"A"} shows "A" in the
		// first view and leaves the second blank without a background.
		if (recommendation != null) {
			String showMsg = "";
			if (!StringUtils.isEmpty(recommendation[0])) {
				showMsg = recommendation[0];
				((SceneViewHolder)holder).mExtraInfo1.setBackgroundResource(com.baidu.travel.R.drawable.surround_recommendation_bg);
			} else {
				((SceneViewHolder)holder).mExtraInfo1.setBackgroundResource(0);
			}

			((SceneViewHolder)holder).mExtraInfo1.setText(showMsg);
			
			if (recommendation.length >= 2) {
				String showMsg2 = "";
				if (!StringUtils.isEmpty(recommendation[1])) {
					showMsg2 = recommendation[1];
					((SceneViewHolder)holder).mExtraInfo2.setBackgroundResource(com.baidu.travel.R.drawable.surround_recommendation_bg);
				} else {
					((SceneViewHolder)holder).mExtraInfo2.setBackgroundResource(0);
				}
				
				((SceneViewHolder)holder).mExtraInfo2.setText(showMsg2);
			} else {
				((SceneViewHolder)holder).mExtraInfo2.setBackgroundResource(0);
				((SceneViewHolder)holder).mExtraInfo2.setText("");
			}
		} else {
			((SceneViewHolder)holder).mExtraInfo1.setBackgroundResource(0);
			((SceneViewHolder)holder).mExtraInfo2.setBackgroundResource(0);

			((SceneViewHolder)holder).mExtraInfo1.setText("");
			((SceneViewHolder)holder).mExtraInfo2.setText("");
		}
		
		// Padding is applied after the background calls because setting a background drawable can
		// replace the view's padding with the drawable's own. That gives 3dp horizontal and 1.5dp
		// vertical.
		int horizontalPadding = (int) (3 * mContext.getResources().getDisplayMetrics().density);
		int verticalPadding = (int) (1.5F * mContext.getResources().getDisplayMetrics().density);

		((SceneViewHolder)holder).mExtraInfo1.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		((SceneViewHolder)holder).mExtraInfo2.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		
		// 距离
		String distance = StringUtils.getDistanceWithSuffix(sceneInfo.distance);
		// The formatting and unit suffix are left to StringUtils.
		holder.mDistance.setText(distance);
		
		SubPoiInfo subPoiInfo = sceneInfo.poi;
		if (null != subPoiInfo) {
			try {
				// A positive price shows the currency icon and the amount, zero shows the free
				// label, and a negative value hides all three. For example, "0" shows only the
				// free label.
				if (Integer.valueOf(subPoiInfo.price).intValue() > 0) {
					// 存在人均价格
					((SceneViewHolder)holder).mPriceIcon.setVisibility(View.VISIBLE);
					((SceneViewHolder)holder).mPrice.setText("" + subPoiInfo.price);
					((SceneViewHolder)holder).mFreePrice.setVisibility(View.GONE);

				} else if (Integer.valueOf(subPoiInfo.price).intValue() == 0){
					// 免费
					((SceneViewHolder)holder).mPriceIcon.setVisibility(View.GONE);
					((SceneViewHolder)holder).mPrice.setText("");
					((SceneViewHolder)holder).mFreePrice.setVisibility(View.VISIBLE);


				} else {
					((SceneViewHolder)holder).mPriceIcon.setVisibility(View.GONE);
					((SceneViewHolder)holder).mPrice.setText("");
					((SceneViewHolder)holder).mFreePrice.setVisibility(View.GONE);
				}
				
			} catch (NumberFormatException e) {
				// On unparseable input, the price views keep whatever the previous bind left in
				// them.
				LogUtil.e("surround json data error cause number format exception");
			}
		} else {
			((SceneViewHolder)holder).mPriceIcon.setVisibility(View.GONE);
			((SceneViewHolder)holder).mPrice.setText("");
			((SceneViewHolder)holder).mFreePrice.setVisibility(View.GONE);
		}
		
		// Top padding of 4dp and bottom padding of 3dp are set on the inner content block during
		// every bind.
		View contentLay = ((SceneViewHolder)holder).itemView.findViewById(R.id.sub_holder);
		int vPadding = (int) (4 * mContext.getResources().getDisplayMetrics().density);
		int bPadding = (int) (3 * mContext.getResources().getDisplayMetrics().density);
		contentLay.setPadding(0, vPadding, 0, bPadding);
		
	}
	
	/*
	 * 根据内容绑定美食数据
	 */
	private void bindPoiHolderData(BaseViewHolder holder, int position, PoiRecommendInfo poiInfo) {
		// The method returns before setting the tag, padding or any text, so a recycled view keeps
		// the previous item's content.
		SubPoiInfo subPoiInfo = poiInfo.poi;
		if (null == subPoiInfo) {
			return;
		}
		
		holder.itemView.setTag(position);
		
		updateLayoutParams(holder.itemView, position);
		
		// 记录当前view类型
		holder.type = getItemViewType(position);
		
		// 名称
		String name = "";
		if (!StringUtils.isEmpty(subPoiInfo.name)) {
			name = subPoiInfo.name;
		}
		holder.mName.setText(name);
		
		int viewType = -1;
		if (poiInfo.type >= 1) {
			viewType = poiInfo.type;
		}

		if (viewType != -1) {
			holder.mType.setText((CharSequence) SurroundRecommendFragment.mRecommendTypeWords.get(viewType));
		} else {
			holder.mType.setText("");
		}
		
		// 图片
		holder.mPicture.setVisibility(View.GONE);
		if (!StringUtils.isEmpty(subPoiInfo.pic_url)) {
			ImageUtils.displayImage(subPoiInfo.pic_url, holder.mPicture, opWithoutDefCover, 0, View.GONE, mImgLoadLinstener);
		} else {
			holder.mPicture.setBackgroundResource(com.baidu.travel.R.drawable.default_small_background);
		}
		
		// 等级
		Double rating = subPoiInfo.overall_rating;
		// The rating bar is shown only for a positive overall_rating. The review count below is
		// shown only when positive, as the count followed by a suffix.
		if (rating > 0) {
			((CaterViewHolder)holder).mCommentsLevel.setVisibility(View.VISIBLE);
			((CaterViewHolder)holder).mCommentsLevel.setImageLevel(rating);
		} else {
			((CaterViewHolder)holder).mCommentsLevel.setVisibility(View.GONE);
		}
		
		// 评价
		if (subPoiInfo.remark_count > 0) {
			((CaterViewHolder)holder).mRemarkCounts.setText(subPoiInfo.remark_count + "人评论");
		} else {
			((CaterViewHolder)holder).mRemarkCounts.setText("");
		}
		
		// Same two-tag rule as scene cards, reading the poi's recommendation array instead of
		// tags.
		String[] recommendation = null;
		if (null != subPoiInfo.recommendation && subPoiInfo.recommendation.length > 0) {
			recommendation = subPoiInfo.recommendation;
		}
		
		if (recommendation != null) {
			String showMsg = "";
			if (!StringUtils.isEmpty(recommendation[0])) {
				showMsg = recommendation[0];
				((CaterViewHolder)holder).mExtraInfo1.setBackgroundResource(com.baidu.travel.R.drawable.surround_recommendation_bg);
			} else {
				((CaterViewHolder)holder).mExtraInfo1.setBackgroundResource(0);
			}

			((CaterViewHolder)holder).mExtraInfo1.setText(showMsg);
			
			if (recommendation.length >= 2) {
				String showMsg2 = "";
				if (!StringUtils.isEmpty(recommendation[1])) {
					showMsg2 = recommendation[1];
					((CaterViewHolder)holder).mExtraInfo2.setBackgroundResource(com.baidu.travel.R.drawable.surround_recommendation_bg);
				} else {
					((CaterViewHolder)holder).mExtraInfo2.setBackgroundResource(0);
				}
				((CaterViewHolder)holder).mExtraInfo2.setText(showMsg2);
				
			} else {
				((CaterViewHolder)holder).mExtraInfo2.setText("");
				((CaterViewHolder)holder).mExtraInfo2.setBackgroundResource(0);
			}
		} else {
			((CaterViewHolder)holder).mExtraInfo1.setBackgroundResource(0);
			((CaterViewHolder)holder).mExtraInfo2.setBackgroundResource(0);
			((CaterViewHolder)holder).mExtraInfo1.setText("");
			((CaterViewHolder)holder).mExtraInfo2.setText("");
		}
		
		// Reapplied after the tag backgrounds, which can reset padding.
		int horizontalPadding = (int) (3 * mContext.getResources().getDisplayMetrics().density);
		int verticalPadding = (int) (1.5F * mContext.getResources().getDisplayMetrics().density);

		((CaterViewHolder)holder).mExtraInfo1.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		((CaterViewHolder)holder).mExtraInfo2.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		
		// 人均价格
		try {
			// Only a positive price is displayed; zero and negative values hide both the icon and
			// the text, since food cards have no free label.
			if (Integer.valueOf(subPoiInfo.price).intValue() > 0) {
				// 存在人均价格
				((CaterViewHolder)holder).mPriceIcon.setVisibility(View.VISIBLE);
				// Example: price 35 gives "35/人". textLen is 2, so characters 0–1 get the color
				// span and "/人" gets the price-unit text style.
				String showPriceTxt = String.format("%s/人", subPoiInfo.price);
				int textLen = String.valueOf(subPoiInfo.price).length();
				SpannableString spanText = new SpannableString(showPriceTxt);
				spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#dc5900")), 0, textLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanText.setSpan(new TextAppearanceSpan(mContext, R.style.surround_recommendation_price_unit), textLen, showPriceTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				((CaterViewHolder)holder).mPrice.setText(spanText);
			} else {
				((CaterViewHolder)holder).mPriceIcon.setVisibility(View.GONE);
				((CaterViewHolder)holder).mPrice.setText("");
			}
			
		} catch (NumberFormatException e) {
			// Parse failures leave the price views as the previous bind set them.
			LogUtil.e("surround json data error cause number format exception");
		}
		
		// 距离
		String distance = StringUtils.getDistanceWithSuffix(subPoiInfo.distance);
		holder.mDistance.setText(distance);
		
		// Same content padding as scene cards, 4dp on top and 3dp at the bottom.
		View contentLay = ((CaterViewHolder)holder).itemView.findViewById(R.id.sub_holder);
		int vPadding = (int) (4 * mContext.getResources().getDisplayMetrics().density);
		int bPadding = (int) (3 * mContext.getResources().getDisplayMetrics().density);
		contentLay.setPadding(0, vPadding, 0, bPadding);
	}

	/**
	 * Out-of-range positions, empty data and null items are all skipped without touching the
	 * holder.
	 */
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		if (null == holder || !checkDataValid() || position < 0 || position >= this.getDataSize()) {
			return ;
		}
		
		RecommendBaseModel dataInfo = getDataItem(position);
		if (null == dataInfo) {
			return;
		}
		
		// Dispatches on the item's type, which matches the holder chosen in onCreateViewHolder
		// because getItemViewType returns that same field. Types other than 1 and 2 are only
		// logged.
		if (2 == dataInfo.type) {
			SceneRecommendInfo sceneInfo = (SceneRecommendInfo) dataInfo;
			bindSceneHolderData(holder, position, sceneInfo);
			
		} else if (1 == dataInfo.type) {
			PoiRecommendInfo poiInfo = (PoiRecommendInfo) dataInfo;
			bindPoiHolderData(holder, position, poiInfo);
		} else {
			LogUtil.d("Surround bind data cause error");
		}

	}

	
	/**
	 * Returns the item's type for valid positions. Otherwise, or when the item is null, it returns
	 * the superclass default of 0, which maps to the POI layout.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);
		if (position >= 0 && position < getDataSize() && checkDataValid()) {
			if (mData.list.get(position) != null) {
				return mData.list.get(position).type;
			}
		}
		
		return type;
	}

	
	/**
	 * Zero whenever mData is null or its list is empty, so the RecyclerView shows nothing until
	 * valid data arrives.
	 */
	@Override
	public int getItemCount() {
		return getDataSize();
	}
	
	/**
	 * True only for a non-null model whose list is non-null and non-empty; the other accessors use
	 * this same check.
	 */
	public boolean checkDataValid() {
		if (null != mData && null != mData.list && mData.list.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns 0 instead of throwing when the model or its list is missing.
	 */
	public int getDataSize() {
		if (null != mData && null != mData.list && mData.list.size() > 0) {
			return mData.list.size();
		}
		return 0;
	}
	
	/**
	 * Returns null for out-of-range positions or missing data, and callers check for null before
	 * using the result.
	 */
	public RecommendBaseModel getDataItem(int position) {
		if (checkDataValid() && position >= 0 && position < getDataSize()) {
			return mData.list.get(position);
		}
		return null;
	}

}
