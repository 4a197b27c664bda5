/*
 * Shows a single image, given as a URI in the arguments, in a ZoomImageView. onCreateView inflates
 * the view, turns zoom off, and routes taps to the host activity when it implements
 * OnPhotoTapListener. onActivityCreated reads the URI and starts the load through ImageUtils with
 * exact scaling, disk caching and a failure drawable. Zoom turns on only when a bitmap arrives. A
 * failed load fit-centres the view and shows a network toast for IO or network-denied errors.
 * clear releases the bitmap and drops the view reference.
 */
package com.baidu.travel.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.ui.widget.ZoomImageView;
import com.baidu.travel.util.DialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class ImageFragment extends Fragment {
	private ZoomImageView mImageView;

	public static ImageFragment newInstance(String imageUri) {
		ImageFragment imageFragment = new ImageFragment();
		Bundle bundle = new Bundle();
		// The key "data" must match the key read in onActivityCreated.
		bundle.putString("data", imageUri);
		imageFragment.setArguments(bundle);
		return imageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_image, container, false);
		mImageView = (ZoomImageView) v.findViewById(R.id.img_aov_image);

		// Zoom stays off until onLoadingComplete receives a non-null bitmap.
		mImageView.setZoomable(false);

		if (OnPhotoTapListener.class.isInstance(getActivity())) {
			mImageView
			.setOnViewTapListener((OnPhotoTapListener) getActivity());  
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String imgUrl = null;
		// Without arguments, imgUrl stays null and is passed to the loader as null.
		if (getArguments() != null) {
			imgUrl = getArguments().getString("data");
		}

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true);
		builder.showImageOnFail(R.drawable.img_failed);
		DisplayImageOptions options = builder.build();

		ImageUtils.displayImage(imgUrl, mImageView, options,
				new SimpleImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				ZoomImageView imgView = (ZoomImageView)view;
				// Uses MATRIX scaling while the load is in progress.
				imgView.setScaleType(ImageView.ScaleType.MATRIX);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// A null bitmap leaves zoom disabled.
				if(null != loadedImage){
					((ZoomImageView)view).setZoomable(true);
				}
			};

			@Override
			public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				if(null != view){
					((ZoomImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				if (failReason != null) {
					// Other failure types get only the failure drawable, with no toast.
					if (failReason.getType() == FailReason.FailType.IO_ERROR
							|| failReason.getType() == FailReason.FailType.NETWORK_DENIED) {
						DialogUtils.showToast(R.string.failure_net);
					}
				}
			}
		});

	}

	public void clear() {
		if (mImageView != null) {
			// Clearing the bitmap and nulling the field makes a second clear call do nothing.
			mImageView.setImageBitmap(null);
			mImageView = null;
		}
	}
}
