/*
 * Shows the order-category menu. onViewCreated builds one map per title and icon pair.
 * requestOrderData then fetches order state, and its callback wraps the maps in a SimpleAdapter,
 * so the list stays empty until the first callback arrives. That callback may first add a
 * pending-count string to the item at position 4. A tap opens a web page, the Cordova host or the
 * native order list depending on the row position, and onDestroy cancels the data request.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.cordova.CordovaWebActivity;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.OrderStateData;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderFragment extends ListFragment {
    /**
     * Row index whose map gets the pending-count text; onListItemClick treats the same index as
     * the companion order entry.
     */
    private static final int GUIDER_ORDER_POSITION = 4;
    ArrayList<HashMap<String, Object>> listItems;
    OrderStateData orderStateData;

    public static final String DISCOUNT_ORDER_URL = "page/vacation/ordermanager/ordermanager.html";
    public static final String AIR_TICKET_ORDER_URL = "http://flight.example/mobile/user/orderlist?third_party=lvyou";
    public static final String HOTEL_TICKET_ORDER_URL = "http://hotel.example/hotel?qt=mycenter_orders&hidenav=1&app_origin=baidutravel&os=android&entrance=mycenter";
    public static final String GUIDER_LOGIN_ORDER_URL = "page/companion/manage/list.html?";// 有登陆态
    public static final String GUIDER_UNLOGIN_ORDER_URL = "page/companion/manage/list.html?search=1";// 无登陆态

    /**
     * Opens this fragment through CommonFragmentActivity in its fragment_container, passing the
     * isMainPage flag under the "main_page" argument key.
     */
    public static void start(Context context, boolean isMainPage) {
        Bundle args = new Bundle();
        args.putBoolean("main_page", isMainPage);
        CommonFragmentActivity.startFragment(context, OrderFragment.class.getName(), args, R.id.fragment_container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back control finishes the whole host activity rather than going back within it, and
        // it is forced visible just below.
        view.findViewById(R.id.mybox_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        view.findViewById(R.id.mybox_back).setVisibility(View.VISIBLE);
        // Titles and icons are paired by index, so the two arrays must stay in the same order; the
        // loop length follows the title array.
        String[] title = getResources().getStringArray(R.array.order_arrs);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.order_icons);

        // 生成动态数组，并且转入数据
        listItems = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < title.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemTitle", title[i]);
            // getResourceId returns -1 for an index that holds no resource.
            map.put("ItemImage", typedArray.getResourceId(i, -1));
            listItems.add(map);
        }
        // Recycled only after every id has been copied into a map, since a TypedArray must not be
        // read after recycle.
        typedArray.recycle();

        // Called after listItems exists, because the data callback reads and binds that list.
        requestOrderData();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Fallback address for any position the switch does not name.
        String url = "http://travel.example/";

        // Case 0 has no break and falls into default, so both the air-ticket row and any unlisted
        // position open through WebViewActivity.start; e.g. position 0 loads AIR_TICKET_ORDER_URL,
        // position 7 loads the fallback.
        switch (position) {
        case 0:
            url = AIR_TICKET_ORDER_URL;
        default:
            WebViewActivity.start(getActivity(), url);
            break;
        case 1:
            url = HOTEL_TICKET_ORDER_URL;
            // The hotel page uses startWithTitle instead of start.
            WebViewActivity.startWithTitle(getActivity(), url);
            break;
        case 2:
            OrderListActivity.startOrderListActivity(getActivity());
            break;
        case 3:
            Intent wantedIntent = new Intent(getActivity(), CordovaWebActivity.class);
            // Cases 3 and 4 pass relative page paths to CordovaWebActivity through the "loadUrl"
            // extra.
            wantedIntent.putExtra("loadUrl", DISCOUNT_ORDER_URL);
            getActivity().startActivity(wantedIntent);
            break;
        case 4:
            Intent guiderKolIntent = new Intent(getActivity(), CordovaWebActivity.class);
            String reUrl = GUIDER_LOGIN_ORDER_URL;
            UserCenterManager manager = UserCenterManager.getInstance(getActivity());
            // Signed-out users get the search=1 variant of the companion list page.
            if (!manager.isLogin()) {
                reUrl = GUIDER_UNLOGIN_ORDER_URL;
            }
            guiderKolIntent.putExtra("loadUrl", reUrl);
            getActivity().startActivity(guiderKolIntent);
            break;
        }
    }

    public void requestOrderData() {
        // The data object and its listener are created only once, so repeated calls reuse them and
        // just issue another request.
        if (null == orderStateData) {
            orderStateData = new OrderStateData(this.getActivity());
            orderStateData.registerDataChangedListener(new DataChangedListener() {

                @Override
                public void DataStatusChanged(RequestTask task, int what, int error) {
                    // The callback can arrive after the fragment is detached, and without an
                    // activity there is nothing to bind to.
                    if (getActivity() == null) {
                        return;
                    }
                    // The count text is set only on success with a positive count; e.g.
                    // suspendingCount 3 stores "待处理3" under ItemOrderCount, while a failure still
                    // rebuilds the adapter below without it.
                    if (what == LvyouData.DATA_SUCCESS && orderStateData.suspendingCount > 0) {
                        // 待处理
                        HashMap<String, Object> tempMap = listItems.get(GUIDER_ORDER_POSITION);
                        tempMap.put("ItemOrderCount", String.format("待处理%d", orderStateData.suspendingCount));
                    }

                    try {
                        // A new adapter is built on every callback, whatever its status, mapping
                        // the three keys in order to the three view ids.
                        SimpleAdapter listItemAdapter = new SimpleAdapter(getActivity(), listItems,// 数据源
                                R.layout.order_item,// listitem的XML实现
                                new String[] { "ItemTitle", "ItemImage", "ItemOrderCount" }, // 动态数组中的键
                                new int[] { R.id.ItemTitle, R.id.ItemImage, R.id.ItemOrderCount }// 与键对应的子视图
                        );
                        setListAdapter(listItemAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(e.getMessage());
                    }
                }
            });
        }
        orderStateData.requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderStateData != null) {
            // Cancels the order-state request still in flight when the fragment is destroyed.
            orderStateData.cancelCurrentTask();
        }
    }
}
