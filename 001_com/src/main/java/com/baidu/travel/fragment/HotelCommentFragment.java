/*
 * Reuses SceneRemarkListFragment as it is and only fills its arguments: the given hotel id under
 * "xid" and the fixed type "3".
 */
package com.baidu.travel.fragment;

import android.os.Bundle;

/**
 * The reviews of one hotel: the remark list for the hotel's id with the hotel remark type "3".
 */
public class HotelCommentFragment extends SceneRemarkListFragment {

    public static HotelCommentFragment newInstance(String hotelId) {
        Bundle args = new Bundle();
        args.putString("xid", hotelId);
        args.putString("type", "3");
        HotelCommentFragment f = new HotelCommentFragment();
        f.setArguments(args);
        return f;
    }
}
