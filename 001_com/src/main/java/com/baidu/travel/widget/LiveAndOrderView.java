/*
 * Shows a scene page's live block: up to four live pictures, the first live event and a swipeable
 * set of ticket, hotel and route order cards. loadData stores the scene fields and starts a
 * SceneEventData request, and sets the stub's layout and inflated id. When the request reports
 * success, DataStatusChanged calls refreshView, which inflates the stub on first use and hides any
 * section the model has no data for. Several widgets share state with helper classes that receive
 * this view: the pager, the indicator, the autoScroll flag and scrollHandler. Clicks come in
 * through onClick, the helper listeners, openLiveShow and openOrderPage.
 */
package com.baidu.travel.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.CityTicketsActivity;
import com.baidu.travel.activity.GuideAllPoiListActivity;
import com.baidu.travel.activity.LiveShowActivity;
import com.baidu.travel.activity.TehuiActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SceneEventData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.statistics.EventStatistics;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.util.AppUtils;
import com.baidu.travel.util.DateUtils;
import com.baidu.travel.util.LocationInfo;
import com.baidu.travel.util.LocationManager;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LogUtils;
import com.baidu.travel.util.MemoryUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.ToastUtils;
import com.baidu.travel.model.SceneEventModel;
import com.baidu.travel.model.SceneEventModel.HotelOrderInfo;
import com.baidu.travel.model.SceneEventModel.RotuesOrderInfo;
import com.baidu.travel.model.SceneEventModel.SceneLivePicture;
import com.baidu.travel.model.SceneEventModel.ScenePictures;
import com.baidu.travel.model.SceneEventModel.TicketOrderInfo;
import com.baidu.travel.ui.AllSpecialTicketActivity;
import com.baidu.travel.ui.SceneRemarkActivity;
import com.baidu.travel.ui.anim.FadeAnimator;
import com.baidu.travel.ui.widget.DocIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * A lazily inflated block for a scene page. It shows live pictures, one live event and a pager of
 * order cards. It fills itself in when the SceneEventData request started in loadData reports back
 * through DataStatusChanged.
 */
@RemoteViews.RemoteView
public class LiveAndOrderView extends TravelViewStubEx implements View.OnClickListener, LvyouData.DataChangedListener {

    /**
     * Set only when loadData starts a request; refreshView returns early while it is null.
     */
    private SceneEventData sceneLiveRequest;
    String sceneId;
    /**
     * Raw order type string from the caller; "6" switches refreshView to the route-only layout and
     * "5" picks the special-ticket page in openOrderPage.
     */
    String orderType;
    private String sceneName;
    private String areaName;
    /**
     * Whether the pager should keep advancing; scheduleAutoScroll posts nothing while this is
     * false.
     */
    boolean autoScroll;
    DocIndicator indicator = null;
    ViewPager viewPager = null;
    Handler scrollHandler = null;
    /**
     * Model shown by the last successful refresh; onClick reads its first event when the answer
     * button is tapped.
     */
    private SceneEventModel sceneModel;
    private boolean isLiveOnly;

    private long requestTime;

    /**
     * Shared by every picture and order card so images are scaled exactly to their ImageView and
     * cached on disc and in memory.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .build();;

    public LiveAndOrderView(Context context) {
        super(context);
    }

    public LiveAndOrderView(Context context, int styleId) {
        super(context, styleId);
    }

    public LiveAndOrderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LiveAndOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    /**
     * Stores the scene fields, then starts the request only when live is enabled app-wide or the
     * caller asked for live-only, and only for a non-empty sceneId. The current location is
     * converted with LocationUtil.getX/getY before it is sent. The request time is recorded right
     * after requestData and copied onto the request so refreshView can log how long drawing took.
     * The layout and inflated id are set in every case, because refreshView inflates through them
     * later.
     */
    public void loadData(final String sceneId, String sceneName, String leadin, String orderType, boolean isLiveOnly) {
        this.sceneId = sceneId;
        this.sceneName = sceneName;
        this.orderType = orderType;
        this.areaName = leadin;
        this.isLiveOnly = isLiveOnly;
        double lng = LocationManager.getInstance().getLongitude();
        double lat = LocationManager.getInstance().getLatitude();
        // Without a request, sceneLiveRequest keeps whatever an earlier call left in it, which is
        // null on a fresh view.
        if((AppUtils.isLiveEnabled()|| this.isLiveOnly) && !TextUtils.isEmpty(this.sceneId)) {
            this.sceneLiveRequest = new SceneEventData(this.sceneId, SceneEventData.EVENT_FROM_GUIDE);
            this.sceneLiveRequest.setCoordinate(LocationUtil.getX(lat, lng), LocationUtil.getY(lat, lng),
                    SceneEventData.COORDINATETYPE_LOCATION);
            this.sceneLiveRequest.registerDataChangedListener(this);
            sceneLiveRequest.requestData();
            requestTime = DateUtils.now();
            sceneLiveRequest.setTime(requestTime);
            LogUtils.info("View", " 开始请求数据");
        }
        setInflatedId(R.id.live_and_order_inflatedid);
        setLayoutResource(R.layout.layout_scene_detail_live);
    }

