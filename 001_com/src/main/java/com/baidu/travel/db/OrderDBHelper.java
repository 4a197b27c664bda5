/*
 * Stores and reads ticket orders in the ticket_order table that DownloadDBHelper creates, using
 * that helper's connection to the shared file rather than opening its own. saveOrder looks up the
 * order id first and inserts only when no row matches, so saving the same order again adds
 * nothing. getAllOrders returns the newest rows first, while getAllOrderIds uses table order. The
 * single instance is built on first use from the application context.
 */
package com.baidu.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.model.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderDBHelper {

    private static OrderDBHelper instance = null;
    private DownloadDBHelper downloadDBHelper;
    private Context context;

    private OrderDBHelper(Context context) {
        this.context = context;
        this.downloadDBHelper = DownloadDBHelper.getInstance(context);
    }

    public static OrderDBHelper getInstance() {
        if (instance == null) {
            instance = new OrderDBHelper(BaiduTravelApp.getContext());
        }
        return instance;
    }

    public void saveOrder(Order order) {
        if (order == null) {
            return;
        }
        String orderId = order.baidu_order_id;
        // Orders without an id are dropped, since the id is the only thing checked for an existing
        // row.
        if (TextUtils.isEmpty(orderId)) return;
        SQLiteDatabase db = downloadDBHelper.getWritableDatabase();
        boolean exists = existsOrder(orderId);
        if (!exists) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("oreder_id", order.baidu_order_id);
            contentValues.put("name", order.item_name);
            contentValues.put("order_count", order.item_num);
            contentValues.put("order_create_date", order.create_time);
            // The column holds paid_amount multiplied by 100, and getAllOrders copies the stored
            // number straight back into paid_amount. For example, 12 is written as 1200 and read
            // back as 1200.
            contentValues.put("order_total_price", order.paid_amount * 100);
            contentValues.put("partner_id", order.partner_id);
            contentValues.put("sign", order.sign);
            db.insert("ticket_order", null, contentValues);
        }
    }

    /**
     * Returns true when at least one row has this id. Any exception is printed and treated as not
     * found, which lets saveOrder insert.
     */
    private boolean existsOrder(String orderId) {
        SQLiteDatabase db = downloadDBHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from ticket_order where oreder_id=? ", new String[]{orderId});
            if (cursor == null) {
                return false;
            }
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Builds an Order from each row, newest insert first by _id. order_count and order_total_price
     * are read with getInt. If an error occurs partway, the orders read so far are returned.
     */
    public List<Order> getAllOrders() {
        SQLiteDatabase db = downloadDBHelper.getReadableDatabase();
        Cursor cursor = null;
        List<Order> result = new ArrayList<Order>();
        try {
            cursor = db.query("ticket_order", null, null, null, null, null, "_id desc"); // notice 降序
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Order order = new Order();
                    order.baidu_order_id = cursor.getString(cursor.getColumnIndex("oreder_id"));
                    order.item_name = cursor.getString(cursor.getColumnIndex("name"));
                    order.create_time = cursor.getString(cursor.getColumnIndex("order_create_date"));
                    order.item_num = cursor.getInt(cursor.getColumnIndex("order_count"));
                    order.paid_amount = cursor.getInt(cursor.getColumnIndex("order_total_price"));
                    order.partner_id = cursor.getString(cursor.getColumnIndex("partner_id"));
                    order.sign = cursor.getString(cursor.getColumnIndex("sign"));
                    result.add(order);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns ids in table order, skipping null or empty ones. The query runs outside the try, so
     * a query error reaches the caller; the finally block still closes a cursor that was opened.
     */
    public List<String> getAllOrderIds() {
        SQLiteDatabase database = downloadDBHelper.getReadableDatabase();
        Cursor query = database.query("ticket_order", null, null, null, null, null, null);
        List<String> result = new ArrayList<String>();
        try {
            if (query != null) {
                while (query.moveToNext()) {
                    String string = query.getString(query.getColumnIndex("oreder_id"));
                    if (!TextUtils.isEmpty(string)) {
                        result.add(string);
                    }
                }
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }

        return result;
    }

    /**
     * 删除订单
     **/
    public void deleteOrder(String tuanId) {
        // Removes every row whose oreder_id equals tuanId. Errors are printed only.
        try {
            String sql = "delete from ticket_order where oreder_id = ?";
            downloadDBHelper.getWritableDatabase().execSQL(sql, new Object[]{tuanId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除订单
     **/
    public void deleteAllOrders() {
        // Empties ticket_order and leaves the other tables in the shared file untouched.
        try {
            String sql = "delete  from ticket_order";
            downloadDBHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
