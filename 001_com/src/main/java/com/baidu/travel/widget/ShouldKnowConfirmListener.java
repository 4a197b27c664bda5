/*
 * Holds the view, dialog and ticket given at construction. A click only dismisses the dialog, so
 * no booking starts from this button.
 */
package com.baidu.travel.widget;

import android.view.View;

import com.baidu.travel.dialog.TicketBookDialog;
import com.baidu.travel.model.SpecialTicket.TicketItemInfo;

/**
 * The booking-notes dialog's confirm button: like SpecialTicketAdapter's, it only closes the dialog.
 */
class ShouldKnowConfirmListener implements View.OnClickListener {
    final SceneSpecialTicketView view;
    final TicketBookDialog dialog;
    final TicketItemInfo ticketItem;

    ShouldKnowConfirmListener(SceneSpecialTicketView view, TicketBookDialog dialog, TicketItemInfo ticketItem) {
        this.view = view;
        this.dialog = dialog;
        this.ticketItem = ticketItem;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
