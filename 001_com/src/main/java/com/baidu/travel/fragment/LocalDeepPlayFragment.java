/*
 * Renders the deep-experience variant of a local play page. After the base class's description
 * setup, it shows the reason container and appends one inflated row per entry of mItem.desc_list.
 * Each row shows an avatar, a user name and a role, looked up by uid in mData.wankas. Rows whose
 * uid is empty keep only the description text. Avatar and container clicks go to this fragment as
 * listener.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.LocalPlay.DescItem;
import com.baidu.travel.model.LocalPlay.WankaItem;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.widget.CircularImageView;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;

/**
 * 深度体验
 *
 */
public class LocalDeepPlayFragment extends LocalPlayBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_local_deep, container, false);
	}
	
	/**
	 * Pixel offset of dimension d20, read from resources on every call.
	 */
	private int getDescItemMargin(){
		return BaiduTravelApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
	}

	@Override
	protected void setupDesc(View hostView) {
		// show desc part
		super.setupDesc(hostView);
		LinearLayout dl = (LinearLayout) hostView.findViewById(R.id.poi_detail_reason);
		dl.setVisibility(View.VISIBLE);
		dl.setOnClickListener(this);
		//cal desc
		ArrayList<DescItem> lds = mItem.desc_list;
		if (lds != null && lds.size() > 0) {
			for (DescItem descItem : lds) {
				View itemView = getDescItem(dl, descItem, dl.getChildCount());
				// The check runs before addView, so a row gets the d20 top margin only when the
				// container already holds children.
				if(dl.getChildCount() > 0){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
					lp.topMargin = getDescItemMargin();
				}
				dl.addView(itemView);
			}
		}
	}
	
	/**
	 * Scans wankas in order and returns role[0] of the first exact uid match whose role array is
	 * non-empty. It returns null for a null uid, no match, or only empty role arrays.
	 */
	private String getRole(String uid){
		if(uid == null){
			return null;
		}
		if(mData.wankas != null && mData.wankas.size() > 0){
			for(WankaItem w : mData.wankas){
				if(w.uid != null && w.uid.contentEquals(uid)){
					if(w.role != null && w.role.length > 0){
						return w.role[0];
					}
				}
			}
		}
		return null;
	}

	private View getDescItem(ViewGroup parent, DescItem descItem, int index){
		View root = mInflater.inflate(R.layout.item_deep_play_location, parent, false);
		View divider1= root.findViewById(R.id.v_divider);
		// The index is the container's child count before this row is added, so only a row going
		// into an empty container hides its top divider.
		if(index == 0){
			divider1.setVisibility(View.GONE);
		}else{
			divider1.setVisibility(View.VISIBLE);
		}
		View divider2= root.findViewById(R.id.v_bottom_divider);
		CircularImageView civ = (CircularImageView) root.findViewById(R.id.iv_avatar);
		ImageUtils.displayImage(descItem.avatar_pic, civ, mOptionsAvatar, 2);
		civ.setTag(descItem);
		civ.setOnClickListener(this);
		TextView uName = (TextView) root.findViewById(R.id.tv_uname);
		uName.setText(descItem.uname);
		TextView posTitle = (TextView) root.findViewById(R.id.tv_position_title);
		String role = getRole(descItem.uid);
		// With no role found, the title keeps whatever text the layout gives it.
		if(role != null){
			posTitle.setText(role);
		}
		// A row without a uid hides the avatar, the name, the role and the bottom divider.
		if(SafeUtils.safeStringEmpty(descItem.uid)){
			divider2.setVisibility(View.GONE);
			civ.setVisibility(View.GONE);
			uName.setVisibility(View.GONE);
			posTitle.setVisibility(View.GONE);
		}
		TextView desc = (TextView) root.findViewById(R.id.tv_desc);
		setDescText(desc, descItem.desc);
		return root;
	}

	@Override
	protected void onClickStatistics(int v) {
		// Code 0 logs the card click and code 1 logs the destination click; any other value logs
		// nothing.
		if (v == 0) {
			StatisticsV4Helper.onEvent(getActivity(), "v4_local", "玩法——深度体验卡片点击量");
		} else if (v == 1) {
			StatisticsV4Helper.onEvent(getActivity(), "v4_guide_detail", "深度体验目的地点击量");
		}
	} 

}
