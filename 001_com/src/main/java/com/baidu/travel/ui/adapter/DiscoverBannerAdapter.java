/*
 * Feeds a looping banner by reporting an effectively endless count and mapping every position onto
 * the item list by remainder, so the list must be non-empty whenever a row or item is requested.
 * Each row loads the item's image and, when one is present, an extra image. The row at index 0
 * also prepares a frame animation on its extra image through the shared animator helper and loads
 * a screen-width variant of its image. When that variant finishes loading and its item URL differs
 * from the one last saved in preferences, a background task blurs the bitmap, writes it to
 * frame.png in the cache directory and saves the URL.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.cordova.utils.PreferenceUtil;
import com.baidu.travel.R;
import com.baidu.travel.activity.helper.DiscoverAnimatorHelper;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.DiscoverModel.SubItem;
import com.baidu.travel.util.AppUtil;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class DiscoverBannerAdapter extends LVBaseAdapter {
    /**
     * resetData clears and refills this same instance rather than replacing it, so the list passed
     * to the constructor is modified.
     */
    private ArrayList<SubItem> items;
    private DiscoverAnimatorHelper animatorHelper;
    private Context context;
    /**
     * Preference file that stores the URL of the last blurred banner image.
     */
    private static final String DISCOVER_CACHE = "discover_cache";

    public DiscoverBannerAdapter(Context context, ArrayList<SubItem> items,
            DiscoverAnimatorHelper animatorHelper) {
        this.context = context;
        this.items = items;
        this.animatorHelper = animatorHelper;
    }

    // Effectively endless, so the banner can loop over the items
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Replaces the contents and refreshes attached views; passing a 3-item list leaves exactly
     * those 3 items.
     */
    public void resetData(ArrayList<SubItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // With 3 items, position 7 maps to 7 % 3 = 1.
        return items.get(position % items.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // From here on, position is an index into items, and that index is what gets stored in the
        // row's position tag.
        position = position % items.size();
        final SubItem subItem = items.get(position);
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.discover_header_item, parent, false);
        }
        ImageView headerImage = (ImageView) getItemView(v, R.id.headerImage);
        ImageView headerExtraImage = (ImageView) getItemView(v, R.id.headerExtraImage);
        if (!TextUtils.isEmpty(subItem.getExraImageUrl())) {
            loadImage(headerExtraImage, subItem.getExraImageUrl(), true);
            // Only the first item prepares the frame animator, so its extra image is the one
            // animated.
            if (position % items.size() == 0) {
                animatorHelper.prepareHeaderFrameAnimator(headerExtraImage);
            }
        }
        if (position % items.size() != 0) {
            loadImage(headerImage, subItem.getImageUrl(), true);
        } else {
            // Index 0 loads its image twice: first through loadImage, then as a screen-width URL
            // through the image loader, whose listener receives the resulting bitmap.
            loadImage(headerImage, subItem.getImageUrl(), true);
            int iconWidth = WindowControl.getScreenWidth(headerImage.getContext());
            String iconUrl = ImageUtils.convertUriToTimgUri(subItem.getImageUrl(), iconWidth);
            ImageLoader.getInstance().displayImage(iconUrl, headerImage,
                    AppUtil.getDisplayImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        // Caches a blurred copy of the first banner image as the frame background
                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                            final PreferenceUtil util = new PreferenceUtil(DISCOVER_CACHE);
                            String frame_url = util.getString2("frame_url");
                            // Skips the blur when the item has no URL or its URL equals the one
                            // saved last time, so the same image is not blurred and written again.
                            if (!SafeUtils.safeStringEmpty(subItem.getImageUrl())
                                    && !subItem.getImageUrl().equals(frame_url)) {
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        try {
                                            SoftReference<Bitmap> soft = blur(new SoftReference<Bitmap>(
                                                    loadedImage));
                                            // The URL is saved only after the write returns; if
                                            // blurring or writing throws, the catch skips the save
                                            // and the next completed load tries again.
                                            ImageUtils.writeToFile(soft.get(), FileUtils
                                                    .getCacheDir() + "frame.png", 100, true);
                                            util.putString("frame_url", subItem.getImageUrl());
                                            // Only the blurred copy is recycled here; the loaded
                                            // bitmap is left alone.
                                            if (soft.get() != null && !soft.get().isRecycled()) {
                                                soft.get().recycle();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }
                                }.execute();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }
        // Row tags keyed by resource id carry the bound item and its index in items.
        v.setTag(R.id.home_model, subItem);
        v.setTag(R.id.position,position);
        return v;
    }

    /**
     * Every call in this adapter passes true, so displayImage always receives 0 as its last
     * argument.
     */
    private void loadImage(ImageView headerImage, String headerExtraImageUrl, boolean isLocalFile) {
        ImageUtils.displayImage(headerExtraImageUrl, headerImage,
                AppUtil.getDisplayImageOptions(), isLocalFile ? 0 : 2);
    }

    /**
     * Copies the referenced bitmap onto a new ARGB_8888 bitmap with bitmap filtering and blurs the
     * copy with radius 20. The referent must still be present, because a cleared reference leaves
     * bitmap null here.
     */
    final SoftReference<Bitmap> blur(SoftReference<Bitmap> image) {
        Bitmap bitmap = image.get();
        float radius = 20;
        // With a factor of 1 the copy keeps the source's size, so 1080 by 600 stays 1080 by 600,
        // and the canvas scale is the identity.
        float scaleFactor = 1;
        Bitmap overlay = Bitmap.createBitmap((int) (bitmap.getWidth() / scaleFactor),
                (int) (bitmap.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Bitmap blured = ImageUtils.fastBlur(overlay, (int) radius, true);
        return new SoftReference<Bitmap>(blured);
    }
}
