package com.baidu.travel.widget.calendar;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.travel.util.DialogUtils;

class CalendarDialog$2
  implements AdapterView.OnItemClickListener
{
  final CalendarDialog dialog;

  CalendarDialog$2(CalendarDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    int first = this.dialog.adapter.getFirstDayPosition();
    int last = this.dialog.adapter.getLastDayPosition();
    // Equivalent to position < dayOfWeek or position past the month's last day, so blank cells are
    // ignored.
    if ((first > position + 7) || (position > last - 7)) {
      return;
    }
    String day = this.dialog.adapter.getDay(position);
    String year = this.dialog.adapter.getDisplayYear();
    String month = this.dialog.adapter.getDisplayMonth();
    String price = this.dialog.adapter.getPrice(position);
    // Only priced days can be chosen; the choice reports the adapter's year and month with the
    // cell's day and price, then closes.
    if (!TextUtils.isEmpty(price)) {
      this.dialog.listener.selectCalendar(year, month, day, price);
      this.dialog.dismiss();
    } else {
      DialogUtils.showToast("请选择有价格的日期");
    }
  }
}
