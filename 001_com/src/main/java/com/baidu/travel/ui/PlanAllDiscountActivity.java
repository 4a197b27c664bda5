/*
 * Shows the discounted tickets and hotels for one plan, whose id arrives in the "plan_id" intent
 * extra. onCreate creates a PlanTehuiData for that id, registers as its listener and requests
 * data, with FriendlyTipsLayout showing the loading, empty and failure states. DataStatusChanged
 * fills the two sections by inflating one row per ticket or hotel and hides any section with no
 * items. It shows the empty page when both sections end up hidden. Every row carries its model as
 * a tag and a shared view id, so onClick dispatches on the id and reads the tag. reLoad repeats
 * the request from the failure tip.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.activity.PlanTicketListActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanTehuiData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PlanHotelModel.PlanHotelItemModel;
import com.baidu.travel.model.PlanTehuiModel;
import com.baidu.travel.model.Ticket;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.TwoLineTextView;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 相关折扣页.
 * 
 */
public class PlanAllDiscountActivity extends BaseActivity implements View.OnClickListener,
        DataChangedListener, ReLoadListener {

    private String mPlanId;

    private PlanTehuiData mData;

    private FriendlyTipsLayout mFriendlyTipsLayout;

    /**
     * Holds the model from the last successful response; the fill methods read it.
     */
    private PlanTehuiModel mPlanTehuiModel;

    private LinearLayout ticketContainer;

    private LinearLayout hotelContainer;

    private TextView ticketCount;

    private TextView hotelCount;

    private View ticketHead;

    private View hotelHead;

    /**
     * Shows default_img while loading and for an empty URI, and caches images in memory and on
     * disk.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_img)
            .showImageForEmptyUri(R.drawable.default_img).imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true).cacheOnDisc(true).build();

    /**
     * The plan id is stored under "plan_id", the key onCreate reads back.
     */
    public static void startPlanDiscountActivity(Context context, String planId) {
        Intent intent = new Intent(context,
                PlanAllDiscountActivity.class);
        intent.putExtra("plan_id", planId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes early so that no view lookups run against a layout that was not set up.
        if (!setupContentView(R.layout.activity_plan_alldiscount)) {
            finish();
            return;
        }
        initializeView();

        mPlanId = getIntent().getStringExtra("plan_id");
        // With no id, the screen shows the empty page and mData stays null. requestData and
        // onDestroy then skip their work.
        if (mPlanId == null) {
            showDataEmptyView();
            return;
        }
        mData = new PlanTehuiData(this);
        mData.setPlanId(mPlanId);
        mData.registerDataChangedListener(this);
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsV5Helper.onEvent("plan_discount_page", "相关折扣页PV");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity and cancels any pending task once the screen is gone.
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
    }

    private void requestData() {
        // The null guard covers the no-id case, which reLoad can also reach.
        if (mData != null) {
            showLoading(true);
            mData.requestData();
        }
    }

    private void initializeView() {
        findViewById(R.id.back_bt).setOnClickListener(this);
        ticketHead = findViewById(R.id.ticket_head);
        hotelHead = findViewById(R.id.hotel_head);
        ticketContainer = (LinearLayout) findViewById(R.id.ticket_container);
        hotelContainer = (LinearLayout) findViewById(R.id.hotel_container);
        ticketCount = (TextView) findViewById(R.id.ticket_count);
        hotelCount = (TextView) findViewById(R.id.hotel_count);

        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.layout_friendly_tips);
        mFriendlyTipsLayout.setReloadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt: {
                finish();
                break;
            }
            // id_type picks the detail page. For "lvyou" the xid is passed as the third argument
            // of PoiDetailActivity. For "qunar" it opens ForeignHotelDetailActivity. For any other
            // value the xid is passed as the second argument. The click statistic is recorded even
            // when the tag is null.
            case R.id.hotel_item: {
                if (v.getTag() != null) {
                    PlanHotelItemModel tmpHot = (PlanHotelItemModel) v.getTag();
                    if ("lvyou".equals(tmpHot.id_type)) {
                        PoiDetailActivity.startPoiActivity(this, null, tmpHot.xid, null, true);
                    } else if ("qunar".equals(tmpHot.id_type)) {
                        ForeignHotelDetailActivity.startPoiActivity(this, tmpHot.xid, 0, 0);
                    } else {
                        PoiDetailActivity.startPoiActivity(this, tmpHot.xid, null, null, true);
                    }
                }
                StatisticsV5Helper.onEvent("plan_discount_page", "折扣页酒店点击量");
                break;
            }
            // Opens the ticket's page by its sid.
            case R.id.ticket_item: {
                if (v.getTag() != null) {
                    Ticket ticket = (Ticket) v.getTag();
                    AllSpecialTicketActivity.start(this, ticket.sid);
                }
                StatisticsV5Helper.onEvent("plan_discount_page", "折扣页门票点击量");
                break;
            }
            // Headers get this listener only when the section total is above 5; the fill methods
            // set or remove it.
            case R.id.hotel_head: {
                PlanDiscountHotelActivity.startDiscountHotelActivity(this, mPlanId);
                break;
            }
            case R.id.ticket_head:
                PlanTicketListActivity.startPlanTicketListActivity(this, mPlanId);
                break;
            default:
                break;
        }
    }

    /**
     * 显示正在加载的view
     * 
     * @param isShow
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            mFriendlyTipsLayout.showTip(TIP.TIP_LOADING);
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    private void showDataEmptyView() {
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
            mFriendlyTipsLayout.setText("暂无数据");
        }
    }

    private void showFailedView() {
        if (mFriendlyTipsLayout != null) {
            // Tells a missing connection apart from a failed load, so the tip shows the right
            // message.
            if (!NetworkUtils.isNetworkConnected(this)) {
                mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
            }
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int extra0, int extra1) {
        // The loading tip is hidden for every status, including those the switch ignores.
        showLoading(false);
        switch (extra0) {
            case LvyouData.DATA_SUCCESS: {
                mPlanTehuiModel = mData.getmPlanTehuiModel();
                if (mPlanTehuiModel != null) {
                    // The ticket section is hidden when the tickets object, its list or the list's
                    // contents are missing.
                    if (mPlanTehuiModel.tickets == null
                            || mPlanTehuiModel.tickets.ticket_list == null
                            || mPlanTehuiModel.tickets.ticket_list.size() == 0) {
                        ticketContainer.setVisibility(View.GONE);
                    } else {
                        fillTicketContainer();
                    }

                    if (mPlanTehuiModel.hotels == null || mPlanTehuiModel.hotels.list == null
                            || mPlanTehuiModel.hotels.list.size() == 0) {
                        hotelContainer.setVisibility(View.GONE);
                    } else {
                        fillHotelContainer();
                    }
                } else {
                    showDataEmptyView();
                }
                // Covers the case where the model exists but both sections came back empty.
                if (ticketContainer.getVisibility() == View.GONE
                        && hotelContainer.getVisibility() == View.GONE) {
                    showDataEmptyView();
                }
                break;
            }
            // Only DATA_NET_ERROR shows the failure tip. Other non-success codes leave the page
            // blank once loading is hidden.
            case LvyouData.DATA_NET_ERROR: {
                showFailedView();
                break;
            }
            default:
                break;
        }
    }

    /**
     * reloadListener.
     */
    @Override
    public void reLoad() {
        // With no connection, the network tip is shown again and no request is sent.
        if (!NetworkUtils.isNetworkConnected(this, true)) {
            mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
        } else {
            requestData();
        }
    }

    private void fillTicketContainer() {
        ticketContainer.setVisibility(View.VISIBLE);
        // For example, a total of 8 shows "全部8个" and makes the header open PlanTicketListActivity.
        // A total of 5 or less hides the label and removes the header listener. The rows come from
        // ticket_list, not from total.
        if (mPlanTehuiModel.tickets.total > 5) {
            ticketCount.setText(String.format("全部%s个", mPlanTehuiModel.tickets.total));
            ticketHead.setOnClickListener(this);
        } else {
            ticketCount.setVisibility(View.GONE);
            ticketHead.setOnClickListener(null);
        }
        // The format strings are read once, outside the loop.
        String lowerPriceFormat = getString(R.string.plan_ticket_list_lower_price);
        String discountFormat = getString(R.string.plan_ticket_list_discount_tip);
        int i = 0;
        for (Ticket ticket : mPlanTehuiModel.tickets.ticket_list) {
            View view = LayoutInflater.from(this).inflate(R.layout.ticket_search_list_item,
                    ticketContainer, false);
            TextView title = (TextView) view.findViewById(R.id.ticket_name);
            TextView price = (TextView) view.findViewById(R.id.price);
            TextView discount = (TextView) view.findViewById(R.id.discount_tip);
            View discount_price = view.findViewById(R.id.discount_price);
            discount_price.setVisibility(View.GONE);

            title.setText(ticket.sname);
            price.setText(String.format(lowerPriceFormat, ticket.lower_price));
            discount.setText(String.format(discountFormat, ticket.discount));
            // Inflating against the container with attachToRoot false gives the row LinearLayout
            // params from its XML. A row 45dp high is the fallback when there are none.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        WindowControl.dip2px(this, 45));
            }
            // The first row gets no top margin, each later row gets 5dp, and every row gets a 5dp
            // bottom margin, so adjacent rows sit 10dp apart.
            if (i > 0) {
                params.topMargin = WindowControl.dip2px(this, 5f);
            }
            params.bottomMargin = WindowControl.dip2px(this, 5f);
            view.setLayoutParams(params);
            ticketContainer.addView(view);

            // All rows share this id so onClick's switch routes them; the tag tells them apart.
            view.setId(R.id.ticket_item);
            view.setTag(ticket);
            view.setOnClickListener(this);
            i++;
        }
    }

    private void fillHotelContainer() {
        hotelContainer.setVisibility(View.VISIBLE);
        if (mPlanTehuiModel.hotels.total > 5) {
            hotelCount.setText(String.format("全部%s个", mPlanTehuiModel.hotels.total));
            hotelHead.setOnClickListener(this);
        } else {
            hotelCount.setVisibility(View.GONE);
            hotelHead.setOnClickListener(null);
        }
        int i = 0;
        for (PlanHotelItemModel model : mPlanTehuiModel.hotels.list) {
            View v = LayoutInflater.from(this).inflate(R.layout.search_hotel_item_nonimg,
                    hotelContainer, false);
            TextView titleView = (TextView) v.findViewById(R.id.hotel_name);
            TextView engNameView = (TextView) v.findViewById(R.id.eng_name);
            ImageView pic = (ImageView) v.findViewById(R.id.hotel_image);
            ShowLevelImage starImg = (ShowLevelImage) v.findViewById(R.id.star_img);
            TextView priceTV = (TextView) v.findViewById(R.id.hotel_price);
            TwoLineTextView desc = (TwoLineTextView) v.findViewById(R.id.dynamics1);
            TextView commentCountTV = (TextView) v.findViewById(R.id.comment_count);
            ImageView star = (ImageView) v.findViewById(R.id.hotel_star);
            TextView desc2TV = (TextView) v.findViewById(R.id.dynamics2);

            TextView poispecial = (TextView) v.findViewById(R.id.poispecial_tv);
            TextView discountLabel = (TextView) v.findViewById(R.id.discount_label);
            TextView streetTV = (TextView) v.findViewById(R.id.street);
            View discount_price_contain = v.findViewById(R.id.discount_price_contain);

            titleView.setText(model.name);
            engNameView.setVisibility(View.GONE);

            ImageUtils.displayImage(model.pic_url, pic, mOptions, 5);
            // An empty or unparsable score falls back to 0 before it is passed to the level image.
            double commtScore = 0d;
            if (!TextUtils.isEmpty(model.comment_score)) {
                try {
                    commtScore = Double.parseDouble(model.comment_score);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            starImg.setImageLevel(commtScore);
            desc.setEllipsize(TextUtils.TruncateAt.END);
            desc.setSecondLine(null);
            desc2TV.setText("");
            desc.setSecondLine(desc2TV);

            desc.setText(model.desc);

            // Parts of the shared hotel row layout that this screen does not use are blanked or
            // hidden.
            poispecial.setText("");
            discountLabel.setVisibility(View.GONE);
            streetTV.setVisibility(View.GONE);
            discount_price_contain.setVisibility(View.GONE);
            star.setVisibility(View.GONE);
            // Double.parseDouble throws for null or non-numeric text, and both cases fall through
            // with price 0, which hides the price. For example, "328" is shown as "￥328 起".
            double price = 0d;
            try {
                price = Double.parseDouble(model.price);
            } catch (NumberFormatException e) {
            } catch (Exception e) {
            }
            if (price > 0) {
                priceTV.setVisibility(View.VISIBLE);
                priceTV.setText(getHotelPrice(model.price));
            } else {
                priceTV.setVisibility(View.GONE);
            }
            // Integer.parseInt throws NumberFormatException for null or bad text. For example, 12
            // shows "(12)", while 0 or an invalid value shows nothing.
            int commentCount = 0;
            try {
                commentCount = Integer.parseInt(model.comment_count);
            } catch (Exception e) {
            }
            if (commentCount > 0) {
                commentCountTV.setText("(" + commentCount + ")");
            } else {
                commentCountTV.setText("");
            }
            View commentContain = v.findViewById(R.id.comment_contain);
            ((RelativeLayout.LayoutParams) commentContain.getLayoutParams()).topMargin = WindowControl
                    .dip2px(this, 2f);

            hotelContainer.addView(v);

            v.setId(R.id.hotel_item);
            v.setTag(model);
            v.setOnClickListener(this);
            // A divider follows every hotel except the last. For example, 3 hotels get 2 dividers,
            // each 1dp high with a 2dp top margin.
            if (i < mPlanTehuiModel.hotels.list.size() - 1) {
                View divider = new View(this);
                divider.setBackgroundResource(R.drawable.lf_menu_divider);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, WindowControl.dip2px(this, 1));
                dividerParams.topMargin = WindowControl.dip2px(this, 2f);
                hotelContainer.addView(divider, dividerParams);
            }
            i++;
        }
    }

    /**
     * For "328" the text is "￥328 起" and the space is at index 4. The range 4..6 gets the fixed
     * colour and 10dp, and index 0, the yuan sign, gets 15dp. The digits keep the TextView's own
     * size. indexOf finds the first space, so a price containing a space would move where the
     * styled tail starts.
     */
    private SpannableString getHotelPrice(String price) {
        String desc = "￥" + price + " 起";
        SpannableString ss = new SpannableString(desc);
        ss.setSpan(new ForegroundColorSpan(-7695463), desc.indexOf(" "),
                ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(10, true), desc.indexOf(" "), ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
