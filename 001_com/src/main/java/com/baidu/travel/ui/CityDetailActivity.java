/*
 * Reuses SceneOverviewActivity unchanged and only adds a launcher. The launcher fills the sid,
 * sname and title extras, plus scene_parent_id when the passed info carries a non-empty parent id.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.model.HomeLocalListModel.SceneInfoEntity.InfoEntity;

/**
 * 当地页顶部定位城市栏进入的城市详情：即该城市的目的地页（SceneOverviewActivity），
 * 附带当地页已知的城市信息。
 */
public class CityDetailActivity extends SceneOverviewActivity {

	public static final String KEY_TITLE = "title";

	/**
	 * @param title 标题
	 * @param sname 城市名
	 * @param sid 城市ID，为空时不打开
	 * @param info 当地页的城市信息，可为null
	 */
	public static void launch(Context context, String title, String sname, String sid, InfoEntity info) {
		if (context == null || TextUtils.isEmpty(sid)) {
			return;
		}
		Intent intent = new Intent(context, CityDetailActivity.class);
		intent.putExtra("sid", sid);
		intent.putExtra("sname", sname);
		intent.putExtra(KEY_TITLE, title);
		if (info != null && !TextUtils.isEmpty(info.parent_sid)) {
			intent.putExtra("scene_parent_id", info.parent_sid);
		}
		context.startActivity(intent);
	}
}
