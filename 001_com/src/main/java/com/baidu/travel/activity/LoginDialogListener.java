/*
 * Positive button of the login prompt shown to a guest at the temporary-plan limit. It opens the
 * login page and flags the activity, so that onUserInfoChanged resumes creation with the same
 * self-arranged or generated choice after a login event.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.travel.manager.UserCenterManager;

class LoginDialogListener implements DialogInterface.OnClickListener {

    final PlanCreateActivity activity;
    final Context context;
    final boolean manually;

    LoginDialogListener(PlanCreateActivity activity, Context context, boolean manually) {
        this.activity = activity;
        this.context = context;
        this.manually = manually;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 跳转登录页，登录成功后继续创建行程
        UserCenterManager.getInstance(context).gotoLoginPage(context);

        // Both flags are read and reset in PlanCreateActivity.onUserInfoChanged.
        activity.isTempCreating = true;
        activity.isTempManual = manually;
    }

}
