/*
 * Holds an app update description and builds it from a JSON object: loadSelf copies the size, url,
 * md5, version and time fields and hands the nested update object to UpdateInfo.loadSelf.
 */
package com.baidu.travel.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AppUpdate implements Serializable {

	private static final long serialVersionUID = 1L;

	public String app_name;
	public long difference_size;
	public String difference_url;
	public String download_url;
	public String icon_url;
	public String new_md5;
	public long new_size;
	public String new_version_code;
	public String new_version_name;
	public String update_time;
	public UpdateInfo update;

	/**
	 * Returns null for a null object; missing strings become empty and missing sizes 0 through
	 * optString and optLong, and update stays null when the object has no update object, because
	 * UpdateInfo.loadSelf returns null for null input.
	 */
	public static AppUpdate loadSelf(JSONObject po) {
		if (po == null) {
			return null;
		}
		AppUpdate self = new AppUpdate();
		self.app_name = po.optString("app_name");
		self.difference_size = po.optLong("difference_size");
		self.difference_url = po.optString("difference_url");
		self.download_url = po.optString("download_url");
		self.icon_url = po.optString("icon_url");
		self.new_md5 = po.optString("new_md5");
		self.new_size = po.optLong("new_size");
		self.new_version_code = po.optString("new_version_code");
		self.new_version_name = po.optString("new_version_name");
		self.update_time = po.optString("update_time");
		JSONObject jo = po.optJSONObject("update");
		self.update = UpdateInfo.loadSelf(jo);

		return self;
	}

	public static class UpdateInfo implements Serializable {
		public String info;
		public String title;

		public static UpdateInfo loadSelf(JSONObject po) {
			if (po == null) {
				return null;
			}
			UpdateInfo self = new UpdateInfo();
			self.info = po.optString("info");
			self.title = po.optString("title");

			return self;
		}

	}

}
