/*
 * Displays one remark picture full-screen and returns a result that tells the caller whether to
 * delete it. onCreate reads the "picture_url" extra into a one-element array and gives it to an
 * ImagePager opened at the first page. Tapping the photo finishes with RESULT_CANCELED, while the
 * delete button finishes with RESULT_OK and a "picture_delete" flag set to true.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.travel.R;
import com.baidu.travel.ui.widget.ImagePager;

public class SceneRemarkPictureView extends BaseActivity implements View.OnClickListener, uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {

	private ImagePager imagePager;
	private View placeholderView = null;
	private View deleteButton = null;
	
	private String[] pictureUrls = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// If the layout cannot be set, the activity ends at once as cancelled and none of its
		// views are touched.
		if (!setContentViewSafely(R.layout.activity_remark_picture_view)) {
			finishCancelled();

		} else {
			initDeleteButton();
			
			readPictureUrl();
			
			initPager();
		}
	}

	private void initDeleteButton() {
		deleteButton = findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);
	}
	
	private void initPager() {
		imagePager = (ImagePager) findViewById(R.id.pager);
		if (imagePager != null) {
			imagePager.init(this, pictureUrls);
			imagePager.setCurrentItem(0);
		}
	}

	private void readPictureUrl() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// Without extras pictureUrls stays null and the pager receives null; with extras the
			// stored URL may itself be null.
			String pictureUrl = bundle.getString("picture_url");
			if(pictureUrls == null) {
				pictureUrls = new String[1];
			}
			if(pictureUrls != null) {
				pictureUrls[0] = pictureUrl;
			}
		}
	}

	private void finishCancelled() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	/**
	 * The caller tells a delete from a tap by RESULT_OK together with the true "picture_delete"
	 * extra.
	 */
	private void finishWithDelete() {
		Intent intent = new Intent();
		intent.putExtra("picture_delete", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onPhotoTap(View view, float x, float y) {
		finishCancelled();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_delete:
			finishWithDelete();
			break;
		}
	}

}
