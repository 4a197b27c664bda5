/*
 * Opens a store page for a given uid: start() puts the uid into an intent extra, and onCreate
 * reads it back and shows a StorePageFragment built from it in the content view.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.StorePageFragment;
import com.baidu.travel.util.SafeUtils;

/**
 * 商家主页 activity
 */
public class StorePageActivity extends BaseActivity {

    /**
     * 启动商家主页
     * @param uid
     */
    public static void start(Context context, String uid){
        // The page is not started when context is null or SafeUtils reports the uid as empty.
        if (context != null && !SafeUtils.safeStringEmpty(uid)){
            Intent intent = new Intent().setClass(context,StorePageActivity.class);
            intent.putExtra("uid",uid);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid");
        // Using replace means each onCreate, including re-creation, swaps whatever fragment sits
        // in the content view for a new one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,StorePageFragment.newInstance(uid)).commit();
    }
}
