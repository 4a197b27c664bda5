/*
 * Extracts companion intro settings from a JSON string, optionally nested under a notes object. It
 * always returns a CompanionInfo whose scene is non-null, and missing or unreadable parts keep
 * their defaults.
 */
package com.baidu.travel.model;

import com.baidu.travel.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanionInfo implements Serializable{
	private static final long serialVersionUID = -3918753378559582172L;

	public static class CompanionSceneInfo implements Serializable{
		private static final long serialVersionUID = -6857424308513357763L;
		public String sid; // 目的地/城市ID
		public String sname; // 目的地/城市
		public String sur;
	}
	
	public CompanionSceneInfo scene;
	public int is_companion_intro; // 0：不展示，1：展示
	public String ext_from;
	public int pn;
	public int rn;
	public int total;

	public static CompanionInfo parseCompanionInfo(String json ,boolean isNotes) {
		CompanionInfo info = new CompanionInfo();
		info.scene = new CompanionInfo.CompanionSceneInfo();
		if (StringUtils.isEmpty(json)) {
			return info;
		}
		try {
			JSONObject obj = new JSONObject(json);
			// With isNotes set, a notes key whose value is not an object makes obj null, and the
			// rest of the parse is skipped.
			if(isNotes == true && obj!=null && obj.has("notes") == true) {
				obj = obj.optJSONObject("notes");	
			}
			if (obj != null && obj.has("companion_intro") == true) {
				JSONObject compintro = obj.optJSONObject("companion_intro");
				if (compintro != null) {
					if (compintro.has("scene") == true
							&& compintro.optJSONObject("scene") != null) {
						JSONObject sceneObj = compintro.optJSONObject("scene");
						info.scene.sid = sceneObj.optString("sid");
						info.scene.sname = sceneObj.optString("sname");
						// The JSON key surl fills the field sur.
						info.scene.sur = sceneObj.optString("surl");
					}
					if (compintro.has("is_companion_intro")) {
						// The default 0 also covers a value that is not numeric.
						info.is_companion_intro = compintro.optInt(
								"is_companion_intro", 0);
					}
					if (compintro.has("ext_from")) {
						info.ext_from = compintro.optString("ext_from");
					}
				}
			}
		} catch (JSONException e) {
		}
		// A JSON syntax error is swallowed, so malformed text returns the same defaults as empty
		// text.
		return info;
	}
}
