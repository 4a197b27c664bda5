package com.baidu.travel.widget.calendar;

/**
 * The hosting activity implements this; year, month and day arrive as unpadded strings along with
 * the price string.
 */
public abstract interface CalendarDialog$OnSelectCalendarListener
{
  public abstract void selectCalendar(String year, String month, String day, String price);
}
