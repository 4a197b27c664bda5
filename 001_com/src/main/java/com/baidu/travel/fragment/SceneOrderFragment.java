/*
 * Shows a scene's bookable hotels and discounted tickets as a list, loading them through a
 * SceneOrderData request and showing loading, empty and error states in a FriendlyTipsLayout. The
 * fragment reads the scene id, name and map id from its arguments and starts the request once the
 * activity exists. It receives the result in DataStatusChanged, which hands the model to the inner
 * adapter. The adapter flattens the two item lists into rows of titles, single items and item
 * pairs, and rereads the same model from the fragment's data object each time it binds a row. Taps
 * open a detail screen for one item or a full list for one group, and page views and taps are
 * logged through StatisticsV5Helper.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.GuideAllPoiListActivity;
import com.baidu.travel.activity.LocalTicketListActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SceneOrderData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.OrderListModel;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.AllSpecialTicketActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SceneOrderFragment extends Fragment implements
		DataChangedListener, ReLoadListener{

    /**
     * Created in onActivityCreated and null before that, which is why onDestroy checks it. Its
     * model is read twice: when the rows are built and again every time a row is bound.
     */
    SceneOrderData mData;
    String mSceneId;
    String mSname;
    String mMapid;
    private SceneOrderAdapter mAdapter;
    private ListView mListView;
    /**
     * Shared with the adapter, which raises the empty-page tip on it when there is nothing to
     * list.
     */
    FriendlyTipsLayout mFriendlyTipsLayout;
    
    /**
     * Stores the three values under the same keys onCreate reads back. onCreate reads the
     * arguments without a null check, so the fragment must be created through this factory.
     */
    public static SceneOrderFragment newInstance(String sid, String sname,String mapid){
        SceneOrderFragment sof = new SceneOrderFragment();
        Bundle arg = new Bundle();
        arg.putString("sid", sid);
        arg.putString("sname", sname);
        arg.putString("mapid", mapid);
        sof.setArguments(arg);
        return sof;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        mSceneId = arg.getString("sid");
        mSname = arg.getString("sname");
        mMapid = arg.getString("mapid");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scheme_list, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
        mFriendlyTipsLayout.setReloadListener(this);
        mListView = (ListView) view.findViewById(R.id.list_view);
        // The header's left button closes the hosting activity. The null check covers a click that
        // arrives after the fragment has been detached.
        view.findViewById(R.id.aom_header_imgbtn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() != null){
					getActivity().finish();
				}
			}
		});
        ((TextView) view.findViewById(R.id.aom_header_text)).setText(getString(R.string.title_activity_hk_order));
        // The loading state stays visible until DataStatusChanged reports a result, or until
        // reLoad shows it again.
        showLoading(true);
        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The data object is built here rather than in onCreate because it takes the activity as
        // its context. The listener is registered before the request so the result callback
        // reaches this fragment.
        mData = new SceneOrderData(getActivity(), mSceneId);
        mData.registerDataChangedListener(this);
        mData.requestData();
        // The adapter starts with no rows, because getCount returns 0 until setTransit_list fills
        // the list.
        mAdapter = new SceneOrderAdapter(this, getActivity());
        mListView.setAdapter(mAdapter);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the task and unregistering keep late results from reaching a destroyed
        // fragment and its views.
        if (null != mData) {
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }
    }
    
    private void showLoading(boolean show) {
        mFriendlyTipsLayout.showLoading(show);
    }

    @Override
    public void DataStatusChanged(RequestTask requestTask, int status, int errorNo) {
        // Loading is hidden for every status, and this happens before the detached check.
        showLoading(false);
        if (getActivity() == null)return;
        switch (status) {
        case LvyouData.DATA_SUCCESS: // request succeeded
            // On success the rows are rebuilt from the model. A null or wholly empty model raises
            // the empty-page tip inside setTransit_list instead.
            mAdapter.setTransit_list(mData.getmModel());
            mAdapter.notifyDataSetChanged();
            break;
        case LvyouData.DATA_NET_ERROR: // request failed
            // Shows the tip for the error number and the reload button. Pressing the button calls
            // reLoad.
            mFriendlyTipsLayout.showTipByResult(errorNo);
            mFriendlyTipsLayout.setReloadButtonVisible(true);
            break;
        }
    }

    @Override
    public void reLoad() {
        // Reuses the same data object and its registered listener, so the retry result arrives in
        // DataStatusChanged as before.
        showLoading(true);
        mData.requestData();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Logs the page-shown event on every resume, so coming back from a detail screen counts
        // again.
        StatisticsV5Helper.onEvent("v5_0_scene","特价预订页展现");
    }
    
    /**
     * Binds three row kinds: a group title String, an Integer marker for an odd group's lone first
     * item, and a model item that stands for the pair starting at it. getItemViewType chooses the
     * kind by the row object's class, so the three must stay distinct types.
     */
    class SceneOrderAdapter extends BaseAdapter {
        final SceneOrderFragment fragment;

        private List<Object> mTransitList;
        private Context mContext;
        /**
         * The titles serve both as display text and as group tags. getView compares them with
         * equals to decide where the "more" link leads.
         */
        private final String TITLE_HOTEL = "人气住宿";
        private final String TITLE_TICKET = "特价门票";
        /**
         * The markers are kept as Integer objects so their rows are recognised by instanceof
         * Integer. The value tells getView which list's item 0 to show.
         */
        private final Integer TYPE_HOTEL = 0;
        private final Integer TYPE_TICKET = 1;
        private final int VIEW_TYPE_TITLE = 0;
        private final int VIEW_TYPE1 = 1;
        private final int VIEW_TYPE2 = 2;
        /**
         * Uses the same placeholder for a missing URL, a failed load and an image still loading.
         * Images are cached in memory and on disk.
         */
        private DisplayImageOptions mImgOptions = new DisplayImageOptions.Builder()
                                                                                                        .imageScaleType(ImageScaleType.EXACTLY)
                                                                                                        .showImageForEmptyUri(R.drawable.loading_default_bg)
                                                                                                        .showImageOnFail(R.drawable.loading_default_bg)
                                                                                                        .showStubImage(R.drawable.loading_default_bg)
                                                                                                        .cacheOnDisc(true)
                                                                                                        .cacheInMemory(true)
                                                                                                        .build();

        SceneOrderAdapter(SceneOrderFragment fragment,Context context) {
            this.fragment = fragment;
            mContext = context;
        }

        /**
         * Builds the rows: a title per group, a single-item row for an odd leading item,
         * then one row per pair of items.
         */
        public void setTransit_list(OrderListModel list) {
            // When there is nothing to show, only the tip is raised and mTransitList keeps its
            // previous value, so rows from an earlier result stay bound.
            if(list == null){
                fragment.mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE,true);
            }else if(!ArrayUtil.notEmptyList(list.hot_hotel) && !ArrayUtil.notEmptyList(list.hot_ticket)){
                fragment.mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE,true);
            }else{
                // Example: five hotels give rows [title, TYPE_HOTEL, hotel 1, hotel 3]. The marker
                // shows hotel 0 alone and each item row shows itself plus the next one, giving
                // [0], [1,2], [3,4]. Four hotels give [title, hotel 0, hotel 2], which displays as
                // [0,1], [2,3].
                boolean firstAdd = false; 
                mTransitList = new ArrayList<Object>();
                if(ArrayUtil.notEmptyList(list.hot_hotel)){
                    mTransitList.add(TITLE_HOTEL);
                    int size = list.hot_hotel.size();
                    if (size%2 != 0) {
                        mTransitList.add(TYPE_HOTEL);      
                        firstAdd = true;
                    }
                    // Starting at 1 skips the item already covered by the marker row. Stepping by
                    // 2 adds only the first item of each pair.
                    for (int i = firstAdd?1:0; i < size; i=i+2) {
                        mTransitList.add(list.hot_hotel.get(i));
                    }
                }
                if(ArrayUtil.notEmptyList(list.hot_ticket)){
                    mTransitList.add(TITLE_TICKET);
                    int size = list.hot_ticket.size();
                    // Reset so the ticket group's odd-size check does not inherit the hotel
                    // group's result.
                    firstAdd = false;
                    if (size%2 != 0) {
                        mTransitList.add(TYPE_TICKET);   
                        firstAdd = true;
                    }
                    for (int i = firstAdd?1:0; i < size; i=i+2) {
                            mTransitList.add(list.hot_ticket.get(i));
                    }
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            // The count is 3 because there are three row kinds, and it must stay in step with the
            // values 0 to 2 returned by getItemViewType.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // The kind is decided by the row object's class alone. Titles are Strings, markers are
            // Integers, and anything else is a pair of model items.
            if(mTransitList.get(position) instanceof String){
                return VIEW_TYPE_TITLE;
            }else if(mTransitList.get(position) instanceof Integer){
                return VIEW_TYPE1;
            }else{
                return VIEW_TYPE2;
            }
        }
        
        @Override
        public int getCount() {
            // Returns 0 before the first successful load, when the list is still null.
            return mTransitList == null ? 0 : mTransitList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTransitList == null ? null : mTransitList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder holder = null;
            // ListView recycles views per view type, so a reused view's tag holds the holder
            // filled for that same layout.
            if (convertView == null) {
                holder = new ViewHolder();
                switch (type) {
                    case VIEW_TYPE_TITLE:
                        convertView = LayoutInflater.from(mContext).inflate(
                                R.layout.listitem_order_title, parent, false);
                        holder.titleView = (TextView) convertView.findViewById(R.id.title);
                        holder.moreView = (TextView) convertView.findViewById(R.id.more);
                        break;
                    case VIEW_TYPE1:
                        convertView = LayoutInflater.from(mContext).inflate(
                                R.layout.listitem_scene_order1, parent, false);
                        holder.imgView = (ImageView) convertView.findViewById(R.id.front_img);
                        holder.nameView = (TextView) convertView.findViewById(R.id.scheme_name);
                        holder.priceView = (TextView) convertView.findViewById(R.id.price);
                        
                        break;
                    case VIEW_TYPE2:
                        convertView = LayoutInflater.from(mContext).inflate(
                                R.layout.listitem_scene_order2, parent, false);
                        holder.imgView = (ImageView) convertView.findViewById(R.id.front_img);
                        holder.nameView = (TextView) convertView.findViewById(R.id.scheme_name);
                        holder.priceView = (TextView) convertView.findViewById(R.id.price);
                        holder.imgView1 = (ImageView) convertView.findViewById(R.id.front_img1);
                        holder.nameView1 = (TextView) convertView.findViewById(R.id.scheme_name1);
                        holder.priceView1 = (TextView) convertView.findViewById(R.id.price1);
                        break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding reads the data object's current model rather than a copy held by the
            // adapter. The row objects were taken from this model, and the pair lookups below
            // depend on that.
            final OrderListModel model = fragment.mData.getmModel();
            if(model == null){
                convertView = null;
                return convertView;
            }
            final Object item = getItem(position);
            if(item instanceof String){
                if (holder.titleView != null)
                    holder.titleView.setText(item.toString());
                // The "more" link shows only for groups with at least five items in the full
                // model. For example, four tickets hide it and five show it.
                if(item.equals(TITLE_HOTEL) && model.hot_hotel.size() >= 5){
                    holder.moreView.setVisibility(View.VISIBLE);
                }else if(item.equals(TITLE_TICKET) && model.hot_ticket.size() >= 5){
                    holder.moreView.setVisibility(View.VISIBLE);
                }else{
                    holder.moreView.setVisibility(View.GONE);
                }
                // A listener is set on every title row, even when the link is hidden. It acts only
                // for the two known titles.
                holder.moreView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        double longitude = 0;
                        double latitude = 0;
                        boolean fromCurrentScene = false;
                        // The coordinates default to 0,0 and fromCurrentScene to false when no
                        // located scene is known. fromCurrentScene is true only when the located
                        // scene's id equals this fragment's scene id.
                        LocalSceneInfo lainfo = LocationUtil.getInstance().getLocaSceneInfo();
                        if(lainfo != null){
                            longitude = lainfo.Longitude;
                            latitude = lainfo.Latitude;
                            if(lainfo.Id.equals(fragment.mSceneId)){
                                fromCurrentScene = true;
                            }
                        }
                        // Hotels open the full place list for this scene and map. Tickets open the
                        // local ticket list with the scene name and the coordinates found above.
                        if(item.equals(TITLE_HOTEL)){
                            StatisticsV5Helper.onEvent("v5_0_scene","特价预订页更多推荐点击");
                            GuideAllPoiListActivity.start(fragment.getActivity(), 3, fragment.mSceneId, fragment.mMapid,"",true);
                        }else if(item.equals(TITLE_TICKET)){
                            StatisticsV5Helper.onEvent("v5_0_scene","特价预订页更多推荐点击");
                            LocalTicketListActivity.startLocalTicketListActivity(fragment.getActivity(), fragment.mSname, fragment.mSceneId, longitude, latitude, false,fromCurrentScene);
                        }                         
                    }
                });
             }else if(item instanceof Integer){
                 // A marker row always shows item 0 of its group, matching the item that the loop
                 // in setTransit_list skips.
                 if(item.equals(TYPE_HOTEL)){
                     OrderListModel.HotelOrderItem hotelItem0 = model.hot_hotel.get(0);
                     holder.nameView.setText(hotelItem0.name);
                     holder.priceView.setText(setPriceStyle(hotelItem0.lower_price, hotelItem0.price));
                     ImageUtils.displayImage(hotelItem0.pic_url, holder.imgView, mImgOptions,
                                            0);

                    holder.imgView.setOnClickListener(new DetailOnClick(mContext, hotelItem0));
                 }else if(item.equals(TYPE_TICKET)){
                     OrderListModel.TicketOrderItem ticketItem0 = model.hot_ticket.get(0);
                     holder.nameView.setText(ticketItem0.sname);
                     holder.priceView.setText(setPriceStyle(ticketItem0.lower_price, ticketItem0.price));
                     ImageUtils.displayImage(ticketItem0.pic_url, holder.imgView, mImgOptions,
                                             0);

                        holder.imgView.setOnClickListener(new DetailOnClick(mContext, ticketItem0));
                 }
            }else if(item instanceof OrderListModel.HotelOrderItem){
                OrderListModel.HotelOrderItem i0 = (OrderListModel.HotelOrderItem)item;
                // The partner is found by position: indexOf locates this item in the model list,
                // and the entry at index+1 is the second of the pair. setTransit_list adds only
                // items whose index+1 exists, so, for example, index 3 of 5 pairs with index 4.
                int index = model.hot_hotel.indexOf(i0);
                OrderListModel.HotelOrderItem i1 = model.hot_hotel.get(index+1);
                holder.nameView.setText(i0.name);
                holder.priceView.setText(setPriceStyle(i0.lower_price, i0.price));
                ImageUtils.displayImage(i0.pic_url, holder.imgView, mImgOptions,
                                        1);
                holder.nameView1.setText(i1.name);
                holder.priceView1.setText(setPriceStyle(i1.lower_price, i1.price));
                ImageUtils.displayImage(i1.pic_url, holder.imgView1, mImgOptions,
                                        1);

                holder.imgView.setOnClickListener(new DetailOnClick(mContext, i0));
                holder.imgView1.setOnClickListener(new DetailOnClick(mContext, i1));
            }else if(item instanceof OrderListModel.TicketOrderItem){
                OrderListModel.TicketOrderItem i0 = (OrderListModel.TicketOrderItem)item;
                // Finds the ticket pair by position in the same way as the hotel branch above.
                int index = model.hot_ticket.indexOf(i0);
                OrderListModel.TicketOrderItem i1 = model.hot_ticket.get(index+1);
                holder.nameView.setText(i0.sname);
                holder.priceView.setText(setPriceStyle(i0.lower_price, i0.price));
                ImageUtils.displayImage(i0.pic_url, holder.imgView, mImgOptions,
                                        1);
                holder.nameView1.setText(i1.sname);
                holder.priceView1.setText(setPriceStyle(i1.lower_price, i1.price));
                ImageUtils.displayImage(i1.pic_url, holder.imgView1, mImgOptions,
                                        1);

                holder.imgView.setOnClickListener(new DetailOnClick(mContext, i0));
                holder.imgView1.setOnClickListener(new DetailOnClick(mContext, i1));
            }
            return convertView;
        }
        
        /**
         * Formats the first price as the main orange price, sized 18 dip. When both prices are
         * present, the second follows in white with a strikethrough. Example: "99" and "128" give
         * "￥99 ￥128": orange spans 0–3 and the size span 1–3, then white spans 3–8 and the
         * strikethrough 4–8. If neither price is present, an empty builder is returned.
         */
        private SpannableStringBuilder setPriceStyle(String priceStr1, String priceStr2) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(!SafeUtils.safeStringEmpty(priceStr1)){
                builder.append('￥' + priceStr1);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_orange)), 0, priceStr1.length()+1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The size span starts at 1 so the currency sign keeps its default size while the
                // digits are enlarged.
                builder.setSpan(new AbsoluteSizeSpan(18, true), 1, priceStr1.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    
                // Records where the second price begins, just before its leading space.
                int size = builder.length();
                if(!SafeUtils.safeStringEmpty(priceStr2)){
                    builder.append(" ￥" + priceStr2);
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.white)), size, builder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The strikethrough starts at size+1 so the leading space is not struck
                    // through.
                    builder.setSpan(new StrikethroughSpan(), size+1, builder.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }else if(!SafeUtils.safeStringEmpty(priceStr2)){
                // When only the second price exists, it is shown in the main price style with no
                // strikethrough.
                builder.append('￥' + priceStr2);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_orange)), 0, priceStr2.length()+1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(18, true), 1, priceStr2.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
            }
            return builder;
        }

        /**
         * Only the fields for the inflated layout are set. A title holder has just titleView and
         * moreView, and a single-item holder leaves the fields ending in 1 null.
         */
        class ViewHolder {
            TextView titleView;
            TextView moreView;
            ImageView imgView;
            ImageView imgView1;
            TextView nameView;
            TextView nameView1;
            TextView priceView;
            TextView priceView1;
        }

        /**
         * Captures the item at bind time. Every bind installs a new listener, so a recycled view
         * opens the item it currently shows.
         */
        class DetailOnClick implements View.OnClickListener{
            private Context context;
            private OrderListModel.OrderItem obj;

            DetailOnClick(Context context, OrderListModel.OrderItem obj){
                this.context = context;
                this.obj = obj;
            }

            @Override
            public void onClick(View v) {
                StatisticsV5Helper.onEvent("v5_0_scene","特价预订页点击");
                if(obj instanceof OrderListModel.HotelOrderItem){
                    OrderListModel.HotelOrderItem hotelItem = (OrderListModel.HotelOrderItem)obj;
                    PoiDetailActivity.startPoiActivity(context, hotelItem.place_uid,null,null,true);
                }else if(obj instanceof OrderListModel.TicketOrderItem){
                    OrderListModel.TicketOrderItem ticketItem = (OrderListModel.TicketOrderItem)obj;
                    AllSpecialTicketActivity.start(context, ticketItem.sid);
                }
            }
        }
    }
}
