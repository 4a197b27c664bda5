/*
 * Serializable holder for a list of rated destinations, reusing
 * PlanSelectDestination.RatingDestinationItem entries.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

public class PlanRecommendScene implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    public List<PlanSelectDestination.RatingDestinationItem> recommend_scenes; 
}
