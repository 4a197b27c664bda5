/*
 * Checkbox listener that stores the inverse of the checked state as the show-network-tips
 * preference, so checking the box hides the tips and unchecking it shows them again.
 */
package com.baidu.travel.plugin.plan;

import android.content.Context;
import android.widget.CompoundButton;

import com.baidu.travel.manager.PreferenceHelper;

final class NetWorkTipsCheckListener implements CompoundButton.OnCheckedChangeListener {
	final Context context;
	NetWorkTipsCheckListener(Context context){
		this.context = context;
	}
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final boolean shouldShow = !isChecked;
            PreferenceHelper.setShouldShowNetWorkTips(context, shouldShow);
    }
}
