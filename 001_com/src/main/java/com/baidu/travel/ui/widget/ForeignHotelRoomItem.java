/*
 * Row view for one room of a foreign hotel: a clickable header with the room name, its low price
 * and tag chips built from the room description, above a foldable list of price offers.
 * setInitData must be called after construction, and it fills the header, builds the chips and
 * price rows, and starts folded. Callers unfold the list with showItems/hideItems, typically from
 * the header click listener given through setOnClickListener. The item handles its own clicks on
 * the "more" row, which reveals every price, and on views with the buy id, which open a
 * HotelBookDialog built from the hotel name, the tagged Price, the room description and the book
 * listener passed at construction.
 */
package com.baidu.travel.ui.widget;

import java.util.Iterator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.dialog.HotelBookDialog;
import com.baidu.travel.model.ForeignHotelBookInfo.Price;
import com.baidu.travel.model.ForeignHotelBookInfo.Room;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.SafeUtils;

public class ForeignHotelRoomItem extends LinearLayout implements
		View.OnClickListener {

	private View mClick;
	private TextView mName;
	private ImageView mFoldSign;
	private TextView mPrice;
	private AutoBreakLineViewGroup mKeyContainer;
	private LinearLayout mItems;
	private Room mRoom;
	private boolean showAllRoom = false;
	private View.OnClickListener mBookListener;
	private String mHotelName = "";

	public ForeignHotelRoomItem(Context context) {
		this(context, null, "");
	}
	
	public ForeignHotelRoomItem(Context context,
			View.OnClickListener bookListener, String hotelName) {
		super(context);
		mBookListener = bookListener;
		mHotelName = hotelName;
		init();
	}

	/**
	 * The listener goes only to the header region, not the whole row. Calls are ignored while
	 * mClick is still unset.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		if (null != mClick) {
			mClick.setOnClickListener(l);
		}
	}

	private void init() {
		((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_foreaign_hotel_list_header, this, true);
		mClick = this.findViewById(R.id.room_layout);
		// The tag lets one listener shared by many rows get back to the row that was clicked.
		mClick.setTag(R.id.tag_position, this);
		mName = (TextView) findViewById(R.id.title);
		mFoldSign = (ImageView) findViewById(R.id.foldable_sign);
		mPrice = (TextView) findViewById(R.id.price);
		mKeyContainer = (AutoBreakLineViewGroup) findViewById(R.id.key_container);

		mItems = (LinearLayout) findViewById(R.id.layout_items);
		mKeyContainer.setSpacing((int) getResources().getDimension(
				R.dimen.public_padding), (int) getResources().getDimension(
				R.dimen.public_padding));
	}

	public void hideItems() {
		if (null != mItems) {
			mItems.setVisibility(View.GONE);
		}
		if (null != mFoldSign) {
			mFoldSign.setImageResource(R.drawable.icon_fold_open);
		}
	}

	public void showItems() {
		if (null != mItems) {
			mItems.setVisibility(View.VISIBLE);
		}
		if (null != mFoldSign) {
			mFoldSign.setImageResource(R.drawable.icon_fold_close);
		}
	}

	/**
	 * Nothing is stored when the views are missing or room is null. The price text and its two
	 * neighbouring views are always shown or hidden together, depending on whether lowprice is
	 * empty.
	 */
	public void setInitData(Room room) {
		if (mName == null || room == null) {
			return;
		}
		mRoom = room;

		mName.setText(room.name);
		if (!SafeUtils.safeStringEmpty(room.lowprice)) {
			mPrice.setText(room.lowprice);
			findViewById(R.id.price_last).setVisibility(View.VISIBLE);
			findViewById(R.id.price).setVisibility(View.VISIBLE);
			findViewById(R.id.sale).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.price_last).setVisibility(View.GONE);
			findViewById(R.id.price).setVisibility(View.GONE);
			findViewById(R.id.sale).setVisibility(View.GONE);
		}
		
		setPriceData();
		hideItems();
	}

	public Room getRoomData() {
		return mRoom;
	}

	/**
	 * Each non-empty field among area, bed_type, floor and network_free becomes one chip.
	 * childView stays null only if no chip was added, which hides the container. For example, a
	 * room with just bed_type set gets one chip and a visible container.
	 */
	private void setPriceData() {
		if (mKeyContainer == null || mRoom == null) {
			return;
		}
		View childView = null;

		if (mRoom.room_desc != null) {
			
			if (!SafeUtils.safeStringEmpty(mRoom.room_desc.area)) {
				childView = getKeyView(mRoom.room_desc.area, mKeyContainer);
				mKeyContainer.addView(childView);
			}

			if (!SafeUtils.safeStringEmpty(mRoom.room_desc.bed_type)) {
				childView = getKeyView(mRoom.room_desc.bed_type, mKeyContainer);
				mKeyContainer.addView(childView);
			}

			if (!SafeUtils.safeStringEmpty(mRoom.room_desc.floor)) {
				childView = getKeyView(mRoom.room_desc.floor, mKeyContainer);
				mKeyContainer.addView(childView);
			}
			
			if (!SafeUtils.safeStringEmpty(mRoom.room_desc.network_free)) {
				childView = getKeyView(mRoom.room_desc.network_free, mKeyContainer);
				mKeyContainer.addView(childView);
			}
		}
		
		if (childView == null) {
			mKeyContainer.setVisibility(View.GONE);
		} else {
			mKeyContainer.setVisibility(View.VISIBLE);
		}
		setItems();
	}

	private void setItems() {
		// Clearing first lets setItems run again after the "more" click and rebuild the list
		// instead of appending to it. A null or empty price_list shows a single placeholder row.
		mItems.removeAllViews();
		if (null == mRoom.price_list || mRoom.price_list.size() <= 0) {
			View emptyView = getEmptyItem(mItems);
			mItems.addView(emptyView);
			return;
		}
		
		// only the first three prices are shown until "more" is clicked
		int i = 0;
		for (Iterator<Price> iterator = mRoom.price_list.iterator(); iterator.hasNext();) {
			Price price = iterator.next();
		
			// With 5 prices and showAllRoom false, rows for indexes 0 to 2 are added, and at i ==
			// 3 the "more" row is added in place of the rest. After the click, all 5 appear. With
			// exactly 3 prices the loop ends first, so no "more" row appears.
			if (!showAllRoom && i == 3) {
				View moreView = getMoreItem(mItems);
				mItems.addView(moreView);
				return;
			}
		
			View view = getItemView(price, mItems);
			mItems.addView(view);
			i++;
		} 
	}
	
	private View getEmptyItem(ViewGroup group) {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.item_foreaign_hotel_list_none_items, group, false);
	}
	
	private View getMoreItem(ViewGroup group) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_foreaign_hotel_list_more_items, group, false);
		// The listener sits on the inner view, so onClick sees that view's id and matches the
		// "more" case.
		view.findViewById(R.id.foreign_hotel_room_list_item_more)
				.setOnClickListener(this);
		return view;
	}

	private View getItemView(Price price, ViewGroup group) {
		
		if(null == price)
		{
			return null;
		}
		
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_foreaign_hotel_list_items, group, false);
		view.setOnClickListener(this);
		// The Price tag is what onClick reads back to build the booking dialog.
		view.setTag(price);
		((TextView) view.findViewById(R.id.title)).setText(price.wrapper_name);
		if (!SafeUtils.safeStringEmpty(price.room)) {
			((TextView) view.findViewById(R.id.type)).setText(price.room);
		}
		
		View buyButton = view.findViewById(R.id.buy_button);
		View buyoutSign = view.findViewById(R.id.buyout_sign);
		
		// An offer is bookable only with a non-empty url, is_bookable true and is_bookfull false.
		// Otherwise the buy button turns INVISIBLE, which keeps its space, and the sign view
		// appears in its place.
		if (!SafeUtils.safeStringEmpty(price.url) && price.is_bookable && !price.is_bookfull) {
			buyButton.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.price)).setText(price.price);
			String type = "";
			// book_type 0 and any value outside 1 to 3 leave the label empty.
			switch (price.book_type) {
			
			case 0:
				
				type = "";
				break;

			case 1:
				
				type = "担保";
				break;

			case 2:
				
				type = "预付";
				break;

			case 3:
				
				type = "到付";
				break;
			}
			((TextView) view.findViewById(R.id.book_type)).setText(type);
			
			buyoutSign.setVisibility(View.GONE);
		} else {
			buyButton.setVisibility(View.INVISIBLE);
			buyoutSign.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	private View getKeyView(String key, ViewGroup group) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_foreaign_hotel_list_key, group, false);
		if (null != view) {
			((TextView) view.findViewById(R.id.key)).setText(key);
		}
		return view;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.foreign_hotel_room_list_item_more:
			StatisticsV5Helper.onEvent("foreign_hotel_detail_page", "供应商详情点击量");
			showAllRoom = true;
			setItems();
			break;

		case R.id.buy:
			StatisticsV5Helper.onEvent("foreign_hotel_detail_page", "预订点击量");
			Object tag = view.getTag();
			// The buy case acts only when the clicked view carries a Price tag. Other tags or no
			// tag do nothing.
			if (tag != null && (tag instanceof Price)) {
				HotelBookDialog dialog = new HotelBookDialog(
						getContext(), mHotelName, (Price) tag, mRoom.room_desc, 
						mBookListener);
				dialog.show();
			}
			break;

		default:
			break;
		}
	}

}
