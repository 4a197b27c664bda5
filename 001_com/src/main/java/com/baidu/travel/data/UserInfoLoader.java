/*
 * Adapts a UserData request to LoadModel: the base loader drives the request that getData returns,
 * and getResult reads the user it fetched.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.User;

/**
 * One user's profile, from {@link UserData}.
 */
public class UserInfoLoader extends LoadModel<User> {
	private final UserData data;

	public UserInfoLoader(Context context, String userId) {
		data = new UserData(context, userId);
	}

	@Override
	protected LvyouData getData() {
		return data;
	}

	@Override
	public User getResult() {
		return data.getUser();
	}
}
