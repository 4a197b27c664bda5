/*
 * Hosts the album-creation screen as a plugin activity. It places TravelAlbumCreateFragment in the
 * container, passing the current user ID, and handles the back and my-albums clicks. A result with
 * one of the three request codes and RESULT_OK closes the screen. For a create or edit result, it
 * also opens the album detail screen built from the returned album data. MyAlbumAdapter lists the
 * user's album summaries with publish status and cover. It forwards each row's add-picture button
 * taps to an OnEditListener.
 */
package com.baidu.travel.plugin.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.activity.TravelNoteOrAlbumActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import java.util.ArrayList;
import java.util.List;

public class GalleryCreateActivity extends DLBasePluginFragmentActivity implements View.OnClickListener {
    /**
     * Request codes matched in onActivityResult; results with any other code are ignored there.
     */
    public static final int REQUEST_CREATE = 0;
    public static final int REQUEST_EDIT = 1;
    public static final int REQUEST_VIEW = 2;

    /**
     * Opens this screen through the plugin manager, as GallaryPlugin.startGallery does.
     */
    public static void gotoCreateActivity(Context context) {
        // Pairs the plugin package name with this class so the plugin manager can start it.
        DLIntent intent = new DLIntent("com.baidu.travel.plugin.gallery", GalleryCreateActivity.class);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_create_activity);
        ImageButton backIb = (ImageButton) findViewById(R.id.btn_back);
        backIb.setOnClickListener(this);

        TextView myAlbum = (TextView) findViewById(R.id.album_manage);
        myAlbum.setOnClickListener(this);

