/*
 * Serializable description of one route plan: a line name and number, an elapsed time, a distance
 * and an ordered list of steps, each with integer coordinates, a type, a direction and detail
 * text.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RoutesPlan implements Serializable {

	private static final long serialVersionUID = -4916470479735909255L;

	public String lineName;
	public String lineNum;
	public String elapsedTime;
	public int distance;
	public ArrayList<RoutesPlan.RouteStep> steps;

public static class RouteStep implements Serializable {

		private static final long serialVersionUID = 5140727212172445696L;
		/**
		 * routeType and direction start at -1, so a value that was never set can be told apart
		 * from 0.
		 */
		public int routeType = -1;
		public int latE6;
		public int lonE6;
		public int direction = -1;
		public String detail;

	}
}
