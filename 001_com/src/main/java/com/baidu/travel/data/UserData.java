/*
 * Fetches a user's profile and maps the JSON response field by field into a User. DataDownloaded
 * first lets parsePeopleData fill the shared People fields, then reads counts, flags, points, the
 * title list, travel state and the two activity blocks. The finished User reaches mUser only after
 * every step succeeds; any exception, or a missing JSON object, reports DATA_NET_ERROR and leaves
 * the previous user in place.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.model.People;
import com.baidu.travel.model.User;
import com.baidu.travel.model.User.SigninActivity;
import com.baidu.travel.model.User.TravelState;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 获取用户信息
 */
public class UserData extends LvyouData {

	private static final long serialVersionUID = -5274408279019032211L;

	/**
	 * Never null: a null or empty id is stored as an empty string and sent as the uid parameter.
	 */
	private String mUserId = null;
	private User mUser = null;

	// user person model
	public static final String JSON_TAG_PEOPLE_UID = "uid";
	public static final String JSON_TAG_PEOPLE_NICKNAME = "nickname";
	public static final String JSON_TAG_PEOPLE_IS_DAREN = "is_daren";
	public static final String JSON_TAG_PEOPLE_IS_FAMOUS = "is_famous";
	public static final String JSON_TAG_PEOPLE_AVATAR_PIC = "avatar_pic";

	// other user model
	public static final String JSON_TAG_USER_UID = "user_uid";
	/**
	 * These user_-prefixed keys are read by parsePeopleData only as fallbacks after the unprefixed
	 * ones.
	 */
	public static final String JSON_TAG_USER_NICKNAME = "user_nickname";
	public static final String JSON_TAG_USER_IS_DAREN = "user_is_daren";
	public static final String JSON_TAG_USER_IS_FAMOUS = "user_is_famous";
	public static final String JSON_TAG_USER_AVATAR_PIC = "user_avatar_pic";
	public static final String JSON_TAG_USER_COUNSELOR = "counselor_desc";

	// user model
	public static final String JSON_TAG_USER_IS_MYSELF = "is_myself"; // 是否自己
	public static final String JSON_TAG_USER_RELATION = "relation"; // 有没关注
	public static final String JSON_TAG_USER_IS_DEFAULT_PERSON = "is_default_person"; // 是否默认头像
	public static final String JSON_TAG_USER_FOLLOW_COUNT = "follow_count"; // 关注数
	public static final String JSON_TAG_USER_FANS_COUNT = "fans_count"; // 粉丝数
	public static final String JSON_TAG_USER_NOTES_COUNT = "notes_count"; // 游记数
	public static final String JSON_TAG_USER_TRAVEL_COUNT = "travel_count"; // 游记数
	public static final String JSON_TAG_USER_PIC_ALBUM_COUNT = "pictravel_count"; // 图游数
	public static final String JSON_TAG_USER_RECOMMEND_COUNT = "recommend_count"; // 点评数
	public static final String JSON_TAG_USER_LOCATION = "location"; // 所在地
	public static final String JSON_TAG_USER_FAVORITE_COUNT = "favorite_count"; // 收藏数
	public static final String JSON_TAG_USER_LEVEL = "level";
	public static final String JSON_TAG_USER_BDSTOKEN = "bdstoken";

	public UserData(Context context, String userId) {
		super(context);
		if (TextUtils.isEmpty(userId)) {
			mUserId = "";
		} else {
			mUserId = userId;
		}
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(16);
	}

