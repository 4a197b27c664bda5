/*
 * Shows each Tab as a list row with an optional title, an optional description and, when the tab
 * has recommended users, a vertical strip of user cards. getView recycles rows through a Hoder
 * tag, empties the user container on every bind and adds one card per user from getUserInfoView,
 * with a divider line between cards. Tapping a card's avatar or nickname reads the ResUserInfo
 * kept in that view's tag and opens DarenActivity with the user's uid.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.DarenActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ResUserInfo;
import com.baidu.travel.model.Tab;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.QuotesTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class MoreInformationAdapter extends ListBaseAdapter {
	
	Context mContext;
	
	public MoreInformationAdapter(Context context,
	        ArrayList<Tab> data) {
	    super(context, data);
	    mContext = context;
	    mResource = R.layout.more_information_list_item;
    }

	/**
	 * Avatar options that round corners with radius 6 through RoundedBitmapDisplayer;
	 * getUserInfoView uses the same stub resource id as the fallback image for a user with a
	 * nickname but no avatar URL.
	 */
	private DisplayImageOptions mOptionsAvatar = new DisplayImageOptions.Builder()
	.showStubImage(2130838641)
	.imageScaleType(ImageScaleType.EXACTLY)
	.displayer(new RoundedBitmapDisplayer(6)) 
	.cacheOnDisc(true).cacheInMemory(true).build();

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// Positions outside mData and null tabs return the given view unchanged, with no binding.
		if(position < 0 || position >= mData.size())
			return convertView;
		final Tab tab = (Tab) mData.get(position);
		if(tab == null)
			return convertView;
		
		Hoder hoder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mResource, null);
			hoder = new Hoder();
			hoder.title = (TextView)convertView.findViewById(R.id.title_textview);
			hoder.desc = (TextView)convertView.findViewById(R.id.textview_desc);
			hoder.title_divider = (ImageView)convertView.findViewById(R.id.title_divider_image_view);
			hoder.userArea = (RelativeLayout)convertView.findViewById(R.id.show_user_layout);
			hoder.userContainer = (LinearLayout)convertView.findViewById(R.id.user_container_linear_layout);
			convertView.setTag(hoder);
		}
		else{
			hoder = (Hoder)convertView.getTag();
		}
		
		if(TextUtils.isEmpty(tab.key)){
			hoder.title.setVisibility(View.GONE);
		}else{
			hoder.title.setText(StringUtils.convertHtmlFromString(tab.key));
			hoder.title.setVisibility(View.VISIBLE);
		}
		
		// The divider under the title follows the description, so the two are shown or hidden
		// together.
		if(TextUtils.isEmpty(tab.desc)){
			hoder.desc.setText("");
			hoder.desc.setVisibility(View.GONE);
			hoder.title_divider.setVisibility(View.GONE);
		}else{
			hoder.desc.setText(StringUtils.convertHtmlFromString(tab.desc));
			hoder.desc.setVisibility(View.VISIBLE);
			hoder.title_divider.setVisibility(View.VISIBLE);
		}
		
		if(tab.rec_users!=null && tab.rec_users.size()>0){
			hoder.userArea.setVisibility(View.VISIBLE);
			
			// Cards are rebuilt on each bind; clearing first stops a recycled row from adding this
			// tab's cards to those of its previous tab.
			hoder.userContainer.removeAllViews();
			
			int size = tab.rec_users.size();
			// k counts cards actually added, and a divider follows each card while k is below the
			// list size; for 3 users the container becomes card, divider, card, divider, card.
			int k = 0;
			for(ResUserInfo userInfo:tab.rec_users){
				View userInfoView = getUserInfoView(userInfo,hoder.userContainer);
				if(userInfoView !=null ){
					hoder.userContainer.addView(userInfoView);
					k++;
					if(k<size){
						View divider = mLayoutInflater.inflate(R.layout.list_divider_line, null);
						hoder.userContainer.addView(divider);
					}
				}
			}
			
			
		}else{
			hoder.userArea.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private View getUserInfoView(ResUserInfo userInfo,ViewGroup parent){
		View view = null;
		if(userInfo != null){
			// Inflated against the container so its layout params apply, but left unattached
			// because getView adds it.
			view = mLayoutInflater.inflate(R.layout.recommend_user_list_item,parent,false);
			ImageView image = (ImageView) view.findViewById(R.id.user_avatar_image_view);
			TextView textNickName = (TextView) view.findViewById(R.id.user_nick_name_text_view);
			QuotesTextView textWords = (QuotesTextView) view.findViewById(R.id.textview_desc);
			
			
			if (!SafeUtils.safeStringEmpty(userInfo.words)) {
				textWords.setText(userInfo.words);
			} else {
				textWords.setVisibility(View.GONE);
			}
			
			if (!SafeUtils.safeStringEmpty(userInfo.nickname)) {
				textNickName.setText(userInfo.nickname);
            } else {
            	textNickName.setVisibility(View.GONE);
            }
			
			// With no avatar URL the stub image is shown only when a nickname exists; a user with
			// neither has the avatar hidden.
			if(!SafeUtils.safeStringEmpty(userInfo.avatar_pic)){
				ImageUtils.displayImage(userInfo.avatar_pic, image, mOptionsAvatar, 2);
			}else{
				if(!SafeUtils.safeStringEmpty(userInfo.nickname)){
					image.setImageDrawable(mContext.getResources().getDrawable(2130838641));
				}else{
					image.setVisibility(View.GONE);
				}
			}
			// Clicks are wired only when the user has a uid; the ResUserInfo itself goes into the
			// tag so the one shared listener can read it.
			if(!SafeUtils.safeStringEmpty(userInfo.uid)){
				image.setTag(userInfo);
				image.setOnClickListener(mAvatarClickListener);
				textNickName.setTag(userInfo);
				textNickName.setOnClickListener(mAvatarClickListener);
			}
		}
		
		return view;
	}
	
	private View.OnClickListener mAvatarClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only views whose tag holds a ResUserInfo open the profile page; any other click is
			// ignored.
			if(mContext != null && v != null && v.getTag()!=null && v.getTag() instanceof ResUserInfo){
				ResUserInfo info = (ResUserInfo)v.getTag();
				DarenActivity.start(mContext, info.uid, null);
			}
		}
	};

	/**
	 * Holder kept in each row's tag by getView, so child lookups run only when a row is inflated.
	 */
	class Hoder{
		TextView title;
		TextView desc;
		ImageView title_divider;
		RelativeLayout userArea;
		LinearLayout userContainer;
		
	}
}
