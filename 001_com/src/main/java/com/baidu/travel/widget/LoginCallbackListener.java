/*
 * Listener registered while a sign-in started by createPlan is pending. A login event unregisters
 * it and calls createPlan again; a cancel event only unregisters it; any other event type leaves
 * it listening.
 */
package com.baidu.travel.widget;

import android.os.Bundle;

import com.baidu.travel.manager.UserCenterManager;

/**
 * Waits for the sign-in that createPlan started: once signed in, plan creation goes on; either
 * way the listener then stops listening.
 */
class LoginCallbackListener implements UserCenterManager.IUserInfoChangedListener {
    final SceneOverviewCellPlanView view;

    LoginCallbackListener(SceneOverviewCellPlanView view) {
        this.view = view;
    }

    @Override
    public void onUserInfoChanged(int type, Bundle data) {
        if (type == UserCenterManager.EVENT_LOGIN) {
            // It unregisters before calling createPlan, so this listener answers at most one
            // login.
            UserCenterManager.getInstance(view.getContext()).removeUserChangedListener(this);
            view.createPlan();
        } else if (type == UserCenterManager.EVENT_LOGIN_CANCELED) {
            UserCenterManager.getInstance(view.getContext()).removeUserChangedListener(this);
        }
    }
}
