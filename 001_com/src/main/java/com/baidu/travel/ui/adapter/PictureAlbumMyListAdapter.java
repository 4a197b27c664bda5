/*
 * Backs a list of the signed-in user's own picture albums. Each row is a ViewHolder, a
 * RelativeLayout that acts as both the row view and its holder. It registers with the
 * PictureAlbumUploadStatusProvider singleton under its album's ptid. Progress and error callbacks
 * are posted back to the row, which calls updateView to redraw its publish, pause, edit and
 * progress controls. Tapping a row opens the album detail screen unless that album is uploading or
 * being created. The buttons start, pause or edit the album's publication, and edit results return
 * to the hosting fragment.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.model.ProgressTable.Progress;
import com.baidu.travel.service.PictureAlbumPublishService;
import com.baidu.travel.service.PictureAlbumPublishService.PictureAlbumUploadStatusProvider;
import com.baidu.travel.service.PictureAlbumPublishService.PictureAlbumUploadStatusProvider.StatusChangedListener;
import com.baidu.travel.service.PictureAlbumPublishService.UploadStatus;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.GalleryEditActivity;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.ui.PictureAlbumMyListFragment;
import com.baidu.travel.ui.widget.CircleProgress;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.TimeUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * Serves as both the adapter and the item-click listener, so the list must have this object set as
 * its OnItemClickListener for row taps to open albums.
 */
public class PictureAlbumMyListAdapter extends ListBaseAdapter implements AdapterView.OnItemClickListener {

    private static final String TAG = "PictureAlbumMyListAdapter";

    /**
     * The hosting fragment supplies the activity for navigation and dialogs, and receives results
     * from the edit screen.
     */
    private Fragment mFragment;
    private Context mContext;

	/**
	 * The fragment must already be attached, because its activity is read here as the context for
	 * the base adapter and for the rows.
	 */
	public PictureAlbumMyListAdapter(Fragment fragment,ArrayList<?> list) {
		super(fragment.getActivity(),list);
		mContext = fragment.getActivity();
		mFragment = fragment;
	}
	
