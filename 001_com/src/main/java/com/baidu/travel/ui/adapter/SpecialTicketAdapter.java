/*
 * List adapter for discounted ticket rows that shows each ticket's title, struck-through original
 * price, current price, labels, pay mode and promotion, and makes two views in each row clickable.
 * Tapping the book view sends the row's ticket info through toOrder, which opens either the in-app
 * order screen (closeLoop 1) or a booking URL in a web view. Tapping the notice view opens a
 * TicketBookDialog whose buttons use DialogCloseListener and DialogConfirmListener. bid, mFrom and
 * promotion are set by the caller and read only at click time, so they take effect for clicks made
 * after they are set.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.OrderInputActivity;
import com.baidu.travel.dialog.TicketBookDialog;
import com.baidu.travel.model.SpecialTicket.TicketItem;
import com.baidu.travel.model.SpecialTicket.TicketItemInfo;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.ui.widget.AutoBreakLineViewGroup;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 特价门票Adapter
 */
public class SpecialTicketAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used for inflating rows, looking up dimensions and starting activities.
     */
    private Context pContext;
    /**
     * Starts as an empty list, but can later hold a caller's list or null, because both the
     * constructor and appendData store the reference they are given.
     */
    private List<TicketItem> mList = new ArrayList<TicketItem>();
    /**
     * Written into closeLoopInfo by toOrder before the order screen opens; it stays null until
     * setBid is called.
     */
    private String bid;
    /**
     * Package-private so the dialog listeners can read it; it is the first format argument of
     * every click event text.
     */
    String mFrom;
    /**
     * Passed unchanged to OrderInputActivity.start for closed-loop orders.
     */
    private String promotion;

    public SpecialTicketAdapter(Context pContext) {
        this.pContext = pContext;
    }

    public SpecialTicketAdapter(Context pContext, ArrayList<TicketItem> mList) {
        this.pContext = pContext;
        this.mList = mList;
    }

    /**
     * Appends to the current list, or takes over the given list if the current one is null. A null
     * argument throws when a list already exists. It does not notify observers, so shown rows
     * change only after something else triggers a refresh.
     */
    public void appendData(ArrayList<TicketItem> mList) {
        if (this.mList != null) {
            this.mList.addAll(mList);
        } else {
            this.mList = mList;
        }
    }

    public void setBid(String s) {
        bid = s;
    }

    public String getmFrom() {
        return mFrom;
    }

    public void setmFrom(String mFrom) {
        this.mFrom = mFrom;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list throw from List.get; null is returned only when the list
        // itself is null.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder stored as the tag.
        // Recycled rows reuse that holder, so any view a bind leaves untouched keeps the previous
        // row's state.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = LayoutInflater.from(pContext).inflate(R.layout.aty_special_ticket_list_item, parent, false);

            holder.lineView = convertView.findViewById(R.id.special_ticket_line_view);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.special_ticket_item_title);
            holder.originalText = (TextView) convertView.findViewById(R.id.special_ticket_item_price_line_one);
            holder.discountText = (TextView) convertView.findViewById(R.id.special_ticket_item_price_line_two);
            holder.labelOne = (TextView) convertView.findViewById(R.id.item_ota_label_one);
            holder.labelTwo = (TextView) convertView.findViewById(R.id.item_ota_label_two);
            holder.shouldKonw = convertView.findViewById(R.id.special_ticket_item_should_know_tv);
            holder.bookView = convertView.findViewById(R.id.special_ticket_item_book_tv);
            holder.ticketWayBtn = (Button) convertView.findViewById(R.id.special_ticket_way);
            holder.ticketPromotionTv = (TextView) convertView.findViewById(R.id.ticket_promotion);
            holder.autoBreakLineViewGroup = (AutoBreakLineViewGroup) convertView
                    .findViewById(R.id.special_ticket_item_tags);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * 数据绑定View
         */
        TicketItem item = (TicketItem) getItem(position);
        // A null item leaves a recycled row showing whatever it last held.
        if (null != item) {
            bindDataToView(holder, position, item);
        }
        return convertView;
    }

    /**
     * 绑定数据到View
     */
    private void bindDataToView(ViewHolder holder, int position, TicketItem item) {

        // Only the first row hides its separator, so the list starts without a top line.
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        holder.titleTextView.setText(item.getTitle());
        holder.originalText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        /**
         * 绑定价格信息
         */
        TicketItemInfo ota = item.getOta();
        // Rows without ticket info get only the title and separator; their prices, labels, tags
        // and click handlers keep what the recycled view last had.
        if (ota != null) {
            // The original price is shown only when it is present, not "0", and different from the
            // current price after integer conversion. For example, origin "120" with price "88"
            // shows the struck 120, while origin "88" with price "88" hides it.
            if (!StringUtils.isEmpty(ota.getOriginPrice()) && !ota.getOriginPrice().equals("0")
                    && SafeUtils.safeString2int(ota.getOriginPrice()) != SafeUtils.safeString2int(ota.getPrice())) {
                holder.originalText.setVisibility(View.VISIBLE);
                holder.originalText.setText("\uffe5" + ota.getOriginPrice());
            } else {
                holder.originalText.setVisibility(View.GONE);
            }
            SpannableString price = new SpannableString("\uffe5" + ota.getPrice());
            // Only the one-character prefix is scaled to 72%, so for price "88" the digits keep
            // full size while the prefix shrinks.
            price.setSpan(new RelativeSizeSpan(0.72f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.discountText.setText(price);
            // Horizontal and vertical tag spacing both come from the same dimension resource.
            holder.autoBreakLineViewGroup.setSpacing(
                    (int) pContext.getResources().getDimension(R.dimen.special_ticket_item_tags_gridview),
                    (int) pContext.getResources().getDimension(R.dimen.special_ticket_item_tags_gridview));
            if (!StringUtils.isEmpty(ota.getTime_limit())) {
                holder.labelOne.setVisibility(View.VISIBLE);
                holder.labelOne.setText(ota.getTime_limit());
            } else {
                holder.labelOne.setVisibility(View.GONE);
            }
            // The pay mode is set only when non-empty; otherwise the button keeps its layout text
            // or a recycled row's text.
            if (!StringUtils.isEmpty(ota.getPay_mode())) {
                holder.ticketWayBtn.setText(ota.getPay_mode());
            }
            // Visibility is decided by the full promotion, but the short form is the text that is
            // displayed.
            if (!StringUtils.isEmpty(ota.getPromotion())) {
                holder.ticketPromotionTv.setVisibility(View.VISIBLE);
                holder.ticketPromotionTv.setText(ota.getShort_promotion());
            } else {
                holder.ticketPromotionTv.setVisibility(View.GONE);
            }

            // labelTwo appears only when refund equals 1.
            if (ota.getRefund() == 1) {
                holder.labelTwo.setVisibility(View.VISIBLE);
            } else {
                holder.labelTwo.setVisibility(View.GONE);
            }
            // The book view's tag is the ticket info itself, while the notice view's tag is the
            // row position, so onClick can tell what to load for each view.
            holder.bookView.setTag(ota);
            holder.bookView.setOnClickListener(this);

            /**
             * 预订事项
             */

            holder.shouldKonw.setTag(position);
            holder.shouldKonw.setOnClickListener(this);
        }

    }

    /**
     * Closed-loop tickets (closeLoop 1) get the adapter's bid written into closeLoopInfo, then
     * open the order screen with the promotion and log an event. Other tickets open the booking
     * URL only when it is non-empty and the network check passes; otherwise nothing happens.
     */
    final void toOrder(TicketItemInfo info) {
        if (info.closeLoop == 1) {
            info.closeLoopInfo.setBid(bid);
            OrderInputActivity.start(pContext, info, promotion);
            StatisticsV5Helper.onEvent("scene_detail_page",
                    "\u3010NA\u666f\u70b9\u3011\u666f\u70b9\u8be6\u60c5\u9875\u95e8\u7968\u95ed\u73af\u70b9\u51fb\u91cf_6.0");
        } else {
            if (!TextUtils.isEmpty(info.getBook_url())) {
                if(DialogUtils.checkNetWorkWithToast()) {
                    StatisticsV5Helper.onEvent("scene_detail_page",
                            "\u3010NA\u666f\u70b9\u3011\u666f\u70b9\u8be6\u60c5\u9875\u95e8\u7968\u975e\u95ed\u73af\u70b9\u51fb\u91cf_6.0");
                    WebViewActivity.startQunarOder(pContext, info.getBook_url());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        /**
         * 预订
         */
            case R.id.special_ticket_item_book_tv:
                // The instanceof test also skips views whose tag was never set because their row
                // had no ticket info.
                if (v.getTag() instanceof TicketItemInfo) {
                    TicketItemInfo info = (TicketItemInfo) v.getTag();
                    // The click is logged before ordering, under the same split toOrder uses, so a
                    // non-closed-loop ticket with no URL or no network is neither logged nor
                    // opened.
                    if (info.closeLoop == 1) {
                        StatisticsV5Helper.onEvent("scene_detail_page",
                                String.format("\u9884\u8ba2\u70b9\u51fb\u91cf(%1$s)-%2$s", mFrom, "闭环"));
                    } else {
                        if (!TextUtils.isEmpty(info.getBook_url()) && DialogUtils.checkNetWorkWithToast()) {
                            StatisticsV5Helper.onEvent("scene_detail_page",
                                    String.format("\u9884\u8ba2\u70b9\u51fb\u91cf(%1$s)-%2$s", mFrom,
                                            "非闭环"));
                        }
                    }
                    toOrder(info);
                }
                break;
            /**
             * 预订事项
             */
            case R.id.special_ticket_item_should_know_tv:
                if (null != v.getTag()) {
                    int tag;
                    try {
                        // The tag was stored as an Integer position, and toString followed by
                        // parseInt recovers it. Any failure breaks out of the switch without
                        // opening a dialog.
                        tag = Integer.parseInt(v.getTag().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    TicketItem item = (TicketItem) getItem(tag);
                    if (item != null) {
                        TicketBookDialog dialog = new TicketBookDialog(pContext, item);
                        TicketItemInfo ota = item.getOta();
                        // The notice click is logged with the same closed-loop split used by the
                        // book view.
                        if (ota.closeLoop == 1) {
                            StatisticsV5Helper.onEvent("scene_detail_page",
                                    String.format("\u9884\u8ba2\u987b\u77e5\u70b9\u51fb\u91cf(%1$s)-%2$s", mFrom,
                                            "闭环"));
                        } else {
                            if (!TextUtils.isEmpty(ota.getBook_url()) && DialogUtils.checkNetWorkWithToast()) {
                                StatisticsV5Helper.onEvent("scene_detail_page",
                                        String.format("\u9884\u8ba2\u987b\u77e5\u70b9\u51fb\u91cf(%1$s)-%2$s", mFrom,
                                                "非闭环"));
                            }
                        }
                        // The dialog's confirm slot receives a DialogCloseListener and its cancel
                        // slot a DialogConfirmListener. Both share this ticket's info, and only
                        // DialogConfirmListener calls toOrder.
                        dialog.setConfirmListener(new DialogCloseListener(this, dialog, ota));
                        dialog.setCancelListener(new DialogConfirmListener(this, dialog, item, ota));
                        dialog.show();
                    }
                }
                break;
        }

    }
}
