/*
 * Fetches pages of fans and followed users and sends follow or unfollow requests, each on the
 * caller's thread through NetClient. get builds the GET URL for a list type and hands the body to
 * parse. parse fills errno and msg and returns the data object only on success. The list methods
 * then turn each array item into a People subclass with parsePeople. Every method returns a
 * response object, never null.
 */
package com.baidu.travel.net;

import android.content.Context;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.model.Fans;
import com.baidu.travel.model.Follow;
import com.baidu.travel.model.People;
import com.baidu.travel.net.response.FansListResponse;
import com.baidu.travel.net.response.FollowListResponse;
import com.baidu.travel.net.response.ListResponse;
import com.baidu.travel.net.response.Response;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The older screens' requests that wait for their answer (call them off the main thread): a user's
 * fans and followed people, and following or unfollowing a user. Each gives a Response with
 * errno -1 where the request or its answer fails.
 */
public class RequestManager {

	/**
	 * Holds the screen's context; requests are sent with its application context.
	 */
	private final Context mContext;

	private RequestManager(Context context) {
		mContext = context;
	}

	/**
	 * A manager for context's requests. Screens ask for it while they are built, before their
	 * application context is known, so it keeps the screen and is held by it only.
	 */
	public static RequestManager getInstance(Context context) {
		// A new instance is created on every call, so nothing is shared between screens.
		return new RequestManager(context);
	}

	/** A page of uid's fans, from entry pn on, at most rn of them. */
	public FansListResponse getFansList(String uid, int pn, int rn) {
		FansListResponse response = new FansListResponse();
		// The list is set before the request, so a failed call still returns an empty list rather
		// than null.
		response.fanses = new ArrayList<Fans>();
		JSONObject data = get(response, 17, uid, pn, rn);
		if (data != null) {
			JSONArray array = JsonHelper.getJsonArray(data, "fans_list");
			for (int i = 0; i < JsonHelper.getLength(array); i++) {
				JSONObject item = JsonHelper.getJsonObjectAt(array, i);
				if (item == null) {
					continue;
				}
				Fans fans = new Fans();
				parsePeople(fans, item);
				// relation is true only for the value 1; a missing field reads as 0.
				fans.relation = item.optInt(Response.JSON_TAG_USER_RELATION) == 1;
				response.fanses.add(fans);
			}
		}
		return response;
	}

	/** A page of the people uid follows, from entry pn on, at most rn of them. */
	public FollowListResponse getFollowList(String uid, int pn, int rn) {
		FollowListResponse response = new FollowListResponse();
		response.follows = new ArrayList<Follow>();
		JSONObject data = get(response, 18, uid, pn, rn);
		if (data != null) {
			JSONArray array = JsonHelper.getJsonArray(data, "follow_list");
			for (int i = 0; i < JsonHelper.getLength(array); i++) {
				JSONObject item = JsonHelper.getJsonObjectAt(array, i);
				if (item == null) {
					continue;
				}
				Follow follow = new Follow();
				parsePeople(follow, item);
				response.follows.add(follow);
			}
		}
		return response;
	}

	/** Follows (follow true) or unfollows the user uid. */
	public Response follow(String uid, boolean follow) {
		Response response = new Response();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		// follow selects type 28 and unfollow type 29. uid goes in the POST body, and the URL
		// carries no extra parameters because getUrl(type) appends none.
		parse(response, NetClient.uploadString(mContext.getApplicationContext(), RequestHelper.getUrl(follow ? 28 : 29), params));
		return response;
	}

	/** Asks list type for uid's page and reads pn, rn and total; gives the answer's data, or null. */
	private JSONObject get(ListResponse response, int type, String uid, int pn, int rn) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("pn", String.valueOf(pn)));
		params.add(new BasicNameValuePair("rn", String.valueOf(rn)));
		// Sends a GET with uid, pn and rn plus the common extra parameters in the query string.
		JSONObject data = parse(response, NetClient.downloadString(mContext.getApplicationContext(), RequestHelper.getUrl(type, params)));
		if (data != null) {
			// Page fields are read only from a successful answer's data.
			ListResponse.parseListResponse(response, data);
		}
		return data;
	}

	/** Reads errno and msg of an answer; gives its data where errno is 0. */
	private static JSONObject parse(Response response, String text) {
		// errno is preset to -1 so a null body, or a parse failure before parseResponse runs,
		// still reads as a failure.
		response.errno = -1;
		if (text == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			Response.parseResponse(response, json);
			// Data is returned only when errno equals Response.ERROR_INTEGER. Any other errno
			// returns null, leaving the server's errno and msg for the caller.
			if (response.errno != Response.ERROR_INTEGER) {
				return null;
			}
			JSONObject data = JsonHelper.getJsonObject(json, Response.JSON_TAG_DATA);
			// An answer without data yields an empty object, so a success without data still
			// differs from a failure for callers that check for null.
			return data != null ? data : new JSONObject();
		} catch (Exception e) {
			// errno is reset because parseResponse may already have set it before the exception
			// was thrown.
			response.errno = -1;
			return null;
		}
	}

	private static void parsePeople(People people, JSONObject item) {
		people.id = item.optString(Response.JSON_TAG_PEOPLE_UID);
		people.nickname = item.optString(Response.JSON_TAG_PEOPLE_NICKNAME);
		people.avatarUrl = item.optString(Response.JSON_TAG_PEOPLE_AVATAR_PIC);
		people.location = item.optString(Response.JSON_TAG_LOCATION);
		people.isDaren = item.optInt(Response.JSON_TAG_PEOPLE_IS_DAREN) == 1;
		// isFamous compares the text form, so both the number 1 and the string "1" count. isDaren
		// uses optInt, which also turns the string "1" into 1.
		people.isFamous = "1".equals(item.optString(Response.JSON_TAG_PEOPLE_IS_FAMOUS));
		people.notesCount = item.optInt(Response.JSON_TAG_USER_NOTES_COUNT);
		people.pictureAlbumCount = item.optInt(Response.JSON_TAG_USER_PIC_ALBUM_COUNT);
	}
}
