/*
 * Click handler for the ticket booking dialog that dismisses it, starts an order through the
 * adapter's toOrder and then logs one statistics event. The event text is formatted with the
 * adapter's mFrom and a closed-loop or non-closed-loop suffix. The dialog is dismissed before
 * toOrder runs.
 */
package com.baidu.travel.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.baidu.travel.dialog.TicketBookDialog;
import com.baidu.travel.model.SpecialTicket.TicketItem;
import com.baidu.travel.model.SpecialTicket.TicketItemInfo;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.DialogUtils;

class DialogConfirmListener implements View.OnClickListener {

    final SpecialTicketAdapter adapter;
    final TicketBookDialog dialog;
    final TicketItem item;
    final TicketItemInfo itemInfo;

    /**
     * item and itemInfo should describe the same ticket, because ordering uses item.getOta() while
     * the logging branch reads itemInfo; the adapter passes item.getOta() as itemInfo.
     */
    DialogConfirmListener(SpecialTicketAdapter adapter, TicketBookDialog dialog, TicketItem item, TicketItemInfo itemInfo) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.item = item;
        this.itemInfo = itemInfo;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        adapter.toOrder(item.getOta());
        if (itemInfo.closeLoop == 1) {
            StatisticsV5Helper.onEvent("scene_detail_page",
                    String.format("\u9884\u5b9a\u987b\u77e5\u5f39\u51fa\u6846\u4e2d\uff0c\u7acb\u5373\u9884\u5b9a\u70b9\u51fb\u91cf(%1$s)-%2$s", adapter.mFrom,
                            "闭环"));
        } else {
            // As in toOrder, the non-closed-loop event needs both a non-empty booking URL and a
            // passing network check.
            if (!TextUtils.isEmpty(itemInfo.getBook_url()) && DialogUtils.checkNetWorkWithToast()) {
                StatisticsV5Helper.onEvent("scene_detail_page",
                        String.format("\u9884\u5b9a\u987b\u77e5\u5f39\u51fa\u6846\u4e2d\uff0c\u7acb\u5373\u9884\u5b9a\u70b9\u51fb\u91cf(%1$s)-%2$s", adapter.mFrom,
                                "非闭环"));
            }
        }
    }
}