    public void setLiveOnly(boolean isLiveOnly){
        this.isLiveOnly = isLiveOnly;
    }

    /**
     * Shows a toast and stops when there is no network. In live-only mode it opens the live show
     * directly, and otherwise it goes through a login check whose callback holds this view.
     */
    void openLiveShow(){
        if(checkNetwork()) {
            if (isLiveOnly) {
                LiveShowActivity.start(context, sceneId, orderType, null);
            } else {
                ToastUtils.checkLogin(context, new LiveLoginCallback(this));
            }
        }
    }

    /**
     * The int parameter hides the orderType field, so the "5" test below reads the field and not
     * the argument. 1 opens the POI list with type 3, 0 opens a ticket page and 2 opens the
     * special-offer page; any other value opens nothing.
     */
    void openOrderPage(int orderType) {
        LocationInfo myLoc = LocationManager.getInstance().getLastLocation();
        if (myLoc != null) {
            double lat = myLoc.latitude;
            double lon = myLoc.longitude;
            if (myLoc.id.equals(sceneId)) {
            }
        }

        // The location lookup above has no effect on which page is opened below.
        if (orderType == 1) {
            GuideAllPoiListActivity.start(context, 3, sceneId, areaName, "", true);
        } else if(orderType == 0){
            // Field orderType "5" sends ticket clicks to the special-ticket list instead of the
            // city ticket page.
            if ("5".equals(this.orderType)) {
                AllSpecialTicketActivity.start(context, sceneId);
            } else {
                CityTicketsActivity.start(context, sceneId);
            }
        } else if(orderType == 2){
            TehuiActivity.start(context, sceneId);
        }
    }

