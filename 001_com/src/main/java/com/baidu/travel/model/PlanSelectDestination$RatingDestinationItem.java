package com.baidu.travel.model;

import java.io.Serializable;

/**
 * A destination with a rating. rate defaults to 0.0 when never set.
 */
public class PlanSelectDestination$RatingDestinationItem extends PlanSelectDestination$DestinationItem implements Serializable{
	    public double rate;
	}
