/*
 * Shows one destination row with a cover image and a name taken from a GuideDestinationListItem.
 * It inflates its layout into itself once, in the constructor, and redraws each time setData is
 * called.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.GuideDestinationListItem;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackage.OfflinePackageStatusChangedListener;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class GuideDownloadableDestinationItem extends RelativeLayout implements OfflinePackageStatusChangedListener {

    private GuideDestinationListItem mData;
    private ImageView mImageView;
    private TextView mName, mDesc;
    private String mStatistics;
    /**
     * Shows the square default drawable while the image loads, scales it exactly to the view, and
     * caches it on disk and in memory.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_image_square).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .cacheInMemory(true).build();

    public GuideDownloadableDestinationItem(Context context) {
        this(context, null);
    }

    public GuideDownloadableDestinationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    /**
     * Passing this with attachToRoot true puts the layout's children directly inside this
     * RelativeLayout, so the findViewById lookups that follow search the inflated rows.
     */
    private void initializeView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.guide_destination_list_item, this, true);
        mImageView = (ImageView) findViewById(R.id.image);
        mName = (TextView) findViewById(R.id.text_title);
        mDesc = (TextView) findViewById(R.id.text_desc);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Stores the data and redraws at once; a null data object leaves the image and name exactly as
     * the previous call drew them.
     */
    public void setData(GuideDestinationListItem data, String statistics) {
        mStatistics = statistics;
        mData = data;
        if (!TextUtils.isEmpty(statistics)) {
            mStatistics = statistics;
        }
        setView();
    }

    private void setView() {
        if (mData != null) {
            // set picture
            if (SafeUtils.safeStringEmpty(mData.coverPic)) {
                // The cover URL is loaded only when SafeUtils.safeStringEmpty returns true for it;
                // otherwise the default drawable is set directly, so a reused row drops the
                // previous cover.
                ImageUtils.displayImage(mData.coverPic, mImageView, mOptions, 5);
            } else {
                mImageView.setImageDrawable(getResources().getDrawable(R.drawable.default_image_square));
            }

            // set name
            if (!TextUtils.isEmpty(mData.name)) {
                mName.setText(mData.name);
            } else {
                // An empty name clears the text left by earlier data rather than hiding the view.
                mName.setText("");
            }

        }

    }

    @Override
    public void OfflinePackageStatusChanged(NewOfflinePackage offlinePackage, int newStatus, Object object) {

    }

}
