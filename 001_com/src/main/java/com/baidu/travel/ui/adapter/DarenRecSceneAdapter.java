/*
 * Binds a list of recommended scenes to rows. Each row shows a title, a cover image, an optional
 * recommendation count, and either a recommending user's name, avatar and quoted words or a plain
 * abstract. Items accumulate through addAll. getView inflates one of two row layouts, chosen once
 * by the constructor flag, caches the child views in a holder stored as the row's tag, and hands
 * binding to setupView. Tapping a bound avatar or name reads the user object placed in that view's
 * tag and opens that user's page from the activity passed in.
 */
package com.baidu.travel.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.DarenActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.DarenRecSceneList.DarenRecSceneItem;
import com.baidu.travel.model.DarenRecSceneList.RecUser;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.widget.QuotesTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class DarenRecSceneAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    /**
     * Private and only ever appended to through addAll, so the list grows for the adapter's whole
     * lifetime.
     */
    private List<DarenRecSceneItem> mData;
    
    /**
     * Launching context for the user page opened from a row's avatar or name.
     */
    Activity mActivity;
    
    /**
     * Keeps a row's child views so rebinding skips findViewById; mSceneItem holds the item most
     * recently bound to that row.
     */
    public class DarenRecSceneViewHolder {
        TextView mTitle, mRecCount, mName;
        ImageView mCover, mAvatar;
        QuotesTextView mDesc;

        public DarenRecSceneItem mSceneItem;
    }
    
    /**
     * Fixed at construction, so every row of one adapter uses the same layout and a recycled
     * convertView always matches it.
     */
    private boolean mIsLocalPage = false;

    public DarenRecSceneAdapter(Activity activity, boolean isLocalPage) {
        super();

        mActivity = activity;
        mInflater = (LayoutInflater) BaiduTravelApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = new ArrayList<DarenRecSceneItem>();
        mIsLocalPage = isLocalPage;
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }
    
    /**
     * Appends without calling notifyDataSetChanged, so the caller must notify after adding; a null
     * list is ignored.
     */
    public void addAll(List<DarenRecSceneItem> items) {
        if (items != null) {
            mData.addAll(items);
        }
    }
    
    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, which setupView treats as nothing to bind.
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Only a fresh view is inflated and given a holder; a recycled view already carries its
        // holder in the tag.
        if (v == null) {
            if (mIsLocalPage) {
                v = mInflater.inflate(R.layout.daren_rec_scene_item0, parent, false);
            } else {
                v = mInflater.inflate(R.layout.daren_rec_scene_item, parent, false);
            }
            DarenRecSceneViewHolder holder = new DarenRecSceneViewHolder();
            holder.mTitle = (TextView) v.findViewById(R.id.scene_title);
            holder.mCover = (ImageView) v.findViewById(R.id.scene_cover);
            holder.mRecCount = (TextView) v.findViewById(R.id.rec_count_title);
            holder.mAvatar = (ImageView) v.findViewById(R.id.avatar);
            holder.mName = (TextView) v.findViewById(R.id.name);
            holder.mDesc = (QuotesTextView) v.findViewById(R.id.desc);
            
            v.setTag(holder);
        }
        
        setupView(position, (DarenRecSceneViewHolder)v.getTag());
        return v;
    }
    
    /**
     * Cover images use the default location drawable while loading or for an empty URI, are scaled
     * exactly, and are cached in memory and on disc.
     */
    protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ic_location_default)
            .showImageForEmptyUri(R.drawable.ic_location_default)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisc(true).cacheInMemory(true).build();
    
    /**
     * Same settings as mOptions, but with the default portrait drawable for avatars.
     */
    protected DisplayImageOptions mOptionsAvatar = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ic_comment_default_portrait)
            .showImageForEmptyUri(R.drawable.ic_comment_default_portrait)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisc(true).cacheInMemory(true).build();

    private void setupView(int position, DarenRecSceneViewHolder holder) {
        DarenRecSceneItem item = (DarenRecSceneItem)getItem(position);
        if (item == null) {
            return;
        }
        
        // Each branch below sets visibility explicitly, so a recycled row keeps nothing from the
        // item it showed before.
        holder.mSceneItem = item;
        holder.mTitle.setText(item.sname);
        ImageUtils.displayImage(item.pic_url, holder.mCover, mOptions, 5);
        // The count line appears only for a positive count: 12 is inserted into the
        // rec_count_title3 format string, while 0 or less hides the line.
        if (item.rec_count > 0) {
            String s = String.format(ResUtils.getString(R.string.rec_count_title3), item.rec_count);
            holder.mRecCount.setText(s);
            holder.mRecCount.setVisibility(View.VISIBLE);
        } else {
            holder.mRecCount.setVisibility(View.GONE);
        }
        // With a recommending user, the name, avatar and quoted words show, and the user object
        // becomes the tag read by the click listener on both the avatar and the name.
        if (item.rec_user != null) {
            holder.mName.setVisibility(View.VISIBLE);
            holder.mAvatar.setVisibility(View.VISIBLE);
            holder.mDesc.setVisibility(View.VISIBLE);
            holder.mName.setText(item.rec_user.nickname);
            holder.mDesc.setQuotesEnabled(true);
            holder.mDesc.setText(item.rec_user.words);
            ImageUtils.displayImage(item.rec_user.avatar_pic, holder.mAvatar, mOptionsAvatar, 2);
            holder.mAvatar.setTag(item.rec_user);
            holder.mAvatar.setOnClickListener(mRecUserClickListener);
            holder.mName.setTag(item.rec_user);
            holder.mName.setOnClickListener(mRecUserClickListener);
        } else {
            // Without a user, the abstract is shown unquoted when non-empty; otherwise the
            // description hides too, leaving only the title, cover and count.
            holder.mName.setVisibility(View.GONE);
            holder.mAvatar.setVisibility(View.GONE);
            if (item.abs_desc != null && item.abs_desc.length() > 0) {
                holder.mDesc.setVisibility(View.VISIBLE);
                holder.mDesc.setText(item.abs_desc);
                holder.mDesc.setQuotesEnabled(false);
            } else {
                holder.mDesc.setVisibility(View.GONE);
            }
        }
    }
    
    // Opens the profile of the recommending user stored in the clicked view's tag
    private View.OnClickListener mRecUserClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof RecUser) {
                RecUser recUser = (RecUser)obj;
                DarenActivity.start(mActivity, recUser.uid, null);
            }
        }
    };
}
