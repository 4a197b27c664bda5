/*
 * A ViewPager showing album cards from SceneSchematicData, with initView() creating the adapter
 * before setList() or setDefaultItem() are used. The adapter reports 100 pages per album and maps
 * each page back with position modulo the list size, so swiping seems endless. Each card gets its
 * title, picture count, date, a rounded avatar and the album picture. The card's background is a
 * blurred copy of the album picture, taken from mBluringCache or made by a BluringTask, which
 * stores its result back in that cache through mOnFinishedImageBlurListener. A tap on a picture
 * reports the album under the current page.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.SceneSchematicData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.util.CompatibilityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 相册图片浏览。
 */
public class SchematicPictureViewer extends ViewPager {
    /**
     * Used for the album picture; both option sets fall back to a placeholder drawable for missing
     * or empty URIs and cache on disk and in memory.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.shape_bg_recommend_cmt_face_picture)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageForEmptyUri(R.drawable.shape_bg_recommend_cmt_face_picture)
            .cacheOnDisc(true).cacheInMemory(true).build();
    DisplayImageOptions mAvatarOptions = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(6))
            .showStubImage(R.drawable.ic_actionbar_avatar_default)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageForEmptyUri(R.drawable.ic_actionbar_avatar_default)
            .cacheOnDisc(true).cacheInMemory(true).build();

    List<SceneSchematicData.SceneAbsAlbum> mListData;
    private PicturePagerAdapter mPagerAdapter;
    OnAlbumViewerItemClickListener mOnItemClickListener;

    public SchematicPictureViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SchematicPictureViewer(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initView() {
        mPagerAdapter = new PicturePagerAdapter();
        setAdapter(mPagerAdapter);
    }

    /**
     * Needs initView() first, because the adapter is dereferenced here.
     */
    public void setList(List<SceneSchematicData.SceneAbsAlbum> list) {
        mListData = list;
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Starts in the middle so both directions can be swiped. With 3 albums there are 300 pages, so
     * the pager starts on page 150, and 150 % 3 = 0 shows the first album.
     */
    public void setDefaultItem() {
        if (mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
            this.setCurrentItem(mPagerAdapter.getCount() / 2);
        }
    }

    class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 左右滑动无限大。
            return (mListData != null) ? 100 * mListData.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (object != null && view != null && object == view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh card is inflated for every page using the application context, with no
            // parent, and is added to the container by hand below.
            final Context context = BaiduTravelApp.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);
            View item = inflater.inflate(R.layout.newui_destination_schematic_item,
                    null);
            if (mListData != null && mListData.size() > 0) {
                int pos = position % mListData.size();
                if (mListData.size() > pos && pos > -1) {
                    bindData(item, mListData.get(pos));
                }
            }
            container.addView(item);
            return item;
        }

        /**
         * setText hides any label whose value is empty. The 2 passed with the avatar goes straight
         * to ImageUtils.displayImage.
         */
        private View bindData(final View dest, SceneSchematicData.SceneAbsAlbum item) {
            ImageView imgAlbum = (ImageView) dest
                    .findViewById(R.id.img_album);
            TextView txtPicturesNumber = (TextView) dest
                    .findViewById(R.id.txt_pictures_num);
            TextView txtTitle = (TextView) dest.findViewById(R.id.txt_title);
            TextView txtUploadTime = (TextView) dest
                    .findViewById(R.id.txt_upload_time);
            ImageView imgAvatar = (ImageView) dest
                    .findViewById(R.id.img_plus_avatar);
            setText(txtPicturesNumber, item.pic_count + "");
            setText(txtTitle, item.title);
            setText(txtUploadTime, item.min_date);
            // 头像
            ImageUtils.displayImage(item.avatar_pic, imgAvatar,
                    mAvatarOptions, 2);
            imgAlbum.setOnClickListener(mAlbumClickListener);
            ImageUtils.displayImage(item.pic_url, imgAlbum,
                    mOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            // A blurred copy already cached for this URI is reused; otherwise a
                            // background task makes one and caches it for later cards with the
                            // same URI.
                            if (loadedImage != null && imageUri != null) {
                                Bitmap bm = mBluringCache.get(imageUri);
                                if (bm != null) {
                                    CompatibilityUtils.setViewBackground(dest,
                                            new BitmapDrawable(BaiduTravelApp
                                                    .getContext().getResources(),
                                                    bm));
                                } else {
                                    new BluringTask(imageUri, loadedImage, dest,
                                            mOnFinishedImageBlurListener).execute();
                                }
                            }
                        }
                    });

            return dest;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && container != null) {
                container.removeView((View) object);
            }
        }
    }

    /**
     * 相册图片点击事件回调。
     */
    public interface OnAlbumViewerItemClickListener {
        /**
         * 图片被点击。
         * 
         * @param item
         *            被点击的相册；
         */
        public void onItemClick(SceneSchematicData.SceneAbsAlbum item);
    }

    public void setOnItemClickListener(OnAlbumViewerItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Uses getCurrentItem() rather than the tapped view, since the visible page is the one that
     * was tapped; the modulo maps it back to an album just as instantiateItem does.
     */
    OnClickListener mAlbumClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (mOnItemClickListener != null && mListData != null
                    && mListData.size() > 0) {
                int pos = getCurrentItem() % mListData.size();
                if (mListData.size() > pos && pos > -1) {
                    mOnItemClickListener
                            .onItemClick(mListData.get(pos));
                }
            }
        }
    };

    final void setText(TextView view, CharSequence str) {
        if (view != null) {
            if (TextUtils.isEmpty(str)) {
                view.setVisibility(GONE);
            } else {
                view.setVisibility(VISIBLE);
                view.setText(str);
            }
        }
    }

    /**
     * Keyed by image URI and filled only by mOnFinishedImageBlurListener; 4 is the initial
     * capacity, not a size limit.
     */
    HashMap<String, Bitmap> mBluringCache = new HashMap<String, Bitmap>(4);
    OnFinishedImageBlur mOnFinishedImageBlurListener = new OnFinishedImageBlur() {
        public void onFinish(String uri, Bitmap bm) {
            // A failed blur gives a null bitmap, so nothing is cached and a later load of the same
            // URI tries again.
            if (uri != null && bm != null) {
                mBluringCache.put(uri, bm);
            }
        }
    };

    public interface OnFinishedImageBlur {
        public void onFinish(String uri, Bitmap bm);
    }

    /**
     * Blurs on a background thread and sets the result as the card's background on the main
     * thread, then reports the URI and bitmap, which is null on failure.
     */
    static class BluringTask extends AsyncTask<Void, Void, Bitmap> {
        Bitmap mOriginalBm;
        View mDisplayView;
        String mImageUri;
        OnFinishedImageBlur mLisenter;

        public BluringTask(String uri, Bitmap orginalBm, View displayView,
                OnFinishedImageBlur lisenter) {
            mOriginalBm = orginalBm;
            mDisplayView = displayView;
            mImageUri = uri;
            mLisenter = lisenter;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Out-of-memory and other errors are only printed; the task then returns null, so the
            // card keeps its current background.
            if (mOriginalBm != null) {
                try {
                    return ImageUtils.blur(mOriginalBm, 0.8f);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            super.onPostExecute(bm);
            if (bm != null && mDisplayView != null) {
                CompatibilityUtils.setViewBackground(mDisplayView,
                        new BitmapDrawable(BaiduTravelApp.getContext().getResources(),
                                bm));
            }
            mLisenter.onFinish(mImageUri, bm);
        }

    }
}
