/*
 * Feeds a RecyclerView with a list of place items followed by footer rows, and opens a detail
 * screen when a place row is tapped. The list is filled through the constructor and updateDataSet,
 * which drops items whose ids were already seen. getItemCount and getItemViewType then add one or
 * two footer positions after the data, depending on flags read from the owning fragment.
 * onCreateViewHolder builds a view for each type, and onBindViewHolder tags every row with its
 * position and kind. One shared click listener reads that tag to choose between loading more and
 * opening the detail page.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import com.baidu.travel.R;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Row types: 1 is a data row, 2 is the load-more footer, and any other value, in practice 4, is
 * the no-more footer inflated from the bottom layout.
 */
class DataAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Backing list of place rows, filled by the constructor and updateDataSet and emptied by
     * clearAll; a data row's position equals its index here.
     */
    List<PoiItem> mPoiItems = new ArrayList<PoiItem>();
    /**
     * Owning fragment; it decides whether the load-more footer shows, whether the list runs in the
     * category-detail layout, and it receives load-more clicks.
     */
    PoiListPageFragment mFragment;
    /**
     * Stays null unless the constructor was given an Activity, so directToDetailPage does nothing
     * without one.
     */
    private Context mContext;
    /**
     * Footer view supplied by the caller; type 2 holders wrap this same instance rather than
     * inflating a new one.
     */
    private View mLoadMore;

    /**
     * Used as a set of place_uid and poid values already added, so repeated pages don't add the
     * same place twice; key and value are always the same string.
     */
    private Map<String, String> mItemSids;

    /**
     * A single listener shared by every row; the ViewTag set during binding tells it which row was
     * tapped, and views without a ViewTag are ignored.
     */
    private View.OnClickListener mOnClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    ViewTag viewTag = null;
                    if (tag != null && tag instanceof ViewTag) {
                        viewTag = (ViewTag) tag;
                    }
                    if (viewTag == null) {
                        return;
                    }

                    if (viewTag.type == ViewTag.ViewType.LOAD_MORE) {
                        if (mFragment != null) {
                            mFragment.loadMore();
                        }
                    } else if (viewTag.type == ViewTag.ViewType.NORMAL) {
                        // The position is checked again because the list may have been cleared or
                        // reset after the tag was written.
                        if (checkPosIsValid(viewTag.pos)) {
                            PoiItem item = mPoiItems.get(viewTag.pos);
                            if (item != null) {
                                String isPublic = "0";
                                // "1" is passed only in category-detail mode; directToDetailPage
                                // turns it into the boolean for the detail screen.
                                if (mFragment != null && mFragment.isFromCateDetail()) {
                                    isPublic = "1";
                                }
                                directToDetailPage(item, isPublic);
                            }
                        }
                    }
                }
            };

    /**
     * Only successful loads matter: the placeholder background is cleared so the loaded bitmap
     * shows without it behind.
     */
    private ImageLoadingListener mImgLoadListener =
            new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                    if (v instanceof ImageView) {
                        // 加载成功，设置背景色为透明
                        ((ImageView) v).setBackgroundResource(android.R.color.transparent);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            };

    public DataAdapter(Context context, PoiListPageFragment fragment,
            List<PoiItem> items, View loadMore) {
        // Kept only when it is an Activity, because directToDetailPage casts it to start the
        // detail screen.
        if (context != null && context instanceof Activity) {
            mContext = context;
        }

        mItemSids = new HashMap<String, String>();
        mFragment = fragment;

        // A null or empty list leaves mPoiItems empty; these items skip the id bookkeeping, so
        // their ids are not in mItemSids.
        if (items != null && items.size() > 0) {
            mPoiItems.clear();
            mPoiItems.addAll(items);
        }
        mLoadMore = loadMore;
    }

    /**
     * Empties both the rows and the seen-id set but calls no notify method, so the caller must
     * refresh the RecyclerView itself.
     */
    public void clearAll() {
        if (mPoiItems != null) {
            mPoiItems.clear();
        }
        if (mItemSids != null) {
            mItemSids.clear();
        }
    }

    /**
     * Appends items to the list, or replaces it when reset is true; a null or empty list changes
     * nothing, not even with reset.
     */
    public void updateDataSet(List<PoiItem> items, boolean reset) {
        if (items != null && items.size() > 0) {
            if (reset) {
                mPoiItems.clear();
                mItemSids.clear();
            }
            for (PoiItem item : items) {
                if (item == null) {
                    continue;
                }
                // An item is added when either non-empty id is still unseen. Example: after an
                // item with place_uid "a", an item with place_uid "a" and poid "b" is added
                // because "b" is new, while a second item with only "a" is skipped. An item with
                // both ids empty is never added.
                if ((!StringUtils.isEmpty(item.place_uid) && !mItemSids.containsKey(item.place_uid)) ||
                        (!StringUtils.isEmpty(item.poid) && !mItemSids.containsKey(item.poid))) {
                    if (!StringUtils.isEmpty(item.place_uid)) {
                        mItemSids.put(item.place_uid, item.place_uid);
                    }
                    if (!StringUtils.isEmpty(item.poid)) {
                        mItemSids.put(item.poid, item.poid);
                    }
                    mPoiItems.add(item);
                }
            }
        }

        // The RecyclerView is notified only on the main thread; a call from another thread changes
        // the data without a refresh.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        }
    }

    final boolean checkPosIsValid(int pos) {
        return pos >= 0 && pos < mPoiItems.size();
    }

    /**
     * Records a statistics event first, then starts the detail Activity with both ids of the item.
     */
    final void directToDetailPage(PoiItem item, String isPublic) {
        if (mContext != null && mContext instanceof Activity && item != null) {
            StatisticsHelper.onEvent("NearBy7.0", "列表卡片点击");
            boolean iPublic = "1".equals(isPublic) ? true : false;
            PoiDetailActivity.startPoiActivity((Activity) mContext, item.place_uid, item.poid, "",
                    iPublic);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        BaseViewHolder viewHolder;
        // Type 1 uses the category-detail layout when the fragment is in that mode, otherwise the
        // standard row layout.
        if (1 == type) {
            int layout = R.layout.item_surroundpager_catedetail_recycler;
            if (mFragment == null || !mFragment.isFromCateDetail()) {
                layout = R.layout.item_surroundpager_recycler;
            }
            View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(layout,
                    viewGroup, false);
            convertView.setOnClickListener(mOnClickListener);
            CaterViewHolder caterHolder;
            // The fragment's item height is in dp and is turned into pixels here: 100 at density
            // 2.0 gives a 200 px row.
            if (mFragment != null && mFragment.isFromCateDetail() &&
                    mFragment.getItemHeight() > 0) {
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                params.height = (int) (mFragment.getItemHeight() *
                        mFragment.getActivity().getResources().getDisplayMetrics().density);
                convertView.setLayoutParams(params);
            }

            caterHolder = new CaterViewHolder(convertView);

            // The button inside the row is shown only outside category-detail mode.
            if (mFragment != null && mFragment.isFromCateDetail()) {
                convertView.findViewById(R.id.nearby_poi_btn).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.nearby_poi_btn).setVisibility(View.VISIBLE);
            }
            caterHolder.mPicture = (ImageView) convertView
                    .findViewById(R.id.nearby_picture);
            caterHolder.mName = (TextView) convertView
                    .findViewById(R.id.name);

            caterHolder.mCommentsLevel = (ShowLevelImage) convertView
                    .findViewById(R.id.score);
            caterHolder.mRemarkCounts = (TextView) convertView
                    .findViewById(R.id.remark_counts);

            caterHolder.mExtraInfo1 = (TextView) convertView
                    .findViewById(R.id.extra_info_first);
            caterHolder.mExtraInfo2 = (TextView) convertView
                    .findViewById(R.id.extra_info_second);
            caterHolder.mPrice = (TextView) convertView
                    .findViewById(R.id.price);
            caterHolder.mPriceIcon = (TextView) convertView
                    .findViewById(R.id.price_icon);
            caterHolder.mAddress = (TextView) convertView
                    .findViewById(R.id.address);

            caterHolder.mDistance = (TextView) convertView
                    .findViewById(R.id.distance_first);
            viewHolder = caterHolder;
        } else if (2 == type) {
            // Every load-more holder wraps the same mLoadMore instance passed to the constructor.
            View convertView = mLoadMore;
            convertView.setOnClickListener(mOnClickListener);
            viewHolder = new BaseViewHolder(convertView);
        } else {
            View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_surroundpager_bottom,
                    viewGroup, false);
            viewHolder = new BaseViewHolder(convertView);
        }
        return viewHolder;
    }

    /**
     * Fills a data row; it is called only after onBindViewHolder checks that the position is
     * inside mPoiItems.
     */
    private void bindHolderData(BaseViewHolder vh, int position) {
        PoiItem item = mPoiItems.get(position);
        if (item != null) {
            ViewTag tag = new ViewTag();
            tag.pos = position;
            tag.type = ViewTag.ViewType.NORMAL;
            // This tag is what mOnClickListener reads to find the item for a tap.
            vh.itemView.setTag(tag);

            String name = "";
            if (!StringUtils.isEmpty(item.name)) {
                name = item.name;
            }
            vh.mName.setText(name);

            // A rating that does not parse only logs an error, and the rating view is left
            // unchanged.
            try {
                double score = 0;
                if (!StringUtils.isEmpty(item.overall_rating)) {
                    score = Double.valueOf(item.overall_rating);
                }
                // A missing rating counts as 0, which hides the rating view.
                if (score > 0) {
                    ((CaterViewHolder) vh).mCommentsLevel.setVisibility(View.VISIBLE);
                    ((CaterViewHolder) vh).mCommentsLevel
                            .setImageLevel(score);
                } else {
                    ((CaterViewHolder) vh).mCommentsLevel.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                LogUtil.e("surround json data error cause number format exception");
            }

            // The picture is hidden before a load starts; ImageUtils.displayImage gets the view,
            // options and mImgLoadListener, which clears the placeholder background once the load
            // completes.
            vh.mPicture.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(item.pic_url)) {
                DisplayImageOptions option = new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheOnDisc(true)
                        .cacheInMemory(true)
                        .build();
                ImageUtils.displayImage(item.pic_url, vh.mPicture, option, 0,
                        8, mImgLoadListener);

            } else {
                // With no URL the default background is set, but the picture view stays hidden.
                vh.mPicture.setBackgroundResource(R.drawable.default_img_bg_destination);
            }

            String address = "";
            if (!StringUtils.isEmpty(item.aoi)) {
                address = item.aoi;
            }
            ((CaterViewHolder) vh).mAddress.setText(address);
            // A missing or non-numeric distance logs an error and leaves the distance text empty.
            String distance = "";
            try {
                distance = StringUtils.getDistanceWithSuffix(Long.valueOf(item.distance));
            } catch (NumberFormatException e) {
                LogUtil.e("surround json data error cause number format exception");
            }

            vh.mDistance.setText(distance);

            if (item.map_remark_count > 0) {
                ((CaterViewHolder) vh).mRemarkCounts.setText(item.map_remark_count + "人评论");
            } else {
                ((CaterViewHolder) vh).mRemarkCounts.setText("");
            }
            /*
             * 显示前两个推荐点,如果没有,去掉背景色
             */
            String recommendations[] = null;
            // Only the first two recommendation entries are shown; an entry is given a background
            // only when its text is non-empty.
            if (item.recommendation != null && item.recommendation.length > 0) {
                recommendations = item.recommendation;
            }

            if (recommendations != null) {
                String recommentMsg = "";
                if (!StringUtils.isEmpty(recommendations[0])) {
                    recommentMsg = recommendations[0];
                    ((CaterViewHolder) vh).mExtraInfo1.setBackgroundResource(
                            R.drawable.bg_surround_recommend);
                } else {
                    ((CaterViewHolder) vh).mExtraInfo1.setBackgroundResource(0);
                }
                ((CaterViewHolder) vh).mExtraInfo1.setText(recommentMsg);
                // With one entry, the second field is cleared so a recycled row does not keep an
                // older value.
                if (recommendations.length >= 2) {
                    recommentMsg = "";
                    if (!StringUtils.isEmpty(recommendations[1])) {
                        recommentMsg = recommendations[1];
                        ((CaterViewHolder) vh).mExtraInfo2.setBackgroundResource(
                                R.drawable.bg_surround_recommend);
                    } else {
                        ((CaterViewHolder) vh).mExtraInfo2.setBackgroundResource(0);
                    }
                    ((CaterViewHolder) vh).mExtraInfo2.setText(recommentMsg);
                } else {
                    ((CaterViewHolder) vh).mExtraInfo2.setBackgroundResource(0);
                    ((CaterViewHolder) vh).mExtraInfo2.setText("");
                }
            } else {
                ((CaterViewHolder) vh).mExtraInfo1.setText("");
                ((CaterViewHolder) vh).mExtraInfo2.setText("");
                ((CaterViewHolder) vh).mExtraInfo1.setBackgroundResource(0);
                ((CaterViewHolder) vh).mExtraInfo2.setBackgroundResource(0);
            }

            // Padding of 3 dp left and right and 1.5 dp top and bottom, turned into pixels: at
            // density 2.0 that is 6 px and 3 px, cut to whole pixels by the int casts.
            float leftRightPadding = 3 * mContext.getResources().getDisplayMetrics().density;
            float topDownPadding = 1.5f * mContext.getResources().getDisplayMetrics().density;
            ((CaterViewHolder) vh).mExtraInfo1.setPadding((int) leftRightPadding,
                    (int) topDownPadding,
                    (int) leftRightPadding, (int) topDownPadding);
            ((CaterViewHolder) vh).mExtraInfo2.setPadding((int) leftRightPadding,
                    (int) topDownPadding,
                    (int) leftRightPadding, (int) topDownPadding);

            /*
             * 价格一栏
             */
            try {
                // The price shows only when it parses as a number greater than 0; a non-numeric
                // price throws here and is caught below.
                if (!StringUtils.isEmpty(item.price) && Double.valueOf(item.price) > 0) {
                    ((CaterViewHolder) vh).mPriceIcon.setVisibility(View.VISIBLE);
                    // 然后进行拼接数据
                    String fmt = "%s/人";
                    // With price "88" the text becomes "88/人", 4 characters long.
                    String priceMessage = String.format(fmt, item.price);

                    // The first span covers the price digits, 0 to 2 for "88"; the second covers
                    // the rest, 2 to 4, which is the "/人" suffix.
                    int priceMessageLen = item.price.length();
                    SpannableString spannable = new SpannableString(priceMessage);
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#dc5900")),
                            0, priceMessageLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置 文本 样式
                    TextAppearanceSpan tcSpn = new TextAppearanceSpan(mContext,
                            R.style.surround_price_text_style);
                    spannable.setSpan(tcSpn, priceMessageLen, priceMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((CaterViewHolder) vh).mPrice.setText(spannable);
                } else {
                    ((CaterViewHolder) vh).mPriceIcon.setVisibility(View.GONE);
                    ((CaterViewHolder) vh).mPrice.setText("");
                }
            } catch (NumberFormatException e) {
                LogUtil.e("surround json data error cause number format exception");
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder vh, int position) {
        // With no data nothing is bound, footers included, so their views get no tag and clicks on
        // them are ignored.
        if (vh == null || !checkDataValid()) {
            return;
        }
        switch (getItemViewType(position)) {
            case 1:
                if (checkPosIsValid(position)) {
                    bindHolderData(vh, position);
                }
                break;

            // The tag marks the footer so the shared listener calls loadMore on the fragment.
            case 2:
                if (vh.itemView != null) {
                    ViewTag tag = new ViewTag();
                    tag.pos = position;
                    tag.type = ViewTag.ViewType.LOAD_MORE;
                    vh.itemView.setTag(tag);
                }
                break;

            default:
                break;
        }
    }

    // 1: 数据项, 2: 加载更多, 4: 无更多
    @Override
    public int getItemViewType(int position) {
        boolean showLoadMore = false;
        if (mFragment != null) {
            showLoadMore = mFragment.showLoadMore();
        }
        // Example with 3 data rows and load-more on: positions 0 to 2 are type 1, 3 is type 2, 4
        // is type 4. With load-more off, position 3 is type 4.
        if (position == getDataSize()) { // 最后一个显示加载更多或无更多页面
            return showLoadMore ? 2 : 4;
        } else if (position == getDataSize() + 1) { // 多余加载更多,只可能为无更多页
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * True only when at least one place row is present.
     */
    public boolean checkDataValid() {
        return (mPoiItems != null && mPoiItems.size() > 0);
    }

    public int getDataSize() {
        return checkDataValid() ? mPoiItems.size() : 0;
    }

    /**
     * Outside category-detail mode the count is the rows plus the load-more and no-more footers,
     * or plus only the no-more footer when load-more is off. In category-detail mode checkMore
     * decides between one extra footer and none, so 3 rows give 4 or 3. The fragment is read
     * without a null check here.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        boolean showLoadMore = mFragment.showLoadMore();
        if (showLoadMore) {
            size = getDataSize() + 2;
        } else {
            size = getDataSize() + 1;
        }
        if (mFragment.isFromCateDetail()) {
            if (mFragment.checkMore()) {
                size = getDataSize() + 1;
            } else {
                size = getDataSize();
            }
        }
        return size;
    }
}
