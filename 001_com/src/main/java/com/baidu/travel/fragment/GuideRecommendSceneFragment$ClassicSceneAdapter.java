package com.baidu.travel.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.ui.widget.TwoLineTextView;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of scenes, with each sid kept at most once in arrival order.
 */
class GuideRecommendSceneFragment$ClassicSceneAdapter extends BaseAdapter {
    protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_image_round).showImageForEmptyUri(R.drawable.default_image_round)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
    private LayoutInflater mInflater = (LayoutInflater) BaiduTravelApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    private List<TopSceneList.SceneItem> mData = new ArrayList<TopSceneList.SceneItem>();
    /**
     * Used as a set of the sids added so far.
     */
    private Map<String, String> mKeys = new HashMap<String, String>();

    /**
     * Returns the live list, not a copy.
     */
    public List<TopSceneList.SceneItem> getData() {
        return mData;
    }

    /**
     * Replaces the list as given. mKeys keeps its entries, so later addAll calls still skip sids
     * recorded before.
     */
    public void setData(List<TopSceneList.SceneItem> data) {
        mData = data;
    }

    public GuideRecommendSceneFragment$ClassicSceneAdapter() {

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * A null list is ignored. Within and across batches, the first item with a given sid wins. A
     * null sid is also a valid key.
     */
    public void addAll(List<TopSceneList.SceneItem> items) {
        if (null == items) {
            return;
        }

        for (TopSceneList.SceneItem item : items) {
            if (!mKeys.containsKey(item.sid)) {
                mKeys.put(item.sid, item.sid);
                mData.add(item);
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, such as footer rows, give null instead of throwing.
        return (position >= 0 && position < mData.size()) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // onItemClick uses this id as the list index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        GuideRecommendSceneFragment$ViewHolder holder = null;
        // Recycled rows reuse the holder stored in their tag, so the child views are looked up
        // once per inflation.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_recommend_scene, parent, false);
            holder = new GuideRecommendSceneFragment$ViewHolder();
            holder.mName = (TextView) view.findViewById(R.id.name);
            holder.mCover = (ImageView) view.findViewById(R.id.cover);
            holder.mStar = (ShowLevelImage) view.findViewById(R.id.star);
            holder.mCount = (TextView) view.findViewById(R.id.count);
            holder.mDesc = (TwoLineTextView) view.findViewById(R.id.desc);
            holder.mDescEx = (TextView) view.findViewById(R.id.desc_ex);
            holder.mDistance = (TextView) view.findViewById(R.id.distance);
            holder.mOrder = view.findViewById(R.id.order);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GuideRecommendSceneFragment$ViewHolder) view.getTag();
        }
        setupView(position, holder);
        return view;
    }

    private void setupView(int position, GuideRecommendSceneFragment$ViewHolder holder) {
        TopSceneList.SceneItem item = (TopSceneList.SceneItem) getItem(position);
        if (item == null)
            return;

        holder.mName.setText(item.sname);

        ImageUtils.displayImage(item.pic_url, holder.mCover, mOptions, 5);

        holder.mStar.setImageLevel(item.avg_remark_score);

        // Rows are recycled, so every field is reset before it is set; otherwise a row would keep
        // the previous scene's text.
        holder.mCount.setText("");
        if (item.remark_count > 0)
            holder.mCount.setText("(" + item.remark_count + ")");

        holder.mDesc.setText("");
        holder.mDescEx.setText("");
        holder.mDesc.setSecondLine(null);

        // abs is preferred; desc is the fallback when abs is null or empty. Both cases can wrap
        // into mDescEx.
        if (item.abs != null && item.abs.length() > 0) {
            holder.mDesc.setSecondLine(holder.mDescEx);
            holder.mDesc.setText(item.abs);
        } else {
            holder.mDesc.setSecondLine(holder.mDescEx);
            holder.mDesc.setText(item.desc);
        }

        holder.mOrder.setVisibility(View.GONE);
        if (item.ota == 1) {
            holder.mOrder.setVisibility(View.VISIBLE);
        }
        // Distance is always hidden in this list.
        holder.mDistance.setVisibility(View.GONE);

    }

}
