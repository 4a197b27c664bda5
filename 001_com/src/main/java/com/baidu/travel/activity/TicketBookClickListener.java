/*
 * Handles a tap on a ticket row's book button. It reads the ticket item that updateUi stored as
 * the view's tag and opens a TicketBookDialog for it, and a tag of any other type is ignored.
 */
package com.baidu.travel.activity;

import android.view.View;

import com.baidu.travel.dialog.TicketBookDialog;
import com.baidu.travel.model.CurrentCityMode;

class TicketBookClickListener implements View.OnClickListener {
    CurrentCityActivity activity;

    public TicketBookClickListener(CurrentCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof CurrentCityMode.CurrentCityTicketItem) {
            CurrentCityMode.CurrentCityTicketItem item = (CurrentCityMode.CurrentCityTicketItem) v.getTag();
            new TicketBookDialog(activity, null, item, true).show();
        }
    }
}