        // A fresh fragment is created on each onCreate but only added while the container is
        // empty. After a recreation, the fragment restored by the manager already fills
        // R.id.container, so no duplicate is stacked. isAdded is false for a new instance, so the
        // container check does the work.
        Fragment fragment = Fragment.instantiate(that, TravelAlbumCreateFragment.class.getName(),getArgs());
        if (!fragment.isAdded() && that.getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            that.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    private Bundle getArgs(){
        Bundle args = new Bundle();
        // Passes the current user's ID under the key "uid".
        args.putString("uid", UserCenterManager.getUserId(getApplication()));
        return args;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CREATE || requestCode == REQUEST_EDIT || requestCode== REQUEST_VIEW) && resultCode == RESULT_OK) {
            // finish only schedules teardown, so the detail screen below can still be started from
            // this activity.
            finish();
            if (requestCode == REQUEST_CREATE && data != null) {
                // Create result: the "data" extra holds a full PictureAlbum, which
                // gotoGalleryDetail reduces to a summary.
                PictureAlbum result = (PictureAlbum) data.getSerializableExtra("data");
                gotoGalleryDetail(result);
            }
            if(requestCode == REQUEST_EDIT && data != null) {
                // Edit result: the album ID arrives in a separate "ptid" extra and the summary in
                // "data". Nothing opens if the summary is missing. The current user's ID, name and
                // avatar are passed as the owner.
                String ptid = data.getStringExtra("ptid");
                PictureAlbumAbstract absResult = (PictureAlbumAbstract) data.getSerializableExtra("data");
                if (absResult != null) {
                    PictureAlbumDetailActivity.start(that, ptid, absResult.title, absResult.cover_url, UserCenterManager.getUserId(that), UserCenterManager.getUserName(that), UserCenterManager.getUserPicUrl(that), absResult.min_date, absResult.pic_day_count, true, false);
                }
            }
        }
    }

    /**
     * Copies only the fields the detail screen needs. Avatar and nickname come from the current
     * user, since the new album is theirs. days_count becomes text, so 3 becomes "3". A null
     * result opens nothing.
     */
    private void gotoGalleryDetail(PictureAlbum result) {
        if(result!= null) {
            PictureAlbumAbstract abs = new PictureAlbumAbstract();
            abs.title = result.title;
            abs.cover_url = result.cover_url;
            abs.avatar_pic = UserCenterManager.getUserPicUrl(that);
            abs.ptid = result.ptid;
            abs.pic_day_count = ""+result.days_count;
            abs.min_date = result.min_date;
            abs.user_nickname = UserCenterManager.getUserName(that);
            PictureAlbumDetailActivity.start(that, abs,true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.album_manage:
                // 我的相册
                gotoMyAlbum();
                break;
        }
    }

    private void gotoMyAlbum() {
        String uid = UserCenterManager.getUserId(that);
        TravelNoteOrAlbumActivity.startPA(that, uid);
    }

    /**
     * Keeps its own list of album summaries. addAll appends (null is ignored) and clear empties
     * the list, but neither calls notifyDataSetChanged, so callers must. removePtid does notify.
     */
    public static class MyAlbumAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater mInflater;
        private ArrayList<PictureAlbumAbstract> mData;
        private OnEditListener mEditListener;
        /**
         * Shows the default cover while an image loads, and caches loaded covers in memory and on
         * disk.
         */
        private DisplayImageOptions mOptionsAvatar = new DisplayImageOptions.Builder().showStubImage(R.drawable.travel_album_default_cover)
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();

        public MyAlbumAdapter(Context context, OnEditListener editlistener) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mData = new ArrayList<PictureAlbumAbstract>();
            mEditListener = editlistener;
        }

        public void addAll(List<PictureAlbumAbstract> items) {
            if (items != null) {
                mData.addAll(items);
            }
        }

        public void clear() {
            mData.clear();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PictureAlbumAbstract item = (PictureAlbumAbstract) getItem(position);
            // A holder is built only when a row is first inflated. Recycled rows reuse it through
            // the view tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gallery_my_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.mCover = (ImageView) convertView.findViewById(R.id.cover_pic);
                holder.mTitle = (TextView) convertView.findViewById(R.id.title);
                holder.mPublishStatus = (TextView) convertView.findViewById(R.id.publish_status);
                holder.mAddPicture = (ImageView) convertView.findViewById(R.id.btn_add_picture);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.mTitle.setText(item.title);
            // Published only when state_online is true and state_modified is false. An online
            // album with unsaved modifications still reads as unpublished.
            if (!item.state_online || item.state_modified) {
                holder.mPublishStatus.setText(R.string.album_un_published);
            } else {
                holder.mPublishStatus.setText(R.string.album_published);
            }

            // A null or empty cover_url gets a solid colour instead of a load request.
            if (!TextUtils.isEmpty(item.cover_url)) {
                ImageUtils.displayImage(item.cover_url, holder.mCover,mOptionsAvatar,5);
            } else {
                holder.mCover.setImageResource(R.color.bg_new_album);
            }

            // The tag carries the row's album to the shared click listener. It is reset on every
            // bind, so a recycled row points at its current item.
            holder.mAddPicture.setTag(item);
            holder.mAddPicture.setOnClickListener(this);

            return convertView;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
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
        public void onClick(View v) {
            // Without a listener the tap is ignored.
            if (mEditListener != null) {
                mEditListener.onEdit((PictureAlbumAbstract) v.getTag());
            }
        }

        /**
         * Removes only the first album whose ptid matches. It notifies the list even when nothing
         * matched.
         */
        public void removePtid(String ptid) {
            int pos = -1;
            if (mData != null) {
                for (int i = 0; i < mData.size(); i++) {
                    PictureAlbumAbstract album = mData.get(i);
                    if (album != null && SafeUtils.safeEquals(album.ptid, ptid)) {
                        pos = i;
                        break;
                    }
                }
                if (pos != -1){
                    mData.remove(pos);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Row view references cached per inflated row by getView.
     */
    public static class ViewHolder {
        ImageView mCover;
        TextView mTitle;
        TextView mPublishStatus;
        ImageView mAddPicture;
    }

    /**
     * Receives the album whose add-picture button was tapped.
     */
    public interface OnEditListener {
        void onEdit(PictureAlbumAbstract album);
    }
}