	 /**
	  * Returning the position as the id lets onItemClick use the id directly as an index into
	  * mData.
	  */
	 @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }  
	/**
	 * Only entries that are PictureAlbumAbstract instances inside the data range are bound. For
	 * any other case the view passed in is returned unchanged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(mData!=null){
		    LogUtil.v(TAG, "getview position ="+position);
			if(position >= 0 && position < mData.size() && mData.get(position) instanceof PictureAlbumAbstract){
			    PictureAlbumAbstract paa = (PictureAlbumAbstract)mData.get(position);
			    if(paa != null) {
			        ViewHolder holder;
                    // A recycled view is cast straight to ViewHolder, so every row view this
                    // adapter receives must be one it created here.
                    if(convertView == null) {
                        holder = new ViewHolder(mContext, mFragment);
                        convertView = holder;
                    }else {
                        holder = (ViewHolder)convertView;
                    }
                    holder.setData(paa);
			    }
			}
		}
		return convertView;
	}
	
    /**
     * The id check rejects negative and too-large ids before the cast and lookup in mData.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if(mData == null || id < 0 || id >= mData.size()){
            return;
        }
        PictureAlbumAbstract paa = (PictureAlbumAbstract) mData.get((int)id);
        if(null != paa) {
            // A tap is ignored while the album is UPLOADING or CREATING. Every other status,
            // including null, opens the detail screen.
            UploadStatus stauts = PictureAlbumUploadStatusProvider.getInstance().getStauts(paa.ptid);
            if (stauts != UploadStatus.UPLOADING && stauts != UploadStatus.CREATING) {
                PictureAlbumDetailActivity.start(mFragment.getActivity(), paa);
            }
        }
    }
	
	/**
	 * A single row view that keeps its bound album in mAlbum. It listens for upload changes for
	 * that album only, and handles its own button clicks.
	 */
	static class ViewHolder extends RelativeLayout implements View.OnClickListener, StatusChangedListener {
	    
        ImageView avatarImageView;
        ImageView coverImageView;
        ImageView praisedImageView;
        TextView daysTextView;
        TextView pictureCountTextView;
        TextView readCountTextView;
        TextView timeTextView;
        TextView titleTextView;
        TextView stateTextView;
        TextView editTextView;
        TextView publishTextView;
        TextView progressTextView;
        CircleProgress progressView;
        
        /**
         * The progress ring, its percentage text and the pause target. Being visible here means an
         * upload is in progress.
         */
        View progressLayout;
        
        /**
         * Holds a format string with one placeholder, filled with the day count in setData.
         */
        private String mDayCountString = "";
        private Fragment mFragment;
        
        /**
         * initView inflates and looks up the child views first, so every view field is set before
         * setData can run.
         */
        public ViewHolder(Context context, Fragment fragment) {
            super(context);
            initView();
            mFragment = fragment;
        }
        private void initView(){
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this row as the root and attachToRoot true puts the layout's children
            // directly inside the holder.
            inflater.inflate(R.layout.list_item_picture_album_mylist, this, true);
            
            avatarImageView = (ImageView) this
                    .findViewById(R.id.avatar);
            coverImageView = (ImageView) this.findViewById(R.id.price_text);
            praisedImageView = (ImageView) this.findViewById(R.id.id_image);
            daysTextView = (TextView) this.findViewById(R.id.sort_text);
            pictureCountTextView = (TextView) this.findViewById(R.id.star_text);
            readCountTextView = (TextView) this.findViewById(R.id.comment_text);
            timeTextView = (TextView) this.findViewById(R.id.catname);
            titleTextView = (TextView) this.findViewById(R.id.title);
            stateTextView = (TextView) this.findViewById(R.id.state_text);
            editTextView = (TextView) this.findViewById(R.id.edit_textview);
            publishTextView = (TextView) this.findViewById(R.id.publish_textview);
            progressTextView = (TextView) this.findViewById(R.id.progress_text);
            progressView = (CircleProgress) this.findViewById(R.id.progress_view);
            progressLayout = this.findViewById(R.id.layout_progress);
            // Only the progress layout gets its click listener once here. The publish and edit
            // listeners are set again on each setData call.
            progressLayout.setOnClickListener(this);
            mDayCountString = getContext().getString(R.string.picture_album_days);
        }
        
        
        
        PictureAlbumAbstract mAlbum;
        /**
         * A null album leaves the row showing whatever it showed before.
         */
        public void setData(final PictureAlbumAbstract album) {
             if (album != null) {
                 // Unregistering the old ptid before registering the new one stops a recycled row
                 // from redrawing for an album it no longer shows.
                 if (mAlbum != null) {
                     PictureAlbumUploadStatusProvider.getInstance().unregisterListener(mAlbum.ptid, this);
                 }
                mAlbum = album;
                PictureAlbumUploadStatusProvider.getInstance().registerListener(mAlbum.ptid, this);
                System.out.println("getView album=" + new Gson().toJson(album));
                // The album's avatar and nickname are overwritten with the current user's, since
                // every album in this list belongs to that user.
                album.avatar_pic = UserCenterManager.getUserPicUrl(getContext());
                album.user_nickname = UserCenterManager.getUserName(getContext());
                 // 头像
                if (!TextUtils.isEmpty(album.avatar_pic)) {
                    ImageUtils.displayImage(album.avatar_pic, avatarImageView, mOptionsAvatar, 2);
                } else {
                    avatarImageView.setImageResource(R.drawable.default_avatar_icon);
                }
                
                // 封面
                if (!TextUtils.isEmpty(album.cover_url)) {
                    ImageUtils.displayImage(album.cover_url, coverImageView, mOptionsCover, 0);
                } else {
                    coverImageView.setImageResource(R.drawable.picture_item_title_bg_img);
                }
                
                daysTextView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(album.pic_day_count)) {
                    // A missing or non-numeric day count parses to 0, which leaves the days label
                    // hidden.
                    int dayCount = StringUtils.toInt(album.pic_day_count, 0);
                    if(dayCount > 0){

                        // Counts over a year are capped for display. For example, 400 becomes
                        // "365+", while 12 stays "12" before it is formatted into mDayCountString.
                        String countDayString = dayCount > 365 ? "365+" : "" + dayCount;
                        String date = String.format(mDayCountString, countDayString);
                        daysTextView.setText(date);
                        daysTextView.setVisibility(View.VISIBLE);
                    }
                }
                // 图片数
                if (!TextUtils.isEmpty(album.pic_count)) {
                    pictureCountTextView.setText(album.pic_count);
                    pictureCountTextView.setVisibility(View.VISIBLE);
                } else {
                    pictureCountTextView.setVisibility(View.GONE);
                }
                // 阅读数
                if (!TextUtils.isEmpty(album.view_count)) {
                    readCountTextView.setText(album.view_count);
                    readCountTextView.setVisibility(View.VISIBLE);
                } else {
                    readCountTextView.setVisibility(View.GONE);
                }
                
                timeTextView.setVisibility(View.GONE);
                // 日期
                if(!TextUtils.isEmpty(album.min_date)){
                    // A min_date that is non-numeric or not positive keeps the date label hidden.
                    // TimeUtils formats any other value as year.month.day.
                    long time = StringUtils.toLong(album.min_date, 0L);
                    if(time > 0) {
                        String timaStr = TimeUtils.format(time, "yyyy.MM.dd");
                        if(!TextUtils.isEmpty(timaStr)) {
                            timeTextView.setText(timaStr);
                            timeTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                
                // 标题
                if(!TextUtils.isEmpty(album.title)) {
                    titleTextView.setText(album.title);
                    titleTextView.setVisibility(View.VISIBLE);
                } else {
                    titleTextView.setVisibility(View.GONE);
                }
                
                // 精选或者赞
                checkAlbumValue(album);
                
                // 编辑
                publishTextView.setOnClickListener(this);
                editTextView.setOnClickListener(this);
                
                // An album that is online with no local changes is shown as finished with no
                // progress. Any other album takes its controls from the upload provider through
                // updateView.
                if(album.state_online && !album.state_modified) {
                    publishTextView.setVisibility(View.GONE);
                    stateTextView.setText(R.string.picture_album_states_finished);
                    editTextView.setEnabled(true);
                    progressLayout.setVisibility(View.INVISIBLE);
                } else {
                    // 显示传状态
                    updateView(album.ptid);
                }
                
                // A new listener is created on each bind so that it captures the album currently
                // shown and opens the main screen for that album's uid.
                avatarImageView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        TravelMainActivity.startTravelMainActivity(getContext(), album.uid);
                    }
                });
             }
        }
        
        /**
         * The badge shows if either flag is "1". When both are set, the praised image takes
         * precedence over the featured one.
         */
        private void checkAlbumValue(PictureAlbumAbstract album) {
            if (album != null) {
                boolean isPraised = album.is_praise != null && "1".equals(album.is_praise);
                boolean isGood = album.is_good != null && "1".equals(album.is_good);
                if(isPraised || isGood){
                    praisedImageView.setVisibility(View.VISIBLE);
                }else{
                    praisedImageView.setVisibility(View.GONE);
                }
                if(isPraised){
                    praisedImageView.setImageResource(R.drawable.good_pic_for_picture_album_list_drawable);
                }else if(isGood){
                    praisedImageView.setImageResource(R.drawable.picture_item_selected_img);
                }
            }
        }
        
        /**
         * Avatar images fill their view exactly and are drawn with rounded corners of radius 6.
         * The default avatar is shown while loading.
         */
        private DisplayImageOptions mOptionsAvatar = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_avatar_icon)
        .imageScaleType(ImageScaleType.EXACTLY)
        .displayer(new RoundedBitmapDisplayer(6))
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .build();
        
        /**
         * Cover images use the same caching as avatars but have square corners and their own
         * placeholder.
         */
        private DisplayImageOptions mOptionsCover = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.picture_item_title_bg_img)
        .imageScaleType(ImageScaleType.EXACTLY)
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .build();
        
        
        /**
         * Builds the row's controls from the provider's current progress and status for ptid. It
         * also reads mAlbum, so setData must have run first.
         */
        final void updateView(String ptid) {
            System.out.println("PictureAlbumMyListAdapter.ViewHolder.updateView()");
            Progress progress = PictureAlbumUploadStatusProvider.getInstance().getUploadProgress(ptid);
            UploadStatus status = PictureAlbumUploadStatusProvider.getInstance().getStauts(ptid);
            int percent = 0;
            // With no progress record, the album has not been published, so the publish button is
            // offered and the ring stays hidden.
            if(progress == null) {
                LogUtil.d(TAG, "PictureAlbumMyListAdapter.ViewHolder.updateView():progress == null");
                stateTextView.setText(R.string.picture_album_mylist_publish);
                publishTextView.setVisibility(View.VISIBLE);
                publishTextView.setEnabled(true);
                editTextView.setEnabled(true);
                progressLayout.setVisibility(View.INVISIBLE);
            }else{
                LogUtil.d(TAG, "PictureAlbumMyListAdapter.ViewHolder.updateView():progress != null");
                // 有传输状态
                if (progress.totalCount == 0) {
                    percent = 100;
                } else {
                    // Integer division rounds down. For example, 7 of 20 uploaded gives 700 / 20 =
                    // 35, and 19 of 20 gives 95, not 100.
                    percent = progress.progress * 100 / progress.totalCount;
                }
                // A complete upload shows the finished state and returns early, skipping the
                // publish-button check at the end.
                if(percent == 100){
                    publishTextView.setVisibility(View.GONE);
                    publishTextView.setEnabled(false);
                    stateTextView.setText(R.string.picture_album_states_finished);
                    editTextView.setEnabled(true);
                    progressLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                
                // A null status is treated like a pause. The ring stays hidden, but its text and
                // value are still set to the current percent.
                if(status == null || status == UploadStatus.PAUSING) {// 暂停
                    LogUtil.d(TAG, "PictureAlbumMyListAdapter.ViewHolder.updateView():status == null || status == UploadStatus.PAUSING");
                    stateTextView.setText(R.string.picture_album_mylist_continue);
                    publishTextView.setVisibility(View.VISIBLE);
                    publishTextView.setEnabled(true);
                    editTextView.setEnabled(true);
                    progressLayout.setVisibility(View.INVISIBLE);
                    // 进度
                    progressTextView.setText(percent + "%");
                    progressView.setMainProgress(percent);
                } else if(status == UploadStatus.UPLOADING){// 上传中 
                    LogUtil.d(TAG, "PictureAlbumMyListAdapter.ViewHolder.updateView():status == UploadStatus.UPLOADING" + " percent=" + percent);
                    // While uploading, the percent is raised to at least 1. For example, 0 of 50
                    // shows 1% rather than 0%.
                    if(percent <= 0){
                        percent = 1;
                    }
                    stateTextView.setText(R.string.picture_album_mylist_pause);
                    publishTextView.setVisibility(View.VISIBLE);
                    publishTextView.setEnabled(false);
                    editTextView.setEnabled(false);
                    progressLayout.setVisibility(View.VISIBLE);
                    // 进度
                    progressTextView.setText(percent + "%");
                    progressView.setMainProgress(percent);
                } else if(status == UploadStatus.WAITING){ // 等待中
                    LogUtil.d(TAG, "PictureAlbumMyListAdapter.ViewHolder.updateView():status == UploadStatus.WAITING");
                    stateTextView.setText(R.string.picture_album_mylist_waiting);
                    publishTextView.setVisibility(View.VISIBLE);
                    publishTextView.setEnabled(false);
                    editTextView.setEnabled(false);
                    progressLayout.setVisibility(View.VISIBLE);
                    // 进度
                    progressTextView.setText(percent + "%");
                    progressView.setMainProgress(percent);
                } else if(status == UploadStatus.CREATING){// 创建
                    stateTextView.setText(R.string.picture_album_mylist_pause);
                    publishTextView.setVisibility(View.VISIBLE);
                    publishTextView.setEnabled(false);
                    editTextView.setEnabled(false);
                    progressLayout.setVisibility(View.VISIBLE);
                    // 进度
                    progressTextView.setText(0 + "%");
                    progressView.setMainProgress(0);
                }
            }
            // 未上线且没有图片时，不显示发布按钮
            if(!mAlbum.state_online && StringUtils.toInt(mAlbum.pic_count, -1) <= 0){
                publishTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Unregistering on detach stops an off-screen row from receiving updates. It is undone
         * only when setData binds again.
         */
        @Override
        protected void onDetachedFromWindow() {
            if (mAlbum != null) {
                PictureAlbumUploadStatusProvider.getInstance().unregisterListener(mAlbum.ptid, this);
            }
            super.onDetachedFromWindow();
        }


        /**
         * These checks need a live context, fragment and activity, because the login page and the
         * dialog are opened from the fragment's activity.
         */
        private void startPublish() {
            if(getContext() == null || mFragment == null || mFragment.getActivity() == null){
                return;
            }
            // The checks run in order: network first, then login, then the upload-condition
            // preference. Only the first failing check acts.
            if(!HttpUtils.isNetworkConnected()){ // 无网络
                DialogUtils.showToast(R.string.network_conn_fail);
            }else if(!UserCenterManager.getInstance(getContext()).isLogin()){ // 未登陆
                UserCenterManager.getInstance(getContext()).gotoLoginPage((BaseActivity) mFragment.getActivity());
            }else if(PreferenceHelper.getInt(getContext(), "picture_upload_condition", 1) 
                    == 1 && !HttpUtils.isWIFI(getContext())){ // 仅Wi-Fi下上传且当前非Wi-Fi时询问
                // A picture_upload_condition of 1 (also the default) means Wi-Fi only. Off Wi-Fi
                // the user must confirm, and only the positive button publishes.
                DialogUtils.getQueryDialog(mFragment.getActivity(),  R.string.picture_album_publish_confirm_msg, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Publishing and the statistics event come together here, matching the
                        // direct path below.
                        PictureAlbumPublishService.publish(mAlbum.ptid);
                        StatisticsHelper.onEvent("V2_album_action", "我的画册-发布按钮点击");
                    }
                }, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }else{
                PictureAlbumPublishService.publish(mAlbum.ptid);
                StatisticsHelper.onEvent("V2_album_action", "我的画册-发布按钮点击");
            }
        }
        /**
         * The row is redrawn right after pausing instead of waiting for a provider callback.
         */
        private void pausePublish() {
            PictureAlbumPublishService.pause(mAlbum.ptid);
            updateView(mAlbum.ptid);
        }
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.layout_progress:
                // The progress layout's visibility decides the action. When it is visible, an
                // upload is shown, so the tap pauses it.
                if(v.getVisibility() == View.VISIBLE){
                    // 暂停
                    pausePublish();
                }else{
                    // 发布
                    startPublish();
                }
                break;
            case R.id.edit_textview:
                // Request code 1 goes back to the fragment's onActivityResult when editing ends.
                gotoGalleryEditActivity(mFragment, 1, mAlbum);
                break;
            case R.id.publish_textview:
                startPublish();
                break;
            default:
                break;
            }
            
        }
        /**
         * Only the title, ptid, cover, published flag and has_ugc are copied into a new
         * PictureAlbum. The edit screen receives it under the "gallery" key.
         */
        private void gotoGalleryEditActivity(Fragment fragment, int requestCode,
                PictureAlbumAbstract album) {
            Intent intent = new Intent();
            PictureAlbum galery = new PictureAlbum();
            galery.title = album.title;
            galery.ptid = album.ptid;
            galery.cover_url = album.cover_url;
            galery.published = album.state_online;
            galery.has_ugc = album.has_ugc;
            intent.setClass(fragment.getActivity(), GalleryEditActivity.class);
            intent.putExtra("gallery", galery);
            fragment.startActivityForResult(intent, requestCode);
        }

        /**
         * post moves the redraw onto the thread that owns this view. The ptid comes from the
         * progress record, not from mAlbum.
         */
        @Override
        public void onProgressChanged(final Progress progress) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateView(progress.ptid);
                }
            }); 
        }

        /**
         * The error is broadcast through the fragment's helper, and the row is then redrawn from
         * the provider's state for the bound album.
         */
        @Override
        public void onUploadError(final int error) {
            post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("onUploadError()");
                    PictureAlbumMyListFragment.sendUploadErrorBroadcast(getContext(), error);
                    updateView(mAlbum.ptid);
                }
            });
        }

    }



}
