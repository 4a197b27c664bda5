/*
 * Shows one order's details and lets the user pay, cancel, request a refund, resend a message or
 * phone support. onCreate reads the order id, partner id, sign and source page from the launching
 * intent and starts the detail request at once. The operate and send-message requests are only
 * wired up there and run later on user action. The detail callback fills the views through
 * requestSuccess and stores the order status in state, which decides both what the submit button
 * shows and what a click on it does. Paying first requests pay data and then hands its cashier
 * forms to WalletManager, whose result code picks the next screen.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.OrderDetailData;
import com.baidu.travel.data.OrderDetailOperateData;
import com.baidu.travel.data.OrderDetailSendMsgData;
import com.baidu.travel.data.OrderPayData;
import com.baidu.travel.model.Order;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.wallet.WalletManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click listener, detail-data listener and reload listener for the tips layout,
 * while the operate, send-message and pay requests each report to a separate listener so their
 * results are handled apart.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, LvyouData.DataChangedListener, FriendlyTipsLayout.ReLoadListener {

    /**
     * Extra put as true in the result intent after a successful cancel, refund operation or
     * payment.
     */
    public static final String RESULT_OP = "result_op";
    public static final String ORDER_ID = "order_id";
    public static final String PAY_RESULT = "pay_result";
    public static final String PARTNER_ID = "partner_id";
    public static final String SIGN = "sign";
    /**
     * Copied from the launching intent in onCreate, then passed to every data request and to the
     * refund and result screens.
     */
    String orderId;
    String partnerId;
    String sign;

    /**
     * Either PAGE_DETAIL or PAGE_COMFIRM; it picks the header title and the statistics page name
     * used for click events.
     */
    private int pageFrom;

    public final static int PAGE_DETAIL = 0;
    public final static int PAGE_COMFIRM = 1;

    private Context context;
    private OrderDetailData mData;
    OrderDetailOperateData mOpData;
    OrderPayData mOrderPayData;
    private OrderDetailSendMsgData mSendMsgData;

    /**
     * Last order status from the server; it stays 0 until the first load succeeds, and 0 matches
     * no case in onClickBtnSubmit, so an early click does nothing.
     */
    private int state;

    /**
     * The extra keys written here are the literal ones onCreate reads back, so a change must be
     * made in both places.
     */
    public static void start(Context context, String orderId, String partnerId, String sign,int pageFrom) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("partnerId", partnerId);
        intent.putExtra("sign", sign);
        intent.putExtra("orderId", orderId);
        intent.putExtra("pageFrom",pageFrom);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, but RESULT_OP reaches the caller's onActivityResult after a successful
     * cancel or payment.
     */
    public static void startForResult(Activity activity, String orderId, String partnerId, String sign,int pageFrom, int requestCode) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("partnerId", partnerId);
        intent.putExtra("sign", sign);
        intent.putExtra("orderId", orderId);
        intent.putExtra("pageFrom",pageFrom);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_order_detail);
        context = this;
        orderId = getIntent().getStringExtra("orderId");
        partnerId = getIntent().getStringExtra("partnerId");
        sign = getIntent().getStringExtra("sign");
        // A missing extra falls back to PAGE_DETAIL, so only an explicit PAGE_COMFIRM changes the
        // title.
        pageFrom = getIntent().getIntExtra("pageFrom",PAGE_DETAIL);
        if(pageFrom == PAGE_COMFIRM){
            ((TextView)findViewById(R.id.header_title)).setText("订单确认");
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        progressBar = findViewById(R.id.progress);
        mTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_layout);
        // The loading view stays up until the detail callback DataStatusChanged turns it off.
        mTipsLayout.showLoading(true);
        mTipsLayout.setReloadListener(this);
        mData = new OrderDetailData(this, orderId, partnerId, sign);
        mData.registerDataChangedListener(this);
        // Only the detail request fires here; the operate and send-message objects are created
        // below but wait for user action.
        mData.requestData();
        mOpData = new OrderDetailOperateData(this, orderId, sign);
        // The listener fields are instance initializers, so they already exist when onCreate
        // registers them.
        mOpData.registerDataChangedListener(mOpDataChangedListener);
        mSendMsgData = new OrderDetailSendMsgData(this, orderId, sign);
        mSendMsgData.registerDataChangedListener(mSendMsgDataChangedListener);
    }

    /**
     * Plain alert with a single dismiss button, used for server error messages and the refund
     * notice.
     */
    private void showDialog(String msg) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert)
                .setMessage(msg)
                .setNegativeButton(R.string.ok, null)
                .create().show();
    }

    @Override
    protected void onDestroy() {
        // Pending tasks are cancelled and listeners removed before super.onDestroy so no late
        // callback touches the views of a finished activity.
        if (mData != null) {
            mData.cancelCurrentTask();
            mData.unregisterDataChangedListener(this);
        }
        if (mOpData != null) {
            mOpData.cancelCurrentTask();
            mOpData.unregisterDataChangedListener(mOpDataChangedListener);
        }
        if (mSendMsgData != null) {
            mSendMsgData.cancelCurrentTask();
            mSendMsgData.unregisterDataChangedListener(mSendMsgDataChangedListener);
        }

        super.onDestroy();
    }

    /**
     * Handles the resend-message result: hides the progress view, toasts on success, and on a
     * network error shows a dialog whose text is a string resource when reason is 20485 and the
     * server message otherwise.
     */
    private LvyouData.DataChangedListener mSendMsgDataChangedListener = new LvyouData.DataChangedListener() {
        public void DataStatusChanged(LvyouData.RequestTask task, int status, int reason) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            switch (status) {
                case LvyouData.DATA_SUCCESS:
                    DialogUtils.showToast("短信发送成功");
                    break;
                case LvyouData.DATA_NET_ERROR:
                    String msg = task.getResponseMsg();
                    if (20485 == reason) {
                        showDialog(getString(R.string.deviceid_hint_error));
                    } else {
                        showDialog(msg);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Handles cancel and refund-apply results; the branch taken on success depends on the
     * operation that requestOpData stored before sending.
     */
    private LvyouData.DataChangedListener mOpDataChangedListener = new LvyouData.DataChangedListener() {
        @Override
        public void DataStatusChanged(LvyouData.RequestTask task, int status, int reason) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Read back from mOpData, where requestOpData set it, so this matches the request that
            // just finished.
            String op = mOpData.getOperate();
            String msg = "";
            switch (status) {
                case LvyouData.DATA_SUCCESS:
                    if ("order_apply_refund".equals(op)) {
                        showDialog("已经用小皮鞭抽打客服人员火速处理您的订单，如申请通过，退款会返回至订票卡。银行会有3-10天的退款周期，请见谅！");
                        // Only the button changes; the state field keeps its old value, but status
                        // 7 disables the button, so onClickBtnSubmit is not reached with the stale
                        // state.
                        setBtnSubmit(7);
                        TextView refund = (TextView) findViewById(R.id.order_id_state);
                        if (refund != null) {
                            refund.setText("退款审核中");
                        }
                    } else if ("order_cancel".equals(op)) {
                        DialogUtils.showToast("订单取消成功");
                        View cancel = findViewById(R.id.btn_cancel);
                        if (cancel != null) {
                            cancel.setVisibility(View.GONE);
                        }
                        setBtnSubmit(4);
                        TextView cancelTxt = (TextView) findViewById(R.id.order_id_state);
                        if (cancelTxt != null) {
                            cancelTxt.setText("订单取消");
                        }
                    }

                    // Set for any successful operation so a caller started through startForResult
                    // receives RESULT_OP.
                    Intent intent = new Intent();
                    intent.putExtra(OrderDetailActivity.RESULT_OP, true);
                    setResult(Activity.RESULT_OK, intent);
                    break;
                case LvyouData.DATA_NET_ERROR:
                    // Re-enables the submit button that requestOpData disabled, so the screen is
                    // usable again after the error.
                    Button btn = (Button) findViewById(R.id.btn_submit);
                    if (btn != null) {
                        btn.setEnabled(true);
                    }

                    msg = task.getResponseMsg();
                    if (20485 == reason) {
                        showDialog(getString(R.string.deviceid_hint_error));
                    } else {
                        showDialog(msg);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        // Each view id here gets this listener in onCreate or requestSuccess, so a row's click
        // only arrives once that row has been wired.
        switch (v.getId()) {
            case R.id.back:
                if (pageFrom == PAGE_COMFIRM) {
                    StatisticsV5Helper.onEvent("order_confirm_page", "返回点击量");
                }else if(pageFrom == PAGE_DETAIL){
                    StatisticsV5Helper.onEvent("order_detail_page", "立即支付点击量");
                }
                finish();
                break;
            case R.id.btn_submit:
                onClickBtnSubmit();
                break;
            case R.id.order_detail_resend_msg:
                // The resend row only gets this listener when order.need_resend is non-zero.
                mSendMsgData.requestData();
                break;
            case R.id.order_detail_source_phone_number:
                // callSupportNumber is assigned in requestSuccess in the same branch that attaches
                // this listener, so it is set whenever this click can arrive; ACTION_CALL needs
                // the CALL_PHONE permission.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callSupportNumber)));
                break;
            case R.id.order_detail_hotline_phone_number:
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callBaiduNumber)));
                break;
            case R.id.btn_cancel:
                if(pageFrom == PAGE_DETAIL){
                    StatisticsV5Helper.onEvent("order_detail_page", "取消订单点击量");
                }
                // Only the positive button sends the cancel operation; the negative button just
                // closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.alert)
                        .setMessage("确定要取消该订单么？")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                requestOpData("order_cancel");
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Assigned in onCreate; requestOpData uses it without a null check, while the listeners check
     * it.
     */
    View progressBar;

    /**
     * Shows the progress view and disables the submit button so it can't be pressed again while
     * the request is pending, then records op so mOpDataChangedListener knows which result it
     * receives.
     */
    final void requestOpData(String op) {
        progressBar.setVisibility(View.VISIBLE);
        Button btn = (Button) findViewById(R.id.btn_submit);
        btn.setEnabled(false);
        mOpData.setOperate(op);
        mOpData.requestData();
    }

    /**
     * Dispatches on the stored order status: 1 and 11 open the refund screen with
     * REQUEST_CODE_REFEND, 3 starts payment, and every other value does nothing.
     */
    private void onClickBtnSubmit() {
        switch (state) {
            case 1:
                OrderRefundActivity.startForResult(this, orderId, sign, REQUEST_CODE_REFEND);
                break;

            case 3:
                if(pageFrom == PAGE_COMFIRM){
                    StatisticsV5Helper.onEvent("order_confirm_page", "立即支付点击量");
                }else if(pageFrom == PAGE_DETAIL){
                    StatisticsV5Helper.onEvent("order_detail_page", "立即支付点击量");
                }
                gotoPay();
                break;

            case 11:
                OrderRefundActivity.startForResult(this, orderId, sign, REQUEST_CODE_REFEND);
                break;
            default:
                break;
        }
    }

    FriendlyTipsLayout mTipsLayout;
    private String callSupportNumber;
    private String callBaiduNumber;

    /**
     * Detail callback: success passes the parsed Order to requestSuccess; a network error shows
     * the network-error view when reason is 20485 and the load-failed view otherwise, both of
     * which lead back to reLoad.
     */
    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int status, int reason) {
        mTipsLayout.showLoading(false);
        switch (status) {
            case LvyouData.DATA_SUCCESS:
                Order order = mData.getModel();
                requestSuccess(order);
                break;

            case LvyouData.DATA_NET_ERROR:
                if (20485 == reason) {
                    mTipsLayout.showNetworkError(true);
                } else {
                    mTipsLayout.showLoadFailed(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Maps an order status to the button's text and enabled flag. Only 1, 3 and 11 leave it
     * enabled, only 1 and 3 also change its background, and unknown values leave it as it was. The
     * click listener is attached again on every call.
     */
    final void setBtnSubmit(int status) {
        Button btn = (Button) findViewById(R.id.btn_submit);
        if (btn != null) {
            btn.setOnClickListener(this);
            switch (status) {
                case 1:
                    btn.setBackgroundResource(R.drawable.order_detail_btn_refund_bg);
                    btn.setEnabled(true);
                    btn.setText("申请退款");
                    break;
                case 2:
                    btn.setEnabled(false);
                    btn.setText("出票中");
                    break;
                case 3:
                    btn.setBackgroundResource(R.drawable.order_detail_btn_bg);
                    btn.setEnabled(true);
                    btn.setText("继续支付");
                    break;
                case 4:
                    btn.setEnabled(false);
                    btn.setText("订单取消");
                    break;
                case 5:
                    btn.setEnabled(false);
                    btn.setText("退款成功");
                    break;
                case 6:
                    btn.setEnabled(false);
                    btn.setText("退款中");
                    break;
                case 7:
                    btn.setEnabled(false);
                    btn.setText("退款审核中");
                    break;
                case 8:
                    btn.setEnabled(false);
                    btn.setText("退款失败");
                    break;
                case 9:
                    btn.setEnabled(false);
                    btn.setText("退款中");
                    break;
                case 10:
                    btn.setEnabled(false);
                    btn.setText("退款中");
                    break;
                case 11:
                    btn.setEnabled(true);
                    btn.setText("申请退款");
                    break;
                case 12:
                    btn.setEnabled(false);
                    btn.setText("部分退款审核中");
                    break;
                case 13:
                    btn.setEnabled(false);
                    btn.setText("退款中");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Can run more than once, since reLoad repeats the detail request, so each field is written
     * again from the new order.
     */
    private void requestSuccess(Order order) {
        order.sign = this.sign;
        ((TextView) findViewById(R.id.order_detail_order_id)).setText("订单编号：" + order.baidu_order_id);
        if (!TextUtils.isEmpty(order.item_name)) {
            ((TextView) findViewById(R.id.order_detail_name)).setText(order.item_name);
        }
        ((TextView) findViewById(R.id.order_detail_use_date)).setText("使用日期：" + order.use_date);
        // State is stored before the button is set, so the click handler and the button's label
        // always come from the same status.
        state = order.status;
        setBtnSubmit(state);
        if (!TextUtils.isEmpty(order.status_desc)) {
            ((TextView) findViewById(R.id.order_id_state)).setText(order.status_desc);
        }
        ((TextView) findViewById(R.id.order_detail_num)).setText(order.item_num + "张");
        TextView cancel = (TextView) findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(this);
        // The cancel button is shown only for status 3, the same status in which the submit button
        // pays.
        if (state == 3) {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText("取消订单");
        } else {
            cancel.setVisibility(View.GONE);
        }
        // Once shown, the resend row is never hidden here, even if a later load returns
        // need_resend as 0.
        if (order.need_resend != 0) {
            ((LinearLayout) findViewById(R.id.order_detail_resend_msg)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.order_detail_resend_msg)).setOnClickListener(this);
        }
        LinearLayout detailLayout = (LinearLayout) findViewById(R.id.order_detail_consumer_detail);
        List<HashMap<String, String>> clients = order.clients;

        // The empty-layout check keeps a reload from adding the client rows a second time, so the
        // rows always reflect the first successful load.
        if (clients != null && detailLayout.getChildCount() == 0) {
            int consumerCount = clients.size();
            // One row is inflated per map entry. The label is the key plus the client index, with
            // none for the first client: key "ID" gives "ID" for client 0 and "ID1" for client 1.
            for (int i = 0; i < consumerCount; i++) {
                HashMap<String, String> detailMap = new HashMap<String, String>();
                detailMap = clients.get(i);
                String count = "";
                if (i != 0) {
                    count = count + i;
                }
                Set<String> set = detailMap.keySet();
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    View view = View.inflate(this, R.layout.order_detail_consumer_item, null);
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        ((TextView) view.findViewById(R.id.consumer_detail_auth_type)).setText(key + count);
                    }
                    if (!TextUtils.isEmpty(detailMap.get(key))) {
                        ((TextView) view.findViewById(R.id.consumer_detail_number)).setText(detailMap.get(key));
                    }
                    // The tag is the client index plus 11, so rows of the first client carry 11
                    // and those of the second carry 12.
                    view.setTag(i + 11);
                    detailLayout.addView(view);
                }
            }
        }
        if (!TextUtils.isEmpty(order.open_time)) {
            ((TextView) findViewById(R.id.order_detail_open_time)).setText(order.open_time);
        }
        if (!TextUtils.isEmpty(order.include_fee)) {
            ((TextView) findViewById(R.id.order_detail_include_fee)).setText(order.include_fee);
        }
        if (!TextUtils.isEmpty(order.change_style)) {
            ((TextView) findViewById(R.id.order_detail_change_style)).setText(order.change_style);
        }
        if (!TextUtils.isEmpty(order.important_notice)) {
            ((TextView) findViewById(R.id.order_detail_notice)).setText(order.important_notice);
        }
        if (!TextUtils.isEmpty(order.create_time)) {
            ((TextView) findViewById(R.id.order_detail_create_time)).setText(order.create_time);
        }
        // Integer.valueOf throws NumberFormatException on non-numeric text; the catch then skips
        // the rest of the refund rows instead of failing the whole screen.
        try {
            if (!TextUtils.isEmpty(order.refund_num) && Integer.valueOf(order.refund_num) != 0) {
                ((TextView) findViewById(R.id.order_detail_refund_times)).setText(order.refund_num);
                ((LinearLayout) findViewById(R.id.order_detail_refund_times_layout)).setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(order.refund_money) && Integer.valueOf(order.refund_money) != 0) {
                ((TextView) findViewById(R.id.order_detail_refund_amount)).setText(Integer.valueOf(order.refund_money) / 100 + "元");
                ((LinearLayout) findViewById(R.id.order_detail_refund_amount_layout)).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a supplier phone the whole supplier section is hidden and its call row never
        // gets a listener.
        if (!TextUtils.isEmpty(order.supplier_phone)) {
            ((TextView) findViewById(R.id.order_support_detail)).setText("供应商：" + order.supplier_name
                    + "\n用到入园问题请及时联系");
            callSupportNumber = order.supplier_phone;
            findViewById(R.id.order_detail_source_phone_number).setOnClickListener(this);
        }else{
            findViewById(R.id.order_detail_source_layout).setVisibility(View.GONE);
        }

        // Same pattern for the hotline: callBaiduNumber is set only together with the listener
        // that reads it.
        if (!TextUtils.isEmpty(order.customer_hotline)) {
            ((TextView) findViewById(R.id.order_detail_hotline_phone_info)).setText("如有疑问可致电（9:00-21:00）\n示例客服电话：" + order.customer_hotline);
            callBaiduNumber = order.customer_hotline;
            findViewById(R.id.order_detail_hotline_phone_number).setOnClickListener(this);
        }else{
            findViewById(R.id.order_detail_hotline_layout).setVisibility(View.GONE);
        }


        // 设置订单总额
        setPriceView(order.paid_amount, order.total_amount);  
    }

    /**
     * The prefix "订单总额：" is five characters, so both spans start at index 5, the currency sign.
     * For paid_amount 200 the text is nine characters long: red runs over indices 5 to 9, and the
     * size span covers only the sign at index 5.
     */
    private void setPriceView(int paid_amount, int total_amount) {
        TextView priceView = (TextView) findViewById(R.id.order_detail_price);
        String text = "订单总额：￥" + paid_amount;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.NeptuneTextSize)), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(spannableString);

        TextView orderSalePriceText = (TextView) findViewById(R.id.order_detail_sale_price);
        // A struck-through original price appears only when total_amount is positive and above the
        // paid amount: paid 80 and total 100 show "￥100" crossed out. setFlags replaces all paint
        // flags with the strike-through flag alone.
        if ((total_amount > 0) && total_amount > paid_amount) {
            orderSalePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            orderSalePriceText.setText("￥" + total_amount);
        } else {
            orderSalePriceText.setText("");
        }
    }

    @Override
    public void reLoad() {
        mTipsLayout.showLoading(true);
        mData.requestData();
    }

    public static final int REQUEST_CODE_REFEND = 10;


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early on missing data or any result other than RESULT_OK; only a refund screen
        // that returns "result" as true triggers a reload showing the new status.
        if (null == data) return;
        if (resultCode != Activity.RESULT_OK) return;


        boolean result = data.getBooleanExtra("result", false);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REFEND:
                    if (result) {
                        reLoad();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Does nothing when the network check fails. Otherwise a new OrderPayData and listener are
     * built on each call, and jump runs only when the response holds a non-null order pay.
     */
    private void gotoPay() {

        if (NetworkUtils.isNetworkConnected(this, true)) {
            mTipsLayout.showLoading(true, true);
            mOrderPayData = new OrderPayData(this);
            mOrderPayData.registerDataChangedListener(new LvyouData.DataChangedListener() {
                @Override
                public void DataStatusChanged(LvyouData.RequestTask task, int status, int reason) {
                    mTipsLayout.showLoading(false);
                    switch (status) {
                        case LvyouData.DATA_SUCCESS:
                            if (mOrderPayData.getOrderPay() != null) {
                                jump();
                            } else {
                                DialogUtils.showToast("服务器开小差了~请稍候再试~");
                            }
                            break;
                        case LvyouData.DATA_NET_ERROR:
                            // Falls back to a fixed message when the task is null or its response
                            // message is empty.
                            DialogUtils.showToast(task != null && !TextUtils.isEmpty(task.getResponseMsg()) ? task.getResponseMsg() : "服务器开小差了~请稍候再试~");

                            break;
                    }
                }
            });
            mOrderPayData.setOrder_id(orderId);
            mOrderPayData.requestData();
        }
    }

    /**
     * Relies on mOrderPayData and its getOrderPay() being non-null, which only the success branch
     * in gotoPay checks before calling. The pay result picks the next step: success reports
     * RESULT_OP and closes, in-progress opens the result screen but stays, cancel only toasts, and
     * failure opens the result screen and closes without setting a result.
     */
    final void jump() {
        // 跳转收银台
        WalletManager.getInstance(this).payWithPolymer(this, new WalletManager.OnWalletPayResult() {
            @Override
            public void onPayResult(int pay_result, String msg) {
                switch (pay_result) {
                    //成功
                    case 0:
                        DialogUtils.showToast("支付成功");
                        OrderResultActivity.startOrderResultActivity(OrderDetailActivity.this, orderId, partnerId, sign, pay_result);
                        Intent intent = new Intent();
                        intent.putExtra(OrderDetailActivity.RESULT_OP, true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    //支付中
                    case 1:
                        DialogUtils.showToast("支付中，请前往我的订单中查看订单状态~");
                        OrderResultActivity.startOrderResultActivity(OrderDetailActivity.this, orderId, partnerId, sign, pay_result);
                        break;
                    //支付取消
                    case 2:
                        DialogUtils.showToast("支付取消");

                        break;
                    //支付失败
                    case 3:
                        DialogUtils.showToast("支付失败");
                        OrderResultActivity.startOrderResultActivity(OrderDetailActivity.this, orderId, partnerId, sign, pay_result);
                        finish();
                        break;
                }
            }
        }, mOrderPayData.getOrderPay().generateCashierForms());
    }

}
