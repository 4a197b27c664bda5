/*
 * Backs the list of candidate places on the add-place screen. Displayed items live in mPois, with
 * an xid-keyed index in mKeys used to skip or replace repeats, and a separate xid-keyed selection
 * map holds the user's picks. Rows are bound through a recycled ViewHolder in getView and
 * setupView. Tapping a row's select control either toggles the selection through setSelected,
 * which toasts and has the activity refresh its done button, or, for type 3, passes the item to
 * the activity's day dialog. getSelectedItems turns the selection into the trip items the activity
 * returns.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PoiListModel;
import com.baidu.travel.util.AppUtil;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.widget.ShowLevelImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PlanAddPoiActivity$MyAdapter extends BaseAdapter {

    /**
     * Selected places keyed by xid, holding the PoiItem objects passed to setSelected;
     * getSelectedItems casts every value back to PoiItem.
     */
    private ConcurrentHashMap<String, Object> mSelectedItem = new ConcurrentHashMap<String, Object>();

    private LayoutInflater mInflater;
    private List<PoiListModel.PoiItem> mPois;
    /**
     * Maps each listed xid to the item object placed in mPois, so insertPoi can find and remove
     * the older copy and addAllPoi can skip repeats.
     */
    private Map<String, Object> mKeys;
    private final PlanAddPoiActivity activity;
    /**
     * Item kind from the activity; 3 selects the day-dialog path, hotel level text and the
     * from-price suffix, and is copied into every returned trip item.
     */
    int mType;

    public PlanAddPoiActivity$MyAdapter(PlanAddPoiActivity activity, int type) {
        mInflater = (LayoutInflater) BaiduTravelApp.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPois = new ArrayList<PoiListModel.PoiItem>();
        mKeys = new HashMap<String, Object>();
        this.activity = activity;
        mType = type;
    }

    public List<PoiListModel.PoiItem> getPois() {
        return mPois;
    }

    /**
     * Only the list reference changes; mKeys is left as it was, and duplicate checks in insertPoi
     * and addAllPoi consult mKeys alone.
     */
    public void setPois(List<PoiListModel.PoiItem> pois) {
        mPois = pois;
    }

    /**
     * Does nothing for an empty xid or null bean. Selecting removes then puts, so selecting the
     * same xid again replaces the stored bean. Both branches toast and call showFinishNum so the
     * done button follows whether anything is selected.
     */
    public void setSelected(String xid, Object bean, boolean selected) {
        if (!TextUtils.isEmpty(xid) && bean != null && mSelectedItem != null) {
            if (selected) {
            	DialogUtils.showToast("添加成功");
            	mSelectedItem.remove(xid);
                mSelectedItem.put(xid, bean);
                activity.showFinishNum();
            } else {
            	DialogUtils.showToast("移除成功");
            	mSelectedItem.remove(xid);
                activity.showFinishNum();
            }
        }
    }

    /**
     * An empty xid is never selected; otherwise the answer is membership in the selection map.
     */
    final boolean isSelected(String xid) {
        return !TextUtils.isEmpty(xid) && mSelectedItem != null ? mSelectedItem.containsKey(xid) : false;
    }

    /**
     * Builds a new list on every call from the selected beans, in the map's iteration order rather
     * than the on-screen order; with nothing selected it returns an empty list, which callers
     * treat as nothing to return.
     */
    public ArrayList<PlanDetail.DayItem.TripItem> getSelectedItems() {
        if (mSelectedItem == null) {
            return null;
        } else {
            ArrayList<PlanDetail.DayItem.TripItem> result = new ArrayList<PlanDetail.DayItem.TripItem>();
            
            Collection<Object> items = mSelectedItem.values();
            for (Object item : items) {
                if (item != null) {
                    PlanDetail.DayItem.TripItem tripItem = new PlanDetail.DayItem.TripItem();
                    tripItem.type = mType;
                    PoiListModel.PoiItem poi = (PoiListModel.PoiItem) item;
                    tripItem.name = poi.name;
                    tripItem.xid = poi.getXid();
                    tripItem.id_type = poi.getIdType();
                    if (poi.point != null) {
                        // Coordinates become strings by concatenation, e.g. x 116.4 gives "116.4";
                        // items without a point leave map_x and map_y unset.
                        tripItem.map_x = "" + poi.point.x;
                        tripItem.map_y = "" + poi.point.y;
                    }
                    result.add(tripItem);
                }
            }
            return result;
        }
    }

    @Override
    public int getCount() {
        return mPois.size();
    }

    /**
     * The selection map is not cleared, so picks made before a city or filter reload are still
     * returned by getSelectedItems.
     */
    final void clear() {
        if (mPois != null) {
            mPois.clear();
        }
        if (mKeys != null) {
            mKeys.clear();
        }
    }

    /**
     * Puts a search result at the top. If its xid is already indexed, the older object is removed
     * from mPois and the index entry replaced, so the item moves to position 0 instead of
     * appearing twice. Null items and empty xids are ignored.
     */
    public void insertPoi(PoiListModel.PoiItem poi) {
        if (poi != null && !TextUtils.isEmpty(poi.getXid())) {
            if (!mKeys.containsKey(poi.getXid())) {
                mKeys.put(poi.getXid(), poi);
            } else {
                Object obj = mKeys.get(poi.getXid());
                mPois.remove(obj);
                mKeys.remove(poi.getXid());
                mKeys.put(poi.getXid(), poi);
            }
            mPois.add(0, poi);
        }
    }

    /**
     * Appends a page in order, skipping null items, empty xids and xids already indexed; e.g. a
     * page [A, B, A2] where A2 shares A's xid adds only A and B.
     */
    public void addAllPoi(List<PoiListModel.PoiItem> pois) {
        if (pois != null) {
            for (PoiListModel.PoiItem bean : pois) {
                if (bean != null && !TextUtils.isEmpty(bean.getXid()) && !mKeys.containsKey(bean.getXid())) {
                    mKeys.put(bean.getXid(), bean);
                    mPois.add(bean);
                }
            }   
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null outside 0..count-1; setupView and the activity's item click check for null
        // before casting.
        if (position < getCount() && position >= 0) {
            return mPois.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated; recycled rows reuse the tagged
        // holder, so setupView must reset every field it might have changed for an earlier item.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.adapter_plan_imported_pois_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.picture);
            holder.blank = convertView.findViewById(R.id.blank);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.rate = (ShowLevelImage) convertView.findViewById(R.id.star);
            holder.count = (TextView) convertView.findViewById(R.id.comment_num);
            holder.desc = (TextView) convertView.findViewById(R.id.summary);
            holder.hotelLevel = (TextView) convertView.findViewById(R.id.hotel_level);
            holder.select = convertView.findViewById(R.id.add_poi_imported);
            holder.btn_tag1 = (TextView) convertView.findViewById(R.id.btn_tag1);
            holder.btn_tag2 = (TextView) convertView.findViewById(R.id.btn_tag2);
            holder.btn_tag3 = (TextView) convertView.findViewById(R.id.btn_tag3);
            holder.price_num = (TextView) convertView.findViewById(R.id.price_num);
            holder.price_unit = (TextView) convertView.findViewById(R.id.price_unit);
            convertView.setTag(holder);
        }
        setupView(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void setupView(int position, ViewHolder holder) {
        final Object obj = getItem(position);
        if (obj != null) {
            final PoiListModel.PoiItem poi = (PoiListModel.PoiItem) obj;
            ImageUtils.displayImage(poi.pic_url, holder.imageView, AppUtil.getDisplayImageOptions(), 0);
            // The select state is read from the selection map each bind, because a recycled row
            // may still show a previous item's state.
            holder.select.setSelected(isSelected(poi.getXid()));
            final String xid = poi.getXid();

            // A new listener is set on every bind so it captures this row's xid and item, not
            // those of the row's previous item.
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.mFilterWidget != null) {
                        activity.mFilterWidget.collapse();
                    }
                    // Type 3 goes through the activity's day dialog, which selects the item and
                    // finishes the screen; other types toggle in place and set the control's state
                    // immediately without waiting for notifyDataSetChanged.
                    if (mType == 3) {
                        activity.showSelectDayDialog(xid, poi);
                    } else {
                        if (isSelected(xid)) {
                            v.setSelected(false);
                            setSelected(xid, poi, false);
                        } else {
                            v.setSelected(true);
                            setSelected(xid, poi, true);
                        }
                    }
                }
            });

            holder.name.setText(poi.name);

            // The rating string is parsed through SafeUtils and the number becomes the star
            // widget's level.
            holder.rate.setImageLevel(SafeUtils.safeString2double(poi.overall_rating));

            // Cleared first so a recycled row never keeps the previous count; zero or negative
            // counts stay blank, and 12 shows "(12)".
            holder.count.setText("");
            if (poi.map_remark_count > 0) {
                holder.count.setText("(" + poi.map_remark_count + ")");
            }
            
            // Price views stay hidden unless the parsed price is above zero; e.g. "350" shows ￥350
            // followed by the per-person unit, or by the from-price suffix for type 3.
            holder.price_num.setVisibility(View.GONE);
            holder.price_unit.setVisibility(View.GONE);
            int price = SafeUtils.safeString2int(poi.price);
            if (price > 0) {
                holder.price_num.setVisibility(View.VISIBLE);
                holder.price_unit.setVisibility(View.VISIBLE);
                holder.price_num.setText("￥" + price);
                if (mType == 3) {
                    holder.price_unit.setText("起");
                } else {
                    holder.price_unit.setText("/人");
                }
            }

            // All three tag views start hidden because only non-3 types show them, and only for
            // non-empty entries.
            holder.btn_tag1.setVisibility(View.GONE);
            holder.btn_tag2.setVisibility(View.GONE);
            holder.btn_tag3.setVisibility(View.GONE);
            // Foreign hotels show area, else address, else leave the text blank; other type 3 rows
            // prefer a non-empty reason over desc.
            if (mType == 3) {
                holder.desc.setText("");
                String hotelLevel = poi.getHotelLevel(poi.dangci);
                if (!TextUtils.isEmpty(hotelLevel)) {
                    holder.hotelLevel.setText(hotelLevel);
                    holder.hotelLevel.setVisibility(View.VISIBLE);
                } else {
                    holder.hotelLevel.setVisibility(View.GONE);
                }

                if (activity.mIsForeignHotel) {
                    if (!TextUtils.isEmpty(poi.area)) {
                        holder.desc.setText(poi.area);
                    } else if (!TextUtils.isEmpty(poi.address)) {
                        holder.desc.setText(poi.address);
                    }
                } else if (poi.reason != null && poi.reason.length() > 0) {
                    holder.desc.setText(poi.reason);
                } else {
                    holder.desc.setText(poi.desc);
                }
            } else {
                holder.desc.setVisibility(View.GONE);
                holder.hotelLevel.setVisibility(View.GONE);

                // Copies the first three recommendations into the three tag views by index; an
                // empty entry leaves its view hidden, so ["a", "", "c"] shows tags 1 and 3 only.
                if (poi.recommendation != null && poi.recommendation.length > 0) {
                    for (int i = 0; i < poi.recommendation.length; i++) {
                        if (i < 3) {
                            String mark = poi.recommendation[i];
                            if (!TextUtils.isEmpty(mark)) {
                                if (i == 0) {
                                    holder.btn_tag1.setVisibility(View.VISIBLE);
                                    holder.btn_tag1.setText(mark);
                                } else if (i == 1) {
                                    holder.btn_tag2.setVisibility(View.VISIBLE);
                                    holder.btn_tag2.setText(mark);
                                } else if (i == 2) {
                                    holder.btn_tag3.setVisibility(View.VISIBLE);
                                    holder.btn_tag3.setText(mark);
                                }
                            }
                        } else {
                        	break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Caches a row's child views on the row's tag so binding needs no findViewById.
     */
    static class ViewHolder {
        // 景点图片
        ImageView imageView;
        /**
         * Looked up with the other views but never changed while binding.
         */
        View blank;
        // 景点名称
        TextView name;
        // 用户评分星级
        ShowLevelImage rate;
        // 酒店星级
        TextView hotelLevel;
        // 评论数量
        TextView count;
        // 景点描述
        TextView desc;
        // 标签1
        TextView btn_tag1;
        // 标签2
        TextView btn_tag2;
        // 标签3
        TextView btn_tag3;
        // 点击项
        View select;
        // 价格数字
        TextView price_num;
        // 价格单位
        TextView price_unit;
    }
}
