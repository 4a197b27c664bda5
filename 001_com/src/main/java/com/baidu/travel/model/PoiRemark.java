/*
 * Parses one point-of-interest remark from an org.json object, and builds a small Android view
 * that shows the first remarks of a list. fromJson copies the flat fields, an optional author
 * object and an optional array of picture URLs. getPoiRemarkView inflates a container layout, then
 * inflates one row per shown remark and fills in its text, avatar, relative time, counts and star
 * rating. One click listener is set on the "more" view and on every row, and each row carries its
 * PoiRemark as its tag.
 */
package com.baidu.travel.model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.util.EmotionUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiRemark implements Serializable {
    private static final long serialVersionUID = -954721404819711895L;

    public static final String POI_TYPE_SCENE = "1";
    public static final String POI_TYPE_RESTAURANT = "2";
    public static final String POI_TYPE_HOTEL = "3";
    public static final String POI_TYPE_ENTERTAINMENT = "4";
    public static final String POI_TYPE_LIVE = "5";



    public static final String POI_SOURCE_TRAVEL = "0";
    public static final String POI_SOURCE_MAP = "1";

    /**
     * These fields are filled by fromJson. When a key is missing from the JSON, optString leaves
     * an empty string and optInt leaves 0, never null.
     */
    public String remark_id;
    public String score;
    public String content;
    public String create_time;
    public int comment_count;
    public int recommend_count;
    /**
     * Null when the JSON has no "user" object, so callers must check it, as getPoiRemarkView does.
     */
    public RemarkAuther user;
    /**
     * Null, not empty, when the JSON has no "pics" array.
     */
    public ArrayList<String> pics;

    public static class RemarkAuther implements Serializable{
        private static final long serialVersionUID = -6198117030113810849L;
        public String uid;
        public String nickname;
        public String avatar_pic;
    }

    /**
     * Returns null only for a null input. Otherwise it returns a new object, even when every key
     * is missing.
     */
    public static PoiRemark fromJson(JSONObject obj) {
        if (obj == null)
            return null;

        PoiRemark pr = new PoiRemark();
        pr.remark_id = obj.optString("remark_id");
        pr.score = obj.optString("score");
        pr.content = obj.optString("content");
        pr.create_time = obj.optString("create_time");
        pr.comment_count = obj.optInt("comment_count");
        pr.recommend_count = obj.optInt("recommend_count");

        JSONObject userObj = obj.optJSONObject("user");
        if (userObj != null) {
            pr.user = new RemarkAuther();
            pr.user.uid = userObj.optString("uid");
            pr.user.nickname = userObj.optString("nickname");
            pr.user.avatar_pic = userObj.optString("avatar_pic");
        }

        JSONArray pics = obj.optJSONArray("pics");
        if (pics != null) {
            pr.pics = new ArrayList<String>();
            for (int i = 0; i < pics.length(); i++) {
                pr.pics.add(pics.optString(i));
            }
        }
        return pr;
    }

    /**
     * Returns null when the activity is null or the list is null or empty. Otherwise the returned
     * view holds min(2, list size) rows, added in list order. The listener gets clicks from the
     * more_comment view and from each row, so it can use the row's tag to tell which remark was
     * clicked.
     */
    public static View getPoiRemarkView(Activity activity, ArrayList<PoiRemark> list, View.OnClickListener listener, DisplayImageOptions options) {
        if (activity == null || list == null || list.size() == 0)
            return null;
        View view = View.inflate(activity, R.layout.remark_hotel_item, null);
        LinearLayout container = (LinearLayout)view.findViewById(R.id.container);
        View moreComment = view.findViewById(R.id.more_comment);
        moreComment.setOnClickListener(listener);
        // at most two remarks are shown
        int size = Math.min(2, list.size());
        for (int i = 0; i < size; i++) {
            PoiRemark remark = list.get(i);
            // Inflating with the container as parent but attachToRoot false gives the row the
            // container's layout params. The row is then added explicitly at index i.
            View remarkView = LayoutInflater.from(activity).inflate(R.layout.remark_hotel_item_item, container, false);
            container.addView(remarkView, i);
            remarkView.setOnClickListener(listener);
            // The tag is the PoiRemark itself, which gives the shared listener the clicked remark.
            remarkView.setTag(remark);
            TextView remarkTextView = (TextView)remarkView.findViewById(R.id.remark);
            remarkTextView.setText(EmotionUtils.translateEmotions(remark.content));
            if (remark.user != null) {
                ImageUtils.displayImage(remark.user.avatar_pic, (ImageView)remarkView.findViewById(R.id.user_avater), options, 2);
                ((TextView)remarkView.findViewById(R.id.user_name)).setText(remark.user.nickname);
            }
            TextView remarkTimeTextView = (TextView)remarkView.findViewById(R.id.remark_time);
            if (SafeUtils.safeStringEmpty(remark.create_time)) {
                remarkTimeTextView.setVisibility(View.GONE);
            }  else {
                try {
                    // create_time is read as seconds and multiplied into milliseconds, so
                    // "1400000000" becomes 1400000000000 before it is formatted. A value that
                    // fails Long.parseLong hides the time view, as an empty value does.
                    String time = TimeUtils.getRelativeDateTimeString(activity, Long.parseLong(remark.create_time)*1000);
                    remarkTimeTextView.setText(time);
                } catch (Exception e) {
                    e.printStackTrace();
                    remarkTimeTextView.setVisibility(View.GONE);
                }
            }

            ((TextView)remarkView.findViewById(R.id.like_count)).setText(String.valueOf(remark.recommend_count));
            ((TextView)remarkView.findViewById(R.id.agree_view)).setText(String.valueOf(remark.recommend_count));
            // Only the last shown row hides its divider. With one remark that single row has none;
            // with two, only the second row hides it.
            if (i == (size-1)) {
                remarkView.findViewById(R.id.line).setVisibility(View.GONE);
            }

            ShowLevelImage starView = (ShowLevelImage)remarkView.findViewById(R.id.star_image);
            // A score such as "4.5" is passed to the star view as 4.5. An empty score, or one that
            // fails to parse, leaves the star view as it was inflated.
            if (!SafeUtils.safeStringEmpty(remark.score)) {
                try {
                    starView.setImageLevel(Double.parseDouble(remark.score));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return view;
    }
}
