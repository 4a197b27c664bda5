package com.baidu.travel.widget.calendar;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class CalendarDialog$MyGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final CalendarDialog dialog;

  CalendarDialog$MyGestureListener(CalendarDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    boolean handled = false;
    // A leftward drag over 120 px moves to the next month, and only below offset 2. A rightward
    // drag moves back, and only above offset 0. Button visibility is set for the destination
    // offset first, as onClick does.
    if (e1.getX() - e2.getX() > 120.0F) {
      if (this.dialog.monthOffset == 0) {
        this.dialog.previousButton.setVisibility(View.VISIBLE);
        this.dialog.nextButton.setVisibility(View.VISIBLE);
      }
      if (this.dialog.monthOffset == 1) {
        this.dialog.previousButton.setVisibility(View.VISIBLE);
        this.dialog.nextButton.setVisibility(View.INVISIBLE);
      }
      if (this.dialog.monthOffset != 2) {
        this.dialog.showNextMonth(0);
        handled = true;
      }
    } else if (e1.getX() - e2.getX() < -120.0F && this.dialog.monthOffset != 0) {
      if (this.dialog.monthOffset == 1) {
        this.dialog.previousButton.setVisibility(View.INVISIBLE);
        this.dialog.nextButton.setVisibility(View.VISIBLE);
      }
      if (this.dialog.monthOffset == 2) {
        this.dialog.previousButton.setVisibility(View.VISIBLE);
        this.dialog.nextButton.setVisibility(View.VISIBLE);
      }
      this.dialog.showPreviousMonth(0);
      handled = true;
    }
    return handled;
  }
}
