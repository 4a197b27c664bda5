/*
 * Fits one UserRequestFollowData into LoadModel: load() sends it, listeners hear the outcome, and
 * getResult reads the user id back from the request.
 */
package com.baidu.travel.data;

import android.content.Context;

/**
 * Follows (follow true) or unfollows one user, through {@link UserRequestFollowData}; the result
 * is the user's id.
 */
public class FollowLoader extends LoadModel<String> {
	private final UserRequestFollowData data;

	public FollowLoader(Context context, String uid, boolean follow) {
		data = new UserRequestFollowData(context, uid, follow);
	}

	@Override
	protected LvyouData getData() {
		return data;
	}

	@Override
	public String getResult() {
		return data.getUserId();
	}
}
