/*
 * Click handler that dismisses a ticket booking dialog and logs one statistics event for the row's
 * ticket info. The event label depends on whether the ticket is closed-loop (closeLoop 1) or uses
 * a booking URL. The event text is built from the owning adapter's mFrom field, and the handler
 * never starts an order itself.
 */
package com.baidu.travel.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.baidu.travel.dialog.TicketBookDialog;
import com.baidu.travel.model.SpecialTicket.TicketItemInfo;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.DialogUtils;

class DialogCloseListener implements View.OnClickListener {

    final SpecialTicketAdapter adapter;
    final TicketBookDialog dialog;
    final TicketItemInfo itemInfo;

    DialogCloseListener(SpecialTicketAdapter adapter, TicketBookDialog dialog, TicketItemInfo itemInfo) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.itemInfo = itemInfo;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Closed-loop tickets always log. Other tickets log only when they have a non-empty
        // booking URL and the network check passes, which are the same conditions under which the
        // adapter's toOrder would open the booking page.
        if (itemInfo.closeLoop == 1) {
            StatisticsV5Helper.onEvent("scene_detail_page",
                    String.format("\u9884\u5b9a\u987b\u77e5\u5f39\u51fa\u6846\u4e2d\uff0c\u5173\u95ed\u70b9\u51fb\u91cf(%1$s)-%2$s", adapter.mFrom,
                            "闭环"));
        } else {
            if (!TextUtils.isEmpty(itemInfo.getBook_url()) && DialogUtils.checkNetWorkWithToast()) {
                StatisticsV5Helper.onEvent("scene_detail_page",
                        String.format("\u9884\u5b9a\u987b\u77e5\u5f39\u51fa\u6846\u4e2d\uff0c\u5173\u95ed\u70b9\u51fb\u91cf(%1$s)-%2$s", adapter.mFrom,
                                "非闭环"));
            }
        }
    }
}
