/*
 * Hosts an order-list fragment as the whole content view. It logs a page-view event on each resume
 * and a back-press event before going back. It passes RESULT_OK activity results on to that
 * fragment.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.OrderListFragment;
import com.baidu.travel.statistics.StatisticsV5Helper;

public class OrderListActivity extends BaseActivity {
    private OrderListFragment mOrderListFragment;

    public static void startOrderListActivity(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, OrderListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager may already hold the fragment in
        // android.R.id.content, so it is reused instead of adding a second copy;
        // commitAllowingStateLoss lets the add go through even if state was already saved.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof OrderListFragment) {
            mOrderListFragment = (OrderListFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        } else {
            mOrderListFragment = new OrderListFragment();
        }
        if (!mOrderListFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mOrderListFragment)
                    .commitAllowingStateLoss();
        }
    }

    protected void onResume() {
        super.onResume();
        StatisticsV5Helper.onEvent("order_list_page", "订单列表页面PV");
    }

    public void onBackPressed() {
        StatisticsV5Helper.onEvent("order_list_page", "返回按键点击量");
        super.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the fragment; other result codes, and a null fragment, are
        // ignored here.
        if (resultCode == Activity.RESULT_OK && null != mOrderListFragment) {
            mOrderListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
