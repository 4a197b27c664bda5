/*
 * Shows a full-screen pager over a list of ImageModel images passed in the Intent, starting at a
 * given index. Both start methods put the index and the Serializable list into extras and launch
 * only for a non-empty list. startFromDestinations also adds from=destinations, which makes
 * onCreate create a PictureRecommendController bound to the like-count view; otherwise that view
 * is hidden. Each page selection updates the description, the position text and, when the
 * controller exists, the picture id taken from the image URL.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.model.ImageModel;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.adapter.ImageFragmentPagerAdapter;
import com.baidu.travel.util.SafeUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

public class HotelImageDetailActivity extends BaseActivity implements
		OnPageChangeListener {
	private ViewPager viewPager;
	private ImageFragmentPagerAdapter<ImageModel> imageAdapter;
	private int index;
	private ArrayList<?> images;
	private TextView roomDesc;
	private TextView position;
	private TextView likeCount;
	private PictureRecommendController controller;
	private boolean fromDestinations;
	
	/**
	 * 酒店图集视图
	 * @param context
	 * @param index
	 * @param images
	 */
	public static <T extends ImageModel> void start(Context context,int index , ArrayList<T> images){
		// A null context or an empty or null list starts nothing.
		if(context != null){
			Intent intent = new Intent();
			intent.putExtra("index",index);
			intent.putExtra("images",images);
			intent.setClass(context,HotelImageDetailActivity.class);
			if(images != null && images.size() > 0){
				context.startActivity(intent);
			}
		}
	}
	
	public static <T extends ImageModel> void startFromDestinations(Context context, int index , ArrayList<T> images) {
		if(context != null){
			Intent intent = new Intent();
			intent.putExtra("index",index);
			intent.putExtra("images",images);
			intent.putExtra("from","destinations");
			intent.setClass(context,HotelImageDetailActivity.class);
			if(images != null && images.size() > 0){
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * The extra comes back as ArrayList<?>, hence the unchecked cast for the adapter.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_images_detail);
		Intent intent = getIntent();
		index = intent.getIntExtra("index",0);
		fromDestinations = "destinations".equals(intent.getStringExtra("from"));
		images = (ArrayList<?>) intent.getSerializableExtra("images");
		viewPager = (ViewPager) findViewById(R.id.photo_amlbu_pager_act);
		roomDesc = (TextView) findViewById(R.id.tv_desc);
		position = (TextView) findViewById(R.id.tv_position_act);
		likeCount = (TextView) findViewById(R.id.layout_count);
		if (fromDestinations) {
			controller = new PictureRecommendController(this, likeCount, "destination");
		} else {
			likeCount.setVisibility(View.INVISIBLE);
		}
		imageAdapter = new ImageFragmentPagerAdapter<ImageModel>(getSupportFragmentManager(),
				(ArrayList<ImageModel>) images);
		viewPager.setAdapter(imageAdapter);
		viewPager.setOnPageChangeListener(this);
		// Selecting the pager's current item again fires no page change, so page 0 is filled by
		// calling onPageSelected directly; other indexes reach it through setCurrentItem.
		if (index == 0) {
			onPageSelected(index);
		}else {
			viewPager.setCurrentItem(index);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsHelper.onEvent("Picture_7.1", "大图页PV");
	}

	public void onClick(View v) {
		if (v.getId() == R.id.activity_return) {
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int page, float offset, int offsetPixels) {
		
	}

	@Override
	public void onPageSelected(int page) {
		ImageModel imageModel = (ImageModel) images.get(page);
		String desc = imageModel.getImageDesc();
		if(page < images.size()&& !SafeUtils.safeStringEmpty(desc)){
			roomDesc.setText(desc);
		} else {
			roomDesc.setText("");
		}
		// page is 0-based and page+1 is added as a number before the string join, so page 0 of 5
		// shows "1/5".
		position.setText(page+1+"/"+images.size());
		if (controller != null && imageModel.getImageUrl() != null) {
			// 获取 pic_id
			String picDecode = URLDecoder.decode(imageModel.getImageUrl());
			if (picDecode.length() > 0) {
				String picName = picDecode.substring(picDecode.lastIndexOf("/") + 1);
				int dot = picName.indexOf(".");
				String picId = dot >= 0 ? picName.substring(0, dot) : picName;
				controller.setPicId(picId);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The controller is cleared and dropped so it no longer holds the activity or the
		// like-count view.
		if (controller != null) {
			controller.clear();
			controller = null;
		}
	}
}
