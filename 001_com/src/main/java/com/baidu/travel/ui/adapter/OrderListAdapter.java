/*
 * Binds order objects to list rows. getView fills the title, status, date, price and a delete
 * button for each order. Every delete button shares the one listener given to the constructor, and
 * that listener finds its order through the button's tag. The rows come from the list handed to
 * setOrderList, and getCount and getItem treat a list that has not been set yet as empty.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.Order;

import java.util.List;

/**
 * 门票订单列表：票种、状态、使用日期（没有时用下单时间）、金额和删除按钮。
 * 删除按钮带着该订单作为 tag，点击交给传入的 listener。列表直接使用调用方的 List，
 * 调用方增删后 notifyDataSetChanged 即可。
 */
public class OrderListAdapter extends BaseAdapter {

	private final Context mContext;
	private final View.OnClickListener mListener;
	private List<Order> mOrderList;

	/**
	 * @param isLocal 订单来自本机数据库（true）还是服务器（false）；两者显示相同
	 */
	public OrderListAdapter(Context context, boolean isLocal, View.OnClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void setOrderList(List<Order> orderList) {
		mOrderList = orderList;
	}

	@Override
	public int getCount() {
		return mOrderList == null ? 0 : mOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		// A missing list or an out-of-range index gives null rather than an exception. For
		// example, position 3 in a list of 3 returns null.
		return mOrderList == null || position < 0 || position >= mOrderList.size() ? null : mOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, and every field below is set again on each bind, so no text is
			// left over from the order shown before.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_gap_order_item, parent, false);
		}
		// The price reads "¥120 × 2" when total_amount is 120 and item_num is 2. When item_num is
		// 0 or less it reads only "¥120". The date falls back to create_time when use_date is
		// empty.
		Order order = mOrderList.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(order.item_name);
		((TextView) convertView.findViewById(R.id.status)).setText(order.status_desc);
		((TextView) convertView.findViewById(R.id.date)).setText(
				!TextUtils.isEmpty(order.use_date) ? order.use_date : order.create_time);
		((TextView) convertView.findViewById(R.id.price)).setText(
				order.item_num > 0 ? ("¥" + order.total_amount + " × " + order.item_num) : ("¥" + order.total_amount));
		View delete = convertView.findViewById(R.id.tv_fragment_delete_order);
		// The tag is reset on every bind, so a recycled button always carries the order it now
		// shows.
		delete.setTag(order);
		delete.setOnClickListener(mListener);
		return convertView;
	}
}