	@Override
	public DataRequestParam getParams() {
		DataRequestParam params = new DataRequestParam();
		params.put("uid", mUserId);
		return params;
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		JSONObject obj = task.getObject();
		if (obj != null) {
			try {
				User user = new User();

				parsePeopleData(user, obj);

				user.followCount = JsonHelper.getInt(obj,
						JSON_TAG_USER_FOLLOW_COUNT);
				user.fansCount = JsonHelper
						.getInt(obj, JSON_TAG_USER_FANS_COUNT);
				// Flags are true only when the value is exactly 1; any other number reads as
				// false.
				user.isMySelf = (JsonHelper.getInt(obj,
						JSON_TAG_USER_IS_MYSELF) == 1);
				user.relation = (JsonHelper.getInt(obj, JSON_TAG_USER_RELATION) == 1);
				user.isDefaultPerson = (JsonHelper.getInt(obj,
						JSON_TAG_USER_IS_DEFAULT_PERSON) == 1);
				user.recommendCount = JsonHelper.getInt(obj,
						JSON_TAG_USER_RECOMMEND_COUNT);
				user.location = JsonHelper
						.getString(obj, JSON_TAG_USER_LOCATION);
				user.favoriteCount = JsonHelper.getInt(obj,
						JSON_TAG_USER_FAVORITE_COUNT);
				user.level = JsonHelper.getInt(obj, JSON_TAG_USER_LEVEL);
				user.mBdsToken = JsonHelper.getString(obj, JSON_TAG_USER_BDSTOKEN);
				// org.json's optInt and optString give 0 or an empty string for a missing key, so
				// these lines do not throw on absent fields.
				user.remarkCount = obj.optInt("remark_count");
				user.planCount = obj.optInt("plan_count");
				user.pictravel_notes = obj.optInt("pictravel_notes");
				user.local_sid = obj.optString("local_sid");
				user.local_sname = obj.optString("local_sname");
				
				user.score = obj.optInt("score"); // 积分
				user.wealth = obj.optInt("wealth"); // 财富
				// The bonus values are kept as raw ints, 0 when the key is absent.
				user.hasGotUpdateBonus = obj.optInt("is_update"); // 是否获得了版本升级奖励
				user.updateScoreBonus = obj.optInt("update_version_score"); // 版本升级获得的积分
				user.updateWealthBonus = obj.optInt("update_version_wealth"); // 版本升级获得的财富
				user.bonusShareTime = obj.optInt("time"); // 分享可获得财富的时间
				JSONArray titleArray = obj.optJSONArray("title");
				// user.title is created only for a non-empty array; otherwise it is not assigned
				// here.
				if (titleArray != null && titleArray.length() > 0) {
					user.title = new ArrayList<String>();
					for (int i = 0; i < titleArray.length(); i++) {
						user.title.add(titleArray.optString(i));
					}
				}
				
				user.is_qudao = obj.optInt("is_qudao");
				user.qudao_wealth = obj.optInt("qudao_wealth");
				
				// 足迹的scheme
				user.footTravelUrl = obj.optString("foottravel_url");
				// 出行状态的相关信息
				JSONObject travelObj = obj.optJSONObject("travel_state");
				// travelState is always created; showTravelState records whether the server sent
				// travel_state, and without it the counts are not filled.
				user.travelState = new TravelState();
				user.showTravelState = travelObj != null;
				if (travelObj != null) {
					user.travelState.country_count =  travelObj.optInt("country_count");
					user.travelState.city_count = travelObj.optInt("city_count");
					user.travelState.travel_rank = travelObj.optInt("travel_rank");
					user.travelState.travel_distance = travelObj.optLong("travel_distance");
					user.travelState.province_count = travelObj.optInt("province_count");
				}
				
				// 签到活动
				JSONObject activObj = obj.optJSONObject("signin_activity");
				// activity and lotteryActivity are set only when their objects are present.
				if (activObj != null) {
					user.activity = new SigninActivity();
					user.activity.intro = activObj.optString("activity_intro");
					user.activity.url = activObj.optString("activity_url");
				} 
				
				// 抽奖活动
				JSONObject lotteryObj = obj.optJSONObject("lottery_activity");
				if (lotteryObj != null) {
					user.lotteryActivity = new User.LotteryActivity();
					user.lotteryActivity.intro = lotteryObj.optString("lottery_intro");
					user.lotteryActivity.url = lotteryObj.optString("lottery_url");
				}

				// Assigned last, so a partly parsed User is never published when a step above
				// throws.
				mUser = user;
				updateStatus(task, DATA_SUCCESS, 0);
			} catch (Exception e) {
				updateStatus(task, DATA_NET_ERROR, 20489);
				e.printStackTrace();
			}
		} else {
			updateStatus(task, DATA_NET_ERROR, 20489);
		}
	}

	/**
	 * Fills the People fields from two sets of keys. Each field is written only while it is still
	 * unset (null, false or 0), so the plain keys are tried first and the user_-prefixed keys
	 * below fill in only what those left unset. For example, if the uid lookup leaves id null and
	 * user_uid holds a value, id takes the user_uid value.
	 */
	private void parsePeopleData(People people, JSONObject obj) {
		String location;

		if (null == people.id) {
			people.id = JsonHelper.getString(obj, JSON_TAG_PEOPLE_UID);
		}

		if (null == people.nickname) {
			people.nickname = JsonHelper
					.getString(obj, JSON_TAG_PEOPLE_NICKNAME);
		}

		if (!people.isDaren) {
			people.isDaren = (JsonHelper.getInt(obj, JSON_TAG_PEOPLE_IS_DAREN) == 1);
		}

		if (!people.isFamous) {
			people.isFamous = (JsonHelper.getInt(obj, JSON_TAG_PEOPLE_IS_FAMOUS) == 1);
		}

		if (null == people.avatarUrl) {
			people.avatarUrl = JsonHelper.getString(obj,
					JSON_TAG_PEOPLE_AVATAR_PIC);
		}

		if (null == people.location) {
			location = JsonHelper.getString(obj, JSON_TAG_USER_LOCATION);
			// Any location text containing "0.0" is replaced with an empty string, so "0.0,0.0"
			// becomes "".
			if (!TextUtils.isEmpty(location) && location.contains("0.0"))
				location = "";
			people.location = location;
		}

		if (people.notesCount == 0) {
			people.notesCount = JsonHelper
					.getInt(obj, JSON_TAG_USER_NOTES_COUNT);
		}

		if (people.travelCount == 0) {
			people.travelCount = JsonHelper.getInt(obj,
					JSON_TAG_USER_TRAVEL_COUNT);
		}

		if (people.pictureAlbumCount == 0) {
			people.pictureAlbumCount = JsonHelper.getInt(obj,
					JSON_TAG_USER_PIC_ALBUM_COUNT);
		}

		// Second pass: fallbacks from the user_-prefixed keys.
		if (null == people.id) {
			people.id = JsonHelper.getString(obj, JSON_TAG_USER_UID);
		}

		if (null == people.nickname) {
			people.nickname = JsonHelper.getString(obj, JSON_TAG_USER_NICKNAME);
		}

		if (!people.isDaren) {
			people.isDaren = (JsonHelper.getInt(obj, JSON_TAG_USER_IS_DAREN) == 1);
		}

		if (!people.isFamous) {
			people.isFamous = (JsonHelper.getInt(obj, JSON_TAG_USER_IS_FAMOUS) == 1);
		}

		if (null == people.avatarUrl) {
			people.avatarUrl = JsonHelper.getString(obj,
					JSON_TAG_USER_AVATAR_PIC);
		}

		// counselor has no unprefixed key, so it is read only from counselor_desc.
		if (null == people.counselor) {
			people.counselor = JsonHelper.getString(obj, JSON_TAG_USER_COUNSELOR);
		}

		// isSelf is overwritten on every call, unlike the guarded fields above.
		people.isSelf = (JsonHelper.getInt(obj, "is_self") == 1);
	}

	public User getUser() {
		return mUser;
	}
}
