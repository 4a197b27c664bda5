/*
 * Shows the result of a submitted order and offers follow-up actions, chosen by the integer status
 * code in the launch intent. startOrderResultActivity puts the order id, partner id, signature and
 * status into extras, and onCreate reads them back under the same keys. onCreate then adjusts the
 * layout for the status. In onClick, the login button sets mGotoLogin before opening the login
 * page, and onResume checks that flag on return so a completed login goes on to the order list.
 * The stored order id, partner id and signature are used again only to open the order detail page.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.DialogUtils;

/**
 * 订单完成提示页.
 * 1.需要传入参数订单号，合作方id，签名和订单提交的状态码（哪种提示情况）. 2.界面上支持拨打客服电话
 * 3.提供登录入口，跳转到登录页，登录成功后进入“我的订单”列表
 */
public class OrderResultActivity extends BaseActivity implements OnClickListener {
    /**
     * Set only when the user taps login. It tells onResume that returning here may follow a
     * finished login.
     */
    private boolean mGotoLogin = false;
    private String mOrderId;
    private String mPartnerId;
    private String mSign;
    private int mStatusCode;
    
    /**
     * 启动订单结果页
     */
    public static void startOrderResultActivity(Context context, String orderId, String partnerId, String sign, int statusCode) {
        // A null context is ignored and nothing is started.
        if (context != null) {
            Intent intent = new Intent(context, OrderResultActivity.class);
            intent.putExtra("order_id", orderId);
            intent.putExtra("partner_id", partnerId);
            intent.putExtra("sign", sign);
            intent.putExtra("statusCode", statusCode);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_result);
        mOrderId = getIntent().getStringExtra("order_id");
        mPartnerId = getIntent().getStringExtra("partner_id");
        mSign = getIntent().getStringExtra("sign");
        // A missing status extra falls back to 2, which matches no case below, so the layout stays
        // as inflated.
        mStatusCode = getIntent().getIntExtra("statusCode", 2);

        findViewById(R.id.order_look_detail).setOnClickListener(this);
        findViewById(R.id.order_contactme).setOnClickListener(this);
        findViewById(R.id.order_login).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // 根据订单提交的状态不同，显示不同的文字
        switch (mStatusCode) {
            // For an order still paying, the login entry is shown only to logged-out users, the
            // success icon replaces the failure icon, and the call button is hidden.
            case 1:
                // 订单正在支付中
                if (!UserCenterManager.getInstance(this).isLogin()) {
                    findViewById(R.id.order_login).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.order_result_icon).setVisibility(View.VISIBLE);
                findViewById(R.id.order_result_failed_icon).setVisibility(View.GONE);
                findViewById(R.id.order_contactme).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.order_result_icon)).setText("您的订单正在支付中...");
                ((TextView) findViewById(R.id.order_result_context)).setText("支付中，请前往我的订单中查看订单状态~");
                break;

            // A failed order keeps the default layout, including the call button. It only records
            // a view event for logged-out users.
            case 3:
                // 订单失败
                if (!UserCenterManager.getInstance(this).isLogin()) {
                    StatisticsV5Helper.onEvent("order_done_page", "未登录用户订单失败页面展现量");
                }
                break;

            case 0:
                // 订单成功
                if (!UserCenterManager.getInstance(this).isLogin()) {
                    findViewById(R.id.order_login).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.order_result_icon).setVisibility(View.VISIBLE);
                findViewById(R.id.order_result_failed_icon).setVisibility(View.GONE);
                findViewById(R.id.order_contactme).setVisibility(View.GONE);
                TextView tips = (TextView)findViewById(R.id.order_result_context);
                SpannableStringBuilder style = new SpannableStringBuilder("订单确认短信稍后会发送至您的手机。您可以通过“悠行天下-个人中心-我的订单-门票列表-订单列表”中查看，感谢您的预订！");
                // The bold span starts at the first character after the opening quotation mark and
                // stops before the closing mark, because the end index is exclusive. Both indexes
                // come from the same literal, so edits keep them aligned as long as both
                // characters stay in it; otherwise indexOf returns -1 and setSpan rejects the
                // range.
                style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        "订单确认短信稍后会发送至您的手机。您可以通过“悠行天下-个人中心-我的订单-门票列表-订单列表”中查看，感谢您的预订！".indexOf("悠"),
                        "订单确认短信稍后会发送至您的手机。您可以通过“悠行天下-个人中心-我的订单-门票列表-订单列表”中查看，感谢您的预订！".indexOf("”"),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tips.setText(style);
                if (!UserCenterManager.getInstance(this).isLogin()) {
                    StatisticsV5Helper.onEvent("order_done_page", "未登录用户订单成功页面展现量");
                }
                break;

            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the user leaves the login page without logging in, the flag stays set and this check
        // runs again on every later resume.
        if (mGotoLogin) {
            if (UserCenterManager.getInstance(this).isLogin()) {
                // 进入我的订单列表
                OrderListActivity.startOrderListActivity(this);
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_login:
                StatisticsV5Helper.onEvent("order_done_page", "订单完成页面登录点击量");
                mGotoLogin = true;
                // 去登录页，登录成功，返回本页面。
                UserCenterManager.getInstance(OrderResultActivity.this).gotoLoginPage(OrderResultActivity.this);
                break;

            case R.id.order_look_detail:
                StatisticsV5Helper.onEvent("order_done_page", "查看详情点击量");
                // This page finishes before the detail page starts, so pressing back on the detail
                // page skips the result screen.
                finish();
                // 查看订单详情
                OrderDetailActivity.start(OrderResultActivity.this, mOrderId, mPartnerId, mSign, 0);
                break;

            case R.id.order_contactme:
                // 拨打电话
                final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (tm != null) {
                    // ACTION_CALL dials directly instead of opening the dialer, and only when the
                    // SIM is ready. A null TelephonyManager makes the tap do nothing.
                    if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));  
                        startActivity(intent);  
                    } else {
                        DialogUtils.showToast(getString(R.string.sim_not_ready), false);
                    }
                }
                break;

            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // Both the back key and btn_back pass through here, so each counts once in the back
        // statistic.
        StatisticsV5Helper.onEvent("order_done_page", "返回点击量");
        super.onBackPressed();
    }
}
