/*
 * Opens the personal center and decides which user it shows. The launcher and onCreate both turn
 * an empty user id into the signed-in id when someone is logged in, and otherwise pass "".
 * TravelMainFragment is placed full-screen in android.R.id.content.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.travel.fragment.TravelMainFragment;
import com.baidu.travel.manager.UserCenterManager;

/**
 * 个人中心的入口
 */
public class TravelMainActivity extends BaseActivity {

    public final static String Id = "TravelMainActivity";

    /**
     * A Bundle passed under this key goes to the fragment as it is, skipping the userid lookup.
     */
    public static final String INTENT_BUNDLE_PARAMS = "intent_bundle_params";

    //看别人 传入userId
    //看自己 不用传任何参数
    public static void startTravelMainActivity(Context context) {
        startTravelMainActivity(context, null);
    }

    public static void startTravelMainActivity(Context context, String userId) {
        if (context != null) {

            // Empty id while logged in becomes the user's own id; empty id while logged out is
            // sent as "".
            if (TextUtils.isEmpty(userId) && UserCenterManager.getInstance(context).isLogin()) {
                userId = UserCenterManager.getUserId(context);
            }

            Intent intent = new Intent(context, TravelMainActivity.class);
            intent.putExtra("userid", userId == null ? "" : userId);
            context.startActivity(intent);
}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is only added on first creation; on recreation the one restored by the
        // FragmentManager is kept.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getBundleExtra(INTENT_BUNDLE_PARAMS);
                if (bundle == null) {
                    String uid = getIntent().getStringExtra("userid");//为空的话代表自己
                    bundle = new Bundle();
                    // The same lookup is repeated here for intents that did not come through
                    // startTravelMainActivity.
                    if (TextUtils.isEmpty(uid) && UserCenterManager.getInstance(this).isLogin()) {
                        uid = UserCenterManager.getUserId(this);
                    }
                    bundle.putString("userid", uid == null ? "" : uid);
                }
                Fragment fragment = Fragment.instantiate(this, TravelMainFragment.class.getName(), bundle);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, null).commit();
            }
        }
    }
}