    /**
     * Returns true only when NetworkUtils reports a connection, and shows the failure toast
     * otherwise.
     */
    private boolean checkNetwork() {
        boolean flag = false;
        if (!NetworkUtils.isAvailable()) { // 无网络情况
            ToastUtils.show(context.getString(R.string.scene_network_failure), false);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 刷新视图
     */
    private void refreshView(boolean withAnimation) {
        // Nothing was requested, for example because live is disabled and the view is not
        // live-only, so there is nothing to draw.
        if(sceneLiveRequest == null){
            return;
        }

        // Skips drawing when the context is not an Activity or the Activity is finishing, since
        // the async callback can arrive after the page is closed.
        if(getContext() == null || !(getContext() instanceof Activity) || ((Activity)getContext()).isFinishing()){
            return;
        }

        try {
            // Non-null only if an earlier refresh already inflated the stub.
            ViewGroup root = (ViewGroup) findViewById(getInflatedId());

            SceneEventModel model = sceneLiveRequest.getEventResult();
            // An empty model hides a block that is already inflated and never inflates one that is
            // not, so a scene without data takes no space.
            if (model == null || !(model.hasLivePictures() || model.hasLiveEvents() || model.hasOrders())) {
                if (root != null) {
                    root.setVisibility(View.GONE);
                }
                return;
            } else {
                sceneModel = model;
            }

            // The fade-in is used only on first inflation; a refresh of an existing block skips
            // the animation and takes the resize path at the end instead.
            if (root == null) {
                root = (ViewGroup)inflate2();
            } else {
                withAnimation = false;
            }

            //图片部分数据
            ViewGroup viewLive = (ViewGroup) root.findViewById(R.id.view_live);
            TextView textViewPeople = (TextView) root.findViewById(R.id.people);
            if (model.hasLivePictures()) {
                ScenePictures picturesInfo = model.mPictures;
                textViewPeople.setText(context.getString(R.string.scene_overview_live_people, picturesInfo.number));
                ImageView[] imageViews = new ImageView[]{
                        (ImageView) root.findViewById(R.id.pic1),
                        (ImageView) root.findViewById(R.id.pic2),
                        (ImageView) root.findViewById(R.id.pic3),
                        (ImageView) root.findViewById(R.id.pic4)};
                // At most four pictures are shown; with six in the list, index reaches 4 after the
                // fourth and the loop breaks.
                int index = 0;
                for (SceneLivePicture piture : picturesInfo.mPicturesList) {
                    if (index >= imageViews.length) {
                        break;
                    }
                    ImageView currView = imageViews[index];
                    ImageUtils.displayImage(piture.pic_url, currView, imageOptions, 5);
                    // The picture is stored as the tag so the shared-style PictureClickListener
                    // can read which picture was tapped.
                    currView.setTag(piture);
                    currView.setOnClickListener(new PictureClickListener(this));
                    index++;
                }
                viewLive.findViewById(R.id.live_title).setOnClickListener(this);
                EventStatistics.onEvent("v4_live_show", "【景点详情页】现场直播模块展现数PV");
            } else {
                viewLive.setVisibility(View.GONE);
            }

            //事件数据
            ViewGroup eventLayout = (ViewGroup) root.findViewById(R.id.live_event);
            if (model.hasLiveEvents()) {
                TextView textViewQuestion = (TextView) eventLayout.findViewById(R.id.question);
                textViewQuestion.setText(model.mEventList.get(0).event_name);
                eventLayout.findViewById(R.id.answer).setOnClickListener(this);
                ImageView imageViewSpeaker = (ImageView) eventLayout.findViewById(R.id.speaker);
                // Assumes the speaker image's drawable is an AnimationDrawable; the cast is what
                // lets the frame animation start.
                AnimationDrawable animationDrawable = (AnimationDrawable) imageViewSpeaker.getDrawable();
                animationDrawable.start();
                EventStatistics.onEvent("v4_live_event", "【景点详情页】事件展现数（pv）");
            } else {
                eventLayout.setVisibility(View.GONE);
            }
            View div = root.findViewById(R.id.dashed_divider);
            // The dashed divider stays only when both pictures and an event are shown, since it
            // sits between those two sections.
            if (!model.hasLivePictures() || !model.hasLiveEvents()) {
                div.setVisibility(View.GONE);
            }


            //订单数据
            if("6".equals(orderType)){  //只显示超值特惠路线
                if(model.hasPath()) {
                    final List<View> orderContent = new ArrayList<>();
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // hasPath alone does not guard the list, so size is checked again before
                    // get(0).
                    if (model.mOrders.path != null && model.mOrders.path.size() > 0) {
                        View routeArea = inflater.inflate(R.layout.layout_scene_order_area, null);
                        orderContent.add(routeArea);
                        View routeHead = routeArea.findViewById(R.id.order_title_bar);
                        routeHead.setOnClickListener(new RouteOnlyTitleClickListener(this));
                        TextView title = (TextView) routeArea.findViewById(R.id.title_order);
                        title.setText("超值特惠路线");
                        RotuesOrderInfo firstInfo = model.mOrders.path.get(0);
                        View v = routeArea.findViewById(R.id.ticket_order_1);
                        if (v != null) {
                            if (firstInfo != null) {
                                bindRouteOrder(v, firstInfo);
                            } else {
                                v.setVisibility(View.GONE);
                            }
                        }
                        v = routeArea.findViewById(R.id.ticket_order_2);
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                    }

                    View viewHost = root.findViewById(R.id.view_order);

                    viewPager = (ViewPager) viewHost.findViewById(R.id.viewpager);
                    viewHost.findViewById(R.id.indicator_layout).setVisibility(View.GONE);
                    // orderContent is empty when the path list was empty, and then the whole order
                    // host is hidden.
                    if (orderContent.size() > 0) {
                        viewHost.setVisibility(View.VISIBLE);
                        viewPager.setAdapter(new OrderPagerAdapter(this, orderContent));
                    } else {
                        viewHost.setVisibility(View.GONE);
                    }
                    // The order divider separates orders from the live sections above, so it is
                    // shown only when one of them is visible.
                    if (model.hasLivePictures() || model.hasLiveEvents()) {
                        root.findViewById(R.id.order_divider).setVisibility(View.VISIBLE);
                    } else {
                        root.findViewById(R.id.order_divider).setVisibility(View.GONE);
                    }
                }else{
                    root.findViewById(R.id.view_order).setVisibility(View.GONE);
                    root.findViewById(R.id.order_divider).setVisibility(View.GONE);
                }
            }else if(model.hasOrders()) {

                // Each non-empty category adds one page in a fixed order: tickets, hotels, then
                // routes. Each page holds up to two cards from the first two entries of its list.
                final List<View> orderContent = new ArrayList<>();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(model.mOrders.ticket != null && model.mOrders.ticket.size()>0){
                    PageStatistics.onEvent("destination_detail_page", "特价预定门票预定展现量");
                    View ticketArea = inflater.inflate(R.layout.layout_scene_order_area, null);
                    View ticketHead = ticketArea.findViewById(R.id.order_title_bar);
                    ticketHead.setOnClickListener(new TicketTitleClickListener(this));
                    TextView title = (TextView) ticketArea.findViewById(R.id.title_order);
                    title.setText("精选打折门票");

                    // Only the ticket page shows the "more" label; hotel and route pages leave it
                    // in its layout default.
                    View txvMore =  ticketArea.findViewById(R.id.txv_more);
                    txvMore.setVisibility(View.VISIBLE);

                    orderContent.add(ticketArea);

                    TicketOrderInfo firstInfo = model.mOrders.ticket.get(0);
                    View v = ticketArea.findViewById(R.id.ticket_order_1);
                    if(v != null) {
                        if (firstInfo != null) {
                            bindTicketOrder(v, firstInfo);
                        }else{
                            v.setVisibility(View.GONE);
                        }
                    }

                    // With a single ticket, secondInfo stays null and the second slot is hidden
                    // instead of repeating the first card.
                    TicketOrderInfo secondInfo = null;
                    if(model.mOrders.ticket.size() > 1){
                        secondInfo = model.mOrders.ticket.get(1);
                    }
                    v = ticketArea.findViewById(R.id.ticket_order_2);
                    if(v != null) {
                        if (secondInfo != null) {
                            bindTicketOrder(v, secondInfo);
                        }else{
                            v.setVisibility(View.GONE);
                        }
                    }
                }
                if(model.mOrders.hotel != null && model.mOrders.hotel.size()>0){
                    PageStatistics.onEvent("destination_detail_page", "特价预定酒店预订展现量");
                    View hotelArea = inflater.inflate(R.layout.layout_scene_order_area, null);
                    orderContent.add(hotelArea);
                    View hotelHead = hotelArea.findViewById(R.id.order_title_bar);
                    hotelHead.setOnClickListener(new HotelTitleClickListener(this));

                    TextView title = (TextView) hotelArea.findViewById(R.id.title_order);
                    title.setText("低价酒店预订");

                    HotelOrderInfo firstInfo = model.mOrders.hotel.get(0);
                    View v = hotelArea.findViewById(R.id.ticket_order_1);
                    if(v != null) {
                        if (firstInfo != null) {
                            bindHotelOrder(v, firstInfo);
                        }else{
                            v.setVisibility(View.GONE);
                        }
                    }

                    HotelOrderInfo secondInfo = null;
                    if(model.mOrders.hotel.size() > 1){
                        secondInfo = model.mOrders.hotel.get(1);
                    }
                    v = hotelArea.findViewById(R.id.ticket_order_2);
                    if(v != null) {
                        if (secondInfo != null) {
                            bindHotelOrder(v, secondInfo);
                        }else{
                            v.setVisibility(View.GONE);
                        }
                    }
                }
                if(model.mOrders.path != null && model.mOrders.path.size()>0){
                    PageStatistics.onEvent("destination_detail_page", "特价预定超值特惠展现量");
                    View routeArea = inflater.inflate(R.layout.layout_scene_order_area, null);
                    orderContent.add(routeArea);
                    View routeHead = routeArea.findViewById(R.id.order_title_bar);
                    routeHead.setOnClickListener(new RouteTitleClickListener(this));

                    TextView title = (TextView) routeArea.findViewById(R.id.title_order);
                    title.setText("超值特惠路线");

                    RotuesOrderInfo firstInfo = model.mOrders.path.get(0);
                    View v = routeArea.findViewById(R.id.ticket_order_1);
                    if(v != null) {
                        if (firstInfo != null) {
                            bindRouteOrder(v, firstInfo);
                        }else{
                            v.setVisibility(View.GONE);
                        }
                    }

                    RotuesOrderInfo secondInfo = null;
                    if(model.mOrders.path.size() > 1){
                        secondInfo = model.mOrders.path.get(1);
                    }
                    v = routeArea.findViewById(R.id.ticket_order_2);
                    if(v != null) {
                        if (secondInfo != null) {
                            bindRouteOrder(v, secondInfo);
                        }else{
                            v.setVisibility(View.GONE);
                        }
                    }
                }

                View viewHost = root.findViewById(R.id.view_order);

                viewPager = (ViewPager) viewHost.findViewById(R.id.viewpager);
                indicator = (DocIndicator) viewHost.findViewById(R.id.indicator);
                // With pages present the pager is shown. Only when there are two or more does it
                // get an indicator, page-change and touch listeners and a first auto-scroll post.
                // For example, tickets plus hotels give 2 pages and start scrolling, while tickets
                // alone give 1 page and hide the indicator.
                if(orderContent.size() > 0) {
                    viewHost.setVisibility(View.VISIBLE);
                    viewPager.setAdapter(new OrderPagerAdapter(this, orderContent));
                    if (orderContent.size() > 1) {
                        indicator.setTotal(orderContent.size());
                        indicator.setVisibility(View.VISIBLE);
                        viewPager.setOnPageChangeListener(new OrderPageChangeListener(this));
                        autoScroll = true;
                        scheduleAutoScroll();
                        viewPager.setOnTouchListener(new OrderTouchListener(this));
                    } else {
                        indicator.setVisibility(View.GONE);
                    }
                }else{
                    viewHost.setVisibility(View.GONE);
                }
                // Same divider rule as the route-only branch: visible only above orders when a
                // live section is present.
                if(model.hasLivePictures() || model.hasLiveEvents()){
                    root.findViewById(R.id.order_divider).setVisibility(View.VISIBLE);
                }else{
                    root.findViewById(R.id.order_divider).setVisibility(View.GONE);
                }
            }else{
                root.findViewById(R.id.view_order).setVisibility(View.GONE);
                root.findViewById(R.id.order_divider).setVisibility(View.GONE);
            }
            // Logs the time from the request to the end of drawing, using the time stamped on the
            // request in loadData.
            LogUtils.info("View", " 完成界面绘制： " +( DateUtils.now() - sceneLiveRequest.getTime()));
            if (withAnimation) {
                FadeAnimator.fadeIn(root, 0, 300);
            } else {
                // The block is measured unconstrained and its height pinned to the result, so a
                // re-filled block resizes to its new content at once.
                root.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                int height = root.getMeasuredHeight();
                root.getLayoutParams().height = height;
                root.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e){
            MemoryUtils.handleOutOfMemory();
        }
    }

    /**
     * Fills one ticket card. A missing picture falls back to the scene placeholder and a missing
     * name to blank text. With both prices, lower_price "80" and price "100" show "￥80" and a
     * struck-through "￥100". Without lower_price, price "100" alone becomes the main "￥100" and
     * the old price is blank.
     */
    private void bindTicketOrder(View view, TicketOrderInfo info){
        view.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) view.findViewById(R.id.order_poi_image);
        if(!StringUtils.isEmpty(info.pic_url)) {
            ImageUtils.displayImage(info.pic_url, imageView, imageOptions, 5);
        }else{
            imageView.setImageResource(R.drawable.default_img_scene);
        }

        TextView textView = (TextView) view.findViewById(R.id.order_poi_name);
        if(!StringUtils.isEmpty(info.name)) {
            textView.setText(info.name);
        }else{
            textView.setText("");
        }

        TextView textNewPrice = (TextView) view.findViewById(R.id.order_poi_new_price);
        TextView textOldPrice = (TextView) view.findViewById(R.id.order_poi_old_price);
        if(!StringUtils.isEmpty(info.lower_price)) {
            textNewPrice.setText("￥" + info.lower_price);
            if (!StringUtils.isEmpty(info.price)) {
                textOldPrice.setText("￥" + info.price);
                textOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                textOldPrice.setText("");
            }
        }else {
            if(!StringUtils.isEmpty(info.price)) {
                textNewPrice.setText("￥" + info.price);
            }else{
                textNewPrice.setText("");
            }
            textOldPrice.setText("");
        }
        // The info object is the tag so TicketOrderClickListener can tell which ticket was tapped.
        view.setTag(info);
        view.setOnClickListener(new TicketOrderClickListener(this));
    }

    /**
     * Same price rules as the ticket card, but the fallback picture is raider_img_src and clicks
     * go to HotelOrderClickListener.
     */
    private void bindHotelOrder(View view, HotelOrderInfo info){
        view.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) view.findViewById(R.id.order_poi_image);
        if(!StringUtils.isEmpty(info.pic_url)) {
            ImageUtils.displayImage(info.pic_url, imageView, imageOptions, 5);
        }else{
            imageView.setImageResource(R.drawable.raider_img_src);
        }

        TextView textView = (TextView) view.findViewById(R.id.order_poi_name);
        if(!StringUtils.isEmpty(info.name)) {
            textView.setText(info.name);
        }else{
            textView.setText("");
        }

        TextView textNewPrice = (TextView) view.findViewById(R.id.order_poi_new_price);
        TextView textOldPrice = (TextView) view.findViewById(R.id.order_poi_old_price);
        if(!StringUtils.isEmpty(info.lower_price)) {
            textNewPrice.setText("￥" + info.lower_price);
            if (!StringUtils.isEmpty(info.price)) {
                textOldPrice.setText("￥" + info.price);
                textOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                textOldPrice.setText("");
            }
        }else {
            if(!StringUtils.isEmpty(info.price)) {
                textNewPrice.setText("￥" + info.price);
            }else{
                textNewPrice.setText("");
            }
            textOldPrice.setText("");
        }
        view.setTag(info);
        view.setOnClickListener(new HotelOrderClickListener(this));
    }

    /**
     * Route cards show one price only: average_price as the main price, and the old-price field is
     * always blank.
     */
    private void bindRouteOrder(View view, RotuesOrderInfo info){
        view.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) view.findViewById(R.id.order_poi_image);
        if(!StringUtils.isEmpty(info.pic_url)) {
            ImageUtils.displayImage(info.pic_url, imageView, imageOptions, 5);
        }else{
            imageView.setImageResource(R.drawable.raider_img_src);
        }

        TextView textView = (TextView) view.findViewById(R.id.order_poi_name);
        if(!StringUtils.isEmpty(info.title)) {
            textView.setText(info.title);
        }else{
            textView.setText("");
        }

        TextView textNewPrice = (TextView) view.findViewById(R.id.order_poi_new_price);
        TextView textOldPrice = (TextView) view.findViewById(R.id.order_poi_old_price);
        if(!StringUtils.isEmpty(info.average_price)) {
            textNewPrice.setText("￥" + info.average_price);
        }else {
            textNewPrice.setText("");
        }
        textOldPrice.setText("");

        view.setTag(info);
        view.setOnClickListener(new RouteOrderClickListener(this));
    }

