/*
 * Lists the user's ticket orders. onCreate starts a TicketOrderListData load once, and its
 * DataStatusChanged callback appends the loaded orders to the list the adapter shares. Tapping a
 * row opens TicketOrderDetailActivity for that order.
 */
package com.baidu.travel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TicketOrderListData;
import com.baidu.travel.model.TicketOrderList;
import com.baidu.travel.model.TicketOrderList.TicketOrderItem;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.ui.widget.AutoLoadMoreListView;
import com.baidu.travel.ui.adapter.TicketOrderListAdapter;

import java.util.ArrayList;

public class TicketOrderListActivity extends FragmentActivity implements android.view.View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener, LvyouData.DataChangedListener {

	private AutoLoadMoreListView listView;

	private TicketOrderListData loader;

	private TicketOrderListAdapter adapter;

	/**
	 * The same list instance is handed to the adapter, so it must be changed in place and then
	 * followed by notifyDataSetChanged, never reassigned.
	 */
	ArrayList<TicketOrderList.TicketOrderItem> orders;

	/**
	 * Only the back button is registered with this listener, so every click here means back.
	 */
	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_order_list);
		orders = new ArrayList<TicketOrderList.TicketOrderItem>();
		adapter = new TicketOrderListAdapter(this, orders);
		findViewById(R.id.btn_back).setOnClickListener(this);
		listView = (AutoLoadMoreListView) findViewById(R.id.default_page_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loader = new TicketOrderListData(this);
		loader.registerDataChangedListener(this);
		loader.requestData();
	}

	/**
	 * Detaches this listener and stops any pending load when the page closes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		loader.unregisterDataChangedListener(this);
		loader.cancelCurrentTask();
	}

	/**
	 * Results are appended without clearing the list first. A null order_list and any non-success
	 * status are ignored, with no message to the user.
	 */
	@Override
	public void DataStatusChanged(RequestTask task, int status, int result) {
		if (status == LvyouData.DATA_SUCCESS && loader.getModel().order_list != null) {
			orders.addAll(loader.getModel().order_list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Positions outside the order list are ignored, so only a real order opens the detail page.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		if (position >= 0 && orders != null && position < orders.size()) {
			TicketOrderDetailActivity.start(this, orders.get(position));
		}
	}
	
	/**
	 * Counts a page view on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PageStatistics.onEvent("ticket_order_page", "门票订单列表pv");
	}
}
