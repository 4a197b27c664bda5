/*
 * Holds the dialog and ticket given at construction. A click dismisses the dialog first, then
 * calls openBooking with that ticket and the view's promotionText as read at click time.
 */
package com.baidu.travel.widget;

import android.view.View;

import com.baidu.travel.dialog.TicketBookDialog;
import com.baidu.travel.model.SpecialTicket.TicketItemInfo;

/**
 * The booking-notes dialog's other button: like SpecialTicketAdapter's, it closes the dialog and
 * books the ticket.
 */
class ShouldKnowCancelListener implements View.OnClickListener {
    final SceneSpecialTicketView view;
    final TicketBookDialog dialog;
    final TicketItemInfo ticketItem;

    ShouldKnowCancelListener(SceneSpecialTicketView view, TicketBookDialog dialog, TicketItemInfo ticketItem) {
        this.view = view;
        this.dialog = dialog;
        this.ticketItem = ticketItem;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        view.openBooking(ticketItem, view.promotionText);
    }
}
