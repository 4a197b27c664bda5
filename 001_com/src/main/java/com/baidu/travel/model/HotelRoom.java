/*
 * Describes a hotel's room listing as Gson maps it. HotelRoom holds a count, a booking type, a
 * hotel-level promotion and a list of Room entries. Each Room carries images, base info, its own
 * promo and a list of RoomPrice offers. Each offer can carry a PricePromo, a PriceTag list and a
 * PriceHotelActivity with two display variants. @SerializedName marks where a JSON key differs
 * from the field name; every other field takes the key of the same name.
 * HotelRoomPrice.fillHotelRoomPrice flattens a Room into its own shape.
 */
package com.baidu.travel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 房间类型实体返回
 * 
 */
public class HotelRoom implements Serializable {
	private static final long serialVersionUID = 2700923574671471186L;

	public int total;
	public int book_type;
	public HotelPromo promo;
	public ArrayList<Room> list;

	public static class HotelActivityDetail implements Serializable {

		private static final long serialVersionUID = -1567276972504385852L;

		public String title;
		public String color;
		public String bg_color;

	}

	public static class HotelPromo implements Serializable {

		private static final long serialVersionUID = 3436932341874325311L;
		public String name;
		public String img;
		@SerializedName("title")
		public ArrayList<String> titles;
		@SerializedName("link_name")
		public String linkName;
		@SerializedName("link_href")
		public String linkHref;

	}

	public static class PriceHotelActivity implements Serializable {

		private static final long serialVersionUID = 581087024492263149L;

		/**
		 * These are two display variants of the same activity, each with a title and colors.
		 */
		public HotelActivityDetail webapp;
		public HotelActivityDetail webview;

	}

	public static class PricePromo implements Serializable{

		private static final long serialVersionUID = 4960040559819155933L;
		@SerializedName("promo_id")
		public String promoId;
		@SerializedName("promo_price")
		public String promoPrice;
		public String title;
		public String img;

	}

	public static class PriceTag implements Serializable {

		private static final long serialVersionUID = 4766602352801722903L;

		public String type;
		public String name;
		public String desc;

	}

	public static class Room implements Serializable {

		private static final long serialVersionUID = -5114649726975160673L;

		/**
		 * Holds text; BOOK_STATE_CAN_BOOK is the "1" value that marks a room as bookable.
		 */
		public String book_state;// 0不可预订1可以预订
		public static final String BOOK_STATE_CAN_BOOK = "1";// 可以预订
		public String lowest_price;// 房间最低价
		public String url;// 房型详情URL
		public String room_type_name;// 房型名称
		public int room_type_allfull;// 是否满房
		public ArrayList<RoomImage> images;
		@SerializedName("base_info")
		public RoomInfo roomInfo;
		public RoomPromo promo;
		@SerializedName("price_list")
		public ArrayList<RoomPrice> roomPrices;
	}

	/**
	 * Uses the full url, not smallUrl, as the image address, and the title as its description.
	 */
	public static class RoomImage extends ImageModel implements Serializable {

		private static final long serialVersionUID = 607147540585615886L;
		public String smallUrl;
		public String url;
		public String title;

		@Override
		public String getImageUrl() {
			return url;
		}

		@Override
		public String getImageDesc() {
			return title;
		}

	}

	public static class RoomInfo implements Serializable {

		private static final long serialVersionUID = 1173550945943954583L;
		@SerializedName("room_type_area")
		public String roomTypeArea;// 房间面积
		@SerializedName("room_type_floor")
		public String roomTypeFloor;// 楼层
		@SerializedName("bed_type")
		public String bedType;// 床型

	}

	/**
	 * When HotelRoomPrice.fillOtas copies an offer, oprice feeds Ota.discount, ota_coupon_desc
	 * feeds Ota.discountType, and ota_price feeds Ota.price.
	 */
	public static class RoomPrice implements Serializable {

		private static final long serialVersionUID = 5620503526429030045L;

		public String oprice;// 门市价
		public String realprice;// 成交价
		public String ota_coupon_desc;// OTA优惠信息
		public String sort_weight;// 快捷预订优先级
		public int ota_book_state;//OTA预订状态
		public int bd_paytype;//支付方式
		public String ota_name;
		public String ota_room_name;
		public String book_url;
		public String price_type;//价格类型
		public String ota_price;
		public PricePromo promo;
		public ArrayList<PriceTag> tags;
		public PriceHotelActivity hotelactivity;
	}

	public static class RoomPromo implements Serializable {

		private static final long serialVersionUID = -4688633068754889320L;

		public String title;
		public String desc;
		public String img;
	}
}
