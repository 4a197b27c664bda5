/*
 * Travel-note model on top of Journal, holding note text, cover pictures, albums, catalogue
 * entries, posts, user tags and a trip route. Route strings are built by getSpannableDestination,
 * which joins place names with an arrow image. Note.getRoute and Catalogue.getRoute both build
 * their text on the first call and keep it.
 */
package com.baidu.travel.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class Note extends Journal {

    private static final long serialVersionUID = 1294748480796538511L;

    /**
     * Possible values for timeUnitType.
     */
    public static final String TIME_UNIT_DAY = "d";
    public static final String TIME_UNIT_WEEK = "w";
    public static final String TIME_UNIT_MONTH = "m";

    /**
     * One catalogue entry, whose route is built from its steps.
     */
    public static class Catalogue {
        public String pid;
        public String title;
        public String[] steps;
        private SpannableStringBuilder route;

        /**
         * Once built, route is kept, so later changes to steps are not seen; with null steps it
         * returns null and retries on each call.
         */
        public SpannableStringBuilder getRoute() {
            if (route != null) {
                return route;
            }
            route = getSpannableDestination(steps);
            return route;
        }
    }

    public String nid;
    public String content;
    public String picUrl;
    public String backupCoverUrl;
    public int commonPostCount;
    public String postTitle;

    public String favorite_id;
    public int isFavorite;

    public boolean isGood;
    public boolean isPraised;
    public boolean isSetGuide;

    public List<Album> albums = new ArrayList<Album>();
    public List<Catalogue> titleLists = new ArrayList<Catalogue>();
    public SparseArray<NotesPost> posts = new SparseArray<NotesPost>();
    public String[] destinations;
    public String departure;
    public SpannableStringBuilder route;
    public int time;
    public String timeUnitType;
    public long startTime;
    public int startMonth;
    public int total;

    // user tag
    public String[] features;
    public String userLocation;
    public String pkg_size;

    public String avatar_pic;

    /**
     * Joins the non-empty names, putting an arrow image over the "$$" in each " $$ " separator.
     * For ["A", "", "B"] the text is "A $$ B": start is 1 and the span covers indexes 2 to 4,
     * exclusive. A null array gives null; an all-empty array gives an empty builder.
     */
    public static SpannableStringBuilder getSpannableDestination(String[] destinations) {
        if (destinations == null) {
            return null;
        }
        SpannableStringBuilder result = new SpannableStringBuilder();
        Context context = BaiduTravelApp.getContext();
        int i = 0;
        for (String destination : destinations) {
            if (!TextUtils.isEmpty(destination)) {
                i++;
                // i counts only non-empty names, so the first one written never gets a separator,
                // even after skipped empties.
                if (i != 1) {
                    String spanger = " $$ ";
                    int start = result.length();
                    result.append(spanger + destination);
                    result.setSpan(new ImageSpan(context, R.drawable.note_details_destination_arrow,
                            ImageSpan.ALIGN_BASELINE), start + 1,
                            start + spanger.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    result.append(destination);
                }
            }
        }
        return result;
    }

    /**
     * Builds departure followed by destinations and keeps the result in route; departure or
     * destinations set later are ignored until route is reset to null.
     */
    public SpannableStringBuilder getRoute() {
        if (route != null) {
            return route;
        }
        // Size is one more than destinations, so with no destinations the route is the departure
        // alone.
        String[] ds = new String[1 + (destinations == null ? 0 : destinations.length)];
        ds[0] = departure;
        if (destinations != null) {
            for (int i = 1; i < ds.length; i++) {
                ds[i] = destinations[i - 1];
            }
        }
        route = getSpannableDestination(ds);
        return route;
    }
}
