/*
 * Acts on the photo at the pager's current item. The checks run in a fixed order: a photo must
 * exist, the user must be logged in, the photo must be uploaded, and only then is actionInProgress
 * claimed. The request's answer frees the flag and, on success, moves the button to the new state.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.data.ImageRecommendSaveOrCancelData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PictureAlbum.PAPhoto;
import com.baidu.travel.util.DialogUtils;

/**
 * The bottom bar's recommend button: recommends the photo on show, or takes the recommendation
 * back when the button is selected; one request at a time. The login page opens instead for a
 * guest, and a photo not yet uploaded cannot be recommended.
 */
class RecommentClickListener implements View.OnClickListener {
	final GalleryPictureDetailActivity activity;

	RecommentClickListener(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PAPhoto photo = activity.pagerAdapter.getPhoto(activity.viewPager.getCurrentItem());
		if (photo == null) {
			return;
		}
		UserCenterManager manager = UserCenterManager.getInstance(activity);
		if (!manager.isLogin()) {
			manager.gotoLoginPage(activity);
			return;
		}
		if (photo.isLocalPhoto()) {
			DialogUtils.showToast(R.string.image_local_can_not_recommend_tips);
			return;
		}
		// compareAndSet claims the flag in one step, so a second tap during a request finds it
		// true and returns. The callback sets it back to false whatever the status, so a failed
		// request does not lock the button.
		if (!activity.actionInProgress.compareAndSet(false, true)) {
			return;
		}
		// The requested state is the opposite of the button's. It is captured as final so the
		// callback applies the state that was asked for, even if the button changes meanwhile.
		final boolean recommend = !activity.bottomRecommentButton.isSelected();
		ImageRecommendSaveOrCancelData data = new ImageRecommendSaveOrCancelData(activity, photo.puid, "11", recommend);
		data.registerDataChangedListener(new LvyouData.DataChangedListener() {
			@Override
			public void DataStatusChanged(LvyouData.RequestTask task, int status, int result) {
				activity.actionInProgress.set(false);
				// The button is updated only for a real task that succeeded while the activity is
				// not finishing.
				if (task != null && status == LvyouData.DATA_SUCCESS && !activity.isFinishing()) {
					activity.setFavoriteSelected(recommend);
				}
			}
		});
		data.postRequest();
	}
}
