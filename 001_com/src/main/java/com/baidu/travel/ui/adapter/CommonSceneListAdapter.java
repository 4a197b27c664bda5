/*
 * Lists scenic spots in rows showing name, picture, score, review count, a short text, distance
 * and optional badges. addAll appends only items whose sid has not been added since the last
 * clear, keeping mKeys as the seen-set beside mData. getView reads mData by position and resets
 * each field of the row before filling it, because rows are recycled.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.TopSceneList.SceneItem;
import com.baidu.travel.ui.widget.TwoLineTextView;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonSceneListAdapter extends LVBaseAdapter {
    /**
     * default_bg_small stands in while loading and for an empty URL; images scale EXACTLY and are
     * cached in memory and on disk.
     */
    protected DisplayImageOptions mOptions;
    protected DisplayImageOptions mOptionsAvatar;
    
    private LayoutInflater mInflater;
    
    private List<SceneItem> mData = new ArrayList<SceneItem>();
    /**
     * sids already present in mData; key and value are both the sid.
     */
    private Map<String, String> mKeys = new HashMap<String, String>();

    public CommonSceneListAdapter() {
        mInflater = (LayoutInflater) BaiduTravelApp.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        mOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_bg_small)
        .showImageForEmptyUri(R.drawable.default_bg_small)
        .imageScaleType(ImageScaleType.EXACTLY)
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .build();
        
        // 用户头像
        mOptionsAvatar = 
                new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_fig)
                .showImageForEmptyUri(R.drawable.default_fig)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .build();
    }

    public List<SceneItem> getData() {
        return mData;
    }

    /**
     * Replaces the list without touching mKeys, so addAll keeps filtering against sids recorded
     * earlier; the list passed in is held, not copied.
     */
    public void setData(List<SceneItem> mData) {
        this.mData = mData;
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }
    
    /**
     * Empties both the list and the sid set, so items seen before can be added again.
     */
    public void clear() {
        if (null != mData) {
            mData.clear();
        }

        if(null != mKeys) {
            mKeys.clear();
        }
    }

    /**
     * Skips any item whose sid is already known, within this batch or from earlier ones, keeping
     * the first occurrence; a null list is ignored.
     */
    public void addAll(List<SceneItem> data) {
        if(null != data) {
            for(SceneItem item : data) {
                if(!mKeys.containsKey(item.sid)) {
                    mKeys.put(item.sid, item.sid);
                    mData.add(item);
                }
            }
        }
    }

    @Override
    public Object getItem(int position) {
        if (0 <= position && position < mData.size()) {
            return mData.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        
        if (null == view) {
            view = mInflater.inflate(R.layout.list_item_hotscene, parent, false);
        }
        
        TextView sname = (TextView)view.findViewById(R.id.hot_scenename);
        /* 图片 */
        ImageView pic = (ImageView) view.findViewById(R.id.hot_scene_img);
        
        ShowLevelImage showLevel =  (ShowLevelImage)view.findViewById(R.id.hot_scene_range);
        /* 评价数量 */
        TextView comment = (TextView) view.findViewById(R.id.hot_scene_comment);
        TwoLineTextView dispInfo = (TwoLineTextView) view.findViewById(R.id.scene_dispinfo);
        TextView dispInfo_line2 = (TextView) view.findViewById(R.id.scene_dispinfo_line2);
        
        View tag7003 = view.findViewById(R.id.tag_citywalk);
        View tag7001 = view.findViewById(R.id.tag_guide);
        
        TextView distance = (TextView) view.findViewById(R.id.distance);
        
        View otaView = view.findViewById(R.id.hot_scene_ota);
        
        SceneItem item = (SceneItem) getItem(position);
        
        if (null != item) {
            sname.setText(item.sname);
            
            ImageUtils.displayImage(item.pic_url, pic, mOptions, 5);
            
            showLevel.setImageLevel(item.avg_remark_score);
            // Cleared first so a recycled row drops an older count; a count of zero or less shows
            // nothing.
            comment.setText("");
            
            if (item.remark_count > 0) {
                comment.setText("(" + item.remark_count + ")");
            }
            
            // Resets all three, then shows abs when it is non-empty and desc otherwise, attaching
            // line2 as the second line in both cases.
            dispInfo.setText("");
            dispInfo_line2.setText("");
            dispInfo.setSecondLine(null);
            
            // 显示简介
            if(null != item.abs && item.abs.length() > 0) {
                dispInfo.setSecondLine(dispInfo_line2);
                dispInfo.setText(item.abs);
            } else {
                dispInfo.setSecondLine(dispInfo_line2);
                dispInfo.setText(item.desc);
            }
            
            // 距离
            int steroDistance = item.distance;
            
            // A distance of zero or less hides the field; otherwise convertDistance formats it.
            if(steroDistance > 0) {
                distance.setVisibility(View.VISIBLE);
                distance.setText(convertDistance(steroDistance));
            } else {
                distance.setVisibility(View.GONE);
            }
            
            // ota
            otaView.setVisibility(View.GONE);
            
            // Shown only when ota equals exactly 1; it is hidden just before, for recycled rows.
            if(item.ota == 1) {
                otaView.setVisibility(View.VISIBLE);
            }
            
            // 默认先隐藏
            tag7001.setVisibility(View.GONE);
            // Both tag views start hidden; only the first two entries of new_tags are checked, so
            // "7001" or "7003" at index 2 or later shows nothing.
            tag7003.setVisibility(View.GONE);
            
            // 解析new_tags
            if(null != item.new_tags && item.new_tags.size() > 0) {
                // With two or more entries, either of the first two may match; with exactly one,
                // only that entry is checked.
                if(item.new_tags.size() > 1) {
                    String tag0 = item.new_tags.get(0);
                    String tag1 = item.new_tags.get(1);
                    
                    if(tag0.contentEquals("7001") || tag1.contentEquals("7001")) {
                        tag7001.setVisibility(View.VISIBLE);
                    }
                    
                    if(tag0.contentEquals("7003") || tag1.contentEquals("7003")) {
                        tag7003.setVisibility(View.VISIBLE);
                    }
                    
                } else {
                    String tag0 = item.new_tags.get(0);
                    
                    if(tag0.contentEquals("7001")) {
                        tag7001.setVisibility(View.VISIBLE);
                    }
                    
                    if(tag0.contentEquals("7003")) {
                        tag7003.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        
        return view;
    }
    
    /**
     * Up to 1000 stays in metres, so 60 gives "60m" and 1000 gives "1000m"; larger values are
     * divided by 1000 and rounded to one decimal, so 2500 gives "2.5km". String.format uses the
     * default locale, so the decimal separator can be a comma.
     */
    private String convertDistance(int distance) {
        // 不超过1000m的以m显示（如：60m），超过的以km显示，保留1位小数（如：100.5km）
        String formatDis = distance + "m";
        
        if (distance > 1000) {
            formatDis = String.format("%.1f", (float) distance / 1000) + "km";
        }

        return formatDis;
    }
}
