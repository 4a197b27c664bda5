package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Filled by Gson from the point object. A missing coordinate stays 0.
 */
public class Poi$Point implements Serializable {
		private static final long serialVersionUID = -8083634204415902303L;
		/**
		 * 坐标x
		 */
		public float x;

		/**
		 * 坐标y
		 */
		public float y;

	}
