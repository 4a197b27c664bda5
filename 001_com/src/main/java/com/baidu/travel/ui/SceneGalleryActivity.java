/*
 * Adds only a launcher to ImagePageActivity: the pictures, the start index and a statistics page
 * config built from page are passed as extras, with sid under the plain key sid.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 目的地的一组图片，从第 index 张开始浏览（见 ImagePageActivity）。
 */
public class SceneGalleryActivity extends ImagePageActivity {

	/**
	 * @param isChina 国内还是国外的目的地；显示相同
	 * @param sid 图片所属的目的地
	 * @param page 统计页面编号
	 */
	public static void launch(Activity activity, ArrayList<PictureHelper> pictures, int index, boolean isChina,
			String sid, int page) {
		Intent intent = new Intent(activity, SceneGalleryActivity.class);
		intent.putExtra(KEY_PICTURES, pictures);
		intent.putExtra(KEY_INDEX, index);
		intent.putExtra(KEY_CONFIG, new LvStatisticsPageConfig(page));
		// sid is the only extra not stored under an ImagePageActivity key.
		intent.putExtra("sid", sid);
		activity.startActivity(intent);
	}
}