    /**
     * Removing pending message 2 before posting keeps at most one scroll message queued, so
     * repeated calls only restart the 3000 ms delay. The handler is created lazily and reused.
     */
    public void scheduleAutoScroll() {
        if(autoScroll){
            if(scrollHandler == null){
                scrollHandler = new ScrollHandler(this);
            }
            scrollHandler.removeMessages(2);
            scrollHandler.sendEmptyMessageDelayed(2, 3000L);
        }
    }

    /**
     * Only clears the flag; a message already posted stays queued, and scheduleAutoScroll will
     * post no further ones.
     */
    public void stopAutoScroll() {
        autoScroll = false;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * Counts child views the pager currently holds, not the adapter's pages, and is false before
     * refreshView has set a pager.
     */
    public boolean hasMultiplePages() {
        return viewPager != null && viewPager.getChildCount() > 1;
    }

    @Override
    public void onClick(View v) {
        // Only two ids are handled here; other clickable parts use their own listener classes.
        switch (v.getId()){
            case R.id.live_title:
                openLiveShow();
                // StringUtils.toInt turns the order type string into a number, and 6 picks which
                // statistics page the click is counted under.
                if (StringUtils.toInt(orderType) == 6) {
                    PageStatistics.onEvent("scene_detail_page", "现场直播更多点击量");
                }else{
                    PageStatistics.onEvent("destination_detail_page", "现场直播更多点击量");
                }
                break;
            case R.id.answer:
                // Uses the model saved by refreshView; the answer button gets this listener only
                // when the model has events, so index 0 exists at that point.
                SceneRemarkActivity.replyEvent(context, sceneId, sceneName, orderType, sceneModel.mEventList.get(0));
                EventStatistics.onEvent("v4_live_event", "【景点详情页】事件点击数");
                break;
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int state, int progress) {
        if(state == LvyouData.DATA_SUCCESS){
            requestTime = DateUtils.now();
            refreshView(true);
        }
    }
}
