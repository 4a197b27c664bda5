/*
 * Stores the negated check state through PreferenceHelper: a checked box means network tips are no
 * longer shown, and an unchecked box turns them back on.
 */
package com.baidu.travel.plugin.plan;

import android.content.Context;
import android.widget.CompoundButton;

import com.baidu.travel.manager.PreferenceHelper;

final class NetWorkTipsCheckListener2 implements CompoundButton.OnCheckedChangeListener {
	final Context context;
	NetWorkTipsCheckListener2(Context context){
		this.context = context;
	}
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final boolean shouldShow = !isChecked;
            PreferenceHelper.setShouldShowNetWorkTips(context, shouldShow);
    }
}
