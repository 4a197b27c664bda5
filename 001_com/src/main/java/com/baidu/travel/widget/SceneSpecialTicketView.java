/*
 * Shows up to three discounted ticket offers for a scene inside a lazily inflated stub.
 * loadTickets sets up a SpecialTicketData loader, registers this view as its listener, and gives
 * the stub its layout and inflated id. On a successful load, DataStatusChanged calls
 * renderTickets, which inflates the stub the first time and fills one row per ticket. Each row
 * keeps its model objects as tags, and onClick uses them to open booking, the all-tickets screen
 * or a notes dialog. The promotionText and ticketFrom values that rendering captures are reused by
 * the click handlers and by statistics.
 */
package com.baidu.travel.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.OrderInputActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SpecialTicketData;
import com.baidu.travel.dialog.TicketBookDialog;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.util.EmptyChecker;
import com.baidu.travel.statistics.EventStatistics;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.ToastUtils;
import com.baidu.travel.model.SpecialTicket;
import com.baidu.travel.model.SpecialTicket.TicketItem;
import com.baidu.travel.model.SpecialTicket.TicketItemInfo;
import com.baidu.travel.ui.AllSpecialTicketActivity;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.ui.widget.AutoBreakLineViewGroup;

/**
 * 景点详情页的特价门票模块
 */
public class SceneSpecialTicketView extends TravelViewStubEx implements View.OnClickListener, LvyouData.DataChangedListener {

    /**
     * A new loader is created on each loadTickets call. renderTickets reads results through it, so
     * renderTickets needs loadTickets to have run first.
     */
    private SpecialTicketData ticketLoader;
    private String sceneId;
    private String sceneName;

    /**
     * Set during renderTickets and read by the click handlers and openBooking. Both stay null
     * until the first non-empty render.
     */
    String promotionText;
    String ticketFrom;

    public SceneSpecialTicketView(Context context) {
        super(context);
    }

    public SceneSpecialTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When closeLoop is 1, booking goes to the in-app order screen with the promotion text.
     * Otherwise the booking URL opens in a web view, but only if the URL is non-empty and the
     * network check passes; if either fails, nothing happens.
     */
    final void openBooking(TicketItemInfo dest, String promotionText) {
        if (dest.closeLoop == 1) {
            OrderInputActivity.start(getContext(), dest, promotionText);
        } else {
            String url = dest.getBook_url();
            if (!TextUtils.isEmpty(url) && ToastUtils.checkNetwork()) {
                WebViewActivity.start(getContext(), url);
            }
        }
    }

