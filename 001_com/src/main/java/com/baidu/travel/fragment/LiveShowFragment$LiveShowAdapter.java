package com.baidu.travel.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.LiveShow;
import com.baidu.travel.util.EmotionUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.baidu.travel.util.WindowControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for live show items; rows are deduplicated by item id and bound through a view
 * holder kept in the row's tag.
 */
class LiveShowFragment$LiveShowAdapter extends BaseAdapter {
    
    ArrayList<LiveShow.LiveShowItem> mListData;
    final LiveShowFragment liveShowFragment;
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
            .cacheInMemory(true).build();
    private int mImageHeight = 0;
    private int mPaddingTop = 0;
    private ImageLoadingListener mImgLoadLinstener = new ImageLoadingListener() {
        
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                FailReason failReason) {
            ((View) view.getParent()).setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            View mImgContainer = (View) view.getParent();
            // When WindowControl reports no width yet, the default display width is used instead.
            if (WindowControl.getScreenWidth(liveShowFragment.getActivity()) == 0){
                int mScreenWidth = liveShowFragment.getActivity().getWindowManager().getDefaultDisplay().getWidth(); 
                if (mScreenWidth >= imageUri.length() * 0.65625){
                    mImgContainer.setVisibility(View.VISIBLE);
                    mImgContainer.invalidate();
                } else {
                    mImgContainer.setVisibility(View.GONE);
                }
            } else {
                if (WindowControl.getScreenWidth(liveShowFragment.getActivity()) >= imageUri.length() * 0.65625){
                    mImgContainer.setVisibility(View.VISIBLE);
                    mImgContainer.invalidate();
                } else {
                    mImgContainer.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            ((View) view.getParent()).setVisibility(View.GONE);
        }
    };

    /**
     * Ids already in mListData, so repeated addAll calls never add the same item twice; must stay
     * in step with mListData.
     */
    private HashMap<String, Object> mIds;

    public LiveShowFragment$LiveShowAdapter(LiveShowFragment liveShowFragment) {
        super();
        this.liveShowFragment = liveShowFragment;
        mPaddingTop = liveShowFragment.getResources().getDimensionPixelSize(2131231014);
        int padding = liveShowFragment.getResources().getDimensionPixelSize(2131231013);
        // two images per row, so each is half of the remaining width high
        mImageHeight = (WindowControl.getScreenWidth(liveShowFragment.getActivity()) - padding) / 2;
        mListData = new ArrayList<LiveShow.LiveShowItem>();
        mIds = new HashMap<String, Object>();
    }

    /**
     * Both collections are emptied together, otherwise ids cleared from the list could never be
     * added again.
     */
    public void clear() {
        mListData.clear();
        mIds.clear();
    }

    public void addAll(ArrayList<LiveShow.LiveShowItem> listdata) {
        if (listdata == null) {
            return;
        }
        for (int i = 0; i < listdata.size(); i++) {
            LiveShow.LiveShowItem item = listdata.get(i);
            // A null item or an empty id ends the whole batch: items before it stay, items after
            // it are dropped.
            if (item == null || TextUtils.isEmpty(item.id)) {
                return;
            }

            // The first copy of an id wins and keeps its position; later copies are skipped.
            if (mIds.containsKey(item.id)) {
                continue;
            }

            mIds.put(item.id, item);
            mListData.add(item);
        }
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= mListData.size()) {
            return null;
        }
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across clear and addAll.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < 0 || position >= mListData.size()) {
            return null;
        } 

        LiveShow.LiveShowItem item = mListData.get(position);
        if (item == null) {
            return null;
        }
        LiveShowFragment$LiveShowAdapter$ItemView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(liveShowFragment.getActivity()).inflate(2130969008, parent, false);
            holder = new LiveShowFragment$LiveShowAdapter$ItemView(this);
            holder.imgContainer = (FrameLayout) convertView.findViewById(R.id.frame_content);

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            // Height is fixed once at inflate time; recycled rows keep it.
            ViewGroup.LayoutParams lp = holder.imgContainer.getLayoutParams();
            lp.height = mImageHeight;
            holder.imgContainer.setLayoutParams(lp);
            
            holder.event = (TextView) convertView.findViewById(R.id.event);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.point = (TextView) convertView.findViewById(R.id.point);
            holder.container = convertView.findViewById(R.id.container);
            convertView.setTag(holder);

        } else {
            // The holder is only ever set at inflate time above, so every recycled row carries
            // one.
            holder = (LiveShowFragment$LiveShowAdapter$ItemView) convertView.getTag();
        }
        // Reset on every bind because a recycled row may still show the previous item's state.
        holder.imgContainer.setVisibility(View.GONE);
        String imageUrl = item.pic_url;
        if (!SafeUtils.safeStringEmpty(imageUrl)) {
            // With a picture the image fills the top, so top padding is dropped; the other branch
            // restores it, since recycled rows may carry either value.
            holder.container.setPadding(holder.container.getPaddingLeft(), 0, holder.container.getPaddingRight(), holder.container.getPaddingBottom());
            holder.image.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(imageUrl, holder.image, mOptions, 0, 1, mImgLoadLinstener);
        } else {
            holder.container.setPadding(holder.container.getPaddingLeft(), mPaddingTop, holder.container.getPaddingRight(), holder.container.getPaddingBottom());
            holder.image.setVisibility(View.GONE);
        }
        
        String event = "";
        if (item.event != null) {
            event = item.event.name + item.event.status;
        }
        if (!SafeUtils.safeStringEmpty(event)) {
            holder.event.setVisibility(View.VISIBLE);
            holder.event.setText(event);
        } else {
            holder.event.setVisibility(View.GONE);
        }
        if (!SafeUtils.safeStringEmpty(item.desc)) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(EmotionUtils.translateEmotions(item.desc));
        } else {
            holder.desc.setVisibility(View.GONE);
        }
        if (!SafeUtils.safeStringEmpty(item.sname)) {
            holder.point.setVisibility(View.VISIBLE);
            holder.point.setText(item.sname);
        } else {
            holder.point.setVisibility(View.GONE);
        }
        // create_time is in seconds
        final long createTime = item.create_time * 1000L;
        if (createTime != 0){
            holder.time.setText(TimeUtils.getRelativeDateTimeString(liveShowFragment.getActivity(), createTime));
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }
        
        holder.item = item;
        return convertView;
    }

}
