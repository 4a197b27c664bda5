/*
 * Shows hotel items as list rows. appendData fills the list that getCount and getItem read.
 * getView inflates a row only once, keeps its child views in a ViewHolder stored as the row's tag,
 * and passes the holder and the item to bindData. bindData writes the name, cover, score level,
 * description, price and comment count, and resets the optional views on every call, because a
 * recycled row can still hold content from an earlier item.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PlanHotelModel;
import com.baidu.travel.model.PlanHotelModel.PlanHotelItemModel;
import com.baidu.travel.ui.widget.TwoLineTextView;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PlanDiscountHotelAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty and grows only through appendData, so getCount is 0 until the first append.
     */
    private List<PlanHotelModel.PlanHotelItemModel> mList = new ArrayList<PlanHotelModel.PlanHotelItemModel>();
    /**
     * One placeholder drawable is shown both while loading and when the URL is empty; images are
     * scaled exactly and cached in memory and on disk.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
        .showStubImage(2130839034)
        .showImageForEmptyUri(2130839034)
        .imageScaleType(ImageScaleType.EXACTLY)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();

    public PlanDiscountHotelAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends in place without notifying the list, so the caller has to call notifyDataSetChanged
     * afterwards for the new rows to show.
     */
    public void appendData(List<PlanHotelModel.PlanHotelItemModel> list){
        if(mList == null){
            mList = list;
        }else{
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * appendData only adds at the end, so an existing row keeps its position and therefore its id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available; the holder built here comes back
        // through the tag on every later bind of this view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(2130969143, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(2131624094);
            holder.mDistance = (TextView) convertView.findViewById(2131624619);
            holder.mCover = (ImageView) convertView.findViewById(2131624387);
            holder.mRate = (ShowLevelImage) convertView.findViewById(2131624616);
            holder.mPrice = (TextView) convertView.findViewById(2131624607);
            holder.mDesc = (TwoLineTextView) convertView.findViewById(2131624182);
            holder.mRemarkCount = (TextView) convertView.findViewById(2131624617);
            holder.mRecommendTag = (ImageView) convertView.findViewById(2131624614);
            holder.mDescEx = (TextView) convertView.findViewById(2131624618);
            holder.btn_tag1 = (TextView) convertView.findViewById(2131625582);
            holder.btn_tag2 = (TextView) convertView.findViewById(2131625583);
            holder.btn_tag3 = (TextView) convertView.findViewById(2131625584);
            holder.aoi = (TextView) convertView.findViewById(2131626173);
            holder.order =  convertView.findViewById(2131624615);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindData(holder, (PlanHotelModel.PlanHotelItemModel) getItem(position));

        return convertView;

    }

    private void bindData(ViewHolder holder, PlanHotelModel.PlanHotelItemModel item) {
        holder.mName.setText(item.name);
        // These views are hidden on each bind and never made visible by this adapter.
        holder.mDistance.setVisibility(View.GONE);


        holder.btn_tag1.setVisibility(View.GONE);
        holder.btn_tag2.setVisibility(View.GONE);
        holder.btn_tag3.setVisibility(View.GONE);
        holder.order.setVisibility(View.GONE);
        holder.mRecommendTag.setVisibility(View.GONE);

        ImageUtils.displayImage(item.pic_url, holder.mCover, mOptions, 5);

        // An empty, missing or non-numeric score leaves the level at 0.0; "4.5" gives 4.5, but
        // "n/a" gives 0.0.
        double scoreLevel = 0.0;
        if (!TextUtils.isEmpty(item.comment_score)) {
            try {
                scoreLevel = Double.parseDouble(item.comment_score);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.mRate.setImageLevel(scoreLevel);

        holder.mDesc.setText("");

        // Clears the text, detaches the second line while it is emptied, then attaches mDescEx
        // again so that the setText below runs with it as the second line.
        holder.mDesc.setEllipsize(TextUtils.TruncateAt.END);
        holder.mDesc.setSecondLine(null);
        holder.mDescEx.setText("");
        holder.mDesc.setSecondLine(holder.mDescEx);


        holder.mDesc.setText(item.desc);

        holder.aoi.setText("");

        // Parsing only decides visibility, and the raw string is what gets shown. A null,
        // unparsable or zero price such as "0" hides the view, while "199" shows "￥199 起".
        double price = 0;
        try {
            price = Double.parseDouble(item.price);
        } catch (NumberFormatException e) {
        } catch(Exception e){
        }
        if(price > 0){
            holder.mPrice.setVisibility(View.VISIBLE);
            holder.mPrice.setText(getHotelPrice(item.price));
        }else{
            holder.mPrice.setVisibility(View.GONE);
        }


        // "12" shows "(12)", while "0", a negative count, null or non-integer text show nothing.
        int commentCount = 0;
        try {
            commentCount = Integer.parseInt(item.comment_count);
        } catch (Exception e) {
        }

        if (commentCount > 0) {
            holder.mRemarkCount.setText("(" + commentCount + ")");
        } else {
            holder.mRemarkCount.setText("");
        }
    }

    /**
     * For "199" the text is "￥199 起", of length 6, with the space at index 4. Indexes 4 to 6, the
     * space and 起, get a fixed ARGB colour and 10 dip. Index 0, the currency sign, gets 15 dip.
     * The digits keep the TextView's own style, and the true flag makes the sizes
     * device-independent.
     */
    private SpannableString getHotelPrice(String price) {

        String orginalPrice = "￥" + price + " 起";
        SpannableString spannableString = new SpannableString(orginalPrice);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff8a9399);
        spannableString.setSpan(colorSpan, orginalPrice.indexOf(" "), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(10, true);
        spannableString.setSpan(absoluteSizeSpan, orginalPrice.indexOf(" "), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        absoluteSizeSpan = new AbsoluteSizeSpan(15, true);
        spannableString.setSpan(absoluteSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Hotel item 声明所有需要的公共Item用到的View widget
     */
    static class ViewHolder {
        TextView aoi;
        ImageView mCover;
        TwoLineTextView mDesc;
        TextView mDescEx;
        TextView mDistance;
        TextView mName;
        TextView mPrice;
        ShowLevelImage mRate;
        ImageView mRecommendTag;
        TextView mRemarkCount;

        TextView btn_tag1;
        TextView btn_tag2;
        TextView btn_tag3;
        View order;
    }

    static class AccessTag {
    }
}
