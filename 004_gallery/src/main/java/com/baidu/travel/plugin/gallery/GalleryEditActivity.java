/*
 * Shows an edit menu for one picture album, received as the serializable "gallery" extra, and
 * sends each choice to a plugin activity started for a result. Title, cover and photo results
 * update the local album copy, broadcast the edit to the album list, and set a changed flag. Back
 * returns RESULT_OK with a "changed" extra only when that flag is set. Delete asks for
 * confirmation, then runs an asynchronous GalleryManager task whose handler reports the outcome
 * and closes the screen on success.
 */
package com.baidu.travel.plugin.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.manager.GalleryManager;
import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.plugin.gallery.common.CommonHintDialog;
import com.baidu.travel.plugin.gallery.common.FriendlyTipsLayout;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.PictureAlbumMyListFragment;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import java.util.List;

public class GalleryEditActivity extends DLBasePluginFragmentActivity implements View.OnClickListener {

    /**
     * Result-intent keys: the title editor returns a String under "title", the cover editor a
     * String under "cover", and the creator a PADay under "picture".
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_COVER = "cover";
    public static final String KEY_PICTURE = "picture";

    /**
     * Changed in place as results arrive and passed to every sub-screen, so a screen opened later
     * sees earlier edits, such as a new title.
     */
    private PictureAlbum mPictureAlbum = null;
    private List<PictureAlbum.PAPhoto> mPhotosAdd = null;
    /**
     * Set by any applied edit; onBackPressed reads it to decide whether the caller gets a result.
     */
    private boolean bGalleryChanged = false;

    /**
     * Request codes that onActivityResult uses to tell which sub-screen returned.
     */
    private static final int REQUEST_EDIT_TITLE = 1;
    private static final int REQUEST_EDIT_COVER = 2;
    private static final int REQUEST_ADD_PICTURE = 3;

