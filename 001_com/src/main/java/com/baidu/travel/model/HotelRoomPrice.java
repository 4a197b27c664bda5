/*
 * Flattens a room type and its per-agency offers into one shape for display. It can be built two
 * ways: parseHotelRoomPrice reads org.json objects and builds each Ota with Ota.parseOta, while
 * fillHotelRoomPrice copies from a Gson-built HotelRoom.Room and builds the Ota list with
 * fillOtas. The two paths fill different fields. Only the JSON path sets adsl and bookDesc. Only
 * the Room path sets roomTypeAllFull, payType, promo, tags and hotelactivity.
 */
package com.baidu.travel.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelRoomPrice {

	public static final int STATE_CAN_BOOK = 1;
	public ArrayList<Ota> otas;
	public String roomTypeName;// 房型名称
	public String roomTypeArea;// 房间面积
	public String roomTypeFloor;// 楼层
	public String bedType;// 床型
	public String adsl;// 宽带
	public String lowestPrice;// 最低价格
	public int roomTypeAllFull;

	/**
	 * Returns null only for a null object. On this path otas is always a list, which is empty when
	 * the ota array is missing or empty; entries that parseOta turns into null are left out.
	 */
	public static HotelRoomPrice parseHotelRoomPrice(JSONObject json) {
		if (json == null) {
			return null;
		}
		HotelRoomPrice info = new HotelRoomPrice();
		info.roomTypeName = json.optString("room_type_name");
		info.bedType = json.optString("bed_type");
		info.adsl = json.optString("adsl");
		info.roomTypeArea = json.optString("room_type_area");
		info.roomTypeFloor = json.optString("room_type_floor");
		info.lowestPrice = json.optString("lowest_price");

		info.otas = new ArrayList<Ota>();
		JSONArray jsonArray = json.optJSONArray("ota");
		if(jsonArray != null && jsonArray.length() > 0) {
			for(int i = 0; i < jsonArray.length(); i++) {
				Ota otaInfo = Ota.parseOta((JSONObject)jsonArray.opt(i));
				if(otaInfo != null) {
					info.otas.add(otaInfo);
				}
			}
		}
		return info;
	}

	/**
	 * Returns null if the room, its base info or its price list is null. An empty price list
	 * passes this check, but fillOtas then returns null, so otas can be null on this path.
	 */
	public static HotelRoomPrice fillHotelRoomPrice(HotelRoom.Room room) {
		if (room == null || room.roomInfo == null || room.roomPrices == null) {
			return null;
		}
		HotelRoomPrice info = new HotelRoomPrice();
		info.lowestPrice = room.lowest_price;
		info.roomTypeName = room.room_type_name;
		info.roomTypeFloor = room.roomInfo.roomTypeFloor;
		info.bedType = room.roomInfo.bedType;
		info.roomTypeArea = room.roomInfo.roomTypeArea;
		info.roomTypeAllFull = room.room_type_allfull;
		info.otas = fillOtas(room.roomPrices);

		return info;
	}

	/**
	 * Keeps order, building one Ota per RoomPrice. promo, tags and hotelactivity are assigned by
	 * reference, so the Ota shares those objects with the source offer.
	 */
	public static ArrayList<Ota> fillOtas(ArrayList<HotelRoom.RoomPrice> roomPrices) {
		if (roomPrices == null || roomPrices.size() == 0) {
			return null;
		}

		ArrayList<Ota> otas = new ArrayList<Ota>();

		for (int i = 0; i < roomPrices.size(); i++) {
			Ota ota = new Ota();
			HotelRoom.RoomPrice price = roomPrices.get(i);
			ota.cnName = price.ota_name;
			ota.roomName = price.ota_room_name;
			ota.price = price.ota_price;
			ota.bookUrl = price.book_url;
			ota.discountType = price.ota_coupon_desc;
			ota.discount = price.oprice;
			ota.bookState = price.ota_book_state;
			ota.payType = price.bd_paytype;
			
			ota.promo = price.promo;
			ota.tags = price.tags;
			ota.hotelactivity = price.hotelactivity;

			otas.add(ota);

		}

		return otas;
	}

	public static class Ota {

		/**
		 * OTA（在线旅游社）名称
		 */
		public String cnName;
		/**
		 * 房间名称
		 */
		public String roomName;
		/**
		 * 描述
		 */
		public String bookDesc;
		/**
		 * 价格
		 */
		public String price;
		/**
		 * 预订URL
		 */
		public String bookUrl;
		/**
		 * 折扣类型
		 */
		public String discountType;
		/**
		 * 折后价格
		 */
		public String discount;
		/**
		 * 房间状态
		 */
		public int bookState;
		/**
		 * 支付方式
		 */
		public int payType;

		public HotelRoom.PricePromo promo;

		public ArrayList<HotelRoom.PriceTag> tags;

		public HotelRoom.PriceHotelActivity hotelactivity;

		public static Ota parseOta(JSONObject data) {
			if (data == null) {
				return null;
			}
			Ota ota = new Ota();
			ota.cnName = data.optString("cn_name");
			ota.roomName = data.optString("room_name");
			ota.bookDesc = data.optString("book_desc");
			ota.price = data.optString("price");
			ota.bookUrl = data.optString("book_url");
			ota.discountType = data.optString("discount_type");
			ota.discount = data.optString("discount");
			ota.bookState = data.optInt("book_state");
			return ota;
		}

	}

}
