/*
 * Shows the user's orders in a list, filled either from the local order database through an
 * AsyncTaskLoader or from the server through QueryOrderListData, as chosen by the boolean argument
 * set in newInstance. Server results arrive in queryOrderListListener. On the first such result
 * with a network, a worker thread compares the database orders with the server list, drops the
 * ones the server already has, and offers a dialog that sends the rest to SyncTicketOrderData.
 * Deleting goes through a confirm dialog, then either the database or DeleteOrderData, and
 * mOrderList is edited afterwards on the main thread. One tips layout shows the loading, empty and
 * error states for every path.
 */
package com.baidu.travel.fragment;

import static com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE;
import static com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED;
import static com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.OrderDetailActivity;
import com.baidu.travel.data.DeleteOrderData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.QueryOrderListData;
import com.baidu.travel.data.SyncTicketOrderData;
import com.baidu.travel.db.OrderDBHelper;
import com.baidu.travel.dialog.NoTitleDialog;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.Order;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.adapter.OrderListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalOrderFragment extends Fragment implements LoaderCallbacks<List<Order>>, OnClickListener, ReLoadListener {

    private static final String TAG = "LocalOrderFragment";
    private ListView mLocalOrderLv;
    OrderListAdapter mOrderListAdapter;
    /**
     * Loader id; onViewCreated starts the loader with it and onDestroy destroys it, so both must
     * use the same value.
     */
    private static final int ORDER_LIST_LOADER = 2;
    /**
     * Read from the arguments in onCreate; false when there are no arguments, which selects server
     * mode.
     */
    boolean mIsLocalData;
    /**
     * Orders currently shown, whose positions match the list rows as the item click handler
     * assumes. Stays null until a non-empty result arrives.
     */
    List<Order> mOrderList;
    /**
     * True only between the first server request in onViewCreated and its first response, so the
     * local sync check runs once per view.
     */
    boolean firstLoadData;
    QueryOrderListData mQueryOrderListData;
    /**
     * Login token, read in onViewCreated in server mode only; reLoad and the sync success path
     * reuse it.
     */
    String mBduss;
    /**
     * Order waiting for a server delete response; set when DeleteOrderData is requested and
     * cleared once it is removed from the list.
     */
    Order mDeleteOrder;

    public static final String IS_LOCAL_DATA = "is_local_data";

    public static final int REQUEST_CODE_LOCAL_ITEM_CLICK = 1;
    FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * Handles every server order-list response: the first request, reLoad, refreshData and the
     * refresh after a sync.
     */
    DataChangedListener queryOrderListListener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int code) {
            // The fragment may be detached when the response arrives; this check keeps the tips
            // layout and resources from being used with no activity.
            if (getActivity() == null)
            {
                return;
            }
            mFriendlyTipsLayout.showLoading(false);
            switch (status)
            {
            case LvyouData.DATA_SUCCESS:
                // A null or empty server list counts as empty, and mOrderList keeps its previous
                // value.
                if (mQueryOrderListData != null && mQueryOrderListData.getOrderList() != null && mQueryOrderListData.getOrderList().size() > 0)
                {
                    mOrderList = mQueryOrderListData.getOrderList();
                    mOrderListAdapter.setOrderList(mOrderList);
                    mOrderListAdapter.notifyDataSetChanged();
                }
                else
                {
                    mFriendlyTipsLayout.showTip(TIP_EMPTY_PAGE, true);
                }
                break;
            case LvyouData.DATA_NET_ERROR:
                // Tells a failed request on a working connection apart from having no connection
                // at all.
                if (HttpUtils.isNetworkConnected()){
                    mFriendlyTipsLayout.showTip(TIP_LOAD_DATA_FAILED, true);
                }
                else
                {
                    mFriendlyTipsLayout.showTip(TIP_NETWORK_NOT_AVAILABLE, true);
                }
                StatisticsV5Helper.onEvent("order_list_page", "无订单结果展现量");
                break;
            }

            //如果是第一次请求订单且网络可用，进行本地订单同步检查
            if (firstLoadData && HttpUtils.isNetworkConnected())
            {
                // The database read and compareOrder run off the main thread; the dialog is posted
                // back through a Handler on the activity's main looper because views may be
                // touched only there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<Order> localOrderList = OrderDBHelper.getInstance().getAllOrders();
                        // compareOrder edits localOrderList in place, so afterwards it holds only
                        // orders the server did not return. Example: local A, B, C against server
                        // B, D deletes B from the database, leaves A and C, and the dialog reports
                        // 2. When mOrderList is null or empty, nothing is removed and the full
                        // local count is shown.
                        compareOrder(localOrderList, mOrderList);
                        // Checked again because the activity can go away during the database work.
                        if (getActivity() == null)
                        {
                            return;
                        }
                        new Handler(getActivity().getMainLooper()).post(new Runnable() {
                            public void run() {
                                if (getActivity() != null && localOrderList != null && localOrderList.size() > 0)
                                {

                                    final NoTitleDialog dialog = new NoTitleDialog(getActivity());
                                    // The hint string is a format filled with the count of
                                    // unsynced local orders.
                                    dialog.setTitleText(String.format(getActivity().getResources().getString(R.string.sync_order_hint),localOrderList.size()));
                                    dialog.setCancelListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Ids are read again when the button is pressed, so
                                            // the request covers every order still in the database
                                            // at that moment.
                                            List<String> orderIds = OrderDBHelper.getInstance().getAllOrderIds();
                                            String ticketSignString = null;
                                            if (orderIds != null && orderIds.size() > 0)
                                            {
                                                // Turns the list's toString form into a
                                                // comma-separated string: [a, b] becomes a,b. With
                                                // no ids the value stays null.
                                                ticketSignString = orderIds.toString().replaceAll("^\\[| |\\]$", "");
                                            }
                                            SyncTicketOrderData syncTicketOrderData = new SyncTicketOrderData(
                                                    getActivity(), null, ticketSignString);
                                            syncTicketOrderData.registerDataChangedListener(syncTicketOrderListener);
                                            syncTicketOrderData.requestData();
                                            dialog.dismiss();
                                            showDialogLoading(true, "订单同步中...");
                                        }
                                    });
                                    dialog.show();
                                }

                            }
                        });

                    }
                }).start();

            }
            // Cleared after any response, successful or not, so later responses never repeat the
            // sync prompt.
            firstLoadData = false;
        }
    };

    /**
     *比较本地缓存数据和服务器端数据，本地数据服务器有返回的删除，剩余本地数据作为未同步的订单
     *
     * @param localOrderList
     * @param serveOrderList
     */
    final List<Order> compareOrder(List<Order> localOrderList, List<Order> serveOrderList) {
        // If either list is null or empty, this returns null and touches neither the list nor the
        // database; the caller ignores the return value and keeps its own reference.
        if (localOrderList == null || serveOrderList == null || localOrderList.size() < 1 || serveOrderList.size() < 1) {
            return null;
        }
        List<Order> syncedOrderList = new ArrayList<Order>();
        for (int i = 0; i < localOrderList.size(); i++) {
            Order localOrder = localOrderList.get(i);
            if (localOrder != null && localOrder.baidu_order_id != null)
            {
                String localOrderId=localOrder.baidu_order_id;
            for (int j = 0; j < serveOrderList.size(); j++) {
                Order serverOrder = serveOrderList.get(j);
                // Matching is by baidu_order_id only; a local order with a null id is never
                // matched and stays counted as unsynced.
                if (serverOrder != null && localOrderId.equals(serverOrder.baidu_order_id))
                {
                    syncedOrderList.add(localOrder);
                    // Deletes the database row on the calling thread as soon as a match is found;
                    // the caller runs this on a worker thread.
                    OrderDBHelper.getInstance().deleteOrder(localOrderId);
                    break;
                }
            }
            }
        }
        if (syncedOrderList != null)
        {
            // removeAll drops the matched objects using Order equality; they are the same
            // instances that were taken from localOrderList.
            localOrderList.removeAll(syncedOrderList);
        }
        return localOrderList;
    }

    /**
     * Receives the result of the sync request started from the sync dialog.
     */
    DataChangedListener syncTicketOrderListener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int code) {
            if (getActivity() == null)
            {
                return;
            }
            showDialogLoading(false, "订单同步中...");
            switch (status) {
            case LvyouData.DATA_SUCCESS:
                DialogUtils.showToast("订单同步成功");
                // A fresh query refreshes the list with the now-synced orders; firstLoadData is
                // already false, so its response does not prompt again.
                mQueryOrderListData = new QueryOrderListData(getActivity(), mBduss, null, null);
                mQueryOrderListData.registerDataChangedListener(queryOrderListListener);
                mQueryOrderListData.requestData();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Once the server has accepted the sync, the whole local table is cleared
                        // on a worker thread.
                        OrderDBHelper.getInstance().deleteAllOrders();
                    }
                }).start();
                break;
            case LvyouData.DATA_NET_ERROR:
                // The empty tip is shown only when nothing is listed, so a failed sync leaves any
                // server orders already shown visible.
                if (mOrderList == null || mOrderList.size() < 1)
                {
                    mFriendlyTipsLayout.showTip(TIP_EMPTY_PAGE, true);
                }
                DialogUtils.showToast("订单同步失败");
                break;
            }
        }
    };

    /**
     * Result of a server-side delete started from onClick; mDeleteOrder says which row to drop.
     */
    DataChangedListener deleteTicketOrderListener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int code) {
            showDialogLoading(false, "删除中...");
            switch (status) {
            case LvyouData.DATA_SUCCESS:
                // The row is removed only after the server confirms, and only if that order is
                // still in the current list, for instance not replaced by a reload in between.
                if (mDeleteOrder != null && mOrderList != null && mOrderList.contains(mDeleteOrder)) {
                    mOrderList.remove(mDeleteOrder);
                    mOrderListAdapter.notifyDataSetChanged();
                    mDeleteOrder = null;
                    if (mOrderList.size() < 1)
                    {
                        mFriendlyTipsLayout.showTip(TIP_EMPTY_PAGE, true);
                    }
                }
                DialogUtils.showToast("删除订单成功");
                break;
            case LvyouData.DATA_NET_ERROR:
                DialogUtils.showToast("删除订单失败");
                break;
            }
        }
    };

    /**
     * Stores the mode in the arguments so that onCreate can read it again when the fragment is
     * recreated.
     */
    public static LocalOrderFragment newInstance(boolean isLocalData) {
        LocalOrderFragment fragment = new LocalOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_LOCAL_DATA, isLocalData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Delete views carry their Order as the view tag; a click with no tag does nothing.
        int id = v.getId();
        switch (id) {
        case R.id.tv_fragment_delete_order:
            final Order tag = (Order) v.getTag();
            if (tag != null)
            {
                final NoTitleDialog dialog = new NoTitleDialog(getActivity());
                dialog.setTitleText("确认删除订单吗？");
                dialog.setCancelText("确定");
                dialog.setCancelListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Local mode deletes from the database on a worker thread and then edits
                        // the list on the main thread. Server mode hands the delete to
                        // DeleteOrderData and waits for deleteTicketOrderListener.
                        if (mIsLocalData) {
                            showDialogLoading(true, "删除中...");
                            //删除本地订单
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    OrderDBHelper.getInstance().deleteOrder(tag.baidu_order_id);
                                    // If the activity is gone, the list update is skipped, but the
                                    // database row has already been deleted.
                                    if (getActivity() != null)
                                    {
                                        new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                            public void run() {
                                                showDialogLoading(false, "删除中...");
                                                if (mOrderList != null && mOrderList.contains(tag)) {
                                                    mOrderList.remove(tag);
                                                    // Removing the last order switches the page to the
                                                    // empty tip.
                                                    if (mOrderList.size() < 1)
                                                    {
                                                        mFriendlyTipsLayout.showTip(TIP_EMPTY_PAGE, true);
                                                    }
                                                    mOrderListAdapter.notifyDataSetChanged();

                                                }
                                            }
                                        });
                                    }
                                }
                            }).start();

                        } else {
                            String sign = tag.sign;
                            // 用户订单列表删除
                            DeleteOrderData deleteOrderData = new DeleteOrderData(getActivity(), tag.baidu_order_id,
                                    sign);
                            deleteOrderData.registerDataChangedListener(deleteTicketOrderListener);
                            deleteOrderData.requestData();
                            showDialogLoading(true, "删除中...");
                            // Recorded so that deleteTicketOrderListener knows which order to
                            // remove when the response arrives.
                            mDeleteOrder = tag;
                        }
                    }
                });
                dialog.show();
            }

            break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The flag defaults to server mode when it is absent.
            mIsLocalData = bundle.getBoolean(IS_LOCAL_DATA, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null)
        {
            return;
        }
        mLocalOrderLv = (ListView) view.findViewById(R.id.order_list_lv);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.ll_friendly_tips);
        mFriendlyTipsLayout.setReloadListener(this);
        // Server mode requests the order list and marks this as the first load, so the sync check
        // runs on its response.
        if (!mIsLocalData) {
            mOrderListAdapter = new OrderListAdapter(getActivity(), false, this);
            mBduss = UserCenterManager.getBduss(getActivity());
            //请求服务器端数据
            mQueryOrderListData = new QueryOrderListData(getActivity(), mBduss, null, null);
            mQueryOrderListData.registerDataChangedListener(queryOrderListListener);
            mQueryOrderListData.requestData();
            mFriendlyTipsLayout.showLoading(true);
            firstLoadData = true;
        } else {
            mOrderListAdapter = new OrderListAdapter(getActivity(), true, this);
            // 查询本地数据库订单数据
            showLoading(true);
            // Local mode lets the loader read the database; its result is delivered to
            // onLoadFinished.
            getLoaderManager().initLoader(ORDER_LIST_LOADER, null, this);
        }
        mLocalOrderLv.setAdapter(mOrderListAdapter);
        mLocalOrderLv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks that come before any data has arrived or on positions past the
                // end of the list.
                if (mOrderList != null && mOrderList.size() > position)
                {
                    Order order = mOrderList.get(position);
                    // Orders without an id do not open the detail screen. Otherwise the detail
                    // screen gets the id, partner and sign, with request code
                    // REQUEST_CODE_LOCAL_ITEM_CLICK.
                    if (!SafeUtils.safeStringEmpty(order.baidu_order_id))
                    {
                        // 唤起详情
                        OrderDetailActivity.startForResult(getActivity(), order.baidu_order_id, order.partner_id,
                                order.sign, 0, REQUEST_CODE_LOCAL_ITEM_CLICK);
                    }
                }
            }
        });

    }

    @Override
    public Loader<List<Order>> onCreateLoader(int id, Bundle args) {
        return new OrderListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Order>> loader, List<Order> data) {
        showLoading(false);
        // A null or empty database result shows the empty tip and leaves mOrderList unchanged.
        if (data != null && data.size() > 0) {
            mOrderList = data;
            mOrderListAdapter.setOrderList(data);
            mOrderListAdapter.notifyDataSetChanged();
        } else {
            mFriendlyTipsLayout.showTip(TIP_EMPTY_PAGE, true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Order>> loader) {

    }

    private void showLoading(boolean showLoading) {
        mFriendlyTipsLayout.showLoading(showLoading);
    }

    /**
     * Shows a loading state with the given text, or hides the current tip; the text is not used
     * when hiding.
     */
    final void showDialogLoading(boolean showLoading, String text) {
        if (showLoading) {
            mFriendlyTipsLayout.showLoading(showLoading, true, text);
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    /**
     * Retry from the tips layout. It queries the server with the stored token whatever the mode,
     * and leaves firstLoadData unchanged.
     */
    @Override
    public void reLoad() {
        mQueryOrderListData = new QueryOrderListData(getActivity(), mBduss, null, null);
        mQueryOrderListData.registerDataChangedListener(queryOrderListListener);
        mQueryOrderListData.requestData();
        mFriendlyTipsLayout.showLoading(true);

    }

    /**
     * Reads every order from the database on a background thread for local mode.
     */
    public static class OrderListLoader extends AsyncTaskLoader<List<Order>> {

        public OrderListLoader(Context context) {
            super(context);
        }

        @Override
        public List<Order> loadInBackground() {
            return OrderDBHelper.getInstance().getAllOrders();
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // forceLoad on every start means each start reads the database again, since no earlier
            // result is kept and returned.
            forceLoad();
        }
    }

    /**
     * Repeats the existing server query. Does nothing in local mode or before onViewCreated has
     * created the query.
     */
    public void refreshData() {
        if (!mIsLocalData && mQueryOrderListData != null) {
            mQueryOrderListData.requestData();
            mFriendlyTipsLayout.showLoading(true);
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the local-mode loader along with the fragment; in server mode no loader with
        // this id was started.
        getLoaderManager().destroyLoader(ORDER_LIST_LOADER);
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "LocalOrderFragment--onActivityResult");
    }
}
