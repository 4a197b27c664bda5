/*
 * Describes ticket offers for the scenes of one city. Gson maps it from JSON whose keys are given
 * by the SerializedName annotations, and each CityScene carries its prices, ticket list and newest
 * remark.
 */
package com.baidu.travel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CityTicketsModel implements Serializable {

	private static final long serialVersionUID = -6052849671402623342L;
	@SerializedName("scene_sname")
	public String name;

	@SerializedName("scene_list")
	private ArrayList<CityScene> sceneTickets;

	public static class CityScene implements Serializable {
		private static final long serialVersionUID = 6583615222517773370L;
		public String sid;
		@SerializedName("sname")
		public String name;
		@SerializedName("price")
		public String price;
		@SerializedName("origin_price")
		public String originPrice;
		@SerializedName("pic_url")
		public String picUrl;
		@SerializedName("ticket_num")
		public int ticketNum;
		@SerializedName("scene_layer")
		public int sceneLayer;
		@SerializedName("ticket_list")
		public ArrayList<Ticket> tickets;
		@SerializedName("newest_remark")
		public SceneRemark remark;

	}

	public static class Ticket implements Serializable {
		private static final long serialVersionUID = 2206324720707441582L;
		public String name;
		public String price;
		/**
		 * Without an annotation this field matches the JSON key originPrice exactly, unlike
		 * CityScene, whose originPrice comes from origin_price.
		 */
		public String originPrice;
		public String promotion;
		public String timeLimit;
		public String payMode;
		public ArrayList<SpecialTicket.RemarkInfo> remark;
		/**
		 * Filled from the JSON key bookUrlMobWeb; the Java name bookUrl is not read from JSON.
		 */
		@SerializedName("bookUrlMobWeb")
		public String bookUrl;
		public int closeLoop;
		public SpecialTicket.CloseLoopInfo closeLoopInfo;
	}

	public static class SceneRemark implements Serializable {
		private static final long serialVersionUID = 8243736708609637819L;
		@SerializedName("remark_count")
		public String count;
		@SerializedName("avg_remark_score")
		public String score;
		public String content;
	}

	public ArrayList<CityScene> getSceneTickets() {
		return sceneTickets;
	}

}
