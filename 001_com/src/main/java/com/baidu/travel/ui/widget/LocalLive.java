/*
 * Builds one row of up to three live-moment photos from a LiveShow. Every photo that is shown gets
 * the same click listener, which opens the live page in CordovaWebActivity with the city's sid,
 * scene_layer and sname.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.cordova.CordovaWebActivity;
import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.LiveShow;

/**
 * 当地页"此刻"模块的内容：一行三张最新的此刻照片，点照片打开该城市的此刻页面。
 */
public class LocalLive {

	/**
	 * Slot i of the inflated layout takes item i of show.list, so the length of this array caps
	 * the row at three photos.
	 */
	private static final int[] IMAGE_IDS = { R.id.live_1, R.id.live_2, R.id.live_3 };

	/**
	 * 照片不足三张时，空位不显示。
	 */
	public View getView(final Context context, LiveShow show, final String sid, final String sceneLayer,
			final String sname) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_scene_live_item, null);
		// One listener serves all the slots, so tapping any photo opens the same city page, not a
		// page for that photo.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle passinParam = new Bundle();
				passinParam.putString("loadUrl", "page/travel/livepage/index.html?source=BaiduTravelAndroid#current");
				passinParam.putString("sid", sid);
				passinParam.putString("scene_layer", sceneLayer);
				passinParam.putString("sname", sname);
				Intent intent = new Intent(context, CordovaWebActivity.class);
				intent.putExtras(passinParam);
				context.startActivity(intent);
			}
		};
		for (int i = 0; i < IMAGE_IDS.length; i++) {
			ImageView image = (ImageView) view.findViewById(IMAGE_IDS[i]);
			// A null show or list, a list that is too short or a null entry hides the slot.
			// INVISIBLE keeps the slot's space, so the other photos stay in place. For example,
			// with two items slots 0 and 1 show and slot 2 is hidden.
			if (show != null && show.list != null && i < show.list.size() && show.list.get(i) != null) {
				ImageUtils.displayImage(show.list.get(i).pic_url, image, ImageUtils.getEmptyDisplayImageOptions());
				image.setOnClickListener(listener);
			} else {
				image.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}
}
