/*
 * Holds plain event objects that carry data between screens. They are built either directly or by
 * the static factory methods below, which only copy their arguments into public fields.
 */
package com.baidu.travel.util;

import com.baidu.travel.model.PlanDetail.DayItem.TripItem;
import com.baidu.travel.model.PlanSelectDestination.DestinationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 不同界面间事件通知
 * */
public class EventFactory {
	/**
	 * 添加卡片信息
	 * */
	public static class AddPlanInfo {
		public ArrayList<TripItem> list;
		public int checkinDay;
		public int checkoutDay;
		
		public AddPlanInfo(ArrayList<TripItem> list, int checkinDay, int checkoutDay) {
			this.list = list;
			this.checkinDay = checkinDay;
			this.checkoutDay = checkoutDay;
		}
	}
	
	/**
	 * 添加内容到计划的信息
	 * */
	public static class AddSceneInfo {
		
	}
	
	
	public static class DetinationEvent {
		public List<DestinationItem> list;
		public boolean finish;
	}
	
	public static class MessageEvent {
		public String nName;
		public int mValue;
		public int mCode;
	}
	
	public static class RefreshedEvent {
		
	}
	
	/**
	 * The flag b becomes finish, and the list reference is stored as given.
	 */
	public static DetinationEvent getDestinationEvent(boolean b, List<DestinationItem> list) {
		DetinationEvent event = new DetinationEvent();
		event.list = list;
		event.finish = b;
		return event;
	}
	
	public static RefreshedEvent getReferesnEvent() {
		return new RefreshedEvent();
	}
	
	/**
	 * Only the name and value are set, so mCode keeps its int default of 0 unless the caller
	 * assigns it afterwards.
	 */
	public static MessageEvent getMessageEvent(String n, int m) {
		MessageEvent event = new MessageEvent();
		event.nName = n;
		event.mValue = m;
		return event;
	}
}
