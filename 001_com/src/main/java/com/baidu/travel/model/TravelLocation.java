/*
 * A serializable holder of one GeoPoint; the constructor leaves point null until a caller sets it.
 */
package com.baidu.travel.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;

/**
 * A position of the user: point in degrees times 1E6.
 */
public class TravelLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public GeoPoint point;

    public TravelLocation() {
    }
}
