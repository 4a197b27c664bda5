/*
 * Shows booking details for one hotel room offer and hands the confirm click to a listener
 * supplied by the caller. The constructor stores the hotel name, price and room description and
 * binds them at once, so price and roomDesc must be non-null by then. Confirm closes the dialog
 * before passing the click on, and the offer URL travels on the clicked view's tag.
 */
package com.baidu.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.ForeignHotelBookInfo.Desc;
import com.baidu.travel.model.ForeignHotelBookInfo.Price;

public class HotelBookDialog extends Dialog {

	private String hotelName;

	View.OnClickListener bookListener;
	private Price price;
	private Desc roomDesc;

	public HotelBookDialog(Context context, String hotelName, Price price,
			Desc roomDesc, View.OnClickListener bookListener) {
		super(context, R.style.CommonDialog);
		this.hotelName = hotelName;
		this.bookListener = bookListener;
		this.price = price;
		this.roomDesc = roomDesc;
		bindViews();
	}

	private void bindViews() {
		setContentView(R.layout.dialog_hotel_book_info);
		((TextView) findViewById(R.id.hotel_name)).setText(hotelName);
		((TextView) findViewById(R.id.room_price)).setText(price.price);
		// book_type picks the payment label: 1, 2 and 3 each map to a fixed label, while 0 and any
		// other value leave the label empty.
		String ruleText = "";
		switch (price.book_type) {
		case 0:
			ruleText = "";
			break;
		case 1:
			ruleText = "担保";
			break;
		case 2:
			ruleText = "在线支付";
			break;
		case 3:
			ruleText = "到店现付";
			break;
		}
		((TextView) findViewById(R.id.pay_method)).setText(ruleText);
		((TextView) findViewById(R.id.room_area)).setText(TextUtils
				.isEmpty(roomDesc.area) ? "面积：暂无信息" : "面积：" + roomDesc.area);
		((TextView) findViewById(R.id.room_bed)).setText(TextUtils
				.isEmpty(roomDesc.bed_type) ? "床型：暂无信息" : "床型："
				+ roomDesc.bed_type);
		((TextView) findViewById(R.id.room_capacity)).setText(price.wrapper_name);
		((TextView) findViewById(R.id.description)).setText(price.desc);
		findViewById(R.id.button_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// The dialog is dismissed before bookListener runs, and bookListener must not be null when
		// the button is clicked.
		findViewById(R.id.button_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						bookListener.onClick(v);
					}
				});
		// The listener receives this button as v, so it can read price.url back through
		// v.getTag().
		findViewById(R.id.button_confirm).setTag(price.url);
	}
}
