/*
 * Represents a recommended user with avatar, nickname, quote and works, and builds the list row
 * that shows one. parse reads a single user object, and loadPoiExpertInfo reads the "rec_users"
 * array. Both expand a non-empty avatar path through LvyouData.getFullPath when a LvyouData is
 * given. addPlayerRecommendItem inflates a row and loads the avatar with the shared image options.
 * It hides the works line when worksToString is empty and opens DarenActivity for the user's uid
 * on tap.
 */
package com.baidu.travel.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.DarenActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.ui.widget.CircularImageView;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.widget.QuotesTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResUserInfo implements Serializable {
	private static final long serialVersionUID = 5648513138062232292L;
	/**
	 * One options object is shared by every row. The user icon shows while loading, on failure and
	 * for an empty URI, and images are cached in memory and on disk.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon_user).showImageOnFail(R.drawable.icon_user).showStubImage(R.drawable.icon_user)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true)
			.build();

	public String uid;
	public String nickname;
	public String avatar_pic;
	public String words;
	/**
	 * Only loadPoiExpertInfo fills this list; it stays null after parse.
	 */
	public List<String> works;

	/**
	 * Appends two spaces after every entry, the last one included. For example, ["A", "B"] gives
	 * "A  B  ". A null or empty list gives an empty string.
	 */
	public String worksToString(){
		String result = "";
		if (works != null && works.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String work : works) {
				sb.append(work + "  ");
			}
			result = sb.toString();
		}

		return result;
	}
	
	public static ResUserInfo parse(LvyouData lvyouData, JSONObject jsonObject) {
		if (jsonObject != null) {
			ResUserInfo userInfo = new ResUserInfo();
			userInfo.avatar_pic = jsonObject.optString("avatar_pic");
			// The path is expanded only when SafeUtils.safeStringEmpty reports it as not empty and
			// lvyouData is not null. Otherwise the raw value is kept.
			if(!SafeUtils.safeStringEmpty(userInfo.avatar_pic) && lvyouData != null){
				userInfo.avatar_pic = lvyouData.getFullPath(userInfo.avatar_pic);
			}
			userInfo.nickname = jsonObject.optString("nickname");
			userInfo.uid = jsonObject.optString("uid");
			userInfo.words = jsonObject.optString("words");
			return userInfo;
		}
		return null;
	}
	
	/**
	 * Returns null when the object or its "rec_users" array is missing. It returns an empty list
	 * when the array exists but holds no objects, because non-object entries are skipped.
	 */
	public static ArrayList<ResUserInfo> loadPoiExpertInfo(LvyouData lvyouData, JSONObject object) {
		ArrayList<ResUserInfo> expertInfoList = null;

		if (null == object) {
			return expertInfoList;
		}
		JSONArray jsonArray = object.optJSONArray("rec_users");
		if (null != jsonArray) {
			expertInfoList = new ArrayList<ResUserInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (null != jsonObject) {
					ResUserInfo resUserInfo = new ResUserInfo();
					resUserInfo.uid = jsonObject.optString("uid");
					resUserInfo.nickname = jsonObject.optString("nickname");
					resUserInfo.avatar_pic = jsonObject.optString("avatar_pic");
					if(!SafeUtils.safeStringEmpty(resUserInfo.avatar_pic) && lvyouData != null){
						resUserInfo.avatar_pic = lvyouData.getFullPath(resUserInfo.avatar_pic);
					}
					resUserInfo.words = jsonObject.optString("words");
					// works stays null without a "work" array. With one, entries that
					// safeStringEmpty flags are dropped, so ["a", "", "b"] keeps two.
					JSONArray workJsonArray = jsonObject.optJSONArray("work");
					if (null != workJsonArray) {
						resUserInfo.works = new ArrayList<String>();
						int size = workJsonArray.length();
						for (int j = 0; j < size; j++) {
							String work = workJsonArray.optString(j);
							if(!SafeUtils.safeStringEmpty(work)){
								resUserInfo.works.add(work);
							}
						}
					}
					expertInfoList.add(resUserInfo);
				}
			}
		}

		return expertInfoList;
	}
	
	/**
	 * activity and info must be non-null, since they supply the inflater, the texts and the start
	 * context. The row is inflated without a parent, so the caller must add it to a container.
	 */
	public static View addPlayerRecommendItem(final Activity activity, final ResUserInfo info, boolean isVisiableTopLine) {
		View player = LayoutInflater.from(activity).inflate(R.layout.poi_recommend_item, null);
		CircularImageView headImage = (CircularImageView) player.findViewById(R.id.iv_head_image);
		TextView name = (TextView) player.findViewById(R.id.tv_name);
		TextView works = (TextView) player.findViewById(R.id.tv_works);
		QuotesTextView words = (QuotesTextView) player.findViewById(R.id.tv_words);
		ImageUtils.displayImage(info.avatar_pic, headImage, mOptions, 2);
		name.setText(info.nickname);
		final String s_works = info.worksToString();
		// An empty works string hides the line entirely instead of showing a blank TextView.
		if(TextUtils.isEmpty(s_works)){
			works.setVisibility(View.GONE);
		}else{
			works.setText(s_works);
			works.setVisibility(View.VISIBLE);	
		}
		words.setText(info.words);
		View topLine = player.findViewById(R.id.item_top_line);
		if (isVisiableTopLine) {
			topLine.setVisibility(View.VISIBLE);
		} else {
			topLine.setVisibility(View.GONE);
		}
		
		View v_content = player.findViewById(R.id.ll_content);
		// Only the ll_content area opens the user page, and info.uid is read when the click
		// happens.
		v_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DarenActivity.start(activity, info.uid, null);
			}
		});
		return player;
	}
}
