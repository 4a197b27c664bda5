/*
 * Opens the app screen that a pushed channel message points to. startAgreementActivity reads a
 * ChannelMessage stored under "intent_msg" in the extras and logs two click statistics. It then
 * compares message.type with the constants below and calls the matching activity's starter with
 * that message's fields. newTask adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting
 * an activity from a context that is not an Activity, such as a notification receiver.
 */
package com.baidu.travel.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.activity.DiscoverWebViewActivity;
import com.baidu.travel.activity.GuideAllSceneActivity;
import com.baidu.travel.activity.GuideTopicActivity;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.MallWebViewActivity;
import com.baidu.travel.activity.MyMessageActivity;
import com.baidu.travel.activity.NearPlayActivity;
import com.baidu.travel.activity.PlanCitiesWeatherActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.PlanNoticeActivity;
import com.baidu.travel.activity.PlanTicketListActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.activity.WebViewPromotionActivity;
import com.baidu.travel.model.ChannelMessage;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.ui.SceneRemarkActivity;
import com.baidu.travel.util.SafeUtils;

public class ChannelMessageHelper {
	/**
	 * Values compared with ChannelMessage.type by case-sensitive equals, so each must match the
	 * sender's string exactly, including mixed styles such as "page_topic" beside "Page_Scene".
	 */
	public final static String AGR_ALBUM_REPLY = "AlbumReply";
	public final static String AGR_REMARK_GUIDE = "Page_Remark_Guide";//游记引导页面
	public final static String AGR_PAGE_NEARBY = "Page_Nearby";//边走边玩
	public final static String AGR_PAGE_SCENE = "Page_Scene";//景点页面
	public final static String AGR_PAGE_TOPIC = "page_topic";//专题
	public final static String AGR_LOCAL_TRAVEL_GUIDE = "LocalTravelGuide";//附近目的地
	public final static String AGR_HOME = "raider";
	public final static String AGR_HOME_TAB = "home_tab";
	public final static String AGR_RECOMMEND_STRATEGY = "RecommendStrategy";
	public final static String AGR_PERSONAL_CENTER = "PersonalCenter";
	public final static String AGR_RECOMMEND_TOPIC = "Recommend_Topic";
	public final static String ARG_MESSAGE_NOTICE = "MessageNotice";
	public final static String ARG_WRITE_REMARK = "DestEvent";
	public final static String ARG_MALL = "Mall";
	public final static String ARG_NOTES = "Notes";
	public final static String ARG_PICTURE_ALBUM = "PicTravel";
	public final static String ARG_DISCOVERY_LIST = "Discovery_List";
	public final static String ARG_DISCOVERY_Detail = "Discovery_Detail";
	public final static String ARG_DISCOVERY_USER = "Discovery_User";
	public final static String ARG_PLAN_PREREADING = "Plan_Prereading";//行程行前须知
	public final static String ARG_PLAN_DETAIL = "Plan_Detail";//行程行程详情
	public final static String ARG_PLAN_SCENELIST = "Plan_Scenelist";//行程目的地景点列表
	public final static String ARG_DEST_WEATHER = "Dest_Weather";//目的地天气
	public final static String ARG_DEST_TICKET = "Dest_Ticket";//交通票务列表
	private final static String TAG = "ChannelMessageHelper";
	
	/**
	 * For an AlbumReply, this sub_type makes MyMessageActivity.start receive false, the same value
	 * a MessageNotice passes.
	 */
	private final static String SUB_REMARK_RECOM = "remarkRecom";
	
