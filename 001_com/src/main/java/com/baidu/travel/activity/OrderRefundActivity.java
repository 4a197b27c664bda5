/*
 * Refund request screen for one order. onCreate reads orderId and sign from the intent, loads
 * refund details through OrderRefundData and prepares OrderRefundSubmitData for sending. A
 * successful load fills the ticket-count stepper, fee, reason list and total, then the user picks
 * a reason and moves the count between the allowed minimum and maximum. Submitting posts order,
 * sign, free text, reason id and count; on success the screen returns RESULT_OK with RESULT true
 * and finishes. Both data objects report through separate listeners and are cancelled and
 * unregistered in onDestroy.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.OrderRefundData;
import com.baidu.travel.data.OrderRefundSubmitData;
import com.baidu.travel.model.OrderRefundModel;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.DialogUtils;

public class OrderRefundActivity extends BaseActivity implements View.OnClickListener, DataChangedListener, ReLoadListener {

    /**
     * Intent extra key carrying true after a successful refund submission.
     */
    public static final String RESULT = "result";
    private OrderRefundData mRefundData;
    private FriendlyTipsLayout mTipsLayout;
    private ImageView ticketNumMinus, ticketNumPlus;
    private TextView ticketNumContent;
    private TextView tv_ticketCsah;// 手续费
    private LinearLayout ll_reasonGroup;
    private RelativeLayout ticketInfoNum;// 退票数量
    private View line;// 底部线条
    private EditText et_opposition;
    private TextView ticket_money;
    private TextView ticket_submit;
    /**
     * Bounds and current value of the ticket-count stepper; ticketNum starts at the maximum once
     * details load.
     */
    private int ticketMin;
    private int ticketMax;
    private int ticketNum;
    /**
     * Unit price parsed from the model; upDatePrice divides it by 100 before multiplying by the
     * count.
     */
    long ticketMoney;

    String orderId, sign;
    /**
     * Selected reason as a 1-based id; -1 means none is picked, which gotoSubmit rejects.
     */
    int reason_id = -1;

    /**
     * The second argument travels as the "sign" extra, which onCreate reads back together with
     * "orderId".
     */
    public static void startForResult(Activity context, String oId, String onumber, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, OrderRefundActivity.class);
        intent.putExtra("orderId", oId);
        intent.putExtra("sign", onumber);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void DataStatusChanged(RequestTask task, int what, int error) {
        // Loading is hidden for every status, but only success and network-error statuses change
        // the page further.
        mTipsLayout.showLoading(false);

        switch (what) {
        case LvyouData.DATA_SUCCESS: // 成功
            updateUi(mRefundData.getOrderRefundModel());
            break;

        case LvyouData.DATA_NET_ERROR: // 失败
            // Error code 20485 selects the network-error view; any other error code shows the
            // load-failed view.
            if (20485 == error) {
                mTipsLayout.showNetworkError(true);
            } else {
                mTipsLayout.showLoadFailed(true);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund);

        orderId = getIntent().getStringExtra("orderId");
        sign = getIntent().getStringExtra("sign");
        initUi();

        // The detail request starts only after initUi has shown the loading state and looked up
        // the views it will fill.
        mRefundData = new OrderRefundData(this, orderId, sign);
        mRefundData.registerDataChangedListener(this);
        mRefundData.requestData();

        // Submission uses its own data object and listener, kept apart from the detail load's
        // callback.
        mSubmitData = new OrderRefundSubmitData(this);
        mSubmitData.registerDataChangedListener(mSubmitDataChangedListener);
    }

    @Override
    protected void onDestroy() {
        if (mRefundData != null) {
            mRefundData.cancelCurrentTask();
            mRefundData.unregisterDataChangedListener(this);
        }

        if (null != mSubmitData) {
            mSubmitData.cancelCurrentTask();
            mSubmitData.unregisterDataChangedListener(mSubmitDataChangedListener);
        }
        super.onDestroy();
    }

    @Override
    public void reLoad() {
        // Shows loading again and repeats the detail request for the same order id and sign.
        mTipsLayout.showLoading(true);
        mRefundData.requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.back:
            finish();
            break;
        case R.id.btn_submit:
            gotoSubmit();
            break;
        case R.id.ticket_num_minus:
            // Decrements only above the minimum, then disables minus once it reaches the minimum;
            // e.g. with min 1 and max 3, going from 3 to 2 keeps both buttons on, and going from 2
            // to 1 turns minus off.
            if (ticketNum > ticketMin) {
                ticketNum--;
                ticketNumMinus.setEnabled(true);
                ticketNumPlus.setEnabled(true);
                ticketNumContent.setText(String.valueOf(ticketNum));
                upDatePrice(ticketMoney, ticketNum);
            } else {
                ticketNumMinus.setEnabled(false);
                break;
            }
            // 减到最小张数时，不能再减了
            if (ticketNum <= ticketMin) {
                ticketNumMinus.setEnabled(false);
            }

            break;

        // 票数加
        case R.id.ticket_num_plus:
            // Mirror of the minus case: increments only below the maximum and disables plus on
            // reaching it.
            if (ticketNum < ticketMax) {
                ticketNum++;
                ticketNumPlus.setEnabled(true);
                ticketNumMinus.setEnabled(true);
                ticketNumContent.setText(String.valueOf(ticketNum));
                upDatePrice(ticketMoney, ticketNum);
            } else {
                ticketNumPlus.setEnabled(false);
                break;
            }
            if (ticketNum >= ticketMax) {
                ticketNumPlus.setEnabled(false);
            }
            break;
        }
    }

    // 初始化ui控件
    private void initUi() {
        mTipsLayout = (FriendlyTipsLayout) findViewById(R.id.ftl_tips);
        mTipsLayout.setReloadListener(this);
        mTipsLayout.showLoading(true);

        findViewById(R.id.back).setOnClickListener(this);

        ticketNumMinus = (ImageView) findViewById(R.id.ticket_num_minus);
        ticketNumMinus.setOnClickListener(this);
        ticketNumPlus = (ImageView) findViewById(R.id.ticket_num_plus);
        ticketNumPlus.setOnClickListener(this);
        ticketNumContent = (TextView) findViewById(R.id.ticket_num_content);
        tv_ticketCsah = (TextView) findViewById(R.id.ticket_csah);
        ticketInfoNum = (RelativeLayout) findViewById(R.id.rl_tickit_num);
        line = findViewById(R.id.tv_line_item);
        ll_reasonGroup = (LinearLayout) findViewById(R.id.ll_reasonGroup);
        et_opposition = (EditText) findViewById(R.id.et_opposition);
        ticket_money = (TextView) findViewById(R.id.ticket_money);
        ticket_submit = (TextView) findViewById(R.id.btn_submit);
        ticket_submit.setOnClickListener(this);
    }

    // 更新数据
    private void updateUi(OrderRefundModel model) {
        // Both a missing model and can_refund 0 show the empty page, and only the latter also
        // shows a toast.
        if (model == null) {
            mTipsLayout.showEmptyPage();
        } else if (model.can_refund == 0) {
            mTipsLayout.showEmptyPage();
            DialogUtils.showToast("该票不可退款");
        } else {
            // 是否收取手续费
            if (model.refund_poundage_type == 0) {
                // With fee type 0 the count row and its divider are hidden, yet the count still
                // feeds the total and the submission.
                ticketInfoNum.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            // 最小退款张数
            try {
                // If can_refund_min_num does not parse, ticketMin keeps its previous value, which
                // is 0 on the first load.
                ticketMin = Integer.valueOf(model.can_refund_min_num);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ticketMax = model.can_refund_max_num;
            // The count starts at the maximum, so plus starts disabled and minus is enabled only
            // when there is room below; e.g. min 1 and max 1 leave both buttons disabled.
            ticketNum = ticketMax;
            ticketNumContent.setText(ticketNum + "");
            ticketNumPlus.setEnabled(false);
            if (ticketMax <= ticketMin) {
                ticketNumMinus.setEnabled(false);

            } else {
                ticketNumMinus.setEnabled(true);
            }
            // 单价
            try {
                // An unparsable price leaves ticketMoney unchanged.
                ticketMoney = Long.valueOf(model.ticket_price);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 手续费
            ticketPoundage = model.refund_poundage;
            tv_ticketCsah.setText(ticketPoundage + "");

            // 退款原因
            reasonCount = res.length;
            for (int i = 0; i < reasonCount; i++) {
                addReason(i, res[i]);
            }
            // 计算价格
            upDatePrice(ticketMoney, ticketNum);
        }
    }

    private int ticketPoundage; // 手续费
    private String[] res = { "个人原因，计划有变", "买多了/买少了/买错了", "商家要涨价", "没有收到入园凭证", "无法使用要退款", "产品使用规则太复杂", "订单信息填错了" };

    private void gotoSubmit() {
        if (reason_id < 0) {
            DialogUtils.showToast("请告诉我们退款原因");
            return;
        }
        // The free text may be empty; the reason id and count are sent as strings.
        mSubmitData.initParams(orderId, sign, et_opposition.getText().toString(), reason_id + "", ticketNum + "");
        mSubmitData.postRequest();
    }

    int reasonCount;

    // 动态加载退款原因
    private void addReason(final int i, String s) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        View view = View.inflate(this, R.layout.item_order_refund_reason, null);
        LinearLayout reasonLl = (LinearLayout) view.findViewById(R.id.ll_reason);
        TextView reasonTv = (TextView) view.findViewById(R.id.tv_reason);
        ImageView reasonIv = (ImageView) view.findViewById(R.id.iv_right);
        reasonTv.setText(s);
        reasonIv.setVisibility(View.GONE);
        reasonLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores i + 1, so the first row sends reason id 1; the loop then shows the check
                // icon only on the tapped row, finding each row by the tag set below.
                reason_id = i + 1;
                for (int j = 0; j < reasonCount; j++) {
                    View tempView = ll_reasonGroup.findViewWithTag(j);
                    ImageView reasonIv = (ImageView) tempView.findViewById(R.id.iv_right);
                    if (i == j) {
                        reasonIv.setVisibility(View.VISIBLE);
                    } else {
                        reasonIv.setVisibility(View.GONE);
                    }
                }
            }
        });
        view.setLayoutParams(params);
        // The tag is the boxed index, which findViewWithTag matches by equals in the click
        // handler.
        view.setTag(i);
        ll_reasonGroup.addView(view, i);
    }

    // 计算价格
    private void upDatePrice(long price, int num) {
        // Integer division by 100 drops the remainder before multiplying; e.g. price 12345 with 2
        // tickets shows ¥246.
        ticket_money.setText("¥" + (price / 100 * num));
    }

    OrderRefundSubmitData mSubmitData;

    private DataChangedListener mSubmitDataChangedListener = new DataChangedListener() {

        @Override
        public void DataStatusChanged(RequestTask task, int what, int error) {
            // On success this toasts the server result, returns RESULT_OK with RESULT true and
            // finishes; on a network error it toasts the task's response message and stays open.
            mTipsLayout.showLoading(false);
            switch (what) {
            case LvyouData.DATA_SUCCESS: // 成功
                DialogUtils.showToast(mSubmitData.getModel().result);
                Intent result = new Intent();
                result.putExtra(RESULT, true);
                setResult(RESULT_OK, result);

                finish();
                break;

            case LvyouData.DATA_NET_ERROR: // 失败
                DialogUtils.showToast(task.getResponseMsg());
                break;
            }
        }
    };

}
