/*
 * Extends People with a user's social counts, score and wealth figures, bonus values, activity
 * links and travel state. copyUser builds a separate User from this one field by field, including
 * several fields inherited from People.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class User extends People {
	
	private static final long serialVersionUID = 2913506938842858849L;
	
	public int followCount;

	public int fansCount;

	public boolean isMySelf;

	public boolean relation;

	public boolean isDefaultPerson;

	public int recommendCount;
	
	public int favoriteCount;
	
	public int level;
	
	public int planCount;
	
	public int remarkCount;
	
	public String local_sid;
	
	public String local_sname;

	public int score;

	public int wealth;

	public int hasGotUpdateBonus;

	public int updateScoreBonus;

	public int updateWealthBonus;

	public double bonusShareTime;
	
	public int pictravel_notes;
	
	public int sceneCount;
	
	public int is_qudao;	//是否渠道用户（是否将获取的财富值又分与别的用户）

	public int qudao_wealth;//可分财富值
	
	public boolean showTravelState; //审核标志 是否显示旅游状态
	
	/**
	 * 签到并获取财富值
	 */
	public SigninActivity activity;
	
	/**
	 * 抽奖并获取抽奖次数
	 */
	public LotteryActivity lotteryActivity;
	
	public TravelState travelState;
	
	public String footTravelUrl;
	
	/**
	 * Travel totals; UserFootprint.travelState reuses this type.
	 */
	public static class TravelState implements Serializable{
		private static final long serialVersionUID = -1676417248059376462L;
		public int country_count;
		public int province_count;
		public int city_count;
		public long travel_distance;
		public int travel_rank;
		public boolean show_travelstate; //审核标志
	}

	/**
	 * 抽奖次数
	 *
	 */
	public static class LotteryActivity implements Serializable{
		public String url;
		public String intro;
	}
	
	/**
	 * 财富值
	 *
	 */
	public static class SigninActivity implements Serializable{
		private static final long serialVersionUID = 1417752441248068745L;
		public String url;
		public String intro;
	}
	
	/**
	 * Starts as null; copyUser carries it over to the copy.
	 */
	public String mBdsToken = null;

	public ArrayList<String> title;

	/**
	 * Copies each field explicitly, so a field added to User or People stays at its default in the
	 * copy until an assignment is added here. Strings and primitives are assigned directly.
	 */
	public User copyUser() {
		User newUser = new User();
		newUser.followCount = this.followCount;
		newUser.fansCount = this.fansCount;
		newUser.isMySelf = this.isMySelf;
		newUser.relation = this.relation;
		newUser.isDefaultPerson = this.isDefaultPerson;

		newUser.recommendCount = this.recommendCount;
		newUser.favoriteCount = this.favoriteCount;
		
		newUser.id = this.id;
		newUser.nickname = this.nickname;
		newUser.isDaren = this.isDaren;
		newUser.isFamous = this.isFamous;
		newUser.avatarUrl = this.avatarUrl;
		newUser.notesCount = this.notesCount;
		newUser.pictureAlbumCount = this.pictureAlbumCount;
		newUser.travelCount = this.travelCount;
		newUser.location = this.location;
		newUser.isSelf = this.isSelf;
		newUser.level = this.level;
		newUser.mBdsToken = this.mBdsToken;

		newUser.planCount = this.planCount;
		newUser.remarkCount = this.remarkCount;
		newUser.pictravel_notes = this.pictravel_notes;
		
		newUser.local_sid = this.local_sid;
		newUser.local_sname=this.local_sname;

		newUser.score = this.score;
		newUser.wealth = this.wealth;
		newUser.hasGotUpdateBonus = this.hasGotUpdateBonus;
		newUser.updateScoreBonus = this.updateScoreBonus;
		newUser.updateWealthBonus = this.updateWealthBonus;
		newUser.bonusShareTime = this.bonusShareTime;
		
		// counselor and location are assigned by reference, so the copy shares those objects with
		// this user.
		newUser.counselor = this.counselor;
		
		newUser.is_qudao = this.is_qudao;
		newUser.qudao_wealth = this.qudao_wealth;
		
		newUser.sceneCount = this.sceneCount;
		
		// title gets a new list holding the same strings, so adding or removing titles on the copy
		// leaves this user's list unchanged; a null title stays null.
		if (this.title != null) {
			newUser.title = new ArrayList<String>();
			newUser.title.addAll(this.title);
		}
		
		newUser.showTravelState = this.showTravelState;
		
		// travelState, activity and lotteryActivity are rebuilt as new objects when present, so
		// editing them on the copy does not touch this user; any that are absent stay null.
		if (this.travelState != null) {
			newUser.travelState = new TravelState();
			newUser.travelState.country_count = travelState.country_count;
			newUser.travelState.province_count = travelState.province_count;
			newUser.travelState.city_count = travelState.city_count;
			newUser.travelState.travel_distance = travelState.travel_distance;
			newUser.travelState.travel_rank = travelState.travel_rank;
			newUser.travelState.show_travelstate = travelState.show_travelstate;
		}

		if (this.activity != null) {
			newUser.activity = new SigninActivity();
			newUser.activity.url = this.activity.url;
			newUser.activity.intro = this.activity.intro;
		}

		if (this.lotteryActivity != null) {
			newUser.lotteryActivity = new LotteryActivity();
			newUser.lotteryActivity.url = this.lotteryActivity.url;
			newUser.lotteryActivity.intro = this.lotteryActivity.intro;
		}
		
		newUser.footTravelUrl = this.footTravelUrl;
		
		return newUser;
	}
}
