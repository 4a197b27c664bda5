/*
 * Inflates a header row holding a title, a subtitle and a circular icon into this LinearLayout,
 * and offers setters that fill them in. The child views are looked up once during construction.
 * Every setter relies on the layout defining those ids and does nothing when a view is missing.
 * The icon comes either from a remote URL, loaded through the shared image loader with the options
 * held here, or from a fixed drawable chosen by a mode ordinal.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.LocalMod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class LocalModTitleLayout extends LinearLayout {
	private TextView mTitle;
	private TextView mSubTitle;
	private CircularImageView mImage;
	
	/**
	 * The same placeholder drawable is shown while loading, for an empty URI and on failure.
	 * Loaded images are cached both in memory and on disk.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.bg_default)
	.showImageForEmptyUri(R.drawable.bg_default)
	.showImageOnFail(R.drawable.bg_default)
	.imageScaleType(ImageScaleType.EXACTLY)
	.cacheOnDisc(true)
	.cacheInMemory(true)
	.build();

	public interface ReLoadListener {
		// 点击重新加载的回调
		public void reLoad();
	}

	public LocalModTitleLayout(Context context) {
		this(context, null);
	}
	
	public LocalModTitleLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		loadResources();
	}
	
	private void loadResources() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.local_mod_head_item, this, true);
			
		mTitle = (TextView) findViewById(R.id.mod_title);
		mSubTitle = (TextView)findViewById(R.id.mod_sub_title);
		mImage = (CircularImageView)findViewById(R.id.mod_icon);
	}
	
	/**
	 * The type argument is not read here. A null or empty url falls back to the default module
	 * icon instead of starting a load.
	 */
	public void setIcon(int type,String url){
		if(mImage!=null){
			if(!TextUtils.isEmpty(url)){
				ImageUtils.displayImage(url, 
						mImage, 
						mOptions,
						2);
			}else{
				mImage.setImageResource(R.drawable.local_mod_default_icon);
			}
		}
	}
	
	/**
	 * type is compared against LocalMod ordinals, so reordering that enum changes which drawable
	 * is picked. A value that matches none of them leaves the current image unchanged.
	 */
	public void setIcon(int type){
		if(mImage!=null){
			if(type==LocalMod.AROUND.ordinal())
				mImage.setImageResource(R.drawable.mainpage_around_pic);
			else if(type==LocalMod.LIVE.ordinal())
				mImage.setImageResource(R.drawable.mainpage_viewtrip_pic);
			else if(type==LocalMod.NOTE.ordinal())
				mImage.setImageResource(R.drawable.mainpage_story_pic);
			else if(type==LocalMod.WEEKEND.ordinal())
				mImage.setImageResource(R.drawable.mainpage_weekend_pic);
		}
	}
	
	/**
	 * A null or empty title is ignored rather than clearing the previous text. setSubTitle below
	 * follows the same rule.
	 */
	public void setTitle(String title) {
		if(mTitle != null && !TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
	}
	
	public void setSubTitle(String subTitle) {
		if(mSubTitle != null && !TextUtils.isEmpty(subTitle)) {
			mSubTitle.setText(subTitle);
		}
	}

}
