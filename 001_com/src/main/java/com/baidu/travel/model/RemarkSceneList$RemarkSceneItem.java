package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Plain serializable fields; any of them may be null.
 */
public class RemarkSceneList$RemarkSceneItem implements Serializable {

		private static final long serialVersionUID = -7198379684883976343L;

		public String parent_sid;
		public String city;
		public String sname;
		public String sid;
		public String scene_layer;
	}
