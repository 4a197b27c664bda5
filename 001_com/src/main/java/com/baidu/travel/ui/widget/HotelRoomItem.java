/*
 * Renders one collapsible hotel room row. setInitData fills the header from a HotelRoom.Room with
 * the room name and either the lowest price or a fixed sold-out label. The hidden container mItems
 * first holds only a loading view. setPriceData replaces that view with an optional image strip
 * and one row per OTA offer, or with a single placeholder row when there are no offers.
 * setInitData must run before setPriceData, because the price path reads mRoom's images and promo
 * without a null check.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.HotelRoom;
import com.baidu.travel.model.HotelRoomPrice;
import com.baidu.travel.ui.HotelImageDetailActivity;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.widget.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class HotelRoomItem extends LinearLayout {

    /**
     * Click handler shared by the sign view of every bookable offer. It gets the booking URL from
     * the clicked view's tag. It is null when the one-argument constructor is used.
     */
    private OnClickListener mBookListener;

    private TextView mName;

    private ImageView mFoldSign;

    /**
     * Set by setInitData and dereferenced by setPriceData and initRoomDesc.
     */
    HotelRoom.Room mRoom;

    /**
     * Expandable container. It holds the loading view until setPriceData clears it and fills it
     * with images and offer rows.
     */
    private LinearLayout mItems;

    private TextView mPrice;

    private View mLoadingView;

    /**
     * Thumbnail options shared by all room images: exact scaling, with disk and memory caching.
     */
    DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .cacheInMemory(true).build();

    /**
     * When true, offers that can't be booked keep their normal button and pay-type text instead of
     * being marked full.
     */
    private boolean isCycle = false;

    private View mNameView;

    private View mPriceView;

    private TextView mBaseInfo;

    private TextView mPromoDesc;

    private TextView mPromoTitle;

    private TextView mRoomFullState;

    /**
     * Becomes true after the first non-null setPriceData, so callers can tell whether prices still
     * need loading.
     */
    private boolean mHadSetPriceData;

    /**
     * Inflates the layout straight into this view (attachToRoot true) and caches the child views.
     * It seeds mItems with the loading view so that expanding before prices arrive shows a loading
     * state.
     */
    private void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.hotel_room_item, this, true);
        mName = (TextView) findViewById(R.id.hotel_room_item_name);

        mNameView = findViewById(R.id.hotel_room_item_info);
        mNameView.setTag(R.id.ux_analytiscs_ids, this);

        mPriceView = findViewById(R.id.hotel_room_item_price_info);

        mFoldSign = (ImageView) findViewById(R.id.hotel_room_item_fold);

        mPrice = (TextView) findViewById(R.id.hotel_room_item_title_price_value);

        mItems = (LinearLayout) findViewById(R.id.hotel_room_item_hide_info);

        mBaseInfo = (TextView) findViewById(R.id.hotel_room_item_base_info);

        mPromoDesc = (TextView) findViewById(R.id.hotel_room_item_promo_desc);
        mPromoTitle = (TextView) findViewById(R.id.hotel_room_item_promo_title);
        mRoomFullState = (TextView) findViewById(R.id.hotel_room_item_full_state);

        mLoadingView = getLoadingPriceView(mInflater);
        mItems.addView(mLoadingView);

        mHadSetPriceData = false;
    }

    public HotelRoomItem(Context context) {
        this(context, null, false);
    }

    /**
     * The one-argument constructor passes a null listener and isCycle false. init reads neither
     * field, so assigning them after init is harmless.
     */
    public HotelRoomItem(Context context, OnClickListener bookListener, boolean isCycle) {
        super(context);
        init();
        this.isCycle = isCycle;
        mBookListener = bookListener;
    }

    /**
     * Forwards the listener to the header view only, so taps on the expanded offer rows don't
     * trigger it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (mNameView != null) {
            mNameView.setOnClickListener(l);
        }
    }

    /**
     * Only hides the container and points the arrow down. The loading view or offer rows stay
     * inside, so expanding again shows them without rebuilding.
     */
    public void hideItemsAndLoading() {
        if (mItems != null) {
            mItems.setVisibility(View.GONE);
        }
        if (mFoldSign != null) {
            mFoldSign.setImageResource(R.drawable.ic_triangle_down);
        }
    }

    public void showItemsOrLoading() {
        if (mItems != null) {
            mItems.setVisibility(View.VISIBLE);
        }
        if (mFoldSign != null) {
            mFoldSign.setImageResource(R.drawable.ic_triangle_up);
        }
    }

    /**
     * The container's visibility is the only record of whether the row is expanded.
     */
    public boolean isShowing() {
        return mItems != null && mItems.getVisibility() == View.VISIBLE;
    }

    /**
     * A null room is ignored and leaves earlier data in place.
     */
    public void setInitData(HotelRoom.Room room) {
        if (mName == null || room == null) {
            return;
        }

        mRoom = room;
        mName.setText(mRoom.room_type_name);

        // A non-zero full flag wins over any lowest_price. INVISIBLE rather than GONE keeps the
        // price block's space, so the header layout doesn't shift.
        if (mRoom.room_type_allfull != 0) {
            mRoomFullState.setVisibility(View.VISIBLE);
            mRoomFullState.setText("订完");
            mPriceView.setVisibility(View.INVISIBLE);
        } else {
            if (!SafeUtils.safeStringEmpty(room.lowest_price)) {
                mPrice.setText(room.lowest_price);
                mPriceView.setVisibility(View.VISIBLE);
            } else {
                mPriceView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public HotelRoom.Room getRoomData() {
        return mRoom;
    }

    public boolean isSetPriceData() {
        return mHadSetPriceData;
    }

    /**
     * A null price leaves the loading view and the flag untouched, so isSetPriceData stays false.
     */
    public void setPriceData(HotelRoomPrice price) {
        if (price != null) {
            mHadSetPriceData = true;
            initRoomDesc(price);
            // Removes the loading view and any earlier rows, so a second call rebuilds the list
            // instead of appending to it.
            mItems.removeAllViews();

            if (mRoom.images != null && mRoom.images.size() > 0) {
                View galleryView = View.inflate(getContext(), R.layout.hotel_book_room_item_images,
                        null);
                ViewGroup images = (ViewGroup) galleryView.findViewById(R.id.room_item_image_group);
                for (int i = 0; i < mRoom.images.size(); i++) {
                    // Final copy of the loop index for the anonymous listener. Tapping the third
                    // thumbnail opens the detail activity at index 2 over the full image list.
                    final int index = i;
                    HotelRoom.RoomImage image = mRoom.images.get(i);
                    View aa = View.inflate(getContext(), R.layout.hotel_book_room_item_image, null);
                    ImageView view = (ImageView) aa.findViewById(R.id.room_item_image);
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HotelImageDetailActivity.start(getContext(),index,mRoom.images);
                        }
                    });
                    ImageUtils.displayImage(image.smallUrl, view, mImageOptions, 5);
                    images.addView(aa);
                }

                mItems.addView(galleryView);
                // Adds a photo icon after the room name when the room has images.
                mName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_photo),
                        null);
                mName.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.hotel_gallery_drawable_margin));
            }

            // Offer rows keep the order of price.otas and are placed after the image strip.
            if (price.otas != null && price.otas.size() > 0) {
                for (HotelRoomPrice.Ota o : price.otas) {
                    View item = getItemView(o);
                    mItems.addView(item);
                }
            } else {
                // With no offers, one placeholder row shows the no-booking-channel string and no
                // discount badge.
                mItems.addView(getEmptyItem());
            }
        }
    }

    /**
     * Joins bed type, area and floor with a full-width comma. When the bed type is empty the
     * result starts with a comma, which is stripped: "" + "，30" + "，5" becomes "30，5". If all
     * three are empty, mBaseInfo keeps its earlier text.
     */
    private void initRoomDesc(HotelRoomPrice price) {
        StringBuilder sb = new StringBuilder();
        if (!SafeUtils.safeStringEmpty(price.bedType)) {
            sb.append(price.bedType);
        }

        final String comma = "，";
        if (!SafeUtils.safeStringEmpty(price.roomTypeArea)) {
            sb.append(comma + price.roomTypeArea);
        }

        if (!SafeUtils.safeStringEmpty(price.roomTypeFloor)) {
            sb.append(comma + price.roomTypeFloor);
        }

        String finalStr = sb.toString();
        if (!SafeUtils.safeStringEmpty(finalStr)) {
            if (finalStr.startsWith(comma)) {
                finalStr = finalStr.substring(comma.length(), finalStr.length());
            }
            mBaseInfo.setText(finalStr);
        }

        // The promo comes from the room, not from the price response. The title view is made
        // visible only when the title has text, while the description is only set.
        if (mRoom.promo != null) {
            if (!SafeUtils.safeStringEmpty(mRoom.promo.desc)) {
                mPromoDesc.setText(mRoom.promo.desc);
            }

            if (!SafeUtils.safeStringEmpty(mRoom.promo.title)) {
                mPromoTitle.setText(mRoom.promo.title);
                mPromoTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    private View getEmptyItem() {
        View item = View.inflate(getContext(), R.layout.hotel_book_room_item_item_layout, null);
        TextView name = (TextView) item.findViewById(R.id.hotel_room_item_ota_name);
        name.setText(getResources().getString(R.string.hotel_no_book_channel));
        item.findViewById(R.id.hotel_room_item_discount).setVisibility(View.GONE);
        return item;
    }

    /**
     * Returns null for a null offer; otherwise it inflates and fills a full offer row.
     */
    private View getItemView(HotelRoomPrice.Ota ota) {
        View item = null;
        if (ota == null) {
            return item;
        }

        item = View.inflate(getContext(), R.layout.hotel_book_room_item_item_layout, null);

        // Room name, two spaces, then the OTA name. The spans run from roomName.length() to the
        // end, so the spaces and the OTA name are smaller and use the secondary color. For
        // "Deluxe" the styling starts at index 6. An empty roomName leaves the name view with its
        // layout default.
        if (!SafeUtils.safeStringEmpty(ota.roomName)) {
            SpannableString spannableString = new SpannableString(ota.roomName + "  " + ota.cnName);

            spannableString.setSpan(new AbsoluteSizeSpan(
                            (int) getContext().getResources().getDimension(R.dimen.ux_text_size_tiny)),
                    ota.roomName.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(
                    new ForegroundColorSpan(getContext().getResources().getColor(
                            R.color.ux_text_color_secondary)), ota.roomName.length(),
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView name = (TextView) item.findViewById(R.id.hotel_room_item_ota_name);
            name.setText(spannableString);
        }

        String t = "";
        // No badge when the discount is empty or "0". If discountType already contains the
        // discount value, it is used alone so the number isn't repeated: type "save 20%" with
        // discount "20" gives "save 20%", while type "back " with discount "50" gives "back 50".
        if (!SafeUtils.safeStringEmpty(ota.discountType) && !SafeUtils.safeStringEmpty(ota.discount)
                && !"0".equals(ota.discount)) {
            if (ota.discountType.contains(ota.discount)) {
                t = ota.discountType;
            } else {
                t = ota.discountType + ota.discount;
            }
        }

        TextView discount = (TextView) item.findViewById(R.id.hotel_room_item_discount);
        if (!SafeUtils.safeStringEmpty(t)) {
            discount.setText(t);
        } else {
            discount.setVisibility(View.GONE);
        }

        fillRoomTags(item, ota);

        if (ota.promo != null && !SafeUtils.safeStringEmpty(ota.promo.title)) {
            TextView promoTitle = (TextView) item.findViewById(R.id.hotel_room_item_activity_title);
            promoTitle.setText(ota.promo.title);
            promoTitle.setVisibility(View.VISIBLE);
        }

        TextView bookBtn = (TextView) item.findViewById(R.id.hotel_room_item_booking_btn);
        TextView payType = (TextView) item.findViewById(R.id.hotel_room_item_pay_type);
        // Values 1, 2 and 3 map to fixed labels. Any other value hides the pay type.
        if (ota.payType == 1) {
            payType.setText("到店现付");
        } else if (ota.payType == 2) {
            payType.setText("担保");
        } else if (ota.payType == 3) {
            payType.setText("在线支付");
        } else {
            payType.setVisibility(View.GONE);
        }

        // State 2 marks the offer full: the button is relabeled and disabled, and the pay type is
        // greyed out.
        if (ota.bookState == 2) {
            bookBtn.setText("已订满");
            bookBtn.setEnabled(false);
            payType.setEnabled(false);
            payType.setTextColor(getContext().getResources().getColor(
                    R.color.ux_text_color_disabled));
        }

        RelativeLayout right = (RelativeLayout) item.findViewById(R.id.hotel_room_item_right_lay);
        TextView price = (TextView) item.findViewById(R.id.hotel_room_item_title_price_value);
        price.setText(ota.price);
        // Only state 1 with a non-empty bookUrl is bookable. The URL travels in the sign view's
        // tag to mBookListener. The right block is visible in both branches.
        if (!SafeUtils.safeStringEmpty(ota.bookUrl) && ota.bookState == 1) {
            right.setVisibility(View.VISIBLE);
            View sign = item.findViewById(R.id.hotel_room_item_sign);
            sign.setTag(ota.bookUrl);
            sign.setClickable(true);
            sign.setOnClickListener(mBookListener);
        } else {
            right.setVisibility(View.VISIBLE);
            // In non-cycle mode every offer that can't be booked is shown as full, with a disabled
            // button and a hidden pay type, even when bookState isn't 2.
            if (!isCycle) {
                bookBtn.setText("已订满");
                bookBtn.setEnabled(false);
                payType.setVisibility(View.GONE);
            }
        }

        return item;
    }

    /**
     * Adds the activity chip first, when it has a title, then one chip per price tag in list
     * order.
     */
    private void fillRoomTags(View parentView, HotelRoomPrice.Ota ota) {
        FlowLayout tagFlowLayout = (FlowLayout) parentView.findViewById(R.id.hotel_room_item_tags);

        if (ota.hotelactivity != null) {
            View view = getFlowActivityItem(ota.hotelactivity);
            if (view != null) {
                tagFlowLayout.addView(view);
            }
        }

        if (ota.tags != null && ota.tags.size() > 0) {
            for (int i = 0; i < ota.tags.size(); i++) {
                View view = getFlowTagItem(ota.tags.get(i));
                tagFlowLayout.addView(view);
            }
        }
    }

    /**
     * Prefers the webapp title over the webview title. Returns null when neither has text, so no
     * empty chip is added.
     */
    private View getFlowActivityItem(HotelRoom.PriceHotelActivity pha) {
        TextView tv = (TextView) View.inflate(getContext(), R.layout.hotel_item_landscape_discount,
                null);
        if (pha.webapp != null && !SafeUtils.safeStringEmpty(pha.webapp.title)) {
            tv.setText(pha.webapp.title);
        } else if (pha.webview != null && !SafeUtils.safeStringEmpty(pha.webview.title)) {
            tv.setText(pha.webview.title);
        } else {
            return null;
        }

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);

        return tv;
    }

    private View getFlowTagItem(HotelRoom.PriceTag tag) {
        TextView tv = (TextView) View.inflate(getContext(), R.layout.hotel_item_landscape_discount,
                null);

        // Unlike the activity chip, a tag with an empty name still produces a chip, which shows
        // the layout's default text.
        if (!SafeUtils.safeStringEmpty(tag.name)) {
            tv.setText(tag.name);
        }

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);

        return tv;
    }

    /**
     * Inflated without a parent; init adds it to mItems.
     */
    private View getLoadingPriceView(LayoutInflater mInflater) {
        View loadingView = mInflater.inflate(R.layout.hotel_room_item_loading, null);
        TextView desc = (TextView) loadingView.findViewById(R.id.hotel_room_item_loading_txt);
        desc.setText(R.string.hotel_room_item_loading_desc);
        return loadingView;
    }

}
