/*
 * Serializable ticket order. parseDetailJson builds one from an order-detail JSON object,
 * flattening its nested "tickets", "clients", "supplier" and "refund" parts into flat public
 * fields; only the first ticket is read. getOrderList returns ten fixed sample orders. Status
 * appears both as numeric codes in status and as display text in status_desc.
 */
package com.baidu.travel.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单
 *
 */
public class Order implements Serializable {
    /**
     * Fixed UID keeps serialized orders readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -9187629460942340057L;

    /**
     * Display strings for status_desc; getOrderList marks every sample order with ORDER_PAID.
     */
    public static final String ORDER_PAYING = "待支付";
    public static final String ORDER_PAID = "已支付";
    public static final String ORDER_CANCELED = "已取消";

    /**
     * Numeric status codes 1 to 13, matched against status as read from the JSON "status" key.
     */
    public static final int STATE_TICKET_SUC = 1; // 出票成功

    public static final int STATE_TICKETING = 2; // 出票中

    public static final int STATE_PAY = 3; // 待支付

    public static final int STATE_CANCEL = 4; // 取消订单

    public static final int STATE_REFUND_SUC = 5; // 退款成功

    public static final int STATE_REFUNDING = 6; // 退款中

    public static final int STATE_REFUND_CHECK = 7; // 退款待审核

    public static final int STATE_REFUND_FAIL = 8; // 退款失败

    public static final int STATE_PAYED_REFUNDING = 9; // 扣款成功退款中

    public static final int STATE_TICKET_FAIL = 10; // 出票失败

    public static final int STATE_PART_REFUND_SUCCESS = 11; // 部分退款成功

    public static final int STATE_PART_REFUND_AUDITING = 12; // 部分退款待审核

    public static final int STATE_PART_REFUND_FAILED = 13; // 部分退款失败

    /**
     * 订单信息
     */
    public String baidu_order_id;
    /**
     * Set by parseDetailJson from "price" using integer division by 100, so a price of 1999
     * becomes 19 and the remainder is dropped.
     */
    public int total_amount;
    /**
     * Read from the JSON key "need_resend_mesg".
     */
    public int need_resend; // 是否重发订单信息短信(1:需要， 0:不需要)
    /**
     * Also divided by 100 with truncation, so a paid_amount of 1750 becomes 17.
     */
    public int paid_amount; // 实际支付金额
    public String tip;
    /**
     * Codes 9 to 13 are also defined as constants above, beyond the eight listed here.
     */
    public int status; // 1:出票成功, 2:出票中, 3:待支付, 4:已取消，5：退款成功，6：退款中，7：退款待审核，8：退款失败
    public int item_num; // 份数
    public String status_desc;
    /**
     * Kept as the raw string from the JSON, with no parsing.
     */
    public String create_time; // 创建订单时间

    /**
     * 票种信息
     */
    public String item_name; // 票种名字
    /**
     * These ticket fields come only from element 0 of the "tickets" array; any later tickets are
     * ignored.
     */
    public String use_date;
    public String open_time;
    public String include_fee;
    public String important_notice;
    public String change_style;

    /**
     * 联系人信息
     */
    public ArrayList<HashMap<String, String>> clients;

    /**
     * 供货商信息
     */
    public String supplier_name;
    /**
     * Read from the supplier object's "telphone" key, spelled exactly so.
     */
    public String supplier_phone;

    /**
     * 合作商订单信息
     */
    public String src_order_id; // 合作商订单号
    public String partner_id;

    public String customer_hotline;

    /**
     * 退款信息
     */
    public String refund_num; // 退款份数
    /**
     * Copied as a string from refund.refund_amount, with no division by 100, unlike total_amount
     * and paid_amount.
     */
    public String refund_money;

    /**
     * parseDetailJson never sets this field.
     */
    public String sign; // 签名信息

