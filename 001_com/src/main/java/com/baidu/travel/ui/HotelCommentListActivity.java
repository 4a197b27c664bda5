/*
 * Lists a hotel's reviews under a header row that holds its recommendation reason and keyword
 * tags. The hotel comes from the "keyscenedata" extra either as a Hotel or as a MapPoiDetail
 * converted by convertToHotel. The adapter is attached only when there is at least one review;
 * otherwise the list shows its empty view.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.Hotel;
import com.baidu.travel.model.MapPoiDetail;
import com.baidu.travel.ui.widget.AutoBreakLineViewGroup;
import com.baidu.travel.util.ActivityStats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotelCommentListActivity extends BaseActivity{
    
    private Hotel hotel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_comment_list);
        
        View emptyView = findViewById(R.id.empty_info);
        ListView lv = (ListView) findViewById(android.R.id.list);
        lv.setFooterDividersEnabled(false);
        View watermarkView = LayoutInflater.from(this).inflate(R.layout.view_lvyou_watermark_spacing, null);
        lv.addFooterView(watermarkView);
        
        // The last matching instanceof check decides the hotel.
        if (getIntent().getExtras() != null) {
            Serializable serializable = getIntent().getSerializableExtra("keyscenedata");
            if (serializable instanceof Hotel) {
                hotel = (Hotel) serializable;
            }
            if (serializable instanceof MapPoiDetail) {
                hotel = convertToHotel((MapPoiDetail) serializable);
            }
            // Without reviews no adapter is set, so the header with reason and keywords is not
            // shown either.
            if (hotel != null && hotel.review != null && hotel.review.size() > 0) {
                lv.setAdapter(new ReviewAdapter(this, hotel.review));
            }
        }
        lv.setEmptyView(emptyView);
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
    }
    
    // converts the MapPoiDetail to a Hotel
    private Hotel convertToHotel(MapPoiDetail poiDetail) {
        // A null poiDetail gives an empty Hotel. The review list is built only when the source has
        // reviews, so it is otherwise left as Hotel's default.
        Hotel hotel = new Hotel();
        if (poiDetail != null) {
            hotel.rec_reason = poiDetail.reasion;
            hotel.keyword = poiDetail.keyword;
            if (poiDetail.review != null && poiDetail.review.size() > 0) {
                hotel.review = new ArrayList<Hotel.Review>();
                for (MapPoiDetail.Review temp : poiDetail.review) {
                    Hotel.Review review = new Hotel.Review();
                    review.content = temp.content;
                    review.date = temp.date;
                    review.from_name = temp.from_name;
                    review.user_name = temp.user_name;
                    hotel.review.add(review);
                }
            }
        }
        return hotel;
    }
        
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStats.onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStats.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStats.onStop(this);
    }
    
    /**
     * Hides each empty section and hides the whole header when both the reason and the keywords
     * are hidden. Tags are added only while the group is empty, so binding the same holder again
     * does not duplicate them.
     */
    private void bindViewHolder(ReviewViewHolder viewHolder) {
            
            if(TextUtils.isEmpty(hotel.rec_reason)) {
                viewHolder.reasonTitle.setVisibility(View.GONE);
                viewHolder.reasonText.setVisibility(View.GONE);
            } else {
                viewHolder.reasonText.setText(hotel.rec_reason);
            }
            if(hotel.keyword == null || hotel.keyword.size() == 0) {
                viewHolder.keywordTitle.setVisibility(View.GONE);
                viewHolder.keywordGroup.setVisibility(View.GONE);
            } else {
                if (viewHolder.keywordGroup.getChildCount() == 0) {
                    addKeywordTags(viewHolder.keywordGroup, hotel);
                }
            }
            if (viewHolder.reasonTitle.getVisibility() == View.GONE
                        && viewHolder.keywordTitle.getVisibility() == View.GONE) {
                viewHolder.container.setVisibility(View.GONE);
            }
    }
    /**
     * Returns a value from 0 to listSize - 1; listSize below 1 gives 0. With listSize 3, a random
     * value of 0.999 gives (int) 2.997 = 2.
     */
    private int randomIndex(int listSize){
        if (listSize < 1) {
            return 0;
        } else {
            return (int)(listSize * Math.random());
        }
    }
    // add autoBreakLineGroup
    private void addKeywordTags(AutoBreakLineViewGroup autoLayout,Hotel hotel) {
        autoLayout.setSpacing((int)getResources().getDimension(R.dimen.restaulant_view_margin_ten),
                        (int)getResources().getDimension(R.dimen.restaulant_view_margin_ten));
        int[] bg = new int[]{
                R.drawable.poi_comment_blue_bg,
                R.drawable.poi_comment_yellow_bg,
                R.drawable.poi_comment_pink_bg
        };
        int[] textColor = new int[]{
                R.color.poi_comment_blur,
                R.color.poi_comment_yellow,
                R.color.poi_comment_pink
        };
        int index = 0;
        int bgLength = bg.length;
        int colorlength = textColor.length;
        // The smaller array length bounds the index, so the same index is valid in both arrays;
        // here both hold 3.
        int tempLenth = bgLength > colorlength ? colorlength : bgLength;
        
        for (int j = 0; j < hotel.keyword.size(); j++) {
            View linearLayout = View.inflate(this, R.layout.poi_comment_key_item, null);
            if (linearLayout == null) {
                continue;
            }
            // One shared index keeps each tag's background and text color from the same palette
            // entry.
            index = randomIndex(tempLenth);
            linearLayout.setBackgroundResource(bg[index]);
            TextView textView = (TextView) linearLayout.findViewById(R.id.text);
            textView.setText(hotel.keyword.get(j));
            textView.setTextColor(getResources().getColor(textColor[index]));
            autoLayout.addView(linearLayout);
        }
    }   

    /**
     * Row 0 holds the hotel's recommendation reason and keywords; the reviews follow.
     */
    class ReviewAdapter extends BaseAdapter {
        private final Context context;
        private final List<Hotel.Review> reviews;
        private ReviewViewHolder headerHolder;

        ReviewAdapter(Context context, List<Hotel.Review> reviews) {
            this.context = context;
            this.reviews = reviews;
        }

        @Override
        public int getCount() {
            // One extra row for the header; the adapter is created only with a non-empty list, so
            // there are always at least two rows.
            return reviews.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Row 0 maps to the hotel, and row n maps to review n - 1.
            return position == 0 ? hotel : reviews.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A separate view type keeps the header view from being recycled into review rows.
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // The header is inflated and bound once, then the same view is returned for row 0
                // on every call.
                if (headerHolder == null) {
                    headerHolder = new ReviewViewHolder(
                            LayoutInflater.from(context).inflate(R.layout.hotel_comment_list_header, parent, false));
                    bindViewHolder(headerHolder);
                }
                return headerHolder.container;
            }
            // Review rows reuse the recycled view, so every field is set again for each row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.hotel_comment_list_item, parent, false);
            }
            Hotel.Review review = reviews.get(position - 1);
            ((TextView) convertView.findViewById(R.id.name)).setText(review.user_name);
            ((TextView) convertView.findViewById(R.id.time)).setText(review.date);
            ((TextView) convertView.findViewById(R.id.content)).setText(review.content);
            ((TextView) convertView.findViewById(R.id.from)).setText(review.from_name);
            return convertView;
        }
    }

    /** The views of the reason and keywords row. */
    static class ReviewViewHolder {
        final View container;
        final TextView reasonTitle;
        final TextView reasonText;
        final TextView keywordTitle;
        final AutoBreakLineViewGroup keywordGroup;

        ReviewViewHolder(View view) {
            container = view;
            reasonTitle = (TextView) view.findViewById(R.id.reason_title);
            reasonText = (TextView) view.findViewById(R.id.reason_text);
            keywordTitle = (TextView) view.findViewById(R.id.keyword_title);
            keywordGroup = (AutoBreakLineViewGroup) view.findViewById(R.id.keyword_group);
        }
    }
}
