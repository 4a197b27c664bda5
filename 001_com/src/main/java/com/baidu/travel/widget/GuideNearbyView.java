/*
 * Shows nearby recommended scenes for a city inside an inflatable stub. loadNearby configures the
 * stub and starts a request built from the current location, and registers this view as its
 * listener. When the request reports success, DataStatusChanged binds the returned scene list into
 * rows with dividers. A row click opens that scene, and, when showMore is set, a title click opens
 * one of two nearby-list screens depending on the response.
 */
package com.baidu.travel.widget;

import com.baidu.travel.util.WindowControl;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.NearAllRecommendActivity;
import com.baidu.travel.activity.NearPlayActivity;
import com.baidu.travel.activity.SingleSceneActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.NearAllRecommendRequestData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.util.LocationManager;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.model.NearAllRecommend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class GuideNearbyView extends TravelViewStubEx implements LvyouData.DataChangedListener {
	
	/**
	 * Kept for openDetail, which passes it to whichever screen it starts.
	 */
	private String cityId;
	private NearAllRecommendRequestData nearbyRequest;
	/**
	 * Read by bindRecommend: true makes the title open openDetail, and false hides the "more"
	 * view.
	 */
	private boolean showMore;
	/**
	 * Decides which of two label strings a scene click passes to SingleSceneActivity.
	 */
	boolean fromSearch;
	//init image display config
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.default_img_scene)
	.showImageForEmptyUri(R.drawable.default_img_scene)
	.imageScaleType(ImageScaleType.EXACTLY)
	.cacheOnDisc(true)
	.cacheInMemory(true)
	.build();


	public GuideNearbyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GuideNearbyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideNearbyView(Context context) {
		super(context);

	}

	private View inflateItemView(LinearLayout container) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.guide_nearby_item_layout, container, false);
	}
	
	private String formatTrafficTime(NearAllRecommend.SceneListItem item) {
		// traffic_time is split as seconds into whole hours and leftover minutes. For example,
		// 5400 gives 1 hour and 30 minutes, and 3600 gives only the hour part. 30 rounds down to
		// nothing and returns null, as do zero and negative values.
		if (item == null || getContext() == null)
			return null;
		Context context = getContext();
		String result = "";
		if (item.traffic_time <= 0)
			return null;
		long hours = item.traffic_time / 3600;
		long minutes = (item.traffic_time / 60) % 60;
		if (hours > 0)
			result = context.getString(R.string.near_season_traffic_hour, hours);
		if (minutes > 0) {
			result += context.getString(R.string.near_season_traffic_min, minutes);
		}
		// The outer format wraps the joined parts only when at least one part was produced.
		if (!StringUtils.isEmpty(result)) {
			result = context.getString(R.string.near_season_traffic_only_string, result);
			return result;
		}
		return null;
	}

	
	
	
	final void openDetail() {
		// Does nothing until a response with data has arrived.
		if (nearbyRequest == null || nearbyRequest.getData() == null)
			return;
		// An is_rec of 1 opens NearPlayActivity, and any other value opens
		// NearAllRecommendActivity.
		if (nearbyRequest.getData().is_rec == 1) {
			NearPlayActivity.start(context, cityId);
		} else {
			NearAllRecommendActivity.start(context, cityId);
		}
	}

	 
	
	private void bindItem(View view, NearAllRecommend.SceneListItem item) {
		if (item == null)
			return;
		ImageView img = (ImageView)view.findViewById(R.id.scene_image_1);
		TextView name = (TextView)view.findViewById(R.id.scene_name_1);
		TextView desc = (TextView)view.findViewById(R.id.scene_desc_1);
		TextView time = (TextView)view.findViewById(R.id.scene_word_1);
		
		// The display options show a placeholder both while loading and for an empty url, and
		// cache images in memory and on disk.
		ImageUtils.displayImage(item.pic_url, img,
				imageOptions, 5);
		name.setText(item.sname);
		desc.setText(item.abs_desc);
		time.setText(formatTrafficTime(item));
		
		// The item is stored as the tag, so the click handler reads it back from the clicked view.
		view.setTag(item);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NearAllRecommend.SceneListItem item = 
						(NearAllRecommend.SceneListItem) v.getTag();
				String nearTag = fromSearch ? " Chanjing.NEAR2DTAIL.SEARCH" : " Chanjing.NEAR2DTAIL.GUIDE";
				SingleSceneActivity.invoke(getContext(), item.sid, null, fromSearch,nearTag);

			}
		});
	}
	
	private void bindRecommend(NearAllRecommend recommend) {
		// A missing or empty scene list returns before inflate2 is ever called.
		if (recommend == null
			|| recommend.scene_list == null
			|| recommend.scene_list.size() <= 0) {
			return;
		}
		View layout = inflate2();
		layout.setVisibility(View.VISIBLE);
		LinearLayout container = (LinearLayout)layout.findViewById(R.id.container);
		int size = recommend.scene_list.size();
		for(int i = 0; i < size; i++){
			// Inflated without attaching so the container's layout params apply, then added
			// explicitly.
			View view = inflateItemView(container);
			container.addView(view);
			bindItem(view, recommend.scene_list.get(i));
			// Dividers go only between items: three scenes give item, divider, item, divider,
			// item.
			if(container.getChildCount() > 0 && i < size - 1) {
				container.addView(createDivider());
			}
		}
		
		if(showMore)
		{
			layout.findViewById(R.id.cell_title).setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					openDetail();
				}
				
			});
		} else {
			View  moreImage = layout.findViewById(R.id.more);
			if (moreImage != null) {
				moreImage.setVisibility(View.GONE);
			}
		}
	}

	private View createDivider() {
		ImageView view = new ImageView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 10dp margin on each side is converted to pixels for this screen. FIT_XY then stretches
		// the line drawable across the remaining width.
		params.leftMargin = WindowControl.dip2px(getContext(), 10.0F);
		params.rightMargin = WindowControl.dip2px(getContext(), 10.0F);
		view.setLayoutParams(params);
		view.setImageResource(R.drawable.near_season_hot_line);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		return view;
	}
	
	@Override
	public void DataStatusChanged(RequestTask task, int type, int errorCode) {
		// Any other status type is ignored, and the view stays unbound.
		if (type == LvyouData.DATA_SUCCESS) {
			bindRecommend(nearbyRequest.getData());
		}
	}
	
	public void loadNearby(String cityId,
							 String cityName,
							 boolean isSearch,
							 boolean showMore) {
		// The layout resource and inflated id are set on the stub before the request that later
		// leads to binding.
		setInflatedId(R.id.guide_nearby_inflatedid);
		setLayoutResource(R.layout.guide_nearby_layout);
		this.cityId = cityId;
		// The current longitude and latitude are converted by LocationUtil.getX and getY into the
		// coordinates the request takes.
		double lng = LocationManager.getInstance().getLongitude();
		double lat = LocationManager.getInstance().getLatitude();
		nearbyRequest = new NearAllRecommendRequestData(BaiduTravelApp.getInstance(), cityId,
				LocationUtil.getX(lat, lng), LocationUtil.getY(lat, lng));
		nearbyRequest.setRn(3);
		// Registers this view so DataStatusChanged runs when the request reports its status.
		nearbyRequest.registerDataChangedListener(this);
		nearbyRequest.requestData();
		fromSearch = isSearch;
		this.showMore = showMore;

	}

}
