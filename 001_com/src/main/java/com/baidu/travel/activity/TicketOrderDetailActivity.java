/*
 * Shows one ticket order in detail. The order passed in the launching Intent is drawn at once. If
 * it has a src_order_id, a TicketOrderDetailData request then fetches a fuller copy, which
 * replaces the order and is drawn again. onCreate registers this activity as the request's
 * listener, and onDestroy cancels the request and unregisters. Tapping the scene row opens that
 * scene's page, and tapping the address opens a map, with a route from the current position when
 * one is known.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.model.TicketOrderList.TicketOrderItem;
import com.baidu.travel.model.TicketOrderList;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TicketOrderDetailData;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.ui.BaseActivity;
import com.baidu.travel.ui.map.MapLauncher;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.CollectionUtils;
import com.baidu.travel.util.DateUtils;
import com.baidu.travel.util.LocationInfo;
import com.baidu.travel.util.LocationManager;
import com.baidu.travel.util.ToastUtils;

public class TicketOrderDetailActivity extends BaseActivity implements android.view.View.OnClickListener,
		LvyouData.DataChangedListener {

	/**
	 * The order travels as a serializable extra under the key "OrderItem", and onCreate reads it
	 * back with the same key, so both places must change together.
	 */
	public static void start(Context context, TicketOrderList.TicketOrderItem item) {
		final Intent starter = new Intent();

		starter.putExtra("OrderItem", item);
		starter.setClass(context, TicketOrderDetailActivity.class);
		context.startActivity(starter);
	}

	private FriendlyTipsLayout tipsLayout;

	/**
	 * The order on screen. It starts as the Intent's copy and is replaced by the fetched copy on
	 * success; onClick reads sid, map_x and map_y from it.
	 */
	private TicketOrderList.TicketOrderItem order;

	/**
	 * Stays null when the order has no src_order_id, which is why onDestroy checks it.
	 */
	private TicketOrderDetailData orderRequest;

	/**
	 * Callers pass map_x as longitude and map_y as latitude, and both go to MapLauncher with
	 * latitude first.
	 */
	private void openMap(double longitude, double latitude) {
		try {
			double myLatitude = LocationManager.getInstance().getLatitude();
			double myLongitude = LocationManager.getInstance().getLongitude();

			LocationInfo location = LocationManager.getInstance().getCurrentLocation();
			String cityName = "";
			if (location != null) {
				cityName = location.cityName;
			}

			// A current coordinate within 0.001 of zero on either axis counts as no known
			// position, so only the target is shown, not a route; for example, a latitude of 0.0
			// takes the showLocation branch.
			if (Math.abs(myLatitude) > 0.001 && Math.abs(myLongitude) > 0.001) {
				MapLauncher.navigate(BaiduTravelApp.getInstance(), myLatitude, myLongitude, cityName, latitude, longitude, order.address);
			} else {
				MapLauncher.showLocation(this, latitude, longitude, order.address, "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills every field of the layout from item and falls back to placeholder text for empty
	 * values. It runs twice, once from onCreate and again after a successful fetch, so every step
	 * must give the same result when repeated.
	 */
	private void showOrder(TicketOrderList.TicketOrderItem item) {

		TextView textTotal = (TextView) findViewById(R.id.text_total);
		int textColor = BaiduTravelApp.getInstance().getResources().getColor(R.color.common_bottom_bar_text);
		int textSize = BaiduTravelApp.getInstance().getResources().getDimensionPixelSize(R.dimen.default_text_14);

		SpannableString spannableString = new SpannableString(new StringBuilder().append("订单总金额： ￥")
				.append(TextUtils.isEmpty(item.total_amount) ? "0" : item.total_amount).toString());
		// The prefix "订单总金额： ￥" is 8 characters long. The colour span [0,7) covers the label,
		// colon and space, and the size span [0,8) also takes in the ￥, so the amount itself keeps
		// the view's default style; an empty total_amount shows as "0".
		spannableString.setSpan(new ForegroundColorSpan(textColor), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(textSize), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textTotal.setText(spannableString);

		TextView textState = (TextView) findViewById(R.id.text_state);
		textState.setText(new StringBuilder().append("订单状态：").append(TextUtils.isEmpty(item.status) ? "未知" : item.status).toString());

		TextView textNumber = (TextView) findViewById(R.id.text_order_number);
		textNumber.setText(new StringBuilder().append("订单号：").append(TextUtils.isEmpty(item.src_order_id) ? "无" : item.src_order_id).toString());

		TextView textDate = (TextView) findViewById(R.id.text_date);
		// A create_time of zero or less shows "无" instead of a formatted date.
		textDate.setText(new StringBuilder().append("预定日期：")
				.append(item.create_time <= 0 ? "无" : DateUtils.format(item.create_time, "yyyy-MM-dd hh:mm:ss")).toString());

		TextView textPay = (TextView) findViewById(R.id.text_pay);
		textPay.setText(new StringBuilder().append("支付方式：").append(TextUtils.isEmpty(item.pay_way) ? "未知" : item.pay_way).toString());

		TextView textTel = (TextView) findViewById(R.id.text_tel);
		StringBuilder telStringBuilder = new StringBuilder();
		// An empty partner_id falls back to a fixed provider name, and the invoice phone clause is
		// added only when tel is not empty.
		telStringBuilder.append(new StringBuilder().append("此产品由")
				.append(TextUtils.isEmpty(item.partner_id) ? "示例公司" : item.partner_id).append("提供").toString());
		if (!TextUtils.isEmpty(item.tel)) {
			telStringBuilder.append("，如需发票致电" + item.tel);
		}
		textTel.setText(telStringBuilder);

		LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout_2);
		if (CollectionUtils.isNotEmpty(item.info)) {
			layout2.setVisibility(View.VISIBLE);

			TextView textTitle = (TextView) layout2.findViewById(R.id.text_title);
			textTitle.setText(TextUtils.isEmpty(item.order_name) ? "" : item.order_name);

			// Removes the item rows added by an earlier call, walking from the end so that
			// removing a child does not shift the children still to be checked; without this the
			// second showOrder would show every row twice, while untagged layout children stay.
			for (int i = layout2.getChildCount() - 1; i >= 0; i--) {
				if (layout2.getChildAt(i).getTag(R.id.text_item_name) != null) {
					layout2.removeViewAt(i);
				}
			}

			for (TicketOrderList.TicketOrderItemInfo info : item.info) {
				View itemView = LayoutInflater.from(this).inflate(R.layout.ticket_order_detail_item, layout2, false);
				// This tag is the marker that the cleanup loop above looks for on the next call.
				itemView.setTag(R.id.text_item_name, Boolean.TRUE);
				TextView text = (TextView) itemView.findViewById(R.id.text_item_name);
				text.setText(info.itemName);
				text = (TextView) itemView.findViewById(R.id.text_used_date);
				text.setText(new StringBuilder().append("使用日期：")
						.append(TextUtils.isEmpty(info.itemOrderTime) ? "未知" : info.itemOrderTime).toString());

				text = (TextView) itemView.findViewById(R.id.text_fenshu);

				// Html.fromHtml turns the font tag into colour, so only "￥price" is orange; for
				// example, price "50" and amount "2" gives "购买份数： ￥50 * 2份".
				text.setText(Html.fromHtml(new StringBuilder()
						.append("购买份数： <font color=\"#f55505\">￥")
						.append(TextUtils.isEmpty(info.itemPrice) ? "0" : info.itemPrice).append("</font>")
						.append(" * ").append(TextUtils.isEmpty(info.itemAmount) ? "0" : info.itemAmount).append("份")
						.toString()));
				layout2.addView(itemView);
			}

		} else {
			layout2.setVisibility(View.GONE);
		}

		// The scene row is shown only when the order has a sid, and onClick checks sid again
		// before opening it.
		if (TextUtils.isEmpty(item.sid)) {
			findViewById(R.id.text_scene).setVisibility(View.GONE);
		} else {
			findViewById(R.id.text_scene).setVisibility(View.VISIBLE);
		}

		TextView addressText = (TextView) findViewById(R.id.text_address);
		if (TextUtils.isEmpty(item.address)) {
			addressText.setVisibility(View.GONE);
		} else {
			addressText.setVisibility(View.VISIBLE);
			// The spans start at index 2, so "地址" keeps the default style while the space and the
			// address get the colour and size.
			spannableString = new SpannableString("地址 " + item.address);
			spannableString.setSpan(new ForegroundColorSpan(textColor), 2, spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new AbsoluteSizeSpan(textSize), 2, spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			addressText.setText(spannableString);
		}

	}

	/**
	 * Hides the loading overlay whatever the outcome. Success swaps in the fetched order and
	 * redraws it, a network error shows a toast chosen by errorNo, and any other status is
	 * ignored.
	 */
	@Override
	public void DataStatusChanged(RequestTask task, int fromWhere, int errorNo) {
		tipsLayout.showLoading(false);
		switch (fromWhere) {
		case LvyouData.DATA_SUCCESS:
			order = orderRequest.getOrderItem();
			showOrder(order);
			break;
		case LvyouData.DATA_NET_ERROR:
			// 20485: network error code
			if (20485 == errorNo) {
				ToastUtils.show(getString(R.string.networkerr_message));
			} else {
				ToastUtils.show(getString(R.string.get_data_fail));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches by view id; the three ids here are the only ones onCreate registers with this
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
        case R.id.text_scene:
            if (!TextUtils.isEmpty(order.sid)) {
                SceneOverviewActivity.toNewActivity(this, order.sid, "", "", 32);
            }
            
            break;

		case R.id.text_address:
			// map_x goes in as longitude and map_y as latitude, matching openMap's parameter
			// order.
			openMap(order.map_x, order.map_y);
			break;
		}

	}

	/**
	 * Draws the Intent's order before the request starts, so the page has content while loading.
	 * showOrder runs before the tips layout is looked up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_order_detail);
		order = (TicketOrderList.TicketOrderItem) getIntent().getSerializableExtra("OrderItem");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.text_scene).setOnClickListener(this);
		findViewById(R.id.text_address).setOnClickListener(this);
		showOrder(order);
		tipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
		// The loading overlay stays up until DataStatusChanged, or is hidden at once when no fetch
		// is made.
		tipsLayout.showLoading(true, true);

		// Only an order with a src_order_id can be fetched again, since that id is the request's
		// key.
		if (!TextUtils.isEmpty(order.src_order_id)) {
			orderRequest = new TicketOrderDetailData(this, order.src_order_id);
			orderRequest.registerDataChangedListener(this);
			orderRequest.requestData();
		} else {
			tipsLayout.showLoading(false);
		}

	}

	/**
	 * Cancels the pending request and detaches this listener before the activity's views go away.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (orderRequest != null) {
			orderRequest.cancelCurrentTask();
			orderRequest.unregisterDataChangedListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts a page view on every resume, including a return from the map or scene page.
		PageStatistics.onEvent("ticket_order_page", "门票订单详情pv");
	}

}
