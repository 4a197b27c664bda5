package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Gson maps each field by name. timestamp and overall_rating are kept as strings.
 */
public class Poi$UserComment implements Serializable {
		private static final long serialVersionUID = -5874010791245967856L;
		public String user_name;
		public String user_logo;
		public String content;
		public String timestamp;
		public String overall_rating;
		public String from_name;
	}
