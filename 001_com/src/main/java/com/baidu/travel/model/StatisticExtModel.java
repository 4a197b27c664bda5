package com.baidu.travel.model;

/**
 * Carries the click type for a statistics event; it defaults to BOOKING.
 */
public class StatisticExtModel{
    //点击预定=BOOKING、快速预定=BOOKING_NOW
    public final static String BOOKING = "booking";

    public final static String BOOKING_NOW = "bookingNow";

    public String click_type = BOOKING;
}
