/*
 * Edit menu for a picture album received under the "gallery" extra. Title, cover and add-picture
 * entries each open a sub-screen for a result. A returned value is broadcast to the album list,
 * written into the local album and marks it changed, and back navigation reports that flag to the
 * caller. Deletion goes from a confirm dialog through DeleteConfirmListener to
 * DeleteGalleryHandler, which hides the loading view and either finishes or shows an error toast.
 * The UA recorder is started, stopped and destroyed alongside the matching lifecycle callbacks.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.AnimTranslateActivity;
import com.baidu.travel.dialog.CommonHintDialog;
import com.baidu.travel.manager.GalleryManager.DeleteGalleryTask;
import com.baidu.travel.manager.GalleryManager.OnDeleteGallery;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.model.PictureAlbum.PADay;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.UARecorderUtils;

import java.util.List;

public class GalleryEditActivity extends AnimTranslateActivity implements
		OnClickListener {
    /**
     * Extra keys that the sub-screens' result intents are read with in onActivityResult.
     */
    public static final String KEY_COVER = "cover" ;
    public static final String KEY_PICTURE = "picture" ;
    public static final String KEY_TITLE = "title" ;
	/**
	 * Request codes tell onActivityResult which sub-screen returned.
	 */
	private static final int REQUEST_EDIT_TITLE = 1;
	private static final int REQUEST_EDIT_COVER = 2;
	private static final int REQUEST_ADD_PICTURE = 3;
	/**
	 * Package-private so DeleteConfirmListener can pass the album to the delete call.
	 */
	PictureAlbum mPictureAlbum = null;
	private List<PAPhoto> mPhotosAdd = null;
	/**
	 * Set by any applied edit and read only by onBackPressed to decide whether to return a result.
	 */
	private boolean bGalleryChanged = false;
	/**
	 * Package-private so DeleteConfirmListener can cancel an earlier delete before starting
	 * another.
	 */
	DeleteGalleryTask mDeleteGalleryTask = null;

	private FriendlyTipsLayout mFriendlyTipsLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_edit);
		TextView titleView = (TextView) findViewById(R.id.titlebar_title);
		titleView.setText(R.string.gallery_menu_edit);
		View EditTitle = findViewById(R.id.gallery_manage_edit_title);
		View EditCover = findViewById(R.id.gallery_menage_edit_addCov);
		View AddPicture = findViewById(R.id.gallery_menage_edit_AddPic);
		View DeleteGallery = findViewById(R.id.gallery_menage_edit_delete);

		ImageButton backButton = (ImageButton) findViewById(R.id.titlebar_back);
		mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.gallery_manage_friendly_tips);
		findViewById(R.id.titlebar_more).setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(this);
		EditTitle.setOnClickListener(this);
		EditCover.setOnClickListener(this);
		AddPicture.setOnClickListener(this);
		DeleteGallery.setOnClickListener(this);
		// The edit and delete paths all read ptid, title or has_ugc from this album, so they
		// depend on this extra.
		mPictureAlbum=(PictureAlbum)getIntent().getSerializableExtra("gallery");

	}

	@Override
	protected void onStart() {
		super.onStart();
        UARecorderUtils.startUARecorder(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
        UARecorderUtils.stopUARecorder(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UARecorderUtils.destroyUARecorder(this);
	}

	private void gotoEditTitle() {
		Intent intent = new Intent();
		intent.setClass(this, GalleryEditTitleActivity.class);
		intent.putExtra("gallery", mPictureAlbum);
		startActivityForResult(intent, REQUEST_EDIT_TITLE);
	}
	private void gotoEditCover() {
		Intent intent = new Intent();
		intent.setClass(this, GalleryEditCoverActivity.class);
		intent.putExtra("gallery", mPictureAlbum);
		startActivityForResult(intent, REQUEST_EDIT_COVER);
	}
	private void gotoAddPicture(){
		StatisticsHelper.onEvent(this.getApplicationContext(), "V2_album_action", "画册列表编辑-添加照片-入口点击");
		Intent intent = new Intent();
		intent.setClass(this, GalleryCreatorActivity.class);
		// Besides the whole album, the creator screen gets the album's ptid separately and a mode
		// value of 1.
		intent.putExtra("mode", 1);
		intent.putExtra("ptid", mPictureAlbum.ptid);
		intent.putExtra("gallery", mPictureAlbum);
		startActivityForResult(intent, REQUEST_ADD_PICTURE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored, so nothing is broadcast or
		// marked changed.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_EDIT_TITLE:
				onTitleChanged(data.getStringExtra(KEY_TITLE));
				StatisticsHelper.onEvent(this.getApplicationContext(), "V2_album_action", "画册列表编辑-标题-完成点击");
				break;
			case REQUEST_EDIT_COVER:
				onCoverChanged(data.getStringExtra(KEY_COVER));
				StatisticsHelper.onEvent(this.getApplicationContext(), "V2_album_action", "画册列表编辑-封面图-完成");
				break;
			case REQUEST_ADD_PICTURE:
				// Only the photos list of the returned day is used.
				PADay day = (PADay) data.getSerializableExtra(KEY_PICTURE);
				onAddPicture(day.photos);
				StatisticsHelper.onEvent(this.getApplicationContext(), "V2_album_action", "画册列表编辑-添加照片-完成点击");
				break;
			}
		}
	}

	private void onTitleChanged(String title){
		// The broadcast carries only the new title (cover null, photos flag false), so list
		// entries update just that field.
		PictureAlbumMyListFragment.sendAlbumEditedBroadcast(this, mPictureAlbum.ptid,title, null,false);
		mPictureAlbum.title=title;
		bGalleryChanged=true;
	}
	private void onCoverChanged(String cover_url){
		PictureAlbumMyListFragment.sendAlbumEditedBroadcast(this, mPictureAlbum.ptid, null, cover_url, false);		
		mPictureAlbum.cover_url=cover_url;
		bGalleryChanged=true;
	}
	private void onAddPicture(List<PAPhoto> photos){
		// The broadcast goes out with the photos flag set even when the list is null; only a
		// non-null list updates the album and the changed flag.
		PictureAlbumMyListFragment.sendAlbumEditedBroadcast(this, mPictureAlbum.ptid, null, null, true);
		if(photos!=null){			
			mPhotosAdd = photos; 
			mPictureAlbum.photosAdded=mPhotosAdd;
			bGalleryChanged=true;
		}
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.titlebar_back:
			onBackPressed();
			break;
		case R.id.gallery_manage_edit_title:
			gotoEditTitle();
			break;
		case R.id.gallery_menage_edit_addCov:
			gotoEditCover();
			break;
		case R.id.gallery_menage_edit_AddPic:
			gotoAddPicture();
			break;
		case R.id.gallery_menage_edit_delete:
			deletGallery();
			break;
		default:
			break;
		}
	}
	/*
	 * 当按下回退键时，若编辑过画册则返回修改结果。
	 */
	@Override
	public void onBackPressed() {
		// Without edits, finish() leaves Android's default result, RESULT_CANCELED, so the caller
		// only sees RESULT_OK with changed=true after an edit.
		if(bGalleryChanged){
			Intent intent=new Intent();
			intent.putExtra("changed", bGalleryChanged);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}
	
	/**
	 * Package-private so DeleteConfirmListener and DeleteGalleryHandler can toggle the loading
	 * view.
	 */
	final void showLoading(boolean show) {		
		mFriendlyTipsLayout.showLoading(show, true, getString(R.string.loading));
	}
	/*
	 * 弹出对话框，确认是否删除画册。
	 */
	private void deletGallery() {
		CommonHintDialog confirmDeleteDialog = new CommonHintDialog(this);
		confirmDeleteDialog.setTitleText(getString(R.string.album_delete));
		confirmDeleteDialog.setConfirmText(getString(R.string.album_delete));
		String msg ;
		// Only has_ugc exactly "1" picks the UGC warning; null, empty, "0" or any other value gets
		// the plain message, both formatted with the album title.
		if(SafeUtils.safeStringEmpty(mPictureAlbum.has_ugc)||!"1".equals(mPictureAlbum.has_ugc)){
			msg = getString(R.string.message_delete_album, mPictureAlbum.title);
		}else{
			msg = getString(R.string.message_delete_album_with_ugc, mPictureAlbum.title);
		}
		confirmDeleteDialog.setMessageText(msg);
		// The listener is handed the dialog so it can dismiss it after starting the delete.
		confirmDeleteDialog.setConfirmListener(new DeleteConfirmListener(this, confirmDeleteDialog));
		confirmDeleteDialog.show();
	}
	/**
	 * Receives the outcome of GalleryManager.deleteGallery, keeping the album passed at start in a
	 * field that shadows the activity's.
	 */
	class DeleteGalleryHandler implements OnDeleteGallery {
		private PictureAlbum mPictureAlbum = null;

		public DeleteGalleryHandler(PictureAlbum album) {
			mPictureAlbum = album;
		}

		@Override
		public void onSuccess() {
			// Broadcasts the deleted ptid so the list can drop the album, then closes without
			// setting a result.
			showLoading(false);
			DialogUtils.showToast(GalleryEditActivity.this, R.string.toast_delete_album_success);
			PictureAlbumMyListFragment.sendDeleteAlbumBroadcast(getApplicationContext(), mPictureAlbum.ptid);
			finish();
		}

		@Override
		public void onFailed(int errorCode) {
			showLoading(false);
			// Error code -2 gets the no-network toast; any other code gets the generic failure
			// toast, and the screen stays open so the user can try again.
			if (errorCode == -2) {
				DialogUtils.showToast(R.string.toast_gallery_error_no_network);
			} else {
				DialogUtils.showToast(GalleryEditActivity.this, R.string.toast_delete_album_failed);
			}
		}

	}
}
