/*
 * A wheel adapter over a list of OrderContactDBHelper.Person that shows each entry's label, or
 * falls back to its name and detail. The dialog replaces the list through setUsers and reads the
 * chosen person back by index.
 */
package com.baidu.travel.widget.contact;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.db.OrderContactDBHelper;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class UserWheelAdapter extends AbstractWheelTextAdapter {

	private List<OrderContactDBHelper.Person> users;

	public void setUsers(List<OrderContactDBHelper.Person> users) {
		this.users = users;
	}

	public UserWheelAdapter(Context context) {
		super(context);
	}

	public OrderContactDBHelper.Person getUser(int index) {
		// Indexes outside the list throw; a null list returns null.
		return users == null ? null : users.get(index);
	}

	@Override
	public CharSequence getItemText(int index) {
		// An empty label falls back to name, two spaces and detail; for example name "A" and
		// detail "B" show as "A  B".
		return TextUtils.isEmpty(getUser(index).label) ? (getUser(index).name + "  " + getUser(index).detail) : getUser(index).label;
	}

	@Override
	public int getItemsCount() {
		return users == null ? 0 : users.size();
	}

}