	/**
	 * Returns silently when context or extras is null, when no readable message is present, or
	 * when the message type is empty.
	 */
	public static void startAgreementActivity(Context context, Bundle extras, boolean newTask) {
	    if (context == null || extras == null) {
	        return;
	    }
		ChannelMessage message = null;
		// Unparcelling or the cast can throw for a foreign or corrupt extra; any exception is
		// treated as no message.
		try {
			message = (ChannelMessage) extras.getSerializable("intent_msg");
		} catch (Exception e) {
			message = null;
		}
		if (message == null || !(message instanceof ChannelMessage)) {
			return;
		}
		String type = message.type;
		String typeText = message.type;
		// Both events are counted before the empty-type check, so even messages that open nothing
		// are logged; for example type "Mall" records "Mall点击量".
		StatisticsHelper.onEvent("push_page", String.format("%s点击量", typeText));
		StatisticsHelper.onEvent("push_page", "push点击量");
		String sub_type = message.sub_type;
		if (SafeUtils.safeStringEmpty(type)) {
			return;
		}
		// Branches are exclusive and there is no final else, so an unknown type opens nothing.
		if (AGR_ALBUM_REPLY.equals(type)) {
			// Example: sub_type "remarkRecom" passes false; any other value, including null,
			// passes true.
			MyMessageActivity.start(context, !SUB_REMARK_RECOM.equals(sub_type), newTask);
		} else if (ARG_MESSAGE_NOTICE.equals(type)) {
			MyMessageActivity.start(context, false, newTask);
		} else if (AGR_HOME_TAB.equals(type) || AGR_HOME.equals(type)) {
			// CLEAR_TOP brings an existing MainActivity forward and finishes the activities above
			// it instead of stacking a new copy.
			Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (newTask) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
			}
			context.startActivity(intent);
		} else if (AGR_PERSONAL_CENTER.equals(type)) {
			// All incoming extras are forwarded, with "userid" forced to an empty string.
			Intent intent = new Intent(context, TravelMainActivity.class).putExtras(extras).putExtra("userid", "").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (newTask) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
			}
			context.startActivity(intent);
		} else if (AGR_PAGE_TOPIC.equals(type)) {
			if (newTask) {
				// The flags go to the starter as separate arguments, so the new-task case passes
				// both.
				WebViewPromotionActivity.start(context, message.url, Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				WebViewPromotionActivity.start(context, message.url, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		} else if (AGR_RECOMMEND_TOPIC.equals(type)) {
			// Topic, scene, remark-guide, nearby and write-remark messages open nothing when their
			// required id is empty.
			if (!SafeUtils.safeStringEmpty(message.topic_id)) {
				GuideTopicActivity.startGuideTopicActivity(context, message.topic_id, null, newTask);
			} 
		} else if (AGR_PAGE_SCENE.equals(type)) {//景点页面
			if (!SafeUtils.safeStringEmpty(message.sid)) {
				// scene_layer falls back to 0 when the text is missing or not a number; "3" gives
				// 3, "abc" or null gives 0.
				int scene_layer = 0;
				try {
					scene_layer = Integer.valueOf(message.scene_layer);
				} catch (Exception e) {
					e.printStackTrace();
				}
				SceneOverviewActivity.toNewActivity(context, message.sid, message.parentId, message.sname, 8, Boolean.valueOf(newTask), scene_layer);
			} 
		} else if (AGR_REMARK_GUIDE.equals(type)) {
			if (!SafeUtils.safeStringEmpty(message.sid)) {
				SceneRemarkActivity.toNewActivity(context, message.sid, message.sname, message.scene_layer,newTask);
			}
		} else if (AGR_PAGE_NEARBY.equals(type)) {
			if (!SafeUtils.safeStringEmpty(message.sid)) {
				NearPlayActivity.startDetails(context, message.sid, message.topic_id, newTask);
			}
		} else if (ARG_WRITE_REMARK.equals(type)) {
			if (!SafeUtils.safeStringEmpty(message.sid)) {
				SceneRemarkActivity.replyPushEvent(context, message.sid, message.sname, message.scene_layer, message.event_id, newTask);
			} 
		} else if (ARG_MALL.equals(type)) {
			MallWebViewActivity.replyPushEvent(context, newTask);
		} else if (ARG_PICTURE_ALBUM.equals(type)) {
			// This starter takes a single flag: NEW_TASK when newTask is set, otherwise CLEAR_TOP.
			PictureAlbumDetailActivity.start(context, message.ptid, message.title, message.cover_url, message.uid, message.nickName, message.avatar_pic, message.min_date, message.pic_day_count , newTask? Intent.FLAG_ACTIVITY_NEW_TASK : Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (ARG_NOTES.equals(type)) {
			// The note screen is started directly, with only the note id "nid" as an extra.
			Intent intent = new Intent();
			intent.putExtra("nid", message.nid);
			intent.setClass(context, NoteDetailActivity.class);
			if (newTask) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
			}
			context.startActivity(intent);
		} else if (ARG_DISCOVERY_LIST.equals(type)) {
			// The list view passes empty strings where the detail branch below passes a card id
			// and channel name.
			DiscoverWebViewActivity.start(context, "", "", newTask);
		} else if (ARG_DISCOVERY_Detail.equals(type)) {
			DiscoverWebViewActivity.start(context, message.card_id, message.channel_name, newTask);
		} else if (ARG_DISCOVERY_USER.equals(type)) {
			DiscoverWebViewActivity.startUser(context, message.channel_id, message.channel_name, newTask);
		} else if (ARG_PLAN_PREREADING.equals(type)) {
			PlanNoticeActivity.startActivity(context, message.pl_id, newTask);
		} else if (ARG_PLAN_DETAIL.equals(type)) {
			// The id returned by UserCenterManager is passed into the plan screen under the name
			// bduss.
			String bduss = UserCenterManager.getUserId(context);
			PlanDetailActivity.startPlanDetailActivity(context, message.pl_id, bduss, message.trip_index, newTask);
			StatisticsHelper.onEvent("plan_detail", "【NA行程详情】从Push打开");
		} else if (ARG_PLAN_SCENELIST.equals(type)) {
			GuideAllSceneActivity.startActivity(context, message.sid, null, "1", newTask);
		} else if (ARG_DEST_WEATHER.equals(type)) {
			// Weather and ticket screens both take the message's sids list.
			PlanCitiesWeatherActivity.startPlanTicketListActivity(context, message.sids, newTask);
		} else if (ARG_DEST_TICKET.equals(type)) {
			PlanTicketListActivity.startPlanTicketListActivity(context, message.sids, newTask);
		}
	}
}
