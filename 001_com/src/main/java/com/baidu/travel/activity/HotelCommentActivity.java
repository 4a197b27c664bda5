/*
 * Opens a screen with the comments for one hotel. The id travels as the "hotel_id" extra into a
 * fragment that fills the content area.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.HotelCommentFragment;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.ui.BaseActivity;

public class HotelCommentActivity extends BaseActivity {

    /**
     * Returns without starting anything when the context is null or the hotel id is empty.
     */
    public static void start(Context context, String hotelId) {
        if (context != null && !StringUtils.isEmpty(hotelId)) {
            context.startActivity(new Intent().setClass(context, HotelCommentActivity.class).putExtra("hotel_id",
                    hotelId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String hotelId = getIntent().getStringExtra("hotel_id");
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, HotelCommentFragment.newInstance(hotelId))
                .commit();
    }

}
