package com.baidu.travel.widget.calendar;

import android.view.MotionEvent;
import android.view.View;

class CalendarDialog$1
  implements View.OnTouchListener
{
  final CalendarDialog dialog;

  CalendarDialog$1(CalendarDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Every grid touch goes to the detector; a true result consumes the event.
    return this.dialog.gestureDetector.onTouchEvent(event);
  }
}
