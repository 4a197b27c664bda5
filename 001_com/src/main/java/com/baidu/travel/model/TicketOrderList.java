/*
 * Holds a ticket order list that parse decodes from JSON with Gson. The top-level order_list array
 * becomes TicketOrderItem objects, and each item holds a list of TicketOrderItemInfo price lines.
 * Gson maps by field name, so the snake_case and camelCase names must match the server's JSON keys
 * exactly. All three types are Serializable, so a parsed list can be written with Java
 * serialization.
 */
package com.baidu.travel.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.baidu.travel.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketOrderList implements Serializable {
	
	private static final long serialVersionUID = 3709196858663345574L;

	/**
	 * 门票订单列表
	 */
	public ArrayList<TicketOrderItem> order_list;
	
	/**
	 * One order. create_time is read as a JSON number, while the amounts and status stay as
	 * strings, so a numeric-looking status is not converted.
	 */
	public static class TicketOrderItem implements Serializable {
		
		private static final long serialVersionUID = -5180227207985107059L;

		/**
		 * 景区Id
		 */
        public String sid;
        
        /**
         * 供应商Id
         */
        public String partner_id;
        
        /**
         * 商户订单名称
         */
        public String order_name;
        
        /**
         * 第三方订单号
         */
        public String src_order_id;
        
        /**
         * 订单状态
         */
        public String status;
        
        /**
         * 支付方式
         */
        public String pay_way;
        
        /**
         * 景区地址
         */
        public String address;
        
        /**
         * 景区电话
         */
        public String tel;

        /**
         * 商户订单创建时间
         */
        public long create_time;
        
        /**
         * 总金额
         */
        public String total_amount;

        /**
         * 票价信息描述
         */
        public List<TicketOrderItemInfo> info;
        
        /**
         * 经纬度坐标
         */
        public double map_x = 0;
        /**
         * Both coordinates keep the value 0 when the JSON leaves them out, so 0 can mean the key
         * was absent.
         */
        public double map_y = 0;
	}
	
	public static class TicketOrderItemInfo implements Serializable {
		/**
         * 门票名
         */
        public String itemName;
        
        /**
         * 门票金额
         */
        public String itemAmount;
        
        /**
         * 门票价格
         */
        public String itemPrice;
        
        /**
         * 有效日
         */
        public String itemOrderTime;
	}

    /**
     * Returns null for null or empty input, for a JSON null literal, and when Gson throws on
     * malformed text. In the last case only the message is logged, so callers must check for null.
     */
    public static TicketOrderList parse(String jsonStr){
    	TicketOrderList mTicketOrderList = null;
    	if(!TextUtils.isEmpty(jsonStr)){
    		try {
    			Gson gson = new Gson();
    			mTicketOrderList = gson.fromJson(jsonStr, TicketOrderList.class);
    		} catch (Exception e) {
    			LogUtils.log("Exception : " + e.getMessage());
    		}
    	}
    	return mTicketOrderList;
    }
}