    // 生成模拟订单列表
    public static List<Order> getOrderList() {
        // Ten orders with ids "100" to "109", paid_amount 1700 to 1709 and total_amount 3000 to
        // 3009; these amounts are set directly, not divided by 100.
        List<Order> list = new ArrayList<Order>();
        for (int index = 0; index < 10; index++) {
            Order order = new Order();
            order.baidu_order_id = "" + (100 + index);
            order.item_name = "深圳世界之窗门票";
            order.item_num = 1;
            order.create_time = "1426694400";
            order.paid_amount = 1700 + index;
            order.total_amount = 3000 + index;
            order.status_desc = Order.ORDER_PAID;
            list.add(order);
        }
        return list;
    }

    /**
     * Every scalar field uses the opt accessors, so a missing key yields "" or 0 instead of an
     * exception; a null jsonOrder would throw on the first call.
     */
    public static Order parseDetailJson(JSONObject jsonOrder) {
        Order order = new Order();
        order.baidu_order_id = jsonOrder.optString("order_id");
        order.src_order_id = jsonOrder.optString("src_order_id");
        order.partner_id = jsonOrder.optString("partner_id");
        order.customer_hotline = jsonOrder.optString("customer_hotline");
        order.status = jsonOrder.optInt("status");
        order.status_desc = jsonOrder.optString("status_desc");
        order.total_amount = jsonOrder.optInt("price") / 100;
        order.paid_amount = jsonOrder.optInt("paid_amount") / 100;
        order.need_resend = jsonOrder.optInt("need_resend_mesg");
        order.tip = jsonOrder.optString("tip");
        order.create_time = jsonOrder.optString("create_time");
        JSONArray jsonTicketArray = jsonOrder.optJSONArray("tickets");
        // Skipped when "tickets" is missing or empty, which leaves all ticket fields null.
        if (jsonTicketArray != null && jsonTicketArray.length() > 0) {
            JSONObject jsonTicketItem = jsonTicketArray.optJSONObject(0);
            if (jsonTicketItem != null) {
                order.item_name = jsonTicketItem.optString("name");
                order.item_num = jsonTicketItem.optInt("amount");
                order.use_date = jsonTicketItem.optString("use_date");
                order.open_time = jsonTicketItem.optString("open_time");
                order.include_fee = jsonTicketItem.optString("include_fee");
                order.important_notice = jsonTicketItem.optString("important_notice");
                order.change_style = jsonTicketItem.optString("change_style");
            }
        }

        JSONArray jsonClientArray = jsonOrder.optJSONArray("clients");
        if (jsonClientArray != null && jsonClientArray.length() > 0) {
            // clients stays null when "clients" is missing or empty; otherwise it gets one map per
            // non-null array element.
            order.clients = new ArrayList<HashMap<String, String>>();
            final int size = jsonClientArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonClient = jsonClientArray.optJSONObject(i);
                if (jsonClient != null) {
                    HashMap<String, String> client = new HashMap<String, String>();
                    // Copies every key of the client object, and optString turns numeric or
                    // boolean values into their text form.
                    Iterator<?> it = jsonClient.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        // Empty keys are dropped, so a client map can hold fewer entries than its
                        // JSON object.
                        if (!TextUtils.isEmpty(key) && jsonClient.has(key)) {
                            client.put(key, jsonClient.optString(key));
                        }
                    }
                    order.clients.add(client);
                }
            }
        }

        // supplier_name and supplier_phone stay null when "supplier" is absent; the refund block
        // works the same way.
        JSONObject jsonSupplier = jsonOrder.optJSONObject("supplier");
        if (jsonSupplier != null) {
            order.supplier_name = jsonSupplier.optString("name");
            order.supplier_phone = jsonSupplier.optString("telphone");
        }

        JSONObject jsonRefund = jsonOrder.optJSONObject("refund");
        if (jsonRefund != null) {
            order.refund_num = jsonRefund.optString("ticket_num");
            order.refund_money = jsonRefund.optString("refund_amount");
        }

        return order;
    }
}