    /**
     * The data callback passes true for firstShow. It is forced to false when the container
     * already exists, so a later render resizes the existing container instead of only making it
     * visible.
     */
    private void renderTickets(boolean firstShow) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Rendering only proceeds when the context is an Activity that is not finishing; the
        // statistics call below needs that Activity.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            // inflate2 inflates with attachToRoot true, so LayoutInflater returns the stub itself
            // and the inflated id is set on this view. This lookup therefore finds the stub once
            // it has been inflated, and null before that.
            ViewGroup takeponsContainer = (ViewGroup) findViewById(R.id.special_ticket_inflate_id);
            SpecialTicket data = ticketLoader.getmSpecialTicket();
            if (data == null || data.getList() == null || data.getList().size() == 0) {
                // With no tickets, an already inflated container is hidden. A stub that was never
                // inflated stays GONE, as its init left it.
                if (takeponsContainer != null) {
                    takeponsContainer.setVisibility(View.GONE);
                }
            } else {
                // 门票开始展现时打点
                EventStatistics.onEvent((Activity) context, "sceneDetailWithTicket", "sceneDetailWithTicket");

                if (takeponsContainer == null) {
                    takeponsContainer = (ViewGroup) inflate2();
                } else {
                    firstShow = false;
                }

                TextView tvTakeponsHeadTitle = (TextView) takeponsContainer
                        .findViewById(R.id.special_ticket_head_title);
                final TextView tvTakeponsHeadAll = (TextView) takeponsContainer.findViewById(R.id.special_ticket_all);
                int allPointsCount = data.getTotal();
                // The server total can exceed the rows shown. When the total is more than 3,
                // tapping the head title opens the full list; otherwise the "all" label is hidden
                // and the title gets no listener.
                if (allPointsCount > 3) {
                    tvTakeponsHeadTitle.setOnClickListener(this);
                } else {
                    if (tvTakeponsHeadAll != null) {
                        tvTakeponsHeadAll.setVisibility(View.GONE);
                    }
                }
                promotionText = data.getPromotion();
                TextView titleHaPromotion = (TextView) takeponsContainer.findViewById(R.id.special_ticket_promotion);
                if (titleHaPromotion != null) {
                    String short_promotion = data.getShortPromotion();
                    // An empty short promotion hides the header promotion view.
                    if (StringUtils.isEmpty(short_promotion)) {
                        titleHaPromotion.setVisibility(View.GONE);
                    } else {
                        titleHaPromotion.setText(short_promotion);
                    }
                }

                ticketFrom = data.getFrom();

                PageStatistics.onEvent("scene_detail_page", String.format("门票展现量(%s)", ticketFrom));
                PageStatistics.onEvent("scene_detail_page", "【NA景点】景点详情页门票展现量_6.0");

                LinearLayout ticketContainer = (LinearLayout) takeponsContainer
                        .findViewById(R.id.special_ticket_container);
                // Clearing old rows first stops a repeated render from stacking duplicates.
                ticketContainer.removeAllViews();

                // Rows are capped at three: a list of 5 gives 3 rows, and a list of 2 gives 2.
                int count = data.getList().size() > 3 ? 3 : data.getList().size();
                for (int i = 0; i < count; i++) {
                    View toAdd = LayoutInflater.from(context).inflate(R.layout.item_special_price_ticket,
                            ticketContainer, false);

                    TextView mTicketTitle = (TextView) toAdd.findViewById(R.id.item_ticket_title);
                    TextView mTicketOriginPrice = (TextView) toAdd.findViewById(R.id.item_ticket_original_price);
                    TextView mTicketDiscountPrice = (TextView) toAdd.findViewById(R.id.item_ticket_discount_price);
                    TextView mTicketLabelOne = (TextView) toAdd.findViewById(R.id.item_ticket_label_one);
                    TextView mTicketLabelTwo = (TextView) toAdd.findViewById(R.id.item_ticket_label_two);
                    View mTicketShouldKnow = toAdd.findViewById(R.id.item_ticket_should_know);
                    View mTicketBook = toAdd.findViewById(R.id.item_ticket_book_layout);
                    Button mTicketWayButton = (Button) toAdd.findViewById(R.id.item_ticket_way_button);
                    TextView mTicketPromotion = (TextView) toAdd.findViewById(R.id.tv_ticket_promotion);
                    AutoBreakLineViewGroup mLabelLayout = (AutoBreakLineViewGroup) toAdd
                            .findViewById(R.id.item_ticket_label_layout);
                    // Both spacing arguments of the label layout use the ten_dp dimension.
                    mLabelLayout.setSpacing((int) getResources().getDimension(R.dimen.ten_dp), (int) (getResources()
                            .getDimension(R.dimen.ten_dp)));

                    // Both listeners are attached even when the item or its ota is null. onClick
                    // then checks the tags before acting.
                    mTicketShouldKnow.setOnClickListener(this);
                    mTicketBook.setOnClickListener(this);

                    TicketItem item = (TicketItem) data.getList().get(i);
                    if (item != null) {
                        mTicketTitle.setText(item.getTitle());
                        // The original price is drawn struck through, so it reads as the
                        // pre-discount price.
                        mTicketOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        final TicketItemInfo ota = item.getOta();
                        if (ota != null) {
                            // The original price shows only when it is non-empty, not "0", and
                            // parses differently from the price. For example, origin "120" with
                            // price "98" shows "￥120", while origin "98" with price "98" hides it.
                            if (!EmptyChecker.isEmpty(ota.getOriginPrice()) && !ota.getOriginPrice().equals("0")
                                    && StringUtils.parseNumber(ota.getOriginPrice()) != StringUtils.parseNumber(ota.getPrice())) {
                                mTicketOriginPrice.setVisibility(View.VISIBLE);
                                mTicketOriginPrice.setText("\uffe5" + ota.getOriginPrice());
                            } else {
                                mTicketOriginPrice.setVisibility(View.GONE);
                            }
                            SpannableString ticketPriceString = new SpannableString("\uffe5"
                                    + ota.getPrice());
                            // The span covers only character 0, the currency sign, shrinking it to
                            // 75% beside the number.
                            ticketPriceString.setSpan(new RelativeSizeSpan(0.75f), 0, 1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTicketDiscountPrice.setText(ticketPriceString);
                            if (!EmptyChecker.isEmpty(ota.getTime_limit())) {
                                mTicketLabelOne.setVisibility(View.VISIBLE);
                                mTicketLabelOne.setText(ota.getTime_limit());
                            } else {
                                mTicketLabelOne.setVisibility(View.GONE);
                            }
                            // An empty pay mode leaves the button with the text from its layout.
                            if (!EmptyChecker.isEmpty(ota.getPay_mode())) {
                                mTicketWayButton.setText(ota.getPay_mode());
                            }
                            if (!EmptyChecker.isEmpty(ota.getPromotion())) {
                                mTicketPromotion.setVisibility(View.VISIBLE);
                                mTicketPromotion.setText(ota.getShort_promotion());
                            } else {
                                mTicketPromotion.setVisibility(View.GONE);
                            }
                            // 是否有退款策略
                            if (ota.getRefund() == 1) {
                                mTicketLabelTwo.setVisibility(View.VISIBLE);
                            } else {
                                mTicketLabelTwo.setVisibility(View.GONE);
                            }
                            // The booking view is tagged only when ota exists. Rows without one
                            // fail the instanceof check in onClick and do nothing when tapped.
                            mTicketBook.setTag(ota);
                        }
                        // The should-know view carries the whole TicketItem, which the notes
                        // dialog needs.
                        mTicketShouldKnow.setTag(item);
                    }

                    ticketContainer.addView(toAdd);
                }

                // On the first show, the stub just becomes visible. Otherwise it is measured with
                // 0, 0 (an unspecified size) and its height is fixed to the measured value, so it
                // fits the new set of rows.
                if (firstShow) {
                    takeponsContainer.setVisibility(View.VISIBLE);
                } else {
                    takeponsContainer.measure(0, 0);
                    int viewHeight = takeponsContainer.getMeasuredHeight();
                    ViewGroup.LayoutParams layout = takeponsContainer.getLayoutParams();
                    layout.height = viewHeight;
                    takeponsContainer.requestLayout();
                }
            }
        }
    }


    public void loadTickets(Context context, String sceneId, String sceneName) {
        this.sceneId = sceneId;
        this.sceneName = sceneName;

        // The loader is configured with the scene id and the values 0 and 3, and this view is
        // registered for its callbacks before the request starts.
        ticketLoader = new SpecialTicketData(context);
        ticketLoader.setmSid(this.sceneId);
        ticketLoader.setmPn(0);
        ticketLoader.setmRn(3);
        ticketLoader.registerDataChangedListener(this);
        ticketLoader.requestData();

        // inflate2 reads this inflated id and layout resource when renderTickets first inflates
        // the stub.
        setInflatedId(R.id.special_ticket_inflate_id);
        setLayoutResource(R.layout.layout_scene_special_ticket);
    }

    @Override
    public void DataStatusChanged(RequestTask task, int errno, int lastErrno) {
        // Only a successful load renders. Other statuses leave the module as it was.
        if (errno == LvyouData.DATA_SUCCESS) {
            renderTickets(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_ticket_book_layout: {
                if (v.getTag() instanceof TicketItemInfo) {
                    final TicketItemInfo ticketItem = (TicketItemInfo) v.getTag();
                    // The closed-loop and non-closed-loop click counts repeat openBooking's branch
                    // conditions. A non-closed-loop click is counted only when a booking URL
                    // exists and the network check passes.
                    if (ticketItem.closeLoop == 1) {
                        PageStatistics.onEvent("scene_detail_page", String.format("预订点击量(%1$s)-%2$s", ticketFrom, "闭环"));
                    } else if (!TextUtils.isEmpty(ticketItem.getBook_url()) && ToastUtils.checkNetwork()) {
                        PageStatistics.onEvent("scene_detail_page", String.format("预订点击量(%1$s)-%2$s", ticketFrom, "非闭环"));
                    }
                    openBooking(ticketItem, promotionText);
                }
            }
                break;
            case R.id.special_ticket_head_title: {
                PageStatistics.onEvent("scene_detail_page", "查看全部门票点击量");
                EventStatistics.onEvent(getContext(), "sceneListClick", "sceneListClick");
                Intent intent = new Intent(getContext(), AllSpecialTicketActivity.class);
                // The all-tickets screen receives the scene id and name under the keys "sid" and
                // "sname".
                intent.putExtra("sid", sceneId);
                intent.putExtra("sname", sceneName);
                getContext().startActivity(intent);
            }
                break;
            case R.id.item_ticket_should_know: {
                // The tag is cast to TicketItem, which is the only type set on this view. A
                // missing tag or a null ota makes the tap do nothing.
                if (v.getTag() != null && ((TicketItem) v.getTag()).getOta() != null) {
                    TicketItem specialTicketItem = (TicketItem) v.getTag();
                    TicketBookDialog dialog = new TicketBookDialog(getContext(), specialTicketItem);
                    final TicketItemInfo ticketItem = specialTicketItem.getOta();
                    if (ticketItem.closeLoop == 1) {
                        PageStatistics.onEvent("scene_detail_page", String.format("预订须知点击量(%1$s)-%2$s", ticketFrom, "闭环"));
                    } else if (!TextUtils.isEmpty(ticketItem.getBook_url()) && ToastUtils.checkNetwork()) {
                        PageStatistics.onEvent("scene_detail_page", String.format("预订须知点击量(%1$s)-%2$s", ticketFrom, "非闭环"));
                    }

                    // Both dialog listeners receive the dialog and the ticket's ota, so they can
                    // dismiss the dialog and act on that ticket.
                    dialog.setConfirmListener(new ShouldKnowConfirmListener(SceneSpecialTicketView.this, dialog, ticketItem));
                    dialog.setCancelListener(new ShouldKnowCancelListener(SceneSpecialTicketView.this, dialog, ticketItem));
                    dialog.show();
                }
            }
                break;
            default:
                break;
        }
    }
}
