/*
 * Serializable type that declares no fields of its own beyond its fixed serialVersionUID.
 */
package com.baidu.travel.model;

import java.io.Serializable;

/**
 * A restaurant or hotel near a place (an entry of NearbyDiningHotelListResponse).
 */
public class NearbyDiningHotelData implements Serializable {
    private static final long serialVersionUID = 1L;
}
