/*
 * Turns one nearby-season JSON response into a serializable tree of public-field holders: a hot
 * list, topics with scene lists, an "all going" scene list, banners, a deals block and a hot-scene
 * block. The static parse reads sid, sname and version_type, then fills the rest through
 * parseVersionThree. parseVersionOne and parseVersionTwo are alternative fillers for older
 * response layouts. Each parser writes to the same shared fields, and a section missing from the
 * JSON leaves its field as it was. hasData then tells callers whether any list worth showing was
 * filled.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class NearSeasonList implements Serializable{
	
	private static final long serialVersionUID = 9060123451538824090L;
	
	private static final String TAG = NearSeasonList.class.getSimpleName();
	
	/**
	 * Possible values of version_type; parse stores whatever number the JSON carries, and that
	 * number does not choose which parser runs.
	 */
	public static final int VERSION_TYPE_ONE = 1;
	public static final int VERSION_TYPE_TWO = 2;
	public static final int VERSION_TYPE_THREE = 3;
	public String sid;
	public String sname;
	public int version_type;// 1版本 2版本 3大图模式
	/**
	 * Filled by parseVersionTwo and parseVersionThree from the "hot_list" object; stays null when
	 * that key is absent.
	 */
	public NearSeasonHotList hot_list;
	/**
	 * Built by parseVersionOne or parseVersionTwo only; parseVersionThree never touches it.
	 */
	public ArrayList<TopicItem> topic_list;
	/**
	 * Items here carry the user and live_broad_num fields, unlike the scene items nested in
	 * topics.
	 */
	public ArrayList<NearSeasonSceneItem> all_going;
	/**
	 * Only parseVersionThree fills this, and it creates the list even for an empty JSON array.
	 */
	public List<BannerItem> banner_list;
	public WrapTeHuiVo wrapTeHui;//特惠
	public WrapHotScreenVo wrapHotScreenVo;//热门景点
	
	public static class BannerItem implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String title;
		public String stid;
		public String pic_url;
		public String link_url;
	}
	/**
	 * Titled group of hot items; item_list stays null when the JSON array is missing or empty.
	 */
	public static class NearSeasonHotList implements Serializable{
		public String title;
		public ArrayList<NearSeasonHotItem> item_list;
	}
	
	public static class NearSeasonHotItem implements Serializable{
		public String stid;
		public String tag;
		public String icon_url;
	}
	
	public static class TopicItem implements Serializable{
		public String topic_name;
		public String stid;
		public String pic_url;
		public String subtitle;
		public String abs;
		public ArrayList<NearSeasonSceneItem> scene_list;
	}
	
	/**
	 * Shared by topic scene lists and all_going, so which fields are set depends on the parser and
	 * section that built the item.
	 */
	public static class NearSeasonSceneItem implements Serializable{
		public String sname;
		public String sid;
		public String pic_url;
		public String abs;
		public String comment;
		/** 抢先看 start */
		public  int live_broad_num;
		public String uid;
		public String avatar_pic;
		public String nickname;
		/** 抢先看 end */
		
		/** v3 */
		public String sug_time;
		public long traffic_time;
		public int scene_layer;//0否 1是 
		
		/** 推荐景点头部title 属性用于页面上展示过度统计代码使用*/
		public String titleStatistics;
	}
	
	/**
	 * One deal entry inside wrapTeHui; tagList stays null when the "tag" array is missing or
	 * empty.
	 */
	public static class TeHuiVo implements Serializable{
		public String title;
		public String pic_url;
		public String url;
		public long average_price;
		public ArrayList<TehuiTag> tagList;
	}
	
	public static class WrapTeHuiVo implements Serializable{
		public String topic_name;
		public ArrayList<TeHuiVo> tehui_list;
	}
	
	public static class TehuiTag implements Serializable{
		public String Text;//标签描述
		public int Type;//标签类型
	}
	
	/**
	 * Holds the "hot_scene" section read by parseVersionThree.
	 */
	public static class WrapHotScreenVo implements Serializable{
		public String topic_name;
		public String stid;
		public ArrayList<HotScreenVo> scene_list;
	}
	
	/**
	 * Unlike NearSeasonSceneItem, this also carries traffic_dist, and traffic_time is read from
	 * the plain "traffic_time" key.
	 */
	public static class HotScreenVo implements Serializable{
		public String sid;
		public String sname;
		public String pic_url;
		public String abs;
		public String sug_time;
		public long traffic_time;
		public long traffic_dist;
		public int scene_layer;//0否 1是 
	}

	
	
	
	/**
	 * True if at least one of hot_list.item_list, all_going or topic_list has an element; banners,
	 * deals and hot scenes are not checked.
	 */
	public boolean hasData(){
		return (hot_list != null && hot_list.item_list != null && hot_list.item_list.size() > 0)
			||  (all_going != null && all_going.size() > 0)
			||  (topic_list != null && topic_list.size() > 0);
	}
	
	/**
	 * Fills only topic_list, with flat topic entries that have no scene lists.
	 */
	public void parseVersionOne(JSONObject jsonObject){
		if(jsonObject == null){
			return;
		}
		//解析帖子
		JSONArray topicListArray = jsonObject.optJSONArray("topic_list");
		// A missing or empty array leaves topic_list unchanged, so an earlier value survives a
		// second call.
		if(topicListArray != null && topicListArray.length() > 0){
			topic_list = new ArrayList<NearSeasonList.TopicItem>();
			for(int i = 0; i < topicListArray.length(); i++){
				JSONObject topicObject = topicListArray.optJSONObject(i);
				if(topicObject != null){
					TopicItem topicItem = new TopicItem();
					topicItem.stid = topicObject.optString("stid");
					// The name comes from the key "topicname" here, while parseVersionTwo reads
					// "topic_name".
					topicItem.topic_name = topicObject.optString("topicname");
					topicItem.pic_url = topicObject.optString("pic_url");
					topicItem.subtitle = topicObject.optString("subtitle");
					topicItem.abs = topicObject.optString("abs");
					topic_list.add(topicItem);
				}
				
			}
		}
	}
	
	/**
	 * Fills hot_list, topic_list with nested scenes, and all_going, in that order; a null input
	 * changes nothing.
	 */
	public void parseVersionTwo(JSONObject jsonObject){
		if(jsonObject == null){
			return;
		}
		//解析推荐列表
		JSONObject hotListObj = jsonObject.optJSONObject("hot_list");
		if(hotListObj != null){
			hot_list = new NearSeasonHotList();
			hot_list.title = hotListObj.optString("title");
			JSONArray itemArray = hotListObj.optJSONArray("item_list");
			if(itemArray != null && itemArray.length() > 0){
				hot_list.item_list = new ArrayList<NearSeasonList.NearSeasonHotItem>();
				for(int i = 0; i < itemArray.length(); i++){
					JSONObject itemObject = itemArray.optJSONObject(i);
					if(itemObject != null){
						NearSeasonHotItem item = new NearSeasonHotItem();
						item.stid = itemObject.optString("stid");
						item.tag = itemObject.optString("tag");
						item.icon_url = itemObject.optString("icon_url");
						hot_list.item_list.add(item);
					}
				}
			}
		}
		//解析推荐景点和帖子
		JSONArray topicListArray = jsonObject.optJSONArray("topic_list");
		if(topicListArray != null && topicListArray.length() > 0){
			topic_list = new ArrayList<NearSeasonList.TopicItem>();
			for(int i = 0; i < topicListArray.length(); i++){
				JSONObject topicObject = topicListArray.optJSONObject(i);
				// Null or non-object entries are skipped, so the result can be shorter than the
				// JSON array.
				if(topicObject == null){
					continue;
				}
				TopicItem topicItem = new TopicItem();
				topicItem.topic_name = topicObject.optString("topic_name");
				topicItem.stid = topicObject.optString("stid");
				//解析景点
				JSONArray sceneListArray = topicObject.optJSONArray("scene_list");
				if(sceneListArray != null && sceneListArray.length() > 0){
					topicItem.scene_list = new ArrayList<NearSeasonList.NearSeasonSceneItem>();
					for(int j = 0; j < sceneListArray.length(); j++){
						JSONObject sceneObject = sceneListArray.optJSONObject(j);
						if(sceneObject != null){
							NearSeasonSceneItem item = new NearSeasonSceneItem();
							item.sid = sceneObject.optString("sid");
							item.sname = sceneObject.optString("sname");
							item.pic_url = sceneObject.optString("pic_url");
							item.abs = sceneObject.optString("abs");
							// traffic_time is taken from "traffic_time_new"; optLong yields 0 when
							// the key is missing.
							item.traffic_time = sceneObject.optLong("traffic_time_new");
							item.sug_time = sceneObject.optString("sug_time");
							// Every scene copies its topic's name so the page can label it later.
							item.titleStatistics = topicItem.topic_name;
							topicItem.scene_list.add(item);
						}
					}
					// A topic is kept only when its scene_list is non-empty; a topic with an
					// absent or empty scene array is dropped.
					topic_list.add(topicItem);
				}
			}
		}
		//解析all_going
		JSONArray allGoingArray = jsonObject.optJSONArray("all_going");
		if(allGoingArray != null && allGoingArray.length() > 0){
			all_going = new ArrayList<NearSeasonList.NearSeasonSceneItem>();
			for(int i = 0; i < allGoingArray.length(); i++){
				JSONObject allGoingObject = allGoingArray.optJSONObject(i);
				if(allGoingObject != null){
					NearSeasonSceneItem item = new NearSeasonSceneItem();
					item.sname = allGoingObject.optString("sname");
					item.sid = allGoingObject.optString("sid");
					item.pic_url = allGoingObject.optString("pic_url");
					item.live_broad_num = allGoingObject.optInt("live_broad_num", 0);
					item.comment = allGoingObject.optString("comment");
					// User fields stay null when the "user" object is missing.
					JSONObject userObject = allGoingObject.optJSONObject("user");
					if(userObject != null){
						item.uid = userObject.optString("uid");
						item.avatar_pic = userObject.optString("avatar_pic");
						item.nickname = userObject.optString("nickname");
					}
					all_going.add(item);
				}
			}
		}
		
	}
	
	/**
	 * Fills banners, hot_list, the deals block, the hot-scene block and all_going; topic_list is
	 * left untouched.
	 */
	public void parseVersionThree(JSONObject jsonObject){
		if(jsonObject == null){
			return;
		}
		JSONArray bannerArray = jsonObject.optJSONArray("banner_list");
		// Only a null array is rejected here, so an empty JSON array still yields an empty,
		// non-null banner_list.
		if(bannerArray != null){
			banner_list = new ArrayList<BannerItem>();
			for(int i = 0; i < bannerArray.length(); i++){
				JSONObject itemObj = bannerArray.optJSONObject(i);
				BannerItem item = new BannerItem();
				item.title = itemObj.optString("title");
				item.stid = itemObj.optString("stid");
				item.pic_url = itemObj.optString("pic_url");
				item.link_url = itemObj.optString("link_url");
				banner_list.add(item);
			}
		}
		//解析推荐列表
		JSONObject hotListObj = jsonObject.optJSONObject("hot_list");
		if(hotListObj != null){
			hot_list = new NearSeasonHotList();
			hot_list.title = hotListObj.optString("title");
			JSONArray itemArray = hotListObj.optJSONArray("item_list");
			if(itemArray != null && itemArray.length() > 0){
				hot_list.item_list = new ArrayList<NearSeasonList.NearSeasonHotItem>();
				for(int i = 0; i < itemArray.length(); i++){
					JSONObject itemObject = itemArray.optJSONObject(i);
					if(itemObject != null){
						NearSeasonHotItem item = new NearSeasonHotItem();
						item.stid = itemObject.optString("stid");
						item.tag = itemObject.optString("tag");
						item.icon_url = itemObject.optString("icon_url");
						hot_list.item_list.add(item);
					}
				}
			}
		}
		//解析特惠
		JSONObject teHuiObject = jsonObject.optJSONObject("tehui");
		// wrapTeHui is created whenever "tehui" is present, even if its tehui_list ends up null.
		if(teHuiObject != null){
			wrapTeHui = new WrapTeHuiVo();
			wrapTeHui.topic_name = teHuiObject.optString("topic_name");
			JSONArray teHuiListArray = teHuiObject.optJSONArray("tehui_list");
			if(teHuiListArray != null && teHuiListArray.length() > 0){
				wrapTeHui.tehui_list = new ArrayList<NearSeasonList.TeHuiVo>();
				for(int i = 0; i < teHuiListArray.length(); i++){
					JSONObject teHuiObject2 = teHuiListArray.optJSONObject(i);
					if(teHuiObject2 != null){
						TeHuiVo item = new TeHuiVo();
						item.title = teHuiObject2.optString("title");
						item.url = teHuiObject2.optString("url");
						item.pic_url = teHuiObject2.optString("pic_url");
						// Missing price becomes 0 through optLong's default.
						item.average_price = teHuiObject2.optLong("average_price");
						/** 标签相关start */
						JSONArray tagArray = teHuiObject2.optJSONArray("tag");
						if(tagArray != null && tagArray.length() > 0){
							item.tagList = new ArrayList<NearSeasonList.TehuiTag>();
							for(int j = 0; j < tagArray.length(); j++){
								JSONObject tagObject = tagArray.optJSONObject(j);
								if(tagObject != null){
									TehuiTag tag = new TehuiTag();
									tag.Text = tagObject.optString("Text");
									// Missing Type becomes 0.
									tag.Type = tagObject.optInt("Type");
									item.tagList.add(tag);
								}
							}
						}
						/** 标签相关end */
						wrapTeHui.tehui_list.add(item);
					}
				}
			}
		}
		
		//解析热门景点
		JSONObject hotSceneObj = jsonObject.optJSONObject("hot_scene");
		// The JSON key "hot_scene" feeds wrapHotScreenVo.
		if(hotSceneObj != null){
			wrapHotScreenVo = new WrapHotScreenVo();
			wrapHotScreenVo.topic_name = hotSceneObj.optString("topic_name");
			wrapHotScreenVo.stid = hotSceneObj.optString("stid");
			JSONArray sceneListArray = hotSceneObj.optJSONArray("scene_list");
			if(sceneListArray != null && sceneListArray.length() > 0){
				wrapHotScreenVo.scene_list = new ArrayList<NearSeasonList.HotScreenVo>();
				for(int i = 0; i < sceneListArray.length(); i++){
					JSONObject sceneObject = sceneListArray.optJSONObject(i);
					if(sceneObject != null){
						HotScreenVo item = new HotScreenVo();
						item.sid = sceneObject.optString("sid");
						item.sname = sceneObject.optString("sname");
						item.pic_url = sceneObject.optString("pic_url");
						item.abs = sceneObject.optString("abs");
						// scene_layer defaults to 0 when the key is missing.
						item.scene_layer = sceneObject.optInt("scene_layer");
						item.sug_time = sceneObject.optString("sug_time");
						item.traffic_time = sceneObject.optLong("traffic_time");
						item.traffic_dist = sceneObject.optLong("traffic_dist");
						wrapHotScreenVo.scene_list.add(item);
					}
				}
			}
		}
		JSONArray allGoingArray = jsonObject.optJSONArray("all_going");
		if(allGoingArray != null && allGoingArray.length() > 0){
			all_going = new ArrayList<NearSeasonList.NearSeasonSceneItem>();
			for(int i = 0; i < allGoingArray.length(); i++){
				JSONObject allGoingObject = allGoingArray.optJSONObject(i);
				if(allGoingObject != null){
					NearSeasonSceneItem item = new NearSeasonSceneItem();
					item.sname = allGoingObject.optString("sname");
					item.sid = allGoingObject.optString("sid");
					item.pic_url = allGoingObject.optString("pic_url");
					item.live_broad_num = allGoingObject.optInt("live_broad_num", 0);
					item.comment = allGoingObject.optString("comment");
					// Only this parser sets scene_layer on all_going items; parseVersionTwo leaves
					// it 0.
					item.scene_layer = allGoingObject.optInt("scene_layer");
					JSONObject userObject = allGoingObject.optJSONObject("user");
					if(userObject != null){
						item.uid = userObject.optString("uid");
						item.avatar_pic = userObject.optString("avatar_pic");
						item.nickname = userObject.optString("nickname");
					}
					all_going.add(item);
				}
			}
		}
		
	}
	
	/**
	 * Returns null for null input; otherwise always returns a new instance, even when every
	 * section is absent.
	 */
	public static NearSeasonList parse(JSONObject jsonObject){
		if(jsonObject == null){
			return null;
		}
		NearSeasonList nearSeasonList = new NearSeasonList();
		nearSeasonList.sid = jsonObject.optString("sid");
		nearSeasonList.sname = jsonObject.optString("sname");
		// version_type defaults to 0 when the key is missing.
		nearSeasonList.version_type = jsonObject.optInt("version_type", 0);
		// The version-three parser runs for every response whatever version_type holds, so
		// topic_list is never filled on this path.
		nearSeasonList.parseVersionThree(jsonObject);
		return nearSeasonList;
	}
	
}
