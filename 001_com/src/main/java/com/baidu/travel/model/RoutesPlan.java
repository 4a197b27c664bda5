package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * steps may be null; distance is a plain int.
 */
public class RoutesPlan implements Serializable {

	private static final long serialVersionUID = -4916470479735909255L;

	public String lineName;
	public String lineNum;
	public String elapsedTime;
	public int distance;
	public ArrayList<RoutesPlan$RouteStep> steps;
}