    private FriendlyTipsLayout mFriendlyTipsLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_edit_activity);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.edit_gallery);

        View editTitle = findViewById(R.id.edit_title);
        View editCover = findViewById(R.id.edit_cover);
        View addPicture = findViewById(R.id.add_picture);
        View deleteGallery = findViewById(R.id.delete_gallery);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        this.mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
        // The complete button is hidden because each edit is applied as soon as its sub-screen
        // returns.
        findViewById(R.id.btn_complete).setVisibility(View.INVISIBLE);

        back.setOnClickListener(this);
        editTitle.setOnClickListener(this);
        editCover.setOnClickListener(this);
        addPicture.setOnClickListener(this);
        deleteGallery.setOnClickListener(this);

        mPictureAlbum = (PictureAlbum) getIntent().getSerializableExtra("gallery");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The recorder starts and stops with visibility and is released in onDestroy.
        UARecorderUtils.startUARecorder(that);
    }

    @Override
    public void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(that);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UARecorderUtils.destroyUARecorder(that);
    }

    private void gotoEditTitle() {
        DLIntent intent = new DLIntent(getPackageName(), GalleryEditTitleActivity.class);
        intent.putExtra("gallery", mPictureAlbum);
        DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent,
                REQUEST_EDIT_TITLE);
    }

    private void gotoEditCover() {
        DLIntent intent = new DLIntent(getPackageName(), GalleryEditCoverActivity.class);
        intent.putExtra("gallery", mPictureAlbum);
        DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent,
                REQUEST_EDIT_COVER);
    }

    private void gotoAddPicture() {
        StatisticsHelper.onEvent(getApplicationContext(), "V2_album_action", "画册列表编辑-添加照片-入口点击");
        DLIntent intent = new DLIntent(getPackageName(), GalleryCreatorActivity.class);
        // Adding pictures reuses the creator screen, which gets a mode value plus the album id and
        // the album itself.
        intent.putExtra("mode", 1);
        intent.putExtra("ptid", mPictureAlbum.ptid);
        intent.putExtra("gallery", mPictureAlbum);

        DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent,
                REQUEST_ADD_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored, so neither the album nor the
        // changed flag is touched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
            case REQUEST_EDIT_TITLE:
                final String newTitle = data.getStringExtra(KEY_TITLE);
                onTitleChanged(newTitle);

                StatisticsHelper.onEvent(getApplicationContext(),
                        "V2_album_action", "画册列表编辑-标题-完成点击");
                break;
            case REQUEST_EDIT_COVER:
                final String newCover = data.getStringExtra(KEY_COVER);
                onCoverChanged(newCover);

                StatisticsHelper.onEvent(getApplicationContext(),
                        "V2_album_action", "画册列表编辑-封面图-完成");
                break;
            case REQUEST_ADD_PICTURE:
                // The creator returns a whole day entry, but only its photo list is used.
                final PictureAlbum.PADay paDay = (PictureAlbum.PADay) data.getSerializableExtra(KEY_PICTURE);
                onAddPicture(paDay.photos);
                StatisticsHelper.onEvent(getApplicationContext(),
                        "V2_album_action", "画册列表编辑-添加照片-完成点击");
                break;
            default:
                break;
            }
        }
    }

    private void onTitleChanged(String newTitle) {
        // The broadcast goes out before the local copy changes; null marks the cover as unchanged,
        // and false means no photos were added.
        PictureAlbumMyListFragment.sendAlbumEditedBroadcast(that, mPictureAlbum.ptid,
                newTitle, null, false);
        mPictureAlbum.title = newTitle;
        bGalleryChanged = true;
    }

    private void onCoverChanged(String newCover) {
        PictureAlbumMyListFragment.sendAlbumEditedBroadcast(that, mPictureAlbum.ptid,
                null, newCover, false);
        mPictureAlbum.cover_url = newCover;
        bGalleryChanged = true;
    }

    /**
     * The broadcast always reports added photos, but the album and flag change only for a non-null
     * list. A later add replaces the earlier list instead of appending to it.
     */
    private void onAddPicture(List<PictureAlbum.PAPhoto> photos) {
        PictureAlbumMyListFragment.sendAlbumEditedBroadcast(that, mPictureAlbum.ptid,
                null, null, true);
        if (photos != null) {
            mPhotosAdd = photos;
            mPictureAlbum.photosAdded = mPhotosAdd;
            bGalleryChanged = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.edit_title:
            gotoEditTitle();
            break;
        case R.id.edit_cover:
            gotoEditCover();
            break;
        case R.id.add_picture:
            gotoAddPicture();
            break;
        case R.id.delete_gallery:
            deletGallery();
            break;
        case R.id.back:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // With no edits no result is set, so the caller gets the platform default of
        // RESULT_CANCELED.
        if (bGalleryChanged == true) {
            Intent intent = new Intent();
            intent.putExtra("changed", bGalleryChanged);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    private void showLoading(boolean bShow) {
        // The loading overlay shows the delete text because deletion is the only operation here
        // that shows it.
        this.mFriendlyTipsLayout.showLoading(bShow, true, getString(R.string.delete_gallery));
    }

    private void deletGallery() {
        final CommonHintDialog deleteDialog = new CommonHintDialog(that);
        deleteDialog.setTitleText(getString(R.string.note));
        deleteDialog.setRightButtonText(getString(R.string.note));
        String txt = "";
        // When has_ugc is exactly "1" the stronger warning text is shown; otherwise the plain
        // confirmation. Both are formatted with the album title.
        if (!SafeUtils.safeStringEmpty(mPictureAlbum.has_ugc) && "1".equals(mPictureAlbum.has_ugc)) {
            txt = getString(R.string.pic_album_dialog_delete_warning, mPictureAlbum.title);
        } else {
            txt = getString(R.string.delete_confirm, mPictureAlbum.title);
        }
        deleteDialog.setContentText(txt);
        deleteDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                // A task still held from an earlier confirmation is cancelled first, so the field
                // holds only the latest deletion.
                if (mDeleteGalleryTask != null) {
                    mDeleteGalleryTask.cancel(true);
                }
                mDeleteGalleryTask = GalleryManager.deleteGallery(mPictureAlbum,
                        new DeleteGalleryHandler(mPictureAlbum));
                // The dialog closes right after the task starts; progress is then shown by the
                // loading overlay until the handler runs.
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    /**
     * Holds the running deletion so a repeated confirmation can cancel it; it is written by the
     * dialog listener above.
     */
    private GalleryManager.DeleteGalleryTask mDeleteGalleryTask = null;

    /**
     * Receives the deletion outcome and keeps its own reference to the album being deleted, which
     * hides the activity's field of the same name.
     */
    private class DeleteGalleryHandler implements GalleryManager.OnDeleteGallery {
        private PictureAlbum mPictureAlbum = null;

        public DeleteGalleryHandler(PictureAlbum paGallery) {
            mPictureAlbum = paGallery;
        }

        @Override
        public void onSuccess() {
            // Both outcomes hide the loading overlay before telling the user the result.
            showLoading(false);
            CommonHintDialog.showToast(that, R.string.delete_gallery_success);

            // The list is told about the deletion by album id; finish() then runs without
            // setResult, so no "changed" extra is returned.
            PictureAlbumMyListFragment.sendDeleteAlbumBroadcast(getApplicationContext(),
                    mPictureAlbum.ptid);
            finish();
        }

        @Override
        public void onFailed(int errno) {
            showLoading(false);
            // -2 signals a network error
            if (errno == -2) {
                CommonHintDialog.showToast(that, R.string.network_fail);
            } else {
                // Any code other than -2 gets the generic deletion-failed message, and the screen
                // stays open so the user can try again.
                CommonHintDialog.showToast(that, R.string.delete_gallery_failed);
            }
        }
    }
}
