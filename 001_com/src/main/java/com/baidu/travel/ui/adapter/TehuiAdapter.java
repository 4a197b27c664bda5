/*
 * Fills list rows from a list of entries: each row shows an image, a title, up to two tag labels,
 * an average price whose number is styled larger and orange, and a distance in kilometres. The
 * caller supplies the list at construction or through setTehuiVoList, which triggers a redraw.
 * getCount treats a null list as empty, and getView reads entries by position from that same list.
 * Image loading in every row goes through one set of display options held by the adapter.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.WrapTehuiVo;
import com.baidu.travel.model.WrapTehuiVo.TagVo;
import com.baidu.travel.model.WrapTehuiVo.TehuiVo;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Binds a list of WrapTehuiVo.TehuiVo to rows. A null list is allowed and shows no rows. Replacing
 * the list goes through setTehuiVoList so the view redraws.
 */
public class TehuiAdapter extends BaseAdapter {

    private Context mContext;
    private List<WrapTehuiVo.TehuiVo> mTehuiVoList;
	/**
	 * Shared by every row: it shows default_spot as a stub until the image arrives, scales exactly
	 * into the view, and caches images in memory and on disc.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.default_spot).imageScaleType(ImageScaleType.EXACTLY)
	.cacheOnDisc(true).cacheInMemory(true).build();

    public TehuiAdapter(Context context, List<WrapTehuiVo.TehuiVo> list){
        mContext = context;
        mTehuiVoList = list;
    }

    public List<WrapTehuiVo.TehuiVo> getTehuiVoList() {
		return mTehuiVoList;
	}

	/**
	 * Replaces the backing list (null is allowed) and calls notifyDataSetChanged so the list view
	 * asks again for the count and the rows.
	 */
	public void setTehuiVoList(List<WrapTehuiVo.TehuiVo> mTehuiVoList) {
		this.mTehuiVoList = mTehuiVoList;
		notifyDataSetChanged();
	}

	@Override
    public int getCount() {
        return mTehuiVoList != null ? mTehuiVoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null check, so it is valid only for positions below
        // getCount.
        return mTehuiVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated every time; recycled views are not reused.
        if (true) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tehui_item, null);
            ViewHolder holder = new ViewHolder();
            holder.picIv = (ImageView) convertView.findViewById(R.id.pic_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.tag1Tv = (TextView) convertView.findViewById(R.id.tag_tv_1);
            holder.tag2Tv = (TextView) convertView.findViewById(R.id.tag_tv_2);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
            holder.footerDevider = convertView.findViewById(R.id.footer_divider);
            convertView.setTag(holder);
        }

        // The holder is read back from the tag set just above, so the view lookups and this read
        // stay in step.
        ViewHolder holder = (ViewHolder)convertView.getTag();

        WrapTehuiVo.TehuiVo vo = mTehuiVoList.get(position);
        // With a URL, the image loader fills the view and shows the stub in the meantime; without
        // one, the default drawable is set directly.
        if (!TextUtils.isEmpty(vo.pic_url)) {
        	ImageUtils.displayImage(vo.pic_url, holder.picIv, mOptions, 5);
        } else {
			try {
				holder.picIv.setImageResource(R.drawable.default_spot);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        // An empty title leaves whatever text the freshly inflated layout holds.
        if( !SafeUtils.safeStringEmpty(vo.title)) {
            holder.titleTv.setText(vo.title);
        }

        // Only the first two tags are shown and any further tags are ignored; with a single tag,
        // the second label is hidden.
        if(vo.tag != null && vo.tag.size() > 0) {
            holder.tag1Tv.setVisibility(View.VISIBLE);
            WrapTehuiVo.TagVo tagvo = vo.tag.get(0);
            holder.tag1Tv.setText(tagvo.Text);

            if(vo.tag.size() > 1) {
                holder.tag2Tv.setVisibility(View.VISIBLE);
                tagvo = vo.tag.get(1);
                holder.tag2Tv.setText(tagvo.Text);
            } else {
                holder.tag2Tv.setVisibility(View.GONE);
            }

        } else {
            holder.tag1Tv.setVisibility(View.GONE);
            holder.tag2Tv.setVisibility(View.GONE);
        }

        // A price of zero or below hides the price label entirely.
        if(vo.average_price > 0) {
            holder.priceTv.setVisibility(View.VISIBLE);
            String price = String.format(mContext.getResources().getString(R.string.hotel_average_price), vo.average_price);
            SpannableStringBuilder style=new SpannableStringBuilder(price);

            // The span runs from 0 to the digit count plus one: average_price 268 gives
            // "268".length()+1 = 4, so the first four characters of the formatted string are
            // orange and 18sp. This lines up with the number only if the format string starts with
            // it.
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hotel_order_orange)), 0, String.valueOf(vo.average_price).length()+1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(WindowControl.sp2px(mContext, 18)), 0, String.valueOf(vo.average_price).length()+1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceTv.setText(style);
        } else {
            holder.priceTv.setVisibility(View.GONE);
        }

        if(vo.traffic_dist > 0) {
            holder.distanceTv.setVisibility(View.VISIBLE);
            // traffic_dist is divided by 1000 and shown with one decimal, so 1500 becomes "1.5km".
            // The "#.0" pattern drops a leading zero, so 500 becomes ".5km".
            double distance = vo.traffic_dist / 1000.0;
            DecimalFormat df = new DecimalFormat("#.0");
            String d = df.format(distance);
            holder.distanceTv.setText(String.valueOf(d+"km"));
        } else {
            holder.distanceTv.setVisibility(View.GONE);
        }

        // Only the row at the final position shows its footer divider; every other row hides it.
        if(getCount() > 0 && position == (getCount()-1)) {
            holder.footerDevider.setVisibility(View.VISIBLE);
        } else {
            holder.footerDevider.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds a row's child views so they are looked up once per inflation and then read back
     * through the view tag.
     */
    public static class ViewHolder {
        public ImageView picIv;
        public TextView titleTv;
        public TextView tag1Tv;
        public TextView tag2Tv;
        public TextView priceTv;
        public TextView distanceTv;
        public View footerDevider;
    }



}
